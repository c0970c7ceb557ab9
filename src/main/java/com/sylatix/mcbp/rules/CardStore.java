/*
 * Rule hook that takes a contactless card and returns a boolean decision.
 */
package com.sylatix.mcbp.rules;

import com.sylatix.mcbp.card.ContactlessCard;

public interface CardStore {
    boolean handle(ContactlessCard card);
}
