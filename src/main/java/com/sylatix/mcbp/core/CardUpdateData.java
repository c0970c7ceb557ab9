/*
 * Carries one CMS event's outcome as five values fixed at construction: two card ids, two ordinal
 * strings and whether the wallet itself asked for the change. The fields are final and there are
 * no setters, so an instance never changes. The constructor checks nothing, so any string may be
 * null.
 */
package com.sylatix.mcbp.core;

/**
 * What a CMS event changed: the card, the card it relates to, and whether the wallet asked for it.
 */
public class CardUpdateData {
    private final String cardId;
    private final String relatedCardId;
    private final String ordinalNumber;
    private final String parOrdinalNumber;
    private final boolean localRequest;

    public CardUpdateData(String cardId, String relatedCardId, String ordinalNumber, String parOrdinalNumber, boolean localRequest) {
        this.cardId = cardId;
        this.relatedCardId = relatedCardId;
        this.ordinalNumber = ordinalNumber;
        this.parOrdinalNumber = parOrdinalNumber;
        this.localRequest = localRequest;
    }

    public String getCardId() {
        return cardId;
    }

    public String getRelatedCardId() {
        return relatedCardId;
    }

    public String getOrdinalNumber() {
        return ordinalNumber;
    }

    public String getParOrdinalNumber() {
        return parOrdinalNumber;
    }

    public boolean isLocalRequest() {
        return localRequest;
    }
}
