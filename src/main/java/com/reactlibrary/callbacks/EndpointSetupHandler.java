/*
 * Reports the outcome of an invitation code transaction from the Mobile Keys SDK to the facade as
 * an insertCode event, with the payload invitationCode on success.
 */
package com.reactlibrary.callbacks;

import android.util.Log;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.reactlibrary.MobileKeysApiFacade;

public class EndpointSetupHandler implements MobileKeysCallback {

    private MobileKeysApiFacade mobileKeysApiFacade;

    public EndpointSetupHandler(MobileKeysApiFacade mobileKeysApiFacade) {
        this.mobileKeysApiFacade = mobileKeysApiFacade;
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        Log.d("SEOS", "Invitation code success");

        mobileKeysApiFacade.sendEvent("insertCode", "invitationCode");
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException cause) {
        Log.e("SEOS", "Invitation code failed: " + cause.getErrorCode(), cause);
        // Two error codes get their own payloads, serverUnreachable and corruptedStorage; every
        // other code is sent as invitationCodeFailure.
        switch (cause.getErrorCode()) {
            case SERVER_UNREACHABLE:
                mobileKeysApiFacade.sendEvent("insertCode", "serverUnreachable");
                break;
            case VAULT_CORRUPT:
                mobileKeysApiFacade.sendEvent("insertCode", "corruptedStorage");
                break;
            default:
                mobileKeysApiFacade.sendEvent("insertCode", "invitationCodeFailure");
                break;
        }
    }
}
