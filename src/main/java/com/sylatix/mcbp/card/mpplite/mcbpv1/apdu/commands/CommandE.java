package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

/**
 * GET DATA, as the card states take it.
 */
public class CommandE {
}
