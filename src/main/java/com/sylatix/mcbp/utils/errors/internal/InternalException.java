/*
 * Unchecked exception for internal faults, always tagged INTERNAL_ERROR, so callers need not
 * declare or catch it.
 */
package com.sylatix.mcbp.utils.errors.internal;

import com.sylatix.mcbp.utils.errors.CodedRuntimeException;
import com.sylatix.mcbp.utils.f.ErrorCode;

public class InternalException extends CodedRuntimeException
{
  public InternalException(String message)
  {
    super(message, ErrorCode.INTERNAL_ERROR);
  }
}
