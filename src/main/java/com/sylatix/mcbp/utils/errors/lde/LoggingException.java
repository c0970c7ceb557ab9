/*
 * Lde exception subtype tagged with the fixed code LOGGING_ERROR.
 */
package com.sylatix.mcbp.utils.errors.lde;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class LoggingException extends LdeException
{

  public LoggingException(String message) {
    super(message, ErrorCode.LOGGING_ERROR);
  }

}
