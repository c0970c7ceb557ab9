package com.sylatix.mcbp.card;

import com.sylatix.mcbp.card.mpplite.TransactionListener;
import com.sylatix.mobile_api.config.card.CardConfig;

/**
 * A contactless card represents the capacity of paying contactless using one token.
 *
 * <p>
 *     See {@link #processApdu(byte[], boolean, boolean, PaymentListener) processApdu}
 *     for the processing of the commands sent by the reader.
 * </p>
 */
public interface ContactlessCard {

    /***
     *
     * @return The scheme of this contactless card.
     */
    String getScheme();

    /**
     * Activate the card for contactless payments.
     *
     * @param callback The callback used to notify the caller of the result or the failure of a transaction.
     *                 The result will be notified using {@link ContactlessCallback#sendResult}
     *                 and the failure will be notified using {@link ContactlessCallback#sendFailure}.
     */
    void activate(ContactlessCallback callback);

    /**
     * Start the MPP lite card side processing.
     *
     * @param options The contactless options.
     * @param supportsExtendedLogMode If the extended log mode is supported.
     * @param supportsCdaLogMode If the CDA log mode is supported.
     * @param paymentMobilePin Flag passed to the handler that provides the payment data.
     * @param onDeviceCvm If set, the call fails when the contactless mode is already started.
     *
     * @see #processApdu(byte[], boolean, boolean, PaymentListener)
     */
    void start(PaymentOptions options, boolean supportsExtendedLogMode, boolean supportsCdaLogMode, boolean paymentMobilePin, boolean onDeviceCvm);

    /**
     * Set a listener for future contactless transactions.
     *
     * @param listener The listener that we set for future transactions.
     */
    void setListener(TransactionListener listener);

    byte[] processApdu(final byte[] apdu, final boolean supportsExtendedLogMode, final boolean supportCdaLogMode, final PaymentListener listener);

    String getTokenId();

    /**
     * Provide the card configuration.
     */
    @Deprecated
    CardConfig getConfig();

    String getReference();

    /**
     * Obtain the transaction count stored for this card.
     * @return The count.
     */
    int getCount();

    /**
     * @return True if the card can be used for contactless transactions.
     */
    boolean isContactlessSupported();

    /**
     * @return True if remote payments are enabled for the card.
     */
    boolean isRemoteEnabled();

    /**
     * Cancels pending payments (if any)
     */
    void cancelPayment();

    /**
     * Called when the card is deactivated. Any ongoing payment is cancelled and,
     * if a transaction was running, the active callback is notified of the failure.
     */
    void onDeactivated();

    /**
     * @return the card issuer name.
     */
    String getIssuerName();

    /**
     * @return the card label
     */
    String getLabel();

    /**
     * @return the card pan
     */
    String getPan();

    /**
     * @return the card pan sequence number
     */
    int getPanSequenceNumber();

    /**
     * Verify if a contactless transaction is in progress.
     * @return True if a contactless transaction is in progress.
     */
    boolean isTransactionActive();

}
