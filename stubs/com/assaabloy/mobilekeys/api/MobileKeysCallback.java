// Stand-in for the mobile-keys SDK's MobileKeysCallback: how a transaction answers.
package com.assaabloy.mobilekeys.api;

public interface MobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException cause);
}
