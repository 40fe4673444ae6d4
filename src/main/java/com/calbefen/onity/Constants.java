/*
 * Holds the string identifiers for lock event types and for the success or failure outcome of each
 * operation, grouped by startup, authorization, credentials, open, reset, communication sync and
 * scan. Every value is distinct, so a received string maps back to exactly one constant.
 */
package com.calbefen.onity;

/**
 * Constant Strings for the lock events.
 */
public final class Constants {

    /**
     * Private and empty so the class cannot be instantiated; together with the final modifier it
     * serves only as a holder of static fields.
     */
    private Constants() {
    }

    // Event Types
    public static final String EVENT_TYPE_SETUP = "setup";

    public static final String EVENT_TYPE_RESET_CONNECTED_DEVICE = "resetConnectedDevice";

    public static final String EVENT_TYPE_SYNC_COMMUNICATION = "syncCommunication";

    public static final String EVENT_TYPE_OPEN_DOOR_FEEDBACK = "openDoorFeedback";

    /**
     * The value is deviceIdRegister, not the Registered form in the field name, so text matching
     * must use the value.
     */
    public static final String EVENT_TYPE_DEVICE_ID_REGISTERED = "deviceIdRegister";

    /**
     * A prefix test on keysDiscover would also match the value of KEY_DISCOVER_UNAUTHORIZED, so
     * compare whole strings.
     */
    public static final String EVENT_TYPE_LOAD_KEYS_DISCOVER = "keysDiscover";

    // **************** Start Up Event **********************

    public static final String FAILED_SDK_START = "failedSdkStarted";

    public static final String START_UP_SUCCESS = "successInit";

    // **************** Authorization Related Event **********************

    public static final String SUCCESS_AUTHORIZATION = "successAuthorization";

    public static final String FAILED_AUTHORIZATION = "failedAuthorization";

    public static final String AUTHORIZATION_EXISTS = "hasExistingAuthorization";

    // **************** Credential Related Event **********************

    public static final String EVENT_TYPE_HAS_KEY = "hasKeys";

    public static final String KEY_DISCOVER_UNAUTHORIZED = "keysDiscoverUnauthorized";

    public static final String FAILED_TO_DISCOVER_KEYS = "failedToKeyDiscover";

    // **************** Open Related Event **********************

    public static final String SUCCESS_OPEN = "successOpen";

    public static final String FAILED_DOOR_OPEN = "failedToOpenDoor";

    // **************** Reset Related Event **********************

    public static final String SUCCESS_RESET = "successReset";

    public static final String FAILED_RESET = "failedToReset";

    // **************** Communication Sync Related Event **********************

    public static final String SUCCESS_COMMUNICATION_SYNC = "communicationSynced";

    public static final String FAILED_COMMUNICATION_SYNC = "failedToSyncCommunication";

    // **************** Credential Discover Event **********************

    public static final String SCAN_SHOW_CREDENTIALS_KEYS = "scanShowedKeys";

    /**
     * Unlike scanShowedKeys above, this value uses scanShow without the past tense.
     */
    public static final String NO_CREDENTIAL_KEYS = "scanShowNoKeys";
}
