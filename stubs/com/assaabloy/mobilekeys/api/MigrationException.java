// Stand-in for the mobile-keys SDK's MigrationException: a key migration that failed. It is
// not an ApiException.
package com.assaabloy.mobilekeys.api;

public class MigrationException extends RuntimeException {
    public MigrationException(String message) {
        super(message);
    }

    public MigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
