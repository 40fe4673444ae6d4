// Stand-in for the mobile SDK's API (a part of a file; no reader here reads one).
package com.telmerex.mobile.sdk.api.types;

public class TelmerexNeonSubFile {
}
