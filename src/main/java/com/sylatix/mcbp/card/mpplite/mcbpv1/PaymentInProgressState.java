package com.sylatix.mcbp.card.mpplite.mcbpv1;

/**
 * A payment under way: each command APDU of the terminal is parsed and handed to the card session.
 */
class PaymentInProgressState implements PaymentState {
    PaymentInProgressState(PaymentStateContext context, final com.sylatix.mcbp.card.mpplite.PaymentRequest request, final com.sylatix.mcbp.card.mpplite.TransactionListener listener, final com.sylatix.mcbp.card.PaymentOptions paymentOptions,
            boolean fallback, boolean atcEnabled, boolean atcRu, int atcValue, int atcCheckValue, boolean riskExceeded,
            final boolean cvmForced, final boolean cdcvmGranted, final com.sylatix.mcbp.card.PaymentListener paymentListener,
            com.sylatix.mcbp.card.TransactionLimit transactionLimit, boolean defaultUnProtected, boolean profile0OtherAllowed) {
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
