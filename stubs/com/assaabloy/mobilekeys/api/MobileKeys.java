// Stand-in for the mobile-keys SDK's MobileKeys: keeps this endpoint's state (set up or not, and
// its keys) and reaches the credential server stand-in for each transaction.
package com.assaabloy.mobilekeys.api;

import java.util.ArrayList;
import java.util.List;

public class MobileKeys {
    /** The invitation code the endpoint was set up with; null while it is not set up. */
    private String endpoint;
    List<MobileKey> keys = new ArrayList<>();

    private interface Transaction {
        void run() throws MobileKeysException;
    }

    private void transact(MobileKeysCallback callback, Transaction transaction) {
        try {
            transaction.run();
        } catch (MobileKeysException e) {
            callback.handleMobileKeysTransactionFailed(e);
            return;
        }
        callback.handleMobileKeysTransactionCompleted();
    }

    public void applicationStartup(MobileKeysCallback callback) {
        transact(callback, CredentialServer::reach);
    }

    public void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration) {
        transact(callback, () -> {
            keys = CredentialServer.reach().redeem(invitationCode);
            endpoint = invitationCode;
        });
    }

    public void endpointUpdate(MobileKeysCallback callback) {
        transact(callback, () -> keys = CredentialServer.reach().keysOf(endpoint));
    }

    public void unregisterEndpoint(MobileKeysCallback callback) {
        transact(callback, () -> {
            CredentialServer.reach().remove(endpoint);
            endpoint = null;
            keys = new ArrayList<>();
        });
    }

    public boolean isEndpointSetupComplete() throws MobileKeysException {
        return endpoint != null;
    }

    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        return new ArrayList<>(keys);
    }
}
