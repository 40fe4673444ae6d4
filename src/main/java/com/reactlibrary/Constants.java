/*
 * String codes that the native side sends to JavaScript as device events: the EVENT_TYPE_* values
 * are event names, and the rest are payloads that report a result within one of those events.
 * Callers pair them through sendEvent(eventName, eventData). For example, a failed SDK init emits
 * event "setup" with data "sdkInitFailure". JavaScript listeners compare against these exact
 * strings, so changing a value changes the wire contract.
 */
package com.reactlibrary;

public final class Constants {
    private Constants() {}

    /**
     * Result payloads; several event types share some of them, such as "setup" carrying noSetup,
     * hasSetup or sdkInitFailure.
     */
    public static final String START_UP_SUCCESS_NO_SETUP = "noSetup";
    public static final String START_UP_SUCCESS_HAS_SETUP = "hasSetup";
    public static final String START_UP_FAILURE = "startUpFailure";
    public static final String INVITATION_CODE_SUCCESS = "invitationCode";
    public static final String INVITATION_CODE_FAILURE = "invitationCodeFailure";
    public static final String OPEN_SUCCESS = "openSuccess";
    /**
     * Sent under updateEndpoint when an update is requested but endpoint setup is not complete.
     */
    public static final String UPDATE_FAILURE_ENDPOINT_NOT_SETUP = "reEnterInvitationCode";
    public static final String UPDATE_FAILURE = "endpointUpdateFailure";
    public static final String UNREGISTER_ENDPOINT = "unregisterEndpoint";
    public static final String UNREGISTER_ENDPOINT_FAILURE = "unregisterEndpointFailure";
    public static final String SERVER_UNREACHABLE = "serverUnreachable";
    public static final String UNKNOWN_ERROR = "unknownError";
    public static final String CORRUPTED_STORAGE = "corruptedStorage";
    public static final String FAILED_TO_INIT_SDK = "sdkInitFailure";

    /**
     * Event names under which the payloads above are emitted.
     */
    public static final String EVENT_TYPE_SETUP = "setup";
    public static final String EVENT_TYPE_INSERT_CODE = "insertCode";
    public static final String EVENT_TYPE_OPEN_FEEDBACK = "openFeedback";
    public static final String EVENT_TYPE_UPDATE_ENDPOINT = "updateEndpoint";
    public static final String EVENT_TYPE_KEYS_LIST = "keysList";
    public static final String EVENT_TYPE_REMOVE_ENDPOINT = "removeEndpoint";

}
