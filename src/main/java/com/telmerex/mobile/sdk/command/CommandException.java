package com.telmerex.mobile.sdk.command;

public class CommandException extends Exception {
   final ErrorCode code;
   final byte[] precondition;

   public CommandException(ErrorCode code, String message) {
      super(message);
      this.code = code;
      this.precondition = null;
   }

   /** The request's precondition is not the file's current one, given here. */
   public CommandException(ErrorCode code, byte[] precondition) {
      super("Precondition does not match");
      this.code = code;
      this.precondition = precondition;
   }
}
