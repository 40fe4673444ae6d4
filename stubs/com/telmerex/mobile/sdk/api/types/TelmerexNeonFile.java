// Stand-in for the mobile SDK's API (a file deployed to this device: its id and metadata).
package com.telmerex.mobile.sdk.api.types;

import java.util.Map;

public class TelmerexNeonFile {
   /** The stand-in holds only files the backend has deployed. */
   public enum State {
      DEPLOYED;

      @Override
      public String toString() {
         return name().toLowerCase();
      }
   }

   private final byte[] fileId;
   private final Map<String, TelmerexNeonFileMetaValue> metaData;

   public TelmerexNeonFile(byte[] fileId, Map<String, TelmerexNeonFileMetaValue> metaData) {
      this.fileId = fileId;
      this.metaData = metaData;
   }

   public State getFileState() {
      return State.DEPLOYED;
   }

   public byte[] getFileId() {
      return fileId;
   }

   public Map<String, TelmerexNeonFileMetaValue> getMetaData() {
      return metaData;
   }
}
