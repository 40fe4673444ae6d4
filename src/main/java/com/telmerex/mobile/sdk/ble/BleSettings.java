package com.telmerex.mobile.sdk.ble;

import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanSettings;

/** What the radio takes when it starts: advertising (slave) or scanning (master). */
public final class BleSettings {
   public int advertiseMode = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
   public int txPowerLevel = AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM;
   public int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
}
