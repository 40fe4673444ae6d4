/*
 * Wraps the React application context and drives the mobile SDK manager for JavaScript: starting
 * the SDK, registering the device, syncing, listing keys and switching key files on or off for BLE
 * scanning. The same object is passed to every SDK listener registration, so SDK callbacks land in
 * its listener methods and become events through sendEvent. startSDK must run first, because
 * mManager is only set in initSdk and most other methods use it directly. Failed statuses from the
 * sync and registration callbacks go through handleSdkErrors, which picks a failure payload for
 * the caller's event name.
 */
package com.syrotec;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.telmerex.mobile.sdk.api.TelmerexMobileSdkManager;
import com.telmerex.mobile.sdk.api.exception.TelmerexMobileSdkException;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkRegistrationEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkSynchronizeEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexNeonFileEventListenerV2;
import com.telmerex.mobile.sdk.api.listener.TelmerexReaderEventListenerV2;
import com.telmerex.mobile.sdk.api.types.LcMessageMode;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkErrorReason;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkFileAddressingMode;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkPushType;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileDefaultMode;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileMetaValue;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonSubFile;
import com.telmerex.mobile.sdk.api.types.RfInterface;
import com.telmerex.mobile.sdk.api.types.RfInterfaceState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements all five listener interfaces, so one instance can be passed to each register call in
 * registerListeners and removed with a single unregisterAnyEvents call.
 */
public class DormakabaAppContext extends ReactApplicationContext implements
        TelmerexMobileSdkSynchronizeEventListener, TelmerexMobileSdkRegistrationEventListener, TelmerexReaderEventListenerV2,
        TelmerexMobileSdkEventListener, TelmerexNeonFileEventListenerV2 {
    /**
     * Null until startSDK runs; initSdk sets it from the factory on every start.
     */
    protected TelmerexMobileSdkManager mManager;

    private static final String TAG = "DORMAKABA";

    /**
     * The context handed in by the package; sendEvent emits on this original context, not on this
     * wrapper.
     */
    private ReactApplicationContext appContext;

    // constructor
    public DormakabaAppContext(ReactApplicationContext reactContext) {
        super(reactContext);
        this.appContext = reactContext;
    }

    // sdk params
    private long getMobileAppId() {
        // Looks up the resource by name. getIdentifier returns 0 when the host app lacks the
        // resource, and the getter then throws Resources.NotFoundException. That exception is
        // unchecked and passes through startSDK's catch.
        return this.getResources().getInteger(this.getResources().getIdentifier(Settings.MOBILE_APP_ID_KEY, "integer", this.getPackageName()));
    }

    /**
     * Reads the user name from a string resource looked up by name in the host app's package, the
     * same way getMobileAppId reads the app id.
     */
    private String getMobileUser() {
        return this.getResources().getString(this.getResources().getIdentifier(Settings.MOBILE_USER_KEY, "string", this.getPackageName()));
    }

    /**
     * Read the same way; the value goes straight to mManager.start.
     */
    private String getMobilePassword() {
        return this.getResources().getString(this.getResources().getIdentifier(Settings.MOBILE_PASS_KEY, "string", this.getPackageName()));
    }

    /**
     * Starts up the SDK
     */
    public void startSDK() {
        // Only the SDK's checked exception is caught here, so that case still ends in exactly one
        // setup event.
        try {
            initSdk();
            Log.d(TAG, "Init dormakaba's SDK");
            // The payload tells JavaScript whether registration is still needed: START_UP_SUCCESS
            // when not registered, START_UP_SUCCESS_WITH_REGISTER when already registered.
            boolean isRegistered = mManager.isRegisteredToBackend();
            if (!isRegistered) {
                sendEvent(Constants.EVENT_TYPE_SETUP, Constants.START_UP_SUCCESS);
            } else {
                sendEvent(Constants.EVENT_TYPE_SETUP, Constants.START_UP_SUCCESS_WITH_REGISTER);
            }
        } catch (TelmerexMobileSdkException exception) {
            Log.d(TAG, "Failed to start SDK " + exception.getLocalizedMessage());
            // The event name stays setup on failure, so a listener for setup sees either success
            // payload or FAILED_SDK_START.
            sendEvent(Constants.EVENT_TYPE_SETUP, Constants.FAILED_SDK_START);
        }
    }

    /**
     * Only detaches the listeners. The SDK stays started and mManager stays set, and a later
     * startSDK registers them again through initSdk.
     */
    public void endSDKListeners() {
        unregisterListeners();
    }

    /*
     * Initialization Method
     */
    private void initSdk() throws TelmerexMobileSdkException {
        // Listeners are registered before start is called, and they are registered again on every
        // startSDK call.
        mManager = Utils.getSdkManager(getApplicationContext());

        registerListeners();

        // start runs only once per manager. A repeated startSDK skips it and only re-registers
        // listeners and reapplies the steps below.
        if (!mManager.isStarted()) {
            mManager.start(getMobileAppId(),
                    getMobileUser(),
                    getMobilePassword(),
                    Settings.serverUrl);
        }

        // Applied on every start, whether or not the manager was already running.
        mManager.setLcProjectAddressingMode(true);

        // BLE is switched on here only for an already registered device whose hardware supports
        // it. startBleScan repeats the same check later.
        if (mManager.isRegisteredToBackend()) {
            if (mManager.isRfInterfaceSupported(RfInterface.BLE)) {
                if (!mManager.isRfInterfaceActive(RfInterface.BLE)) {
                    mManager.activateRfInterface(RfInterface.BLE);
                }
            }
        }
    }

    /**
     * Returns early when mManager is null, so a call before startSDK does nothing.
     */
    protected void registerListeners() {
        if (mManager == null) {
            return;
        }

        // One try covers all five calls. If one throws, the registrations after it are skipped and
        // only a log line records the failure.
        try {
            // synchronize events
            mManager.registerForSynchronizeEvents(this);

            // registration events
            mManager.registerForRegistrationEvents(this);

            // reader event
            mManager.registerForReaderEvents(this);

            // file event
            mManager.registerForFileEvents(this);

            // sdk event
            mManager.registerForSdkEvents(this);
        } catch (TelmerexMobileSdkException e) {
            Log.d(TAG, "Could not register listener" + e.getLocalizedMessage());
        }
    }

    /**
     * The null guard makes sdkCleanup a no-op before startSDK.
     */
    protected void unregisterListeners() {
        if (mManager == null) {
            return;
        }
        mManager.unregisterAnyEvents(this);
    }

    public void registerDeviceId(String deviceId) {
        initiateRegistration(deviceId);
    }

    private void initiateRegistration(String deviceId) {
        Log.d(TAG, "Device ID: " + deviceId);

        List<RfInterface> interfaces = new ArrayList<RfInterface>();
        try {
            if (mManager.isRfInterfaceSupported(RfInterface.BLE)) {
                interfaces.add(RfInterface.BLE);
            }
        } catch (TelmerexMobileSdkException e) {
            Log.d(TAG, "Exception during registration: " + e.getLocalizedMessage());
        }

        // This is the static value stored through Utils.setPushToken. If that was never called, it
        // is null and is passed on as null.
        String pushToken = Utils.getPushToken();

        // The registered id prefixes the caller's id with the app id. For example, app id 1234 and
        // device id abc give 1234-abc.
        String finalDeviceId = getMobileAppId() + "-" + deviceId;
        Log.d(TAG, "final deviceID value " + finalDeviceId);

        // No event is sent here. deviceIdRegister events come only from
        // backendRegistrationStartDoneEvent.
        mManager.initiateRegistration(finalDeviceId,
                Settings.lcConfirmationMethod,
                pushToken,
                TelmerexMobileSdkPushType.GCM);
    }

    /**
     * backendUnregisterDoneEvent ignores its status, so JavaScript gets no event for
     * unregistering.
     */
    public void unregister() {
        mManager.unregister();
    }

    /**
     * No event is sent here. deviceTokenRegister events come only from
     * backendRegistrationFinishedDoneEvent.
     */
    public void registerToken(String deviceToken) {
        mManager.register(deviceToken);
    }

    /**
     * syncKeys events come only from backendSynchronizeDoneEvent, which reports success or passes
     * the failure to handleSdkErrors.
     */
    public void synchronise() {
        mManager.synchronizeWithBackend();
    }

    public void getFilesWithKeysData() {

        Log.d(TAG, "Get all files from SDK");

        // Builds one JSON object per file that has a RoomNumber meta entry and sends the array as
        // a string in the keysData event. An SDK or JSON exception sends FAILED_TO_LOAD_KEYS on
        // the same event instead.
        try {
            JSONArray keysData = new JSONArray();

            // Get all file objects from the SDK manager
            List<TelmerexNeonFile> files = mManager.getAllFiles();

            // keyIndex counts every file from 1, including files that are left out, so the array
            // can have gaps. For example, if only the second of three files has a room number, the
            // array holds one object with keyIndex 2.
            int fileNum = 1;
            // Iterate through the file list
            for (TelmerexNeonFile file : files) {
                // Create a JSONObject to store the key info in JSON format
                JSONObject key = new JSONObject();
                key.put("keyIndex", fileNum);
                Boolean hasRoomNumber = false;

                // store key info
                String fileInfo = "Index: " + fileNum;

                // Add the current state of the file
                fileInfo += "\nState: " + file.getFileState().toString();

                // Only proceed if the file has been created
                if (file.getFileId().length > 0) {
                    // Add the file Id to the output string
                    fileInfo += "\nFile Id: " + Utils.dataToByteString(file.getFileId());

                    // Meta data is read only for files with a non-empty id. A file with an empty
                    // id never gets a roomNumber and is left out of the array.
                    Map<String, TelmerexNeonFileMetaValue> metaData = file.getMetaData();
                    // Iterate through all meta data
                    for (String metaKey : metaData.keySet()) {
                        String value = metaData.get(metaKey).getStringValue();

                        fileInfo += "\n" + metaKey + ": " + value;

                        // check if the current key meta data is Room Number
                        if (metaKey.equals("RoomNumber")) {
                            key.put("roomNumber", metaData.get(metaKey).getStringValue());
                            hasRoomNumber = true;
                        }
                    }
                }

                // check if current key object has roomNumber information
                if (hasRoomNumber) {
                    // Files without a roomNumber are still logged and counted, but they are not
                    // added.
                    keysData.put(key);
                }

                Log.d(TAG, fileInfo);
                fileNum++;
            }

            // An empty file list sends the string [] rather than a failure payload.
            sendEvent(Constants.EVENT_TYPE_LOAD_KEYS_DATA, keysData.toString());
        } catch (TelmerexMobileSdkException e) {
            Log.d(TAG, "Error Getting all files from SDK: " + e.getLocalizedMessage());

            sendEvent(Constants.EVENT_TYPE_LOAD_KEYS_DATA, Constants.FAILED_TO_LOAD_KEYS);
        } catch (JSONException e) {
            Log.e(TAG, "Error converting", e);

            sendEvent(Constants.EVENT_TYPE_LOAD_KEYS_DATA, Constants.FAILED_TO_LOAD_KEYS);
        }
    }

    /**
     * Start the BLE scan
     */
    public void startScan() {
        Log.d(TAG, "START BLE SCAN");
        startBleScan();
    }

    /**
     * Stop the BLE scan
     */
    public void stopScan() {
        Log.d(TAG, "Stoppeing the BLE scan");
        stopBleScan();
    }

    /**
     * Start the BLE scan
     */
    protected void startBleScan() {
        // Turning BLE on is attempted only for a registered device. If any of these calls throws,
        // activateKeys is skipped because the same try covers it.
        try {
            if (mManager.isRegisteredToBackend()) {
                if (mManager.isRfInterfaceSupported(RfInterface.BLE)) {
                    if (!mManager.isRfInterfaceActive(RfInterface.BLE)) {
                        mManager.activateRfInterface(RfInterface.BLE);
                    }
                }
            }
            // Also runs for an unregistered device or one without BLE support, and works on
            // whatever files the manager lists.
            activateKeys();
        } catch (TelmerexMobileSdkException e) {
            Log.d(TAG, "Could not start the BLE scan " + e.getLocalizedMessage());
        }
    }

    /**
     * Stop the BLE scan
     */
    protected void stopBleScan() {
        // Deactivates every listed file regardless of its state. The BLE interface itself is left
        // active.
        deactivateKeys();
    }

    /**
     * Helper method for activating all keys.
     */
    protected void activateKeys() {
        try {
            List<TelmerexNeonFile> files = mManager.getAllFiles();
            // index counts from 0 over all files, while keyIndex in getFilesWithKeysData starts at
            // 1. The same file is therefore logged here one lower than the keyIndex JavaScript
            // sees.
            int index = 0;
            for (TelmerexNeonFile key : files) {
                String status = key.getFileState().toString();

                // The state is compared by its toString text, so only files whose state prints
                // exactly as deployed are activated.
                if (status.equals("deployed")) {
                    Log.d(TAG, "Running file at index - " + index);
                    try {
                        // If activateFile throws, setDefault is skipped for that file. The error
                        // is logged and the loop moves on to the next file.
                        mManager.activateFile(key);
                        mManager.setDefault(key, TelmerexNeonFileDefaultMode.LC_PROJECT_DEFAULT, true);
                    } catch (TelmerexMobileSdkException e) {
                        Log.e(TAG, "Failed to activate file at index -" + index, e);
                    }
                } else {
                    Log.d(TAG, "Skipped file at index - " + index + " because that file hasa state different from 'deployed' one");
                    Log.d(TAG, "Skipped file status is " + status);
                }

                index++;
            }

        } catch (TelmerexMobileSdkException e) {
            Log.d(TAG, "Failed to get all files to open door" + e.getLocalizedMessage());
        }
    }

    /**
     * Helper method for deactivating all keys.
     */
    protected void deactivateKeys() {
        try {
            // Get all file objects from the SDK manager
            List<TelmerexNeonFile> files = mManager.getAllFiles();

            // Iterate through all keys and deactivate them
            for (TelmerexNeonFile key : files) {
                try {
                    // Each file has its own try, so one failing file does not stop the rest from
                    // being deactivated.
                    mManager.deactivateFile(key);
                } catch (TelmerexMobileSdkException e) {
                    Log.d(TAG, "Failed to deactivate file BLE scan" + e.getLocalizedMessage());
                }
            }
        } catch (TelmerexMobileSdkException e) {
            Log.d(TAG, "Failed to get all files to deactivate BLE scan" + e.getLocalizedMessage());
        }
    }

    /*
     * Listeners
     **/
    // Sync
    @Override
    public void backendSynchronizeStartEvent() {
        Log.d(TAG, "Synchronize of keys started");
    }

    @Override
    public void backendSynchronizeDoneEvent(TelmerexMobileSdkStatus status) {
        Log.d(TAG, "Synchronize is done");

        // Success sends syncKeysDone. Any failure is mapped by handleSdkErrors to a failure
        // payload on the same syncKeys event name.
        if (status.isSuccess()) {
            Log.d(TAG, "Synchronize done with status " + status);

            sendEvent(Constants.EVENT_TYPE_SYNC_KEYS, Constants.SUCCESS_SYNC_KEYS);
        } else {
            handleSdkErrors(status, Constants.EVENT_TYPE_SYNC_KEYS);
        }
    }

    // Registration
    @Override
    public void backendRegistrationStartDoneEvent(TelmerexMobileSdkStatus status) {
        Log.d(TAG, "Reached backendRegistrationStartDoneEvent");

        // Success sends deviceIdAccepted. A failure goes through handleSdkErrors on the
        // deviceIdRegister event name.
        if (status.isSuccess()) {
            sendEvent(Constants.EVENT_TYPE_DEVICE_ID_REGISTERED, Constants.SUCCESS_DEVICE_ID_REGISTER);
            Log.d(TAG, "Registration device id is SUCCESSFUL!!! " + status);
        } else {
            handleSdkErrors(status, Constants.EVENT_TYPE_DEVICE_ID_REGISTERED);
        }
    }

    @Override
    public void backendRegistrationFinishedDoneEvent(TelmerexMobileSdkStatus status) {
        Log.d(TAG, "Reached backendRegistrationFinishedDoneEvent");

        // Same pattern as the start event, but on the deviceTokenRegister event name.
        if (status.isSuccess()) {
            sendEvent(Constants.EVENT_TYPE_DEVICE_TOKEN_REGISTERED, Constants.SUCCESS_DEVICE_TOKEN_REGISTER);
            Log.d(TAG, "Registration device token is SUCCESSFUL!!! " + status);
        } else {
            handleSdkErrors(status, Constants.EVENT_TYPE_DEVICE_TOKEN_REGISTERED);
        }
    }

    // Reader
    @Override
    public void readerLcMessageEvent(byte[] message, LcMessageMode mode,
            RfInterface rfInterface) {
        // Each lock message produces exactly one scanFeedback event, chosen by isAccessGranted.
        // The raw and interpreted texts go only to the log.
        final BLEDataHandler bleDM = new BLEDataHandler(message);
        String outputString = "";
        if (bleDM.isAccessGranted()) {
            outputString += "Door unlocked!!!\n";
            sendEvent(Constants.EVENT_TYPE_SCAN_FEEDBACK, Constants.SUCCESS_OPEN_DOOR);
        } else {
            outputString += "Door unlock failed!!!\n";
            sendEvent(Constants.EVENT_TYPE_SCAN_FEEDBACK, Constants.UNSUCCESS_OPEN_DOOR);
        }
        outputString += "Raw Message from Lock:\n" + bleDM.getMessageString() + "\n";
        outputString += "Interpreted Message from Lock:\n"
                + bleDM.getInterpretedMessageString(this) + "\n";
        Log.d(TAG, outputString);
    }

    @Override
    public void readerLcMessagePollingEvent(LcMessageMode mode, RfInterface rfInterface) {
        Log.d(TAG, "LC message polling event, mode: " + mode + " on interface " + rfInterface);
        // not used at this time
    }

    @Override
    public void readerConnectEvent(long id,
            TelmerexMobileSdkFileAddressingMode mode, int readerType,
            RfInterface rfInterface) {
        Log.d(TAG, "Reader connect event, id : " + id + "/" + mode + " Reader Type: "
                + readerType + " interface:" + rfInterface);
    }

    @Override
    public void readerAddedLcMessageEvent(int count, RfInterface rfInterface) {
        Log.d(TAG, " readerAddedLcMessageEvent ");
        // not used at this time
    }

    @Override
    public void sdkActivatedEvent(long id,
            TelmerexMobileSdkFileAddressingMode mode,
            RfInterface rfInterface) {
        Log.d(TAG,
                "Interface activated, Identifier: " + id + " mode: " + mode + " interface:" + rfInterface);
        // not used at this time
    }

    @Override
    public void sdkDeactivatedEvent(long id,
            TelmerexMobileSdkFileAddressingMode mode,
            RfInterface rfInterface) {
        Log.d(TAG,
                "Interface deactivated, Identifier: " + id + " mode: " + mode + " interface:" + rfInterface);
        // not used at this time
    }

    @Override
    public void sdkRfInterfaceChangeEvent(RfInterface rfInterface, RfInterfaceState state) {
        Log.d(TAG, "Interface changed interface:" + rfInterface + " new state: "
                + state);
        // not used at this time
    }

    @Override
    public void readerReadFileEvent(TelmerexNeonFile file, RfInterface rfInterface) {
        Log.d(TAG, "Reader read Event on file  " + file + " on interface " + rfInterface);
        // Answers each file read by sending this fixed message back over the same interface. A
        // send failure is only logged.
        byte[] message = { 0, 1, 1 };
        try {
            mManager.sendLcMessage(message, LcMessageMode.ENCRYPTED_MACED_FILE_KEYS, rfInterface);
        } catch (TelmerexMobileSdkException e) {
            Log.d(TAG, "Could not answer the reader " + e.getLocalizedMessage());
        }
    }

    /**
     * Sub-file reads and all writes are ignored, and no reply is sent, unlike readerReadFileEvent.
     */
    @Override
    public void readerReadSubFileEvent(TelmerexNeonSubFile subFile, TelmerexNeonFile file,
            RfInterface rfInterface) {}

    @Override
    public void readerWriteFileEvent(TelmerexNeonFile file, RfInterface rfInterface) {}

    @Override
    public void readerWriteSubFileEvent(TelmerexNeonSubFile subFile,
            TelmerexNeonFile file, RfInterface rfInterface) {}

    @Override
    public void backendFileChangedEvent(TelmerexNeonFile file) {
        // not used at this time
    }

    @Override
    public void backendRequestAddFileDoneEvent(TelmerexMobileSdkStatus status) {
        // not used at this time
    }

    @Override
    public void backendRequestRemoveFileDoneEvent(TelmerexMobileSdkStatus status) {
        // not used at this time
    }

    @Override
    public void backendUnregisterDoneEvent(TelmerexMobileSdkStatus status) {
        // not used at this time
    }

    private void handleSdkErrors(TelmerexMobileSdkStatus status, String eventType) {
        Log.d(TAG, "Reached handleSdkErrors");

        // A successful status sends nothing here, although the shown callers only pass failed
        // statuses.
        if (!status.isSuccess()) {
            TelmerexMobileSdkErrorReason reason = status.getReason();
            Log.d(TAG, "An action failed with the following error: "
                    + status.getError().name());

            // Every failure sends exactly one event on the caller's event name, with the payload
            // chosen by reason type: BACKEND_ERROR sends failedBackendError, HTTP_ERROR sends
            // failedHttpError, SDK_ERROR sends failedSdkError, and any other reason sends
            // failedUnknownError.
            switch (reason.getReasonType()) {
                case BACKEND_ERROR:
                    Log.d(TAG,
                            "Backend error:\nThis is usually caused by invalid configuration data (invalid mobileAppId),"
                                    + " incorrect requests (wrong state, not registered) or by problems on the backend system.");
                    Log.d(TAG,
                            "Back-end error code (TELMEREX Connect): " + reason.getErrorCode());
                    Log.d(TAG, "EVENTTYPE: " + eventType);

                    sendEvent(eventType, Constants.FAILED_BACKEND_ERROR);
                    break;
                case HTTP_ERROR:
                    Log.d(TAG,
                            "HTTP error:\nThis could be caused by connection or authentication problems, "
                                    + "please check your configuration and/or your network settings.");
                    Log.d(TAG, "HTTP Error code: " + reason.getErrorCode());

                    sendEvent(eventType, Constants.FAILED_HTTP_ERROR);
                    break;
                case SDK_ERROR:
                    Log.d(TAG,
                            "SDK internal error:\nYou probably tried actions that are not allowed (unsupported interfaces, "
                                    + "activation of non-deployed files, invalid data).");
                    // SDK errors log their code from getSdkErrorCode, while the backend and HTTP
                    // cases use getErrorCode.
                    Log.d(TAG, "SDK error code: " + reason.getSdkErrorCode());

                    sendEvent(eventType, Constants.FAILED_SDK_ERROR);
                    break;
                default:
                    Log.d(TAG, "Unknown error reason: " + reason.toString());

                    sendEvent(eventType, Constants.FAILED_UNKNOWN_ERROR);
                    break;
            }

            Log.d(TAG, "Full error description:\n" + reason);
        }
    }

    /**
     * Send Event to JS
     */
    public void sendEvent(String eventName, String params) {
        // Forwards to the module's static helper with the original context. Payloads are plain
        // strings; for keysData the string is JSON text.
        DormakabaModule.sendEvent(this.appContext, eventName, params);
    }
}
