/*
 * Abstract checked exception whose message is the code's string form, or "null" for a null code.
 */
package com.telmerex.mobile.sdk.core;

public abstract class BaseException extends Exception {
   protected BaseException(ErrorType code) {
      super(String.valueOf(code));
   }

   protected BaseException(ErrorType code, Throwable cause) {
      super(String.valueOf(code), cause);
   }
}
