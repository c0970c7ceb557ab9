/*
 * Acts as the payment state in which no payment can run. Every terminal command gets the same
 * fixed status response. Any attempt to start or cancel a payment fails with WrongStateException.
 * The context is stored when the state is built but is not read by the methods shown.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.PaymentListener;
import com.sylatix.mcbp.card.PaymentOptions;
import com.sylatix.mcbp.card.TransactionLimit;
import com.sylatix.mcbp.card.mpplite.PaymentRequest;
import com.sylatix.mcbp.card.mpplite.TransactionListener;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus;
import com.sylatix.mcbp.utils.errors.state.WrongStateException;

/**
 * M/Chip static response handler in the invalid payment state
 */
class InvalidStateHandler implements PaymentState {

    private final PaymentStateContext context;

    public InvalidStateHandler(PaymentStateContext context) {
        this.context = context;
    }

    @Override
    public void cancelPayment() {
        throw new WrongStateException("Invalid State for cancelPayment");
    }

    /**
     * Both arguments are ignored, so the reply does not depend on which command arrived or which
     * state name the caller passes.
     */
    @Override
    public byte[] getStaticResponse(byte[] foundCommand, String foundState) {
        // Return static response for all Commands/state
        return ResponseStatus.staticResponse();
    }

    /**
     * Every argument is ignored and no listener is called; the only outcome is the exception.
     */
    @Override
    public void startPayment(PaymentRequest request, TransactionListener listener, PaymentOptions paymentOptions, boolean forceAlternatePayment, boolean transactionLog, boolean paymentProgress, int currentProgress, int overallProgress, boolean showProgressCancelButton, boolean showGreenTick, boolean keepFramesVisibleAfterTransaction, PaymentListener paymentListener, TransactionLimit transactionLimit, boolean mainProgressBarColor, boolean disableCloseButton) {
        throw new WrongStateException("Invalid State for startContactLessPayment");
    }
}
