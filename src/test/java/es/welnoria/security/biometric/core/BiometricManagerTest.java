/*
 * Drives BiometricManager against Robolectric's shadow biometric and fingerprint managers, with a
 * WebView inside a FragmentActivity. setUp attaches AppContextProvider to the application and
 * declares fingerprint hardware and permission, and enrolled() sets what the shadows report.
 * initialisedManager expects SecurityManager.create to throw LinkageError, then takes the manager
 * from BiometricProvider, binds it to the web view and records each event as "type" or
 * "type:message". Events come from the prompt's executor, so tests poll with settle and
 * awaitEvents.
 */
package es.welnoria.security.biometric.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import es.welnoria.security.biometric.com.events.BiometricEvent;
import es.welnoria.security.core.SecurityManager;
import es.welnoria.security.provider.AppContextProvider;
import es.welnoria.security.provider.BiometricProvider;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class BiometricManagerTest {

    private Application application;
    private WebView webView;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Attaching the provider by hand does what Android does with the manifest's providers at
        // start.
        new AppContextProvider().attachInfo(application, new ProviderInfo());
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(application).grantPermissions("android.permission.USE_FINGERPRINT");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
    }

    private void enrolled(boolean enrolled) {
        // The shadow behind the platform BiometricManager, not the BiometricManager under test.
        ShadowBiometricManager biometrics = Shadow.extract(application.getSystemService(android.hardware.biometrics.BiometricManager.class));
        // Both system services report the same enrolment, so the capability queries agree
        // whichever one they read.
        biometrics.setCanAuthenticate(enrolled);
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setHasEnrolledFingerprints(enrolled);
    }

    private ShadowFingerprintManager fingerprints() {
        return Shadow.extract(application.getSystemService(FingerprintManager.class));
    }

    /** Lets the prompt's executor and the main looper deliver what is pending. */
    private void settle() {
        // Each round moves the looper clock 10 ms, waits 10 ms of real time for the executor, then
        // runs the main looper; 20 rounds take about 200 ms.
        for (int i = 0; i < 20; i++) {
            SystemClock.sleep(10);
            AppHost.pause(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits up to three seconds for the events, which the prompt's executor reports. */
    private void awaitEvents(String... expected) {
        // Up to 15 settles of about 200 ms each gives the three seconds. containsAll ignores order
        // and extra events.
        for (int i = 0; i < 15 && !events.containsAll(List.of(expected)); i++) {
            settle();
        }
        // The failure message lists the events that did arrive.
        assertTrue(events.toString(), events.containsAll(List.of(expected)));
    }

    private BiometricManager initialisedManager() {
        // create is expected to throw, and the manager taken from BiometricProvider afterwards is
        // still used.
        assertThrows(LinkageError.class, () -> SecurityManager.create(application));
        BiometricManager manager = BiometricProvider.getBiometricManager();
        manager.init(webView);
        // An event of type 4 with message "CA" is recorded as "4:CA"; an empty message gives just
        // the type, such as "14".
        manager.getEvents().observeForever(event -> events.add(event.getEventType()
                + (TextUtils.isEmpty(event.getMessage()) ? "" : ":" + event.getMessage())));
        return manager;
    }

    @Test
    public void capabilityQueriesFollowTheEnrolledFingerprints() {
        enrolled(true);
        // With fingerprints enrolled, isBiometricSupported gives 0, while the AsInt query gives 1.
        assertEquals(0, BiometricManager.isBiometricSupported());
        assertTrue(BiometricManager.isTouchIdSupported());
        assertEquals(1, BiometricManager.isBiometricSupportedAsInt());

        enrolled(false);
        // Without enrolled fingerprints, any non-zero code counts as unsupported.
        assertTrue(BiometricManager.isBiometricSupported() != 0);
        assertFalse(BiometricManager.isTouchIdSupported());
        assertEquals(0, BiometricManager.isTouchIdSupportedAsInt());
    }

    @Test
    public void aFailedThenCancelledFingerprintGivesItsEventsAndTheCancelledEntityReachesThePage() {
        enrolled(true);
        BiometricManager manager = initialisedManager();
        List<String> heard = new ArrayList<>();
        // Formats like the events observer, so the two lists can be compared directly below.
        manager.addBiometricEventsListener((type, message) -> heard.add(type + (TextUtils.isEmpty(message) ? "" : ":" + message)));
        manager.showBiometricPromptAsync();
        // Lets the prompt come up before the shadow reports a fingerprint.
        settle();

        // A rejected fingerprint yields events "14" and "32".
        fingerprints().authenticationFails();
        awaitEvents("14", "32");

        // The prompt's negative button cancels it, giving "4:CA" and "33" and a call to
        // onAuthCanceled on the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitEvents("4:CA", "33");
        // A client's listener hears the same events.
        assertEquals(events, heard);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("onAuthCanceled("));
    }

    @Test
    public void aRecognisedFingerprintWaitsForThePageChallengeWhichStopsAtKeySecurity() {
        enrolled(true);
        BiometricManager manager = initialisedManager();
        manager.showBiometricPromptAsync();
        settle();

        // A recognised fingerprint yields "13" and "30".
        fingerprints().authenticationSucceeds();
        awaitEvents("13", "30");

        // Both the page's challenge answer and the registration stop with LinkageError.
        assertThrows(LinkageError.class, () -> manager.onInitBiometricAuthentication(
                "{\"challenge\":\"cmV0bw==\",\"transactionid\":\"T1\"}", null));
        assertThrows(LinkageError.class, () -> manager.onRegisterBiometric(null));
    }
}
