// Stand-in for the lock SDK's key retriever: gives the key when the lock asks for it.
package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.model.MobileKey;

public interface IJustinBleMobileKeyRetriever {
    MobileKey retrieve();
}
