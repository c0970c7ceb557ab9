package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand;

/**
 * GENERATE AC / COMPUTE CRYPTOGRAPHIC CHECKSUM, as the card states take it.
 */
public class CommandD extends PaymentCommand {
}
