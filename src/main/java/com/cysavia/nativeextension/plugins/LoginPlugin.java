/*
 * Forwards login lifecycle events from the web page to the web view's login listener, with
 * currentMethodName selecting which callback runs. Only login.configureCallbackURL takes an
 * option, callbackURL, which readOptions stores and checkOptions requires to be non-empty. Every
 * executed call ends with an empty success result, whether or not a listener is registered.
 */
package com.cysavia.nativeextension.plugins;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Error;
import com.cysavia.nativeextension.MapUtility;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import java.util.ArrayList;
import java.util.Map;

public class LoginPlugin extends Plugin {
    private String callbackURL;

    public LoginPlugin(AppCompatActivity activity, PluginListener listener, CysaviaWebView view, String uuid) {
        super(activity, listener, view, uuid);
        methodNames = new ArrayList<>();
        methodNames.add("login.configureCallbackURL");
        methodNames.add("login.userLogged");
        methodNames.add("loginLoaded");
        methodNames.add("login.homeLoaded");
    }

    @Override
    public boolean checkOptions() {
        // The other three method names need no options, so they always pass.
        boolean isConfigureCallbackURL = this.currentMethodName.contentEquals("login.configureCallbackURL");
        if (isConfigureCallbackURL) {
            if (callbackURL == null || callbackURL.isEmpty()) {
                Error error = new Error(2, "callbackURL");
                listener.pluginError(error, uuid);
                return false;
            }
        }
        return true;
    }

    @Override
    public void executePlugin() {
        boolean isConfigureCallbackURL = this.currentMethodName.contentEquals("login.configureCallbackURL");
        if (isConfigureCallbackURL) {
            if (cysaviaWebView.getLoginListener() != null) {
                cysaviaWebView.getLoginListener().onConfigureCallbackURL(callbackURL);
            }
            // Runs even when no login listener is set, so configuring the callback URL always
            // marks the web view's initialization as finished.
            cysaviaWebView.initializationFinished();
        } else {
            boolean isUserLogged = currentMethodName.contentEquals("login.userLogged");
            if (isUserLogged) {
                if (cysaviaWebView.getLoginListener() != null) {
                    cysaviaWebView.getLoginListener().onUserLogged();
                }
            } else {
                boolean isLoginLoaded = currentMethodName.contentEquals("loginLoaded");
                if (isLoginLoaded) {
                    if (cysaviaWebView.getLoginListener() != null) {
                        cysaviaWebView.getLoginListener().onLoginLoaded();
                    }
                } else {
                    // Any name not matched above reaches this branch; among the registered names
                    // that is only login.homeLoaded.
                    if (cysaviaWebView.getLoginListener() != null) {
                        cysaviaWebView.getLoginListener().onHomeLoaded();
                    }
                }
            }
        }
        listener.pluginSuccess("", uuid);
    }

    @Override
    public void readOptions(Map<String, Object> options) {
        this.callbackURL = MapUtility.readString(options, "callbackURL", null);
    }
}
