// Stand-in for the mobile-keys SDK's OpeningStatus: why a reader refused a connection.
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningStatus { NO_KEY }
