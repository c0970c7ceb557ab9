/*
 * Lde exception subtype tagged with the fixed code PROVISIONING_SUK_FAILED_ERROR.
 */
package com.sylatix.mcbp.utils.errors.lde;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class ProvisioningSukFailedException extends LdeException
{

  public ProvisioningSukFailedException(String message) {
    super(message, ErrorCode.PROVISIONING_SUK_FAILED_ERROR);
  }

}
