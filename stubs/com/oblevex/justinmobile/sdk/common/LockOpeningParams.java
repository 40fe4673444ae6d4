// Stand-in for the lock SDK's LockOpeningParams and its Builder (the stand-in
// opens every lock the same way, so it keeps no mode).
package com.oblevex.justinmobile.sdk.common;

public class LockOpeningParams {
    public static class Builder {
        public Builder setOpeningMode(int openingMode) {
            return this;
        }

        public LockOpeningParams build() {
            return new LockOpeningParams();
        }
    }
}
