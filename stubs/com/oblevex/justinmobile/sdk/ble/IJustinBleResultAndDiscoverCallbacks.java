// Stand-in for the lock SDK's opening callbacks.
package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.Result;

public interface IJustinBleResultAndDiscoverCallbacks {
    void onFailure(JustinException exception);

    void onPeripheralFound();

    void onSuccess(Result result);
}
