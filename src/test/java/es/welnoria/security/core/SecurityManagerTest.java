/*
 * Checks SecurityManager and its JavaScript interfaces on a WebView inside a FragmentActivity,
 * after attaching AppContextProvider as the app start would. One test expects LinkageError from
 * every call that goes through KeySecurity, with no JSSecurityInterface registered. The other lets
 * create throw, registers the biometric interfaces through BiometricProvider, and checks the
 * device UUID and the notifications flag.
 */
package es.welnoria.security.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.fingerprint.JsBiometricInterface;

import es.welnoria.security.notifications.com.javascript.JSNotificationsInterface;
import es.welnoria.security.provider.AppContextProvider;
import es.welnoria.security.provider.BiometricProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {

    /**
     * A fresh view for each test, set as the activity's content, on which the interfaces are
     * registered.
     */
    private WebView webView;

    @Before
    public void setUp() {
        // What Android does with the providers of the manifest when the app starts.
        new AppContextProvider().attachInfo(RuntimeEnvironment.getApplication(), new ProviderInfo());
        // setup() brings the activity to resumed, so the web view lives in a running window.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
    }

    /** KeySecurity's key alias comes from an encoded table that the first commit holds empty. */
    @Test
    public void everyPathThroughKeySecurityStopsAtItsHiddenAlias() {
        // The same web view is passed for both arguments.
        assertThrows(LinkageError.class, () -> SecurityManager.createWithBiometric(webView, webView));
        // Runs anything the failed call posted, so the null check sees the final state.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getJavascriptInterface("JSSecurityInterface"));

        // The static entry points fail the same way as the manager.
        assertThrows(LinkageError.class, SecurityManagerImpl::altaUDID);
        assertThrows(LinkageError.class, () -> SecurityManagerImpl.verifyChallenge("cmV0bw=="));
    }

    @Test
    public void theBiometricInterfacesAnswerTheDeviceUuidAndTheNotificationsFlag() throws Exception {
        // create is expected to throw; the biometric manager is still initialised from
        // BiometricProvider.
        assertThrows(LinkageError.class, () -> SecurityManager.create(webView.getContext()));
        // init registers the JavaScript interfaces on this web view.
        BiometricProvider.getBiometricManager().init(webView);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWebView shadow = shadowOf(webView);
        // All four interface names must be registered.
        for (String name : new String[] {"JSTouchIdInterface", "JSBiometricInterface", "JSTouchIdLoginNativoInterface",
                "JSBiometricFunctionExistsInterface"}) {
            assertNotNull(name, shadow.getJavascriptInterface(name));
        }
        JsBiometricInterface biometric = (JsBiometricInterface) shadow.getJavascriptInterface("JSBiometricInterface");
        String uuid = biometric.getDeviceUUID();
        // 36 characters is the canonical UUID form: 32 hex digits and 4 hyphens. A second call
        // returns the same value.
        assertEquals(36, uuid.length());
        assertEquals(uuid, biometric.getDeviceUUID());

        JSNotificationsInterface notifications = new JSNotificationsInterface();
        // With the flag false, the check returns false without failing.
        notifications.updateNotificationsStatus(false);
        assertFalse(notifications.isRegisteredNotifications());
        notifications.updateNotificationsStatus(true);
        // With the flag true, the same check goes further and throws LinkageError.
        assertThrows(LinkageError.class, notifications::isRegisteredNotifications);
        // The page was told the login interface loaded when the interfaces were registered.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("touchIdLoginNativoInterfaceLoaded"));
    }
}
