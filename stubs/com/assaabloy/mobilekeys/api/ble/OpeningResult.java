// Stand-in for the mobile-keys SDK's OpeningResult: how a reader connection ended.
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningResult { SUCCESS }
