/*
 * Read-only view of a finished contactless transaction: raw fields as HexBytes, amount and
 * currency as TransactionValue pairs of bytes and text, and two TransactionState values, one for
 * outcome and one for status.
 */
package com.sylatix.mcbp.card.mpplite;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * The result of a contactless transaction.
 */
public interface TransactionResult {
    TransactionConfig getConfig();

    HexBytes getKeyA();

    HexBytes getKeyB();

    HexBytes getKeyC();

    HexBytes getKeyD();

    HexBytes getKeyE();

    HexBytes getKeyF();

    TransactionValue getAmount();

    TransactionValue getCurrency();

    TransactionState getOutcome();

    TransactionState getStatus();

    HexBytes getSequenceNumber();

    HexBytes getTransactionInfo();

    HexBytes getExtendedData();

    HexBytes getDataBlock();

    HexBytes getTokenData();

    HexBytes getSignature();
}
