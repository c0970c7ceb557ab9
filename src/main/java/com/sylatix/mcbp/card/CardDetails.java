package com.sylatix.mcbp.card;

/**
 * What the wallet shows of a card: its PAN, brand, icon, id, tokens and limits.
 */
public class CardDetails {
    private final ContactlessCard card;

    public CardDetails(ContactlessCard card) {
        this.card = card;
    }

    public ContactlessCard getCard() {
        return card;
    }

    /** "pan;brand;icon;dcid", as the card's reference holds it; null if it has none. */
    public String getCardInfo() {
        return card.getReference();
    }

    /** The PAN as shown: its last four digits behind a mask. */
    public String getPan() {
        return "**** " + getLastDigits();
    }

    public String getRealPan() {
        return card.getPan();
    }

    public String getLastDigits() {
        String pan = card.getPan();
        return pan == null || pan.length() < 4 ? "" : pan.substring(pan.length() - 4);
    }

    public String getAlias() {
        return card.getLabel();
    }

    public String getBrand() {
        return card.getScheme();
    }

    public String getBrandIcon() {
        return card.getIssuerName();
    }

    public String getDcid() {
        return card.getTokenId();
    }

    public int getCount() {
        return card.getCount();
    }

    /** The amount below which no verification is asked, in units of the currency. */
    public String getInfLimit() {
        return card instanceof ContactlessCardImpl ? String.valueOf(((ContactlessCardImpl) card).getMinLimit() / 100f) : "";
    }

    public String getSupLimit() {
        return card instanceof ContactlessCardImpl ? String.valueOf(((ContactlessCardImpl) card).getMaxLimit() / 100f) : "";
    }
}
