/*
 * Handles the terminal's first commands; resetState returns a session to this state. A and B go to
 * their own processors together with a blocked flag, C and D are refused as unsupported, and E and
 * F go to the shared E/F processor. finish releases the session straight away without calling the
 * listener.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandA;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandB;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandC;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandD;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandE;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandF;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus;

final class ProcessingState implements CardState  {
    /**
     * This flag starts false and nothing in this class changes it, so processors A and B receive
     * false from here.
     */
    private boolean blockedFlag = false;
    private final MppLiteCardSession session;

    ProcessingState(MppLiteCardSession session) {
        this.session = session;
    }

    @Override
    public final void finish() {
        // Unlike the other states, this sends no snapshot, so finishing here reports no result.
        session.release();
    }

    @Override
    public final byte[] handleCommandA(CommandA command) {
        return CommandProcessorA.process(command, this.session, blockedFlag);
    }

    @Override
    public final byte[] handleCommandB(CommandB command)  {
        return CommandProcessorB.process(command, this.session, this.blockedFlag);
    }

    @Override
    public final byte[] handleCommandC(CommandC command) {
        // In this state, commands C and D are disabled.
        return ResponseStatus.unsupported();
    }

    @Override
    public final byte[] handleCommandD(CommandD command) {
        // In this state, commands C and D are disabled.
        return ResponseStatus.unsupported();
    }

    @Override
    public final byte[] handleCommandE(CommandE command)  {
        return CommandProcessorEF.process(command, this.session);
    }

    @Override
    public final byte[] handleCommandF(CommandF command)  {
        return CommandProcessorEF.process(command, this.session);
    }

}
