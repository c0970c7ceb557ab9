package com.sylatix.mcbp.api;

/**
 * Outcome of the wallet's registration with the CMS.
 */
public interface RegistrationCallback {
    void onStarted();

    void onSuccess();

    void onError(String message);

    default void onNetworkError() {
    }

    void onUpgradeRequired();
}
