// Stand-in for the mobile-keys SDK's OpeningType: how an opening was triggered.
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningType { TAP }
