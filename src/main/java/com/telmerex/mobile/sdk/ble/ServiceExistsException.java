/*
 * BleException subclass that hands its message and cause straight to the parent.
 */
package com.telmerex.mobile.sdk.ble;

public class ServiceExistsException extends BleException {
   public ServiceExistsException(String message, Throwable cause) {
      super(message, cause);
   }
}
