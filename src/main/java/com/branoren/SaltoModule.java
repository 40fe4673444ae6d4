/*
 * Bridges a JavaScript call to a BLE door opening and reports the outcome back as events.
 * startOpening hands the key string to openDoor, which builds a MobileKey from it. openDoor then
 * starts an opening through the shared JustinBle instance, passing a retriever that returns that
 * key and a callback object. Each outcome is sent through sendEvent under the one event name
 * openFeedback, with a payload string from Constants telling which case occurred. Nothing is
 * returned to the caller, so JavaScript code must listen for openFeedback to learn the result.
 */
package com.branoren;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.oblevex.justinmobile.sdk.ble.IJustinBleMobileKeyRetriever;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks;
import com.oblevex.justinmobile.sdk.ble.JustinBle;
import com.oblevex.justinmobile.sdk.common.LockOpeningParams;
import com.oblevex.justinmobile.sdk.common.OpResult;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;
import com.oblevex.justinmobile.sdk.model.Result;

public class SaltoModule extends ReactContextBaseJavaModule {
    private final String TAG = "SaltoLockModule";
    private final ReactApplicationContext reactContext;

    public SaltoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript code reaches this module under this name on the React Native native modules
        // object.
        return "Salto";
    }

    /**
     * Exposed to JavaScript; the result comes back only as an openFeedback event, never as a
     * return value.
     */
    @ReactMethod
    public void startOpening(String binaryKey) {
        openDoor(binaryKey);
    }

    private void openDoor(String binaryKey) {
        // Any JustinException thrown in this block, whether by the key constructor or by
        // startOpening, lands in the catch below and is reported as badBinaryKey.
        try {
            // Generate the Mobile Key object from the binary key
            MobileKey mobileKey = new MobileKey(binaryKey);

            Log.i(TAG, "openDoor function called");

            // Start the opening procedure by getting an instance of the BLE engine
            JustinBle.getInstance(reactContext).startOpening(
                new IJustinBleMobileKeyRetriever() {
                    @Override
                    public MobileKey retrieve() {
                        // Returns the key built above, captured once, so each retrieval yields the
                        // same object.
                        return mobileKey;
                    }
                },
                // Pass the callback interface to deliver different events of the opening
                // process
                new IJustinBleResultAndDiscoverCallbacks() {
                    // Reported as openDoorOnFailure; the exception is logged, but its message is
                    // not sent to JavaScript.
                    @Override
                    public void onFailure(JustinException exception) {
                        exception.printStackTrace();
                        Log.e(TAG, "onFailure: " + exception.getMessage(), exception);

                        sendEvent(reactContext, Constants.EVENT_TYPE_OPEN_FEEDBACK, Constants.OPEN_DOOR_ON_FAILURE);
                    }

                    // No event is sent when a lock is found; JavaScript only hears about the final
                    // outcome.
                    @Override
                    public void onPeripheralFound() {
                    }

                    @Override
                    public void onSuccess(Result result) {
                        Log.i(TAG, "onSuccess - 001");

                        //Get operation result group
                        OpResult.Group status = OpResult.getGroup(result.getOpResult());
                        Log.i(TAG, "Status is = " + status.toString());
                        // Cases match the group name as text: for example, ACCEPTED becomes
                        // openDoorOnSuccess and REJECTED becomes openDoorRejectOnSuccess. A group
                        // whose name matches none of the four cases sends no event at all.
                        switch (status.toString()) {
                            case "ACCEPTED":
                                Log.i(TAG, "OpResult.Group.ACCEPTED");
                                sendEvent(reactContext, Constants.EVENT_TYPE_OPEN_FEEDBACK, Constants.OPEN_DOOR_ON_SUCCESS);
                                break;

                            case "FAILURE":
                                Log.i(TAG, "OpResult.Group.FAILURE");
                                // A FAILURE group arrives through onSuccess, so it gets its own
                                // payload, distinct from the one onFailure sends.
                                sendEvent(reactContext, Constants.EVENT_TYPE_OPEN_FEEDBACK, Constants.OPEN_DOOR_FAILURE_ON_SUCCESS);
                                break;
                            case "REJECTED":
                                Log.i(TAG, "OpResult.Group.REJECTED");
                                sendEvent(reactContext, Constants.EVENT_TYPE_OPEN_FEEDBACK, Constants.OPEN_DOOR_REJECT_ON_SUCCESS);
                                break;
                            case "UNKNOWN_RESULT":
                                Log.i(TAG, "OpResult.Group.UNKNOWN_RESULT");
                                sendEvent(reactContext, Constants.EVENT_TYPE_OPEN_FEEDBACK, Constants.OPEN_DOOR_UNKNOWN_ERROR_ON_SUCCESS);
                                break;
                        }
                    }
                },

                // The last parameter builds the opening parameters.
                new LockOpeningParams.Builder().setOpeningMode(0).build());


        } catch (JustinException e) {
            e.printStackTrace();
            Log.e(TAG, "Failure on catch: " + e.getMessage(), e);
            sendEvent(reactContext, Constants.EVENT_TYPE_OPEN_FEEDBACK, Constants.BAD_BINARY_KEY);
        }
    }

    /**
     * Emits through the device event emitter of the given context, so JavaScript listeners
     * registered for eventName receive params; here params is always one of the Constants strings.
     */
    private void sendEvent(ReactApplicationContext reactContext, String eventName, Object params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

}
