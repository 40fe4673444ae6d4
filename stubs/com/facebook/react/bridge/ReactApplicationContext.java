// Stand-in for React Native's ReactApplicationContext (the host's API; the real bridge needs
// native libraries that can't load here). The host attaches the JS side to the context it
// creates; events emitted through that context reach it. A context without one has no active
// instance.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactApplicationContext extends ContextWrapper {
    private DeviceEventManagerModule.RCTDeviceEventEmitter jsSide;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    /** Called by the host once the JS side runs. */
    public void initializeWithInstance(DeviceEventManagerModule.RCTDeviceEventEmitter jsSide) {
        this.jsSide = jsSide;
    }

    public boolean hasActiveCatalystInstance() {
        return jsSide != null;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsSide == null) {
            throw new IllegalStateException("Tried to access a JS module before the React instance was set up");
        }
        return jsInterface.cast(jsSide);
    }
}
