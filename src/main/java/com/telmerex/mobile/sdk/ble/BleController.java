/*
 * Bridges a BleManager and the SDK's LibEventListener. Outgoing calls turn a service id plus
 * IdMode into a service UUID and are forwarded to the manager. Incoming BleCallback events turn
 * that UUID back into id and mode for the listener. init must succeed before the add, set,
 * activate, remove and deactivate calls reach the manager; until then they return false. The third
 * UUID group depends on the current role (libMode) and the id mode. onModeChanged rebuilds the
 * base UUIDs and every registered service UUID once the manager reports the requested role.
 */
package com.telmerex.mobile.sdk.ble;

import android.content.Context;
import android.os.Build;

import com.telmerex.mobile.sdk.blecore.BleLibException;
import com.telmerex.mobile.sdk.blecore.Conversions;
import com.telmerex.mobile.sdk.blecore.DuplicateServiceException;
import com.telmerex.mobile.sdk.blecore.InvalidServiceStateException;
import com.telmerex.mobile.sdk.blecore.MissingServiceException;
import com.telmerex.mobile.sdk.blecore.ServiceAddException;
import com.telmerex.mobile.sdk.lib.IdMode;
import com.telmerex.mobile.sdk.lib.LibEventListener;
import com.telmerex.mobile.sdk.lib.LibSource;
import com.telmerex.mobile.sdk.lib.LibState;

import java.util.ArrayList;
import java.util.UUID;

public final class BleController implements BleCallback {
   private static final LibSource SOURCE;
   private final Context context;
   private boolean initialized;
   private BleManager manager;
   private BleLibMode requestedMode;
   private BleLibMode libMode;
   private final UUID writeCharacteristicUuid;
   private final UUID readCharacteristicUuid;
   private String uuidGroup2;
   private String masterPrefix;
   private String slavePrefix;
   private String projectSuffix;
   private String appSuffix;
   private String uuidGroup3;
   private String uuidGroup4;
   private String uuidGroup5;
   private boolean enabled;
   private UUID projectBaseUuid;
   private UUID appBaseUuid;
   private LibEventListener listener;

   public BleController(Context context) {
      this.initialized = false;
      this.uuidGroup2 = "0001";
      this.masterPrefix = "11";
      this.slavePrefix = "10";
      this.projectSuffix = "00";
      this.appSuffix = "10";
      // This starting value is overwritten by each buildServiceUuid call before any UUID uses it.
      this.uuidGroup3 = this.slavePrefix + this.projectSuffix;
      this.uuidGroup4 = "8000";
      this.uuidGroup5 = "E83935499F35";
      this.enabled = false;
      this.listener = null;
      this.context = context;
      // The role starts as master, so init builds the first base UUIDs with the master prefix
      // whatever mode was requested. onModeChanged replaces them later.
      this.libMode = BleLibMode.BleLibModeMaster;
      this.writeCharacteristicUuid = UUID.fromString("6B489E0E-97DE-4D4D-9C06-2505E7BC66BF");
      this.readCharacteristicUuid = UUID.fromString("B0F8EDAA-60EB-4EE8-A543-E235A0B6CC52");
   }

   // The service id is stored in the upper 32 bits of the service UUID.
   private long extractId(UUID uuid) {
      // The unsigned shift keeps the top 32 bits, which form the first group of the UUID string. A
      // UUID starting "0000002A-" gives 42.
      return uuid.getMostSignificantBits() >>> 32;
   }

   // Builds the service UUID from the id, the current BLE role and the id mode.
   private UUID buildServiceUuid(long serviceId, IdMode mode) throws BleException {
      // Writes the shared field uuidGroup3 as scratch space on every call. Master with
      // MobileAppIdMode gives "11" + "10" = "1110", and slave with ProjectIdMode gives "1000". The
      // catch wraps every failure, including the "Wrong Mode" ones, in a new BleException.
      try {
         String serviceCode = Conversions.toHexString(Conversions.toBytes(serviceId));
         if (this.libMode == BleLibMode.BleLibModeMaster) {
            this.uuidGroup3 = this.masterPrefix;
         } else {
            if (this.libMode != BleLibMode.BleLibModeSlave) {
               throw new BleException("Wrong Mode");
            }

            this.uuidGroup3 = this.slavePrefix;
         }
         switch (mode) {
            case MobileAppIdMode:
               this.uuidGroup3 = this.uuidGroup3 + this.appSuffix;
               break;
            case ProjectIdMode:
               this.uuidGroup3 = this.uuidGroup3 + this.projectSuffix;
               break;
            default:
               throw new BleException("Wrong Mode");
         }
         
         return UUID.fromString(serviceCode + "-" + this.uuidGroup2 + "-" + this.uuidGroup3 + "-" + this.uuidGroup4 + "-" + this.uuidGroup5);
      } catch (Exception e) {
         throw new BleException(e);
      }
   }

   // Bits 4..7 of the service UUID tell the id mode.
   private IdMode extractMode(UUID uuid) {
      // The mask picks the second-to-last hex digit of the third group. "1110" and "1010" give 1,
      // which means MobileAppIdMode. "1100" and "1000" give 0, and any other value also maps to
      // ProjectIdMode.
      return (uuid.getMostSignificantBits() >> 4 & 15L) == 1L ? IdMode.MobileAppIdMode : IdMode.ProjectIdMode;
   }

   private void notifyState(LibState state) {
      // A listener exception is swallowed, so state reports from the callbacks below can never
      // break the manager's event flow.
      try {
         if (this.listener != null) {
            this.listener.onLibStateChanged(SOURCE, state);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Unchecked exceptions pass through unchanged, while checked ones are wrapped in BleException.
    */
   public BleSettings getSettings() throws BleException {
      try {
         return this.manager.getSettings();
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         throw new BleException(e);
      }
   }

   public boolean setListener(LibEventListener listener) {
      // A null listener is refused and the previous listener is kept.
      if (null == listener) {
         return false;
      } else {
         this.listener = listener;
         return true;
      }
   }

   public boolean setSettings(BleSettings info) {
      // Returns false both before init has created a manager and when the manager rejects the
      // settings by throwing.
      if (null != this.manager) {
         try {
            this.manager.setSettings(info);
            return true;
         } catch (Exception e) {
            return false;
         }
      } else {
         return false;
      }
   }

   public synchronized boolean addService(long serviceId, IdMode mode) throws BleException {
      try {
         // The UUID is built before the initialized check, so an unsupported mode throws even when
         // nothing would be added.
         UUID uuid = this.buildServiceUuid(serviceId, mode);
         if (this.initialized) {
            // Each service gets a 250-byte write-only characteristic for incoming data and a
            // read-only one that setData fills for peers to read.
            BleCharacteristic writeChr = new BleCharacteristic(250, this.writeCharacteristicUuid, uuid, BleAccess.BleAccessWriteOnly);
            BleCharacteristic readChr = new BleCharacteristic(250, this.readCharacteristicUuid, uuid, BleAccess.BleAccessReadOnly);
            ArrayList<BleCharacteristic> chrList = new ArrayList<>(2);
            chrList.add(writeChr);
            chrList.add(readChr);
            // App-id services are tied to the app base UUID. Every other mode uses the project
            // base UUID.
            switch (mode) {
               case MobileAppIdMode:
                  this.manager.addService(uuid, chrList, this.appBaseUuid);
                  break;
               case ProjectIdMode:
               default:
                  this.manager.addService(uuid, chrList, this.projectBaseUuid);
            }
         }
      } catch (DuplicateServiceException e) {
         throw new ServiceExistsException("Service already exists", e);
      } catch (BleLibException e) {
         throw new BleException("Failed to add service", e);
      } catch (ServiceAddException e) {
         throw new BleException("Failed to add service", e);
      }
      // false here means init had not succeeded, so no service was registered.
      return this.initialized;
   }

   public boolean setData(long serviceId, IdMode mode, byte[] data, int offset) throws BleException {
      UUID uuid = this.buildServiceUuid(serviceId, mode);
      boolean result = false;
      try {
         if (this.initialized) {
            // Data always goes into the read characteristic of the service, and the manager's
            // result is passed through unchanged.
            result = this.manager.setCharacteristicData(uuid, this.readCharacteristicUuid, data, offset);
         }
         return result;
      } catch (Exception e) {
         throw new BleException("Failed to set Data", e);
      }
   }

   public synchronized boolean activateService(long serviceId, IdMode mode) throws BleException, BleOperationException {
      UUID uuid = this.buildServiceUuid(serviceId, mode);
      try {
         if (!this.initialized) {
            return false;
         } else {
            return this.manager.activateService(uuid);
         }
      } catch (MissingServiceException e) {
         throw new ServiceNotFoundException("Service not found", e);
      } catch (InvalidServiceStateException e) {
         throw new ServiceStateException("Service has wrong state", e);
      } catch (BleLibException e) {
         throw new BleException("Error", e);
      }
   }

   public synchronized boolean removeService(long serviceId, IdMode mode) throws BleException {
      try {
         if (this.initialized) {
            // Unlike addService and setData, the UUID is only built once initialized is true, so
            // an uninitialised call can't throw.
            UUID uuid = this.buildServiceUuid(serviceId, mode);
            this.manager.removeService(uuid);
         }
      } catch (MissingServiceException e) {
         throw new ServiceNotFoundException("Service not found", e);
      } catch (InvalidServiceStateException e) {
         throw new ServiceStateException("Service has wrong state", e);
      } catch (BleLibException e) {
         throw new BleException("Error", e);
      }
      return this.initialized;
   }

   public synchronized boolean deactivateService(long serviceId, IdMode mode) throws BleException {
      try {
         if (!this.initialized) {
            return false;
         } else {
            UUID uuid = this.buildServiceUuid(serviceId, mode);
            // The manager's answer is returned as is. Its missing-service and wrong-state failures
            // map to the same SDK exceptions that activateService uses.
            return this.manager.deactivateService(uuid);
         }
      } catch (MissingServiceException e) {
         throw new ServiceNotFoundException("Service not found", e);
      } catch (InvalidServiceStateException e) {
         throw new ServiceStateException("Service has wrong state", e);
      } catch (BleLibException e) {
         throw new BleException("Error", e);
      }
   }

   public synchronized void stop() {
      // Stop keeps the manager and the initialized flag, so service calls still reach the manager
      // afterwards.
      if (this.manager != null) {
         this.manager.stop();
      }
   }

   public boolean init(BleLibMode mode) throws BleException {
      this.requestedMode = mode;
      // BLE peripheral APIs need API level 18. On older devices no manager is created and init
      // reports false.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
         this.initialized = false;
      } else {
         try {
            this.projectBaseUuid = this.buildServiceUuid(0L, IdMode.ProjectIdMode);
            this.appBaseUuid = this.buildServiceUuid(0L, IdMode.MobileAppIdMode);
            // Order matters: the manager needs the base UUID before start, and initialized turns
            // true only after start returns. A BleLibException gives false, while a BleException
            // from building a UUID reaches the caller.
            this.manager = new BleManager(this.context, this);
            this.manager.setBaseUuid(this.projectBaseUuid);
            this.manager.start(this.requestedMode);
            this.initialized = true;
         } catch (BleLibException e) {
            this.initialized = false;
         }
      }
      return this.initialized;
   }

   public void release() throws BleException {
      try {
         // Before init, or after an earlier release, manager is null, and the resulting exception
         // comes back as a BleException.
         this.manager.release();
         this.manager = null;
         this.initialized = false;
      } catch (Exception e) {
         throw new BleException("Error during Ble Lib release", e);
      }
   }

   public BleLibMode getMode() {
      // Without a manager this reports slave, even though libMode starts as master.
      return this.manager == null ? BleLibMode.BleLibModeSlave : this.manager.getMode();
   }

   public boolean isEnabled() {
      if (this.manager == null) {
         return false;
      } else {
         return this.manager.isEnabled() && this.initialized;
      }
   }

   public void setRssiThreshold(int rssi) throws BleException {
      // The threshold must fit a signed byte (-128..127). A value in range is dropped without
      // notice when there is no manager yet.
      if (rssi > 127 || rssi < -128) {
         throw new BleException("RSSI value out of range");
      } else {
         if (null != this.manager) {
            this.manager.setRssiThreshold(rssi);
         }

      }
   }

   public int getRssiThreshold() {
      // -70 is the value reported while no manager exists.
      return this.manager == null ? -70 : this.manager.getRssiThreshold();
   }

   @Override
   public void onDataSent(BleService service, BleCharacteristic chr, UUID device, int operation) {
      if (null != this.listener) {
         // Id and mode are decoded from the service UUID, and getData hands the listener a copy of
         // the committed bytes.
         this.listener.onDataSent(SOURCE, this.extractId(service.getUuid()), this.extractMode(service.getUuid()), chr.getData(), device);
      }
   }

   @Override
   public void onDataReceived(BleService service, BleCharacteristic chr, UUID device, int operation) {
      if (null != this.listener) {
         this.listener.onDataReceived(SOURCE, this.extractId(service.getUuid()), this.extractMode(service.getUuid()), chr.getData(), device);
      }
   }

   @Override
   public void onServiceActivated(final BleService service) {
      if (null != this.listener) {
         this.listener.onServiceActivated(SOURCE, this.extractId(service.getUuid()), this.extractMode(service.getUuid()));
      }
   }

   @Override
   public void onServiceDeactivated(final BleService service) {
      if (null != this.listener) {
         this.listener.onServiceDeactivated(SOURCE, this.extractId(service.getUuid()), this.extractMode(service.getUuid()));
      }
   }

   @Override
   public boolean onReadRequest(final BleService service, final BleCharacteristic chr, final UUID device, final int op) {
      // With no listener every read request is refused.
      return this.listener != null && this.listener.onReadRequest(SOURCE, this.extractId(service.getUuid()), this.extractMode(service.getUuid()), device);
   }

   @Override
   public void onModeChanged(BleLibMode newMode) {
      // Mode changes that don't match the role requested in init are ignored, so libMode changes
      // only here.
      if (newMode == this.requestedMode) {
         this.libMode = newMode;

         try {

            // The base UUIDs are rebuilt first, because buildServiceUuid now uses the prefix of
            // the new role.
            this.projectBaseUuid = this.buildServiceUuid(0L, IdMode.ProjectIdMode);
            this.appBaseUuid = this.buildServiceUuid(0L, IdMode.MobileAppIdMode);
            this.manager.setBaseUuid(this.projectBaseUuid);

            // Services are rebuilt with the UUID that matches the new role.
            for (BleService curService : this.manager.getServices()) {
               long serviceId = this.extractId(curService.getUuid());
               IdMode curMode = this.extractMode(curService.getUuid());
               // Enabled services are deactivated before their UUID changes. They are not
               // reactivated here.
               if (curService.getState() == ServiceState.ServiceStateEnabled) {
                  this.manager.deactivateService(curService.getUuid());
               }
               curService.setUuid(this.buildServiceUuid(serviceId, curMode));

               switch (curMode) {
                  case MobileAppIdMode:
                     curService.setBaseUuid(this.appBaseUuid);
                     break;
                  case ProjectIdMode:
                  default:
                     curService.setBaseUuid(this.projectBaseUuid);
               }
            }
         } catch (BleException | BleLibException e) {
            this.notifyState(LibState.LibStateErrorGeneral);
         }
      }
   }

   @Override
   public void onStateChanged(BleState state) {
      switch (state) {
         case BleStateReset:
            break;
         case BleStateBleAdapterReady:
            break;
         case BleStateIdle:
            break;
         case BleStateScanning:
         case BleStateAdvertising: {
            // The enabled flag makes sure repeated scanning or advertising states report
            // LibStateEnabled only once per enabled period.
            if (!this.enabled) {
               this.notifyState(LibState.LibStateEnabled);
               this.enabled = true;
            }
            break;
         }
         case BleStateConnecting:
            break;
         case BleStateConnected:
            break;
         case BleStateDisconnecting:
            break;
         case BleStateDisconnected: {
            if (this.listener != null) {
               this.listener.onDisconnected(SOURCE, this.manager.getDisconnectedDevice());
            }
            break;
         }
         case BleStateInitDone: {
            // Init done is reported before the radio starts. A start failure follows as a general
            // error.
            this.notifyState(LibState.LibStateInitDone);
            try {
               this.manager.startRadio();
            } catch (BleLibException e) {
               this.notifyState(LibState.LibStateErrorGeneral);
            }
            break;
         }
         case BleStateErrorNotActivated:
            this.notifyState(LibState.LibStateErrorNotActivated);
            break;
         case BleStateErrorNotSupported:
            this.notifyState(LibState.LibStateErrorNotSupported);
            break;
         case BleStateErrorGattServerNotFound:
         case BleStateErrorGeneral:
            this.notifyState(LibState.LibStateErrorGeneral);
            break;
         case BleStateWaitForRadio:
            // Both waiting for the radio and disabled report LibStateDisabled, and only when the
            // library was enabled, so it is sent once per transition.
            if (this.enabled) {
               this.notifyState(LibState.LibStateDisabled);
               this.enabled = false;
            }
            break;
         case BleStateDisabled: {
            if (this.enabled) {
               this.notifyState(LibState.LibStateDisabled);
               this.enabled = false;
            }
            break;
         }
         default:
            // Any state not listed is treated as a general error.
            this.notifyState(LibState.LibStateErrorGeneral);
            break;
      }

   }

   static {
      LibraryLoader.load();
      // SOURCE tags every listener event as coming from BLE.
      SOURCE = LibSource.LibSourceBle;
   }
}
