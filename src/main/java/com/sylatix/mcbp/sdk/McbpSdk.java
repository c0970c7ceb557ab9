/*
 * Keeps one process-wide SDK object on top of SdkCore and builds it in a fixed order. init chooses
 * the HCE service class and calls createInstance, which runs the SdkCore constructor and then sets
 * up a RegistrationManager and a dispatched listener. Only after that does init fill in the user
 * id, the no-cards message and the launcher callback class. getInstance returns null until the
 * first createInstance, and each later call replaces the object.
 */
package com.sylatix.mcbp.sdk;

import android.app.Application;
import android.os.Build;

import com.sylatix.mcbp.hce.DefaultHceService;
import com.sylatix.mcbp.remotemanagement.UrlProvider;
import com.sylatix.mobile_api.callback.Listener;

public class McbpSdk extends SdkCore {

    private static McbpSdk instance;
    private RegistrationManager registrationManager;

    private McbpSdk(Application context, ProtocolVersion protocol, int serviceProvider,
            UrlProvider urlProvider, String SessionId,
            Class<?> callbackClass, Class<?> className, byte[] protectorSecret, int resource,
            String keyAlias, boolean isSecure, boolean isDebug, boolean isElkLog) {
        super(context, protocol, serviceProvider,
                SessionId, callbackClass, className, protectorSecret, resource, keyAlias, isSecure,
                isDebug, isElkLog);
        // Must follow super: RegistrationManager is built from getServices() and buildConfig(),
        // which the SdkCore constructor has already set up.
        initRegistrationManager(urlProvider);
        registerActivationListener();
    }

    public static synchronized void init(final Application context, ProtocolVersion protocol, int serviceProvider,
            UrlProvider urlProvider, String SessionId,
            Class<?> callbackClass, int userId, int noCardsMessage, Class<?> launcherCallbackClass,
            byte[] protectorSecret, int resource, String keyAlias, boolean isSecure, boolean isDebug, boolean isElkLog) {

        Class<?> hcecls = DefaultHceService.class;
        // Host card emulation needs API level 19, so older devices pass no service class;
        // SdkCore.initBusinessLogic applies the same check again.
        if (Build.VERSION.SDK_INT < 19) {
            hcecls = null;
        }
        createInstance(context, protocol, serviceProvider, urlProvider, SessionId, callbackClass, hcecls,
                protectorSecret, resource, keyAlias, isSecure, isDebug, isElkLog);
        // userId and noCardsMessage are string resource ids, resolved through the context. An unknown id
        // makes getString throw Resources.NotFoundException.
        instance.setUserId(context.getString(userId));
        instance.setNoCardsMessage(context.getString(noCardsMessage));

        // This replaces the class returned by getCallbackClass; the callbackClass argument above
        // is only handed into the CardConfig built by SdkCore.
        instance.setCallbackClass(launcherCallbackClass);
    }

    /**
     * Leaves user id, no-cards message and callback class unset, so direct callers get null from
     * those getters unless the package-private setters are called.
     */
    public static synchronized void createInstance(Application context,
            ProtocolVersion protocol, int serviceProvider, UrlProvider urlProvider, String SessionId, Class<?> callbackClass,
            Class<?> className, byte[] protectorSecret, int resource, String keyAlias,
            boolean isSecure, boolean isDebug, boolean isElkLog) {

        instance = new McbpSdk(context, protocol, serviceProvider, urlProvider, SessionId, callbackClass, className,
                protectorSecret, resource, keyAlias, isSecure, isDebug, isElkLog);
    }

    private void initRegistrationManager(UrlProvider urlProvider) {
        registrationManager = new RegistrationManager(getServices(), urlProvider, buildConfig(),
                getServices().getRemoteService());
    }

    public static synchronized McbpSdk getInstance() {
        return instance;
    }

    private void registerActivationListener() {
        getServices().getApiClient().getDispatcher().dispatch(new Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                if (getServices().getRemoteService().getUserId() != null) {
                    getServices().getRemoteService().getUserId().isEmpty();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    public RegistrationManager getRegistrationManager() {
        // Reads the field through the static instance, so it returns the manager of the most
        // recently created object.
        return instance.registrationManager;
    }
}
