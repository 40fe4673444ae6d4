/*
 * Value key of app id and file id, read from the JSON fields appId and fileId and used as a
 * HashMap and HashSet key.
 */
package com.telmerex.mobile.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileName {
   private final int appId;
   private final int fileId;

   public FileName(int appId, int fileId) {
      this.appId = appId;
      this.fileId = fileId;
   }

   public static FileName fromJson(JSONObject json) throws JSONException {
      return new FileName(json.getInt("appId"), json.getInt("fileId"));
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof FileName && ((FileName) o).appId == appId && ((FileName) o).fileId == fileId;
   }

   @Override
   public int hashCode() {
      // App 2, file 5 hashes to 67; equal names always hash equal.
      return appId * 31 + fileId;
   }
}
