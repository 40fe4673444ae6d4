// Stand-in for the mobile-keys SDK's entry point: one instance per process, initialised only by
// a configuration that carries an application id.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public class MobileKeysApi {
    static MobileKeysApi instance;
    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    public static synchronized MobileKeysApi getInstance() {
        if (instance == null) {
            instance = new MobileKeysApi();
        }
        return instance;
    }

    public void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        if (apiConfiguration.applicationId == null || apiConfiguration.applicationId.isEmpty()) {
            return;
        }
        mobileKeys = new MobileKeys();
        readerConnectionController = new ReaderConnectionController(context, scanConfiguration, mobileKeys);
    }

    public boolean isInitialized() {
        return mobileKeys != null;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }
}
