/*
 * Implements MppLite by forwarding each call to the current PaymentState held in its own
 * PaymentStateContext, so what each call does depends on which state is active. The context starts
 * in IdleState. initialize stores the profile module and switches to StartPaymentState, from which
 * startPayment moves on to a payment in progress.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.MppLite;
import com.sylatix.mcbp.card.profile.MppLiteModule;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;

final class MppLiteStateImpl implements MppLite {

	private final static Logger2 classLogger = LoggerFactory2.getInstance().createLogger(null);
	private final Logger2 logger = LoggerFactory2.getInstance().createLogger(this);
	private final PaymentStateContext stateContext = new PaymentStateContext();

	/**
	 * Instantiates a new Mpp lite processor.
	 */
	public MppLiteStateImpl() {
	}

	@Override
	public final void cancelPayment() {
		// Logs the active state's class name before delegating; StartPaymentState, for example,
		// throws WrongStateException here.
		logger.debug2("cancelPayment in state " + stateContext.getState().getClass().getName());
		stateContext.getState().cancelPayment();
	}

	@Override
	public final HexBytes getStaticResponse(final HexBytes commandData, String sessionId) {
		// Unwraps the command to a byte array for the state and wraps the state's bytes again;
		// StartPaymentState answers with a not-ready response.
		final byte[] responseData = stateContext.getState().getStaticResponse(commandData.getBytes(), sessionId);
		return HexBytes.wrap(responseData);
	}

	@Override
	public final void startPayment(final com.sylatix.mcbp.card.mpplite.PaymentRequest request, final com.sylatix.mcbp.card.mpplite.TransactionListener listener, final com.sylatix.mcbp.card.PaymentOptions paymentOptions,
								   final boolean fallback, final boolean atcEnabled, final boolean atcRu, final int atcValue, final int atcCheckValue,
								   final boolean riskExceeded, final boolean cvmForced, final boolean cdcvmGranted, final com.sylatix.mcbp.card.PaymentListener paymentListener,
								   final com.sylatix.mcbp.card.TransactionLimit transactionLimit, boolean defaultUnProtected, boolean profile0OtherAllowed) throws com.sylatix.mcbp.utils.errors.input.InputException {
		stateContext.getState().startPayment(request, listener, paymentOptions, fallback, atcEnabled, atcRu, atcValue, atcCheckValue, riskExceeded, cvmForced, cdcvmGranted, paymentListener, transactionLimit, defaultUnProtected, profile0OtherAllowed);
	}

	@Override
	public final void initialize(final MppLiteModule module) {
		// Sets the module before the state switch. Each initialize call replaces whatever state
		// was active with a new StartPaymentState.
		stateContext.setModule(module);
		stateContext.startPaymentState();
	}
}
