/*
 * Lde exception subtype tagged with the fixed code TRANSACTION_STORAGE_LIMIT_REACH.
 */
package com.sylatix.mcbp.utils.errors.lde;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class TransactionStorageLimitException extends LdeException
{

  public TransactionStorageLimitException(String message) {
    super(message, ErrorCode.TRANSACTION_STORAGE_LIMIT_REACH);
  }

}
