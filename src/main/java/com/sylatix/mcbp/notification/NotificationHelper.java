/*
 * Implements NotificationSink by posting each title and message as a system notification with the
 * configured small icon. The message is used for both the short text and the expanded big-text
 * style.
 */
package com.sylatix.mcbp.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.sylatix.mcbp.remotemanagement.NotificationSink;

public class NotificationHelper implements NotificationSink {
    private final Context context;
    private final int iconResId;

    public NotificationHelper(Context context, int icon) {
        this.context = context;
        this.iconResId = icon;
    }

    @Override
    public void showNotification(String title, String message) {
        android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
                .setSmallIcon(iconResId)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new android.app.Notification.BigTextStyle().bigText(message));

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system service is unavailable, the notification is dropped without an error.
        if (manager != null) {
            // On Android O and later, a notification needs a channel. The channel id is the
            // package name, and registering an existing id again is allowed, so this can run on
            // every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        context.getPackageName(),
                        "Pagos NFC",
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
                builder.setChannelId(context.getPackageName());
            }
            // A random id makes each call post a separate notification instead of replacing the
            // previous one. Two equal random ids would replace it.
            manager.notify(new java.util.Random().nextInt(), builder.build());
        }
    }
}
