/*
 * Handles an intent whose "mpcu" extra holds URL-encoded JSON describing a payment. It saves a
 * copy of that JSON with its keys renamed, for MasterPassPlugin to fetch, and builds a target URL
 * from the asset masterpassconfig.json. The URL is sent in an intent limited to this app's
 * package, whose action is the string stored under "notificationActionWebView". If the app's
 * process runs in the foreground that intent starts an activity directly; otherwise a notification
 * fires it when tapped. Failures reading the config, decoding the extra or parsing the JSON end
 * the intent with nothing shown.
 */
package com.cysavia.nativeextension.plugins.masterpass.notifications;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.masterpass.MasterPassPlugin;
import com.cysavia.nativeextension.plugins.masterpass.R;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterPassNotificationHandler extends IntentService {

    private static final String serviceName = MasterPassNotificationHandler.class.getName();
    private final String configFileName = "masterpassconfig.json";
    private final String mpcuExtraKey = "mpcu";
    private final String actionWebViewKey = "notificationActionWebView";
    private final String loginUrlKey = "masterpassURLlogin";
    private final String urlKey = "masterpassURL";
    private final String nativeLoginKey = "nativeLogin";
    private final String sessionIdKey = "AgtSsnId";

    /**
     * These are parallel arrays: the value at requestKeys[i] in the incoming JSON is saved under
     * paramKeys[i], so "i" becomes "importe" and "ll" becomes "llamada". Both arrays must keep the
     * same length and order.
     */
    private final String[] requestKeys = { "i", "d","c","f", "t", "ll", "resto", "ic", "dc", "cc" };
    private final String[] paramKeys = { "importe", "moneda", "comercio", "fechaalta", "oauthtoken", "llamada", "resto", "ic", "dc", "cc" };

    public MasterPassNotificationHandler() {
        super(serviceName);
    }

    /**
     * Returns null when nothing is stored under "AgtSsnId".
     */
    private String getSessionId() {
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("CysaviaAPI", MODE_PRIVATE);
        return  preferences.getString(sessionIdKey, null);
    }

    public static String getAppName(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Returns the config value for key with "notifications:" in front, so a value "abc" gives
     * "notifications:abc". It returns null when the asset is missing, the key is absent, the value
     * is not a string, or anything else throws. The whole asset is read with a single read() into
     * a buffer sized by available().
     */
    private String readConfigUrl(final String key){
        try {
            // get input stream
            final InputStream is = getApplicationContext().getAssets().open(configFileName);

            // get size
            final int size = is.available();

            // create buffer
            byte[] buffer = new byte[size];

            // read into buffer
            is.read(buffer);

            // close stream
            is.close();

            // convert json to string
            final String json = new String(buffer, "UTF-8");

            String urlLogin;

            final JSONObject jsonParser = new JSONObject(json);
            urlLogin = (String) jsonParser.get(key);

            urlLogin = "notifications:" +urlLogin;

            return urlLogin;
        } catch (final Exception ex) {
            return null;
        }
    }

    /**
     * The request code from the current milliseconds keeps PendingIntents from different calls
     * apart. FLAG_IMMUTABLE is added only from API 23, the level where the flag exists.
     */
    private PendingIntent createPendingIntent(final String url) {
        final int requestID = (int) System.currentTimeMillis();
        final Intent actionIntent = createActionIntent(url);
        return PendingIntent.getActivity(getApplicationContext(), requestID, actionIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * Returns true only when nativeLogin in the config is the string "1" or "true". A missing file
     * or key, or a non-string value, gives false.
     */
    private boolean isNativeLogin(){
        String value = null;
        boolean result = false;
        try {
            // get input stream
            final InputStream is = getApplicationContext().getAssets().open(configFileName);

            // get size
            final int size = is.available();

            // create buffer
            byte[] buffer = new byte[size];

            // read into buffer
            is.read(buffer);

            // close stream
            is.close();
            // convert json to string
            final String json = new String(buffer, "UTF-8");

            final JSONObject jsonParser = new JSONObject(json);
            value = (String) jsonParser.get(nativeLoginKey);
        } catch (final Exception ex) {
        }
        if(value!=null)
            result = value.equals("1")||value.equals("true");
        return result;
    }

    /**
     * setPackage restricts resolution of the stored action string to this app's own components.
     * The URL travels in EXTRA_NOTIFICATION_MASTERPASS_URL, and NEW_TASK plus CLEAR_TOP let a
     * service start the activity and reuse an existing instance.
     */
    private Intent createActionIntent(final String url){
        final SharedPreferences preferences = getSharedPreferences("CysaviaAPI", MODE_PRIVATE);
        final String actionWebViewUrl = preferences.getString(actionWebViewKey, null);
        final Intent actionIntent = new Intent(actionWebViewUrl);
        actionIntent.setPackage(getPackageName());

        actionIntent.putExtra("EXTRA_NOTIFICATION_MASTERPASS_URL", url);
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return actionIntent;

    }

    private void showNotification(final String url){
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.masterpass_ic_notification)
                        .setAutoCancel(true)
                        .setPriority(3)
                        .setVibrate(new long[] { 200, 50, 200 })
                        .setContentTitle(getAppName(getApplicationContext()))
                        .setContentText(getApplicationContext().getString(R.string.masterpass_notification_text));
        notificationBuilder.setContentIntent(createPendingIntent(url));
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        final Notification notification =
                notificationBuilder.build();
        // A random id keeps each notification separate instead of replacing the previous one.
        notificationManager.notify((new Random()).nextInt(), notification);
    }

    /**
     * commit writes synchronously, so the payment is stored before the activity starts or the
     * notification appears.
     */
    private  void savePayment(final String payment){
        final SharedPreferences sp = getApplicationContext().getSharedPreferences("CysaviaAPI", MODE_PRIVATE);
        final SharedPreferences.Editor spe = sp.edit();
        spe.putString(MasterPassPlugin.PREF_PROPERTY_MASTERPASS_PAYMENT, payment);
        spe.commit();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final boolean isForeground;
        String actionUrl;
        final boolean shouldLaunchingIntent;

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        if (extras.containsKey(mpcuExtraKey)) {
            // Without native login the starting URL is the login URL, and with it the plain URL. A
            // null result, from a missing file or key, stops the handling here.
            if(!isNativeLogin())
                actionUrl = readConfigUrl(loginUrlKey);
            else
                actionUrl = readConfigUrl(urlKey);
            if(actionUrl == null || actionUrl.isEmpty())
                return;

            try{
                // For example, an extra that decodes to {"i":"10","d":"EUR","x":"y"} saves
                // {"importe":"10","moneda":"EUR"}. A missing key makes get throw a JSONException,
                // which leaves it out. A non-string value makes the cast throw a
                // ClassCastException, which the inner catch does not handle, so the outer catch
                // ends the intent.
                final JSONObject requestObject = new JSONObject(URLDecoder.decode(extras.getString(mpcuExtraKey), "UTF-8"));
                final JSONObject sourceObject = new JSONObject();

                // copy the short payload keys over to their full names
                String s = null;
                for(int i = 0; i < requestKeys.length; i++){
                    try {
                        s = (String) requestObject.get(requestKeys[i]);
                    } catch (JSONException e) {
                        s = null;
                    }
                    if(s != null)
                        sourceObject.put(paramKeys[i], s);
                }

                savePayment(sourceObject.toString());

                new StringBuilder().append("sourceObject: ").append(requestObject.toString());
                new StringBuilder().append("sourceObject: ").append(sourceObject.toString());

                final ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                final List<ActivityManager.RunningAppProcessInfo> processes = mngr.getRunningAppProcesses();

                // the app's own process is running
                boolean isInstalled = false;
                for(int i = 0; i < processes.size(); i++){
                    if(processes.get(i).processName.equals(getApplication().getPackageName())){
                        isInstalled = true;
                        break;
                    }
                }

                final boolean shouldLaunchActivity = isInstalled;

                if(shouldLaunchActivity)
                {
                    // With the process running, a stored session id switches to the plain URL with
                    // the id appended: a URL value "abc" and session "S1" give
                    // "notifications:abcS1". Without a session id, and without native login,
                    // "Masterpass=1" is appended to the login URL instead.
                    if (Build.VERSION.SDK_INT >= 14) {
                        final String sessionId = getSessionId();
                        if(sessionId != null && !sessionId.isEmpty() ) {
                            actionUrl = readConfigUrl(urlKey);
                            actionUrl += sessionId;
                        }
                        else if(!isNativeLogin())
                            actionUrl+="Masterpass=1";


                        Foreground.get(getApplication());
                        isForeground = Foreground.get().isBackground()==false;
                    }
                    else
                    {
                        // Below API 14 the notification carries the URL unchanged, and the
                        // foreground state is never checked.
                        showNotification(actionUrl);

                        return;
                    }
                }
                else isForeground = false;

                // shouldLaunchingIntent equals isInstalled, so only a running, foreground process
                // gets the activity started directly; every other case shows a notification.
                if (isInstalled)
                    shouldLaunchingIntent = true;
                else
                    shouldLaunchingIntent = false;

                if (shouldLaunchingIntent) {
                    if(isForeground) {
                        final Intent actionIntent = createActionIntent(actionUrl);
                        startActivity(actionIntent);
                        return;
                    }
                    else
                        showNotification(actionUrl);
                }
                else
                    showNotification(actionUrl);
            }
            catch(final Exception e){
                // Any exception here ends the intent with nothing shown. If it is thrown after
                // savePayment, the payment is already stored.
                return;
            }
        }
    }
}
