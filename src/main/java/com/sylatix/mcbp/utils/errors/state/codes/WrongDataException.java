/*
 * Status-word exception extending CharCodedException directly, with code INTERNAL_ERROR and fixed
 * status word 0x6A80.
 */
package com.sylatix.mcbp.utils.errors.state.codes;

import com.sylatix.mcbp.utils.errors.state.CharCodedException;
import com.sylatix.mcbp.utils.f.ErrorCode;

public class WrongDataException extends CharCodedException
{

  public WrongDataException(String message) {
    super(message, ErrorCode.INTERNAL_ERROR, '\u6a80');
  }

}
