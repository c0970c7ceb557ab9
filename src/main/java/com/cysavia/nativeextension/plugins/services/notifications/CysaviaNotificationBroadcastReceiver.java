/*
 * Turns each received broadcast into a one-off JobScheduler job. onReceive copies the intent
 * extras into a PersistableBundle through toPersistableBundle and schedules the notification job
 * service in this package with them as job extras. Job ids come from the shared counter
 * NotificationsPlugin.nextJobId. Any failure while scheduling is logged and the broadcast is
 * dropped.
 */
package com.cysavia.nativeextension.plugins.services.notifications;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.cysavia.nativeextension.logger.LoggerFactory;
import com.cysavia.nativeextension.plugins.notifications.NotificationsPlugin;

public class CysaviaNotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Copies only the value types PersistableBundle accepts. Any other value, such as a float,
     * short, Parcelable or nested Bundle, is left out without error, and a null input gives an
     * empty bundle. For example, extras {"data": "{...}", "count": 3} copy both entries. Below
     * LOLLIPOP_MR1 the method returns null, so the job is built with null extras.
     */
    private PersistableBundle toPersistableBundle(Bundle b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                PersistableBundle pb = new PersistableBundle();
                if (b == null)
                    return pb;
                Object o;
                for (String key : b.keySet()) {
                    o = b.get(key);
                    // Each value matches at most one branch, and Integer and Long stay distinct,
                    // so a long timestamp stays a long in the copy.
                    if (o instanceof PersistableBundle)
                        pb.putPersistableBundle(key, (PersistableBundle) o);
                    else if (o instanceof String)
                        pb.putString(key, (String) o);
                    else if (o instanceof String[])
                        pb.putStringArray(key, (String[]) o);
                    else if (o instanceof Boolean)
                        pb.putBoolean(key, (Boolean) o);
                    else if (o instanceof boolean[])
                        pb.putBooleanArray(key, (boolean[]) o);
                    else if (o instanceof Double)
                        pb.putDouble(key, (Double) o);
                    else if (o instanceof double[])
                        pb.putDoubleArray(key, (double[]) o);
                    else if (o instanceof Integer)
                        pb.putInt(key, (Integer) o);
                    else if (o instanceof int[])
                        pb.putIntArray(key, (int[]) o);
                    else if (o instanceof Long)
                        pb.putLong(key, (Long) o);
                    else if (o instanceof long[])
                        pb.putLongArray(key, (long[]) o);
                }
                return pb;
            } catch (ClassCastException e) {
                // ignore
            }
        }
        // Reached on older platforms and when a ClassCastException escapes the copy, so the caller
        // gets null and never a half-filled bundle.
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ComponentName configService = new ComponentName(context, CysaviaNotificationJobHandler.class);
            // Every broadcast uses its own job id, so one that arrives while a job is still pending
            // queues a second job instead of replacing it.
            JobInfo.Builder configTaskBuilder = new JobInfo.Builder(NotificationsPlugin.nextJobId.getAndIncrement(), configService);
            // The job runs no sooner than 1 s after scheduling, and the 3 s override deadline
            // makes the system run it by then whatever else is pending.
            configTaskBuilder.setMinimumLatency(1000);
            configTaskBuilder.setOverrideDeadline(3000);
            configTaskBuilder.setRequiresCharging(false);
            // These extras carry the "data" JSON that the job service reads in onStartJob.
            configTaskBuilder.setExtras(toPersistableBundle(intent.getExtras()));
            // Schedule the notification job.
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(configTaskBuilder.build());
        } catch (Exception ex) {
            // Covers a missing JobScheduler as well as a rejected job, and logs only the exception
            // message.
            LoggerFactory.getInstance().getLogger("Acme-notifications", context).e(ex.getMessage());
        }
    }
}
