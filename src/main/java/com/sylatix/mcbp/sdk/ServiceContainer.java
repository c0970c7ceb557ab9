/*
 * Builds and holds the services that SdkCore, McbpSdk and RegistrationManager share. Only create
 * can make one, as the constructor is private. It fills every field in a fixed order, installs
 * process-wide instances for LoggerFactory2 and ProviderHolder, and resets the crypto engine.
 * Last, it initializes the LDE writer with a null key, logging and ignoring any failure. The
 * getters then hand out these same objects for the life of the container.
 */
package com.sylatix.mcbp.sdk;

import android.content.Context;

import com.sylatix.mcbp.device.PreferenceStore;
import com.sylatix.mcbp.lde.LdeFactory;
import com.sylatix.mcbp.lde.store.DataStore;
import com.sylatix.mcbp.lde.store.LdeWriter;
import com.sylatix.mcbp.lde.store.LocalCardStore;
import com.sylatix.mcbp.remotemanagement.DefaultRemoteManagementService;
import com.sylatix.mcbp.remotemanagement.RemoteConfig;
import com.sylatix.mcbp.remotemanagement.RemoteManagementService;
import com.sylatix.mcbp.state.AppStateProvider;
import com.sylatix.mcbp.utils.ProviderHolder;
import com.sylatix.mcbp.utils.cipher.CryptoEngine;
import com.sylatix.mcbp.utils.cipher.CryptoProvider;
import com.sylatix.mcbp.utils.fingerprint.FingerprintAuthenticator;
import com.sylatix.mcbp.utils.http.DefaultHttpTransport;
import com.sylatix.mcbp.utils.http.HttpTransport;
import com.sylatix.mcbp.utils.logs.ElkLoggerFactory;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.callback.DispatcherProvider;
import com.sylatix.mobile_api.core.dispatch.impl.DefaultDispatcherProvider;

public class ServiceContainer {

    /**
     * Created when the class loads, before create installs ElkLoggerFactory, so it comes from
     * whatever factory LoggerFactory2 held at that time.
     */
    private final static Logger2 logger = LoggerFactory2.getInstance().createLogger((Object) null);
    private Context context;
    private CryptoEngine keyManager;
    private HttpTransport storage;
    private LocalCardStore ldeStore;
    private LdeWriter ldeWriter;
    private RemoteManagementService remoteService;
    private RemoteConfig remoteConfig;
    private DataStore ldeKeyStore;
    private DispatcherProvider apiClient;
    private ProviderHolder appState;
    private boolean testMode;
    private FingerprintAuthenticator deviceInfo;
    private boolean secureMode;
    private boolean logEnabled;

    private ServiceContainer() {
    }

    public static ServiceContainer create(
            Context context, int serviceProvider, String SessionId, byte[] ldeProtector,
            int resource, String keyAlias, boolean testMode, boolean secureMode, boolean logEnabled) {
        ServiceContainer result = new ServiceContainer();
        result.setRemoteConfig(new PreferenceStore(context));
        // Replaces the global logger factory; loggers created after this, such as
        // RegistrationManager's, come from ElkLoggerFactory.
        result.setLoggerFactory(new ElkLoggerFactory());
        result.setContext(context);
        // setKeyManager resets the engine, so every create resets the shared CryptoProvider
        // instance.
        result.setKeyManager(CryptoProvider.getInstance());
        result.setStorage(new DefaultHttpTransport(context, resource, keyAlias));
        // LdeFactory.create is called once each for the store, the writer and the key store, with
        // the same context and protector; whether the three results share state depends on
        // LdeFactory.
        result.setLdeStore(LdeFactory.create(context, ldeProtector));
        result.setLdeWriter(LdeFactory.create(context, ldeProtector));
        result.setLdeKeyStore(LdeFactory.create(context, ldeProtector));
        result.setAppState(new AppStateProvider(context, serviceProvider));
        result.remoteService = new DefaultRemoteManagementService(context, SessionId);
        // Every container uses the same DefaultDispatcherProvider.INSTANCE, so all dispatched SDK
        // work goes through one provider.
        result.apiClient = DefaultDispatcherProvider.INSTANCE;
        // As called from SdkCore, testMode receives the isSecure flag, secureMode the isDebug flag
        // and logEnabled the isElkLog flag.
        result.testMode = testMode;
        result.deviceInfo = new FingerprintAuthenticator(context);
        result.secureMode = secureMode;
        result.logEnabled = logEnabled;


        try {
            // Runs after every service is set; any exception is logged at info level with its
            // message, and create still returns the container.
            result.getLdeWriter().initialize((HexBytes) null);
        } catch (Exception e) {
            logger.info2("i: " + e.getMessage());
        }
        return result;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setLdeStore(LocalCardStore ldeStore) {
        this.ldeStore = ldeStore;
    }

    private void setLdeKeyStore(DataStore ldeKeyStore) {
        this.ldeKeyStore = ldeKeyStore;
    }

    private void setLdeWriter(LdeWriter ldeWriter) {
        this.ldeWriter = ldeWriter;
    }

    private void setRemoteConfig(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    private void setKeyManager(CryptoEngine mcbpCryptoEngine) {
        this.keyManager = mcbpCryptoEngine;
        this.keyManager.reset();
    }

    private void setStorage(HttpTransport storage) {
        this.storage = storage;
    }

    private void setLoggerFactory(LoggerFactory2 elkFactory) {
        LoggerFactory2.setInstance(elkFactory);
    }

    public RemoteManagementService getRemoteService() {
        return remoteService;
    }

    /**
     * Also installs the object through ProviderHolder.setInstance, so calling this later changes
     * the process-wide provider too.
     */
    public void setAppState(ProviderHolder appState) {
        this.appState = appState;
        ProviderHolder.setInstance(appState);
    }

    /**
     * Changes only the flag read by isSecureMode; the services built in create are not touched.
     */
    public void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }

    public Context getContext() {
        return context;
    }

    public CryptoEngine getKeyManager() {
        return keyManager;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public DispatcherProvider getApiClient() {
        return apiClient;
    }

    public HttpTransport getStorage() {
        return storage;
    }

    public LocalCardStore getLdeStore() {
        return ldeStore;
    }

    public LdeWriter getLdeWriter() {
        return ldeWriter;
    }

    public FingerprintAuthenticator getDeviceInfo() {
        return deviceInfo;
    }

    /** Whether the fingerprint can confirm payments on this device. */
    public boolean isAvailable() {
        // deviceInfo is set in create, so this does not see null on containers made that way.
        return deviceInfo.isAvailable();
    }

    public boolean isSecureMode() {
        return secureMode;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

}
