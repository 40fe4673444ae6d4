/*
 * Holds one service's UUID, base UUID, characteristics, backing GATT service and enable state.
 * Package code builds it and owns the characteristic list, GATT service and state, while outside
 * callers can read the UUID and state and replace either UUID.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

/** A service BleManager keeps: its UUID, base UUID, characteristics and state. */
public final class BleService {
   private UUID uuid;
   private UUID baseUuid;
   final List<BleCharacteristic> characteristics;
   final BluetoothGattService gattService;
   /**
    * Starts disabled until package code changes it.
    */
   ServiceState state = ServiceState.ServiceStateDisabled;

   BleService(UUID uuid, UUID baseUuid, List<BleCharacteristic> characteristics, BluetoothGattService gattService) {
      this.uuid = uuid;
      this.baseUuid = baseUuid;
      this.characteristics = characteristics;
      this.gattService = gattService;
   }

   public UUID getUuid() {
      return this.uuid;
   }

   public void setUuid(UUID uuid) {
      this.uuid = uuid;
   }

   public void setBaseUuid(UUID baseUuid) {
      this.baseUuid = baseUuid;
   }

   public ServiceState getState() {
      return this.state;
   }
}
