/*
 * Checked exception for bad input; a missing or null code becomes INVALID_INPUT, checked here
 * before the base class could substitute INTERNAL_ERROR.
 */
package com.sylatix.mcbp.utils.errors.input;

import com.sylatix.mcbp.utils.errors.CodedException;
import com.sylatix.mcbp.utils.f.ErrorCode;

public class InputException extends CodedException
{
  public InputException(String message)
  {
    super(message, ErrorCode.INVALID_INPUT);
  }

  public InputException(String message, ErrorCode errorCode)
  {
    super(message, (errorCode == null ? ErrorCode.INVALID_INPUT : errorCode));
  }
}
