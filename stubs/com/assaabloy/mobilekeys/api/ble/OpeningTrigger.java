// Stand-in for the mobile-keys SDK's OpeningTrigger: what makes the phone open a reader.
package com.assaabloy.mobilekeys.api.ble;

public interface OpeningTrigger {
}
