/*
 * Command error codes; Responses.error sends the chosen code's name as the error field.
 */
package com.telmerex.mobile.sdk.command;

import com.telmerex.mobile.sdk.core.ErrorType;

public enum ErrorCode implements ErrorType {
   GENERAL_ERROR,
   INVALID_PARAMETER,
   FILE_NOT_FOUND,
   FILE_OUT_OF_RANGE,
   FILE_WRONG_PRECONDITION,
   FILE_SAVE_ERROR
}
