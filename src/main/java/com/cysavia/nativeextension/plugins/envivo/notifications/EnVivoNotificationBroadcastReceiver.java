/*
 * Receives a broadcast and hands its extras to a background handler that reads the "ecu" extra. On
 * API 25 and above it schedules a one-off JobScheduler job for EnVivoNotificationJobHandler. Job
 * extras must be a PersistableBundle, so the intent extras are copied into one first. On older
 * versions it retargets the same intent to EnVivoNotificationHandler and starts it as a wakeful
 * service.
 */
package com.cysavia.nativeextension.plugins.envivo.notifications;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cysavia.nativeextension.plugins.notifications.NotificationsPlugin;

import java.util.Set;

public class EnVivoNotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Copies only the value types a PersistableBundle accepts: nested PersistableBundle, String,
     * String[], boolean, double, int and long values and their arrays. Values of any other type,
     * such as a float or a Parcelable, are dropped without error. For example, {"ecu": "…", "n":
     * 3} becomes a bundle with one string and one int. Below API 22 (LOLLIPOP_MR1), or if a cast
     * fails, the result is null.
     */
    private PersistableBundle toPersistableBundle(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            PersistableBundle output = new PersistableBundle();
            try {
                Set<String> keys = bundle.keySet();
                for (String k : keys) {
                    // Boxed values such as Integer or Boolean are unboxed by the casts in the
                    // matching branch.
                    Object v = bundle.get(k);
                    if (v instanceof PersistableBundle) {
                        output.putPersistableBundle(k, (PersistableBundle) v);
                    } else if (v instanceof String) {
                        output.putString(k, (String) v);
                    } else if (v instanceof String[]) {
                        output.putStringArray(k, (String[]) v);
                    } else if (v instanceof Boolean) {
                        output.putBoolean(k, (Boolean) v);
                    } else if (v instanceof boolean[]) {
                        output.putBooleanArray(k, (boolean[]) v);
                    } else if (v instanceof Double) {
                        output.putDouble(k, (Double) v);
                    } else if (v instanceof double[]) {
                        output.putDoubleArray(k, (double[]) v);
                    } else if (v instanceof Integer) {
                        output.putInt(k, (Integer) v);
                    } else if (v instanceof int[]) {
                        output.putIntArray(k, (int[]) v);
                    } else if (v instanceof Long) {
                        output.putLong(k, (Long) v);
                    } else if (v instanceof long[]) {
                        output.putLongArray(k, (long[]) v);
                    }
                }
                return output;
            } catch (ClassCastException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // API 25 is above both API 22, needed for PersistableBundle booleans, and API 23, needed
        // for getSystemService(Class). Everything the job path uses is therefore available in this
        // branch.
        if (Build.VERSION.SDK_INT >= 25) {

            ComponentName serviceComponent = new ComponentName(context, EnVivoNotificationJobHandler.class);
            // Every broadcast uses its own job id, so a job that is still pending is not replaced
            // by a newer one.
            JobInfo.Builder builder = new JobInfo.Builder(NotificationsPlugin.nextJobId.getAndIncrement(), serviceComponent);
            // Together with the deadline, this lets the job run between 1 s (1 * 1000 ms) and 3 s
            // (3 * 1000 ms) after scheduling. The override deadline forces the run by 3 s even if
            // other conditions are not met.
            builder.setMinimumLatency(1 * 1000); // wait at least
            builder.setOverrideDeadline(3 * 1000); // maximum delay
            builder.setRequiresCharging(false); // we don't care if the device is charging or not
            // The job handler only acts when these extras contain a non-empty "ecu" string.
            builder.setExtras(toPersistableBundle(intent.getExtras()));
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            jobScheduler.schedule(builder.build());
        } else {
            // setComponent changes the incoming intent's target in place, so its extras, including
            // "ecu", reach EnVivoNotificationHandler unchanged. startWakefulService takes a wake
            // lock on the service's behalf while it starts.
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(new ComponentName(context.getPackageName(),
                    EnVivoNotificationHandler.class.getName()))));
        }
    }
}
