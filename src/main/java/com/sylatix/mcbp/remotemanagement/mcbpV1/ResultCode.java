/*
 * Status codes for ActivationResult; its data constructor always sets SUCCESS.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1;

public enum ResultCode {
    SUCCESS,
    ERROR_MCBP,
    ERROR_NETWORK,
    ERROR_URL,
    INVALID_RNS_MPA_ID,
    UPGRADE_REQUIRED,
    INVALID_IMEI,
    INVALID_FGP
}
