// Stand-in for React Native's NativeModule (the host's API): JS finds a module by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
