/*
 * Handles the result of an endpoint update transaction. Success goes on to the facade's loadKeys
 * with false and sends no event here, while failure sends an updateEndpoint event.
 */
package com.reactlibrary.callbacks;

import android.util.Log;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.reactlibrary.MobileKeysApiFacade;

public class EndpointUpdateHandler implements MobileKeysCallback {

    private MobileKeysApiFacade mobileKeysApiFacade;

    public EndpointUpdateHandler(MobileKeysApiFacade mobileKeysApiFacade) {
        this.mobileKeysApiFacade = mobileKeysApiFacade;
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        Log.d("SEOS", "Endpoint update success");

        mobileKeysApiFacade.loadKeys(false);
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException cause) {
        Log.e("SEOS", "Endpoint update failed: " + cause.getErrorCode(), cause);
        // ENDPOINT_NOT_SETUP asks JavaScript to re-enter the invitation code, SERVER_UNREACHABLE
        // gets its own payload, and any other code becomes endpointUpdateFailure.
        switch (cause.getErrorCode()) {
            case ENDPOINT_NOT_SETUP:
                mobileKeysApiFacade.sendEvent("updateEndpoint", "reEnterInvitationCode");
                break;
            case SERVER_UNREACHABLE:
                mobileKeysApiFacade.sendEvent("updateEndpoint", "serverUnreachable");
                break;
            default:
                mobileKeysApiFacade.sendEvent("updateEndpoint", "endpointUpdateFailure");
                break;
        }
    }
}
