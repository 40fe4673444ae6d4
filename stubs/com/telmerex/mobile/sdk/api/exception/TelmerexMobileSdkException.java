// Stand-in for the mobile SDK's API (its checked exception).
package com.telmerex.mobile.sdk.api.exception;

public class TelmerexMobileSdkException extends Exception {
   public TelmerexMobileSdkException(String message) {
      super(message);
   }
}
