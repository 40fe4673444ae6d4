/*
 * Callbacks and controls on the app context that SeosModule uses and passes to its SDK result
 * handlers.
 */
package com.reactlibrary;

public interface MobileKeysApiFacade extends MobileKeysApiFactory {

    void onStartUpComplete();

    void onEndpointSetUpComplete();

    void endpointNotPersonalized();

    boolean isEndpointSetUpComplete();

    void loadKeys(Boolean autoResume);

    void getKeysList();

    void startBluetoothScanning();

    void stopBluetoothScanning();

    void sendEvent(String eventName, String eventData);
}
