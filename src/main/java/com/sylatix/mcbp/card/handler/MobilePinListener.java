package com.sylatix.mcbp.card.handler;

import com.sylatix.mcbp.card.data.CardData;

/**
 * The screen of the cardholder verification: asked for the PIN, told that the fingerprint reader listens
 * (onComplete), of the reader's messages (onError) and of a fingerprint it did not recognise (onCancel).
 */
public interface MobilePinListener {
    void onCardData(CardData pinRequest);

    void onError(String message);

    void onComplete();

    void onCancel();
}
