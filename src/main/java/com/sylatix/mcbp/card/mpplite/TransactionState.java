/*
 * Eight end states: three each for the MCHIP and MAGSTRIPE paths, plus two that belong to neither.
 */
package com.sylatix.mcbp.card.mpplite;

/**
 * How a contactless transaction ended.
 */
public enum TransactionState {
    MCHIP_COMPLETED,
    MCHIP_FIRST_TAP,
    MCHIP_DECLINED,
    MAGSTRIPE_COMPLETED,
    MAGSTRIPE_FIRST_TAP,
    MAGSTRIPE_DECLINED,
    UNSUPPORTED_TRANSIT,
    CONTEXT_CONFLICT
}
