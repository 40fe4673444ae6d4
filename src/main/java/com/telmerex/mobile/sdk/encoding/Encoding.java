/*
 * Converts bytes to and from standard Base64 text, wrapping the decoder's IllegalArgumentException
 * as InvalidDataException.
 */
package com.telmerex.mobile.sdk.encoding;

import com.telmerex.mobile.sdk.codec.InvalidDataException;

import java.util.Base64;

/**
 * Bytes as Base64 text in JSON.
 */
public final class Encoding {
   public static byte[] decode(String text) throws InvalidDataException {
      try {
         // The basic decoder rejects line breaks and URL-safe characters such as - and _.
         return Base64.getDecoder().decode(text);
      } catch (IllegalArgumentException e) {
         throw new InvalidDataException(e.getMessage());
      }
   }

   public static String encode(byte[] data) throws InvalidDataException {
      return Base64.getEncoder().encodeToString(data);
   }
}
