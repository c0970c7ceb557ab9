/*
 * Thin wrapper over the private SharedPreferences file named sdk-preference, storing and reading
 * string values by key.
 */
package com.sylatix.mcbp.device;

import com.sylatix.mcbp.remotemanagement.RemoteConfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylatix.mcbp.utils.ProviderHolder;

public class PreferenceStore extends ProviderHolder implements RemoteConfig {
    private SharedPreferences _S;

    public PreferenceStore(Context c) {
        // Every instance opens the same named file, so a value stored through one instance is
        // visible through another.
        this._S = c.getSharedPreferences("sdk-preference", Context.MODE_PRIVATE);
    }

    public void storeValue(String key, String value) {
        // apply writes to disk in the background, but the in-memory value is visible to readers at
        // once.
        this._S.edit().putString(key, value).apply();
    }

    public boolean hasKey(String key) {
        return this._S.contains(key);
    }

    public String loadValue(String key, String defaultVal) {
        return this._S.getString(key, defaultVal);
    }
}
