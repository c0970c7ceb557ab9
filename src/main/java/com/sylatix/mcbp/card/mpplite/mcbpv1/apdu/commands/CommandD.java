package com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.messages.PaymentCommand;

/**
 * GET PROCESSING OPTIONS of a card that answers it with the payment's cryptogram (VISA), as the card states take it.
 */
public class CommandD extends PaymentCommand {
    public CommandD(byte[] apdu) {
        super(apdu);
    }
}
