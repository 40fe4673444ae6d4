// Stand-in for the lock SDK's JustinException: a bad key or a failed opening.
package com.oblevex.justinmobile.sdk.exceptions;

public class JustinException extends Exception {
    public JustinException(String message) {
        super(message);
    }
}
