package com.sylatix.mcbp.utils.errors.state.codes;

/**
 * A payment that needs the cardholder's verification on the device, which is not possible now.
 */
public class DirectPaymentException extends CodeBaseException
{
  public DirectPaymentException(String message) {
    super(message, '\u6985');
  }
}
