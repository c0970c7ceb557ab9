/*
 * Code-base exception reporting status word 0x6A86 with code INTERNAL_ERROR.
 */
package com.sylatix.mcbp.utils.errors.state.codes;

public class IncorrectParametersException extends CodeBaseException
{

  public IncorrectParametersException(String message) {
    super(message, '\u6a86');
  }

}
