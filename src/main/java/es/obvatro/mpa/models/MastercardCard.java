/*
 * Concrete card type that adds nothing to the base card's behavior.
 */
package es.obvatro.mpa.models;

import com.sylatix.mcbp.card.ContactlessCard;

public class MastercardCard extends BaseCard {
    public MastercardCard(ContactlessCard card) {
        super(card);
    }
}
