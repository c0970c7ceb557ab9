/*
 * Callback interface with four argument-less events and one carrying a URL string.
 */
package com.cysavia.nativeextension;

public interface CysaviaWebViewLoginCallback {

    void onLoginLoaded();

    void onHomeLoaded();

    void onUserLogged();

    void onUserLoggedOut();

    void onConfigureCallbackURL(String s);
}
