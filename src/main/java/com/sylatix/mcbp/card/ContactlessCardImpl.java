/*
 * Adapts one tokenized card to contactless payment. It reads card data and the token's stored
 * credentials from the DataStore, feeds them to an MppLite core chosen at construction, and
 * answers reader commands. There are two entry paths. In the first, activate and then start ask
 * the first ContactlessHandler for the pay data and report outcomes to a ContactlessCallback. In
 * the second, processApdu starts a transaction itself on the first command seen while idle,
 * unwrapping the pay data with the device mobile PIN. The running flag is shared by both paths: it
 * is set when a payment starts and cleared on abort or completion, by cancelPayment and by
 * onDeactivated.
 */
package com.sylatix.mcbp.card;

import com.sylatix.mcbp.card.handler.ContactlessHandler;
import com.sylatix.mcbp.card.handler.MobilePinHandler;
import com.sylatix.mcbp.card.handler.ResponseCallback;
import com.sylatix.mcbp.card.mpplite.MppLite;
import com.sylatix.mcbp.card.mpplite.PaymentRequest;
import com.sylatix.mcbp.card.mpplite.TransactionListener;
import com.sylatix.mcbp.card.mpplite.TransactionResult;
import com.sylatix.mcbp.card.mpplite.mcbpv1.MppLiteFactory;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus;
import com.sylatix.mcbp.card.profile.Record;
import com.sylatix.mcbp.events.MobilePinEvents;
import com.sylatix.mcbp.lde.card.CardData;
import com.sylatix.mcbp.lde.data.TokenData;
import com.sylatix.mcbp.lde.store.DataStore;
import com.sylatix.mcbp.remotemanagement.status.token.TokenInfo.Status;
import com.sylatix.mcbp.result.ResultCallback2;
import com.sylatix.mcbp.result.ResultHelper;
import com.sylatix.mcbp.cardservice.CardDataRecord;
import com.sylatix.mcbp.result.ResultStatus;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mcbp.utils.errors.input.DigitizedCardProfileException;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.errors.internal.InternalException;
import com.sylatix.mcbp.utils.errors.lde.LdeInsertThrowException;
import com.sylatix.mcbp.utils.errors.lde.LdeNotInitializedException;
import com.sylatix.mcbp.utils.errors.lde.LoggingException;
import com.sylatix.mcbp.utils.errors.lde.NoSessionKeysException;
import com.sylatix.mcbp.utils.errors.lde.ProvisioningSukFailedException;
import com.sylatix.mcbp.utils.errors.lde.TransactionStorageLimitException;
import com.sylatix.mcbp.utils.errors.profile.IncompatibleProfileException;
import com.sylatix.mcbp.utils.errors.state.CharCodedException;
import com.sylatix.mcbp.utils.errors.state.WrongStateException;
import com.sylatix.mcbp.utils.errors.state.codes.DirectPaymentException;
import com.sylatix.mcbp.utils.logs.ExecutionTimer;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.BcdCodec;
import com.sylatix.mobile_api.config.card.CardConfig;
import es.obvatro.mpa.WalletState;

public class ContactlessCardImpl implements ContactlessCard {

    /**
     * Callback stored by activate. startPayment binds transaction listeners to it and
     * onDeactivated reports a FAILED outcome to it; it stays null until activate succeeds.
     */
    private ContactlessCallback activeCallback;

    private final Logger2 logger = LoggerFactory2.getInstance().createLogger(this);
    /**
     * Implementation of the "MppLite" core.
     */
    private final MppLite mppLite;
    /**
     * Contains the data about the card.
     */
    private final CardData cardData;
    /**
     * Stores the scheme of the card.
     */
    private final String scheme;
    /**
     * These values are copied from cardData once in the constructor and are not read again from
     * it.
     */
    private final String tokenId;
    private final boolean contactlessSupported;
    private final boolean remoteEnabled;
    /**
     * Source of token records, counts and limits; activate and start refuse to run when it is
     * null.
     */
    private final DataStore dataStore;
    /**
     * Handlers used to retrieve the payment data.
     */
    private ContactlessHandler[] handlers = null;
    /**
     * Stores if the MppLite has been started.
     */
    private boolean running = false;
    /**
     * Stores the listener to be used for callbacks.
     */
    private TransactionListener listener = null;

    /**
     * Construct a new card.
     *
     * @param cardData the card information
     * @param mppType  mpp implementation to be used : Java or Native
     * @param dataStore the data store to use.
     */
    public ContactlessCardImpl(final CardData cardData, final String mppType, DataStore dataStore) throws DigitizedCardProfileException {

        this.cardData = cardData;
        scheme = cardData.getScheme();
        tokenId = cardData.getTokenId();
        contactlessSupported = cardData.isContactlessSupported();
        remoteEnabled = cardData.isRemoteEnabled();
        this.dataStore = dataStore;

        // Handlers are installed only for the DEVICE_MOBILE_PIN CVM model (compared ignoring
        // case). For any other model handlers stay null, so activate and start throw
        // InternalException unless setHandlers is called.
        if(cardData.getCvmModel() != null && cardData.getCvmModel().equalsIgnoreCase("DEVICE_MOBILE_PIN")) {
            setHandlers(new ContactlessHandler[]{new MobilePinHandler()});
        }

        // Only the exact value "native" selects the native core, and any other string falls
        // through to the Java core. A null mppType makes the String switch throw
        // NullPointerException.
        switch (mppType){
            case "native":
                this.mppLite = MppLiteFactory.createNativeImpl();
                break;
            case "java":
            default:
                this.mppLite = MppLiteFactory.createJavaImpl();
                break;
        }

        // The core is initialized with the card profile before any command or payment can reach
        // it.
        this.mppLite.initialize(this.cardData.getProfile());
        // An idle listener is installed so that processApdu always has a TransactionListener to
        // hand to startTransaction, even when setListener is never called.
        listener = createIdleListener();
    }


    /**
     * Builds the listener for payments started through start. Each outcome is recorded and then
     * reported to the given callback, which is captured when the listener is created.
     */
    private TransactionListener createTransactionListener(final HexBytes transactionCredentials, final ContactlessCallback callback) {

        final String id = this.tokenId;

        return new TransactionListener() {

            @Override
            public void onTransactionFailed() {
                // A failure only notifies the callback and leaves running as it is, unlike abort
                // and completion.
                callback.onFailure();
            }

            @Override
            public void onTransactionAborted(final TransactionResult result) {
                running = false;
                // An aborted payment marks the credentials as UNUSED_DISCARDED before the caller
                // hears CANCELED.
                updateTransactionStatus(id, result, transactionCredentials, Status.UNUSED_DISCARDED);
                callback.sendFailure(new ResultCallback2() {
                    @Override
                    public ResultStatus getOutcome() {
                        return ResultStatus.CANCELED;
                    }
                });
            }

            /**
             * Transaction is a success.
             */
            @Override
            public void onTransactionCompleted(final TransactionResult result, boolean onlineRequired) {
                // Order: stop the timer, clear running, persist USED_FOR_CONTACTLESS, report the
                // result, then add the amount. The amount is BCD in minor units, so BCD
                // 000000001250 gives 1250 and then 12.5 after dividing by 100.
                ExecutionTimer.stop();
                running = false;
                System.out.println("Total Execution time for Cryptogram generation: " + ExecutionTimer.getElapsedMillis() + " ms");
                updateTransactionStatus(id, result, transactionCredentials, Status.USED_FOR_CONTACTLESS);
                sendResult(result, callback);
                reportAmount(BcdCodec.bcdToBigInteger(result.getAmount().getBytes()).floatValue() / 100F);
            }
        };

    }

    /**
     * Adds a completed payment's amount, in major units, to the total kept by the DataStore.
     */
    public void reportAmount(float v) {
        getDataStore().addAmount(v);
    }

    /**
     * Fetches the token record synchronously, then hands the protected pay data to the first
     * handler. The payment itself starts only when that handler calls onPayData.
     */
    private void startPayment(final PaymentOptions options, final boolean supportsExtendedLogMode, final boolean supportsCdaLogMode, final boolean onDeviceCvm) {

        final TokenData tokenData;

        try {
          if (false) {
            throw (CryptoException) null;
          }
          // Any failure to read the token is rethrown as IllegalArgumentException with the
          // original message; by then start has already set running.
          tokenData = dataStore.fetchRecord(tokenId);
        } catch (InputException | NoSessionKeysException | CryptoException | LdeNotInitializedException | ProvisioningSukFailedException e) {
          logger.error2("aU: " + e.getMessage());
          throw new IllegalArgumentException(e.getMessage());
        }

        // Only the first handler is used. tokenData is captured by the callback for the session
        // key, counter, credentials and keys.
        getHandlers()[0].requestPayData(tokenData.getProtectedPayData(), onDeviceCvm, supportsExtendedLogMode, supportsCdaLogMode, new ResponseCallback() {

          @Override
          public void onPayData(HexBytes payData) {

            try {
              // Records the session key id for this token; a failure here is only logged, and the
              // payment still proceeds.
              getDataStore().updateField(tokenId, tokenData.getSessionKeyId());
            } catch (LdeNotInitializedException | InputException e) {
              logger.error2("oSKR: " + e.getMessage());
              e.printStackTrace();
            }
            // The request combines the handler's pay data with the counter, credentials, IDN and
            // both keys from the stored token.
            final PaymentRequest request = new PaymentRequest(payData, tokenData.getAtc(), tokenData.getTransactionCredentials(), tokenData.getIdn(), tokenData.getContactlessKey(), tokenData.getRemoteKey());

            // Binds the listener to activeCallback as it is at this moment, so activate must have
            // been called first for outcomes to be delivered.
            final TransactionListener transactionListener = createTransactionListener(tokenData.getTransactionCredentials(), activeCallback);
            // Remaining limits for this token, passed to the core together with the min and max
            // limits in cents.
            TransactionLimit remainingLimit = getDataStore().findCard(tokenId);
            try {

              // Unlike startTransaction, no PaymentListener is given here, so outcomes arrive only
              // through transactionListener.
              mppLite.startPayment(request, transactionListener, options, true, true, true, getMinLimit(), getMaxLimit(), true, supportsExtendedLogMode, supportsCdaLogMode, null, remainingLimit, onDeviceCvm, false );

            } catch (InputException e) {
              logger.error2("oSKR: " + e.getMessage());
              throw new IllegalArgumentException(e.getMessage());
            }
          }
        });
    }

    /**
     * Converts the core's result with ResultHelper before passing it to the callback.
     */
    private void sendResult(final TransactionResult result, final ContactlessCallback callback) {
        callback.sendResult(ResultHelper.fromMppLiteResult(result));
    }

    /***
     * Will mark this card as used for contactless.
     *
     * @param result The transaction result.
     */
    private void updateTransactionStatus(final String tokenId, final TransactionResult result, final HexBytes transactionCredentials, final Status status) {

        // The Runnable is run at once on the calling thread, so persistence finishes before the
        // caller continues.
        new Runnable() {
            @Override
            public void run() {

                // MASTERCARD records every status. VISA records only USED_FOR_CONTACTLESS, so a
                // discarded VISA payment writes nothing. Other schemes record nothing.
                if (scheme.contentEquals("MASTERCARD") || (scheme.contentEquals("VISA") && status == Status.USED_FOR_CONTACTLESS)) {
                    DataStore store = getDataStore();

                    if(scheme.contentEquals("MASTERCARD")) {

                        // The credential status is persisted for MASTERCARD only
                        try {
                            store.updateRecord(tokenId, transactionCredentials, status);
                        } catch (InputException | LdeInsertThrowException e) {
                            logger.error2("Error inserting or updating transaction credential status: " + e);
                        }
                    }

                    // Storage errors, including a full transaction log, are logged and swallowed,
                    // so the caller still goes on to report the outcome.
                    try {
                        // Store a transaction log entry built from the transaction result.
                        store.insertRecord(CardDataRecord.fromCardProfile(tokenId, result, false, false, scheme.contentEquals("VISA")));
                    } catch (TransactionStorageLimitException | LoggingException | LdeNotInitializedException | LdeInsertThrowException e) {
                        logger.info2("aTL: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }.run();
    }

    /**
     * Null-safe, because onDeactivated may run before activate has set a callback.
     */
    private void notifyFailed(final ContactlessCallback callback) {
        if (callback != null) {
            callback.sendFailure(new ResultCallback2() {
                @Override
                public ResultStatus getOutcome() {
                    return ResultStatus.FAILED;
                }
            });
        }
    }

    /**
     * Listener used until setListener is called; it ignores failures and only clears running on
     * abort or completion.
     */
    private TransactionListener createIdleListener() {

        return new TransactionListener() {
            @Override
            public void onTransactionFailed() {
            }

            @Override
            public void onTransactionAborted(TransactionResult result) {
                running = false;
            }

            @Override
            public void onTransactionCompleted(TransactionResult result, boolean onlineRequired) {

                running = false;
            }
        };
    }

    /**
     * Get the card scheme.
     */
    @Override
    public final String getScheme() {
        return scheme;
    }

    @Override
    public void activate(ContactlessCallback callback) {

        // Checks run in order: contactless support first (IncompatibleProfileException), then the
        // presence of the store, callback and first handler (InternalException).
        if (!isContactlessSupported()) {
            throw new IncompatibleProfileException("Contactless is not supported");
        }

        if (getDataStore() == null || callback == null || getHandlers() == null || getHandlers()[0] == null) {
            throw new InternalException("Unable to activate contactless");
        }

        // The first handler must be a MobilePinHandler, or the cast below throws
        // ClassCastException after activeCallback has already been replaced.
        this.activeCallback = callback;
        ((MobilePinHandler)getHandlers()[0]).setCallback(callback);
    }

    @Override
    public void start(final PaymentOptions options, final boolean supportsExtendedLogMode, final boolean supportsCdaLogMode, final boolean paymentMobilePin, final boolean onDeviceCvm) {

        // Re-entry is refused only when onDeviceCvm is true; otherwise a second start while
        // running begins another payment.
        if(onDeviceCvm && running) {
            throw new IllegalStateException("The Contactless mode had been already started");
        }

        if (getDataStore() == null || getHandlers() == null || getHandlers()[0] == null) {
            throw new InternalException("Unable to start contactless");
        }
        // paymentMobilePin is the value startPayment receives in its onDeviceCvm parameter;
        // onDeviceCvm itself is used here only for the re-entry check.
        running = true;
        startPayment(options, supportsExtendedLogMode, supportsCdaLogMode, paymentMobilePin);
    }

    @Override
    public void setListener(final TransactionListener transactionListener) {

        // A null listener is ignored and the previous one is kept.
        if(transactionListener == null)
            return;

        // Wraps the caller's listener so that running is cleared on abort and completion before
        // the caller is told. Failures are forwarded without clearing running.
        listener = new TransactionListener() {
            @Override
            public void onTransactionFailed() {

                transactionListener.onTransactionFailed();
            }

            @Override
            public void onTransactionAborted(final TransactionResult result) {
                running = false;
                transactionListener.onTransactionAborted(result);
            }

            @Override
            public void onTransactionCompleted(final TransactionResult result, final boolean onlineRequired) {
                running = false;
                transactionListener.onTransactionCompleted(result, onlineRequired);
            }
        };
    }


    /**
     * Try to start a new transaction.
     *
     * @param transactionListener The listener informed by the MPP Lite of the transaction events.
     * @param paymentListener  The listener informed of the payment events.
     * @param options The payment options.
     * @param firstMppOption Flag passed to the MPP Lite.
     * @param secondMppOption Flag passed to the MPP Lite.
     * @param thirdMppOption Flag passed to the MPP Lite.
     * @param supportsExtendedLogMode If the extended log mode is supported.
     * @param supportsCdaLogMode If the CDA log mode is supported.
     */
    public void startTransaction(final TransactionListener transactionListener, final PaymentListener paymentListener, final PaymentOptions options, final boolean firstMppOption, final boolean secondMppOption, final boolean thirdMppOption, final boolean supportsExtendedLogMode, final boolean supportsCdaLogMode) {

        // Returns silently while a transaction is running, so processApdu can call this for every
        // command.
        if (running) {
            return;
        }

        try {
            if (false) {
                throw (CryptoException) null;
            }

            // A fresh MobilePinHandler is used here only to derive the PIN key and decrypt the pay
            // data.
            MobilePinHandler mobilePinHandler = new MobilePinHandler();

            final TokenData tokenData = dataStore.fetchRecord(tokenId);

            // PIN supplied by the device, if any; after a successful start it is cleared so it
            // serves only one transaction.
            HexBytes deviceMobilePIN = MobilePinEvents.getDeviceMobilePin();

            boolean canStartPayment;
            // The PIN gate applies only when no PIN is present, the card requires one, and either
            // CDA log mode is unsupported or extended log mode is on. With a null paymentListener
            // nothing starts and the method returns. Otherwise each failing check signals the
            // listener and throws DirectPaymentException, which processApdu turns into an error
            // status.
            if(deviceMobilePIN == null && cardData.isMobilePinRequired() && (!supportsCdaLogMode || supportsExtendedLogMode)) {
                if(paymentListener == null) {
                    canStartPayment = false;
                }
                else {
                    if (McbpSdk.getInstance() == null || McbpSdk.getInstance().getServices() == null || !McbpSdk.getInstance().getServices().isAvailable()) {
                        paymentListener.onStarted();
                        throw new DirectPaymentException("Direct Payment Error");
                    }
                    // If extended mode is on or the wallet is not enrolled, the listener gets
                    // onCancelled when CDA is unsupported and onStarted otherwise, and both cases
                    // throw. Reaching canStartPayment = true needs available services, extended
                    // mode off and an enrolled wallet.
                    if (supportsExtendedLogMode || !WalletState.INSTANCE.isEnrolled()) {
                        if (!supportsCdaLogMode) {
                            paymentListener.onCancelled();
                            throw new DirectPaymentException("Direct Payment Error");
                        }
                        paymentListener.onStarted();
                        throw new DirectPaymentException("Direct Payment Error");
                    }
                    canStartPayment = true;
                }
            }
            else {
                canStartPayment = true;
            }

            if(canStartPayment) {

                // fiveBytePin is true only for a PIN of exactly five bytes. It and whether any PIN
                // was given are passed to the core as the last two arguments.
                final boolean fiveBytePin = deviceMobilePIN != null && deviceMobilePIN.length() == 5;
                // Only the first four bytes of the device PIN are used; "0000" is used when there is none.
                HexBytes mp = (deviceMobilePIN != null) ? deviceMobilePIN.slice(0, 4) : HexBytes.wrap("0000".getBytes());

                // The pay data is unwrapped with a key derived from the PIN bytes chosen above.
                HexBytes payData = mobilePinHandler.decryptPayData(tokenData.getProtectedPayData(), mobilePinHandler.derivePinKey(mp));

                final PaymentRequest request = new PaymentRequest(payData, tokenData.getAtc(), tokenData.getTransactionCredentials(), tokenData.getIdn(), tokenData.getContactlessKey(), tokenData.getRemoteKey());

                // Token limits are read once here, and onResult consults the same object after the
                // payment.
                final TransactionLimit limit = getDataStore().findCard(tokenId);

                // Wraps the caller's listener. Result, authorization and rejection each persist
                // the session key id, stop the timer and mark the credentials USED_FOR_CONTACTLESS
                // before forwarding; onStarted, onError and onCancelled from the core are not
                // forwarded.
                PaymentListener myPaymentListener = new PaymentListener() {

                    @Override
                    public void onStarted() {}

                    @Override
                    public void onResult(TransactionResult result) {
                        try {

                            getDataStore().updateField(tokenId, tokenData.getSessionKeyId());

                            ExecutionTimer.stop();

                            final HexBytes transactionCredentials = HexBytes.copyOf(tokenData.getTransactionCredentials());

                            updateTransactionStatus(tokenId, result, transactionCredentials, Status.USED_FOR_CONTACTLESS);

                            // The amount is added to the limit totals only when a count limit or a
                            // maximum amount is configured, that is, when either is above zero.
                            if(limit.getMaxAmount() > 0 || limit.getLimit() > 0)
                                getDataStore().addLimitAmount(BcdCodec.bcdToBigInteger(result.getAmount().getBytes()).floatValue() / 100F);

                            if (paymentListener != null)
                                paymentListener.onResult(result);
                        }
                        catch (LdeNotInitializedException e) {
                            logger.info2("nPSU: " + e.getMessage());
                            e.printStackTrace();
                        } catch (InputException e) {
                            logger.error2("nPSU: " + e.getMessage());
                            throw new IllegalArgumentException(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onAuthorized(TransactionResult result) {
                        try {

                            // Authorization is recorded the same way as a result, but without
                            // touching the limit totals.
                            getDataStore().updateField(tokenId, tokenData.getSessionKeyId());

                            ExecutionTimer.stop();

                            final HexBytes transactionCredentials = HexBytes.copyOf(tokenData.getTransactionCredentials());

                            updateTransactionStatus(tokenId, result, transactionCredentials, Status.USED_FOR_CONTACTLESS);

                            if (paymentListener != null)
                                paymentListener.onAuthorized(result);
                        }
                        catch (LdeNotInitializedException e) {
                            logger.info2("oPSU: " + e.getMessage());
                            e.printStackTrace();
                        } catch (InputException e) {
                            logger.error2("oPSU: " + e.getMessage());
                            throw new IllegalArgumentException(e.getMessage());
                        }
                    }

                    @Override
                    public void onRejected(TransactionResult result) {
                        try {

                            getDataStore().updateField(tokenId, tokenData.getSessionKeyId());

                            ExecutionTimer.stop();

                            final HexBytes transactionCredentials = HexBytes.copyOf(tokenData.getTransactionCredentials());

                            // A rejected payment is also recorded as USED_FOR_CONTACTLESS.
                            updateTransactionStatus(tokenId, result, transactionCredentials, Status.USED_FOR_CONTACTLESS);

                            if (paymentListener != null)
                                paymentListener.onRejected(result);
                        }
                        catch (LdeNotInitializedException e) {
                            logger.info2("dPSU: " + e.getMessage());
                            e.printStackTrace();
                        } catch (InputException e) {
                            logger.error2("dPSU: " + e.getMessage());
                            throw new IllegalArgumentException(e.getMessage());
                        }
                    }
                };

                // Unlike startPayment, the ninth argument is false here, and myPaymentListener
                // receives the payment events.
                mppLite.startPayment(request, transactionListener, options, firstMppOption, secondMppOption, thirdMppOption, getMinLimit(), getMaxLimit(), false, supportsExtendedLogMode, supportsCdaLogMode, myPaymentListener, limit, fiveBytePin, deviceMobilePIN != null);

                // running is set only after the core accepts the payment; a WrongStateException
                // from the core becomes IllegalStateException below.
                running = true;

                // The device PIN is cleared from the shared holder and closed, so the next
                // transaction does not reuse it.
                MobilePinEvents.setDeviceMobilePin(null);
                BcdCodec.closeQuietly(deviceMobilePIN);
            }
        }
        catch (InputException e) {
            logger.error2("sCIN: " + e.getMessage());
            throw new IllegalArgumentException(e.getMessage());
        } catch (WrongStateException e) {
            logger.info2("sCIN-IS: " + e.getMessage());
            throw new IllegalStateException("The MPP Lite had been already started");
        } catch(CryptoException e) {
            logger.error2("sCIN-MCE: " + e.getMessage());
            e.printStackTrace();
        } catch (NoSessionKeysException e) {
            logger.error2("sCIN-SKNA: " + e.getMessage());
            e.printStackTrace();

            if (paymentListener != null)
                paymentListener.onError("No tokens available");

        } catch (LdeNotInitializedException e) {
            logger.error2("sCIN-LNI: " + e.getMessage());
            e.printStackTrace();

            if (paymentListener != null)
                paymentListener.onError("Lde not initialized");

        } catch (ProvisioningSukFailedException e) {
            // A provisioning failure is rethrown as DirectPaymentException, which processApdu
            // turns into an error status.
            logger.error2("sCIN-AE: " + e.getMessage());
            throw new DirectPaymentException(e.getMessage());
        }
    }

    protected final DataStore getDataStore() {
        return dataStore;
    }

    protected final ContactlessHandler[] getHandlers() {
        return handlers;
    }

    /**
     * Replaces the handlers used by activate and start; activate expects index 0 to be a
     * MobilePinHandler.
     */
    public final void setHandlers(ContactlessHandler[] handlers) {
        this.handlers = handlers;
    }

    @Override
    public final byte[] processApdu(byte[] apdu, final boolean supportsExtendedLogMode, final boolean supportCdaLogMode, final PaymentListener listener) {

        if (mppLite == null) {

            logger.debug2("No MppLite selected: SW_FILE_NOT_FOUND");
            return ResponseStatus.fileNotFound();
        }

        // The first command seen while idle starts a transaction with the current listener and
        // default PaymentOptions. Later commands go straight to the core until running is cleared.
        if(!running) {

            try {
                startTransaction(this.listener, listener, new PaymentOptions(), true, true, true, supportsExtendedLogMode, supportCdaLogMode);
            } catch (DirectPaymentException e) {
                logger.info2("pA: " + e.getMessage());
                return ResponseStatus.error();
            }
        }

        // The command is wrapped, answered by the core for this scheme, and the wrapper is closed
        // after the response bytes are taken out.
        HexBytes commandApdu = HexBytes.wrap(apdu);

        HexBytes responseAPDU = mppLite.getStaticResponse(commandApdu, scheme);
        byte[] response = responseAPDU.getBytes();

        BcdCodec.closeQuietly(commandApdu);
        return response;
    }

    /**
     * Obtain the token identifier.
     *
     * @return The token identifier.
     */
    @Override
    public final String getTokenId() {
        return tokenId;
    }

    /**
     * Obtain the card configuration.
     */
    @Override
    @SuppressWarnings("deprecation")
    public final CardConfig getConfig() {
        return cardData.getConfig();
    }

    @Override
    public final String getReference() {
        return cardData.getReference();
    }

    /**
     * Obtain the transaction count stored for this card.
     *
     * @return The count, or 0 if it could not be read.
     */
    @Override
    public final int getCount() {
        try {
            return getDataStore().countRecords(getTokenId());
        } catch (LdeNotInitializedException | InputException e) {
            logger.error2("nPL: " + e.getMessage());
            e.printStackTrace();
        }

        return 0;
    }

    /***
     * To be eligible for contactless.
     *
     * @return True if support contactless.
     */
    @Override
    public final boolean isContactlessSupported() {
        return contactlessSupported;
    }

    @Override
    public final boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    /**
     * Cancels pending payments (if any)
     */
    @Override
    public void cancelPayment() {

        // Throws WrongStateException when there is no core; a WrongStateException from the core
        // itself is only logged.
        if (mppLite == null) {
            throw new WrongStateException("MPP not initialized");
        }

        try {
            // running is cleared before the core call, so it is false even when the core refuses
            // the cancel.
            running = false;
            mppLite.cancelPayment();
        } catch (WrongStateException e) {
            e.printStackTrace();
            logger.info2("Invalid state for cancel payment");
        }
    }

    /**
     * Called when the card is deactivated. Any ongoing payment is cancelled and, if a transaction was running,
     * the active callback is notified of the failure.
     */
    @Override
    public final void onDeactivated() {
        // The core is cancelled first; a CharCodedException is logged as a transaction already
        // canceled.
        if (mppLite != null) {
            try {
                logger.debug2("processOnDeactivated->cancelPayment");
                mppLite.cancelPayment();
            } catch (CharCodedException e) {
                logger.info2("Transaction already canceled");
            }
        }

        // A FAILED outcome goes to the active callback only when a transaction was running.
        if (running) {
            logger.debug2("processOnDeactivated->notifyTransactionFailed");
            notifyFailed(activeCallback);
            running = false;
        }
    }

    @Override
    public String getIssuerName() {
        return cardData.getIssuerName();
    }

    @Override
    public String getLabel() {
        return cardData.getLabel();
    }

    @Override
    public String getPan() {

        HexBytes pan = null;

        // MASTERCARD takes the PAN from the remote payment data and VISA from the track 2
        // equivalent data; any other scheme returns null.
        if(getScheme().contentEquals("MASTERCARD"))
            pan = cardData.getProfile().getRemotePaymentData().getPan();
        else if(getScheme().contentEquals("VISA"))
            pan = cardData.getProfile().getInternalData().getTrack2EquivalentData();
        else
            return null;

        String panHex = pan.toHex();
        if(getScheme().contentEquals("VISA")) {
            // Track 2 data: the PAN ends at the 'D' field separator
            int separator = panHex.toUpperCase().indexOf('D');
            // Example: track 2 hex 1234D56 yields 1234. Without a separator, the whole hex string
            // is returned.
            if(separator >= 0)
                return panHex.substring(0, separator);
        }

        return panHex;
    }

    @Override
    public int getPanSequenceNumber() {

        HexBytes panSequenceNumber = null;

        // Same scheme split as getPan, except that an unknown scheme returns 0.
        if(getScheme().contentEquals("MASTERCARD"))
            panSequenceNumber = cardData.getProfile().getRemotePaymentData().getPanSequenceNumber();
        else if(getScheme().contentEquals("VISA"))
            panSequenceNumber  = cardData.getProfile().getInternalData().getPanSequenceNumber();
        else
            return 0;

        // The hex digits are parsed as a decimal number, so byte 0x01 gives "01" and then 1. A hex
        // digit A to F makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(panSequenceNumber.toHex());
    }

    @Override
    public boolean isTransactionActive() {
        return this.running;
    }

    public final int getMinLimit() {
        // Converts the configured limit to cents and truncates: 12.5 gives 1250 and 12.345 gives
        // 1234.
        return (int) (cardData.getMinLimit() * 100);
    }

    public final int getMaxLimit() {
        // Same cents conversion as getMinLimit.
        return (int) (cardData.getMaxLimit() * 100);
    }

    public final String getExpiryDate() {
        // Stays empty when there is no profile, no contactless data or no record holding the tag.
        String expiryDate = "";
        if(cardData.getProfile() != null && cardData.getProfile().getContactlessPaymentData() != null) {

            Record[] records = cardData.getProfile().getContactlessPaymentData().getRecords();

            for (int i = 0 ; i < records.length ; i++) {
                String recordAsHex = records[i].getRecordValue().toHex();
                // Tag 5F24 holds the expiry date as YYMMDD
                int index = recordAsHex.indexOf("5F2403");
                if(index >= 0) {
                    // Skips the tag and length (six hex characters); the next six characters are
                    // YYMMDD, which become MM/20YY. Only the first record containing the tag is
                    // used, and if fewer than six characters follow, the result stays empty.
                    String expiryDateAsHex = recordAsHex.substring(index + 6);
                    if(expiryDateAsHex.length() >= 6) {
                        expiryDate = expiryDateAsHex.substring(2, 4) + "/20" + expiryDateAsHex.substring(0,2);
                    }
                    break;
                }
            }
        }

        return expiryDate;
    }
}
