/*
 * JobService counterpart of MasterPassNotificationEfectivoHandler, run for the jobs that
 * MasterPassNotificationBroadcastReceiver schedules when an intent has the "mpcuEfectivo" extra.
 * onStartJob reads the payment from the job's PersistableBundle extras. It starts
 * NotificationActivity when the app's process runs in the foreground, and otherwise posts a
 * notification that opens the activity when tapped. On API 26 and above, notifications use the
 * channel with id "4", which ensureChannel creates on demand. All work happens synchronously
 * inside onStartJob, which calls jobFinished before it returns.
 */
package com.cysavia.nativeextension.plugins.masterpass.notifications;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.PersistableBundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.masterpass.R;

import java.util.List;
import java.util.Random;

public class MasterPassNotificationEfectivoJobHandler extends JobService {
    private static final String handlerName = MasterPassNotificationHandler.class.getName();
    private final String extraKey = "mpcuEfectivo";
    /**
     * ensureChannel sets this field together with channel, and it stays null until ensureChannel
     * runs. The API 26+ path must therefore call ensureChannel before it calls notify.
     */
    private NotificationManager notificationManager;

    public static String getAppName(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
    private static final CharSequence channelName = "MasterPass";
    private  NotificationChannel channel;

    /**
     * Runs its body only while channel is null, so within one service instance the channel is
     * registered once. NotificationChannel needs API 26, which is why every caller checks the SDK
     * level first.
     */
    private void ensureChannel() {
        if (channel == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            channel = new NotificationChannel("4", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void showNotification(final String payment){
        // The time in milliseconds, cast to int, is both the PendingIntent request code and, on
        // API 26 and above, the notification id. Notifications from calls made in different
        // milliseconds therefore do not overwrite each other.
        final int requestID = (int) System.currentTimeMillis();
        final Intent notificationIntent = new Intent(getApplicationContext(), NotificationActivity.class);
        notificationIntent.putExtra("EXTRA_PAYMENT", payment);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), "4")
                            .setSmallIcon(R.drawable.cysavia_mpcu_efectivo_ic_notification)
                            .setAutoCancel(true)
                            .setPriority(3)
                            .setVibrate(new long[] { 200, 50, 200 })
                            .setContentTitle(getAppName(getApplicationContext()))
                            .setContentText(getApplicationContext().getString(R.string.cysavia_mpcu_efectivo_notification_text));

            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setVisibility(0);
            notificationBuilder.setCategory("msg");

            final Notification notification = notificationBuilder.build();

            // Either way, notificationManager is set before notify runs: a non-null channel means
            // ensureChannel already filled it, and otherwise ensureChannel runs now.
            if (channel != null)
                notificationManager.notify(requestID, notification);
            else {
                ensureChannel();
                    notificationManager.notify(requestID, notification);
            }
        } else {
            // Below API 26 the builder takes no channel id and the notification id is random, as
            // in MasterPassNotificationEfectivoHandler.
            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.cysavia_mpcu_efectivo_ic_notification)
                            .setAutoCancel(true)
                            .setPriority(3)
                            .setVibrate(new long[] { 200, 50, 200 })
                            .setContentTitle(getAppName(getApplicationContext()))
                            .setContentText(getApplicationContext().getString(R.string.cysavia_mpcu_efectivo_notification_text));
            notificationBuilder.setContentIntent(pendingIntent);
            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            final Notification notification =
                    notificationBuilder.build();
            notificationManager.notify((new Random()).nextInt(), notification);
        }
    }

    public MasterPassNotificationEfectivoJobHandler() {

    }
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        boolean isForeground = false;
        boolean shouldLaunchingIntent = false;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ensureChannel();
        }

        // JobParameters.getExtras is used only from API 21. On lower levels, and when the payment
        // is missing or empty, the job simply finishes with nothing shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final PersistableBundle extras = jobParameters.getExtras();
            // Returning false here, without calling jobFinished, tells the scheduler that no work
            // is still running for this job.
            if (extras==null) {
                return false;
            }

            if (extras.containsKey(extraKey)){
                final String payment = extras.getString(extraKey);
                if(payment != null && !payment.isEmpty()) {

                final ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                final List<ActivityManager.RunningAppProcessInfo> processes = mngr.getRunningAppProcesses();

                // the app's own process is running
                boolean isInstalled = false;
                // A process counts only when its name equals the package name exactly.
                for(int i = 0; i < processes.size(); i++){
                    if(processes.get(i).processName.equals(getApplication().getPackageName())){
                        isInstalled = true;
                        break;
                    }
                }

                final boolean shouldLaunchActivity = isInstalled;

                // As in the IntentService version, the activity starts only when the process runs
                // and Foreground says it is not in the background; every other case shows a
                // notification.
                if(shouldLaunchActivity)
                {
                    Foreground.get(getApplication());
                    isForeground = Foreground.get().isBackground()==false;
                }
                else isForeground = false;

                if (isInstalled)
                    shouldLaunchingIntent = true;
                else
                    shouldLaunchingIntent = false;

                if (shouldLaunchingIntent) {
                    if(isForeground) {
                        final Intent notificationIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                        notificationIntent.putExtra("EXTRA_PAYMENT", payment);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(notificationIntent);
                    }
                    else
                        showNotification(payment);
                }
                else
                    showNotification(payment);
                }
            }
        }
        // The work above is synchronous, so the job is reported finished here, with no reschedule
        // requested.
        jobFinished(jobParameters, false);
        return true;
    }


    @Override
    public boolean onStopJob(final JobParameters jobParameters) {
        // Returning true asks the scheduler to reschedule a job that was stopped before
        // jobFinished ran.
        return true;
    }
}
