/*
 * BleException subclass; its constructor only forwards message and cause upward.
 */
package com.telmerex.mobile.sdk.ble;

public class ServiceNotFoundException extends BleException {
   public ServiceNotFoundException(String message, Throwable cause) {
      super(message, cause);
   }
}
