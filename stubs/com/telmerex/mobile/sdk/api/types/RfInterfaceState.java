// Stand-in for the mobile SDK's API (state of a radio interface).
package com.telmerex.mobile.sdk.api.types;

public enum RfInterfaceState {
   ACTIVE
}
