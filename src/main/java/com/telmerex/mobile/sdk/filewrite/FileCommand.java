/*
 * Shared checks for file commands: find a file in FileStorage and test that a byte range fits,
 * each failing with its own CommandException code.
 */
package com.telmerex.mobile.sdk.filewrite;

import com.telmerex.mobile.sdk.command.CommandException;
import com.telmerex.mobile.sdk.command.ErrorCode;
import com.telmerex.mobile.sdk.core.FileName;
import com.telmerex.mobile.sdk.storage.FileEntry;
import com.telmerex.mobile.sdk.storage.FileStorage;

public abstract class FileCommand {
   static FileEntry findFile(FileName fileName, FileStorage fs) throws CommandException {
      FileEntry entry = fs.find(fileName);
      if (entry == null) {
         throw new CommandException(ErrorCode.FILE_NOT_FOUND, "File not found");
      }
      return entry;
   }

   static void checkRange(long length, long offset, long size) throws CommandException {
      // A range fits when offset + length <= size; comparing with size - length avoids the
      // addition, e.g. size 10 and length 4 allow offsets 0 to 6.
      if (offset < 0 || offset > size - length) {
         throw new CommandException(ErrorCode.FILE_OUT_OF_RANGE, "Range past the end of the file");
      }
   }
}
