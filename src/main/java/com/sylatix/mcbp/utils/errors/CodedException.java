/*
 * Checked exception base that pairs a message with an ErrorCode, replacing a null code with
 * INTERNAL_ERROR.
 */
package com.sylatix.mcbp.utils.errors;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class CodedException extends Exception
{
  private final ErrorCode errorCode;

  public CodedException(String message, ErrorCode errorCode)
  {
    super(message);
    this.errorCode = (errorCode == null ? ErrorCode.INTERNAL_ERROR : errorCode);
  }
}
