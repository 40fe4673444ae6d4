package com.telmerex.mobile.sdk.ble;

import java.util.UUID;

/** What BleManager reports: device is the remote device's id, operation its request id. */
interface BleCallback {
   void onDataSent(BleService service, BleCharacteristic chr, UUID device, int operation);

   void onDataReceived(BleService service, BleCharacteristic chr, UUID device, int operation);

   void onServiceActivated(BleService service);

   void onServiceDeactivated(BleService service);

   /** Returns true to answer the read. */
   boolean onReadRequest(BleService service, BleCharacteristic chr, UUID device, int op);

   void onModeChanged(BleLibMode newMode);

   void onStateChanged(BleState state);
}
