package com.sylatix.mcbp.utils.errors.state.codes;

/**
 * A payment profile that the card does not support.
 */
public class ProfileNotSupportedException extends CodeBaseException
{
  public ProfileNotSupportedException(String message) {
    super(message, '\u6a81');
  }
}
