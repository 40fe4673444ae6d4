/*
 * BleLibException subclass whose constructor only passes the message up.
 */
package com.telmerex.mobile.sdk.blecore;

public class DuplicateServiceException extends BleLibException {
   public DuplicateServiceException(String message) {
      super(message);
   }
}
