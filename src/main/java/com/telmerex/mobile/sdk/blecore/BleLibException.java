/*
 * Checked exception that the blecore service exceptions extend, built from a message and an
 * optional cause.
 */
package com.telmerex.mobile.sdk.blecore;

public class BleLibException extends Exception {
   public BleLibException(String message) {
      super(message);
   }

   public BleLibException(String message, Throwable cause) {
      super(message, cause);
   }
}
