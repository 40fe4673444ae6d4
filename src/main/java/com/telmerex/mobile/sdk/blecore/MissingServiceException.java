/*
 * BleLibException subclass; one constructor forwarding its message to the parent.
 */
package com.telmerex.mobile.sdk.blecore;

public class MissingServiceException extends BleLibException {
   public MissingServiceException(String message) {
      super(message);
   }
}
