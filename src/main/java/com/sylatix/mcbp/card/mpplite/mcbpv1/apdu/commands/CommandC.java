package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.GpoCommand;

/**
 * GET PROCESSING OPTIONS, as the card states take it.
 */
public class CommandC extends GpoCommand {
}
