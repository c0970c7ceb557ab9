/*
 * Each test starts with the wallet started on a fresh host and a CMS server on the fixed port,
 * which the test fills with requests for device 0A0B0C and later checks for the wallet's answers.
 * The registration test drives CardActions through register, which reduces the callback to one
 * string. The other tests register first, then let either a push to PushNotificationHandler or a
 * direct handleCmsRequest call make the wallet fetch and carry out the queued requests. They check
 * cms.responses, the cards the SDK loads and, in the last test, the listener's events.
 */
package com.sylatix.mcbp.lde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sylatix.mcbp.api.RegistrationCallback;
import com.sylatix.mcbp.callbacks.WalletEventListener;
import com.sylatix.mcbp.card.ContactlessCard;
import com.sylatix.mcbp.events.CardActions;
import com.sylatix.mcbp.events.CardManager;
import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mobile_api.a.HexBytes;

import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.gcm.PushNotificationHandler;

import cms.CmsServer;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The wallet with the card-management server: registration, and the remote-management requests
 * that a push makes the wallet fetch and carry out.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteManagementTest {
    /**
     * Session key JSON; String.format fills in the id, so two keys differ only in their ids.
     */
    private static final String KEY = "{\"id\":\"%s\",\"protectedPayData\":\"0011\",\"atc\":\"0007\",\"transactionCredentials\":\"22\","
            + "\"idn\":\"33\",\"contactlessKey\":\"44\",\"remoteKey\":\"55\"}";

    private CmsServer cms;

    @Before
    public void freshInstall() throws Exception {
        AppHost.freshWallet();
        // Started before WalletTest.start; endProcess stops it ahead of the app process.
        cms = CmsServer.start(CmsServer.PORT);
        WalletTest.start(new byte[] {1, 2, 3});
    }

    @After
    public void endProcess() throws Exception {
        cms.stop();
        AppHost.endProcess();
    }

    @Test
    public void registration_activatesWithTheBanksCode_refusesAnother_andTellsWhenTheCmsIsDown() throws Exception {
        // The device's id, which the registration needs.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Enrols this phone with the bank's code.
        cms.enrol("600111222", "123456");
        // A wrong code reports an error and leaves the app not activated.
        assertEquals("error Wrong activation code", register("600111222", "654321"));
        assertFalse(MPApplication.isActivated());

        assertEquals("success", register("600111222", "123456"));
        assertTrue(MPApplication.isActivated());
        // Registration leaves an identifier of 16 hex digits.
        assertTrue(CardActions.getIdentifier().matches("[0-9A-Fa-f]{16}"));

        cms.stop();
        // With the server stopped, the same request ends in the network-error callback.
        assertEquals("network error", register("600111222", "123456"));
    }

    @Test
    public void aPush_makesTheWalletFetchTheCardAndItsSessionKeys_whichTheStoreKeeps() throws Exception {
        WalletTest.register();
        // Both requests wait on the server for device 0A0B0C until the wallet asks for them.
        cms.send("0A0B0C", "PROVISIONCP", "{\"cardId\":\"card-9\",\"profile\":" + WalletTest.PROFILE + "}");
        cms.send("0A0B0C", "PROVISIONSUK", "{\"cardId\":\"card-9\",\"sessionKeys\":[" + String.format(KEY, "sk-1") + ","
                + String.format(KEY, "sk-2") + "]}");

        // The push's message tag is the device id; startCommand runs the handler as a delivered
        // push would.
        ServiceController<PushNotificationHandler> push = Robolectric.buildService(PushNotificationHandler.class,
                new Intent().putExtra(PushNotificationHandler.RNS_MESSAGE_TAG, "0A0B0C")).create().startCommand(0, 1);
        try {
            // Waits up to 100 × 100 ms, 10 s, for the wallet to answer both requests, then idles
            // the main looper so the work posted to it runs before the checks.
            for (int wait = 0; wait < 100 && cms.responses.size() < 2; wait++) {
                AppHost.pause(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("PROVISIONCP:OK", "PROVISIONSUK:OK"), cms.responses);
            ContactlessCard card = McbpSdk.getInstance().getBusinessLogic().loadCards(false).get(0);
            assertEquals("card-9", card.getTokenId());
            // Both session keys from the second request are kept.
            assertEquals(2, card.getCount());
            // Besides its own, the wallet's push handler shows one to tell the user of the new card.
            assertEquals(2, RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications().length);
        } finally {
            // Destroyed in finally even when a check fails.
            push.destroy();
        }
    }

    @Test
    public void theCmsSuspendsResumesDeletesAndWipes_theStoreAndTheListenersFollow_andABadRequestIsRefused() throws Exception {
        WalletTest.register();
        WalletTest.provision("card-1", WalletTest.PROFILE);
        WalletTest.provision("card-2", WalletTest.PROFILE);
        List<String> heard = new ArrayList<>();
        WalletEventListener listener = new WalletEventListener() {
            // Each method records its event and returns what add returns, which is true.
            @Override public boolean cardAdded(String cardId) { return heard.add("added " + cardId); }
            @Override public boolean paymentTokensAdded(String cardId) { return heard.add("tokens " + cardId); }
            @Override public boolean cardDeleted(String cardId, String panId, String alias, boolean remote) {
                return heard.add("deleted " + cardId + " " + panId + " " + remote);
            }
            @Override public boolean cardSuspended(String cardId) { return heard.add("suspended " + cardId); }
            @Override public boolean cardResumed(String cardId) { return heard.add("resumed " + cardId); }
            @Override public boolean pinChanged(String cardId) { return heard.add("pin " + cardId); }
            @Override public boolean applicationReset() { return heard.add("reset"); }
            @Override public boolean remoteWipe() { return heard.add("wipe"); }
            @Override public boolean upgradeRequired() { return heard.add("upgrade"); }
        };
        CardActions.addListener(listener);
        try {
            cms.send("0A0B0C", "SUSPEND", "{\"cardId\":\"card-1\"}");
            cms.send("0A0B0C", "RESUME", "{\"cardId\":\"card-1\"}");
            // A PROVISIONSUK without sessionKeys is the bad request: it gets ERROR, and no tokens
            // event is heard.
            cms.send("0A0B0C", "PROVISIONSUK", "{\"cardId\":\"card-2\"}");
            cms.send("0A0B0C", "DELETE", "{\"cardId\":\"card-1\",\"panSuffix\":\"0434\"}");
            // One call carries out all four queued requests, answered in the order they were sent.
            McbpSdk.getInstance().getRegistrationManager().handleCmsRequest(HexBytes.fromHex("0A0B0C"));
            assertEquals(List.of("suspended card-1", "resumed card-1", "deleted card-1 0434 true"), heard);
            assertEquals(List.of("SUSPEND:OK", "RESUME:OK", "PROVISIONSUK:ERROR", "DELETE:OK"), cms.responses);
            // Only card-2 remains after card-1's deletion.
            assertEquals(1, McbpSdk.getInstance().getBusinessLogic().loadCards(false).size());

            // The wallet's NFC card goes with the wipe: the next card provisioned takes its place.
            cms.send("0A0B0C", "PROVISIONCP", "{\"cardId\":\"card-3\",\"profile\":" + WalletTest.PROFILE + "}");
            cms.send("0A0B0C", "REMOTEWIPE", "{}");
            McbpSdk.getInstance().getRegistrationManager().handleCmsRequest(HexBytes.fromHex("0A0B0C"));
            // The first three entries come from above, so positions 3 and 4 hold the new events:
            // card-3 is added before the wipe.
            assertEquals(List.of("added card-3", "wipe"), heard.subList(3, 5));
            // The wipe removes every card, card-3 included.
            assertEquals(0, McbpSdk.getInstance().getBusinessLogic().loadCards(false).size());
            cms.send("0A0B0C", "PROVISIONCP", "{\"cardId\":\"card-4\",\"profile\":" + WalletTest.PROFILE + "}");
            McbpSdk.getInstance().getRegistrationManager().handleCmsRequest(HexBytes.fromHex("0A0B0C"));
            // After the wipe, card-4 is the NFC card.
            assertTrue(CardManager.isNfcCard("card-4"));
        } finally {
            // Removed in finally, whatever the outcome of the checks.
            CardActions.removeListener(listener);
        }
    }

    /** Registers through the SDK as the app does once its checks pass; what the callback heard. */
    private static String register(String phone, String code) throws InterruptedException {
        // The callback adds its answer here, and the calling thread takes it.
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        CardActions.sendRequestWithCallback(phone, code, new RegistrationCallback() {
            @Override public void onStarted() { }
            @Override public void onSuccess() { answers.add("success"); }
            @Override public void onError(String message) { answers.add("error " + message); }
            @Override public void onNetworkError() { answers.add("network error"); }
            @Override public void onUpgradeRequired() { answers.add("upgrade"); }
        });
        // poll waits up to 30 s and returns null if no answer came, which then fails the caller's
        // equality check.
        return answers.poll(30, TimeUnit.SECONDS);
    }
}
