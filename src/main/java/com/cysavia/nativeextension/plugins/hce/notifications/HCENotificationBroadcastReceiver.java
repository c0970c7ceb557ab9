/*
 * Hands each received broadcast's extras to a push-handling service. On API 23 and above it starts
 * PushNotificationHandler with a fresh intent that carries only those extras. Below API 23 it
 * retargets the same intent at GcmMessageHandler and starts it as a wakeful service.
 */
package com.cysavia.nativeextension.plugins.hce.notifications;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import es.obvatro.mpa.gcm.GcmMessageHandler;
import es.obvatro.mpa.gcm.PushNotificationHandler;

public class HCENotificationBroadcastReceiver extends BroadcastReceiver {
    Context context;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Bundle messageBundle = intent.getExtras();
        this.context = context;

        // ContextCompat.startForegroundService calls startForegroundService on API 26 and above,
        // where the started service must then call startForeground promptly; below 26 it calls
        // plain startService.
        if (Build.VERSION.SDK_INT >= 23) {
            final Intent service = new Intent(this.context, PushNotificationHandler.class);
            service.putExtras(messageBundle);
            ContextCompat.startForegroundService(this.context, service);
        } else {
            WakefulBroadcastReceiver.startWakefulService(
                    context, intent.setComponent(new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName())));
        }
    }
}
