/*
 * In-memory files keyed by FileName. create replaces any entry under the same name; write copies
 * bytes in and increments the counter behind FileEntry's precondition.
 */
package com.telmerex.mobile.sdk.storage;

import com.telmerex.mobile.sdk.core.FileName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FileStorage {
   private final Map<FileName, FileEntry> files = new HashMap<>();

   public FileEntry create(FileName name, int size) {
      FileEntry entry = new FileEntry(size);
      files.put(name, entry);
      return entry;
   }

   public FileEntry find(FileName name) {
      return files.get(name);
   }

   public void write(FileEntry entry, long offset, byte[] data) {
      // Offset and length must fit the file, as FileCommand.checkRange tests; otherwise arraycopy
      // throws.
      System.arraycopy(data, 0, entry.data, (int) offset, data.length);
      entry.writes++;
   }

   public boolean checkPrecondition(byte[] current, byte[] given) {
      return Arrays.equals(current, given);
   }
}
