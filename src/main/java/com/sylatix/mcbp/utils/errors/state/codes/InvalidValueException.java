package com.sylatix.mcbp.utils.errors.state.codes;

/**
 * A value of a command that the card does not accept.
 */
public class InvalidValueException extends CodeBaseException
{
  public InvalidValueException(String message) {
    super(message, '\u6a80');
  }
}
