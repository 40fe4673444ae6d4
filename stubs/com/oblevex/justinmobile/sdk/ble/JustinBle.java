// Stand-in for the lock SDK's BLE engine: opens the lock in range (a Lock that a caller brought
// in range) with the key the retriever gives, and reports through the callbacks.
package com.oblevex.justinmobile.sdk.ble;

import android.content.Context;

import com.oblevex.justinmobile.sdk.common.LockOpeningParams;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.Result;

public class JustinBle {
    private static final JustinBle INSTANCE = new JustinBle();

    public static JustinBle getInstance(Context context) {
        return INSTANCE;
    }

    public void startOpening(IJustinBleMobileKeyRetriever retriever,
            IJustinBleResultAndDiscoverCallbacks callbacks, LockOpeningParams params) {
        Lock lock = Lock.inRange;
        if (lock == null) {
            callbacks.onFailure(new JustinException("No lock in range"));
            return;
        }
        callbacks.onPeripheralFound();
        callbacks.onSuccess(new Result(lock.open(retriever.retrieve())));
    }
}
