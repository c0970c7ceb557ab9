/*
 * Input exception whose code is fixed to INVALID_DIGITIZED_CARD_PROFILE rather than the generic
 * INVALID_INPUT.
 */
package com.sylatix.mcbp.utils.errors.input;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class DigitizedCardProfileException extends InputException
{
  public DigitizedCardProfileException(String message)
  {
    super(message, ErrorCode.INVALID_DIGITIZED_CARD_PROFILE);
  }
}
