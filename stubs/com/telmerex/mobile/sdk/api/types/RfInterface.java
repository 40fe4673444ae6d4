// Stand-in for the mobile SDK's API (radio interface).
package com.telmerex.mobile.sdk.api.types;

public enum RfInterface {
   BLE
}
