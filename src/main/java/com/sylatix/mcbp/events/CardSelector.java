package com.sylatix.mcbp.events;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.sdk.McbpSdk;

/**
 * The card the user picked for the next payment, and the wallet's default card.
 */
public final class CardSelector {
    public static ContactlessCard getCurrentCard() {
        return McbpSdk.getInstance().getBusinessLogic().getCurrentCard();
    }

    public static ContactlessCard getRemoteCard() {
        return CardManager.getRemoteCard();
    }

    public static ContactlessCard getFavoriteCard() {
        return McbpSdk.getInstance().getBusinessLogic().getCardStore().getDefaultCard();
    }
}
