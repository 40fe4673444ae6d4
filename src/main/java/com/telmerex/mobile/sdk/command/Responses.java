/*
 * Builds JSON replies to commands. success holds the command and success true; error adds success
 * false, the exception's message, an error code name and, for a CommandException built with a
 * precondition, that precondition as Base64.
 */
package com.telmerex.mobile.sdk.command;

import com.telmerex.mobile.sdk.codec.InvalidDataException;
import com.telmerex.mobile.sdk.encoding.Encoding;

import org.json.JSONException;
import org.json.JSONObject;

public final class Responses {
   public static JSONObject success(String command) throws JSONException {
      return new JSONObject().put("command", command).put("success", true);
   }

   /** The exception's code (GENERAL_ERROR if it is no CommandException), message and precondition. */
   public static JSONObject error(String command, Exception exception) {
      JSONObject response = new JSONObject();
      try {
         // A null message removes the key in org.json, so message may be absent.
         response.put("command", command).put("success", false).put("message", exception.getLocalizedMessage());
         if (exception instanceof CommandException) {
            CommandException e = (CommandException) exception;
            response.put("error", e.code.name());
            if (e.precondition != null) {
               // A 4-byte FileEntry precondition encodes to 8 Base64 characters.
               response.put("precondition", Encoding.encode(e.precondition));
            }
         } else {
            response.put("error", ErrorCode.GENERAL_ERROR.name());
         }
      } catch (JSONException | InvalidDataException e) {
         // not reached: every key is set and every byte array encodes
      }
      return response;
   }
}
