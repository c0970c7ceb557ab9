package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandB;

/**
 * READ RECORD in a payment in progress: a blocked card serves its records without ending the
 * transaction.
 */
final class CommandProcessorB {
    static byte[] process(CommandB command, MppLiteCardSession session, boolean blocked) {
        if (blocked) {
            return MchipResponseHandler.readRecord(command, session);
        }
        return MchipResponseHandler.readRecordAndComplete(command, session);
    }
}
