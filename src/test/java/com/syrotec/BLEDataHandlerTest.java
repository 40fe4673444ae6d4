/*
 * Checks that BLEDataHandler grants access for a third byte of 1 and denies it for 0, for a
 * two-byte array and for null.
 */
package com.syrotec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BLEDataHandlerTest {
    @Test
    public void readsAccessFromThirdByte() {
        assertTrue(new BLEDataHandler(new byte[] {0, 1, 1}).isAccessGranted());
        assertFalse(new BLEDataHandler(new byte[] {0, 1, 0}).isAccessGranted());
        assertFalse(new BLEDataHandler(new byte[] {0, 1}).isAccessGranted());
        assertFalse(new BLEDataHandler(null).isAccessGranted());
    }
}
