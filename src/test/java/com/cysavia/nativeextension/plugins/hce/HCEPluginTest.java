/*
 * Calls the wallet actions through the host's bridge and checks their replies and the screens they
 * start. setUp gives each test a fresh wallet, the storage permission and the NFC feature before
 * launching the host, and tearDown ends the process with AppHost.endProcess. The registered case
 * uses WalletTest to register and provision a card, then follows startPayment into CardActivity
 * and back into the web view.
 */
package com.cysavia.nativeextension.plugins.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.sylatix.mcbp.lde.WalletTest;

import es.obvatro.mpa.activity.CardActivity;
import es.obvatro.mpa.activity.CardListActivity;

import host.AppHost;
import host.WebAppHost;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The web app's door into the wallet: the HCE actions that need no registration with the CMS.
 */
@RunWith(RobolectricTestRunner.class)
public class HCEPluginTest {
    private ServerSocket webServer;
    private ActivityController<WebAppHost> controller;
    private WebAppHost host;

    @Before
    public void setUp() throws Exception {
        webServer = new ServerSocket(8092);
        // A fresh wallet for each test keeps one test's registration out of the next.
        AppHost.freshWallet();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        controller = WebAppHost.launch();
        host = controller.get();
        // Activities started during launch are cleared, so getNextStartedActivity sees only what
        // each call starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        webServer.close();
        controller.destroy();
        AppHost.endProcess();
    }

    @Test
    public void deviceActions_answerTheNfcStateTheLockAndTheDeviceId() {
        String nfc = host.call("hce.infoNFC", "n1", "{}");
        // The declared feature makes NFC supported, but it is reported as not enabled.
        assertTrue(nfc, nfc.contains("\"isSupported\":true") && nfc.contains("\"isEnabled\":false"));

        assertTrue(host.call("hce.isSecurized", "k1", "{}").contains("\"code\":31"));
        // Once the keyguard is secure, the same check answers an empty success instead of code 31.
        shadowOf(host.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        assertEquals("NativeWrapper.executeSuccess('k2', )", host.call("hce.isSecurized", "k2", "{}"));

        String androidId = Settings.Secure.getString(host.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device id answered is the Android ID from secure settings, quoted as a string.
        assertEquals("NativeWrapper.executeSuccess('i1', '" + androidId + "')", host.call("hce.getIMEI", "i1", "{}"));
    }

    @Test
    public void directPayment_opensTheCardChooser() {
        // directPayment answers at once with an empty string and opens the card list screen.
        assertEquals("NativeWrapper.executeSuccess('p1', '')", host.call("hce.directPayment", "p1", "{}"));
        assertEquals(CardListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletActions_beforeTheRegistration_answerNotActivated() {
        assertTrue(host.call("hce.getCards", "c1", "{\"usrId\":\"12345678Z\"}").contains("\"code\":24"));
        assertTrue(host.call("hce.getDefaultCard", "d1", "{}").contains("\"code\":24"));
        // setDefaultCard with an empty body answers code 2 rather than 24.
        assertTrue(host.call("hce.setDefaultCard", "d2", "{}").contains("\"code\":2"));
    }

    @Test
    public void walletActions_afterTheRegistration_answerTheMpaId_openThePaymentScreen_andPassOnTheirRefusals_activationIsRefusedByTheIntegrityCheck() throws Exception {
        // A registration and one provisioned card turn the not-activated answers above into the
        // ones below.
        WalletTest.register();
        WalletTest.provision("card-1", WalletTest.PROFILE);
        assertEquals("NativeWrapper.executeSuccess('m1', '0A0B0C')", host.call("hce.getMpaId", "m1", "{}"));
        assertTrue(host.call("hce.setFingerprint", "f1", "{\"fingerprint\":true}").contains("\"code\":30"));
        assertTrue(host.call("hce.setDefaultCard", "d1", "{\"cardId\":\"card-1\"}").contains("\"code\":21"));
        // setDefaultCard was refused just above, so no default card is set and getDefaultCard
        // answers code 20.
        assertTrue(host.call("hce.getDefaultCard", "d2", "{}").contains("\"code\":20"));

        host.call("hce.startPayment", "p1", "{\"cardId\":\"card-1\"}");
        ShadowActivity.IntentForResult payment = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CardActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals("card-1", payment.intent.getStringExtra("EXTRA_CARD_ID"));
        // A card the CMS has given no session keys yet cannot pay: the screen closes at once.
        CardActivity screen = Robolectric.buildActivity(CardActivity.class, payment.intent).create().get();
        // The payment screen's result goes straight to the web view's onActivityResult, under the
        // request code the host used.
        host.webView.onActivityResult(payment.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.settle();
        String answer = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"code\":27") && answer.contains("No tokens available"));

        // Activation runs the integrity check first, which refuses this build.
        String activation = host.call("hce.activateHCE", "a1", "{\"phoneNumber\":\"600111222\",\"activationCode\":\"123456\",\"usrId\":\"12345678Z\"}");
        assertTrue(activation, activation.contains("\"code\":25") && activation.contains("Security tests failure"));
    }
}
