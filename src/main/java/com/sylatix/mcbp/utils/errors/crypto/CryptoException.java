/*
 * Checked exception for cryptographic failures, always tagged with the CRYPTO_ERROR code.
 */
package com.sylatix.mcbp.utils.errors.crypto;

import com.sylatix.mcbp.utils.errors.CodedException;
import com.sylatix.mcbp.utils.f.ErrorCode;

public class CryptoException extends CodedException
{
  public CryptoException(String message)
  {
    super(message, ErrorCode.CRYPTO_ERROR);
  }
}
