// Stand-in for the mobile SDK's API (the manager an app drives). It talks to the StandInBackend at
// the URL it was started with and to a StandInLock in range, and answers through the listeners.
package com.telmerex.mobile.sdk.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telmerex.mobile.sdk.api.exception.TelmerexMobileSdkException;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkRegistrationEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkSynchronizeEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexNeonFileEventListenerV2;
import com.telmerex.mobile.sdk.api.listener.TelmerexReaderEventListenerV2;
import com.telmerex.mobile.sdk.api.types.LcConfirmationMethod;
import com.telmerex.mobile.sdk.api.types.LcMessageMode;
import com.telmerex.mobile.sdk.api.types.RfInterface;
import com.telmerex.mobile.sdk.api.types.RfInterfaceState;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkErrorReason;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkErrorReason.ReasonType;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkFileAddressingMode;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkPushType;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus.Error;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileDefaultMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class TelmerexMobileSdkManager {
   static final TelmerexMobileSdkStatus OK = new TelmerexMobileSdkStatus(Error.OK, null);

   private final Context context;
   private final Set<TelmerexMobileSdkSynchronizeEventListener> syncListeners = new LinkedHashSet<>();
   private final Set<TelmerexMobileSdkRegistrationEventListener> registrationListeners = new LinkedHashSet<>();
   private final Set<TelmerexReaderEventListenerV2> readerListeners = new LinkedHashSet<>();
   private final Set<TelmerexNeonFileEventListenerV2> fileListeners = new LinkedHashSet<>();
   private final Set<TelmerexMobileSdkEventListener> sdkListeners = new LinkedHashSet<>();
   private final List<TelmerexNeonFile> files = new ArrayList<>();
   private final Set<TelmerexNeonFile> activeFiles = new HashSet<>();
   private boolean started;
   private long appId;
   private String user;
   private String password;
   private String serverUrl;
   private String deviceId;
   private boolean registered;
   private boolean bleActive;
   private TelmerexMobileSdkFileAddressingMode addressingMode = TelmerexMobileSdkFileAddressingMode.FILE_ID;
   private final Set<TelmerexNeonFile> defaultFiles = new LinkedHashSet<>();
   /** The lock reading a default file, and that file, while it reads. */
   private StandInLock lock;
   private TelmerexNeonFile readFile;

   TelmerexMobileSdkManager(Context context) {
      this.context = context;
   }

   static TelmerexMobileSdkStatus failed(Error error, ReasonType type, int code) {
      return new TelmerexMobileSdkStatus(error, new TelmerexMobileSdkErrorReason(type, code));
   }

   public boolean isStarted() {
      return started;
   }

   /** Logs in to the backend at serverUrl; throws if none there accepts the app. */
   public void start(long appId, String user, String password, String serverUrl) throws TelmerexMobileSdkException {
      StandInBackend backend = StandInBackend.at(serverUrl);
      if (backend == null || !backend.accepts(appId, user, password)) {
         throw new TelmerexMobileSdkException("No backend at " + serverUrl + " accepts app " + appId + " and user " + user);
      }
      this.appId = appId;
      this.user = user;
      this.password = password;
      this.serverUrl = serverUrl;
      started = true;
   }

   private TelmerexMobileSdkStatus request(Function<StandInBackend, TelmerexMobileSdkStatus> call) {
      if (!started) {
         return failed(Error.NOT_STARTED, ReasonType.SDK_ERROR, 1);
      }
      StandInBackend backend = StandInBackend.at(serverUrl);
      if (backend == null) {
         return failed(Error.NOT_REACHABLE, ReasonType.HTTP_ERROR, 404);
      }
      if (!backend.accepts(appId, user, password)) {
         return failed(Error.NOT_AUTHORIZED, ReasonType.HTTP_ERROR, 401);
      }
      return call.apply(backend);
   }

   public boolean isRegisteredToBackend() {
      return registered;
   }

   public void initiateRegistration(String deviceId, LcConfirmationMethod confirmationMethod, String pushToken,
         TelmerexMobileSdkPushType pushType) {
      this.deviceId = deviceId;
      TelmerexMobileSdkStatus status = request(backend -> backend.initiate(deviceId));
      registrationListeners.forEach(l -> l.backendRegistrationStartDoneEvent(status));
   }

   public void register(String token) {
      TelmerexMobileSdkStatus status = request(backend -> backend.register(deviceId, token));
      registered |= status.isSuccess();
      registrationListeners.forEach(l -> l.backendRegistrationFinishedDoneEvent(status));
   }

   public void unregister() {
      TelmerexMobileSdkStatus status = request(backend -> backend.unregister(deviceId));
      if (status.isSuccess()) {
         registered = false;
         files.clear();
         activeFiles.clear();
      }
      registrationListeners.forEach(l -> l.backendUnregisterDoneEvent(status));
   }

   /** Takes the files the backend deploys to this device. */
   public void synchronizeWithBackend() {
      syncListeners.forEach(TelmerexMobileSdkSynchronizeEventListener::backendSynchronizeStartEvent);
      List<TelmerexNeonFile> deployed = new ArrayList<>();
      TelmerexMobileSdkStatus status = request(backend -> {
         List<TelmerexNeonFile> of = backend.filesOf(deviceId);
         if (of == null) {
            return StandInBackend.refused(Error.NOT_REGISTERED, 409);
         }
         deployed.addAll(of);
         return OK;
      });
      for (TelmerexNeonFile file : deployed) {
         if (!files.contains(file)) {
            files.add(file);
            fileListeners.forEach(l -> l.backendFileChangedEvent(file));
         }
      }
      syncListeners.forEach(l -> l.backendSynchronizeDoneEvent(status));
   }

   public List<TelmerexNeonFile> getAllFiles() throws TelmerexMobileSdkException {
      if (!started) {
         throw new TelmerexMobileSdkException("SDK not started");
      }
      return new ArrayList<>(files);
   }

   public void activateFile(TelmerexNeonFile file) throws TelmerexMobileSdkException {
      if (!files.contains(file)) {
         throw new TelmerexMobileSdkException("File is not deployed");
      }
      activeFiles.add(file);
   }

   public void deactivateFile(TelmerexNeonFile file) throws TelmerexMobileSdkException {
      activeFiles.remove(file);
   }

   /** A reader addressing the LC project reads one of the default files. */
   public void setDefault(TelmerexNeonFile file, TelmerexNeonFileDefaultMode mode, boolean isDefault)
         throws TelmerexMobileSdkException {
      if (isDefault) {
         defaultFiles.add(file);
      } else {
         defaultFiles.remove(file);
      }
   }

   public void setLcProjectAddressingMode(boolean on) {
      addressingMode = on ? TelmerexMobileSdkFileAddressingMode.LC_PROJECT : TelmerexMobileSdkFileAddressingMode.FILE_ID;
   }

   public boolean isRfInterfaceSupported(RfInterface rfInterface) throws TelmerexMobileSdkException {
      return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
   }

   public boolean isRfInterfaceActive(RfInterface rfInterface) {
      return bleActive;
   }

   public void activateRfInterface(RfInterface rfInterface) throws TelmerexMobileSdkException {
      if (!isRfInterfaceSupported(rfInterface)) {
         throw new TelmerexMobileSdkException(rfInterface + " is not supported");
      }
      bleActive = true;
      sdkListeners.forEach(l -> l.sdkRfInterfaceChangeEvent(rfInterface, RfInterfaceState.ACTIVE));
   }

   /**
    * A lock in range connects over BLE and, in LC project addressing, reads the active default file
    * that it opens, or else the first active default file.
    */
   void readerInRange(StandInLock reader) {
      if (!bleActive) {
         return;
      }
      sdkListeners.forEach(l -> l.sdkActivatedEvent(reader.id, addressingMode, RfInterface.BLE));
      readerListeners.forEach(l -> l.readerConnectEvent(reader.id, addressingMode, 0, RfInterface.BLE));
      List<TelmerexNeonFile> readable = new ArrayList<>(defaultFiles);
      readable.retainAll(activeFiles);
      if (addressingMode == TelmerexMobileSdkFileAddressingMode.LC_PROJECT && !readable.isEmpty()) {
         lock = reader;
         readFile = readable.stream().filter(reader::opens).findFirst().orElse(readable.get(0));
         readerListeners.forEach(l -> l.readerReadFileEvent(readFile, RfInterface.BLE));
         lock = null;
      }
      sdkListeners.forEach(l -> l.sdkDeactivatedEvent(reader.id, addressingMode, RfInterface.BLE));
   }

   /** Sends an LC message to the lock that has just read a default file; its answer comes as readerLcMessageEvent. */
   public void sendLcMessage(byte[] message, LcMessageMode mode, RfInterface rfInterface) throws TelmerexMobileSdkException {
      if (lock == null) {
         throw new TelmerexMobileSdkException("No reader has read a file");
      }
      byte[] answer = lock.answer(readFile, message);
      readerListeners.forEach(l -> l.readerLcMessageEvent(answer, mode, rfInterface));
   }

   public void registerForSynchronizeEvents(TelmerexMobileSdkSynchronizeEventListener listener) throws TelmerexMobileSdkException {
      syncListeners.add(listener);
   }

   public void registerForRegistrationEvents(TelmerexMobileSdkRegistrationEventListener listener) throws TelmerexMobileSdkException {
      registrationListeners.add(listener);
   }

   public void registerForReaderEvents(TelmerexReaderEventListenerV2 listener) throws TelmerexMobileSdkException {
      readerListeners.add(listener);
   }

   public void registerForFileEvents(TelmerexNeonFileEventListenerV2 listener) throws TelmerexMobileSdkException {
      fileListeners.add(listener);
   }

   public void registerForSdkEvents(TelmerexMobileSdkEventListener listener) throws TelmerexMobileSdkException {
      sdkListeners.add(listener);
   }

   public void unregisterAnyEvents(Object listener) {
      syncListeners.remove(listener);
      registrationListeners.remove(listener);
      readerListeners.remove(listener);
      fileListeners.remove(listener);
      sdkListeners.remove(listener);
   }
}
