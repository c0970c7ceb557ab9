package com.sylatix.mcbp.businesslogic;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.result.CardOperationCallback;

/**
 * Interface to the wallet (card store).
 * Provides basic operation to activate/deactivate contactless cards.
 */
public interface CardStore {

    /**
     * Attempts to activate the given card.
     */
    void activateCard(ContactlessCard card, CardOperationCallback callback);

    /**
     * Checks if the card is currently active (selected).
     */
    boolean isActive(ContactlessCard card);

    /**
     * Attempts to de-activate the given card.
     */
    void deactivateCard(ContactlessCard card, CardOperationCallback callback);

    /**
     * Checks if the card can be removed from the wallet.
     */
    boolean isRemovable(ContactlessCard card);

    /**
     * Default and selected card are separate queries; nothing in this interface requires them to
     * return the same card.
     */
    ContactlessCard getDefaultCard();

    ContactlessCard getSelectedCard();
}
