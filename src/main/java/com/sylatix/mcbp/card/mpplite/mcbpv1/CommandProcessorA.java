package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandA;

/**
 * SELECT in a payment in progress: a blocked card selects its primary application only.
 */
final class CommandProcessorA {
    static byte[] process(CommandA command, MppLiteCardSession session, boolean blocked) {
        if (blocked) {
            return PpseAidSelector.selectAidOnly(command, session.getCardModule(), session);
        }
        return PpseAidSelector.selectPpseOrAid(command, session.getCardModule(), session);
    }
}
