package es.welnoria.base.utilidades;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Clase UtilidadesNotis.java.
 * Clase de utilidades para las notificaciones en proyectos de soporte Android X.
 */
public class UtilidadesNotis {

    // Android X
    public static boolean areNotificationsEnabled(Context context) {

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // areNotificationsEnabled will return true if the user has allowed notifications
        return notificationManagerCompat.areNotificationsEnabled();
    }
}
