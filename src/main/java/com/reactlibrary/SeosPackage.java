/*
 * Registers the Seos native module with React Native and supplies no view managers. On each call
 * it wraps the given React context in a new SeosApplicationContext and builds the module around
 * it.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SeosPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new context each time, whose constructor also registers the reader connection
        // listener.
        SeosApplicationContext applicationContext = new SeosApplicationContext(reactContext);
        return Arrays.<NativeModule>asList(
                new SeosModule(applicationContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
