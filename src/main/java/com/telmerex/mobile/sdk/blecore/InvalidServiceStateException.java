/*
 * BleLibException subclass taking just a message, with nothing added.
 */
package com.telmerex.mobile.sdk.blecore;

public class InvalidServiceStateException extends BleLibException {
   public InvalidServiceStateException(String message) {
      super(message);
   }
}
