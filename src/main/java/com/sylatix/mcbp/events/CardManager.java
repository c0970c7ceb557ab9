package com.sylatix.mcbp.events;

import com.sylatix.mcbp.businesslogic.CardStore;
import com.sylatix.mcbp.callbacks.PaymentResultListener;
import com.sylatix.mcbp.callbacks.TransactionCallback;
import com.sylatix.mcbp.card.ContactlessCallback;
import com.sylatix.mcbp.card.ContactlessCardImpl;
import com.sylatix.mcbp.lde.LdeStore;
import com.sylatix.mcbp.lde.store.LocalCardStore;
import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.card.mpplite.TransactionListener;
import com.sylatix.mcbp.card.mpplite.TransactionResult;
import com.sylatix.mcbp.result.CardOperationCallback;
import com.sylatix.mcbp.result.ResultCallback2;
import com.sylatix.mcbp.result.ResultHelper;
import com.sylatix.mcbp.result.ResultStatus;
import com.sylatix.mcbp.sdk.McbpSdk;

/**
 * The card that pays by contactless (the NFC card) and the default card of the wallet.
 */
public class CardManager {
    private static ContactlessCard nfcCard;
    private static PaymentResultListener firstTapListener;
    private static ContactlessCard remoteCard;

    private static CardStore cardStore() {
        return McbpSdk.getInstance().getBusinessLogic().getCardStore();
    }

    static ContactlessCard getNfcCard() {
        return nfcCard;
    }

    /** Makes the card the one that pays, and the wallet's default. */
    public static void setNfcCard(ContactlessCard card, CardOperationCallback callback) {
        nfcCard = card;
        cardStore().activateCard(card, callback);
    }

    public static boolean isNfcCard(String cardId) {
        return nfcCard != null && nfcCard.getTokenId().equals(cardId);
    }

    public static void clearNfcCard() {
        nfcCard = null;
    }

    public static boolean isActiveCard(String cardId) {
        ContactlessCard defaultCard = cardStore().getDefaultCard();
        return defaultCard != null && defaultCard.getTokenId().equals(cardId);
    }

    public static void disableContactlessPayments() {
        cardStore().deactivateCard(cardStore().getDefaultCard(), null);
    }

    /** Adds a confirmed payment's amount to the NFC card's running total. */
    public static void reportPaymentAmount(float amount) {
        if (nfcCard instanceof ContactlessCardImpl) {
            ((ContactlessCardImpl) nfcCard).reportAmount(amount);
        }
    }

    /**
     * Wipes the wallet's local data (its cards and keys) and the cards it holds; false when the
     * local data engine could not be wiped.
     */
    public static boolean wipe() {
        try {
            LocalCardStore store = McbpSdk.getInstance().getLdeRepository();
            if (store instanceof LdeStore) {
                ((LdeStore) store).wipe(true);
            }
        } catch (Exception e) {
            return false;
        }
        nfcCard = null;
        remoteCard = null;
        McbpSdk.getInstance().getBusinessLogic().setCurrentCard(null);
        MobilePinEvents.setDeviceMobilePin(null);
        return true;
    }

    /** Makes the card the one that pays remotely. */
    public static void setRemoteCard(ContactlessCard card) {
        remoteCard = card;
    }

    static ContactlessCard getRemoteCard() {
        return remoteCard;
    }

    /** Activates the card for contactless payments, reporting to the screen's callback. */
    public static void setCardCallback(ContactlessCard card, final TransactionCallback callback) {
        card.activate(new ContactlessCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onFailed() {
                callback.onCancel();
            }

            @Override
            public void onFailure() {
                callback.onComplete();
            }

            @Override
            public void sendResult(ResultCallback2 result) {
                callback.onResult(result);
            }

            @Override
            public void sendFailure(ResultCallback2 result) {
                callback.onTransactionUpdate(result);
            }
        });
    }

    /** The listener of the first tap of a payment confirmed on the device. */
    public static void registerFirstTap(final ContactlessCard card, PaymentResultListener listener) {
        nfcCard = card;
        firstTapListener = listener;
        // A transaction the card ends at the first tap goes on to the listener, to be confirmed in the app.
        card.setListener(new TransactionListener() {
            @Override
            public void onTransactionFailed() {
            }

            @Override
            public void onTransactionAborted(TransactionResult result) {
            }

            @Override
            public void onTransactionCompleted(TransactionResult result, boolean noPinCounter) {
                if (ResultHelper.fromMppLiteResult(result).getOutcome() == ResultStatus.FIRST_TAP) {
                    getFirstTapListener().onPaymentResult(result.getAmount().getValue(), result.getCurrency().getValue(), card.getTokenId(), noPinCounter);
                }
            }
        });
    }

    static PaymentResultListener getFirstTapListener() {
        return firstTapListener;
    }
}
