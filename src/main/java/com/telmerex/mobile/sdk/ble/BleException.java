/*
 * Checked exception carrying a message, a cause, or both; callers must catch or declare it.
 */
package com.telmerex.mobile.sdk.ble;

public class BleException extends Exception {
   public BleException(String message) {
      super(message);
   }

   public BleException(Throwable cause) {
      super(cause);
   }

   public BleException(String message, Throwable cause) {
      super(message, cause);
   }
}
