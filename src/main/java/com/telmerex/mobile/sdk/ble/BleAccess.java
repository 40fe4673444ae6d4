/*
 * Four access settings: not set, read only, write only, and read and write.
 */
package com.telmerex.mobile.sdk.ble;

enum BleAccess {
   BleAccessNotSet,
   BleAccessReadOnly,
   BleAccessWriteOnly,
   BleAccessReadWrite
}
