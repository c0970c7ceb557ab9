/*
 * Drives the web view screen from the page's side. Each test launches the host activity and calls
 * bridge actions by name, with a reply id and a JSON body. It then checks the NativeWrapper
 * JavaScript the view evaluates or the activities it starts. A listening socket on port 8092 is
 * the server that the loaded URLs and the reachability checks point at: setUp opens it before any
 * launch, and tearDown closes it and destroys the controller that start() created.
 * AppHost.settle() runs after any event whose reply comes later, before the evaluated JavaScript
 * is read.
 */
package com.cysavia.nativeextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;

import host.AppHost;
import host.WebAppHost;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web view as its hosts start it, with the page's side played by the test: it calls the
 * JavaScript bridge as the page would and reads the JavaScript the view evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class CysaviaWebViewTest {
    /**
     * Tests close this socket to make the server unreachable, and open a new one on the same port
     * to bring it back.
     */
    private ServerSocket webServer;
    private ActivityController<WebAppHost> controller;
    private WebAppHost host;

    @Before
    public void setUp() throws Exception {
        webServer = new ServerSocket(8092);
    }

    @After
    public void tearDown() throws Exception {
        // The controller is set by start(), which every test calls first.
        webServer.close();
        controller.destroy();
    }

    private WebAppHost start() {
        controller = WebAppHost.launch();
        host = controller.get();
        return host;
    }

    /**
     * host.call gives back the JavaScript the host evaluated last, so a call that produces no
     * reply reads back the previous one, as the bad-JSON case shows.
     */
    private String call(String action, String uuid, String json) {
        return host.call(action, uuid, json);
    }

    @Test
    public void init_loadsTheIndexWithDeviceInfoAndInstallId() throws Exception {
        start();
        // The index is loaded from the port-8092 server with an empty query after the '?'.
        assertEquals("http://127.0.0.1:8092/app/index.html?", shadowOf(host.webView).getLastLoadedUrl());
        assertTrue(host.events.contains("initSuccess"));
        // The regex strips everything before the first '{' and a closing ')', so
        // executeSuccess('u1', {...}) becomes the bare object {...}.
        JSONObject properties = new JSONObject(call("getProperty", "u1", "{}").replaceAll("^[^{]*|\\)$", ""));
        assertEquals("2091", properties.getString("entityCode"));
        assertNotNull(properties.get("deviceInfo"));
        assertEquals(36, properties.getString("InstId").length());

        // The app's pages get the location; another site opened in the view does not.
        List<Boolean> granted = new ArrayList<>();
        WebChromeClient chrome = shadowOf(host.webView).getWebChromeClient();
        // Each callback records only the allow flag it is given, in call order.
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:8092/", (origin, allow, retain) -> granted.add(allow));
        chrome.onGeolocationPermissionsShowPrompt("https://tienda.example/", (origin, allow, retain) -> granted.add(allow));
        assertEquals(List.of(true, false), granted);
    }

    @Test
    public void init_withoutTheServer_retriesThenShowsTheErrorScreen_andRetryReloads() throws Exception {
        // Closing the socket before launch leaves every load attempt without a server.
        webServer.close();
        start();
        // Three two-second advances of the main looper give the timed retries room to run out and
        // the error screen to be started.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        Intent error = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CysaviaErrorActivity.class.getName(), error.getComponent().getClassName());
        // No URL was handed to the view while the server was down.
        assertEquals(null, shadowOf(host.webView).getLastLoadedUrl());

        // A new socket must be listening before the error screen returns, because its result
        // starts the reload checked below.
        webServer = new ServerSocket(8092);
        shadowOf(host).receiveResult(error, 100, null);
        AppHost.settle();
        assertEquals("http://127.0.0.1:8092/app/index.html?", shadowOf(host.webView).getLastLoadedUrl());
    }

    @Test
    public void bridge_answersUnknownActions_ignoresBadJson_andHoldsRepliesWhilePaused() throws Exception {
        start();
        // hasNativeWrapper answers success with no payload.
        assertEquals("NativeWrapper.executeSuccess('w1')", call("hasNativeWrapper", "w1", "{}"));
        // An unknown action answers error code 1 under its own reply id.
        assertTrue(call("noSuchAction", "u2", "{}").startsWith("NativeWrapper.executeError('u2', {\"code\":1"));
        // A body that is not JSON gets no reply of its own: the string read back is still the
        // error evaluated for u2.
        assertEquals("NativeWrapper.executeError('u2', {\"code\":1,\"description\":\"No method available on the library with given name\"})",
                call("getProperty", "u3", "not json"));

        // While paused, the reply for u4 is held instead of evaluated, so the last evaluated
        // JavaScript is still the one for u2.
        controller.pause();
        call("getProperty", "u4", "{\"property\":\"entityCode\"}");
        assertTrue(shadowOf(host.webView).getLastEvaluatedJavascript().contains("'u2'"));
        controller.resume();
        AppHost.settle();
        // After resume and settle, the held reply is evaluated, and it carries only the property
        // that was asked for.
        assertEquals("NativeWrapper.executeSuccess('u4', {\"entityCode\":\"2091\"})", shadowOf(host.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageListeners_hearBackgroundAndBackKey_elseBackEndsTheScreen() throws Exception {
        start();
        // Once this listener is registered, onBecameBackground answers it with true under the
        // registration's id.
        call("setOnBackgroundListener", "bg", "{}");
        host.webView.onBecameBackground();
        AppHost.settle();
        assertEquals("NativeWrapper.executeSuccess('bg', true)", shadowOf(host.webView).getLastEvaluatedJavascript());

        call("setOnBackButtonListener", "b1", "{}");
        // Two history entries give the view a page to go back to; in that case the back key goes
        // to the page's listener.
        shadowOf(host.webView).pushEntryToHistory("about:blank");
        shadowOf(host.webView).pushEntryToHistory("http://127.0.0.1:8092/app/index.html?");
        host.webView.webViewOnKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
        assertEquals("NativeWrapper.executeSuccess('b1', true)", shadowOf(host.webView).getLastEvaluatedJavascript());

        // With no history left, the back key ends the screen even though the b1 listener is still
        // registered.
        shadowOf(host.webView).setCanGoBack(false);
        host.webView.webViewOnKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }

    @Test
    public void login_reachesTheHost() throws Exception {
        start();
        // configureCallbackURL answers an empty success and passes the URL to the host, which
        // records it as a 'callback' event.
        assertEquals("NativeWrapper.executeSuccess('l1', )", call("login.configureCallbackURL", "l1", "{\"callbackURL\":\"http://127.0.0.1:8092/app/cb\"}"));
        call("login.userLogged", "l2", "{}");
        call("loginLoaded", "l3", "{}");
        call("login.homeLoaded", "l4", "{}");
        assertTrue(host.events.containsAll(Arrays.asList("callback http://127.0.0.1:8092/app/cb", "userLogged", "loginLoaded", "homeLoaded")));
        // Without callbackURL in the body, the action answers error code 2.
        assertTrue(call("login.configureCallbackURL", "l5", "{}").contains("\"code\":2"));
    }

    @Test
    public void exitApp_endsTheScreen() throws Exception {
        start();
        call("exitApp", "e1", "{}");
        assertTrue(host.isFinishing());
    }

    @Test
    public void copyToClipboard_andConnectionType() throws Exception {
        start();
        // The copied text becomes the clipboard's primary clip, read back from its first item.
        call("copyToClipboard", "c1", "{\"text\":\"ES91 2091 0001\"}");
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ES91 2091 0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JSONObject type = new JSONObject(call("connectionType", "c2", "{}").replaceAll("^[^{]*|\\)$", ""));
        assertTrue(type.getBoolean("pingStatus"));
        // With the socket closed, the same action reports pingStatus false, so the check is made
        // on each call against the port-8092 server.
        webServer.close();
        type = new JSONObject(call("connectionType", "c3", "{}").replaceAll("^[^{]*|\\)$", ""));
        assertEquals(false, type.getBoolean("pingStatus"));
    }

    @Test
    public void persistentImages_saveReadClear_andRefuseOtherFolders() throws Exception {
        start();
        // Saving answers an empty success, and getPersistentImage reads the same data back under
        // the same id.
        assertEquals("NativeWrapper.executeSuccess('p1', )", call("savePersistentImage", "p1", "{\"imageId\":\"avatar\",\"imageData\":\"iVBORw0KGgo=\"}"));
        assertTrue(call("getPersistentImage", "p2", "{\"imageId\":\"avatar\"}").contains("iVBORw0KGgo="));
        // An id with a parent-folder step is refused with an error, so an id cannot name a file in
        // another folder.
        assertTrue(call("savePersistentImage", "p3", "{\"imageId\":\"../shared_prefs/x\",\"imageData\":\"AA==\"}").startsWith("NativeWrapper.executeError('p3'"));
        // A save without imageData fails with an error that names the missing field.
        assertTrue(call("savePersistentImage", "p4", "{\"imageId\":\"avatar\"}").contains("imageData"));
        call("clearPersistentImages", "p5", "{}");
        // After clearPersistentImages, the saved id is gone and reading it answers an error.
        assertTrue(call("getPersistentImage", "p6", "{\"imageId\":\"avatar\"}").startsWith("NativeWrapper.executeError('p6'"));
    }

    @Test
    public void getPicture_takesAPictureWithTheCamera() throws Exception {
        start();
        // getPicture starts the camera capture intent for a result, and its reply waits for that
        // result.
        call("getPicture", "g1", "{}");
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries a 4x4 bitmap under the 'data' extra, which the host encodes
        // into the imageData text checked below.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        AppHost.settle();
        JSONObject reply = new JSONObject(shadowOf(host.webView).getLastEvaluatedJavascript().replaceAll("^[^{]*|\\)$", ""));
        assertTrue(reply.getString("imageData").startsWith("/9j/"));

        call("getPicture", "g2", "{}");
        // A cancelled camera result answers the page with an error under g2.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppHost.settle();
        assertTrue(shadowOf(host.webView).getLastEvaluatedJavascript().startsWith("NativeWrapper.executeError('g2'"));
    }
}
