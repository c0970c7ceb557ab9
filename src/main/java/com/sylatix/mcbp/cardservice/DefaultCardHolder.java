package com.sylatix.mcbp.cardservice;

import com.sylatix.mcbp.utils.errors.input.InputException;

/**
 * The wallet's default card: its id, and the repository it is read from.
 */
public class DefaultCardHolder {
    private final CardRepository repository;
    private final String cardId;

    DefaultCardHolder(CardRepository repository, String cardId) throws InputException {
        this.repository = repository;
        this.cardId = cardId;
    }

    public String getCardId() {
        return cardId;
    }
}
