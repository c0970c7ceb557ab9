package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.CysaviaWebViewInitCallback;
import com.cysavia.nativeextension.CysaviaWebViewLoginCallback;
import com.cysavia.nativeextension.JavascriptBridge;

import es.welnoria.esqueleto.utilidades.UtilidadesCysavia;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Hosts the web view as the pre-login and login screens do: same asset, same plugin list, same
 * forwarding of results, permissions and pause/resume. Records what the web view tells its host.
 */
public class WebAppHost extends AppCompatActivity implements CysaviaWebViewInitCallback, CysaviaWebViewLoginCallback {
    public CysaviaWebView webView;
    public final List<String> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new CysaviaWebView(this);
        setContentView(webView);
        webView.init(this, "cysavia/ealiaconfig.json", this, UtilidadesCysavia.getNfcAdapter(this), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Starts the host as the app does, answers the plugins' permission request with what the
     * device already granted, and lets the start finish.
     */
    public static ActivityController<WebAppHost> launch() {
        AppHost.signPackage();
        AppHost.deviceCrypto();
        ActivityController<WebAppHost> controller = Robolectric.buildActivity(WebAppHost.class).setup();
        controller.get().answerPermissions();
        return controller;
    }

    /** The user answers the last permission request with what the device grants. */
    public void answerPermissions() {
        ShadowActivity.PermissionsRequest asked = shadowOf(this).getLastRequestedPermission();
        if (asked != null) {
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = checkSelfPermission(asked.requestedPermissions[i]);
            }
            ReflectionHelpers.setField(this, "mHasCurrentPermissionsRequest", false);
            onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        AppHost.settle();
    }

    /** The page calls the bridge; returns the last JavaScript the view ran after it. */
    public String call(String action, String uuid, String json) {
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("Android");
        bridge.exec(action, uuid, json);
        AppHost.settle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Override public void onInitSuccess() { events.add("initSuccess"); }
    @Override public void onInitError(String reason) { events.add("initError " + reason); }
    @Override public void onLoginLoaded() { events.add("loginLoaded"); }
    @Override public void onHomeLoaded() { events.add("homeLoaded"); }
    @Override public void onUserLogged() { events.add("userLogged"); }
    @Override public void onUserLoggedOut() { events.add("userLoggedOut"); }
    @Override public void onConfigureCallbackURL(String url) { events.add("callback " + url); }
}
