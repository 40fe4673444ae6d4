// Stand-in for React Native's DeviceEventManagerModule (the host's API): the JS event emitter
// that modules send their events through.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
