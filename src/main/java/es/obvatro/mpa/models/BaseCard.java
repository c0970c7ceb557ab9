package es.obvatro.mpa.models;

import com.sylatix.mcbp.card.b;

import java.util.ArrayList;

/**
 * Wraps a card. Most methods return a default such as false, "" or 0 when the card is null.
 */
public abstract class BaseCard {
    private static final com.sylatix.mcbp.utils.logs.c logger = com.sylatix.mcbp.utils.logs.d.a().a((Object) null);
    /**
     * Uses MastercardCard's name for every subclass.
     */
    private static final String tag = MastercardCard.class.getName();
    private String alias;
    private String brand;
    private String brandIcon;
    private b card;
    private com.sylatix.mcbp.d.a cardDetails;
    private ArrayList<Object> dataList;
    private String dcid;
    private String pan;

    /**
     * With a null card, cardDetails and all parsed fields stay null.
     */
    public BaseCard(b card) {
        this.card = card;
        b currentCard = this.card;
        if (currentCard != null) {
            this.cardDetails = new com.sylatix.mcbp.d.a(currentCard);
            // cardDetails is assigned first because the fallback in parseCardInfo reads it.
            parseCardInfo(this.cardDetails.i());
            return;
        }
        setDataList((ArrayList<Object>) null);
    }

    // Expects four ';'-separated values; otherwise falls back to the card details.
    private void parseCardInfo(String str) {
        String[] split;
        boolean useFallback = true;
        // String.split drops trailing empty values, so "a;b;c;" yields three parts and uses the
        // fallback. The four-value path never sets alias, so it stays null.
        if (str != null && (split = str.split(";")) != null && split.length == 4) {
            this.pan = split[0];
            this.brand = split[1];
            this.brandIcon = split[2];
            this.dcid = split[3];
            useFallback = false;
        }
        if (useFallback && this.cardDetails != null) {
            this.pan = this.cardDetails.d();
            this.brand = this.cardDetails.f();
            this.brandIcon = this.cardDetails.g();
            this.dcid = this.cardDetails.h();
            this.alias = this.cardDetails.e();
        }
    }

    public b getCard() {
        return this.card;
    }

    /**
     * Does nothing with a null card. Listed card errors are logged and swallowed, so the caller
     * cannot see a failure.
     */
    public void startPayment(com.sylatix.mcbp.card.f paymentOptions, boolean firstOption, boolean secondOption,
            boolean thirdOption, boolean fourthOption) {
        b currentCard = this.card;
        if (currentCard != null) {
            try {
                currentCard.a(paymentOptions, firstOption, secondOption, thirdOption, fourthOption);
            } catch (com.sylatix.mcbp.utils.b.a.a | com.sylatix.mcbp.utils.b.b.b
                    | com.sylatix.mcbp.utils.b.e.e | com.sylatix.mcbp.utils.b.e.g e) {
                logger.b("sC: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a card the listener is still called, right away with null.
     */
    public void setListener(com.sylatix.mcbp.i.b listener) {
        b currentCard = this.card;
        if (currentCard != null) {
            com.sylatix.mcbp.a.d.a(currentCard, listener);
        } else if (listener != null) {
            listener.b(null);
        }
    }

    /**
     * Does nothing for an unsupported channel, for NONE, or when the card is null.
     */
    public void activate(PaymentChannel paymentChannel, com.sylatix.mcbp.k.e cardOperationCallback) {
        if (isSupported(paymentChannel)) {
            if (paymentChannel == PaymentChannel.CONTACTLESS) {
                // A no-op callback is used when none is given.
                if (cardOperationCallback == null) {
                    cardOperationCallback = new com.sylatix.mcbp.k.e() {
                        @Override
                        public void a() {
                        }

                        @Override
                        public void b() {
                        }
                    };
                }
                com.sylatix.mcbp.a.d.a(this.card, cardOperationCallback);
            }
            if (paymentChannel == PaymentChannel.REMOTE) {
                com.sylatix.mcbp.a.d.a(this.card);
            }
        }
    }

    void setDataList(ArrayList<Object> arrayList) {
        this.dataList = arrayList;
    }

    /**
     * NONE counts as supported whenever card details exist. Other channels depend on the card, and
     * a null card gives false.
     */
    public boolean isSupported(PaymentChannel paymentChannel) {
        if (paymentChannel == PaymentChannel.NONE && this.cardDetails != null) {
            return true;
        }
        if (this.card != null) {
            switch (paymentChannel) {
                case CONTACTLESS:
                    return this.card.f();
                case REMOTE:
                    return this.card.g();
                default:
                    return true;
            }
        }
        return false;
    }

    public com.sylatix.mcbp.d.a getCardDetails() {
        return this.cardDetails;
    }

    /**
     * Only CONTACTLESS and REMOTE can match. Each compares against the current card for that
     * channel and returns false when there is none.
     */
    public boolean isSameCard(PaymentChannel paymentChannel) {
        if (this.card == null) {
            return false;
        }
        if (paymentChannel == PaymentChannel.CONTACTLESS) {
            if (com.sylatix.mcbp.a.f.b() == null) {
                return false;
            }
            return com.sylatix.mcbp.a.f.b().b().contentEquals(this.card.b());
        } else if (paymentChannel != PaymentChannel.REMOTE) {
            return false;
        } else {
            if (com.sylatix.mcbp.a.f.c() == null) {
                return false;
            }
            return com.sylatix.mcbp.a.f.c().b().contentEquals(this.card.b());
        }
    }

    public String getDcid() {
        return this.dcid;
    }

    public void reset() {
        b currentCard = this.card;
        if (currentCard != null) {
            currentCard.h();
        }
    }

    /**
     * Reads the card details, not the pan field set by parseCardInfo.
     */
    public String getPan() {
        if (this.cardDetails != null) {
            return this.cardDetails.b();
        }
        return "";
    }

    public String getRealPan() {
        return this.cardDetails != null ? this.cardDetails.c() : "";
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

    public int getCount() {
        if (this.cardDetails != null) {
            return this.cardDetails.j();
        }
        return 0;
    }

    public String getInfLimit() {
        return this.cardDetails != null ? this.cardDetails.k() : "";
    }

    public String getSupLimit() {
        return this.cardDetails != null ? this.cardDetails.l() : "";
    }
}
