/*
 * Code-base exception reporting status word 0x6700 with code INTERNAL_ERROR.
 */
package com.sylatix.mcbp.utils.errors.state.codes;

public class WrongLengthException extends CodeBaseException
{

  public WrongLengthException(String message) {
    super(message, '\u6700');
  }

}
