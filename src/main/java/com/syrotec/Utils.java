package com.syrotec;

import android.content.Context;

import com.telmerex.mobile.sdk.api.TelmerexMobileSdkManager;
import com.telmerex.mobile.sdk.api.TelmerexMobileSdkManagerFactory;
import com.telmerex.mobile.sdk.api.exception.TelmerexMobileSdkException;

public class Utils {

    /**
     * Process-wide and null until setPushToken runs. initiateRegistration reads it.
     */
    private static String pushToken;

    /**
     * Helper to convert a byte array to a hex string
     *
     * @param bytes bytes to be converted
     * @return a string of hex values representing the passed in bytes
     */
    public static String dataToByteString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two uppercase hex digits per byte, with negative bytes shown unsigned. For example,
            // {0x0A, (byte) 0xFF} gives "0AFF", and a null array gives "".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Convenience method for getting the SDK Manager instance
     *
     * @return SDK Manager instance
     */
    public static TelmerexMobileSdkManager getSdkManager(Context context) throws TelmerexMobileSdkException {
        // Fetched again on every startSDK call.
        return TelmerexMobileSdkManagerFactory.getInstance(context);
    }

    /**
     * Sets the push token
     * @param token the push token
     */
    public static void setPushToken(String token) {
        pushToken = token;
    }

    public static String getPushToken() {
        return pushToken;
    }
}
