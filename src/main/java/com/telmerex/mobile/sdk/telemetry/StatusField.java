/*
 * Lists status fields, each tied to a fixed key string that both getLabel and toString return.
 */
package com.telmerex.mobile.sdk.telemetry;

public enum StatusField {
   RSSI("rssi"),
   POWER_LEVEL("powerlevel"),
   BLE_ROLE("bleRole"),
   DEVICE_ID("deviceId"),
   SDK_VERSION("sdkVersion");

   private String key;

   private StatusField(String key) {
      this.key = key;
   }

   public String getLabel() {
      return this.key;
   }

   @Override
   public String toString() {
      return this.getLabel();
   }
}
