/*
 * Registers the module with React Native. Each createNativeModules call wraps the given context in
 * a new app context, which the module and all SDK listeners then share. No view managers are
 * provided.
 */
package com.syrotec;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DormakabaPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

    DormakabaAppContext dormakabaAppContext = new DormakabaAppContext(reactContext);

    return Arrays.<NativeModule>asList(
        new DormakabaModule(dormakabaAppContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
