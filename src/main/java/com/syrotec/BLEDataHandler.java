package com.syrotec;

import android.content.Context;

/**
 * Wraps the LC message a lock sends back after reading a file. Layout: byte 0 the message type,
 * byte 1 the command, byte 2 the result (1 = access granted, 0 = refused).
 */
public class BLEDataHandler {

    private final byte[] data;

    public BLEDataHandler(byte[] data) {
        this.data = data;
    }

    public boolean isAccessGranted() {
        return data != null && data.length > 2 && data[2] == 1;
    }

    public String getMessageString() {
        return Utils.dataToByteString(data);
    }

    public String getInterpretedMessageString(Context context) {
        if (data == null || data.length < 3) {
            return "Message too short to read";
        }
        return "Type " + data[0] + ", command " + data[1] + ": access " + (isAccessGranted() ? "granted" : "refused");
    }
}
