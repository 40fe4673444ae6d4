/*
 * Reports an endpoint unregistration to JavaScript as a removeEndpoint event, with
 * unregisterEndpoint on success.
 */
package com.reactlibrary.callbacks;

import android.util.Log;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.reactlibrary.MobileKeysApiFacade;

public class UnregisterEndpointHandler implements MobileKeysCallback {

    private MobileKeysApiFacade mobileKeysApiFacade;

    public UnregisterEndpointHandler(MobileKeysApiFacade mobileKeysApiFacade) {
        this.mobileKeysApiFacade = mobileKeysApiFacade;
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        Log.d("SEOS", "Unregister endpoint success");

        mobileKeysApiFacade.sendEvent("removeEndpoint", "unregisterEndpoint");
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException cause) {
        // Unlike the other handlers, this one does not branch on the error code: every failure
        // sends the same unregisterEndpointFailure payload, and the code appears only in the log.
        Log.e("SEOS", "Unregister endpoint failed: " + cause.getErrorCode(), cause);
        mobileKeysApiFacade.sendEvent("removeEndpoint", "unregisterEndpointFailure");
    }
}
