/*
 * Holds the KeyType enum that AccessController grants and AccessRequest use.
 */
package com.telmerex.mobile.sdk.key;

public final class KeyInfo {
   public enum KeyType {
      eLC_KeyType_RW
   }
}
