/*
 * Code-base exception reporting status word 0x6E00 with code INTERNAL_ERROR.
 */
package com.sylatix.mcbp.utils.errors.state.codes;

public class ClassNotSupportedException extends CodeBaseException
{

  public ClassNotSupportedException(String message) {
    super(message, '\u6e00');
  }

}
