/*
 * Lde exception subtype whose code is always LDE_INSERT_THROW.
 */
package com.sylatix.mcbp.utils.errors.lde;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class LdeInsertThrowException extends LdeException
{

  public LdeInsertThrowException(String message) {
    super(message, ErrorCode.LDE_INSERT_THROW);
  }

}
