package com.sylatix.mcbp.card.listeners;

/**
 * Base callback of the card's user verifications.
 */
public interface HandlerBase {
    void onStart();

    void onError(String message);

    void onFailed();
}
