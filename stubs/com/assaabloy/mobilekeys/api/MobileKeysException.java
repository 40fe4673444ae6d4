// Stand-in for the mobile-keys SDK's MobileKeysException and its error codes.
package com.assaabloy.mobilekeys.api;

public class MobileKeysException extends Exception {
    public enum ErrorCode { SERVER_UNREACHABLE, VAULT_CORRUPT, ENDPOINT_NOT_SETUP, INVALID_INVITATION_CODE }

    private final ErrorCode errorCode;

    public MobileKeysException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
