// Stand-in for the mobile SDK's API (the outcome of a backend action, handed to the listeners).
package com.telmerex.mobile.sdk.api.types;

public class TelmerexMobileSdkStatus {
   public enum Error {
      OK, NOT_STARTED, NOT_REACHABLE, NOT_AUTHORIZED, UNKNOWN_DEVICE, WRONG_TOKEN, NOT_REGISTERED
   }

   private final Error error;
   private final TelmerexMobileSdkErrorReason reason;

   /** reason is null for OK. */
   public TelmerexMobileSdkStatus(Error error, TelmerexMobileSdkErrorReason reason) {
      this.error = error;
      this.reason = reason;
   }

   public boolean isSuccess() {
      return error == Error.OK;
   }

   public Error getError() {
      return error;
   }

   public TelmerexMobileSdkErrorReason getReason() {
      return reason;
   }

   @Override
   public String toString() {
      return isSuccess() ? "OK" : error + " (" + reason + ")";
   }
}
