package com.sylatix.mobile_api.config.card;

/**
 * A card's configuration, as the older API handed it out.
 */
@Deprecated
public interface CardConfig {
}
