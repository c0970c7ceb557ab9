/*
 * Holds the SDK's global setup in static fields: init stores the API base URL and key, builds the
 * repository and the Picasso image loader, and keeps the app's asset manager. The fragment
 * factories hand out the SDK's home screen, with or without a modules value. The four typeface
 * getters load Ubuntu fonts from the assets on first use and reuse them afterwards.
 */
package com.lantalix.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import androidx.fragment.app.Fragment;

import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.data.EURO6000RepositoryImpl;
import com.lantalix.sdk.images.ImageLoader;
import com.lantalix.sdk.images.PicassoImageLoader;
import com.lantalix.sdk.ui.home.HomeFragment;

public class EURO6000SDK {

    public static String apiKey;
    public static String apiBaseUrl;
    public static ImageLoader imageLoader;
    /**
     * Starts as the SDK's own style; being public and static, it can be replaced.
     */
    public static int themeResId = R.style.Euro6000SdkTheme;
    public static EURO6000Repository repository;
    private static AssetManager assetManager;

    private static Typeface boldTypeface;
    private static Typeface mediumTypeface;
    private static Typeface lightTypeface;
    private static Typeface italicTypeface;

    /**
     * Sets the SDK up for the discounts API at apiBaseUrl (ending in "/") with its key, before its first screen.
     */
    public static void init(Context context, String apiBaseUrl, String apiKey) {
        EURO6000SDK.apiBaseUrl = apiBaseUrl;
        EURO6000SDK.apiKey = apiKey;
        repository = new EURO6000RepositoryImpl(apiBaseUrl, apiKey);
        imageLoader = new PicassoImageLoader();
        // The application context is used so the kept asset manager is not tied to the calling
        // Activity; the typeface getters read it, so init must run before any of them.
        assetManager = context.getApplicationContext().getAssets();
    }

    public static Fragment createDefaultHomeFragment() {
        return HomeFragment.newInstance();
    }

    public static Fragment createHomeFragment(int modules) {
        return HomeFragment.newInstanceWithModules(modules);
    }

    public static Typeface getBoldTypeface() {
        // Loaded once and cached in the static field, so later calls return the same Typeface; the
        // other three getters work the same way.
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(assetManager, "Ubuntu-Bold.ttf");
        }
        return boldTypeface;
    }

    public static Typeface getMediumTypeface() {
        if (mediumTypeface == null) {
            mediumTypeface = Typeface.createFromAsset(assetManager, "Ubuntu-Medium.ttf");
        }
        return mediumTypeface;
    }

    public static Typeface getLightTypeface() {
        if (lightTypeface == null) {
            lightTypeface = Typeface.createFromAsset(assetManager, "Ubuntu-Light.ttf");
        }
        return lightTypeface;
    }

    public static Typeface getItalicTypeface() {
        if (italicTypeface == null) {
            italicTypeface = Typeface.createFromAsset(assetManager, "Ubuntu-Italic.ttf");
        }
        return italicTypeface;
    }
}
