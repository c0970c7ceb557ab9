/*
 * Rule hook deciding from a contactless card whether to accept it.
 */
package com.sylatix.mcbp.rules;

import com.sylatix.mcbp.card.ContactlessCard;

public interface PaymentStore {
       boolean accept(ContactlessCard card);
}
