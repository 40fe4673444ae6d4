/*
 * Registers the Onity native module with React Native. It wraps the bridge context in an
 * OnityApplicationContext and hands that wrapper to OnityModule. The package supplies no view
 * managers.
 */
package com.calbefen;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.calbefen.onity.OnityApplicationContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnityPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Register Onity framework API
    OnityApplicationContext onityContext = new OnityApplicationContext(reactContext);

    // The wrapper, not the raw reactContext, must be passed here, or OnityModule's constructor
    // throws. A new wrapper is built on each call.
    return Arrays.<NativeModule>asList(
            // Register Onity native module
            new OnityModule(onityContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The package adds native logic only and registers no UI components.
    return Collections.emptyList();
  }
}
