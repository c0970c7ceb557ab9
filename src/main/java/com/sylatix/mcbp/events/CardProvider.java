package com.sylatix.mcbp.events;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.sdk.McbpSdk;

import java.util.ArrayList;

/**
 * The wallet's cards.
 */
public final class CardProvider {
    public static ContactlessCard getNfcCard() {
        return CardManager.getNfcCard();
    }

    /** The cards in the local store, or null when it is not initialised. */
    public static ArrayList<ContactlessCard> getCards(boolean forceLoad) {
        try {
            return McbpSdk.getInstance().getBusinessLogic().loadCards(forceLoad);
        } catch (Exception e) {
            return null;
        }
    }
}
