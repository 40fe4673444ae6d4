package com.syrotec;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * JS module registered as "Dormakaba". Every method delegates to DormakabaAppContext, and results
 * reach JS as device events rather than return values or callbacks.
 */
public class DormakabaModule extends ReactContextBaseJavaModule {

    public DormakabaAppContext dormakbaApp;

    private final ReactApplicationContext reactContext;
    private final String TAG = "DormakabaLockModule";

    public DormakabaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // The context must be a DormakabaAppContext, which DormakabaPackage supplies. Any other
        // context fails at construction.
        if(!(reactContext instanceof DormakabaAppContext))
            throw new IllegalArgumentException("Error: attaching to context that doesn't implement MobileKeysApiFacade");

        dormakbaApp = (DormakabaAppContext) reactContext;
    }

    @Override
    public String getName() {
        return "Dormakaba";
    }

    @ReactMethod
    public void sampleMethod(String stringArgument, int numberArgument, Callback callback) {
        callback.invoke(("Received +++ numberArgument: " + numberArgument + " stringArgument: " + stringArgument));

        dormakbaApp.startSDK();
    }

    @ReactMethod
    public void startUpSdk() {
        dormakbaApp.startSDK();
    }

    @ReactMethod
    public void sdkCleanup() {
        dormakbaApp.endSDKListeners();
    }

    @ReactMethod
    public void registerDeviceId(String deviceId) {
        dormakbaApp.registerDeviceId(deviceId);
    }

    @ReactMethod
    public void registerToken(String deviceToken) {
        dormakbaApp.registerToken(deviceToken);
    }

    @ReactMethod
    public void unregister() {
        dormakbaApp.unregister();
    }

    @ReactMethod
    public void syncKeys() {
        dormakbaApp.synchronise();
    }

    @ReactMethod
    public void loadKeys() {
        dormakbaApp.getFilesWithKeysData();
    }

    @ReactMethod
    public void startBleScan() {
        dormakbaApp.startScan();
    }

    @ReactMethod
    public void stopBleScan() {
        dormakbaApp.stopScan();
    }

    /**
     * Static, so DormakabaAppContext can emit with its own stored context. params becomes the JS
     * event payload.
     */
    public static void sendEvent(ReactApplicationContext reactContext,
            String eventName,
            Object params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
