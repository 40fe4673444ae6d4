// Stand-in for the SDK's backend server: an in-process server at a URL, no network. Only a test's
// or the example's own calls set up the app it accepts, the devices it enrols and the files it deploys.
package com.telmerex.mobile.sdk.api;

import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkErrorReason.ReasonType;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus.Error;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileMetaValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInBackend {
   private static final Map<String, StandInBackend> SERVERS = new HashMap<>();

   private final long appId;
   private final String user;
   private final String password;
   private final Map<String, String> tokens = new HashMap<>();
   private final Set<String> initiated = new HashSet<>();
   private final Set<String> registered = new HashSet<>();
   private final Map<String, List<TelmerexNeonFile>> files = new HashMap<>();

   /** Serves at url, in place of any server there, the app with these credentials. */
   public StandInBackend(String url, long appId, String user, String password) {
      this.appId = appId;
      this.user = user;
      this.password = password;
      SERVERS.put(url, this);
   }

   /** Enrols a device id (as the SDK sends it) with the token that completes its registration. */
   public void enrol(String deviceId, String token) {
      tokens.put(deviceId, token);
   }

   /** Deploys a file to a device; metaData is name to value, e.g. RoomNumber. */
   public void deploy(String deviceId, byte[] fileId, Map<String, String> metaData) {
      Map<String, TelmerexNeonFileMetaValue> values = new LinkedHashMap<>();
      metaData.forEach((name, value) -> values.put(name, new TelmerexNeonFileMetaValue(value)));
      files.computeIfAbsent(deviceId, id -> new ArrayList<>()).add(new TelmerexNeonFile(fileId, values));
   }

   static StandInBackend at(String url) {
      return SERVERS.get(url);
   }

   boolean accepts(long appId, String user, String password) {
      return this.appId == appId && this.user.equals(user) && this.password.equals(password);
   }

   TelmerexMobileSdkStatus initiate(String deviceId) {
      if (!tokens.containsKey(deviceId)) {
         return refused(Error.UNKNOWN_DEVICE, 404);
      }
      initiated.add(deviceId);
      return TelmerexMobileSdkManager.OK;
   }

   TelmerexMobileSdkStatus register(String deviceId, String token) {
      if (!initiated.contains(deviceId) || !tokens.get(deviceId).equals(token)) {
         return refused(Error.WRONG_TOKEN, 403);
      }
      registered.add(deviceId);
      return TelmerexMobileSdkManager.OK;
   }

   TelmerexMobileSdkStatus unregister(String deviceId) {
      initiated.remove(deviceId);
      return registered.remove(deviceId) ? TelmerexMobileSdkManager.OK : refused(Error.NOT_REGISTERED, 409);
   }

   /** The files deployed to a registered device, or null for another device. */
   List<TelmerexNeonFile> filesOf(String deviceId) {
      return registered.contains(deviceId) ? files.getOrDefault(deviceId, List.of()) : null;
   }

   static TelmerexMobileSdkStatus refused(Error error, int code) {
      return TelmerexMobileSdkManager.failed(error, ReasonType.BACKEND_ERROR, code);
   }
}
