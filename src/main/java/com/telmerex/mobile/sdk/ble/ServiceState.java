/*
 * Two service states; every new BleService starts in ServiceStateDisabled.
 */
package com.telmerex.mobile.sdk.ble;

public enum ServiceState {
   ServiceStateDisabled,
   ServiceStateEnabled
}
