// Stand-in for the mobile-keys SDK's BluetoothMode: the Bluetooth mode a scan asks for.
package com.assaabloy.mobilekeys.api.ble;

public enum BluetoothMode { DUAL }
