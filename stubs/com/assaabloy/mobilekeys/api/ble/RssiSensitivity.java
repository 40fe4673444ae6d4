// Stand-in for the mobile-keys SDK's RssiSensitivity: how near a reader must be to be picked up.
package com.assaabloy.mobilekeys.api.ble;

public enum RssiSensitivity { HIGH }
