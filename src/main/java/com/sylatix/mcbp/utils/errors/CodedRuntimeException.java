/*
 * Unchecked counterpart of the coded exception base: stores an ErrorCode, substituting
 * INTERNAL_ERROR when the caller passes null.
 */
package com.sylatix.mcbp.utils.errors;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class CodedRuntimeException extends RuntimeException
{
  private ErrorCode errorCode;

  public CodedRuntimeException(String message, ErrorCode errorCode) {
    super(message);
    this.errorCode = (errorCode == null ? ErrorCode.INTERNAL_ERROR : errorCode);
  }
}
