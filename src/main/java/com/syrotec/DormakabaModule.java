/*
 * Exposes the app-context operations to JavaScript as a React Native module named Dormakaba. Each
 * @ReactMethod forwards to the wrapped context it was built with. Results come back as device
 * events, not as return values; only sampleMethod also uses a callback. The static sendEvent is
 * how the app context emits those events.
 */
package com.syrotec;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class DormakabaModule extends ReactContextBaseJavaModule {

    /**
     * Set once in the constructor, and the same object as reactContext after the cast.
     */
    public DormakabaAppContext dormakabaApp;

    private final ReactApplicationContext reactContext;
    private final String TAG = "DormakabaLockModule";

    public DormakabaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // Construction fails unless the context is the app-context wrapper that DormakabaPackage
        // passes in. The cast below relies on this check.
        if(!(reactContext instanceof DormakabaAppContext))
            throw new IllegalArgumentException("Error: attaching to context that doesn't implement MobileKeysApiFacade");

        dormakabaApp = (DormakabaAppContext) reactContext;
    }

    @Override
    public String getName() {
        return "Dormakaba";
    }

    @ReactMethod
    public void sampleMethod(String stringArgument, int numberArgument, Callback callback) {
        // The callback fires with an echo of both arguments before startup, so it runs even if
        // startSDK then fails.
        callback.invoke(("Received +++ numberArgument: " + numberArgument + " stringArgument: " + stringArgument));

        dormakabaApp.startSDK();
    }

    @ReactMethod
    public void startUpSdk() {
        dormakabaApp.startSDK();
    }

    @ReactMethod
    public void sdkCleanup() {
        dormakabaApp.endSDKListeners();
    }

    @ReactMethod
    public void registerDeviceId(String deviceId) {
        dormakabaApp.registerDeviceId(deviceId);
    }

    @ReactMethod
    public void registerToken(String deviceToken) {
        dormakabaApp.registerToken(deviceToken);
    }

    @ReactMethod
    public void unregister() {
        dormakabaApp.unregister();
    }

    @ReactMethod
    public void syncKeys() {
        dormakabaApp.synchronise();
    }

    @ReactMethod
    public void loadKeys() {
        dormakabaApp.getFilesWithKeysData();
    }

    @ReactMethod
    public void startBleScan() {
        dormakabaApp.startScan();
    }

    @ReactMethod
    public void stopBleScan() {
        dormakabaApp.stopScan();
    }

    /**
     * params is typed Object, but the app context always passes strings.
     */
    public static void sendEvent(ReactApplicationContext reactContext,
            String eventName,
            Object params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
