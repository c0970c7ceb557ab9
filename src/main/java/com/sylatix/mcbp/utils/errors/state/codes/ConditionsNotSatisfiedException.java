/*
 * Code-base exception reporting status word 0x6985 with code INTERNAL_ERROR.
 */
package com.sylatix.mcbp.utils.errors.state.codes;

public class ConditionsNotSatisfiedException extends CodeBaseException
{

  public ConditionsNotSatisfiedException(String message) {
    super(message, '\u6985');
  }

}
