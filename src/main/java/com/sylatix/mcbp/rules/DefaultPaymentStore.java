/*
 * Accepts a card while its count is below maxTries, which is fixed at 3: counts 0 to 2 pass, and 3
 * or more fail.
 */
package com.sylatix.mcbp.rules;

import com.sylatix.mcbp.card.ContactlessCard;

public class DefaultPaymentStore implements PaymentStore {
    private int maxTries = 3;


    @Override
    public boolean accept(ContactlessCard card) {
        return card.getCount() < maxTries;
    }
}
