package com.sylatix.mobile_api.card.layout;

/**
 * How a card is drawn, as its profile describes it.
 */
public class CardLayout {
    private final String description;

    public CardLayout(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
