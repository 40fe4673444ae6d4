/*
 * Handles a JSON write request. It reads the file name, encoded data, an optional precondition and
 * the offset, then finds the file entry and checks read-write access, range and precondition
 * before writing through FileStorage. On success it returns an LC_WRITE response carrying the
 * entry's precondition as read after the write. Every failure becomes a CommandException with an
 * error code and is then turned into an error response, so the method returns a JSON object
 * instead of throwing.
 */
package com.telmerex.mobile.sdk.filewrite;

import com.telmerex.mobile.sdk.codec.InvalidDataException;
import com.telmerex.mobile.sdk.command.AccessController;
import com.telmerex.mobile.sdk.command.AccessRequest;
import com.telmerex.mobile.sdk.command.CommandException;
import com.telmerex.mobile.sdk.command.ErrorCode;
import com.telmerex.mobile.sdk.command.Responses;
import com.telmerex.mobile.sdk.core.FileName;
import com.telmerex.mobile.sdk.encoding.Encoding;
import com.telmerex.mobile.sdk.key.KeyInfo;
import com.telmerex.mobile.sdk.storage.FileEntry;
import com.telmerex.mobile.sdk.storage.FileStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class FileWriteCommand extends FileCommand {
   public static JSONObject writeFile(JSONObject arguments, FileStorage fs, AccessController auth, AccessRequest accessRequest) {
      try {
         FileName fileId;
         byte[] writeData;
         long dataLength;
         long dataOffset;
         byte[] precondition;
         FileEntry fileEntry;
         JSONObject returnValue;
         try {
            fileId = FileName.fromJson(arguments.getJSONObject("fileName"));
            writeData = Encoding.decode(arguments.getString("data"));
            precondition = Encoding.decode(arguments.optString("precondition"));
            dataLength = writeData.length;
            dataOffset = arguments.getLong("dataOffset");
            fileEntry = FileCommand.findFile(fileId, fs);
            long fileSize = fileEntry.getSize();

            accessRequest.setFileName(fileId);
            // Write access needs a read-write key for this file name.
            accessRequest.setKeyType(KeyInfo.KeyType.eLC_KeyType_RW);
            if (!auth.isAccessible(accessRequest, 0.0)) {
               throw new CommandException(ErrorCode.GENERAL_ERROR, "File not accessable");
            }
            // Range and precondition are checked after the access check, so a caller without access
            // learns neither, and before any byte is written, so a rejected request leaves the file
            // unchanged.
            FileCommand.checkRange(dataLength, dataOffset, fileSize);
            // A null or empty decoded precondition skips the check, so the write goes ahead
            // without one.
            if (precondition != null && precondition.length > 0) {
               if (!fs.checkPrecondition(fileEntry.getPrecondition(), precondition)) {
                  throw new CommandException(ErrorCode.FILE_WRONG_PRECONDITION, fileEntry.getPrecondition());
               }
            }
         } catch (JSONException | InvalidDataException e) {
            // Missing or malformed JSON fields and undecodable data are all reported as
            // INVALID_PARAMETER.
            throw new CommandException(ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
         }

         try {
            fs.write(fileEntry, dataOffset, writeData);
         } catch (Exception e) {
            // Any storage failure, checked or not, is reported as FILE_SAVE_ERROR with its
            // message.
            throw new CommandException(ErrorCode.FILE_SAVE_ERROR, e.getLocalizedMessage());
         }

         try {
            returnValue = Responses.success("LC_WRITE");
            returnValue.put("precondition", Encoding.encode(fileEntry.getPrecondition()));
            return returnValue;
         } catch (JSONException | InvalidDataException e) {
            throw new CommandException(ErrorCode.INVALID_PARAMETER, e.getLocalizedMessage());
         }
      } catch (Exception ex) {
         // Command errors and any other exception end up in one LC_WRITE error response built from
         // the exception.
         return Responses.error("LC_WRITE", ex);
      }
   }
}
