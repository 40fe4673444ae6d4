/*
 * Keeps a double-buffered byte value for one GATT characteristic. write fills a pending buffer,
 * commit swaps it in as the current data, and getData and getDataFrom read copies of the current
 * data. The constructor limits capacity to 250 bytes and maps a BleAccess value onto the
 * properties and permissions of the wrapped Android BluetoothGattCharacteristic. Equality and
 * hashing look only at the characteristic and service UUIDs, never at the buffers.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.telmerex.mobile.sdk.blecore.BleLibException;

import java.util.Arrays;
import java.util.UUID;

final class BleCharacteristic {
   private int capacity;
   private byte[] buffer;
   private byte[] pendingBuffer;
   /**
    * Bytes at or past length, and at or past pendingLength, stay zero, because every clear fills
    * up to the old length and writes only extend it.
    */
   private int length;
   private int pendingLength;
   private BluetoothGattCharacteristic characteristic;
   private UUID characteristicUuid;
   private UUID serviceUuid;

   public boolean write(byte[] data, int offset) {
      // Out-of-range writes are dropped and return false. Testing data.length > capacity - offset
      // avoids overflow in offset + data.length. With capacity 250 and offset 240, 10 bytes fit and
      // 11 are dropped.
      if (data == null || offset < 0 || offset > this.capacity || data.length > this.capacity - offset) {
         return false;
      }

      System.arraycopy(data, 0, this.pendingBuffer, offset, data.length);
      // pendingLength is a high-water mark. Writing 5 bytes at offset 0 and then 3 at offset 10
      // gives 13, and bytes 5..9 stay zero.
      this.pendingLength = Math.max(this.pendingLength, offset + data.length);
      return true;
   }

   public void clearPending() {
      // Clearing only up to pendingLength is enough, because every byte above it is already zero.
      Arrays.fill(this.pendingBuffer, 0, this.pendingLength, (byte)0);
      this.pendingLength = 0;
   }

   public void clear() {
      Arrays.fill(this.pendingBuffer, 0, this.pendingLength, (byte)0);
      this.pendingLength = 0;
      Arrays.fill(this.buffer, 0, this.length, (byte)0);
      this.length = 0;
   }

   public int getDataLength() {
      return this.length;
   }

   public byte[] getDataFrom(int offset) {
      // An offset equal to length yields an empty copy through copyOfRange, and a larger offset
      // yields a new empty array. A negative offset makes copyOfRange throw.
      return offset > this.length ? new byte[0] : Arrays.copyOfRange(this.buffer, offset, this.length);
   }

   public byte[] getData() {
      return Arrays.copyOfRange(this.buffer, 0, this.length);
   }

   // Makes the pending data current and reuses the old buffer, cleared over its old length, for
   // new pending data.
   public void commit() {
      Arrays.fill(this.buffer, 0, this.length, (byte)0);
      this.length = this.pendingLength;
      byte[] oldBuffer = this.buffer;
      this.buffer = this.pendingBuffer;
      this.pendingBuffer = oldBuffer;
      // After the swap, pendingBuffer is the old buffer, which is already zeroed. This call mainly
      // resets pendingLength to 0.
      this.clearPending();
   }

   public final UUID getUuid() {
      return this.characteristic.getUuid();
   }

   public final BluetoothGattCharacteristic getCharacteristic() {
      return this.characteristic;
   }

   public BleCharacteristic(int capacity, UUID chUuid, UUID serviceUuid, BleAccess access) throws BleLibException {
      this.characteristicUuid = chUuid;
      this.capacity = capacity;
      this.serviceUuid = serviceUuid;
      // The fields are set before this check, but the exception means no object is ever returned.
      // A negative capacity gets past the check and makes new byte[] throw
      // NegativeArraySizeException instead.
      if (capacity > 250) {
         throw new BleLibException("Capacity higher than 250 byte");
      } else {
         this.buffer = new byte[capacity];
         this.pendingBuffer = new byte[capacity];
         this.length = 0;
         this.pendingLength = 0;
         int properties;
         int permissions;
         // Each access value sets matching property and permission bits. Read-write ORs both read
         // and write bits into each of the two values.
         switch (access) {
            case BleAccessNotSet:
               throw new BleLibException("Error during BluetoothCharacteristic init, set Access condition.");
            case BleAccessReadOnly:
               properties = BluetoothGattCharacteristic.PROPERTY_READ;
               permissions = BluetoothGattCharacteristic.PERMISSION_READ;
               break;
            case BleAccessWriteOnly:
               properties = BluetoothGattCharacteristic.PROPERTY_WRITE;
               permissions = BluetoothGattCharacteristic.PERMISSION_WRITE;
               break;
            case BleAccessReadWrite:
               properties = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
               permissions = BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ;
               break;
            default:
               throw new BleLibException("Error during BluetoothCharacteristic init");
         }
         // Any exception from the Android constructor is wrapped, so callers only need to handle
         // BleLibException.
         try {
            this.characteristic = new BluetoothGattCharacteristic(this.characteristicUuid, properties, permissions);
         } catch (Exception ex) {
            throw new BleLibException("Error during BluetoothCharacteristic init", ex);
         }
      }
   }

   public boolean equals(Object obj) {
      if (!(obj instanceof BleCharacteristic)) {
         return false;
      } else if (obj == this) {
         return true;
      } else {
         BleCharacteristic other = (BleCharacteristic)obj;
         // Two instances with the same characteristic and service UUIDs are equal, whatever their
         // capacity or stored data.
         return other.characteristicUuid.equals(this.characteristicUuid) && other.serviceUuid.equals(this.serviceUuid);
      }
   }

   public String toString() {
      return "Bluetooth Characteristic with UUID " + this.characteristic.getUuid() + " and " + this.capacity + " Bytes";
   }

   /**
    * Computed as (characteristicHash + 181) * 181 + serviceHash in int arithmetic, using 0 for a
    * null UUID. A characteristic hash of 1 and a service hash of 2 give 182 * 181 + 2 = 32944.
    */
   public int hashCode() {
      int result = 0;
      int hash = this.characteristicUuid != null ? this.characteristicUuid.hashCode() : 0;
      hash += 181;
      hash *= 181;
      int serviceHash;
      if (this.serviceUuid != null) {
         serviceHash = this.serviceUuid.hashCode();
      } else {
         serviceHash = result;
      }

      result = hash + serviceHash;
      return result;
   }

   public int getCapacity() {
      return this.capacity;
   }

   static {
      // Loads the library once, when the class is first initialised, before any instance exists.
      LibraryLoader.load();
   }
}
