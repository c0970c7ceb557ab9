package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandE;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandF;

/**
 * GET DATA and the other commands of a payment in progress.
 */
final class CommandProcessorEF {
    static byte[] process(CommandE command, MppLiteCardSession session) {
        throw new UnsupportedOperationException("issue 14");
    }

    static byte[] process(CommandF command, MppLiteCardSession session) {
        throw new UnsupportedOperationException("issue 14");
    }
}
