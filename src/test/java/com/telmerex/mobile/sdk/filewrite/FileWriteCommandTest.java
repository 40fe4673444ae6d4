/*
 * Tests FileWriteCommand.writeFile against an in-memory FileStorage holding file (1, 2) of 8
 * bytes, with read-write access granted only to that file. The write helper builds the JSON
 * request from the file id, encoded data, offset and an optional encoded precondition. For
 * refusals, the tests check the error code and command name and that the file still holds its 8
 * zero bytes. The cases cover an offset write, unknown files, out-of-range offsets, stale
 * preconditions, access checked before other errors, and malformed input.
 */
package com.telmerex.mobile.sdk.filewrite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telmerex.mobile.sdk.command.AccessController;
import com.telmerex.mobile.sdk.command.AccessRequest;
import com.telmerex.mobile.sdk.core.FileName;
import com.telmerex.mobile.sdk.encoding.Encoding;
import com.telmerex.mobile.sdk.key.KeyInfo;
import com.telmerex.mobile.sdk.storage.FileEntry;
import com.telmerex.mobile.sdk.storage.FileStorage;

import org.json.JSONObject;
import org.junit.Test;

public class FileWriteCommandTest {
   private final FileStorage fs = new FileStorage();
   /**
    * Eight bytes, all zero at first, as assertRefused expects.
    */
   private final FileEntry entry = fs.create(new FileName(1, 2), 8);
   private final AccessController auth = new AccessController();

   public FileWriteCommandTest() {
      auth.grant(new FileName(1, 2), KeyInfo.KeyType.eLC_KeyType_RW);
   }

   private JSONObject write(int fileId, String data, long offset, byte[] precondition) throws Exception {
      JSONObject args = new JSONObject().put("fileName", new JSONObject().put("appId", 1).put("fileId", fileId))
            .put("data", data).put("dataOffset", offset);
      if (precondition != null) {
         args.put("precondition", Encoding.encode(precondition));
      }
      return FileWriteCommand.writeFile(args, fs, auth, new AccessRequest());
   }

   private void assertRefused(JSONObject response, String error) {
      assertEquals(response.toString(), error, response.optString("error"));
      assertEquals("LC_WRITE", response.optString("command"));
      // Always checks file (1, 2), so a refusal aimed at another file must also leave this one
      // untouched.
      assertArrayEquals(new byte[8], entry.getData());
   }

   @Test
   public void writesAtOffsetAndAnswersNewPrecondition() throws Exception {
      byte[] before = entry.getPrecondition();
      // Three bytes at offset 5 fill positions 5 to 7, ending exactly at the file size of 8.
      JSONObject response = write(2, Encoding.encode(new byte[] {1, 2, 3}), 5, before);
      assertTrue(response.toString(), response.getBoolean("success"));
      assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 1, 2, 3}, entry.getData());
      // On success the response carries the new precondition, which differs from the one sent.
      assertEquals(Encoding.encode(entry.getPrecondition()), response.getString("precondition"));
      assertNotEquals(Encoding.encode(before), response.getString("precondition"));
   }

   @Test
   public void refusesUnknownFileAndRangeOutsideFile() throws Exception {
      String data = Encoding.encode(new byte[] {1, 2, 3});
      assertRefused(write(3, data, 0, null), "FILE_NOT_FOUND");
      // 6 + 3 = 9 exceeds 8; offsets -1 and Long.MAX_VALUE are refused as well, the latter
      // although adding the length would overflow a long.
      assertRefused(write(2, data, 6, null), "FILE_OUT_OF_RANGE");
      assertRefused(write(2, data, -1, null), "FILE_OUT_OF_RANGE");
      assertRefused(write(2, data, Long.MAX_VALUE, null), "FILE_OUT_OF_RANGE");
   }

   @Test
   public void refusesStalePreconditionWithCurrentOne() throws Exception {
      byte[] stale = entry.getPrecondition();
      // Even a zero-length write changes the precondition, which makes the earlier one stale.
      fs.write(entry, 0, new byte[0]); // another client's write
      JSONObject response = write(2, Encoding.encode(new byte[] {1}), 0, stale);
      assertRefused(response, "FILE_WRONG_PRECONDITION");
      // The refusal returns the current precondition, so the client can retry with it.
      assertEquals(Encoding.encode(entry.getPrecondition()), response.getString("precondition"));
   }

   @Test
   public void refusesWithoutAccessBeforeTellingRangeOrPrecondition() throws Exception {
      fs.create(new FileName(1, 3), 8);
      // File (1, 3) exists but has no grant; even with an out-of-range offset or a made-up
      // precondition, the answer is GENERAL_ERROR, so access is checked first.
      assertRefused(write(3, Encoding.encode(new byte[] {1}), 0, null), "GENERAL_ERROR");
      assertRefused(write(3, Encoding.encode(new byte[] {1}), 8, null), "GENERAL_ERROR");
      assertRefused(write(3, Encoding.encode(new byte[] {1}), 0, new byte[] {9, 9, 9, 9}), "GENERAL_ERROR");
   }

   @Test
   public void refusesMalformedJsonAndEncoding() throws Exception {
      assertRefused(write(2, "not base64!", 0, null), "INVALID_PARAMETER");
      // A request without fileName is refused as INVALID_PARAMETER, like data that cannot be
      // decoded.
      JSONObject noName = new JSONObject().put("data", "AQ==").put("dataOffset", 0);
      assertRefused(FileWriteCommand.writeFile(noName, fs, auth, new AccessRequest()), "INVALID_PARAMETER");
   }
}
