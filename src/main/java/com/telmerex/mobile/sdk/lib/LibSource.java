/*
 * Event source given to LibEventListener; BLE is the only value.
 */
package com.telmerex.mobile.sdk.lib;

public enum LibSource {
   LibSourceBle
}
