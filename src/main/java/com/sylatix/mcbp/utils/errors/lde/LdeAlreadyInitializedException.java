/*
 * Lde exception subtype whose code is always LDE_ALREADY_INITIALIZED.
 */
package com.sylatix.mcbp.utils.errors.lde;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class LdeAlreadyInitializedException extends LdeException
{

  public LdeAlreadyInitializedException(String message) {
    super(message, ErrorCode.LDE_ALREADY_INITIALIZED);
  }

}
