package com.sylatix.mcbp.card.mpplite;

/**
 * Told how a payment ends. The engine also reports each step through the default methods.
 */
public interface TransactionListener {
    void onTransactionFailed();

    void onTransactionAborted(TransactionResult result);

    void onTransactionCompleted(TransactionResult result, boolean onlineRequired);

    default void onPaymentStarted() {
    }

    default void onResult(TransactionResult result) {
        onTransactionCompleted(result, false);
    }

    default void notifyResult(TransactionResult snapshot, boolean onlineRequired) {
        onTransactionCompleted(snapshot, onlineRequired);
    }
}
