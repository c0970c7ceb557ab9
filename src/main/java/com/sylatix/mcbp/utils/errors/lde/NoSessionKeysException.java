/*
 * Lde exception subtype tagged with the fixed code NO_SESSION_KEYS_AVAILABLE.
 */
package com.sylatix.mcbp.utils.errors.lde;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class NoSessionKeysException extends LdeException
{

  public NoSessionKeysException(String message) {
    super(message, ErrorCode.NO_SESSION_KEYS_AVAILABLE);
  }

}
