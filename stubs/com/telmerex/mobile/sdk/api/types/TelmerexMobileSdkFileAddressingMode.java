// Stand-in for the mobile SDK's API (how a reader addresses the files).
package com.telmerex.mobile.sdk.api.types;

public enum TelmerexMobileSdkFileAddressingMode {
   LC_PROJECT, FILE_ID
}
