/*
 * Sets up the security module as a static facade. Each create variant initializes the key store
 * wrapper in SecurityManagerImpl and may expose JavaScript bridges on a WebView. Most variants
 * also register a SecurityEventsListener with SecurityEventsManager, and that listener forwards
 * challenge, UUID, registration and key deletion requests back to SecurityManagerImpl. The
 * WebViews and the biometric manager are kept in static fields so that destroy can remove the
 * bridges later. The crypto and lookup methods only delegate, so they give null or false until a
 * create method has run.
 */
package es.welnoria.security.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import es.welnoria.security.biometric.core.BiometricManager;
import es.welnoria.security.com.javascript.JSSecurityInterface;
import es.welnoria.security.events.SecurityEventsListener;
import es.welnoria.security.events.SecurityEventsManager;
import es.welnoria.security.keyguard.KeySecurity;
import es.welnoria.security.notifications.com.javascript.JSNotificationsInterface;
import es.welnoria.security.provider.ActivityProvider;
import es.welnoria.security.provider.BiometricProvider;

import java.security.KeyStoreException;

public class SecurityManager {

    /**
     * Kept only so destroy can remove the bridge names later; a later create call with another
     * view overwrites it.
     */
    private static WebView securityWebView;
    private static WebView notificationsWebView;
    private static WebView biometricWebView;
    /**
     * Set only by the two biometric create methods and cleared by destroy;
     * showBiometricDialogAsync does nothing while it is null.
     */
    private static BiometricManager biometricManager;

    /**
     * Initializes the Manager with the current activity
     */
    public static void create() {
        // Uses whatever activity ActivityProvider currently reports as the context; unlike
        // createBare, no events listener is registered here.
        SecurityManagerImpl.initialize(ActivityProvider.getCurrentActivity());
    }

    /**
     * Initializes the Manager with the given context
     */
    public static void create(Context context) {
        SecurityManagerImpl.initialize(context);
    }

    /**
     * Initializes the Manager with a default browser view
     *
     * @param jsView browser view
     */
    public static void create(WebView jsView) {
        // The bridges are attached after initialization, and the listener set afterwards replaces
        // any earlier one, since SecurityEventsManager holds a single listener.
        SecurityManagerImpl.initialize(ActivityProvider.getCurrentActivity());
        addSecurityInterface(jsView);
        addNotificationsInterface(jsView);
        setSecurityEventsListener(new SecurityEventsListener() {
            @Override
            public String onVerifyChallenge(String challenge) {
                return SecurityManagerImpl.verifyChallenge(challenge);
            }

            @Override
            public String onGetDeviceUUID() {
                return SecurityManagerImpl.getDeviceUUID();
            }

            @Override
            public String onAltaUDID() {
                return SecurityManagerImpl.altaUDID();
            }

            @Override
            public void onDeleteKeys() {
                try {
                    SecurityManagerImpl.deleteKey(KeySecurity.getAppSecurityKeyName());
                } catch (KeyStoreException e) {
                    // DO NO NOTHING
                }
            }
        });
    }

    /**
     * Initializes the Manager without browser view
     */
    public static void createBare() {
        // Registers the same listener as create(WebView) but attaches no JavaScript bridges, so
        // only native callers reach SecurityEventsManager.
        SecurityManagerImpl.initialize(ActivityProvider.getCurrentActivity());
        setSecurityEventsListener(new SecurityEventsListener() {

            @Override
            public String onVerifyChallenge(String challenge) {
                return SecurityManagerImpl.verifyChallenge(challenge);
            }

            @Override
            public String onGetDeviceUUID() {
                return SecurityManagerImpl.getDeviceUUID();
            }

            @Override
            public String onAltaUDID() {
                return SecurityManagerImpl.altaUDID();
            }

            @Override
            public void onDeleteKeys() {
                try {
                    SecurityManagerImpl.deleteKey(KeySecurity.getAppSecurityKeyName());
                } catch (KeyStoreException e) {
                    // DO NO NOTHING
                }
            }
        });
    }

    public static BiometricManager createBareWithBiometric() {
        // The biometric manager is initialized without a view, after the core is initialized and
        // the listener is set.
        createBare();
        biometricManager = BiometricProvider.getBiometricManager();
        biometricManager.init();
        return biometricManager;
    }

    public static BiometricManager createWithBiometric(WebView jsView, WebView biometricView) {
        // The current activity must be a FragmentActivity, or the cast throws ClassCastException
        // before anything is initialized. The security and notification bridges go on jsView,
        // while biometricView is handed to the biometric manager and stored so destroy can strip
        // the biometric bridge names from it.
        create((FragmentActivity) ActivityProvider.getCurrentActivity(), jsView);
        biometricWebView = biometricView;
        biometricManager = BiometricProvider.getBiometricManager();
        biometricManager.init(biometricView);
        return biometricManager;
    }

    /**
     * Initializes the Manager with the given context and a default browser view
     */
    public static void create(Context context, WebView jsView) {
        // Initializes through create(Context) first, so the key store wrapper exists before
        // JavaScript can call into the bridges.
        create(context);
        addSecurityInterface(jsView);
        addNotificationsInterface(jsView);
        setSecurityEventsListener(new SecurityEventsListener() {
            @Override
            public String onVerifyChallenge(String challenge) {
                return SecurityManagerImpl.verifyChallenge(challenge);
            }

            @Override
            public String onGetDeviceUUID() {
                return SecurityManagerImpl.getDeviceUUID();
            }

            @Override
            public String onAltaUDID() {
                return SecurityManagerImpl.altaUDID();
            }

            @Override
            public void onDeleteKeys() {
                try {
                    SecurityManagerImpl.deleteKey(KeySecurity.getAppSecurityKeyName());
                } catch (KeyStoreException e) {
                    // DO NO NOTHING
                }
            }
        });
    }


    public static void setSecurityEventsListener(SecurityEventsListener securityEventsListener) {
        // Replaces any previous listener; passing null makes SecurityEventsManager answer every
        // string request with an empty string.
        SecurityEventsManager.setEventsListener(securityEventsListener);
    }

    /**
     * Add Interfaces to a new JS browser view
     *
     * @param jsView from where the interface will be accessible
     */
    private static void addSecurityInterface(WebView jsView) {
        // A null view is ignored and leaves the stored field unchanged.
        if (jsView != null) {
            securityWebView = jsView;
            boolean success = false;
            // post returns false when the runnable cannot be queued on the view's message queue,
            // so this loop keeps retrying on the calling thread until it is accepted. The
            // interface itself is added later, on the UI thread.
            while (!success) {
                success = securityWebView.post(new Runnable() {
                    public void run() {
                        securityWebView.addJavascriptInterface(new JSSecurityInterface(), "JSSecurityInterface");
                    }
                });
            }
        }
    }

    /**
     * Works the same way as addSecurityInterface for the notifications bridge: it posts the
     * registration to the view's UI thread and retries until post accepts it.
     */
    private static void addNotificationsInterface(WebView jsView) {
        if (jsView != null) {
            notificationsWebView = jsView;
            boolean success = false;
            while (!success) {
                success = notificationsWebView.post(new Runnable() {
                    public void run() {
                        notificationsWebView.addJavascriptInterface(new JSNotificationsInterface(), "JSNotificationsInterface");
                    }
                });
            }
        }
    }

    /**
     * Encrypt data with the keypair associated to the key alias that has been
     * exliccitelly provided
     *
     * @param keyAlias alias of the key pair
     * @param data
     * @return encrypted data
     */
    public static String encryptData(String keyAlias, String data) {
        // Returns null when the manager has not been created.
        return SecurityManagerImpl.encryptWithKey(keyAlias, data);
    }

    /**
     * Encrypt data with the keypair associated to the key alias that has been
     * exliccitelly provided
     *
     * @param keyAlias alias of the key pair
     * @param dataAsBase64
     * @return encrypted data
     */
    public static String encryptDataWithPublicKeyAsBase64(String keyAlias, String dataAsBase64) {
        // The input is passed on as Base64 text; returns null when the manager has not been
        // created.
        return SecurityManagerImpl.encryptWithKeyBase64(keyAlias, dataAsBase64);
    }

    /**
     * Decrypt data with the keypair associated to the key alias that has been
     * exliccitelly provided
     *
     * @param keyAlias alias of the key pair
     * @param data
     * @return decrypted data
     */
    public static String decryptDataWithKey(String keyAlias, String data) {
        // Returns null if the manager has not been created or no key exists under keyAlias.
        return SecurityManagerImpl.decryptWithPrivateKey(keyAlias, data);
    }

    /**
     * Return the UUID of the current device
     *
     * @return UUID
     */
    public static String getUUID() {
        return SecurityManagerImpl.getUUID();
    }

    public static void destroy() {
        // Only the biometric manager reference and the bridges are cleared. The key store wrapper
        // and the events listener stay in place, so isInitialized keeps returning true after a
        // create.
        biometricManager = null;
        if (securityWebView != null) {
            securityWebView.removeJavascriptInterface("JSSecurityInterface");
        }
        if (notificationsWebView != null) {
            notificationsWebView.removeJavascriptInterface("JSNotificationsInterface");
        }
        if (biometricWebView != null) {
            // Both bridge names are removed from the biometric view.
            biometricWebView.removeJavascriptInterface("JSTouchIdInterface");
            biometricWebView.removeJavascriptInterface("JSBiometricInterface");
        }
    }

    public static boolean isInitialized() {
        return SecurityManagerImpl.isInitialized();
    }

    public static boolean isTouchIdRegistered(Context context) {
        // Needs both the stored registration flag, which defaults to false when absent, and an
        // existing app key. A flag left set after the key was deleted still yields false.
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isRegister = shp.getBoolean("KEY_REG_HUELLA", false);
        return isRegister && SecurityManagerImpl.isKeyAlreadyGenerated(KeySecurity.getAppSecurityKeyName());
    }

    public static void deleteKeys(){
        try {
            // A deletion failure is swallowed and leaves the key in place; the method returns
            // normally either way.
            SecurityManagerImpl.deleteKey(KeySecurity.getAppSecurityKeyName());
        } catch (KeyStoreException e) {
            e.getMessage();
        }
    }

    public static boolean isKeyAlreadyGenerated(final String keyAlias) {
        return SecurityManagerImpl.isKeyAlreadyGenerated(keyAlias);
    }

    public static void showBiometricDialogAsync() {
        // Only a biometric create variant sets this and destroy clears it, so otherwise the call
        // has no effect.
        if (biometricManager != null) {
            biometricManager.showBiometricPromptAsync();
        }
    }
}
