// Stand-in for the mobile SDK's API (push service of the push token).
package com.telmerex.mobile.sdk.api.types;

public enum TelmerexMobileSdkPushType {
   GCM
}
