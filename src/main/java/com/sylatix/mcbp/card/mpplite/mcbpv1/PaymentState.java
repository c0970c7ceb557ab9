/*
 * Defines the three operations that each payment state answers. PaymentStateContext holds one
 * state at a time, and MppLiteStateImpl forwards cancelPayment, getStaticResponse and startPayment
 * to it, so the active state decides whether a call is allowed.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

interface PaymentState
{
	void cancelPayment();
	
	byte[] getStaticResponse(byte[] commandData, String sessionId);

	
	void startPayment(final com.sylatix.mcbp.card.mpplite.PaymentRequest request, final com.sylatix.mcbp.card.mpplite.TransactionListener listener, final com.sylatix.mcbp.card.PaymentOptions paymentOptions,
					  boolean fallback,
					  boolean atcEnabled, boolean atcRu, int atcValue, int atcCheckValue,
					  boolean riskExceeded,
					  final boolean cvmForced, final boolean cdcvmGranted,
					  final com.sylatix.mcbp.card.PaymentListener paymentListener,
					  com.sylatix.mcbp.card.TransactionLimit transactionLimit, boolean defaultUnProtected, boolean profile0OtherAllowed)
			throws com.sylatix.mcbp.utils.errors.input.InputException;
}
