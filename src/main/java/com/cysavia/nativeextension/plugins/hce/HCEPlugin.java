/*
 * Exposes host card emulation payment operations of the MPApplication library as named methods for
 * the web view, answering each call through listener.pluginSuccess or pluginError keyed by uuid. A
 * call flows through readOptions, which copies its parameters into fields, then checkOptions,
 * which validates them per method, then executePlugin, which checks the storage permission and
 * dispatches. The MPA configuration is built from the constructor arguments plus the GCM token. It
 * is installed from setGcmToken, after a permission grant, or when direct payment is blocked.
 * Activation finishes asynchronously through the CMSRegistrationListener callbacks, and the
 * activating user id kept in SharedPreferences gates card listing.
 */
package com.cysavia.nativeextension.plugins.hce;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Error;
import com.cysavia.nativeextension.MapUtility;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;
import com.sylatix.mcbp.hce.DefaultHceService;

import es.obvatro.mpa.MPAConfigurationBuilder;
import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.activity.CardActivity;
import es.obvatro.mpa.cms.CMSRegistrationListener;
import es.obvatro.mpa.gcm.Foreground;
import es.obvatro.mpa.models.CardBasicInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HCEPlugin extends Plugin implements CMSRegistrationListener {
    public static final String HCE_ACTIVATE = "hce.activateHCE";
    public static final String HCE_GET_DEFAULT = "hce.getDefaultCard";
    public static final String HCE_SET_DEFAULT = "hce.setDefaultCard";
    public static final String HCE_GET_LIST = "hce.getCards";
    public static final String HCE_START_ACTIVITY = "hce.startPayment";
    public static final String HCE_GET_MPA_ID = "hce.getMpaId";
    public static final String HCE_INFO_NFC = "hce.infoNFC";
    public static final String HCE_GET_IMEI = "hce.getIMEI";
    public static final String HCE_SET_FINGERPRINT = "hce.setFingerprint";
    public static final String HCE_DIRECT_PAYMENT = "hce.directPayment";
    public static final String HCE_IS_SECURIZED = "hce.isSecurized";
    /**
     * Every method name this plugin answers; the configuring constructors publish it as
     * methodNames.
     */
    public static final String[] METHODS = new String[]{HCE_ACTIVATE, HCE_GET_DEFAULT, HCE_SET_DEFAULT, HCE_GET_LIST, HCE_START_ACTIVITY, HCE_GET_MPA_ID, HCE_INFO_NFC, HCE_GET_IMEI, HCE_SET_FINGERPRINT, HCE_DIRECT_PAYMENT, HCE_IS_SECURIZED};
    /**
     * SharedPreferences key, in the file CysaviaAPI, under which saveUserId stores the activating
     * user's id and isSameUser reads it back.
     */
    public static final String PREF_PROPERTY_HCE_USER_ID = "PREF_PROPERTY_HCE_USER_ID";
    public static final String ERROR_DESCRIPTION_HCE_NO_CARD_AS_DEFAULT = "There is not a card as default for payment";
    public static final String ERROR_DESCRIPTION_HCE_NO_CARD_SET_AS_DEFAULT = "Can not set card as default";
    public static final String ERROR_DESCRIPTION_HCE_INITIALIZATION = "Error initializating MPA";
    public static final String ERROR_DESCRIPTION_HCE_NOT_INITIALIZED = "MPA is not initialized";
    public static final String ERROR_DESCRIPTION_HCE_ACTIVATION = "Error activating MPA";
    public static final String ERROR_DESCRIPTION_HCE_NOT_ACTIVATED = "MPA is not activated";
    public static final String ERROR_DESCRIPTION_HCE_NO_CARDS = "No cards in MPA";
    public static final String ERROR_DESCRIPTION_HCE_PAYMENT = "Error in HCE payment";
    public static final String ERROR_DESCRIPTION_HCE_NO_IMEI = "Couldn't find IMEI";
    public static final String ERROR_DESCRIPTION_HCE_WRONG_USER = "Wrong MPA user";
    public static final String ERROR_DESCRIPTION_HCE_FINGERPRINT_ERROR = "Error while setting fingerprint";
    public static final String ERROR_DESCRIPTION_HCE_DEVICE_NOT_SECURIZED = "Device is not securized";
    /**
     * Codes paired with the descriptions above by their shared suffix and passed to Error in
     * pluginError calls.
     */
    public static final int ERROR_CODE_HCE_NO_CARD_AS_DEFAULT = 20;
    public static final int ERROR_CODE_HCE_NO_CARD_SET_AS_DEFAULT = 21;
    public static final int ERROR_CODE_HCE_NOT_INITIALIZED = 22;
    public static final int ERROR_CODE_HCE_INITIALIZATION = 23;
    public static final int ERROR_CODE_HCE_NOT_ACTIVATED = 24;
    public static final int ERROR_CODE_HCE_ACTIVATION = 25;
    public static final int ERROR_CODE_HCE_NO_CARDS = 26;
    public static final int ERROR_CODE_HCE_PAYMENT = 27;
    public static final int ERROR_CODE_HCE_NO_IMEI = 28;
    public static final int ERROR_CODE_HCE_WRONG_USER = 29;
    public static final int ERROR_CODE_HCE_FINGERPRINT_ERROR = 30;
    public static final int ERROR_CODE_HCE_DEVICE_NOT_SECURIZED = 31;
    /**
     * The storage write permission gates executePlugin and the configuration step in setGcmToken,
     * and is what the request made with code 101 asks for.
     */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * True while a request for REQUIRED_PERMISSIONS is outstanding. A call made in that window
     * fails with error 5 instead of asking again, and onRequestPermissionsResult clears the flag.
     */
    private boolean permissionRequested = false;
    /**
     * Holds the uuid of the activation call so the asynchronous CMS callbacks answer that call
     * rather than whatever uuid holds when they fire; cleared after either callback.
     */
    private String pendingCallbackId;
    /**
     * Call options set by readOptions, fingerprint included; each call reassigns them all, so a
     * key the call omits leaves null, or false for fingerprint.
     */
    private String phoneNumber;
    private String activationCode;
    private String cardId;
    /**
     * Configuration inputs fixed by a constructor and fed to MPAConfigurationBuilder in
     * applyConfiguration.
     */
    private String mpaUser;
    private String usrId;
    private byte[] keyBytes;
    private long[] keyIds;
    /**
     * Mode -1 together with null hashes means no SSL pinning is requested, which is how the
     * constructors without pinning arguments set them.
     */
    private int sslPinMode;
    private long[] sslPinHashes;
    private boolean vibrateOnSecondTap;
    private boolean geolocalization;
    private boolean autoSetDefaultService;
    private boolean fingerprint;
    /**
     * Once true, applyConfiguration adds setdirectPaymentBlocked; nothing in this class sets it
     * back to false.
     */
    private boolean directPaymentBlocked = false;

    /**
     * Binds the plugin to an activity, callback target and web view. The MPA parameters keep their
     * Java defaults, and methodNames is not assigned here.
     */
    public HCEPlugin(AppCompatActivity activity, PluginListener listener, CysaviaWebView eaWebView, String uuid) {
        super(activity, listener, eaWebView, uuid);
        this.permissions = Arrays.asList(REQUIRED_PERMISSIONS);
    }

    /**
     * Sets the MPA parameters without SSL pinning (mode -1, no hashes) and with direct payment
     * left unblocked.
     */
    public HCEPlugin(String mpaUser, byte[] keyBytes, long[] keyIds, boolean vibrateOnSecondTap, boolean geolocalization, boolean autoSetDefaultService) {
        this.mpaUser = mpaUser;
        this.keyBytes = keyBytes;
        this.keyIds = keyIds;
        this.vibrateOnSecondTap = vibrateOnSecondTap;
        this.sslPinMode = -1;
        this.sslPinHashes = null;
        this.geolocalization = geolocalization;
        this.autoSetDefaultService = autoSetDefaultService;
        this.methodNames = Arrays.asList(METHODS);
        this.permissions = Arrays.asList(REQUIRED_PERMISSIONS);
    }

    /**
     * Like the constructor without pinning, but the given mode and hashes reach setSSLPinning
     * whenever the mode is not -1 or the hashes are non-null.
     */
    public HCEPlugin(String mpaUser, byte[] keyBytes, long[] keyIds, boolean vibrateOnSecondTap, boolean geolocalization, boolean autoSetDefaultService, int sslPinMode, long[] sslPinHashes) {
        this.mpaUser = mpaUser;
        this.keyBytes = keyBytes;
        this.keyIds = keyIds;
        this.vibrateOnSecondTap = vibrateOnSecondTap;
        this.sslPinMode = sslPinMode;
        this.sslPinHashes = sslPinHashes;
        this.geolocalization = geolocalization;
        this.autoSetDefaultService = autoSetDefaultService;
        this.methodNames = Arrays.asList(METHODS);
        this.permissions = Arrays.asList(REQUIRED_PERMISSIONS);
    }

    /**
     * Like the constructor without pinning, but directPaymentBlocked is preset, so the first
     * applied configuration already blocks direct payment when it is true.
     */
    public HCEPlugin(String mpaUser, byte[] keyBytes, long[] keyIds, boolean vibrateOnSecondTap, boolean geolocalization, boolean autoSetDefaultService, boolean directPaymentBlocked) {
        this.mpaUser = mpaUser;
        this.keyBytes = keyBytes;
        this.keyIds = keyIds;
        this.vibrateOnSecondTap = vibrateOnSecondTap;
        this.sslPinMode = -1;
        this.sslPinHashes = null;
        this.geolocalization = geolocalization;
        this.autoSetDefaultService = autoSetDefaultService;
        this.methodNames = Arrays.asList(METHODS);
        this.permissions = Arrays.asList(REQUIRED_PERMISSIONS);
        this.directPaymentBlocked = directPaymentBlocked;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, which may be null; sendDeviceId handles that case.
     */
    private String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Rebuilds the whole MPA configuration from the fields and the current gcmToken, then installs
     * it with MPApplication.setConfiguration. Each optional builder step is added only when its
     * flag is set.
     */
    private void applyConfiguration() {
        try {
            MPAConfigurationBuilder configurationBuilder = new MPAConfigurationBuilder().setParameters(this.mpaUser, this.gcmToken, this.keyBytes, this.keyIds);
            // Pinning applies if either part was supplied; for example, mode -1 with hashes {h}
            // still calls setSSLPinning(-1, {h}).
            if (this.sslPinMode != -1 || this.sslPinHashes != null) {
                configurationBuilder = configurationBuilder.setSSLPinning(this.sslPinMode, this.sslPinHashes);
            }

            if (this.vibrateOnSecondTap) {
                configurationBuilder = configurationBuilder.vibrateOnSecondTap();
            }

            if (this.geolocalization) {
                configurationBuilder = configurationBuilder.activateGeolocalization();
            }
            if (this.directPaymentBlocked) {
                configurationBuilder = configurationBuilder.setdirectPaymentBlocked();
            }

            MPApplication.setConfiguration(configurationBuilder.build());
        } catch (IllegalArgumentException e) {
            Log.e("HCEPlugin", "MPA configuration not applied", e);
        }

    }

    /**
     * Answers the IMEI method with the Android ID wrapped in single quotes, so abc123 is sent as
     * 'abc123'. A null or empty id yields ERROR_CODE_HCE_NO_IMEI.
     */
    private void sendDeviceId(Activity activity){
        String imei = getAndroidId(activity);
        if (imei != null && !imei.isEmpty()) {
            listener.pluginSuccess("'" + imei + "'", uuid);
        } else {
            listener.pluginError(new Error(ERROR_CODE_HCE_NO_IMEI, ERROR_DESCRIPTION_HCE_NO_IMEI, null),uuid);
        }
    }

    /**
     * Succeeds with an empty result only when the keyguard is secured by a PIN, pattern or
     * password. An unsecured device and a missing KeyguardManager both give
     * ERROR_CODE_HCE_DEVICE_NOT_SECURIZED.
     */
    private void checkDeviceSecured() {
        KeyguardManager km = (KeyguardManager)
                activity.getSystemService(Context.KEYGUARD_SERVICE);
        if(km != null) {
            if (km.isKeyguardSecure()) {
                // El teléfono está protegido
                listener.pluginSuccess("", uuid);
            } else {
                // El teléfono NO está protegido
                listener.pluginError(new Error(ERROR_CODE_HCE_DEVICE_NOT_SECURIZED, ERROR_DESCRIPTION_HCE_DEVICE_NOT_SECURIZED, null),uuid);
            }
        } else {
            listener.pluginError(new Error(ERROR_CODE_HCE_DEVICE_NOT_SECURIZED, ERROR_DESCRIPTION_HCE_DEVICE_NOT_SECURIZED, null),uuid);
        }
    }

    /**
     * Sends the CMS MPA id in single quotes; a null or empty id sends an error instead.
     */
    private void sendMpaId() {
        String mpaId = MPApplication.getCmsMpaId();
        if (mpaId != null && !mpaId.isEmpty()) {
            listener.pluginSuccess("'" + mpaId + "'", uuid);
        } else {
            listener.pluginError(new Error(ERROR_CODE_HCE_NO_CARD_AS_DEFAULT, ERROR_DESCRIPTION_HCE_NO_CARD_AS_DEFAULT, null),uuid);
        }
    }

    /**
     * Foreground.init receives the Application before CardActivity starts. Request code 100 lets
     * onActivityResult pick out this activity's result, and checkOptions has already required a
     * non-empty cardId.
     */
    private void startCardActivity() {
        Foreground.init(activity.getApplication());
        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("EXTRA_CARD_ID", cardId);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Lists cards only for the user stored at activation. Each CardBasicInfo becomes a JSON object
     * with the keys below, "default" taken from isFavorite, and the array string is the success
     * result. An empty or null list gives ERROR_CODE_HCE_NO_CARDS.
     */
    private void sendCardList() {
        if (isSameUser()) {
            List<CardBasicInfo> cardList = MPApplication.getCards();
            if (cardList != null && !cardList.isEmpty()) {
                List<JSONObject> cardsToReturn = new ArrayList<>();
                for (CardBasicInfo cardInfo : cardList) {
                    Map<String, Object> cardData = new HashMap<>();
                    cardData.put("dcid", cardInfo.getDcid());
                    cardData.put("alias", cardInfo.getAlias());
                    cardData.put("pan", cardInfo.getPan());
                    cardData.put("realPan", cardInfo.getRealPan());
                    cardData.put("expirationDate", cardInfo.getExpirationDate());
                    cardData.put("default", cardInfo.isFavorite());
                    cardData.put("infLimit", cardInfo.getInfLimit());
                    cardData.put("supLimit", cardInfo.getSupLimit());
                    cardData.put("brand", cardInfo.getBrand());
                    cardData.put("brandIcon", cardInfo.getBrandIcon());
                    cardsToReturn.add(new JSONObject(cardData));
                }
                listener.pluginSuccess(new JSONArray(cardsToReturn).toString(), uuid);

            } else {
                listener.pluginError(new Error(ERROR_CODE_HCE_NO_CARDS, ERROR_DESCRIPTION_HCE_NO_CARDS, null),uuid);
            }
        } else {
            listener.pluginError(new Error(ERROR_CODE_HCE_WRONG_USER, ERROR_DESCRIPTION_HCE_WRONG_USER, null),uuid);
        }
    }

    /**
     * Succeeds with '' only when MPApplication reports that the card was made default.
     */
    private void setDefaultCard() {
        if (MPApplication.setDefaultCard(cardId)) {
            listener.pluginSuccess("''", uuid);
        } else {
            listener.pluginError(new Error(ERROR_CODE_HCE_NO_CARD_SET_AS_DEFAULT, ERROR_DESCRIPTION_HCE_NO_CARD_SET_AS_DEFAULT, null),uuid);
        }
    }

    /**
     * Returns the default card id quoted, so 42 is sent as '42'; a null or empty id gives the
     * no-default-card error.
     */
    private void sendDefaultCard() {
        String defaultCard = MPApplication.getDefaultCard();
        if (defaultCard != null && !defaultCard.isEmpty()) {
            listener.pluginSuccess("'" + defaultCard + "'", uuid);
        } else {
            listener.pluginError(new Error(ERROR_CODE_HCE_NO_CARD_AS_DEFAULT, ERROR_DESCRIPTION_HCE_NO_CARD_AS_DEFAULT, null),uuid);
        }
    }

    /**
     * Reports isSupported and isEnabled as a JSON object. Support needs API 19 or later and an NFC
     * adapter, and isEnabled is read only when supported, so a null adapter is never dereferenced.
     * On API 18 with an adapter, both values come back false.
     */
    private void sendNfcInfo() {
        NfcManager manager = (NfcManager) activity.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        boolean isSupported = Build.VERSION.SDK_INT >= 19 && adapter != null;
        Map<String, Object> result = new HashMap<>();
        result.put("isSupported", isSupported);
        result.put("isEnabled", isSupported ? adapter.isEnabled() : false);
        listener.pluginSuccess(new JSONObject(result).toString(), uuid);
    }


    /**
     * Persists usrId with commit, which writes synchronously, so isSameUser sees it at once. Empty
     * ids are not stored, leaving any earlier id in place.
     */
    private void saveUserId(){
        if (usrId != null && !usrId.isEmpty()){
            SharedPreferences sharedPreferences = activity.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PREF_PROPERTY_HCE_USER_ID, usrId);
            editor.commit();
        }
    }

    /**
     * True only when the call's usrId and the stored id are both non-empty and equal. For example,
     * usrId u1 against a stored u1 passes, while a device with nothing stored always fails.
     */
    private boolean isSameUser(){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
        String storedUserId = sharedPreferences.getString(PREF_PROPERTY_HCE_USER_ID,  null);
        return usrId != null && !usrId.isEmpty() && storedUserId != null && !storedUserId.isEmpty() && usrId.contentEquals(storedUserId);
    }

    /**
     * Passes the fingerprint option, false unless the call set it, to the MPA; a false return
     * becomes ERROR_CODE_HCE_FINGERPRINT_ERROR.
     */
    private void enrollFingerprint(){
        boolean enrolled = MPApplication.setEnrolledFingerprint(fingerprint);
        if (enrolled) {
            listener.pluginSuccess("''", uuid);
        } else {
            listener.pluginError(new Error(ERROR_CODE_HCE_FINGERPRINT_ERROR, ERROR_DESCRIPTION_HCE_FINGERPRINT_ERROR),uuid);
        }
    }

    /**
     * Sets the block flag and reinstalls the configuration at once instead of waiting for the next
     * setGcmToken or permission grant.
     */
    public void activateDirectPaymentBlocked(){
        this.directPaymentBlocked = true;
        applyConfiguration();
    }

    /**
     * Validates the options each method needs and reports the first missing one as error 2 with
     * the option name. Methods not listed need none.
     */
    @Override
    public boolean checkOptions() {
        if (currentMethodName.equals(HCE_ACTIVATE)) {
            if ((phoneNumber == null) || (phoneNumber.isEmpty())) {
                listener.pluginError(new Error(2, "phoneNumber"), uuid);
                return false;
            }
            if ((activationCode == null) || (activationCode.isEmpty())) {
                listener.pluginError(new Error(2, "activationCode"), uuid);
                return false;
            }
            if ((usrId == null) || (usrId.isEmpty())) {
                listener.pluginError(new Error(2, "usrId"), uuid);
                return false;
            }
        } else if (currentMethodName.equals(HCE_SET_DEFAULT) || currentMethodName.equals(HCE_START_ACTIVITY)){
            if ((cardId == null) || (cardId.isEmpty())) {
                listener.pluginError(new Error(2, "cardId"), uuid);
                return false;
            }
        }else if (currentMethodName.equals(HCE_GET_LIST)){
            if ((usrId == null) || (usrId.isEmpty())) {
                listener.pluginError(new Error(2, "usrId"), uuid);
                return false;
            }
        }
        return true;
    }

    /**
     * The order of checks matters. IS_SECURIZED, INFO_NFC, GET_IMEI and DIRECT_PAYMENT run without
     * an initialized MPA, ACTIVATE and SET_FINGERPRINT need initialization only, and the card
     * methods and GET_MPA_ID also need activation. Moving a branch below a guard changes which
     * errors callers see.
     */
    @Override
    public void executePlugin() {
        try {
            // Every method, the NFC and keyguard queries included, waits for the storage write
            // permission.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (currentMethodName.equals(HCE_IS_SECURIZED)) {
                    checkDeviceSecured();
                } else if (currentMethodName.equals(HCE_INFO_NFC)) {
                    sendNfcInfo();
                }else if (currentMethodName.equals(HCE_GET_IMEI)) {
                    sendDeviceId(activity);
                } else if (currentMethodName.equals(HCE_DIRECT_PAYMENT)) {
                    MPApplication.startDirectPayment();
                    listener.pluginSuccess("''", uuid);
                } else if (!MPApplication.isInitialized()) {
                    listener.pluginError(new Error(ERROR_CODE_HCE_NOT_INITIALIZED, ERROR_DESCRIPTION_HCE_NOT_INITIALIZED, null),uuid);
                } else if (currentMethodName.equals(HCE_ACTIVATE)) {
                    // The user id is saved before registration starts, so it stays stored even if
                    // registration later fails. The result arrives through onCMSRegistered or
                    // onCMSRegisterError, not here.
                    saveUserId();
                    pendingCallbackId = uuid;
                    MPApplication.registerToCMS(phoneNumber, activationCode, this);
                } else if (currentMethodName.equals(HCE_SET_FINGERPRINT)) {
                    enrollFingerprint();
                } else if (!MPApplication.isActivated()) {
                    listener.pluginError(new Error(ERROR_CODE_HCE_NOT_ACTIVATED, ERROR_DESCRIPTION_HCE_NOT_ACTIVATED, null),uuid);
                } else if (currentMethodName.equals(HCE_GET_DEFAULT)) {
                    sendDefaultCard();
                } else if (currentMethodName.equals(HCE_SET_DEFAULT)) {
                    setDefaultCard();
                } else if (currentMethodName.equals(HCE_GET_LIST)) {
                    sendCardList();
                } else if (currentMethodName.equals(HCE_START_ACTIVITY)) {
                    startCardActivity();
                } else if (currentMethodName.equals(HCE_GET_MPA_ID)) {
                    sendMpaId();
                }
            } else {
                // A first denial triggers a request whose answer re-runs this call from
                // onRequestPermissionsResult. A call made while that request is pending fails with
                // error 5.
                if (!this.permissionRequested) {
                    ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, 101);
                    this.permissionRequested = true;
                } else {
                    listener.pluginError(new Error(5, null),uuid);
                }
            }
        } catch (Exception ex) {
            listener.pluginError(new Error(0, ex.getMessage()),uuid);
        }
    }

    /**
     * Asks the MPA rather than the local flag, so it reflects only configuration already applied.
     */
    public boolean isDirectPaymentBlocked(){
        return MPApplication.isDirectPaymentBlocked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches startCardActivity. RESULT_OK or a missing Intent counts as
        // success; otherwise the EXTRA_ERROR_DESCRIPTION extra is attached to
        // ERROR_CODE_HCE_PAYMENT.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK || data == null) {
                listener.pluginSuccess("''", uuid);
            } else {
                String error = data.getStringExtra("EXTRA_ERROR_DESCRIPTION");
                listener.pluginError(new Error(ERROR_CODE_HCE_PAYMENT, ERROR_DESCRIPTION_HCE_PAYMENT, error),uuid);
            }
        }
    }

    @Override
    public void onCMSRegisterError(String errorDescription) {
        // Answers the stored activation call, not the current uuid, then clears it.
        listener.pluginError(new Error(ERROR_CODE_HCE_ACTIVATION, ERROR_DESCRIPTION_HCE_ACTIVATION, errorDescription), pendingCallbackId);
        this.pendingCallbackId = null;
    }

    @Override
    public void onCMSRegistered() {
        // Resolves the activation call with '' using the uuid saved in executePlugin.
        listener.pluginSuccess("''", this.pendingCallbackId);
        this.pendingCallbackId = null;
    }

    @Override
    public void onInitializationFinished() {
        super.onInitializationFinished();
        // When enabled, on API 19 or later with at least one card, opens the system prompt asking
        // the user to make DefaultHceService the default payment service.
        if (autoSetDefaultService) {
            if (Build.VERSION.SDK_INT >= 19) {
                List<CardBasicInfo> cardList = MPApplication.getCards();
                if (cardList != null && !cardList.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
                    intent.putExtra("component", new ComponentName(activity, DefaultHceService.class));
                    intent.putExtra("category", "payment");
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 101 matches the request in executePlugin. On a grant, the configuration is applied
        // before the pending call is retried with its stored method and options.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                applyConfiguration();
                executePlugin();
            } else {
                listener.pluginError(new Error(5, null),uuid);
            }
            // Reset either way so that the next denied call may ask again.
            this.permissionRequested = false;
        }
    }

    /**
     * Every field is reassigned on each call, with null or false passed as the default for missing
     * keys.
     */
    @Override
    public void readOptions(Map<String, Object> params) {
        phoneNumber = MapUtility.readString(params, "phoneNumber", null);
        activationCode = MapUtility.readString(params, "activationCode", null);
        cardId = MapUtility.readString(params, "cardId", null);
        usrId = MapUtility.readString(params, "usrId", null);
        fingerprint = MapUtility.readBoolean(params, "fingerprint", false);
    }

    /**
     * Stores the token used by applyConfiguration and installs the configuration right away only
     * if every required permission is held; a checkSelfPermission value of 0 is
     * PERMISSION_GRANTED. Without permission, the configuration waits for
     * onRequestPermissionsResult.
     */
    @Override
    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
        boolean hasPermissions = true;
        String[] permissions = REQUIRED_PERMISSIONS;
        int length = permissions.length;

        for (int i = 0; i < length; ++i) {
            String permission = permissions[i];
            if (ActivityCompat.checkSelfPermission(activity, permission) != 0) {
                hasPermissions = false;
                break;
            }
        }

        if (hasPermissions) {
            applyConfiguration();
        }
    }

}
