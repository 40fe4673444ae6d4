// Stand-in for the mobile SDK's API (a metadata value of a file).
package com.telmerex.mobile.sdk.api.types;

public class TelmerexNeonFileMetaValue {
   private final String value;

   public TelmerexNeonFileMetaValue(String value) {
      this.value = value;
   }

   public String getStringValue() {
      return value;
   }
}
