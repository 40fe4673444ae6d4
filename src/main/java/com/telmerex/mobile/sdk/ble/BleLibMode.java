package com.telmerex.mobile.sdk.ble;

/** Master scans for the base UUID, slave advertises it. */
public enum BleLibMode {
   BleLibModeMaster,
   BleLibModeSlave
}
