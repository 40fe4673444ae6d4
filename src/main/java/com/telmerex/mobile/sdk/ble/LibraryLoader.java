package com.telmerex.mobile.sdk.ble;

/** This library has no native part, so there is nothing to load. */
final class LibraryLoader {
   static void load() {
   }
}
