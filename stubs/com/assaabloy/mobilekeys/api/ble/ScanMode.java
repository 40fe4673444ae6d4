// Stand-in for the mobile-keys SDK's ScanMode: what a scan optimises for.
package com.assaabloy.mobilekeys.api.ble;

public enum ScanMode { OPTIMIZE_PERFORMANCE }
