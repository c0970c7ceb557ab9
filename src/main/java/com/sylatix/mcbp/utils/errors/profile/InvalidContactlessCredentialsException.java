/*
 * Unchecked profile exception whose code is always INVALID_CONTACTLESS_CREDENTIALS.
 */
package com.sylatix.mcbp.utils.errors.profile;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class InvalidContactlessCredentialsException extends ProfileRuntimeException
{

  public InvalidContactlessCredentialsException(String message) {
    super(message, ErrorCode.INVALID_CONTACTLESS_CREDENTIALS);
  }

}
