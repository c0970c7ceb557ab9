package app.fingerprint;

import android.webkit.WebView;

/**
 * Runs JavaScript in a page.
 */
public final class JsEvaluator {
    /**
     * @param escapeBackslashes doubles each backslash first, for a script built from raw text
     */
    public static void evaluate(WebView webView, String js, boolean escapeBackslashes) {
        webView.evaluateJavascript(escapeBackslashes ? js.replace("\\", "\\\\") : js, null);
    }
}
