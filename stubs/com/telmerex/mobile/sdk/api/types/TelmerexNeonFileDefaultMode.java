// Stand-in for the mobile SDK's API (which default a file is set as).
package com.telmerex.mobile.sdk.api.types;

public enum TelmerexNeonFileDefaultMode {
   LC_PROJECT_DEFAULT
}
