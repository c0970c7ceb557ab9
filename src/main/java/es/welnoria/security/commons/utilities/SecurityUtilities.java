/*
 * Static helpers for the security module: preference key names for stored key pairs, an API-level
 * check, the device id and screen type, and loading the XML configuration from an asset. Only
 * getUUID keeps state, in one preferences entry.
 */
package es.welnoria.security.commons.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import es.welnoria.security.biometric.config.Config;
import es.welnoria.security.biometric.config.ConfigManager;
import es.welnoria.security.commons.entities.FingerprintEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SecurityUtilities {
    private static final String KEY_UUID = "SECURITY_DEVICE_UUID";

    /**
     * The same alias yields a matching pair of keys: "bio" gives "bio_PUBLIC_KEY" here and
     * "bio_PRIVATE_KEY" below.
     */
    public static String getPublicKeyAliasInSharedPreferences(String alias) {
        return alias + "_PUBLIC_KEY";
    }

    public static String getPrivateKeyAliasInSharedPreferences(String alias) {
        return alias + "_PRIVATE_KEY";
    }

    public static boolean checkAndroidVersion(int sdk) {
        // True when the running API level is at or above sdk, for example sdk 28 on an API 29
        // device.
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * The device's id: with useOldUdid its ANDROID_ID, otherwise a random UUID kept in the
     * preferences from its first use.
     */
    public static String getUUID(Context context) {
        // The flag is read on every call, so changing useOldUdid changes which id is returned.
        if (ConfigManager.getConfig(context).isUseOldUdid()) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = preferences.getString(KEY_UUID, null);
        // The first call stores a new random UUID, and later calls return that same string for as
        // long as the preferences keep it.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceType(Context context) {
        // Masking keeps only the size class: large and xlarge screens report "androidtablet",
        // while small, normal and undefined report "android".
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "androidtablet" : "android";
    }

    /** The configuration in the asset, or null if it is missing or not valid. */
    public static Config loadConfig(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in chunks of up to 4096 bytes until the end of the stream, writing only the
            // bytes each read returned.
            for (int read; (read = in.read(buffer)) != -1; ) {
                xml.write(buffer, 0, read);
            }
            return FingerprintEntity.fromXML(Config.class, new String(xml.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
