/*
 * Lde exception subtype whose code is always LDE_NOT_INITIALIZED.
 */
package com.sylatix.mcbp.utils.errors.lde;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class LdeNotInitializedException extends LdeException
{

  public LdeNotInitializedException(String message) {
    super(message, ErrorCode.LDE_NOT_INITIALIZED);
  }

}
