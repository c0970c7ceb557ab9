package com.sylatix.mcbp.card;

import com.sylatix.mcbp.card.mpplite.TransactionResult;

public interface PaymentListener {

    /**
     * Event generated when a new transaction has started
     */
    void onStarted();

    /**
     * Event generated when a transaction throws an error
     */
    void onError(String message);

    /**
     * Event generated when the transaction was successfully finished
     *
     * @param result transaction result
     */
    void onResult(TransactionResult result);

    /**
     * Event generated when the transaction was canceled
     */
    void onCancelled();

    /**
     * Event generated when the transaction was authorized
     *
     * @param result transaction result
     */
    void onAuthorized(TransactionResult result);

    /**
     * Event generated when the transaction was rejected
     *
     * @param result transaction result
     */
    void onRejected(TransactionResult result);
}
