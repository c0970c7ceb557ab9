/*
 * Code-base exception reporting 0x6A86, the same status word as IncorrectParametersException.
 */
package com.sylatix.mcbp.utils.errors.state.codes;

public class WrongParametersException extends CodeBaseException
{

  public WrongParametersException(String message) {
    super(message, '\u6a86');
  }

}
