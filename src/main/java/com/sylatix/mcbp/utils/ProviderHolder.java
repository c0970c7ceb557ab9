package com.sylatix.mcbp.utils;

/**
 * Holds the provider instance set for the application.
 */
public abstract class ProviderHolder {

    /**
     * A single shared instance that setInstance overwrites; null is accepted.
     */
    private static ProviderHolder instance = null;

    /**
     * Sets the provider instance.
     *
     * @param providerHolder the provider to store
     */
    public static void setInstance(final ProviderHolder providerHolder) {

        instance = providerHolder;
    }

}
