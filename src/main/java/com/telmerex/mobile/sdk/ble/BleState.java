/*
 * States a BLE manager reports across adapter setup, scanning, advertising, connection and waiting
 * for the radio, plus four error outcomes.
 */
package com.telmerex.mobile.sdk.ble;

public enum BleState {
   BleStateUnknown,
   BleStateReset,
   BleStateBleAdapterReady,
   BleStateIdle,
   BleStateScanning,
   BleStateAdvertising,
   BleStateConnecting,
   BleStateConnected,
   BleStateDisconnecting,
   BleStateDisconnected,
   BleStateInitDone,
   BleStateErrorNotActivated,
   BleStateErrorNotSupported,
   BleStateErrorGattServerNotFound,
   BleStateErrorGeneral,
   BleStateWaitForRadio,
   BleStateDisabled
}
