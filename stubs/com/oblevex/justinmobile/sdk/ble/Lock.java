// Stand-in for a lock (a device, not part of the SDK): a test's or the example's own call makes
// it and brings it in BLE range. It opens for the keys it was given and answers an operation
// result code (0 opened, 1 key rejected, or the fault code it was set to fail with).
package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.model.MobileKey;

import java.util.Arrays;

public class Lock {
    static Lock inRange;
    private final MobileKey[] accepted;
    private Integer fault;

    public Lock(MobileKey... accepted) {
        this.accepted = accepted;
    }

    /** Brings this lock in range, or takes whatever lock is in range out of it. */
    public void setInRange(boolean in) {
        inRange = in ? this : null;
    }

    /** From now on the lock fails every opening with this result code. */
    public void fail(int code) {
        fault = code;
    }

    int open(MobileKey key) {
        if (fault != null) {
            return fault;
        }
        return Arrays.stream(accepted).anyMatch(k -> Arrays.equals(k.getData(), key.getData())) ? 0 : 1;
    }
}
