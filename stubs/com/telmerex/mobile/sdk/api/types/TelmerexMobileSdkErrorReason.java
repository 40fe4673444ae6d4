// Stand-in for the mobile SDK's API (why an action failed: the kind of error and its code).
package com.telmerex.mobile.sdk.api.types;

public class TelmerexMobileSdkErrorReason {
   public enum ReasonType {
      BACKEND_ERROR, HTTP_ERROR, SDK_ERROR, UNKNOWN_ERROR
   }

   private final ReasonType reasonType;
   private final int code;

   public TelmerexMobileSdkErrorReason(ReasonType reasonType, int code) {
      this.reasonType = reasonType;
      this.code = code;
   }

   public ReasonType getReasonType() {
      return reasonType;
   }

   /** The backend's or the HTTP code. */
   public int getErrorCode() {
      return code;
   }

   public int getSdkErrorCode() {
      return code;
   }

   @Override
   public String toString() {
      return reasonType + " " + code;
   }
}
