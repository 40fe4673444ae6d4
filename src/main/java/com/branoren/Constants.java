/*
 * Holds the strings shared with the JavaScript side: one event name, and the payload values that
 * SaltoModule sends with it to tell how a door opening ended.
 */
package com.branoren;

public final class Constants {

    public static final String EVENT_TYPE_OPEN_FEEDBACK         = "openFeedback";
    public static final String OPEN_DOOR_ON_SUCCESS             = "openDoorOnSuccess";
    public static final String OPEN_DOOR_ON_FAILURE             = "openDoorOnFailure";
    public static final String OPEN_DOOR_REJECT_ON_SUCCESS      = "openDoorRejectOnSuccess";
    public static final String OPEN_DOOR_UNKNOWN_ERROR_ON_SUCCESS  = "openDoorUnknownErrorOnSuccess";
    public static final String OPEN_DOOR_FAILURE_ON_SUCCESS     = "openDoorFailureOnSuccess";
    public static final String BAD_BINARY_KEY                   = "badBinaryKey";

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private Constants() {
        // not called
    }
}
