// Stand-in for React Native's ViewManager (the host's API). This project registers none.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
