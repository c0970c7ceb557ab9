/*
 * Status-word exception base whose ErrorCode is always INTERNAL_ERROR; subclasses differ only by
 * the status word, 0x6F00 when none is given.
 */
package com.sylatix.mcbp.utils.errors.state.codes;

import com.sylatix.mcbp.utils.errors.state.CharCodedException;
import com.sylatix.mcbp.utils.f.ErrorCode;

public class CodeBaseException extends CharCodedException
{

  public CodeBaseException(String message) {
    super(message, ErrorCode.INTERNAL_ERROR, '\u6f00');
  }

  public CodeBaseException(String message, char statusWord) {
    super(message, ErrorCode.INTERNAL_ERROR, statusWord);
  }

}
