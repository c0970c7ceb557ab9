/*
 * Handles terminal commands once a session is active: commands A and B are refused with the
 * unsupported status, C goes to GPO response processing, D goes to payment processing, and E and F
 * go to the shared E/F processor, each with this session. finish publishes the result. It writes
 * the configured cryptogram and a fresh date stamp into the session's key store, hands a snapshot
 * of that store to the listener, and then releases the session.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.TransactionListener;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandA;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandB;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandC;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandD;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandE;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandF;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus;
import com.sylatix.mcbp.utils.DateStamp;
import com.sylatix.mobile_api.a.HexBytes;

class ActiveState implements CardState {
    /**
     * This field is not final, and finish checks it for null; a null session makes finish do
     * nothing.
     */
    private MppLiteCardSession session;

    public ActiveState(MppLiteCardSession session) {
        this.session = session;
    }

    @Override
    public final void finish() {
        MppLiteCardSession session = this.session;
        if (session != null) {
            CardSession keyStore = session.getKeyStore();
            TransactionListener listener = session.getListener();
            if (listener != null) {
                HexBytes appCryptogram = session.getCardConfig().getCryptogram();
                HexBytes gpoData = DateStamp.build();
                // These values are written before the snapshot is built, because SessionSnapshot
                // reads the key store's values once, in its constructor.
                keyStore.setAppCryptogram(appCryptogram);
                keyStore.setGpoData(gpoData);
                listener.onResult(new SessionSnapshot(keyStore));
                // Release runs after onResult so the listener gets the result before the key store
                // is wiped; with no listener, the session is not released here.
                session.release();
            }
        }
    }

    @Override
    public final byte[] handleCommandA(CommandA command)  {
        // In this state, commands A and B are disabled.
        return ResponseStatus.unsupported();
    }

    @Override
    public final byte[] handleCommandB(CommandB command) {
        // In this state, commands A and B are disabled.
        return ResponseStatus.unsupported();
    }

    @Override
    public final byte[] handleCommandC(CommandC command) {
        return MppLiteProcessor.processGpoResponse(command, this.session);
    }

    @Override
    public final byte[] handleCommandD(CommandD command) {
        return MppLiteProcessor.processPayment(command, this.session);
    }

    @Override
    public final byte[] handleCommandE(CommandE command) {
        return CommandProcessorEF.process(command, this.session);
    }

    @Override
    public final byte[] handleCommandF(CommandF command)  {
        return CommandProcessorEF.process(command, this.session);
    }

}
