/*
 * Wraps a payment-library contactless card, reads its display data once at construction, and
 * forwards payment, listener and activation calls to the library. The constructor builds card
 * details and parses them before any getter is used. A null card leaves the details null, so
 * detail-backed getters return "" or 0 and the forwarding methods do nothing, except setListener,
 * which reports a null update. activate checks isSupported first, and isSameCard compares token
 * ids with the card selector's current choices.
 */
package es.obvatro.mpa.models;

import com.sylatix.mcbp.callbacks.TransactionCallback;
import com.sylatix.mcbp.card.CardDetails;
import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.card.PaymentOptions;
import com.sylatix.mcbp.events.CardManager;
import com.sylatix.mcbp.events.CardSelector;
import com.sylatix.mcbp.result.CardOperationCallback;
import com.sylatix.mcbp.utils.logs.Logger2;

import java.util.ArrayList;

public abstract class BaseCard {
    private static final Logger2 logger = com.sylatix.mcbp.utils.logs.LoggerFactory2.getInstance().createLogger((Object) null);
    private static final String tag = MastercardCard.class.getName();
    private String alias;
    private String brand;
    private String brandIcon;
    private ContactlessCard card;
    private CardDetails cardDetails;
    private ArrayList<Object> dataList;
    private String dcid;
    private String pan;

    /**
     * The card may be null. cardDetails is then never created, which isSupported and the detail
     * getters rely on to report that there is no card.
     */
    public BaseCard(ContactlessCard card) {
        this.card = card;
        ContactlessCard currentCard = this.card;
        if (currentCard != null) {
            this.cardDetails = new CardDetails(currentCard);
            parseCardInfo(this.cardDetails.getCardInfo());
            return;
        }
        // Only the null-card path touches dataList; with a card it keeps its default null.
        setDataList((ArrayList<Object>) null);
    }

    // Expects four ';'-separated values; otherwise falls back to the card details.
    private void parseCardInfo(String str) {
        String[] split;
        // useFallback stays true unless exactly four pieces are found. String.split drops trailing
        // empty pieces, so "1234;X;icon;" yields three pieces and falls back, while
        // "1234;X;icon;7" sets pan "1234", brand "X", brandIcon "icon" and dcid "7".
        boolean useFallback = true;
        if (str != null && (split = str.split(";")) != null && split.length == 4) {
            this.pan = split[0];
            this.brand = split[1];
            this.brandIcon = split[2];
            this.dcid = split[3];
            useFallback = false;
        }
        // alias is filled only on this path, so a well-formed four-part string leaves it null.
        if (useFallback && this.cardDetails != null) {
            this.pan = this.cardDetails.getLastDigits();
            this.brand = this.cardDetails.getBrand();
            this.brandIcon = this.cardDetails.getBrandIcon();
            this.dcid = this.cardDetails.getDcid();
            this.alias = this.cardDetails.getAlias();
        }
    }

    public ContactlessCard getCard() {
        return this.card;
    }

    public void startPayment(PaymentOptions paymentOptions, boolean firstOption, boolean secondOption,
            boolean thirdOption, boolean fourthOption) {
        ContactlessCard currentCard = this.card;
        if (currentCard != null) {
            try {
                // Library state, profile and payment errors are logged and swallowed, so the
                // caller gets no signal that the payment did not start.
                currentCard.start(paymentOptions, firstOption, secondOption, thirdOption, fourthOption);
            } catch (com.sylatix.mcbp.utils.errors.internal.InternalException | com.sylatix.mcbp.utils.errors.state.WrongStateException
                    | com.sylatix.mcbp.utils.errors.state.codes.DirectPaymentException | com.sylatix.mcbp.utils.errors.profile.IncompatibleProfileException e) {
                logger.error2("sC: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void setListener(TransactionCallback listener) {
        ContactlessCard currentCard = this.card;
        if (currentCard != null) {
            CardManager.setCardCallback(currentCard, listener);
        } else if (listener != null) {
            listener.onTransactionUpdate(null);
        }
    }

    public void activate(PaymentChannel paymentChannel, CardOperationCallback cardOperationCallback) {
        // An unsupported channel, including any channel on a card-less instance, makes this a
        // no-op. NONE passes the check but matches neither branch below.
        if (isSupported(paymentChannel)) {
            if (paymentChannel == PaymentChannel.CONTACTLESS) {
                // A no-op callback is used when none is given.
                if (cardOperationCallback == null) {
                    cardOperationCallback = new CardOperationCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onEnd() {
                        }
                    };
                }
                CardManager.setNfcCard(this.card, cardOperationCallback);
            }
            if (paymentChannel == PaymentChannel.REMOTE) {
                CardManager.setRemoteCard(this.card);
            }
        }
    }

    void setDataList(ArrayList<Object> arrayList) {
        this.dataList = arrayList;
    }

    public boolean isSupported(PaymentChannel paymentChannel) {
        // NONE reports true whenever card details exist, which the constructor makes true exactly
        // when a card was given.
        if (paymentChannel == PaymentChannel.NONE && this.cardDetails != null) {
            return true;
        }
        if (this.card != null) {
            // A null channel reaches this switch only when a card exists, and then throws
            // NullPointerException, as a switch on a null enum does.
            switch (paymentChannel) {
                case CONTACTLESS:
                    return this.card.isContactlessSupported();
                case REMOTE:
                    return this.card.isRemoteEnabled();
                default:
                    return true;
            }
        }
        return false;
    }

    public CardDetails getCardDetails() {
        return this.cardDetails;
    }

    /**
     * True only when the library currently has this card selected for the channel, judged by equal
     * token ids. NONE, a null channel or a missing selection all give false.
     */
    public boolean isSameCard(PaymentChannel paymentChannel) {
        if (this.card == null) {
            return false;
        }
        if (paymentChannel == PaymentChannel.CONTACTLESS) {
            if (CardSelector.getFavoriteCard() == null) {
                return false;
            }
            return CardSelector.getFavoriteCard().getTokenId().contentEquals(this.card.getTokenId());
        } else if (paymentChannel != PaymentChannel.REMOTE) {
            return false;
        } else {
            if (CardSelector.getRemoteCard() == null) {
                return false;
            }
            return CardSelector.getRemoteCard().getTokenId().contentEquals(this.card.getTokenId());
        }
    }

    public String getDcid() {
        return this.dcid;
    }

    public void reset() {
        ContactlessCard currentCard = this.card;
        if (currentCard != null) {
            currentCard.cancelPayment();
        }
    }

    public String getPan() {
        // Reads the PAN from the card details rather than from the value parsed in the
        // constructor; with no card it returns an empty string.
        if (this.cardDetails != null) {
            return this.cardDetails.getPan();
        }
        return "";
    }

    public String getRealPan() {
        return this.cardDetails != null ? this.cardDetails.getRealPan() : "";
    }

    public String getAlias() {
        return this.alias;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getBrandIcon() {
        return this.brandIcon;
    }

    /**
     * Zero when there is no card.
     */
    public int getCount() {
        if (this.cardDetails != null) {
            return this.cardDetails.getCount();
        }
        return 0;
    }

    public String getInfLimit() {
        return this.cardDetails != null ? this.cardDetails.getInfLimit() : "";
    }

    public String getSupLimit() {
        return this.cardDetails != null ? this.cardDetails.getSupLimit() : "";
    }
}
