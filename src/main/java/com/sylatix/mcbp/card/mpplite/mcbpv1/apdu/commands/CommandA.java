package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

/**
 * SELECT, as the card states take it.
 */
public class CommandA {
}
