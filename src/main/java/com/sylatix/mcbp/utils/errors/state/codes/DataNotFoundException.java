/*
 * Status-word exception with code INTERNAL_ERROR; it extends CharCodedException directly and
 * reports 0x6A88 unless the caller supplies another status word.
 */
package com.sylatix.mcbp.utils.errors.state.codes;

import com.sylatix.mcbp.utils.errors.state.CharCodedException;
import com.sylatix.mcbp.utils.f.ErrorCode;

public class DataNotFoundException extends CharCodedException
{

  public DataNotFoundException(String message) {
    super(message, ErrorCode.INTERNAL_ERROR, '\u6a88');
  }

  public DataNotFoundException(String message, char statusWord) {
    super(message, ErrorCode.INTERNAL_ERROR, statusWord);
  }

}
