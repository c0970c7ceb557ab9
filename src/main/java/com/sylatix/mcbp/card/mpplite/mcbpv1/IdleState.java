/*
 * Refuses every operation of a payment. A terminal command gets a not-ready status response
 * instead of an exception, so the APDU exchange still receives bytes, while cancelPayment and
 * startPayment throw WrongStateException back to the app.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus;
import com.sylatix.mcbp.utils.errors.state.WrongStateException;

/**
 * The engine before it is given a card: it answers no command and starts no payment.
 */
class IdleState implements PaymentState {
    private final PaymentStateContext context;

    IdleState(PaymentStateContext context) {
        this.context = context;
    }

    @Override
    public void cancelPayment() {
        // No payment exists yet, so cancelling is treated as a misuse and not as a silent no-op.
        throw new WrongStateException("Invalid state for cancelPayment");
    }

    @Override
    public byte[] getStaticResponse(byte[] commandData, String sessionId) {
        // Returns status bytes instead of throwing, so a terminal that talks to the card before
        // initialisation still gets a reply.
        return ResponseStatus.notReadyResponse();
    }

    @Override
    public void startPayment(final com.sylatix.mcbp.card.mpplite.PaymentRequest request, final com.sylatix.mcbp.card.mpplite.TransactionListener listener, final com.sylatix.mcbp.card.PaymentOptions paymentOptions,
            boolean fallback, boolean atcEnabled, boolean atcRu, int atcValue, int atcCheckValue, boolean riskExceeded,
            final boolean cvmForced, final boolean cdcvmGranted, final com.sylatix.mcbp.card.PaymentListener paymentListener,
            com.sylatix.mcbp.card.TransactionLimit transactionLimit, boolean defaultUnProtected, boolean profile0OtherAllowed) {
        // Thrown before any argument is used, so the request's keys are neither read nor wiped
        // here.
        throw new WrongStateException("No card module: initialize first");
    }
}
