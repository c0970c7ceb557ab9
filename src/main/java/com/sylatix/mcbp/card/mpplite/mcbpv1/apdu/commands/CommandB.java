package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

/**
 * READ RECORD, as the card states take it.
 */
public class CommandB {
}
