/*
 * Status-word exception coded WRONG_STATE, keeping the default status word 0x6F00.
 */
package com.sylatix.mcbp.utils.errors.state;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class WrongStateException extends CharCodedException
{

  public WrongStateException(String message) {
    super(message, ErrorCode.WRONG_STATE);
  }

}
