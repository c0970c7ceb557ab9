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

    default TransactionValue getAmount() {
        throw new UnsupportedOperationException("issue 14");
    }

    default TransactionValue getCurrency() {
        throw new UnsupportedOperationException("issue 14");
    }

    default TransactionState getOutcome() {
        throw new UnsupportedOperationException("issue 14");
    }

    default TransactionState getStatus() {
        throw new UnsupportedOperationException("issue 14");
    }

    default HexBytes getSequenceNumber() {
        throw new UnsupportedOperationException("issue 14");
    }

    default HexBytes getTransactionInfo() {
        throw new UnsupportedOperationException("issue 14");
    }

    default HexBytes getExtendedData() {
        throw new UnsupportedOperationException("issue 14");
    }

    default HexBytes getDataBlock() {
        throw new UnsupportedOperationException("issue 14");
    }

    default HexBytes getTokenData() {
        throw new UnsupportedOperationException("issue 14");
    }

    default HexBytes getSignature() {
        throw new UnsupportedOperationException("issue 14");
    }
}
