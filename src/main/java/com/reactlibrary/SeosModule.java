/*
 * React Native module, exposed to JavaScript as "Seos", that starts the Mobile Keys SDK and drives
 * endpoint setup, update, removal, key listing and scanning. Each @ReactMethod forwards to a
 * private helper. The helper either calls the facade directly or builds a result handler around
 * the facade and starts an asynchronous SDK call. Results never come back as return values; they
 * arrive as device events emitted through the static sendEvent. startUpSdk must run first, because
 * the other calls go through SDK objects created during initialization.
 */
package com.reactlibrary;

import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.reactlibrary.callbacks.EndpointSetupHandler;
import com.reactlibrary.callbacks.EndpointUpdateHandler;
import com.reactlibrary.callbacks.StartupHandler;
import com.reactlibrary.callbacks.UnregisterEndpointHandler;

public class SeosModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    /**
     * The same object as reactContext, seen through its facade interface.
     */
    public MobileKeysApiFacade mobileKeysApiFacade;

    public SeosModule(SeosApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // The parameter type already implements the facade, so this passes for any non-null
        // context; only null reaches the exception.
        if (reactContext instanceof MobileKeysApiFacade) {
            mobileKeysApiFacade = reactContext;
        } else {
            throw new IllegalArgumentException("Error: attaching to context that doesn't implement MobileKeysApiFacade");
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches the methods below as NativeModules.Seos.
        return "Seos";
    }

    @ReactMethod
    public void startUpSdk() {
        mobileKeysApiFacade.initializeMobileKeysApi();
        // Runs whatever the outcome of initialization; an init failure has already been reported
        // as setup/sdkInitFailure.
        mobileKeysStartup();
    }

    @ReactMethod
    public void activateInvitationCode(String invitationCode){
        activateInvitation(invitationCode);
    }

    @ReactMethod
    public void updateEndpoint(){
        updateEndpointCheck();
    }

    @ReactMethod
    public void removeEndpoint(){ unregisterEndpoint();}

    @ReactMethod
    public void startScanning() { startBluetoothScanning(); }

    @ReactMethod
    public void stopScanning() { stopBluetoothScanning(); }

    @ReactMethod
    public void getKeysList(){ keysList();}

    private void mobileKeysStartup() {
        StartupHandler handler = new StartupHandler(mobileKeysApiFacade);
        mobileKeysApiFacade.getMobileKeys().applicationStartup(handler);
    }

    private void activateInvitation(String invitationCode) {
        EndpointSetupHandler setupHandler = new EndpointSetupHandler(mobileKeysApiFacade);

        // Uses the SDK's default setup configuration; the handler reports the outcome of the
        // invitation code.
        mobileKeysApiFacade.getMobileKeys().endpointSetup(setupHandler, invitationCode, new EndpointSetupConfiguration.Builder().build());
    }

    private void updateEndpointCheck(){
        EndpointUpdateHandler updateHandler = new EndpointUpdateHandler(mobileKeysApiFacade);
        MobileKeys keys = mobileKeysApiFacade.getMobileKeys();
        try {
            // Checking first means a device without setup gets reEnterInvitationCode and no update
            // request reaches the SDK.
            if(keys.isEndpointSetupComplete()) {
                keys.endpointUpdate(updateHandler);
            } else {
                mobileKeysApiFacade.sendEvent(Constants.EVENT_TYPE_UPDATE_ENDPOINT, Constants.UPDATE_FAILURE_ENDPOINT_NOT_SETUP);
            }
        } catch (Exception e){
            // Covers errors from both the setup check and starting the update.
            mobileKeysApiFacade.sendEvent(Constants.EVENT_TYPE_UPDATE_ENDPOINT, Constants.UPDATE_FAILURE);
        }
    }

    private void unregisterEndpoint(){
        UnregisterEndpointHandler handler = new UnregisterEndpointHandler(mobileKeysApiFacade);
        mobileKeysApiFacade.getMobileKeys().unregisterEndpoint(handler);
    }

    private void startBluetoothScanning(){ mobileKeysApiFacade.startBluetoothScanning(); }

    private void stopBluetoothScanning(){ mobileKeysApiFacade.stopBluetoothScanning(); }

    private void keysList(){ mobileKeysApiFacade.getKeysList(); }

    /**
     * Static so SeosApplicationContext can emit without a module reference; JavaScript receives
     * params under eventName through the device event emitter.
     */
    public static void sendEvent(ReactApplicationContext reactContext,
                                    String eventName,
                                    Object params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);

    }
}
