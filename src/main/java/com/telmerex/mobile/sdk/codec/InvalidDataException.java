/*
 * Checked exception that Encoding.decode throws when text is not valid Base64.
 */
package com.telmerex.mobile.sdk.codec;

public class InvalidDataException extends Exception {
   public InvalidDataException(String message) {
      super(message);
   }
}
