// Stand-in for the mobile SDK's API (listener for the SDK's radio interfaces and activations).
package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.RfInterface;
import com.telmerex.mobile.sdk.api.types.RfInterfaceState;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkFileAddressingMode;

public interface TelmerexMobileSdkEventListener {
   void sdkActivatedEvent(long id, TelmerexMobileSdkFileAddressingMode mode, RfInterface rfInterface);

   void sdkDeactivatedEvent(long id, TelmerexMobileSdkFileAddressingMode mode, RfInterface rfInterface);

   void sdkRfInterfaceChangeEvent(RfInterface rfInterface, RfInterfaceState state);
}
