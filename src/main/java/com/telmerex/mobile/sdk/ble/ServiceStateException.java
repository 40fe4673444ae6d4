/*
 * BleException subclass carrying a message and cause, adding no fields.
 */
package com.telmerex.mobile.sdk.ble;

public class ServiceStateException extends BleException {
   public ServiceStateException(String message, Throwable cause) {
      super(message, cause);
   }
}
