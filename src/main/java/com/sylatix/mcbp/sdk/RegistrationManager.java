/*
 * Wraps a RemoteManagerV1 for the registration, activation and remote-management calls of the SDK.
 * Five public methods hand a Listener to the shared dispatcher and make their single remote call
 * in its onFinish. registerUser uses all three listener callbacks: onStart tells the callback it
 * began, and onFinish registers and, on success, activates, keeping the outcome in a listener
 * field. onError then turns that outcome into callback calls and, on success, writes an LDE record
 * to the local card store. handleRequest, handleCmsRequest, clearRemoteState and the event handler
 * methods call the remote manager directly.
 */
package com.sylatix.mcbp.sdk;

import com.sylatix.mcbp.api.RegistrationCallback;
import com.sylatix.mcbp.api.RemoteRequest;
import com.sylatix.mcbp.businesslogic.MobileDeviceInfo;
import com.sylatix.mcbp.businesslogic.ValueTriple;
import com.sylatix.mcbp.core.RemoteEventHandler;
import com.sylatix.mcbp.device.DeviceInfoProvider;
import com.sylatix.mcbp.lde.LdeRecord;
import com.sylatix.mcbp.lde.store.LocalCardStore;
import com.sylatix.mcbp.remotemanagement.RemoteManager;
import com.sylatix.mcbp.remotemanagement.RemoteManagementService;
import com.sylatix.mcbp.remotemanagement.UrlProvider;
import com.sylatix.mcbp.remotemanagement.mcbpV1.ActivationResult;
import com.sylatix.mcbp.remotemanagement.mcbpV1.CmsActivationData;
import com.sylatix.mcbp.remotemanagement.mcbpV1.RemoteManagerV1;
import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mcbp.utils.errors.input.InputException;
import com.sylatix.mcbp.utils.errors.lde.LdeAlreadyInitializedException;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.callback.DispatcherProvider;
import com.sylatix.mobile_api.callback.Listener;

import es.obvatro.mpa.models.ErrorReport;

public class RegistrationManager {

    /**
     * Source of the shared dispatcher; each dispatched method below hands a Listener to its
     * dispatcher and does the remote work in onFinish.
     */
    private final DispatcherProvider apiClient;
    private final RemoteManager remoteManager;
    /**
     * The same RemoteManagementService held by the service container; it supplies the user id for
     * activation and for the LDE record.
     */
    private final RemoteManagementService userIdProvider;
    private final LocalCardStore ldeStore;

    private final Logger2 logger = LoggerFactory2.getInstance().createLogger(this);

    public RegistrationManager(ServiceContainer services, UrlProvider urlProvider, ValueTriple
            config, RemoteManagementService userIdProvider) {
        apiClient = services.getApiClient();
        // A fresh RemoteManagerV1 per manager; the LDE writer is passed both as itself and through
        // its getData(), and config carries the SDK version string from buildConfig.
        remoteManager = new RemoteManagerV1(
                services.getStorage(), urlProvider,
                new DeviceInfoProvider(services.getContext()), services.getLdeWriter(),
                services.getLdeWriter().getData(),
                services.getKeyManager(), services.getRemoteConfig(), config);
        this.userIdProvider = userIdProvider;
        ldeStore = services.getLdeStore();
    }

    public void refreshRemoteData() {
        // Only onFinish does work; the refresh is handed to the dispatcher rather than run in this
        // method.
        apiClient.getDispatcher().dispatch(new Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                remoteManager.refresh();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Registers the current user to MCBP CMS Services.
     *
     * @param deviceInfo  Mobile device information.
     * @param mobileNumber  Mobile phone number.
     * @param otp  User password.
     * @param callback  A callback to respond to.
     */
    public void registerUser(
            final MobileDeviceInfo deviceInfo,
            final String mobileNumber,
            final String otp,
            final RegistrationCallback callback) {
        apiClient.getDispatcher().dispatch(new Listener() {
            // Carries the status from onFinish to onError; onError reads it without a null check,
            // so it needs onFinish to have run first.
            private ActivationResult result;

            @Override
            public void onStart() {
                logger.debug2("User registration activation started");
                callback.onStarted();
            }

            @Override
            public void onFinish() {
                // Activation only follows a SUCCESS registration, and its result then replaces the
                // registration result; for example a registration that returns ERROR_NETWORK skips
                // activate and onError calls onNetworkError.
                result = remoteManager.register(mobileNumber, otp);
                logger.debug2("User registration status: " + result.getStatus());
                switch (result.getStatus()) {
                    case SUCCESS:
                        result = remoteManager.activate(userIdProvider.getUserId(), mobileNumber);
                        break;
                }
            }

            @Override
            public void onError() {
                CmsActivationData data = result.getActivationData();
                Logger2 log = logger;
                switch (result.getStatus()) {
                    case SUCCESS:

                        logger.debug2("User registration has been successfully completed");

                        // Builds the LDE record from the CMS MPA id decoded from hex, the user id
                        // bytes in the platform default charset, and the notification URL.
                        HexBytes mpa = HexBytes.fromHex(data.getCmsMpaId());
                        HexBytes userIdByte = HexBytes.wrap(userIdProvider.getUserId().getBytes());
                        String notificationUrl = data.getNotificationUrl();
                        LdeRecord ldeRecord = new LdeRecord(mpa, userIdByte, notificationUrl);

                        try {

                            // An empty IMEI reports "LDE Error" and leaves the store
                            // uninitialised; a null IMEI throws NullPointerException here, which
                            // the catch turns into the generic "Register to CMS error Exception: "
                            // message.
                            if (!deviceInfo.getImei().contentEquals("")) {
                                ldeRecord.setDeviceFingerprint(deviceInfo.calculateDeviceFingerPrint());
                                // The fingerprint is set before initialize is given the record;
                                // onSuccess is only reached if neither call throws.
                                ldeStore.initialize(ldeRecord);
                                callback.onSuccess();
                            } else {
                                callback.onError("LDE Error");
                                log.debug2("Register to CMS error invalid IMEI");
                            }

                        } catch (Exception e) {
                            String string;

                            // Maps the exception type to a message prefix; the same text, prefix
                            // plus localized message, goes to the callback and to the info log,
                            // e.g. an InputException with message m gives "Register to CMS error
                            // InvalidInput: m".
                            if (e instanceof LdeAlreadyInitializedException) {
                                string = "Register to CMS error LdeAlreadyInitialized: ";
                            } else if (e instanceof InputException) {
                                string = "Register to CMS error InvalidInput: ";
                            } else if (e instanceof CryptoException) {
                                string = "Register to CMS error McbpCryptoException: ";
                            }else{
                                string = "Register to CMS error Exception: ";
                            }


                            callback.onError(string + e.getLocalizedMessage());
                            log.info2(string + e.getLocalizedMessage());
                        }

                        // Runs in every SUCCESS path, whether after a completed initialize, an
                        // empty-IMEI report or a caught exception.
                        ldeRecord.clear();
                        break;
                    case ERROR_NETWORK:
                        callback.onNetworkError();
                        log.debug2("Register to CMS error ERROR_NETWORK");
                        break;
                    case ERROR_MCBP:
                        callback.onError(result.getMessage());
                        log.debug2("Register to CMS error ERROR_MCBP");
                        break;
                    case ERROR_URL:

                        callback.onError("Please check URL");
                        log.debug2("Register to CMS error ERROR_URL");
                        break;
                    // INVALID_RNS_MPA_ID and INVALID_IMEI show the user the same restart message;
                    // only the log line tells them apart.
                    case INVALID_RNS_MPA_ID:

                        callback.onError(
                                "Application is not initialized properly. Please close and " +
                                        "reopen the" +
                                        " application.");
                        log.debug2("Register to CMS error INVALID_RNS_MPA_ID");
                        break;
                    case INVALID_IMEI:

                        callback.onError(
                                "Application is not initialized properly. Please close and " +
                                        "reopen the" +
                                        " application.");
                        log.debug2("Register to CMS error INVALID_IMEI");
                        break;
                    case UPGRADE_REQUIRED:

                        callback.onUpgradeRequired();
                        log.debug2("Register to CMS error UPGRADE_REQUIRED");
                        break;
                    // Other statuses are logged only; the callback receives no call.
                    default:
                        log.debug2("Register status: " + result.getStatus());
                        break;
                }
            }
        });
    }

    /**
     * Unlike the dispatched methods, this and handleCmsRequest call the remote manager directly on
     * the caller's thread.
     */
    public void handleRequest(RemoteRequest request) {
        remoteManager.handleRequest(request);
    }

    public void handleCmsRequest(HexBytes cmsMpaId) {
        remoteManager.handleCmsRequest(cmsMpaId);
    }

    public void submitModel(final ErrorReport errorReport) {
        apiClient.getDispatcher().dispatch(new Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The report is passed unchanged to the remote manager from onFinish.
                remoteManager.submitErrorReport(errorReport);
            }

            @Override
            public void onError() {

            }
        });
    }

    public void syncRemoteData(final String sessionId) {
        apiClient.getDispatcher().dispatch(new Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Starts the remote manager's sync from onFinish, as refreshRemoteData does for
                // refresh.
                remoteManager.sync();
            }

            @Override
            public void onError() {

            }
        });
    }

    // Clears the current remote request
    public void clearRemoteState() {
        // The cast fixes which handleRequest overload receives the null.
        remoteManager.handleRequest((RemoteRequest) null);
    }

    /** Asks the CMS for more payment tokens of a card. */
    public void sendMessage(final String tokenId) {
        apiClient.getDispatcher().dispatch(new Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // tokenId is passed unchanged; the request is made from onFinish.
                remoteManager.sendMessage(tokenId);
            }

            @Override
            public void onError() {
            }
        });
    }

    public void registerEventHandler(RemoteEventHandler handler) {
        // Registration goes straight to the remote manager, so the handler receives events from
        // the manager this object built.
        remoteManager.registerEventHandler(handler);
    }

    public void unregisterEventHandler() {
        remoteManager.unregisterEventHandler();
    }

    public RemoteManager getRemoteManager (){
        return this.remoteManager;
    }
}
