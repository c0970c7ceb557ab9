/*
 * Unchecked profile exception whose code is always INCOMPATIBLE_PROFILE.
 */
package com.sylatix.mcbp.utils.errors.profile;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class IncompatibleProfileException extends ProfileRuntimeException
{

  public IncompatibleProfileException(String message) {
    super(message, ErrorCode.INCOMPATIBLE_PROFILE);
  }

}
