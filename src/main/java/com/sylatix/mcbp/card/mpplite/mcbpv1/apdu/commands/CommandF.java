package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

/**
 * A command of no other kind, as the card states take it.
 */
public class CommandF {
}
