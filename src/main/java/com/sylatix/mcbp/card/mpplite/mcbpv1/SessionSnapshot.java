/*
 * Captures a CardSession's transaction values once, at construction, and exposes them through the
 * TransactionResult getters. Six getters return key-store fields under generic key names. The rest
 * either return a stored field or derive a view from the recorded response bytes: the currency
 * comes from the first two bytes and the sequence number from a later slice. Later changes to the
 * CardSession's fields do not reach an existing snapshot.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.TransactionConfig;
import com.sylatix.mcbp.card.mpplite.TransactionResult;
import com.sylatix.mcbp.card.mpplite.TransactionState;
import com.sylatix.mcbp.card.mpplite.TransactionValue;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * Every field is final and is set only in the constructor.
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
    private final HexBytes amount;
    private final HexBytes transactionData;
    private final HexBytes cryptogram;
    private final HexBytes atc;
    private final HexBytes transactionDate;
    private final TransactionState status;

    /**
     * Each session getter is called exactly once here, and whatever it returns, including null, is
     * stored as is.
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
        this.amount = session.getAmount();
        this.transactionData = session.getResponse();
        this.cryptogram = session.getCryptogram();
        this.atc = session.getAtc();
        this.transactionDate = session.getTransactionDate();
        this.status = session.getStatus();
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

    /** The amount authorised, in BCD; its value is the hex text the payment screen reads. */
    @Override
    public TransactionValue getAmount() {
        return amount == null ? null : new TransactionValue(amount, amount.toHex());
    }

    @Override
    public TransactionValue getCurrency() {
        // The currency comes from the first two bytes of the response, but the null check is on
        // the response itself, so a missing response yields null rather than the two zero bytes
        // that getTransactionInfo would give.
        HexBytes currency = getTransactionInfo();
        return transactionData == null ? null : new TransactionValue(currency, currency.toHex());
    }

    @Override
    public TransactionState getOutcome() {
        return status;
    }

    @Override
    public TransactionState getStatus() {
        return status;
    }

    /** The terminal's unpredictable number. */
    @Override
    public HexBytes getSequenceNumber() {
        return transactionData == null ? null : transactionData.slice(6, 10);
    }

    /** The transaction currency code. */
    @Override
    public HexBytes getTransactionInfo() {
        // With no response, this returns two zero bytes instead of null, so callers get a value
        // rather than null.
        return transactionData == null ? HexBytes.wrap(new byte[2]) : transactionData.slice(0, 2);
    }

    /** The application cryptogram. */
    @Override
    public HexBytes getExtendedData() {
        return cryptogram;
    }

    /** The transaction date (YYMMDD). */
    @Override
    public HexBytes getDataBlock() {
        return transactionDate;
    }

    /** The amount. */
    @Override
    public HexBytes getTokenData() {
        return amount;
    }

    /** The application transaction counter. */
    @Override
    public HexBytes getSignature() {
        return atc;
    }
}
