/*
 * Declares how cards are opened, loaded and stored: initialize with an LdeRecord, storeCard from a
 * ContactlessState, and loadCards returning ContactlessCard objects.
 */
package com.sylatix.mcbp.lde.store;

import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.cardservice.ContactlessState;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.errors.lde.LdeAlreadyInitializedException;
import com.sylatix.mcbp.utils.errors.lde.LdeInsertThrowException;
import com.sylatix.mcbp.utils.errors.lde.LdeNotInitializedException;

import java.util.ArrayList;

public interface LocalCardStore {


    /**
     * The ignoreErrors flag is passed through to the implementation, which decides how failures
     * while loading are handled.
     */
    ArrayList<ContactlessCard> loadCards(boolean ignoreErrors)
            throws LdeNotInitializedException;

    boolean isAvailable();

    /** Opens the engine for the wallet that the CMS registered. */
    void initialize(com.sylatix.mcbp.lde.LdeRecord record)
            throws LdeAlreadyInitializedException, InputException;

    /**
     * Declares LdeAlreadyInitializedException as well as insert failures.
     */
    void storeCard(final ContactlessState state)
            throws InputException, LdeAlreadyInitializedException, LdeInsertThrowException;
}
