package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandB;

/**
 * READ RECORD in a payment in progress.
 */
final class CommandProcessorB {
    static byte[] process(CommandB command, MppLiteCardSession session, boolean blocked) {
        throw new UnsupportedOperationException("issue 14");
    }
}
