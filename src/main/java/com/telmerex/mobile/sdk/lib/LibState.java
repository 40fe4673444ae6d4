/*
 * Library states LibEventListener.onLibStateChanged reports, three of them errors.
 */
package com.telmerex.mobile.sdk.lib;

public enum LibState {
   LibStateInitDone,
   LibStateEnabled,
   LibStateDisabled,
   LibStateErrorNotActivated,
   LibStateErrorNotSupported,
   LibStateErrorGeneral
}
