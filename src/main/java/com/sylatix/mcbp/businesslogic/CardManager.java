/*
 * Keeps the collaborators passed to the constructor and the card currently marked as current. Card
 * loading goes straight to the local card store with the force flag passed through, and the card
 * store is returned exactly as it was given.
 */
package com.sylatix.mcbp.businesslogic;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.lde.store.LocalCardStore;
import com.sylatix.mcbp.remotemanagement.RemoteManagementService;
import com.sylatix.mcbp.utils.errors.lde.LdeNotInitializedException;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mobile_api.callback.DispatcherProvider;

import java.util.ArrayList;

public class CardManager {

    private final RemoteManagementService remoteService;
    private final DispatcherProvider sdkClient;
    private final LocalCardStore localCardStore;
    private final CardStore cardStore;
    private final Logger2 logger = LoggerFactory2.getInstance().createLogger(this);
    /**
     * Null until setCurrentCard is called. The manager only keeps the reference and does not check
     * it against the card store.
     */
    private ContactlessCard currentCard;

    public CardManager(RemoteManagementService remoteService, DispatcherProvider sdkClient, LocalCardStore localCardStore, CardStore cardStore) {
        this.remoteService = remoteService;
        this.sdkClient = sdkClient;
        this.localCardStore = localCardStore;
        this.cardStore = cardStore;
    }

    public CardStore getCardStore() {
        return cardStore;
    }

    /**
     * Delegates entirely to LocalCardStore.loadCards, so any LdeNotInitializedException it throws
     * reaches the caller unchanged.
     */
    public ArrayList<ContactlessCard> loadCards(boolean forceLoadFromLde) throws LdeNotInitializedException {
        return localCardStore.loadCards(forceLoadFromLde);
    }

    public void setCurrentCard(ContactlessCard card) {
        currentCard=card;
    }

    public ContactlessCard getCurrentCard() {
        return currentCard;
    }
}
