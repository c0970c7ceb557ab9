package com.sylatix.mcbp.card.credentials;

/**
 * A single-use key (SUK) of a card, as the CMS provisions it.
 */
public interface SingleUseKey {
}
