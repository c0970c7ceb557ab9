/*
 * Lde exception subtype whose code is PROVISIONING_SUK_FAILED_ERROR, the same code
 * ProvisioningSukFailedException uses.
 */
package com.sylatix.mcbp.utils.errors.lde;

import com.sylatix.mcbp.utils.f.ErrorCode;

public class ProvisioningSukFailedAltException extends LdeException
{

  public ProvisioningSukFailedAltException(String message) {
    super(message, ErrorCode.PROVISIONING_SUK_FAILED_ERROR);
  }

}
