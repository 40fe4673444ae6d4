/*
 * Bridges JavaScript calls into the Onity framework held by an OnityApplicationContext. Each
 * exposed method posts a Runnable to the UI thread that forwards the call to that context, and
 * most log their name first. No method returns a value or a promise to JavaScript. Native code can
 * send results back as device events through the static sendEvent helper.
 */
package com.calbefen;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.calbefen.onity.OnityApplicationContext;

public class OnityModule extends ReactContextBaseJavaModule {
    private static final String ACTIVITY_TAG = "Onity_Module";
    private final ReactApplicationContext reactContext;
    /**
     * This is the same object as reactContext, cast to the Onity type. It is assigned only in the
     * constructor.
     */
    public OnityApplicationContext onityApp;

    public OnityModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // Any other context type fails here at construction, so onityApp is non-null once a module
        // exists.
        if (reactContext instanceof OnityApplicationContext) {
            onityApp = (OnityApplicationContext) reactContext;
        } else {
            throw new IllegalArgumentException("Error: attaching to context that doesn't implement DKFrameworkContext");
        }
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name, for example NativeModules.Onity, so
        // changing it breaks every JS caller.
        return "Onity";
    }

    @ReactMethod
    public void initSDK() {
        // Bridge methods are called off the UI thread, so the framework call is posted and the
        // bridge call returns before it runs. Calls posted in sequence run in that order on the
        // main looper.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onityApp.initSDK();
            }
        });
    }

    @ReactMethod
    public void authorize(final String authCode, final String dns) {
        Log.d(ACTIVITY_TAG, "Running authorize");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The arguments are forwarded with dns first and authCode second, which is the
                // reverse of this method's own parameter order.
                onityApp.authorize(dns, authCode);
            }
        });
    }

    @ReactMethod
    public void syncCommunication() {
        Log.d(ACTIVITY_TAG, "Running syncCommunication");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onityApp.syncFrameworkCommunication();
            }
        });
    }

    @ReactMethod
    public void canStartScanning() {
        Log.d(ACTIVITY_TAG, "Running canStartScanning");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onityApp.canStartScanning();
            }
        });
    }

    @ReactMethod
    public void logout() {
        Log.d(ACTIVITY_TAG, "Running logout");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logout is carried out as a framework reset with the flag set to true.
                onityApp.resetFramework(true);
            }
        });
    }

    @ReactMethod
    public void startDiscovery() {
        Log.d(ACTIVITY_TAG, "Running startDiscovery");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onityApp.startDeviceDiscovery();
            }
        });
    }

    @ReactMethod
    public void stopDiscovery() {
        Log.d(ACTIVITY_TAG, "Running stopDiscovery");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onityApp.stopDeviceDiscovery();
            }
        });
    }

    @ReactMethod
    public void openDoor(final int doorIndex) {
        Log.d(ACTIVITY_TAG, "Running openDoor");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The index is passed on unchanged, with no range check at this layer.
                onityApp.openDoor(doorIndex);
            }
        });
    }

    /**
     * JavaScript listeners for eventName receive an object with one key, for example
     * {eventProperty: "x"} when eventProperty is "x".
     */
    public static void sendEvent(ReactApplicationContext context, String eventName, String eventProperty) {
        WritableMap params = Arguments.createMap();
        params.putString("eventProperty", eventProperty);
        // When no JS instance is active, the event is logged and dropped rather than queued.
        if (context.hasActiveCatalystInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        } else {
            Log.d(ACTIVITY_TAG, "no active reactContext -> " + context);
        }
    }
}
