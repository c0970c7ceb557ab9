/*
 * Boots the payment SDK and exposes a static facade that the rest of the app calls for
 * configuration, CMS registration, card queries and default-card handling. onCreate stores the
 * singleton instance and, when its permission condition holds, calls setConfiguration, which loads
 * or saves the MPAConfiguration, initialises McbpSdk and schedules a fallback card load. Most
 * public card operations are gated first on runSecurityCheck returning an empty string, then on
 * isInitialized and isActivated, and turn exceptions into false, null or an empty list. Card and
 * session state lives in WalletState.INSTANCE, which these methods read and clear. The static
 * instance and configuration fields are shared by every method, so onCreate must have run first.
 */
package es.obvatro.mpa;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.sylatix.mcbp.api.RegistrationCallback;
import com.sylatix.mcbp.endpoint.CmsEndpoint;
import com.sylatix.mcbp.events.CardActions;
import com.sylatix.mcbp.events.CardSelector;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.sdk.SdkCore;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

import es.welnoria.logger.transport.LoggerManager;
import es.obvatro.mpa.activity.AlertActivity;
import es.obvatro.mpa.activity.CardActivity;
import es.obvatro.mpa.activity.CardListActivity;
import es.obvatro.mpa.activity.SettingDefaultActivity;
import es.obvatro.mpa.cms.CMSRegistrationListener;
import es.obvatro.mpa.cms.CmsThrottle;
import es.obvatro.mpa.gcm.Foreground;
import es.obvatro.mpa.models.CardBasicInfo;
import es.obvatro.mpa.models.ErrorReport;
import es.obvatro.mpa.models.MastercardCard;
import es.obvatro.mpa.models.PaymentChannel;
import es.obvatro.mpa.security.SignatureChecker;
import es.obvatro.mpa.security.TamperChecks;
import es.obvatro.mpa.update.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MPApplication extends Application {

    public static final String EXTRA_CARD_ID = "EXTRA_CARD_ID";
    public static final String EXTRA_PAYMENT_CONFIRMATION_ID = "EXTRA_PAYMENT_CONFIRMATION_ID";
    public static final String EXTRA_ERROR_DESCRIPTION = "EXTRA_ERROR_DESCRIPTION";

    private static MPApplication instance;
    private static MPAConfiguration configuration;
    /**
     * Reset to false each time setConfiguration initialises the SDK, and set to true by
     * hceServiceCalled(). The delayed task in setConfiguration reads it to decide whether to load
     * cards itself.
     */
    public static boolean hceServiceCalled = false;
    private static final Logger2 logger =    LoggerFactory2.getInstance().createLogger((Object) null);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that secondary dex files are loaded before
        // onCreate runs and before any class in them is touched.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before setConfiguration, which dereferences MPApplication.instance for
        // its context.
        MPApplication.instance = this;
        Foreground.init(this);

        logger.debug2("M.oC");
        final SharedPreferences preferences = MPApplication.instance.getSharedPreferences("MPAConfiguration", Context.MODE_PRIVATE);
        String address = "";
        LoggerManager.getInstance().setPrefsPublicKey(MPApplication.instance.getApplicationContext(), address);
        final boolean useSSAID = preferences.getBoolean("use_ssaid", false);

        // Setup runs when any one of the four conditions holds. When none holds, the SDK is not
        // initialised here and configuration stays unset.
        if(useSSAID || !DeviceInfo2.hasPermission(MPApplication.instance.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                || DeviceInfo2.isSdkAbove(28)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            // The static field is normally still null at this point in a fresh process, so this
            // takes the load-from-preferences branch of setConfiguration.
            setConfiguration(MPApplication.configuration);
        }
    }

    // CONFIGRATION
    public static void setConfiguration(MPAConfiguration newConfiguration) {
        logger.debug2("M.sC");

        // Null-configuration case
        if(newConfiguration == null) {
            // A null argument means "reload": the stored configuration is read back. A non-null
            // argument replaces the static field and is then persisted, so the field must be set
            // before saveToPreferences is called.
            MPApplication.configuration = MPAConfiguration.loadFromPreferences(MPApplication.instance.getApplicationContext());
            MPAConfiguration.updatePackageDependentPreferences(MPApplication.instance.getApplicationContext());
        } else {
            MPApplication.configuration = newConfiguration;
            MPAConfiguration.saveToPreferences(MPApplication.instance.getApplicationContext());
        }

        // SDK setup only happens when a configuration exists after either branch. Otherwise the
        // method returns with nothing initialised.
        if(MPApplication.configuration != null) {
            CmsEndpoint cmsEndpoint = new CmsEndpoint();
            // cmsUrl is a static field, so it is set on the class, not on the endpoint instance
            // created just above, and it applies to every CmsEndpoint.
            CmsEndpoint.cmsUrl = MPApplication.configuration.getCmsUrl();
            Class<?> paymentActivity = CardActivity.class;

            // A configured class name replaces CardActivity as the payment activity. An empty
            // name, or one that Class.forName cannot resolve, falls back to CardActivity.
            if(MPAConfiguration.getCustomPaymentActivity() != null && !MPAConfiguration.getCustomPaymentActivity().isEmpty()) {
                try {
                    paymentActivity = Class.forName(MPAConfiguration.getCustomPaymentActivity());
                } catch(ClassNotFoundException e) {
                    paymentActivity = CardActivity.class;
                    logger.error2("c: " + e.getMessage());
                }
            }

            // Arguments are positional, so their order must match the SDK's init signature. The
            // pinning key is built from the configured pass value before it is handed over.
            McbpSdk.init(
MPApplication.instance,
                    SdkCore.ProtocolVersion.McbpV1,
                    R.drawable.ceca_hce_ic_notification,
                    cmsEndpoint,
                    MPApplication.configuration.getGcmId(),
                    SettingDefaultActivity.class,
                    R.string.ceca_hce_you_do_not_have_sufficient_tokens_to_make_a_payment,
                    R.string.ceca_hce_no_cards_available_for_payment,
                    paymentActivity,
                    MPApplication.configuration.getMpaKey(),
                    MPApplication.configuration.getIdPinning(),
                    SignatureChecker.buildKey(MPApplication.configuration.getPassPinning()),
                    MPAConfiguration.isActivateGeolocalization(),
                    MPApplication.configuration.isDirectPaymentBlocked(),
                    MPApplication.configuration.isNewDesign()
            );

            McbpSdk.getInstance().setPaymentStore(new CmsThrottle());

            // Call the SDK directly if the HCE service has not been called within two seconds
            MPApplication.hceServiceCalled = false;
            // The no-argument Handler binds to the calling thread's looper, which is the main
            // thread when called from onCreate. Example: if hceServiceCalled() runs 800 ms after
            // this post, the flag is true at 2000 ms and loadCards(true) is skipped. If nothing
            // calls it, the task loads cards itself and only logs any exception.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!MPApplication.hceServiceCalled) {
                        try {
                            McbpSdk.getInstance().getBusinessLogic().loadCards(true);
                        } catch (Exception e) {
                            logger.debug2("sC: " + e.getMessage());
                        }
                    }
                }
            }, 2000);
        }
    }

    public static MPAConfiguration getConfiguration() {
        return MPApplication.configuration;
    }

    // APP STATUS
    public static MPApplication getInstance() {
        return MPApplication.instance;
    }
    public static boolean isInitialized() {
        logger.debug2("M.iI");
        // Only checks that the SDK singleton exists, not that cards or registration are present.
        return McbpSdk.getInstance() != null;
    }
    /**
     * Activation is probed by calling the SDK with false. Any exception, including McbpSdk.getInstance() being
     * null before init, is read as not activated.
     */
    public static boolean isActivated() {
        logger.debug2("M.iA");
        try {
            McbpSdk.getInstance().getBusinessLogic().loadCards(false);

            return true;
        } catch(Exception e) {
            logger.info2("iA: " + e.getMessage());
            return false;
        }
    }
    public static String getCmsMpaId() {
        logger.debug2("M.gCMI");

        try {
            // Any exception, including the SDK not being ready, yields null instead of
            // propagating.
            return CardActions.getIdentifier();
        } catch(Exception e) {
            logger.debug2("M.gCMI: " + e.getMessage());
            return null;
        }
    }
    public static void hceServiceCalled() {
        MPApplication.hceServiceCalled = true;
    }

    // FINGERPRINT
    public static boolean setEnrolledFingerprint(boolean enrolled) {
        // Returns true only when the integrity code is empty and the SDK exists. Any exception,
        // including one thrown from runSecurityCheck itself, is logged and gives false.
        logger.debug2("M.sEF");

        try {
            if(Objects.equals(runSecurityCheck(), "") && isInitialized()) {
                WalletState.setFingerprintEnrolled(enrolled);
                return true;
            }
        } catch(Exception e) {
            logger.info2("sEF: " + e.getMessage());
        }
        return false;
    }

    // NFC & HCE
    private String getNfcError() {
        // The checks run in a fixed order, so the first failure wins: no adapter, then no HCE
        // feature, then NFC switched off. A null result means all three passed.
        NfcManager nfcManager = (NfcManager) this.getSystemService(Context.NFC_SERVICE);

        NfcAdapter adapter = nfcManager.getDefaultAdapter();

        if(adapter == null) {
            return "NFC not supported";
        } else if(!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
            return "HCE not supported";
        } else if(!adapter.isEnabled()) {
            return "NFC is disabled";
        }

        return null;
    }

    // DEFAULT AND DIRECT PAYMENT
    public static boolean setDefaultCard(String cardId) {
        // Succeeds only when the card is found by token id and its count is above zero. The card
        // is then activated on the contactless channel with a null second argument. Every other
        // case, including exceptions, returns false.
        logger.debug2("M.sDC");

        try {
            if(Objects.equals(runSecurityCheck(), "") && isInitialized() && isActivated()) {
                MastercardCard card = WalletState.INSTANCE.findCardById(cardId);
                if(card != null && card.getCount() > 0) {
                    card.activate(PaymentChannel.CONTACTLESS, null);
                    return true;
                }
            }
        } catch(Exception e) {
            logger.info2("sDC: " + e.getMessage());
        }
        return false;
    }
    public static String getDefaultCard() {
        logger.debug2("M.gDC");
        // getFavoriteCard is called twice, once for the null check and once for the token id.
        // Unlike setDefaultCard, exceptions here are not caught.
        if (Objects.equals(runSecurityCheck(), "") && isInitialized() && isActivated() && CardSelector.getFavoriteCard() != null) {
            return CardSelector.getFavoriteCard().getTokenId();
        }

        return null;
    }
    /**
     * This has no null check, so the SDK must be initialised first: McbpSdk.getInstance() returning null ends in a
     * NullPointerException.
     */
    public static boolean isDirectPaymentBlocked() {
        logger.debug2("M.iDPB");

        return McbpSdk.getInstance().getServices().isSecureMode();
    }
    public static void setDirectPaymentBlocked(boolean isBlocked) {
        logger.debug2("M.sDPB");

        // The direct-payment block flag maps onto the SDK's secure-mode setting;
        // isDirectPaymentBlocked reads the same setting back.
        McbpSdk.getInstance().getServices().setSecureMode(isBlocked);
    }
    public static void startDirectPayment() {
        logger.debug2("M.sDP");

        Intent intent = new Intent(MPApplication.getInstance().getApplicationContext(), CardListActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MPApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    // CARDS STATUS
    public static String getDcId() {
        logger.debug2("M.gDI");
        
        // Reads the card currently held in WalletState, not the SDK's favourite card, so it can
        // differ from getDefaultCard.
        if(WalletState.INSTANCE.getSelectedCard() != null) {
            return WalletState.INSTANCE.getSelectedCard().getCard().getTokenId();
        }

        return null;
    }
    public static List<CardBasicInfo> getCards() {
        logger.debug2("M.gC");

        // Never returns null. The list stays empty when the gate fails, and any Throwable, such as
        // iterating a null list from loadCards, leaves whatever was collected so far.
        List<CardBasicInfo> cards = new ArrayList<>();

        try {
            if(Objects.equals(runSecurityCheck(), "") && isInitialized() && isActivated()) {
                ArrayList<MastercardCard> cardList = WalletState.INSTANCE.loadCards(true);
                for(MastercardCard card : cardList) {
                    cards.add(new CardBasicInfo(card));
                }
            }
        } catch(Throwable e) {
            // Do nothing
        }

        return cards;
    }

    public static boolean checkBDStatus() {
        logger.debug2("M.cBDS");
        String version = null;
        // A NullPointerException, for example when the SDK instance is absent, gives false. Any
        // other exception gives true. Otherwise the result is true only for an exact match with
        // one of the two listed version strings, so any other version string gives false.
        try {
            version = WalletState.getSdkVersion();
        } catch(NullPointerException e) {
            return false;
        } catch(Exception e) {
            return true;
        }
        return version != null && (Objects.equals(version, "3.1.2") || Objects.equals(version, "3.1.3"));
    }

    public static boolean clearWallet() {
        logger.debug2("M.cW");
        // Always returns true unless clearSession throws. When checkBDStatus is false nothing is
        // wiped, and clearSession's own boolean result is ignored.
        try {
            if(checkBDStatus()) {
                WalletState.INSTANCE.clearSession(false);
            }
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    // REGISTRATION
    static long lastRegisterTime = 0;
    /**
     * lastRegisterTime throttles calls. Example: a first call at time T stores T, and a second
     * call at T plus 30000 ms is under 50000 ms, so it returns silently without touching the
     * callback. The timestamp is stored before any check, so a failed attempt also starts the
     * window.
     */
    public static void registerToCMS(final String phoneNumber, String gcmId, final CMSRegistrationListener callback) {
        logger.debug2("M.rTC");

        if(MPApplication.lastRegisterTime != 0 && System.currentTimeMillis() - MPApplication.lastRegisterTime < 50 * 1000) {
            return;
        }

        MPApplication.lastRegisterTime = System.currentTimeMillis();

        // A non-empty integrity code wipes the session and asks the SDK to refresh remote data
        // before reporting the failure.
        String result = MPApplication.runSecurityCheck();
        if(!Objects.equals(result, "")) {
            // Clear wallet and sdk
            WalletState.INSTANCE.clearSession(true);

            if (callback != null) {
                callback.onCMSRegisterError("Security tests failure. " + result);
            }
            return;
        }

        // Registration is refused while ADB is enabled, and an alert asking to disable developer
        // options is shown first.
        if(!TamperChecks.isAdbDisabled(MPApplication.getInstance().getApplicationContext())) {
            showAlert(R.string.ceca_hce_developer, false);
            if(callback != null) {
                callback.onCMSRegisterError("Must disable developer options");
            }
            return;
        }

        String nfcError = MPApplication.getInstance().getNfcError();
        if(nfcError != null) {
            if(callback != null) {
                callback.onCMSRegisterError(nfcError);
            }
        } else if(!CardActions.isAvailable()) {
            CardActions.sendRequestWithCallback(phoneNumber, gcmId, new RegistrationCallback() {
                // This field shadows the gcmId parameter, so the log lines below record the token
                // stored in preferences, not the one passed in.
                final String gcmId = MPApplication.getInstance().getApplicationContext().getSharedPreferences("MPAConfiguration", Context.MODE_PRIVATE).getString("gcmId", null);

                @Override
                public void onSuccess() {
                    if(callback != null) {
                        callback.onCMSRegistered();
                    }
                }

                @Override
                public void onError(String error) {
                    final String message = "Error while registering to CMS:" + error;
                    if(callback != null) {
                        callback.onCMSRegisterError(message);
                    }
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("ERROR", message);
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("INFO", gcmId);
                }

                @Override
                public void onStarted() {}

                @Override
                public void onNetworkError() {
                    final String message = "Network error while registering to CMS";
                    if(callback != null) {
                        callback.onCMSRegisterError(message);
                    }
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("ERROR", message);
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("INFO", gcmId);
                }

                @Override
                public void onUpgradeRequired() {
                    final String message = "Must update MPA version";
                    if(callback != null) {
                        callback.onCMSRegisterError(message);
                    }
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("ERROR", message);
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("INFO", gcmId);
                }
            });
        } else if(!MPApplication.getCards().isEmpty()) {
            // getCards is evaluated twice here, once in the condition and once for the count in
            // the report text.
            McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("1329", McbpSdk.getInstance().getContext(), new com.sylatix.mobile_api.codec.DateSnapshot().toString(), gcmId, "MPA ya esta registrada en el CMS. El usuario tiene " + MPApplication.getCards().size() + " tarjetas", "1"));
            if(callback != null) {
                callback.onCMSRegisterError("MPA already registered in CMS");
            }
        } else {
            // The session is wiped without unregistering before the new registration request is
            // sent.
            WalletState.INSTANCE.clearSession(false);
            CardActions.sendRequestWithCallback(phoneNumber, gcmId, new RegistrationCallback() {
                // As in the first callback, this field shadows the gcmId parameter and holds the
                // stored preference value.
                final String gcmId = MPApplication.getInstance().getApplicationContext().getSharedPreferences("MPAConfiguration", Context.MODE_PRIVATE).getString("gcmId", null);

                @Override
                public void onSuccess() {
                    if(callback != null) {
                        callback.onCMSRegistered();
                    }
                }

                @Override
                public void onError(String error) {
                    final String message = "Error while registering to CMS:" + error;
                    if(callback != null) {
                        callback.onCMSRegisterError(message);
                    }
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("ERROR", message);
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("INFO", gcmId);
                }

                @Override
                public void onStarted() {}

                @Override
                public void onNetworkError() {
                    final String message = "Network error while registering to CMS";
                    if(callback != null) {
                        callback.onCMSRegisterError(message);
                    }
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("ERROR", message);
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("INFO", gcmId);
                }

                @Override
                public void onUpgradeRequired() {
                    final String message = "Must update MPA version";
                    if(callback != null) {
                        callback.onCMSRegisterError(message);
                    }
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("ERROR", message);
                    com.sylatix.mcbp.utils.logs.ElkLogger.forceLog("INFO", gcmId);
                }
        });
        }
    }

    // NOTIFICATIONS
    public static void setNotificationsToken(String notificationsToken) {
        logger.debug2("M.sNT");

        // The same token is written to two preference files. The "gcmId" key in MPAConfiguration
        // is the one the registration callbacks read back. apply() writes asynchronously.
        Context context = MPApplication.getInstance().getApplicationContext();
        SharedPreferences cecaPreferences = context.getSharedPreferences("MPAConfiguration", Context.MODE_PRIVATE);
        SharedPreferences megaphonePrefs = context.getSharedPreferences("RNS_MPA_ID_PREFERENCE", Context.MODE_PRIVATE);
        cecaPreferences.edit().putString("gcmId", notificationsToken).apply();
        megaphonePrefs.edit().putString("RNS_MPA_ID", notificationsToken).apply();
    }

    // INTERNAL
    private static void showAlert(int messageSrc, boolean openPlayStore) {
        Intent i = new Intent(MPApplication.instance.getApplicationContext(), AlertActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message is passed as a resource id, not text. The store flag is only added when
        // true, so the receiver sees the key as absent rather than false.
        i.putExtra("ALERT_MESSAGE", messageSrc);

        if(openPlayStore) {
            i.putExtra("ALERT_GOOGLE_PLAY", openPlayStore);
        }

        MPApplication.instance.startActivity(i);
    }
    /**
     * This needs a non-null configuration, because getAppSign is dereferenced. On a non-empty code
     * it also needs McbpSdk.getInstance() non-null so it can file the report.
     */
    private static String runSecurityCheck() {
        // An empty code means every integrity check passed. Callers compare against the empty
        // string, so this must never return null.
        String code = TamperChecks.getIntegrityCode(MPApplication.getInstance().getApplicationContext(), MPApplication.getConfiguration().getAppSign());

        if(!code.equals("")) {
            McbpSdk.getInstance()
                    .getRegistrationManager()
                    .submitModel(new ErrorReport(
                            "9126",
                            MPApplication.instance.getBaseContext(),
                            new com.sylatix.mobile_api.codec.DateSnapshot().toString(),
                            "1",
                            "Security error " + code + ". Wipe database",
                            "1")
                    );
        }

        return code;
    }

    public static void setRemoteLogger(int serviceType, String remoteLoggerId) {
        logger.debug2("M.sRL");
    }
}
