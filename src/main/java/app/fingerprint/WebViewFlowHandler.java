/*
 * Turns each flow result into a call of the page's JavaScript function of the same name. Login
 * results pass the entity's XML, a successful registration passes the public key, and a cancelled
 * or failed registration passes nothing. The script is posted to the WebView's thread.
 */
package app.fingerprint;

import android.webkit.WebView;

import es.welnoria.security.commons.entities.FingerprintFinishLoginEntity;

import org.json.JSONObject;

/**
 * Hands the results to the page: a login's entity as its SOAP XML, which the page sends to the
 * server, and a registration's public key.
 */
public class WebViewFlowHandler implements FlowHandler {
    private final WebView webView;

    public WebViewFlowHandler(WebView webView) {
        this.webView = webView;
    }

    private void call(String function, String argument) {
        // JSONObject.quote makes the argument a JavaScript string literal: the key abc gives
        // onRegisterSuccess("abc"), while a null argument gives onRegisterFailed(). Because quote
        // already escapes quotes and backslashes, the script is evaluated without a second
        // escaping.
        String js = function + "(" + (argument == null ? "" : JSONObject.quote(argument)) + ")";
        webView.post(() -> JsEvaluator.evaluate(webView, js, false));
    }

    @Override
    public void onAuthSuccess(FingerprintFinishLoginEntity entity) {
        call("onAuthSuccess", entity.toXML());
    }

    @Override
    public void onAuthCanceled(FingerprintFinishLoginEntity entity) {
        call("onAuthCanceled", entity.toXML());
    }

    @Override
    public void onAuthFailed(FingerprintFinishLoginEntity entity) {
        call("onAuthFailed", entity.toXML());
    }

    @Override
    public void onRegisterSuccess(String publicKey) {
        call("onRegisterSuccess", publicKey);
    }

    @Override
    public void onRegisterCanceled() {
        call("onRegisterCanceled", null);
    }

    @Override
    public void onRegisterFailed() {
        call("onRegisterFailed", null);
    }

    @Override
    public void process() {
    }
}
