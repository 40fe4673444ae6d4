// Stand-in for a door lock with a BLE reader: a device that a test's or the example's own call
// brings in range of a phone. It grants access only for a file with its own RoomNumber.
package com.telmerex.mobile.sdk.api;

import android.content.Context;

import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileMetaValue;

import java.util.Arrays;

public class StandInLock {
   final long id;
   private final String roomNumber;

   public StandInLock(long id, String roomNumber) {
      this.id = id;
      this.roomNumber = roomNumber;
   }

   /** Brings this lock in range of the phone that runs the given application context. */
   public void comeInRange(Context phone) {
      TelmerexMobileSdkManagerFactory.getInstance(phone).readerInRange(this);
   }

   /** Answers an LC message after reading file: [0] type and [1] command as sent, [2] 1 = access granted, 0 = refused. */
   byte[] answer(TelmerexNeonFile file, byte[] message) {
      TelmerexNeonFileMetaValue room = file.getMetaData().get("RoomNumber");
      byte[] answer = Arrays.copyOf(message, 3);
      answer[2] = (byte) (room != null && roomNumber.equals(room.getStringValue()) ? 1 : 0);
      return answer;
   }
}
