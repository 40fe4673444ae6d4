// Stand-in for the mobile-keys SDK's TapOpeningTrigger: opening by tapping the phone to a reader.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

public class TapOpeningTrigger implements OpeningTrigger {
    public TapOpeningTrigger(Context context) {
    }
}
