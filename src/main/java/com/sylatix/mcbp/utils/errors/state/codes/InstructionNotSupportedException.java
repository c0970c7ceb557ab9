/*
 * Code-base exception reporting status word 0x6D00 with code INTERNAL_ERROR.
 */
package com.sylatix.mcbp.utils.errors.state.codes;

public class InstructionNotSupportedException extends CodeBaseException
{

  public InstructionNotSupportedException(String message) {
    super(message, '\u6d00');
  }

}
