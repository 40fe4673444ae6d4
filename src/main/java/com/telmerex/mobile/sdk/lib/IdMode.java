/*
 * Id mode reported with each service event to LibEventListener.
 */
package com.telmerex.mobile.sdk.lib;

public enum IdMode {
   MobileAppIdMode,
   ProjectIdMode
}
