/*
 * Handles the result of the Mobile Keys startup transaction: success hands control to the facade's
 * onStartUpComplete, and failure sends a setup event.
 */
package com.reactlibrary.callbacks;

import android.util.Log;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.reactlibrary.MobileKeysApiFacade;

public class StartupHandler implements MobileKeysCallback {

    private MobileKeysApiFacade mobileKeysApiFacade;

    public StartupHandler(MobileKeysApiFacade mobileKeysApiFacade) {
        this.mobileKeysApiFacade = mobileKeysApiFacade;
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        Log.d("SEOS", "Application startup");

        mobileKeysApiFacade.onStartUpComplete();
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException e) {
        Log.e("SEOS", "Application startup failed: " + e.getErrorCode(), e);
        // Only SERVER_UNREACHABLE is told apart; every other error code is reported as
        // startUpFailure.
        switch (e.getErrorCode()) {
            case SERVER_UNREACHABLE:
                mobileKeysApiFacade.sendEvent("setup", "serverUnreachable");
                break;
            default:
                mobileKeysApiFacade.sendEvent("setup", "startUpFailure");
                break;
        }
    }
}
