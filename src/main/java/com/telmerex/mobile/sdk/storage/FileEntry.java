package com.telmerex.mobile.sdk.storage;

import java.nio.ByteBuffer;

/**
 * A fixed-size file; its precondition is a counter of the writes made to it.
 */
public final class FileEntry {
   final byte[] data;
   int writes;

   FileEntry(int size) {
      data = new byte[size];
   }

   public long getSize() {
      return data.length;
   }

   public byte[] getData() {
      return data.clone();
   }

   public byte[] getPrecondition() {
      return ByteBuffer.allocate(4).putInt(writes).array();
   }
}
