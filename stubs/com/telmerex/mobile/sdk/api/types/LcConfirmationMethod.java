// Stand-in for the mobile SDK's API (how the backend confirms a registration).
package com.telmerex.mobile.sdk.api.types;

public enum LcConfirmationMethod {
   NONE
}
