package com.sylatix.mcbp.card.mpplite;

/**
 * The terminal's and the transaction's configuration that a result carries.
 */
public interface TransactionConfig {
}
