/*
 * Supplies a card identifier and converts its data into a DigitizedCardProfile.
 */
package com.sylatix.mcbp.card.profile;

public interface CardProfileSource {

    DigitizedCardProfile toDigitizedCardProfile();

    String getCardId();

}
