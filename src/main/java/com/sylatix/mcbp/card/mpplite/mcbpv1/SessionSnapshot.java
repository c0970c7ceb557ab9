package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.TransactionConfig;
import com.sylatix.mcbp.card.mpplite.TransactionResult;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * Immutable result handed to the listener. Keys A to F are the key store's response template,
 * application cryptogram, APDU response, GPO data, AID and PDOL, in that order.
 */
final class SessionSnapshot implements TransactionResult {
    private final HexBytes keyA;
    private final HexBytes keyB;
    private final HexBytes keyC;
    private final HexBytes keyD;
    private final HexBytes keyE;
    private final HexBytes keyF;
    private final TransactionConfig config;
    private final long timestamp;

    /**
     * Every value is read here at construction. The states therefore build the snapshot before
     * release() wipes the key store.
     */
    SessionSnapshot(CardSession session) {
        this.keyA = session.getResponseTemplate();
        this.keyB = session.getAppCryptogram();
        this.keyC = session.getApduResponse();
        this.keyD = session.getGpoData();
        this.keyE = session.getAid();
        this.keyF = session.getPdol();
        this.config = session.getCardConfig();
        this.timestamp = session.getTimestamp();
    }

    @Override
    public final TransactionConfig getConfig() {
        return this.config;
    }

    @Override
    public final HexBytes getKeyA() {
        return this.keyA;
    }

    @Override
    public final HexBytes getKeyB() {
        return this.keyB;
    }

    @Override
    public final HexBytes getKeyC() {
        return this.keyC;
    }

    @Override
    public final HexBytes getKeyD() {
        return this.keyD;
    }

    @Override
    public final HexBytes getKeyE() {
        return this.keyE;
    }

    @Override
    public final HexBytes getKeyF() {
        return this.keyF;
    }
}
