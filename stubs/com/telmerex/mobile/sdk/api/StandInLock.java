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

   /** True for a file with this lock's RoomNumber. */
   boolean opens(TelmerexNeonFile file) {
      TelmerexNeonFileMetaValue room = file.getMetaData().get("RoomNumber");
      return room != null && roomNumber.equals(room.getStringValue());
   }

   /** Answers an LC message after reading file: [0] type and [1] command as sent, [2] 1 = access granted, 0 = refused. */
   byte[] answer(TelmerexNeonFile file, byte[] message) {
      byte[] answer = Arrays.copyOf(message, 3);
      answer[2] = (byte) (opens(file) ? 1 : 0);
      return answer;
   }
}
