/*
 * Final exception type carrying an ErrorType code and an optional cause, with all behaviour
 * inherited from BaseException.
 */
package com.telmerex.mobile.sdk.error;

import com.telmerex.mobile.sdk.core.BaseException;
import com.telmerex.mobile.sdk.core.ErrorType;

public final class SdkException extends BaseException {
   public SdkException(ErrorType code) {
      super(code);
   }

   public SdkException(ErrorType code, Throwable cause) {
      super(code, cause);
   }
}
