/*
 * Exposes exec to JavaScript in a WebView through @JavascriptInterface. It forwards the three
 * strings unchanged to the ExecCallback given at construction, and does nothing when that callback
 * is null.
 */
package com.cysavia.nativeextension;

import android.webkit.JavascriptInterface;

public class JavascriptBridge {

    private ExecCallback callback;

    public JavascriptBridge(ExecCallback callback){
        this.callback = callback;
    }

    @JavascriptInterface
    public void exec(String service, String action, String callback){
        if(this.callback != null){
            this.callback.exec(service, action, callback);
        }
    }

    interface ExecCallback {
        void exec(String service, String action, String callback);
    }
}
