/*
 * Handles a payment push job: it URL-decodes a JSON payload from the job extras, copies its short
 * keys under longer names, stores the result in private shared preferences, and then either opens
 * a web-view activity or posts a notification whose tap opens it. The URL comes from a JSON asset,
 * and the nativeLogin flag picks which key is read. When the app's process is running, that URL
 * may be replaced by the config URL plus a stored session id. One preferences file supplies the
 * web-view intent action and the session id and also receives the saved payment. On Android O and
 * later, notifications use channel "4", created lazily by ensureChannel.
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
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.plugins.masterpass.R;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterPassNotificationJobHandler extends JobService {
	private static final CharSequence appName = "MasterPass";
	private final String configFileName = "masterpassconfig.json";

	private NotificationManager notificationManager;
	private NotificationChannel channel;

	private final String paymentExtraKey = "mpcu";
	private final String webViewActionKey = "notificationActionWebView";
	private final String loginUrlKey = "masterpassURLlogin";
	private final String urlKey = "masterpassURL";
	private final String nativeLoginKey = "nativeLogin";
	private final String sessionIdKey = "AgtSsnId";
	
	/**
	 * The two arrays are parallel: the payload value at sourceKeys[i] is stored under
	 * targetKeys[i], so "i" becomes "importe" while "resto" keeps its name. Both arrays must keep
	 * the same length and order.
	 */
	private final String[] sourceKeys = {"i", "d", "c", "f", "t", "ll", "resto", "ic", "dc", "cc"};
	private final String[] targetKeys = {"importe", "moneda", "comercio", "fechaalta", "oauthtoken", "llamada", "resto", "ic", "dc", "cc"};

	private static final String handlerClassName = MasterPassNotificationHandler.class.getName();

	public static String getAppLabel(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		// Uses the label resource when labelRes is non-zero; otherwise it falls back to the
		// non-localized label.
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}

	/**
	 * Reads the whole asset again on every call and returns the string under configKey prefixed
	 * with "notifications:", so a value "abc" yields "notifications:abc". Any failure, such as an
	 * unreadable asset, a missing key or a non-string value, is swallowed before the prefix is
	 * added, so the result is null.
	 */
	private String loadConfigValue(String configKey) {
		String _configKey = null;

		try {
			InputStream is = getApplicationContext().getAssets().open(configFileName);
			// The available() count is taken as the full asset size, and the buffer is filled with
			// a single read.
			int size = is.available();
			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();

			String json = new String(buffer, "UTF-8");
			JSONObject configObject = new JSONObject(json);

			_configKey = (String) configObject.get(configKey);

			_configKey = "notifications:" + _configKey;
		} catch (Exception e) {

		}

		return _configKey;
	}

	/**
	 * The channel is created only on the first call, and notificationManager is assigned here as
	 * well, so the O+ branch of showNotification relies on this method having run.
	 */
	private void ensureChannel() {
		if (channel == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			channel = new NotificationChannel("4", appName, NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
	}

	private PendingIntent createPendingIntent(String url1) {
		// The current time cut to an int serves as the request code, which makes successive
		// pending intents distinct; FLAG_ONE_SHOT lets each one fire only once.
		int id = (int) System.currentTimeMillis();
		PendingIntent pendingIntent = null;
		
		Intent intent = createWebViewIntent(url1);

		pendingIntent = PendingIntent.getActivity(
			getApplicationContext()
			,id
			, intent
			, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

		return pendingIntent;
	}
	
	private String getSessionId() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
		String _sessionId = prefs.getString(sessionIdKey, null);
		
		return _sessionId;
	}

	/**
	 * The action comes from preferences, so it is null if never stored. The intent is limited to
	 * this package and carries the URL as an extra. FLAG_ACTIVITY_NEW_TASK is needed because the
	 * activity is started from a service rather than an activity.
	 */
	private Intent createWebViewIntent(String url1) {
		SharedPreferences prefs = getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
		String _webViewAction = prefs.getString(webViewActionKey, null);
		
		Intent intent = new Intent(_webViewAction);
		intent.setPackage(getApplicationContext().getPackageName());
		intent.putExtra("EXTRA_NOTIFICATION_MASTERPASS_URL", url1);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		return intent;
	}

	private boolean isNativeLoginEnabled() {
		String _nativeLogin = null;

		try {
			InputStream is = getApplicationContext().getAssets().open(configFileName);
			int size = is.available();
			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();

			String json = new String(buffer, "UTF-8");
			JSONObject configObject = new JSONObject(json);

			_nativeLogin = (String) configObject.get(nativeLoginKey);
		} catch (Exception e) {

		}
		
		// True only for the exact strings "1" or "true"; a read failure, a missing key or a
		// non-string value all give false.
		return _nativeLogin != null && (_nativeLogin.equals("1") || _nativeLogin.equals("true"));
	}
	
	private void showNotification(String url1) {

		// This time-based id is used only on O and later; the older branch posts with a random id,
		// so each notification is separate.
		int id = (int) System.currentTimeMillis();

		// The O+ builder targets channel "4" and posts through the platform manager. The pre-O
		// builder has no channel and posts through NotificationManagerCompat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "4")
				.setSmallIcon(R.drawable.masterpass_ic_notification)
				.setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setVibrate(new long[]{200, 50, 200})
				.setContentTitle(getAppLabel(getApplicationContext()))
				.setContentText(getApplicationContext().getString(R.string.masterpass_notification_text));
	
			notificationBuilder.setContentIntent(createPendingIntent(url1));
			notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
			
			notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
	
			Notification notification = notificationBuilder.build();
	
			// If onStartJob has not yet created the channel, it is created here first so that
			// notificationManager is not null.
			if (channel != null) {
				notificationManager.notify(id, notification);
			} else {
				ensureChannel();
				notificationManager.notify(id, notification);
			}
		} else {
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext())
				.setSmallIcon(R.drawable.masterpass_ic_notification)
				.setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setVibrate(new long[]{200, 50, 200})
				.setContentTitle(getAppLabel(getApplicationContext()))
				.setContentText(getApplicationContext().getString(R.string.masterpass_notification_text));
	
			notificationBuilder.setContentIntent(createPendingIntent(url1));
	
			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
	
			notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
		}

	}

	/**
	 * commit() writes synchronously and replaces any previously stored payment.
	 */
	private void savePaymentData(String paymentData) {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("PREF_PROPERTY_MASTERPASS_PAYMENT", paymentData);
		prefsEditor.commit();
	}

	@Override
	public boolean onStartJob(JobParameters jobParametersRequest) {
		JobParameters jobParameters = jobParametersRequest;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ensureChannel();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			PersistableBundle extras = jobParameters.getExtras();

			if (null == extras) {
				return false;
			}

			if (extras.containsKey(paymentExtraKey)) {
				String url = null;
				
				// With native login off, the login URL key is read; with it on, the plain URL key
				// is read. A null or empty result skips all processing.
				if (!isNativeLoginEnabled()) {
					url = loadConfigValue(loginUrlKey);
				} else {
					url = loadConfigValue(urlKey);
				}

				if (null != url && !url.isEmpty()) {
					try {
						
						// If decoding or parsing fails, control jumps to the outer catch, and
						// nothing is saved or shown.
						JSONObject sourceObject =  new JSONObject(URLDecoder.decode(extras.getString(paymentExtraKey), "UTF-8"));
						
						JSONObject targetObject = new JSONObject();
						
						for (int i=0; i < sourceKeys.length; i++) {
							String tmpS = null;
							
							// Only a missing key is skipped here. A non-string value throws
							// ClassCastException, which reaches the outer catch and ends
							// processing before anything is saved.
							try {

								tmpS = (String) sourceObject.get(sourceKeys[i]);
							} catch (JSONException jE) {
								// skip
							}
							
							if (null != tmpS) {
								targetObject.put(targetKeys[i], tmpS);
							}								
						}

						savePaymentData(targetObject.toString());
						
						new StringBuilder("sourceObject: ").append(sourceObject.toString());
						new StringBuilder("sourceObject: ").append(targetObject.toString());
					
						// The app counts as running when some process name equals the package
						// name.
						ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
						boolean isRunning = false;
						for (int i = 0; i < procInfos.size(); i++) {
							if (procInfos.get(i).processName.equals(getApplication().getPackageName())) {
								isRunning = true;
								break;
							}
						}
						
						// With a stored session id, the URL is rebuilt from the plain URL key plus
						// the id, for example "notifications:abc" plus "s1" gives
						// "notifications:abcs1". With no session id and native login off, a fixed
						// marker is appended to the login URL. With no session id and native login
						// on, the URL stays unchanged.
						if (isRunning && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							String sessionId = getSessionId();
							
							if (null != sessionId && !sessionId.isEmpty()) {
								url = loadConfigValue(urlKey);
								url += sessionId;
							} else if (!isNativeLoginEnabled()) {
								url += "Masterpass=1";
							}
							
							// The Application is passed before the no-argument accessor is
							// queried. If isBackground() is false, the web view opens at once;
							// otherwise a notification is posted.
							Foreground.get(getApplication());
							if (!Foreground.get().isBackground()) {
								startActivity(createWebViewIntent(url));
							} else {
								
								showNotification(url);
							}
							
						} else {
							showNotification(url);
						}
							
					} catch (Exception e) {
						// skip
					}
				}
			}
		}

		// No reschedule is requested, and the job is reported finished before returning.
		jobFinished(jobParameters, false);

		return true;
	}

	/**
	 * Returning true asks the scheduler to retry the job if it is stopped early.
	 */
	@Override
	public boolean onStopJob(JobParameters jobParameters) {

		return true;
	}
}
