/*
 * Opens the app's store listing by its package name.
 */
package es.obvatro.mpa.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store, where the user updates it.
 */
public class AppUpdater {
    public static void openGooglePlay(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The store app's scheme is tried first; with no app to handle it, the same page opens
            // through the web address, which a browser can take.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
