/*
 * Implements MppLite with every method throwing UnsupportedOperationException and keeps no state.
 * Selecting this engine therefore fails on the first call made to it, which is initialize when
 * callers follow the usual order of initializing before any payment.
 */
package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.PaymentListener;
import com.sylatix.mcbp.card.PaymentOptions;
import com.sylatix.mcbp.card.TransactionLimit;
import com.sylatix.mcbp.card.mpplite.MppLite;
import com.sylatix.mcbp.card.mpplite.PaymentRequest;
import com.sylatix.mcbp.card.mpplite.TransactionListener;
import com.sylatix.mcbp.card.profile.MppLiteModule;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * The payment engine in native code, chosen by a card whose engine type is "native".
 */
class MppLiteNativeImpl implements MppLite {
    @Override
    public void initialize(MppLiteModule module) {
        // Failing here already means a caller that initializes first learns of the problem before
        // any payment starts.
        throw new UnsupportedOperationException("No native engine in this build: the cards run on the Java engine");
    }

    @Override
    public void startPayment(PaymentRequest request, TransactionListener listener, PaymentOptions paymentOptions,
            boolean fallback, boolean atcEnabled, boolean atcRu, int atcValue, int atcCheckValue, boolean riskExceeded,
            boolean cvmForced, boolean cdcvmGranted, PaymentListener paymentListener, TransactionLimit transactionLimit,
            boolean defaultUnProtected, boolean profile0OtherAllowed) {
        throw new UnsupportedOperationException("No native engine in this build: the cards run on the Java engine");
    }

    @Override
    public HexBytes getStaticResponse(HexBytes commandData, String sessionId) {
        // UnsupportedOperationException is unchecked, so code that relays APDUs gets no status
        // word back unless it catches this exception itself.
        throw new UnsupportedOperationException("No native engine in this build: the cards run on the Java engine");
    }

    @Override
    public void cancelPayment() {
        // Even cancelling throws, so cleanup code that calls cancelPayment must catch this
        // exception as well.
        throw new UnsupportedOperationException("No native engine in this build: the cards run on the Java engine");
    }
}
