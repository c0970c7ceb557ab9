/*
 * Reads and writes one boolean flag in the default shared preferences, under a single key that
 * both methods use.
 */
package es.welnoria.security.commons.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the user registered this device for notifications, kept in the default preferences.
 */
public class NotificationsUtilities {
    private static final String KEY_NOTIFICATIONS = "KEY_REG_NOTIFICACIONES";

    public static boolean isRegisteredNotifications(Context context) {
        // Returns false until updateNotificationsStatus has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_NOTIFICATIONS, false);
    }

    public static void updateNotificationsStatus(Context context, boolean registered) {
        // apply() writes to disk asynchronously, but a read made right after it already sees the
        // new value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_NOTIFICATIONS, registered).apply();
    }
}
