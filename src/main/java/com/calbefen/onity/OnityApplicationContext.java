/*
 * Drives a DKFramework on behalf of JS and answers every call with an event, not a return value.
 * Each method sends its outcome through the React context given to the constructor as an event
 * type plus a status constant. A DKException is logged under the ONITY tag and turned into the
 * matching failure event instead of being thrown. The framework must be started and authorised
 * before keys count. Discovery results are kept in discoveredLocks, and openDoor picks from them
 * by index, so a discovery must come before any door can open.
 */
package com.calbefen.onity;

import android.util.Log;

import com.calbefen.OnityModule;
import com.facebook.react.bridge.ReactApplicationContext;

import dkframework.DKException;
import dkframework.DKFramework;
import dkframework.DKLock;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the React context and drives the DK framework. Every result reaches JS as an event sent
 * through the React context given to the constructor.
 */
public class OnityApplicationContext extends ReactApplicationContext {
    private static final String TAG = "ONITY";

    /**
     * Events go out through this context, the one passed in, not through the wrapper itself.
     */
    private ReactApplicationContext appContext;
    private final DKFramework framework = new DKFramework();
    /**
     * Replaced, not appended to, by each discovery result; it is empty until the first one, so
     * openDoor before any discovery reports failure.
     */
    private List<DKLock> discoveredLocks = new ArrayList<>();

    public OnityApplicationContext(ReactApplicationContext reactContext) {
        super(reactContext);
        this.appContext = reactContext;
    }

    public void initSDK() {
        try {
            // The wrapper itself is handed to the framework as its context; a failed start is
            // reported as FAILED_SDK_START instead of reaching JS as an exception.
            framework.start(this, DKFrameworkConfig.credentialSyncFrequency);
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_SETUP, Constants.START_UP_SUCCESS);
        } catch (DKException e) {
            Log.d(TAG, "Failed to start the framework: " + e.getMessage());
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_SETUP, Constants.FAILED_SDK_START);
        }
    }

    public void authorize(String dns, String authCode) {
        // An authorised device keeps its authorisation; the server is not asked again.
        if (framework.isAuthorized()) {
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_DEVICE_ID_REGISTERED, Constants.AUTHORIZATION_EXISTS);
            return;
        }
        try {
            framework.authorize(dns, authCode);
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_DEVICE_ID_REGISTERED, Constants.SUCCESS_AUTHORIZATION);
        } catch (DKException e) {
            Log.d(TAG, "Failed to authorize: " + e.getMessage());
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_DEVICE_ID_REGISTERED, Constants.FAILED_AUTHORIZATION);
        }
    }

    public void syncFrameworkCommunication() {
        try {
            framework.syncCredentials();
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_SYNC_COMMUNICATION, Constants.SUCCESS_COMMUNICATION_SYNC);
        } catch (DKException e) {
            Log.d(TAG, "Failed to sync: " + e.getMessage());
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_SYNC_COMMUNICATION, Constants.FAILED_COMMUNICATION_SYNC);
        }
    }

    public void canStartScanning() {
        String result;
        // The checks run in order and the first one that fails picks the result, so a started but
        // unauthorised framework gets KEY_DISCOVER_UNAUTHORIZED whatever keys it holds.
        if (!framework.isStarted()) {
            result = Constants.FAILED_TO_DISCOVER_KEYS;
        } else if (!framework.isAuthorized()) {
            result = Constants.KEY_DISCOVER_UNAUTHORIZED;
        } else if (framework.getKeys().isEmpty()) {
            result = Constants.NO_CREDENTIAL_KEYS;
        } else {
            result = Constants.EVENT_TYPE_HAS_KEY;
        }
        OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_LOAD_KEYS_DISCOVER, result);
    }

    public void resetFramework(boolean clearAuthorization) {
        try {
            framework.reset(clearAuthorization);
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_RESET_CONNECTED_DEVICE, Constants.SUCCESS_RESET);
        } catch (DKException e) {
            Log.d(TAG, "Failed to reset: " + e.getMessage());
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_RESET_CONNECTED_DEVICE, Constants.FAILED_RESET);
        }
    }

    /**
     * Reports on each discovery result; openDoor indexes into the last locks reported.
     */
    public void startDeviceDiscovery() {
        // An empty result still replaces the list and is reported as NO_CREDENTIAL_KEYS.
        framework.startDiscovery(DKFrameworkConfig.quickConnectAccessCategory, DKFrameworkConfig.quickConnectRssiThreshold,
                DKFrameworkConfig.quickConnectTimeout, locks -> {
                    Log.d(TAG, "Discovered " + locks);
                    discoveredLocks = locks;
                    OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_LOAD_KEYS_DISCOVER,
                            locks.isEmpty() ? Constants.NO_CREDENTIAL_KEYS : Constants.SCAN_SHOW_CREDENTIALS_KEYS);
                });
    }

    public void stopDeviceDiscovery() {
        // Sends no event and leaves discoveredLocks as they were, so openDoor still works on the
        // last result.
        framework.stopDiscovery();
    }

    public void openDoor(int doorIndex) {
        try {
            // An index out of range is thrown as DKException so it ends in the same
            // FAILED_DOOR_OPEN event as a lock that will not open; with two locks found, 1 opens
            // the second and 2 fails.
            if (doorIndex < 0 || doorIndex >= discoveredLocks.size()) {
                throw new DKException("No discovered lock at index " + doorIndex);
            }
            framework.openLock(discoveredLocks.get(doorIndex));
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_OPEN_DOOR_FEEDBACK, Constants.SUCCESS_OPEN);
        } catch (DKException e) {
            Log.d(TAG, "Failed to open door: " + e.getMessage());
            OnityModule.sendEvent(appContext, Constants.EVENT_TYPE_OPEN_DOOR_FEEDBACK, Constants.FAILED_DOOR_OPEN);
        }
    }
}
