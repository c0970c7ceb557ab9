package com.sylatix.mcbp.remotemanagement;

/**
 * Key-value settings of the remote management.
 */
public interface RemoteConfig {
    void storeValue(String key, String value);

    boolean hasKey(String key);

    String loadValue(String key, String defaultValue);
}
