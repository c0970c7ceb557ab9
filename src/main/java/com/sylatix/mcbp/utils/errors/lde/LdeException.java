/*
 * Checked base for Lde errors; a null code falls back to LDE_ERROR rather than the base default
 * INTERNAL_ERROR.
 */
package com.sylatix.mcbp.utils.errors.lde;

import com.sylatix.mcbp.utils.errors.CodedException;
import com.sylatix.mcbp.utils.f.ErrorCode;

public class LdeException extends CodedException
{

  public LdeException(String message, ErrorCode errorCode) {
    super(message, (errorCode == null ? ErrorCode.LDE_ERROR : errorCode));
  }

}
