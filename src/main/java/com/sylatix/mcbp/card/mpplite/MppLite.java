package com.sylatix.mcbp.card.mpplite;

import com.sylatix.mcbp.card.PaymentListener;
import com.sylatix.mcbp.card.PaymentOptions;
import com.sylatix.mcbp.card.TransactionLimit;
import com.sylatix.mcbp.card.profile.MppLiteModule;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * The card's payment engine: it answers a terminal's commands for one payment at a time.
 */
public interface MppLite {
    void initialize(MppLiteModule module);

    void startPayment(PaymentRequest request, TransactionListener listener, PaymentOptions paymentOptions,
            boolean fallback, boolean atcEnabled, boolean atcRu, int atcValue, int atcCheckValue,
            boolean riskExceeded, boolean cvmForced, boolean cdcvmGranted, PaymentListener paymentListener,
            TransactionLimit transactionLimit, boolean defaultUnProtected, boolean profile0OtherAllowed) throws InputException;

    /** The response APDU to a command APDU. */
    HexBytes getStaticResponse(HexBytes commandData, String sessionId);

    void cancelPayment();
}
