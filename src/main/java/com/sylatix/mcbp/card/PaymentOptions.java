package com.sylatix.mcbp.card;

/**
 * The amount and currency of a payment started in the app; with none (-1) the terminal gives them.
 */
public class PaymentOptions {
    private final long amount;
    private final int currencyCode;
    private final boolean loadedFromCard;

    public PaymentOptions() {
        this(0, 0, false);
    }

    public PaymentOptions(long amount, int currencyCode, boolean loadedFromCard) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.loadedFromCard = loadedFromCard;
    }

    public long getAmount() {
        return amount;
    }

    public int getCurrencyCode() {
        return currencyCode;
    }

    public boolean isLoadedFromCard() {
        return loadedFromCard;
    }
}
