// Stand-in for the lock SDK's LockOpeningParams and its Builder: how a lock is to be opened.
package com.oblevex.justinmobile.sdk.common;

public class LockOpeningParams {
    private final int openingMode;

    private LockOpeningParams(int openingMode) {
        this.openingMode = openingMode;
    }

    public static class Builder {
        private int openingMode;

        public Builder setOpeningMode(int openingMode) {
            this.openingMode = openingMode;
            return this;
        }

        public LockOpeningParams build() {
            return new LockOpeningParams(openingMode);
        }
    }
}
