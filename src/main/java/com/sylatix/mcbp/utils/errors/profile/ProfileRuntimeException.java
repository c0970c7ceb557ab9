/*
 * Unchecked base for profile errors; the one-argument constructor and a null code both yield
 * INTERNAL_ERROR, the same default the runtime base applies.
 */
package com.sylatix.mcbp.utils.errors.profile;

import com.sylatix.mcbp.utils.errors.CodedRuntimeException;
import com.sylatix.mcbp.utils.f.ErrorCode;

public class ProfileRuntimeException extends CodedRuntimeException
{

  public ProfileRuntimeException(String message) {
    super(message, ErrorCode.INTERNAL_ERROR);
  }

  public ProfileRuntimeException(String message, ErrorCode errorCode) {
    super(message, (errorCode == null ? ErrorCode.INTERNAL_ERROR : errorCode));
  }
}
