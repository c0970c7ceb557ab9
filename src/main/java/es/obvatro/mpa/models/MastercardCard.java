package es.obvatro.mpa.models;

import com.sylatix.mcbp.card.b;

/**
 * Concrete card type; all behaviour comes from BaseCard.
 */
public class MastercardCard extends BaseCard {
    public MastercardCard(b card) {
        super(card);
    }
}
