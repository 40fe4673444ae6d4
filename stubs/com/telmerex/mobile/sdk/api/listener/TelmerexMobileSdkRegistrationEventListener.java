// Stand-in for the mobile SDK's API (listener for the device's registration to the backend).
package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;

public interface TelmerexMobileSdkRegistrationEventListener {
   void backendRegistrationStartDoneEvent(TelmerexMobileSdkStatus status);

   void backendRegistrationFinishedDoneEvent(TelmerexMobileSdkStatus status);

   void backendUnregisterDoneEvent(TelmerexMobileSdkStatus status);
}
