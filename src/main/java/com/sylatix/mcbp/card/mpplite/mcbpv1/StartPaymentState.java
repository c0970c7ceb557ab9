/*
 * Handles the state reached after initialize and before a payment starts. It refuses cancelPayment
 * with WrongStateException, answers any command with the not-ready response, and on startPayment
 * hands all arguments to a new PaymentInProgressState.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

class StartPaymentState implements PaymentState {
	private final PaymentStateContext context;

	public StartPaymentState(final PaymentStateContext context) {
		this.context = context;
	}

	@Override
	public void cancelPayment() {
		throw new com.sylatix.mcbp.utils.errors.state.WrongStateException("Invalid state for cancelPayment");

	}

	@Override
	public byte[] getStaticResponse(final byte[] commandData, String sessionId) {
		return com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus.notReadyResponse();
	}

	@Override
	public void startPayment(final com.sylatix.mcbp.card.mpplite.PaymentRequest request, final com.sylatix.mcbp.card.mpplite.TransactionListener listener, final com.sylatix.mcbp.card.PaymentOptions paymentOptions,
							 final boolean fallback, final boolean atcEnabled, final boolean atcRu, final int atcValue, final int atcCheckValue,
							 final boolean riskExceeded, final boolean cvmForced, final boolean cdcvmGranted,
							 final com.sylatix.mcbp.card.PaymentListener paymentListener,
							 final com.sylatix.mcbp.card.TransactionLimit transactionLimit,
							 final boolean defaultUnProtected, final boolean profile0OtherAllowed)
			throws com.sylatix.mcbp.utils.errors.input.InputException {

		// If this constructor throws InputException, the context keeps this state and the listener
		// is not called.
		final PaymentState state = new PaymentInProgressState(context, request, listener, paymentOptions, fallback, atcEnabled, atcRu,
				atcValue, atcCheckValue, riskExceeded, cvmForced, cdcvmGranted, paymentListener, transactionLimit,
				defaultUnProtected, profile0OtherAllowed);
		// The context switches before onPaymentStarted, so a listener that calls back into
		// MppLiteStateImpl already reaches the new state.
		context.setState(state);
		listener.onPaymentStarted();

	}
}
