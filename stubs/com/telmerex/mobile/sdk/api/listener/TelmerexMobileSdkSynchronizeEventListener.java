// Stand-in for the mobile SDK's API (listener for synchronisation with the backend).
package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;

public interface TelmerexMobileSdkSynchronizeEventListener {
   void backendSynchronizeStartEvent();

   void backendSynchronizeDoneEvent(TelmerexMobileSdkStatus status);
}
