/*
 * Runs Android BLE for the library: it opens one GATT server, keeps the library's services with
 * their characteristics, and either advertises the base UUID connectably (slave) or scans filtered
 * on it (master). Callers use start, then startRadio to open the server, and only after that
 * addService. Services move from disabled to enabled and back, and only enabled ones take remote
 * reads and writes. GATT callbacks look up the service and characteristic by UUID and report
 * state, data and requests to the BleCallback; release undoes it all.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import com.telmerex.mobile.sdk.blecore.BleLibException;
import com.telmerex.mobile.sdk.blecore.DuplicateServiceException;
import com.telmerex.mobile.sdk.blecore.InvalidServiceStateException;
import com.telmerex.mobile.sdk.blecore.MissingServiceException;
import com.telmerex.mobile.sdk.blecore.ServiceAddException;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layer over android.bluetooth. Services live on a GATT server; the radio advertises the base
 * UUID (slave) or scans for it (master). States, services and data are reported to a BleCallback.
 * Remote devices are named by a UUID that holds their 48-bit address.
 */
final class BleManager {
   private final Context context;
   private final BleCallback callback;
   private final BluetoothManager bluetoothManager;
   private final BluetoothAdapter adapter;
   /**
    * Copy-on-write, so GATT callbacks can iterate while callers add or remove services without a
    * ConcurrentModificationException.
    */
   private final List<BleService> services = new CopyOnWriteArrayList<>();
   private BleSettings settings = new BleSettings();
   private BluetoothGattServer server;
   private BleLibMode mode;
   private UUID baseUuid;
   private UUID disconnectedDevice;
   /**
    * The service and characteristic that took a prepared write, held until the device executes or
    * cancels it or disconnects; preparedChr is null when nothing is pending.
    */
   private BleService preparedService;
   private BleCharacteristic preparedChr;
   /**
    * Defaults to -70 dBm; the class itself only stores it and hands it back.
    */
   private int rssiThreshold = -70;
   /**
    * Guards unregisterReceiver, which throws for a receiver that is not registered, so release can
    * run more than once.
    */
   private boolean watchingRadio;

   /** Bluetooth switched off waits for the radio; switched on again, the radio starts again. */
   private final BroadcastReceiver radioReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // A missing extra reads as ERROR, which matches neither branch and is ignored.
         int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
         if (state == BluetoothAdapter.STATE_OFF) {
            stopRadio();
            callback.onStateChanged(BleState.BleStateWaitForRadio);
         } else if (state == BluetoothAdapter.STATE_ON) {
            try {
               // Restarts advertising or scanning in the mode set by start; a missing advertiser
               // or scanner is reported as BleStateErrorGeneral.
               startRadio();
            } catch (BleLibException e) {
               callback.onStateChanged(BleState.BleStateErrorGeneral);
            }
         }
      }
   };

   private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
      @Override
      public void onStartFailure(int errorCode) {
         callback.onStateChanged(BleState.BleStateErrorGeneral);
      }
   };

   private final ScanCallback scanCallback = new ScanCallback() {
      @Override
      public void onScanFailed(int errorCode) {
         callback.onStateChanged(BleState.BleStateErrorGeneral);
      }
   };

   private final BluetoothGattServerCallback gattCallback = new BluetoothGattServerCallback() {
      @Override
      public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
         if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A long write the device leaves unexecuted is dropped.
            if (preparedChr != null) {
               preparedChr.clearPending();
               preparedChr = null;
            }
            // Kept so the disconnected device can be read back through getDisconnectedDevice after
            // the state report.
            disconnectedDevice = deviceId(device);
            callback.onStateChanged(BleState.BleStateDisconnected);
         }
      }

      @Override
      public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic ch, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
         // An unknown service gives a null service and so a null characteristic, and the chr test
         // then keeps service.state from being read.
         BleService service = getService(ch.getService().getUuid());
         BleCharacteristic chr = getCharacteristic(service, ch.getUuid());
         // Only an enabled service takes data, and only within the characteristic's capacity.
         boolean taken = chr != null && service.state == ServiceState.ServiceStateEnabled && chr.write(value, offset);
         // The response goes out before the data is committed; a refused write answers
         // GATT_WRITE_NOT_PERMITTED and changes nothing.
         if (responseNeeded) {
            server.sendResponse(device, requestId, taken ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset, value);
         }
         if (taken && preparedWrite) {
            // A long write comes in parts and is committed when the device executes it.
            preparedService = service;
            preparedChr = chr;
         } else if (taken) {
            chr.commit();
            callback.onDataReceived(service, chr, deviceId(device), requestId);
         }
      }

      @Override
      public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
         // Execute commits and reports the whole long write with this request id; cancel clears
         // the parts. Either way the pending state ends and the device gets GATT_SUCCESS.
         if (preparedChr != null && execute) {
            preparedChr.commit();
            callback.onDataReceived(preparedService, preparedChr, deviceId(device), requestId);
         } else if (preparedChr != null) {
            preparedChr.clearPending();
         }
         preparedChr = null;
         server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
      }

      @Override
      public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic ch) {
         BleService service = getService(ch.getService().getUuid());
         BleCharacteristic chr = getCharacteristic(service, ch.getUuid());
         UUID id = deviceId(device);
         // chr is tested first, so a null service is never dereferenced. The callback is asked
         // only for an enabled service, and a false answer refuses the read just as a missing
         // characteristic does.
         if (chr == null || service.state != ServiceState.ServiceStateEnabled || !callback.onReadRequest(service, chr, id, requestId)) {
            server.sendResponse(device, requestId, BluetoothGatt.GATT_READ_NOT_PERMITTED, offset, null);
         } else {
            // Data is sent from the requested offset, so a read in parts continues where the last
            // part stopped; onDataSent follows the response.
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, chr.getDataFrom(offset));
            callback.onDataSent(service, chr, id, requestId);
         }
      }
   };

   BleManager(Context context, BleCallback callback) {
      this.context = context;
      this.callback = callback;
      this.bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
      // On a device without Bluetooth the adapter is null, and start then reports
      // BleStateErrorNotSupported.
      this.adapter = this.bluetoothManager == null ? null : this.bluetoothManager.getAdapter();
   }

   private static UUID deviceId(BluetoothDevice device) {
      // Strips the colons and reads the 12 hex digits as the low 64 bits, with the high bits zero:
      // 00:11:22:AA:BB:CC becomes 00000000-0000-0000-0000-001122aabbcc.
      return new UUID(0L, Long.parseLong(device.getAddress().replace(":", ""), 16));
   }

   private BleService getService(UUID uuid) {
      for (BleService service : this.services) {
         if (service.getUuid().equals(uuid)) {
            return service;
         }
      }
      return null;
   }

   private static BleCharacteristic getCharacteristic(BleService service, UUID uuid) {
      if (service != null) {
         for (BleCharacteristic chr : service.characteristics) {
            if (chr.getUuid().equals(uuid)) {
               return chr;
            }
         }
      }
      return null;
   }

   /**
    * A missing service throws MissingServiceException; a service in another state throws
    * InvalidServiceStateException.
    */
   private BleService getService(UUID uuid, ServiceState state) throws BleLibException {
      BleService service = this.getService(uuid);
      if (service == null) {
         throw new MissingServiceException("No service " + uuid);
      } else if (service.state != state) {
         throw new InvalidServiceStateException("Service " + uuid + " is not in " + state);
      }
      return service;
   }

   /** Reports the mode and BleStateInitDone, or throws after reporting Bluetooth missing or off. */
   public void start(BleLibMode mode) throws BleLibException {
      // The mode is kept even when start throws, so a later startRadio uses it.
      this.mode = mode;
      if (this.adapter == null) {
         this.callback.onStateChanged(BleState.BleStateErrorNotSupported);
         throw new BleLibException("Bluetooth not supported");
      }
      if (!this.adapter.isEnabled()) {
         this.callback.onStateChanged(BleState.BleStateErrorNotActivated);
         throw new BleLibException("Bluetooth not activated");
      }
      // Registered only after both checks pass, so a failed start leaves no receiver to
      // unregister.
      this.context.registerReceiver(this.radioReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
      this.watchingRadio = true;
      this.callback.onModeChanged(mode);
      this.callback.onStateChanged(BleState.BleStateInitDone);
   }

   public void startRadio() throws BleLibException {
      if (this.server == null) {
         // Opened once and reused, so a restart after Bluetooth comes back on finds it open and
         // only restarts the radio.
         this.server = this.bluetoothManager.openGattServer(this.context, this.gattCallback);
         if (this.server == null) {
            // Without a server nothing is advertised or scanned and no exception is thrown; only
            // the error state tells the caller.
            this.callback.onStateChanged(BleState.BleStateErrorGattServerNotFound);
            return;
         }
      }
      // The UUID set by setBaseUuid is both what a slave advertises and what a master filters its
      // scan on.
      ParcelUuid base = new ParcelUuid(this.baseUuid);
      if (this.mode == BleLibMode.BleLibModeSlave) {
         BluetoothLeAdvertiser advertiser = this.adapter.getBluetoothLeAdvertiser();
         if (advertiser == null) {
            throw new BleLibException("No advertiser");
         }
         // Connectable, so a master that finds the advertisement can reach the GATT server; mode
         // and power come from the current BleSettings.
         AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder().setAdvertiseMode(this.settings.advertiseMode).setTxPowerLevel(this.settings.txPowerLevel).setConnectable(true).build();
         advertiser.startAdvertising(advertiseSettings, new AdvertiseData.Builder().addServiceUuid(base).build(), this.advertiseCallback);
         this.callback.onStateChanged(BleState.BleStateAdvertising);
      } else {
         BluetoothLeScanner scanner = this.adapter.getBluetoothLeScanner();
         if (scanner == null) {
            throw new BleLibException("No scanner");
         }
         ScanFilter filter = new ScanFilter.Builder().setServiceUuid(base).build();
         scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().setScanMode(this.settings.scanMode).build(), this.scanCallback);
         this.callback.onStateChanged(BleState.BleStateScanning);
      }
   }

   private void stopRadio() {
      // Both are stopped whatever the mode, and the null checks cover a missing adapter or a radio
      // that offers neither.
      BluetoothLeAdvertiser advertiser = this.adapter == null ? null : this.adapter.getBluetoothLeAdvertiser();
      BluetoothLeScanner scanner = this.adapter == null ? null : this.adapter.getBluetoothLeScanner();
      if (advertiser != null) {
         advertiser.stopAdvertising(this.advertiseCallback);
      }
      if (scanner != null) {
         scanner.stopScan(this.scanCallback);
      }
   }

   /**
    * Stops the radio but keeps the server and services, so startRadio can resume later.
    */
   public void stop() {
      this.stopRadio();
      this.callback.onStateChanged(BleState.BleStateDisabled);
   }

   public void release() {
      if (this.watchingRadio) {
         this.context.unregisterReceiver(this.radioReceiver);
         this.watchingRadio = false;
      }
      // The receiver goes first, so a radio change can no longer restart what is being taken down.
      // The server is then closed and nulled, so a later startRadio opens a fresh one, and the
      // list is cleared so it names no services of the closed server.
      this.stop();
      if (this.server != null) {
         this.server.close();
         this.server = null;
      }
      this.services.clear();
   }

   public void addService(UUID uuid, List<BleCharacteristic> characteristics, UUID baseUuid) throws DuplicateServiceException, ServiceAddException {
      // Duplicates are judged by service UUID only.
      if (this.getService(uuid) != null) {
         throw new DuplicateServiceException("Service " + uuid + " exists");
      }
      BluetoothGattService gattService = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
      for (BleCharacteristic chr : characteristics) {
         gattService.addCharacteristic(chr.getCharacteristic());
      }
      // Also fails when startRadio has not opened a server yet; the service is recorded only after
      // the server takes it, so a failure leaves the list unchanged.
      if (this.server == null || !this.server.addService(gattService)) {
         throw new ServiceAddException("GATT server did not take service " + uuid);
      }
      this.services.add(new BleService(uuid, baseUuid, characteristics, gattService));
   }

   public void removeService(UUID uuid) throws BleLibException {
      // Only a disabled service can be removed; an enabled one throws
      // InvalidServiceStateException.
      BleService service = this.getService(uuid, ServiceState.ServiceStateDisabled);
      this.server.removeService(service.gattService);
      this.services.remove(service);
   }

   public boolean activateService(UUID uuid) throws BleLibException {
      // Activating an already enabled service throws, so a double activation is refused instead of
      // reported twice; the result is true whenever nothing is thrown.
      BleService service = this.getService(uuid, ServiceState.ServiceStateDisabled);
      service.state = ServiceState.ServiceStateEnabled;
      this.callback.onServiceActivated(service);
      return true;
   }

   public boolean deactivateService(UUID uuid) throws BleLibException {
      BleService service = this.getService(uuid, ServiceState.ServiceStateEnabled);
      service.state = ServiceState.ServiceStateDisabled;
      this.callback.onServiceDeactivated(service);
      return true;
   }

   /** Writes and commits the data; false when there is no such service or characteristic, or it does not fit. */
   public boolean setCharacteristicData(UUID serviceUuid, UUID chrUuid, byte[] data, int offset) {
      // The service's state is not checked, so data can be loaded into a disabled service before
      // it is activated.
      BleCharacteristic chr = getCharacteristic(this.getService(serviceUuid), chrUuid);
      if (chr == null || !chr.write(data, offset)) {
         return false;
      }
      // Committed at once, unlike a remote prepared write, so the next read sees it.
      chr.commit();
      return true;
   }

   public List<BleService> getServices() {
      // The live list, not a copy: changes made through it change the manager's services.
      return this.services;
   }

   public void setBaseUuid(UUID baseUuid) {
      this.baseUuid = baseUuid;
   }

   public UUID getDisconnectedDevice() {
      return this.disconnectedDevice;
   }

   public BleLibMode getMode() {
      return this.mode;
   }

   public boolean isEnabled() {
      return this.adapter != null && this.adapter.isEnabled();
   }

   public BleSettings getSettings() {
      return this.settings;
   }

   public void setSettings(BleSettings settings) {
      this.settings = settings;
   }

   public int getRssiThreshold() {
      return this.rssiThreshold;
   }

   public void setRssiThreshold(int rssi) {
      this.rssiThreshold = rssi;
   }
}
