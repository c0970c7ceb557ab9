package com.sylatix.mcbp.card.handler;

import com.sylatix.mcbp.card.data.CardData;

/**
 * The screen of the mobile PIN: asked for the PIN, told of an error, of the end and of a cancel.
 */
public interface MobilePinListener {
    void onCardData(CardData pinRequest);

    void onError(String message);

    void onComplete();

    void onCancel();
}
