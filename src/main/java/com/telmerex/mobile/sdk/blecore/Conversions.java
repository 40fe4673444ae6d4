/*
 * Byte helpers: a long's low 32 bits as big-endian bytes, and a byte array as uppercase hex.
 */
package com.telmerex.mobile.sdk.blecore;

public final class Conversions {
   /** The low 32 bits of value as 4 big-endian bytes. */
   public static byte[] toBytes(long value) {
      return new byte[] {(byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value};
   }

   public static String toHexString(byte[] bytes) {
      StringBuilder res = new StringBuilder(bytes.length * 2);
      for (byte b : bytes) {
         // %02X prints a byte's unsigned value, so -1 gives FF and 10 gives 0A.
         res.append(String.format("%02X", b));
      }
      return res.toString();
   }
}
