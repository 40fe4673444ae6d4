/*
 * Holds the event names and payload strings sent to JavaScript. Each EVENT_TYPE_ value is an event
 * name passed to sendEvent. The other values are the status strings sent as that event's payload,
 * so JavaScript listeners must compare against these exact strings.
 */
package com.syrotec;

public final class Constants {
    private Constants() {}

    public static final String EVENT_TYPE_SETUP = "setup";
    public static final String EVENT_TYPE_DEVICE_ID_REGISTERED = "deviceIdRegister";
    public static final String EVENT_TYPE_DEVICE_TOKEN_REGISTERED = "deviceTokenRegister";
    public static final String EVENT_TYPE_SYNC_KEYS = "syncKeys";
    /**
     * The keysData event carries either a JSON array string of keys or FAILED_TO_LOAD_KEYS, so a
     * listener has to tell the two apart before parsing.
     */
    public static final String EVENT_TYPE_LOAD_KEYS_DATA = "keysData";
    public static final String EVENT_TYPE_SCAN_FEEDBACK = "scanFeedback";

    // system
    public static final String START_UP_SUCCESS = "sdkStarted";
    /**
     * startSDK sends this when the SDK already reports backend registration, and START_UP_SUCCESS
     * when it does not.
     */
    public static final String START_UP_SUCCESS_WITH_REGISTER = "sdkStartedWithRegister";
    public static final String FAILED_SDK_START = "failedSdkStarted";
    public static final String FAILED_BACKEND_ERROR = "failedBackendError";
    public static final String FAILED_HTTP_ERROR = "failedHttpError";
    public static final String FAILED_SDK_ERROR = "failedSdkError";
    public static final String FAILED_UNKNOWN_ERROR = "failedUnknownError";

    // resgiter device
    public static final String SUCCESS_DEVICE_ID_REGISTER = "deviceIdAccepted";
    public static final String SUCCESS_DEVICE_TOKEN_REGISTER = "deviceTokenAccepted";

    // syncing
    public static final String SUCCESS_SYNC_KEYS = "syncKeysDone";

    // load keys
    public static final String FAILED_TO_LOAD_KEYS = "failedToLoadKeysData";

    // scanning
    public static final String SUCCESS_OPEN_DOOR = "doorOpened";
    public static final String UNSUCCESS_OPEN_DOOR = "doorNotOpened";
}
