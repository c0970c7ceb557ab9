/*
 * Refuses every terminal command with the unsupported status, so a session in this state can only
 * be finished. finish does the same work as in the active state: it stores the configured
 * cryptogram and a fresh date stamp in the key store, passes a snapshot to the listener and
 * releases the session. Nothing happens when the session or the listener is null.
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

final class DisabledState implements CardState {
    private final MppLiteCardSession session;	

    /**
     * Each state change in MppLiteCardSession builds a new instance around that session.
     */
    public DisabledState(MppLiteCardSession context) {
        this.session = context;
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
                // These writes must come before the snapshot, which copies the key store's values
                // when it is built.
                keyStore.setAppCryptogram(appCryptogram);
                keyStore.setGpoData(gpoData);
                listener.onResult(new SessionSnapshot(keyStore));
                // Release comes last because it wipes the key store and clears the config that the
                // snapshot was built from.
                session.release();
            }
        }
    }

    @Override
    public final byte[] handleCommandA(CommandA command) {
        // In this state, all commands are disabled.
        return ResponseStatus.unsupported();
    }

    @Override
    public final byte[] handleCommandB(CommandB command) {
        // In this state, all commands are disabled.
        return ResponseStatus.unsupported();
    }

    @Override
    public final byte[] handleCommandC(CommandC command) {
        // In this state, all commands are disabled.
        return ResponseStatus.unsupported();
    }

    @Override
    public final byte[] handleCommandD(CommandD command) {
        // In this state, all commands are disabled.
        return ResponseStatus.unsupported();
    }

    @Override
    public final byte[] handleCommandE(CommandE command) {
        // In this state, all commands are disabled.
        return ResponseStatus.unsupported();
    }

    @Override
    public final byte[] handleCommandF(CommandF command) {
        // In this state, all commands are disabled.
        return ResponseStatus.unsupported();
    }
}
