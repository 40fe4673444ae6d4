// Stand-in for the mobile-keys SDK's Reader and for the lock's reader device itself (no radio):
// a test or the example brings one in range with its lock service code.
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.MobileKeysApi;

public class Reader {
    private final int lockServiceCode;

    public Reader(int lockServiceCode) {
        this.lockServiceCode = lockServiceCode;
    }

    public int getLockServiceCode() {
        return lockServiceCode;
    }

    /** Brings a reader in range of the phone, whose SDK must be initialised. */
    public static void bringInRange(int lockServiceCode) {
        MobileKeysApi.getInstance().getReaderConnectionController().readerInRange(new Reader(lockServiceCode));
    }
}
