// Stand-in for the mobile SDK's API (listener for a reader, i.e. a lock, talking to the device).
package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.LcMessageMode;
import com.telmerex.mobile.sdk.api.types.RfInterface;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkFileAddressingMode;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonSubFile;

public interface TelmerexReaderEventListenerV2 {
   void readerConnectEvent(long id, TelmerexMobileSdkFileAddressingMode mode, int readerType, RfInterface rfInterface);

   void readerReadFileEvent(TelmerexNeonFile file, RfInterface rfInterface);

   void readerReadSubFileEvent(TelmerexNeonSubFile subFile, TelmerexNeonFile file, RfInterface rfInterface);

   void readerWriteFileEvent(TelmerexNeonFile file, RfInterface rfInterface);

   void readerWriteSubFileEvent(TelmerexNeonSubFile subFile, TelmerexNeonFile file, RfInterface rfInterface);

   void readerLcMessageEvent(byte[] message, LcMessageMode mode, RfInterface rfInterface);

   void readerLcMessagePollingEvent(LcMessageMode mode, RfInterface rfInterface);

   void readerAddedLcMessageEvent(int count, RfInterface rfInterface);
}
