package com.sylatix.mcbp.card.mpplite;

/**
 * The card's configuration in a payment session.
 */
public interface CardConfig extends TransactionConfig {
}
