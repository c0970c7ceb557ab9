package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandA;

/**
 * SELECT in a payment in progress.
 */
final class CommandProcessorA {
    static byte[] process(CommandA command, MppLiteCardSession session, boolean blocked) {
        throw new UnsupportedOperationException("issue 14");
    }
}
