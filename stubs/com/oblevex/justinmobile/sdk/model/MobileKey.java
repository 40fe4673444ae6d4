// Stand-in for the lock SDK's MobileKey: a binary key given as text of hexadecimal bytes
// (two hex digits a byte, at least one byte).
package com.oblevex.justinmobile.sdk.model;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public class MobileKey {
    private final byte[] data;

    public MobileKey(String binaryKey) throws JustinException {
        if (binaryKey == null || !binaryKey.matches("([0-9A-Fa-f]{2})+")) {
            throw new JustinException("Malformed binary key: " + binaryKey);
        }
        data = new byte[binaryKey.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(binaryKey.substring(2 * i, 2 * i + 2), 16);
        }
    }

    public byte[] getData() {
        return data;
    }
}
