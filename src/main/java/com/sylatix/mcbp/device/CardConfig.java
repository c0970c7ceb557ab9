/*
 * Keeps the default card's token id in private SharedPreferences and resolves it back to a
 * ContactlessCard through the LocalCardStore. activateCard stores the id first, then either
 * reports at once or stores the callback for the started activity to fetch with
 * getPendingCallback. isActive, isRemovable and deactivateCard all compare against the stored id.
 */
package com.sylatix.mcbp.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

import com.sylatix.mcbp.businesslogic.CardStore;
import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.lde.store.LocalCardStore;
import com.sylatix.mcbp.result.CardOperationCallback;

import java.util.List;

/**
 * The wallet's default contactless card, kept in the preferences, and the request that makes the
 * app the default payment service: the callback activity asks the system and reports to the
 * pending callback (onStart when accepted, onEnd otherwise).
 */
public class CardConfig implements CardStore {
    private static final String PREFERENCES = "PREFERENCE_DEFAULT_CARD";
    private static final String KEY_DEFAULT = "KEY_DEFAULT_CONTACTLESS";

    private final Context context;
    private final LocalCardStore cardStore;
    private final Class<?> hceService;
    private final Class<?> callbackActivity;
    /**
     * Set only when the request activity is started and never cleared here, so it holds the last
     * request's callback.
     */
    private CardOperationCallback pendingCallback;
    /**
     * deactivateCard leaves this as it is, so it may name a card that is no longer the default.
     */
    private ContactlessCard selectedCard;

    public CardConfig(Context context, LocalCardStore cardStore, Class<?> hceService, Class<?> callbackActivity) {
        this.context = context;
        this.cardStore = cardStore;
        this.hceService = hceService;
        this.callbackActivity = callbackActivity;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The callback of the default-service request in progress. */
    public CardOperationCallback getPendingCallback() {
        return pendingCallback;
    }

    @Override
    public void activateCard(ContactlessCard card, CardOperationCallback callback) {
        // apply() updates the in-memory preferences at once and writes to disk later, so isActive
        // sees the new id straight away.
        preferences().edit().putString(KEY_DEFAULT, card.getTokenId()).apply();
        selectedCard = card;
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        ComponentName service = new ComponentName(context, hceService);
        // With no NFC adapter no request can be made, so the card counts as activated. onStart
        // also follows when the service is already the default payment service.
        if (adapter == null || CardEmulation.getInstance(adapter).isDefaultServiceForCategory(service, CardEmulation.CATEGORY_PAYMENT)) {
            callback.onStart();
        } else {
            pendingCallback = callback;
            // FLAG_ACTIVITY_NEW_TASK is required when the Context is not an Activity.
            context.startActivity(new Intent(context, callbackActivity)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT)
                    .putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, service));
        }
    }

    @Override
    public boolean isActive(ContactlessCard card) {
        // With no id stored, equals(null) is false, so no card is active.
        return card != null && card.getTokenId().equals(preferences().getString(KEY_DEFAULT, null));
    }

    @Override
    public void deactivateCard(ContactlessCard card, CardOperationCallback callback) {
        if (isActive(card)) {
            preferences().edit().remove(KEY_DEFAULT).apply();
        }
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public boolean isRemovable(ContactlessCard card) {
        return !isActive(card);
    }

    @Override
    public ContactlessCard getDefaultCard() {
        String id = preferences().getString(KEY_DEFAULT, null);
        // Any exception from loading or comparing gives null, the same answer as when no card
        // matches.
        try {
            List<ContactlessCard> cards = cardStore.loadCards(false);
            for (ContactlessCard card : cards) {
                if (card.getTokenId().equals(id)) {
                    return card;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public ContactlessCard getSelectedCard() {
        return selectedCard;
    }
}
