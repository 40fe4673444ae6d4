// Stand-in for the mobile SDK's API (LC message mode).
package com.telmerex.mobile.sdk.api.types;

public enum LcMessageMode {
   ENCRYPTED_MACED_FILE_KEYS
}
