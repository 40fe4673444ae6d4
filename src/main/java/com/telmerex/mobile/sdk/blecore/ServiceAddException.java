package com.telmerex.mobile.sdk.blecore;

/** The GATT server did not take a service. */
public class ServiceAddException extends Exception {
   public ServiceAddException(String message) {
      super(message);
   }
}
