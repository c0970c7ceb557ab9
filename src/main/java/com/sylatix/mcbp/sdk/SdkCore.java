package com.sylatix.mcbp.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.sylatix.mcbp.businesslogic.CardManager;
import com.sylatix.mcbp.businesslogic.ValueTriple;
import com.sylatix.mcbp.device.CardConfig;
import com.sylatix.mcbp.lde.store.LocalCardStore;
import com.sylatix.mcbp.lifecycle.ActivityLifecycleTracker;
import com.sylatix.mcbp.rules.CardStore;
import com.sylatix.mcbp.rules.DefaultCardStore;
import com.sylatix.mcbp.rules.DefaultPaymentStore;
import com.sylatix.mcbp.rules.PaymentStore;

/**
 * Holds the SDK's shared services, business logic and wallet stores. The constructor's order
 * matters: context and services must exist before business logic is built, because CardManager and
 * CardConfig read both.
 */
public class SdkCore {

    /**
     * Enum for switching between MCBP protocol versions
     */
    public enum ProtocolVersion {
        /**
         * MCBP V1 protocol
         */
        McbpV1,
        /**
         * MDES protocol
         */
        Mdes
    }

    private ServiceContainer services;
    private CardManager businessLogic;
    private String noCardsMessage;
    private Context context;
    private Class<?> callbackClass;
    /**
     * Default stores are used until replaced; cardStore has no setter here, so it always stays
     * DefaultCardStore.
     */
    private PaymentStore paymentStore = new DefaultPaymentStore();
    private CardStore cardStore = new DefaultCardStore();
    private String userId;
    private ProtocolVersion protocolVersion;
    private ActivityLifecycleTracker lifecycleTracker;

    SdkCore(Application context, ProtocolVersion protocol, int serviceProvider,
            String SessionId, Class<?> callbackCls, Class<?> hceClass,
            byte[] protectorSecret, int resource, String keyAlias, boolean isSecure, boolean isDebug, boolean isElkLog) {

        // Set first because initBusinessLogic passes getContext() into CardConfig.
        this.context = context;
        // Must run before initBusinessLogic, which reads services through getServices().
        initServices(context, serviceProvider, SessionId, protectorSecret, resource, keyAlias,
                isSecure, isDebug, isElkLog);
        setProtocolVersion(protocol);
        initBusinessLogic(SessionId, callbackCls, hceClass);
        // Each construction registers a new tracker on the Application; nothing in this class
        // unregisters it.
        registerLifecycleCallbacks(context);
    }

    private void registerLifecycleCallbacks(Application context) {
        lifecycleTracker = new ActivityLifecycleTracker();
        context.registerActivityLifecycleCallbacks(lifecycleTracker);
    }

    /**
     * Initializes all dependencies
     */
    private void initServices(Application context, int serviceProvider, String SessionId,
            byte[] ldeProtector, int resource, String path, boolean isSecure, boolean isDebug, boolean isElkLog) {
        services = ServiceContainer
                .create(context, serviceProvider, SessionId, ldeProtector, resource, path, isSecure, isDebug, isElkLog);
    }

    private void setProtocolVersion(ProtocolVersion protocol) {
        this.protocolVersion = protocol;
    }

    /**
     * Initializes Business Logic; the HCE service class is only used from API level 19 on.
     */
    private void initBusinessLogic(String sessionId, Class<?> callbackCls, Class<?> hceClass) {
        // Below API level 19, CardConfig always receives a null HCE class, whatever the caller
        // passed.
        if (Build.VERSION.SDK_INT < 19) {
            hceClass = null;
        }
        // CardManager and CardConfig both get the same LDE store instance from services.
        businessLogic =
                new CardManager(
                        getServices().getRemoteService(), getServices().getApiClient(),
                        services.getLdeStore(), new CardConfig(
                                getContext(), services.getLdeStore(), hceClass, callbackCls));
    }

    /**
     * Builds the configuration holding the SDK version.
     */
    public ValueTriple buildConfig() {
        ValueTriple config = new ValueTriple();
        // Only the second slot carries data; the first and third are set to empty strings.
        config.setFirst("");
        config.setThird("");
        // substring(0) yields the same characters, so the second slot holds the SDK version string
        // as written.
        config.setSecond("3.3.31".substring(0));
        return config;

    }

    /**
     * Registers or updates the Wallet specific payment store driver.
     *
     * <p>Should be called when Wallet should use a custom ( different then the Default one ) payment store.
     *
     * @param paymentStore The payment store driver.
     */
    public void setPaymentStore(PaymentStore paymentStore) {
        // No null check; passing null makes getPaymentStore return null.
        this.paymentStore = paymentStore;
    }

    /**
     * Use this method to set the Callback class
     */
    void setCallbackClass(Class callbackClass) {
        this.callbackClass = callbackClass;
    }

    /**
     * Use this method to set the message shown when no card can pay
     */
    void setNoCardsMessage(String noCardsMessage) {
        this.noCardsMessage = noCardsMessage;
    }

    /**
     * Use this method to get the application context
     *
     * @return applications context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Use this method to set the User ID
     */
    void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Get the Business Logic Class
     *
     * @return Business logic Layer Class
     */
    public CardManager getBusinessLogic() {
        return businessLogic;
    }


    /**
     * Get the message shown when no card can pay
     *
     * @return No cards message
     */
    public String getNoCardsMessage() {
        return noCardsMessage;
    }

    /**
     * Get the Call back class
     *
     * @return Callback class
     */
    public Class<?> getCallbackClass() {
        return callbackClass;
    }

    /**
     * Gets the Wallet specific payment store driver.
     *
     * @return The payment store.
     */
    public PaymentStore getPaymentStore() {
        return paymentStore;
    }

    /**
     * Gets the Wallet specific card store driver.
     *
     * @return The card store.
     */
    public CardStore getCardStore() {
        return cardStore;
    }

    /**
     * Gets the MCBP protocol version.
     */
    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    public ServiceContainer getServices() {
        return services;
    }

    /**
     * Same LDE store instance that was handed to CardManager at construction.
     */
    public LocalCardStore getLdeRepository() {
        return getServices().getLdeStore();
    }
}
