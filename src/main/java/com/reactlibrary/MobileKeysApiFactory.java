/*
 * Access to the Mobile Keys SDK objects; SeosApplicationContext fills these only after
 * initializeMobileKeysApi succeeds.
 */
package com.reactlibrary;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public interface MobileKeysApiFactory {

    void initializeMobileKeysApi();

    MobileKeys getMobileKeys();

    ReaderConnectionController getReaderConnectionController();

    ScanConfiguration getScanConfiguration();
}
