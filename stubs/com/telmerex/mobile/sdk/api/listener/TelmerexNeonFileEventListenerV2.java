// Stand-in for the mobile SDK's API (listener for changes of the device's files).
package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;

public interface TelmerexNeonFileEventListenerV2 {
   void backendFileChangedEvent(TelmerexNeonFile file);

   void backendRequestAddFileDoneEvent(TelmerexMobileSdkStatus status);

   void backendRequestRemoveFileDoneEvent(TelmerexMobileSdkStatus status);
}
