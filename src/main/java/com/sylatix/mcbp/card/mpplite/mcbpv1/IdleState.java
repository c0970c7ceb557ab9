package com.sylatix.mcbp.card.mpplite.mcbpv1;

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
        throw new UnsupportedOperationException("issue 14");
    }

    @Override
    public byte[] getStaticResponse(byte[] commandData, String sessionId) {
        throw new UnsupportedOperationException("issue 14");
    }

    @Override
    public void startPayment(final com.sylatix.mcbp.card.mpplite.PaymentRequest request, final com.sylatix.mcbp.card.mpplite.TransactionListener listener, final com.sylatix.mcbp.card.PaymentOptions paymentOptions,
            boolean fallback, boolean atcEnabled, boolean atcRu, int atcValue, int atcCheckValue, boolean riskExceeded,
            final boolean cvmForced, final boolean cdcvmGranted, final com.sylatix.mcbp.card.PaymentListener paymentListener,
            com.sylatix.mcbp.card.TransactionLimit transactionLimit, boolean defaultUnProtected, boolean profile0OtherAllowed) {
        throw new UnsupportedOperationException("issue 14");
    }
}
