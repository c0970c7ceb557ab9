/*
 * A WebView subclass that hosts a web app and lets its pages call native plugins. init reads a
 * JSON asset into the properties map and the PREF_FILE preferences, and asks for any runtime
 * permissions the supplied plugins need. Setup then continues at once, or from
 * onRequestPermissionsResult: it wires the plugins, configures the settings and clients, and polls
 * connectivity before loading the start URL. Pages call exec with an action and a uuid; exec picks
 * a plugin and records it in currentPlugins under that uuid. Plugin results come back through
 * pluginSuccess or pluginError as Messages, which webViewHandler turns into NativeWrapper calls in
 * the page, queuing them while the view is paused.
 */
package com.cysavia.nativeextension;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;

import com.cysavia.nativeextension.plugins.PropertyPlugin;
import com.cysavia.nativeextension.plugins.ExitPlugin;
import com.cysavia.nativeextension.plugins.PersistentImagePlugin;
import com.cysavia.nativeextension.plugins.LoginPlugin;
import com.cysavia.nativeextension.plugins.ClipboardPlugin;
import com.cysavia.nativeextension.plugins.ConnectionPlugin;
import com.cysavia.nativeextension.logger.Logger;
import com.cysavia.nativeextension.logger.LoggerFactory;
import com.cysavia.nativeextension.models.DeviceInfo;
import com.cysavia.nativeextension.ssl.PinnedSslHelper;

import es.obvatro.mpa.gcm.Foreground;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as three callbacks at once: the Foreground listener
 * (onBecameForeground/onBecameBackground), the PluginListener (pluginSuccess/pluginError) and the
 * bridge's ExecCallback (exec). None of the constructors does any setup, so init must run before
 * any other method.
 */
public class CysaviaWebView extends WebView implements Foreground.ForegroundListener, PluginListener, JavascriptBridge.ExecCallback {



    /**
     * Static, so the logger built by the latest init or setDebugMode is shared by every instance.
     */
    private static Logger mLog;

    /**
     * Prefix that marks notification URLs. checkNotificationURL tests for it, loadUrl strips it
     * before loading, and initializeCysaviaAPIData strips it from the destination page.
     */
    public static final String EXTRA_NOTIFICATION = "notifications:";

    /**
     * Chooses which property initializeCysaviaAPIData uses as the start URL. CARRUSEL falls back
     * to the login URL when no carousel URL is configured.
     */
    public enum FirstUrlToLoad {
        INDEX,
        LOGIN,
        CARRUSEL
    }

    private String configFile;

    private static final String CONFIG_FILE_NAME = "ealiaconfig.json";

    /**
     * Base request code for the connection error activity. The code actually used adds getId() %
     * 100, so views in one activity get distinct codes; for example, a view with id 1234 uses 9999
     * + 34 = 10033.
     */
    public static final int CONNECTION_ERROR_REQUEST_CODE = 9999;

    private static final String TAG = "CysaviaWebView";

    /**
     * The bridge is exposed to pages under this name, as window.Android.
     */
    private static final String JAVASCRIPT_OBJECT_NAME = "Android";
    /**
     * JavaScript functions the handler calls with the uuid of a pending call and, optionally, a
     * result expression.
     */
    private static final String JAVASCRIPT_SUCCESS_METHOD = "NativeWrapper.executeSuccess";
    private static final String JAVASCRIPT_ERROR_METHOD = "NativeWrapper.executeError";


    /**
     * Actions that exec handles itself by storing or clearing a listener uuid, with no plugin and
     * no immediate reply.
     */
    private final static String JAVASCRIPT_METHOD_SET_ON_BACK_BUTTON_LISTENER = "setOnBackButtonListener";
    private final static String JAVASCRIPT_METHOD_REMOVE_ON_BACK_BUTTON_LISTENER = "removeOnBackButtonListener";

    private final static String JAVASCRIPT_METHOD_SET_ON_FOREGROUND_LISTENER = "setOnForegroundListener";
    private final static String JAVASCRIPT_METHOD_REMOVE_ON_FOREGROUND_LISTENER = "removeOnForegroundListener";

    private final static String JAVASCRIPT_METHOD_SET_ON_BACKGROUND_LISTENER = "setOnBackgroundListener";
    private final static String JAVASCRIPT_METHOD_REMOVE_ON_BACKGROUND_LISTENER = "removeOnBackgroundListener";

    /**
     * For this action, exec builds options only from the endpoint and request strings of the JSON.
     */
    public static final String CALL_WEB_SERVICE_METHOD = "callWebService";
    public static final String WEB_SERVICE_PROPERTY_INDEX_URL = "indexURL";
    public static final String WEB_SERVICE_PROPERTY_CARRUSEL_URL = "carruselURL";
    /**
     * The login URL is read from the key "index2URL", not from a key named after login.
     */
    public static final String WEB_SERVICE_PROPERTY_LOGIN_URL = "index2URL";
    /**
     * Number of seconds the app may stay in the background before onBecameForeground runs the
     * services plugin's security method.
     */
    public static final String WEB_SERVICE_PROPERTY_SESSION_LENGTH = "numSegSession";
    public static final String WEB_SERVICE_PROPERTY_INSTALL_ID = "InstId";
    public static final String WEB_SERVICE_PROPERTY_DEVICE_INFO = "deviceInfo";


    /**
     * Boolean flag in the default shared preferences, written by setDebugMode.
     */
    public static final String PREFERENCE_DEBUG_MODE = "PREFERENCE_DEBUG_MODE";


    /**
     * Loaded before the start page, on destroy and after a load error. webViewOnKeyDown checks
     * whether the first history entry is this page.
     */
    private static final String BLANK_PAGE = "about:blank";

    /**
     * Message.what codes read by webViewHandler. Code 4 takes its uuid from
     * pauseOrResumeListenerUuid instead of the message bundle.
     */
    private static final int HANDLER_MESSAGE_SUCCESS_METHOD=1;
    private static final int HANDLER_MESSAGE_FAIL_METHOD=2;
    private static final int HANDLER_MESSAGE_SUCCESS_METHOD_FOR_PAUSE_OR_RESUMELISTENER=4;

    /**
     * Request code of the first permission request. onRequestPermissionsResult matches it to
     * resume setup; any other code goes to the pending plugins.
     */
    private static final int REQUEST_PERMISSIONS_INIT=189;

    /**
     * Private preference file that holds a copy of every config key plus the session values named
     * below.
     */
    public static final String PREF_FILE = "CysaviaAPI";

    public static final String PREF_PROPERTY_USER = "UsrId";
    public static final String PREF_PROPERTY_LANG = "Lang";
    public static final String PREF_PROPERTY_CYSAVIA_TOKEN = "SsnId";
    public static final String PREF_PROPERTY_GCM_TOKEN = "gcmToken";
    public static final String PREF_PROPERTY_INSTALL_ID = "installId";
    public static final String PREF_PROPERTY_BANK_TOKEN = "AgtSsnId";

    public static final String EXTRA_NOTIFICATION_URL = "EXTRA_NOTIFICATION_URL";
    public static final String EXTRA_NOTIFICATION_MASTERPASS_URL = "EXTRA_NOTIFICATION_MASTERPASS_URL";
    /**
     * Used both as the error kind passed to showErrorDialog and as the code of the Error objects
     * exec sends to pluginError.
     */
    private static final int CONNECTION_ERROR=1;


    /* Plugins */
    private Plugin getPropertyPlugin;
    /**
     * askForPermissions creates the first six slots as built-in plugins; the rest are optional and
     * filled by addPlugins from pluginList.
     */
    private Plugin exitAppPlugin;
    private Plugin userLoginPlugin;
    private Plugin clipboardPlugin;
    private Plugin connectionTypePlugin;
    private Plugin cysaviaServicesPlugin;
    private Plugin cameraPlugin;
    private Plugin notificationsPlugin;
    private Plugin contactsPlugin;
    private Plugin cloudContactsPlugin;
    private Plugin hcePlugin;
    private Plugin imagePlugin;
    private Plugin viniPlugin;
    private Plugin fingerprintPlugin;
    private Plugin masterpassPlugin;
    private Plugin euro6000Plugin;
    private Plugin enVivoPlugin;
    /**
     * Plugins passed to init. Their permissions are requested up front, and initializationFinished
     * notifies each of them.
     */
    private Plugin[] pluginList;


    /**
     * Starts empty and is only exposed through getJsonObject.
     */
    private JSONObject jsonObject = new JSONObject();
    /**
     * Plugins with a pending call, keyed by that call's uuid. An entry is removed when the call
     * succeeds or fails with a page callback. Every entry receives activity and permission
     * results.
     */
    protected ConcurrentHashMap<String,Plugin> currentPlugins;

    /**
     * connectionRetries counts the page-load retries left and is shared by every load error. Each
     * navigation in shouldOverrideUrlLoading resets it to 3. MAX_CONNECTION_TIME is the wait in
     * milliseconds between retries.
     */
    private final int MAX_CONNECTION_RETRIES = 3;
    private final int MAX_CONNECTION_TIME = 2000;
    private int connectionRetries = MAX_CONNECTION_RETRIES;
    /**
     * While true, webViewHandler queues messages instead of running JavaScript, and userLoggedOut
     * only sets mustReload.
     */
    private boolean isPaused=false;
    /**
     * Set when a logout arrives while paused. onResume consumes it and performs the logout then.
     */
    private boolean mustReload=false;
    /**
     * Holds the config values as strings, the four session values refreshed from preferences, the
     * install id, and device info as a JSONObject.
     */
    private Map<String, Object> properties = new HashMap<>();

    protected JavascriptBridge javascriptController = new JavascriptBridge(this);

    /**
     * Set when load retries run out. The next back key press then exits instead of going back.
     */
    private boolean errorLoadingUrl=false;


    private URL urlToCheck;



    /**
     * Time the app last went to the background; onBecameForeground measures the inactive time
     * against it.
     */
    private long inactiveTimer = System.currentTimeMillis();

    public String userAgent;

    /**
     * Kept so that a dialog still on screen is dismissed before a new one is shown.
     */
    private AlertDialog errorDialog;
    /**
     * Stops the error activity from being launched twice. onActivityResult clears it when that
     * activity returns.
     */
    public boolean showingConnectionError;
    public boolean goingToRegisterFingerprint;

    private CysaviaWebViewInitCallback configListener;
    private CysaviaWebViewLoginCallback loginListener;
    private CysaviaWebViewExitCallback exitListener;
    /**
     * Set by init. Most methods dereference it, so they depend on init having run.
     */
    private AppCompatActivity activity;
    private FirstUrlToLoad firstUrlToLoad = FirstUrlToLoad.INDEX;

    /**
     * When set, initializeCysaviaAPIData appends it, without the notification prefix, to the start
     * URL.
     */
    private String destinationPage;

    /**
     * Copies of messages handled while paused, replayed in order by onResume.
     */
    private List<Message> messageList = new ArrayList<>();
    /**
     * When non-empty, initializeCysaviaAPIData loads this URL instead of the start URL.
     * loadNotification sets it, and so does a retry after the error activity.
     */
    private String urlToLoad;
    /**
     * Every registered callback hears about link navigations and finished pages.
     */
    private List<CysaviaWebViewNavigationCallback> linkListeners;
    /**
     * Last page navigated to or finished, not counting blank or .json pages. Load retries and
     * error recovery reload it.
     */
    private String currentUrl;
    private CysaviaWebViewNetworkingCallback networkingListener;

    /**
     * Uuids of the page's back, foreground and background listeners. Each event replies to the
     * stored uuid, so one listener call can be answered many times.
     */
    private String onBackButtonListenerUuid;
    private String onForegroundListenerUuid;
    private String onBackgroundListenerUuid;


    /**
     * URL_VOLVER value from the last finished page. After the error activity it is preferred over
     * currentUrl.
     */
    private String urlToBack = "";

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view. Plugins may therefore report results from any thread, while
     * evaluateJavascript runs on that thread.
     */
    private Handler webViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data;
            String uuid = null;
            // When paused, the message is copied because Android recycles a Message after
            // handleMessage returns, so the original could not be sent again later.
            if (!isPaused) {
                data = msg.getData();
                if (data != null) {
                    uuid = data.getString("uuid");
                }
                switch (msg.what) {
                    case HANDLER_MESSAGE_SUCCESS_METHOD:
                        if (msg.obj != null) {

                            // msg.obj is spliced in as a raw JavaScript expression. For example,
                            // uuid u1 with obj {"a":1} runs NativeWrapper.executeSuccess('u1',
                            // {"a":1}).
                            evaluateJavascript(JAVASCRIPT_SUCCESS_METHOD + "('" + uuid + "', " + msg.obj + ")", null);

                        } else {
                            // Without a payload, the page gets only the uuid.
                            evaluateJavascript(JAVASCRIPT_SUCCESS_METHOD + "('" + uuid + "')", null);
                        }

                        break;
                    case HANDLER_MESSAGE_FAIL_METHOD:
                        // The payload comes from error.jsonString() in pluginError.
                        evaluateJavascript(JAVASCRIPT_ERROR_METHOD + "('" + uuid + "', " + msg.obj + ")", null);
                        break;
                    case HANDLER_MESSAGE_SUCCESS_METHOD_FOR_PAUSE_OR_RESUMELISTENER:
                        if (msg.obj != null) {

                            // Reads the field when the message is handled, not when it is sent, so
                            // it uses whichever listener uuid was stored last.
                            evaluateJavascript(JAVASCRIPT_SUCCESS_METHOD + "('" + pauseOrResumeListenerUuid + "', " + msg.obj + ")", null);

                        } else {
                            evaluateJavascript(JAVASCRIPT_SUCCESS_METHOD + "('" + pauseOrResumeListenerUuid + "')", null);
                        }
                        break;
                    default:
                        break;
                }
            }else{
                Message message = new Message();
                message.what = msg.what;
                // The cast holds because every sender in this class puts a String or null in obj.
                message.obj = (String)msg.obj;
                message.setData(msg.getData());
                messageList.add(message);
            }
        }
    };


    /**
     * Set by onBecameBackground, onBecameForeground and webViewOnKeyDown just before they post a
     * code-4 message.
     */
    protected String pauseOrResumeListenerUuid;


    /**
     * Only the WebView constructors run here; plugins, settings and clients all wait for init.
     */
    public CysaviaWebView(Context context) {
        super(context);
    }

    public CysaviaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CysaviaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Places a supplied plugin in a slot according to the first method name it lists, checking in
     * the order below. For example, a plugin listing both getPicture and getContact becomes the
     * camera plugin. A plugin that matches no name is not wired and cannot be reached through
     * exec, and a later plugin of the same kind replaces an earlier one. The four contact method
     * checks all fill contactsPlugin.
     */
    private void addPlugins(Plugin plugin) throws Exception {
        if(plugin.getMethodNames().contains("getPicture")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            cameraPlugin = plugin;
        }else if(plugin.getMethodNames().contains("getContact")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            contactsPlugin = plugin;
        }else if(plugin.getMethodNames().contains("getContactList")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            contactsPlugin = plugin;
        }else if(plugin.getMethodNames().contains("getContactDetails")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            contactsPlugin = plugin;
        }else if(plugin.getMethodNames().contains("getContactsRefresh")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            contactsPlugin = plugin;
        }else if(plugin.getMethodNames().contains("getCloudContacts")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            cloudContactsPlugin = plugin;
        }else if(plugin.getMethodNames().contains("getNotifications")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            notificationsPlugin = plugin;
        }else if(plugin.getMethodNames().contains("hce.activateHCE")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            hcePlugin = plugin;
        }else if(plugin.getMethodNames().contains("cysaviaServices")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            cysaviaServicesPlugin = plugin;
        }else if(plugin.getMethodNames().contains("vini")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            viniPlugin = plugin;
        }else if(plugin.getMethodNames().contains("fingerprint.status")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            fingerprintPlugin = plugin;
        }else if(plugin.getMethodNames().contains("masterpass.getMasterPassPayment")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            masterpassPlugin = plugin;
        } else if(plugin.getMethodNames().contains("euro6000.show")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            euro6000Plugin = plugin;
        } else if(plugin.getMethodNames().contains("enVivo")){
            plugin.setCysaviaWebView(this);
            plugin.setListener(this);
            plugin.setActivity(activity);
            enVivoPlugin = plugin;
        }
    }

    /**
     * Resets the plugin slots, then requests the runtime permissions of all supplied plugins that
     * are not yet granted and not yet recorded. It returns true when a request was made, in which
     * case onRequestPermissionsResult finishes setup. It must run before intializePlugins because
     * it clears the optional slots.
     */
    private boolean askForPermissions() {

        currentPlugins = new ConcurrentHashMap<String,Plugin>();

        // Built-in plugins are created with a null uuid and only serve to answer getMethodNames.
        // exec builds a fresh instance for each call.
        getPropertyPlugin = new PropertyPlugin(activity, this, this, null);
        exitAppPlugin = new ExitPlugin(activity, this, this,null);
        userLoginPlugin = new LoginPlugin(activity, this, this,null);
        clipboardPlugin = new ClipboardPlugin(activity, this, this,null);
        imagePlugin = new PersistentImagePlugin(activity, this, this,null);
        connectionTypePlugin = new ConnectionPlugin(activity, this, this,null);

        // Cleared so that a second init does not keep optional plugins from an earlier plugin
        // list.
        cysaviaServicesPlugin = null;
        contactsPlugin = null;
        cloudContactsPlugin = null;
        cameraPlugin = null;
        notificationsPlugin = null;
        hcePlugin = null;
        viniPlugin = null;
        fingerprintPlugin = null;
        masterpassPlugin = null;
        euro6000Plugin = null;
        enVivoPlugin=null;

        List<String> permissionsList = new ArrayList<>();
        if(pluginList!=null && pluginList.length > 0){

            for (Plugin plugin: pluginList) {
                permissionsList.addAll(plugin.getPermissions());
            }

        }

        String stringOfPermisos = "";
        // The PERMISOS preference holds a space-separated record of permissions already asked for,
        // such as " A B". destroy, pluginError and userLoggedOut reset it to empty so the next
        // setup asks again.
        stringOfPermisos = PreferenceManager.getDefaultSharedPreferences(activity).getString("PERMISOS","");

        List<String> permissionsActived = new ArrayList<>();
        for (String permiso: permissionsList){
            int checkSelf = ContextCompat.checkSelfPermission(activity,permiso);
            // A permission is skipped if it is granted, already in this request, or found as a
            // substring of the recorded string.
            if(checkSelf != PackageManager.PERMISSION_GRANTED && !permissionsActived.contains(permiso) && !stringOfPermisos.contains(permiso)){
                permissionsActived.add(permiso);
                stringOfPermisos = stringOfPermisos.concat(" ").concat(permiso);
            }
        }

        // Saved even when nothing new was added, which leaves it unchanged in that case.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("PERMISOS",stringOfPermisos).apply();

        if (permissionsActived.size() > 0) {
            String[] mPermission = new String[permissionsActived.size()];
            mPermission = permissionsActived.toArray(mPermission);
            // The result arrives in the activity, which must forward it to
            // onRequestPermissionsResult with code 189.
            ActivityCompat.requestPermissions(activity, mPermission, REQUEST_PERMISSIONS_INIT);
            mLog.d("askForPermissions");
            return true;
        }
        mLog.d("!askForPermissions");
        return false;

    }

    /**
     * True only for URLs that start with the notifications: prefix.
     */
    private boolean checkNotificationURL(String notificationUrl) {

        if(notificationUrl.startsWith(EXTRA_NOTIFICATION)){
            return true;
        }

        return false;

    }

    private void initializeIfConnectionAvailable(final int retries) {


        String urlToCheck = ( (String)properties.get(WEB_SERVICE_PROPERTY_INDEX_URL));

        try {

            URL url = new URL(urlToCheck);
            // If the URL is malformed, the exception is only printed and the raw property string
            // is checked as it is.
            urlToCheck = url.getProtocol()+"://"+ url.getHost()+":"+ (url.getPort()==-1? url.getDefaultPort():url.getPort());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        if (NetworkUtils.isInternetAvailable(activity, urlToCheck)) {
            if(notificationsPlugin == null  ) {
               initializeCysaviaAPIData();
            }else{
                notificationsPlugin.executePlugin();
            }
        }else{
            if(retries > 0){

                mLog.d("Retry "+retries+" for initializeIfConnectionAvailable in url:" + urlToCheck);
                final int newRetries = retries-1;
                // Posts to the calling thread's looper, so the retry runs on the same thread as
                // the first check.
                android.os.Handler handler = new android.os.Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        initializeIfConnectionAvailable(newRetries);
                    }
                };
                handler.postDelayed(runnable, MAX_CONNECTION_TIME);

            }else{
                mLog.d("Max retry for initializeIfConnectionAvailable");
                showErrorDialog(CONNECTION_ERROR);
            }
        }
    }

    @Override
    public void callCallbackFunction(String jsCallback) {

    }

    public void checkInstance() {
        if (!(activity instanceof AppCompatActivity)) {
            initLoader(activity);
        }
    }

    /**
     * Each provider is queried in its own try, so a failure on one counts as disabled without
     * hiding the result of the other.
     */
    private boolean isLocationEnabled() {
        LocationManager mLocationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Configures the settings, the clients and the JavaScript bridge, then starts the connectivity
     * check that leads to the first page load. It must run after intializePlugins because that
     * check reads notificationsPlugin. Any exception is reported through
     * configListener.onInitError.
     */
    private void initializeWebViewClient() {
        try {
            WebSettings webSettings = getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabasePath(activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(activity.getApplicationContext().getDir("appDatabase", Context.MODE_PRIVATE).getPath());
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            // Pages are always fetched from the network rather than the HTTP cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAllowFileAccess(false);
            webSettings.setPluginState(WebSettings.PluginState.OFF);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }

            if (Build.VERSION.SDK_INT >= 11) {
                webSettings.setDisplayZoomControls(false);
                webSettings.setAllowContentAccess(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {


                /*
                    Important Security Notice:
                    Do not use setAllowFileAccessFromFileURLs() and setAllowUniversalAccessFromFileURLs()
                    to provide access to a file: URL. These APIs circumvent protections to grant
                    universal access to all file: URLs, including resources in external storage. If a
                    file: URL is used as part of an HTML loadDataWithBaseURL() call, and these APIs
                    are called, the HTML content would have access to all local files. To avoid this,
                    both baseUrl and historyUrl should be null or should begin with a scheme other
                    than file: .*/


                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


            setWebViewClient(new CysaviaWebViewClient());
            setWebChromeClient(new CysaviaWebViewChromeClient());

            // Must be added before the first page loads so that pages find window.Android.
            addJavascriptInterface(javascriptController, JAVASCRIPT_OBJECT_NAME);
            setBackgroundColor(0); //transparent background

            // Uses a hardware layer from KitKat onward and a software layer on API 12 to 18; older
            // versions keep the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            requestFocus(View.FOCUS_DOWN);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                // Remote debugging of the web content follows the app's debuggable flag.
                WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

            // Requests focus on touch down and up so the view holds focus after a tap. Returning
            // false leaves the event to the WebView.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
            // Three retries means up to four checks.
            initializeIfConnectionAvailable(3);
        } catch (Exception e) {
            mLog.d("Error initializating." + e.getMessage());
            if (configListener != null) {
                configListener.onInitError("Error initializating." + e.getMessage());
            }
        }
    }

    private void intializePlugins() throws Exception {
        if(pluginList!=null && pluginList.length > 0){

            for (Plugin plugin: pluginList) {
                addPlugins(plugin);
            }

        }
    }

    /**
     * For connection errors, a networking listener, when set, takes over. Otherwise the error
     * activity is launched once, with this view's request code. Any other error shows a
     * non-cancelable dialog whose button calls userLoggedOut. Exceptions are swallowed.
     */
    private void showErrorDialog(int error) {
        try {
            if (error == CONNECTION_ERROR) {
                if (networkingListener != null) {
                    networkingListener.onNetworkingError();
                } else {
                    if (!showingConnectionError) {
                        showingConnectionError = true;

                        Intent serviceIntent = new Intent(activity, CysaviaErrorActivity.class);

                        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        if (hcePlugin != null) {
                            // Tells the error activity that an HCE plugin is present.
                            serviceIntent.putExtra("EXTRA_HCE", "EXTRA_HCE");
                        }
                        activity.startActivityForResult(serviceIntent, CONNECTION_ERROR_REQUEST_CODE + (this.getId() % 100));
                    }
                }
            }else {
                if( errorDialog!=null ) {
                    errorDialog.dismiss();
                }
                errorDialog = new AlertDialog.Builder(activity, R.style.cysavia_native_error_dialog).setTitle(activity.getString(R.string.cysavia_native_error_dialog_title)).setMessage(activity.getString(R.string.cysavia_native_error_timeout)).setPositiveButton(activity.getString(R.string.cysavia_native_error_dialog_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        userLoggedOut();

                    }
                }).setCancelable(false).show();

            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes the key only from the in-memory map. The PREF_FILE copy stays, and getProperties
     * puts the four session keys back on its next call.
     */
    public void deleteProperty(String key) {
        properties.remove(key);
    }


    @Override
    @SuppressWarnings("deprecation")
    public void destroy() {
        // Loads the blank page and pauses the view, so any late results are queued rather than
        // run. It then stops foreground callbacks and clears the permission record so the next
        // setup asks again.
        loadUrl(BLANK_PAGE);
        onPause();
        Foreground.get(activity.getApplication()).removeListener(this);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("PERMISOS", "").apply();
        super.destroy();
    }


    /**
     * Reused across calls. For the web-service action only the endpoint and request keys are
     * overwritten, so other keys from a previous call stay in the map.
     */
    protected Map<String,Object> options = new HashMap<>();
    @Override
    public void exec(String action, final String uuid, String json) {
        try {
            mLog.d("Exec method called: " + action+ " with uuid: "+uuid+"Options \n"+json);

            // Invalid JSON lands in the final catch, which only logs it, so the page gets no
            // callback.
            JSONObject jsonObject = new JSONObject(json);
            if(action.equals(CALL_WEB_SERVICE_METHOD)){
                try{
                    String endpoint =  jsonObject.getString("endpoint");
                    String request = jsonObject.getString("request");

                    options.put("endpoint",endpoint);
                    options.put("request",request);
                }catch (JSONException e){
                    // A missing endpoint or request gets an error reply with code 1, which always
                    // reaches the page.
                    pluginError(new Error(CONNECTION_ERROR), uuid);
                    return;
                }
            }else {
                options = JSONUtils.toMap(jsonObject);
            }

            Plugin plugin = null;

            // Probe the page uses to detect the native side; it gets a success with no payload.
            if (action.equals("hasNativeWrapper")) {
                pluginSuccess(null,uuid);
                return;
            }else if(action.equals(JAVASCRIPT_METHOD_SET_ON_BACK_BUTTON_LISTENER)){
                onBackButtonListenerUuid=uuid;
                return;
            }else if(action.equals(JAVASCRIPT_METHOD_REMOVE_ON_BACK_BUTTON_LISTENER)){
                onBackButtonListenerUuid=null;
                return;
            }else if(action.equals(JAVASCRIPT_METHOD_SET_ON_FOREGROUND_LISTENER)){
                onForegroundListenerUuid=uuid;
                return;
            }else if (action.equals(JAVASCRIPT_METHOD_REMOVE_ON_FOREGROUND_LISTENER)) {
                onForegroundListenerUuid=null;
                return;
            }else if(action.equals(JAVASCRIPT_METHOD_SET_ON_BACKGROUND_LISTENER)){
                onBackgroundListenerUuid=uuid;
                return;
            }else if (action.equals(JAVASCRIPT_METHOD_REMOVE_ON_BACKGROUND_LISTENER)) {
                onBackgroundListenerUuid=null;
                return;
            }else if(cysaviaServicesPlugin != null && cysaviaServicesPlugin.getMethodNames().contains(action)){
                plugin = cysaviaServicesPlugin;
                plugin.setCurrentMethodName(action);
                plugin.setUuid(uuid);
            }else if (getPropertyPlugin != null && getPropertyPlugin.getMethodNames().contains(action)) {
                plugin = new PropertyPlugin(activity, this, this, uuid);
            } else if (exitAppPlugin != null && exitAppPlugin.getMethodNames().contains(action)) {
                plugin = new ExitPlugin(activity, this, this,uuid);
            } else if (userLoginPlugin != null && userLoginPlugin.getMethodNames().contains(action)) {
                plugin = new LoginPlugin(activity, this, this,uuid);
                plugin.setCurrentMethodName(action);
            } else if (clipboardPlugin != null && clipboardPlugin.getMethodNames().contains(action)) {
                plugin = new ClipboardPlugin(activity, this, this,uuid);
            } else if (connectionTypePlugin != null && connectionTypePlugin.getMethodNames().contains(action)) {
                plugin = new ConnectionPlugin(activity, this, this,uuid);
            }  else if (contactsPlugin != null && contactsPlugin.getMethodNames().contains(action)) {
                plugin = contactsPlugin;
                plugin.setCurrentMethodName(action);
                plugin.setUuid(uuid);
            }else if (cloudContactsPlugin != null && cloudContactsPlugin.getMethodNames().contains(action)) {
                plugin = cloudContactsPlugin;
                plugin.setUuid(uuid);
            }else if (cameraPlugin != null && cameraPlugin.getMethodNames().contains(action)) {
                plugin = cameraPlugin;
                plugin.setUuid(uuid);
            }else if (hcePlugin != null && hcePlugin.getMethodNames().contains(action)) {
                plugin = hcePlugin;
                plugin.setCurrentMethodName(action);
                plugin.setUuid(uuid);
            }else if (fingerprintPlugin != null && fingerprintPlugin.getMethodNames().contains(action)) {
                plugin = fingerprintPlugin;
                plugin.setCurrentMethodName(action);
                plugin.setUuid(uuid);
            }else if (masterpassPlugin != null && masterpassPlugin.getMethodNames().contains(action)) {
                plugin = masterpassPlugin;
                plugin.setCurrentMethodName(action);
                plugin.setUuid(uuid);
            }else if (euro6000Plugin != null && euro6000Plugin.getMethodNames().contains(action)) {
                plugin = euro6000Plugin;
                plugin.setCurrentMethodName(action);
                plugin.setUuid(uuid);
            }
            else if (imagePlugin != null && imagePlugin.getMethodNames().contains(action)) {
                plugin = imagePlugin;
                plugin.setCurrentMethodName(action);
                plugin.setUuid(uuid);
            }

            // An unknown action or a null uuid gets an error reply. Its code is 1, not 4, so it
            // goes to the page rather than to the connection error flow.
            if(plugin!=null && uuid!=null) {
                currentPlugins.put(uuid, plugin);
                plugin.executePlugin(options);
            }else{
                pluginError(new Error(CONNECTION_ERROR), uuid);
            }

        }catch (JSONException e){
            mLog.d("Error executing method: " + e.getMessage());
            e.printStackTrace();
        }

    }

    public CysaviaWebViewInitCallback getConfigListener() {
        return configListener;
    }

    public CysaviaWebViewExitCallback getExitListener() {
        return exitListener;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public CysaviaWebViewLoginCallback getLoginListener() {
        return loginListener;
    }

    public CysaviaWebViewNetworkingCallback getNetworkingListener() {
        return networkingListener;
    }

    /**
     * Refreshes the four session keys from PREF_FILE, using "" when absent, and returns the live
     * map, so changes made by the caller affect this view.
     */
    public Map<String, Object> getProperties() {
        if (activity != null) {
            SharedPreferences settings = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            properties.put(PREF_PROPERTY_USER, settings.getString(PREF_PROPERTY_USER, ""));
            properties.put(PREF_PROPERTY_LANG, settings.getString(PREF_PROPERTY_LANG, ""));
            properties.put(PREF_PROPERTY_BANK_TOKEN, settings.getString(PREF_PROPERTY_BANK_TOKEN, ""));
            properties.put(PREF_PROPERTY_CYSAVIA_TOKEN, settings.getString(PREF_PROPERTY_CYSAVIA_TOKEN, ""));
        }
        return properties;
    }

    /**
     * Does the same refresh. For a non-empty key it returns a new single-entry map holding the
     * value, or "" when none exists; for example, a missing Lang yields {Lang: ""}. A null or
     * empty key returns the whole live map.
     */
    public Map<String, Object> getProperty(String key) {
        if (activity != null) {
            SharedPreferences settings = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            properties.put(PREF_PROPERTY_USER, settings.getString(PREF_PROPERTY_USER, ""));
            properties.put(PREF_PROPERTY_LANG, settings.getString(PREF_PROPERTY_LANG, ""));
            properties.put(PREF_PROPERTY_BANK_TOKEN, settings.getString(PREF_PROPERTY_BANK_TOKEN, ""));
            properties.put(PREF_PROPERTY_CYSAVIA_TOKEN, settings.getString(PREF_PROPERTY_CYSAVIA_TOKEN, ""));
        }
        if (key != null && !key.isEmpty()) {
            Map<String, Object> property = new HashMap<>();
            property.put(key, properties.get(key) != null ? properties.get(key) : "");
            return property;
        }
        return properties;
    }

    /**
     * Main setup. It binds the activity, logger and foreground listener, then copies every config
     * key into properties and PREF_FILE. If no permission request is needed, it goes on to wire
     * plugins and configure the view, which can reach the first page load synchronously. JSON
     * errors and other failures are reported through onInitError.
     */
    public void init(AppCompatActivity activity, String fileName, CysaviaWebViewInitCallback callback, Plugin[] plugins) {

        // The transparent background is set before anything loads; loadUrl sets it again after
        // every load.
        setBackgroundColor(0);

        this.activity = activity;
        configListener = callback;
        configFile = fileName;
        pluginList = plugins;


        mLog = LoggerFactory.getInstance().getLogger(TAG,this.activity);

        Foreground.get(activity.getApplication()).addListener(this);

        try {

            String json = JSONUtils.loadJSONFromAsset( fileName,activity,callback);
            SharedPreferences settings = this.activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // A null result from the asset loader skips the copy, and setup continues with
            // whatever properties are already present.
            if(json!=null) {
                JSONObject jsonObject = new JSONObject(json);

                Iterator<String> iterKey = jsonObject.keys();
                String key;

                while (iterKey.hasNext()) {
                    key = iterKey.next();
                    // getString turns non-string JSON values into text, which is why the rest of
                    // the class casts properties to String and parses numSegSession with
                    // Integer.valueOf.
                    properties.put(key,jsonObject.getString(key));
                    editor.putString(key, jsonObject.getString(key));
                    editor.commit();
                }
            }

            userAgent = getSettings().getUserAgentString();

            // When a permission request is made, plugin and view setup wait for
            // onRequestPermissionsResult.
            if(!askForPermissions()){
                intializePlugins();
                initializeWebViewClient();
            }

            if((String)properties.get(WEB_SERVICE_PROPERTY_LOGIN_URL)!=null) {
                urlToCheck  = new URL(((String)properties.get(WEB_SERVICE_PROPERTY_LOGIN_URL)));
            }else{
                urlToCheck = new URL("http://login.example");

            }

        } catch (JSONException e) {
            mLog.d("Error parsing JSON.");
            if (callback != null) {
                callback.onInitError("Error parsing JSON.");
            }
        } catch (Exception e) {
            mLog.d("Error initializating init." + e.getMessage());
            if (callback != null) {
                callback.onInitError("Error initializating."+e.getMessage());
            }
        }

    }

    /**
     * Passed to PinnedSslHelper for every intercepted request. Without the SSL overloads they stay
     * 0 and null.
     */
    private long[] sslPass;
    private int sslId;

    /**
     * Stores the SSL values before delegating, since the base init may already load pages that are
     * intercepted with them.
     */
    public void init(AppCompatActivity activity,
                     String fileName,
                     CysaviaWebViewInitCallback callback,
                     Plugin[] plugins,
                     int sslId,
                     long[] sslPass) {

        this.sslId = sslId;
        this.sslPass = sslPass;
        init(activity,fileName,callback, plugins);

    }

    public void init(AppCompatActivity activity, String fileName, CysaviaWebViewInitCallback initCallback, Plugin[] plugins, CysaviaWebViewLoginCallback loginCallback) {


        init(activity, fileName, initCallback, plugins, loginCallback, FirstUrlToLoad.INDEX);
    }

    /**
     * The login callback and first URL are set before the base init because the base init may
     * reach initializeCysaviaAPIData, which reads firstUrlToLoad, before it returns.
     */
    public void init(AppCompatActivity activity, String fileName, CysaviaWebViewInitCallback initCallback, Plugin[] plugins, CysaviaWebViewLoginCallback loginCallback, FirstUrlToLoad firstUrlToLoad) {
        loginListener = loginCallback;
        this.firstUrlToLoad = firstUrlToLoad;
        init(activity, fileName, initCallback, plugins);
    }

    public void init(AppCompatActivity activity, String fileName, CysaviaWebViewInitCallback initCallback, Plugin[] plugins, CysaviaWebViewLoginCallback loginCallback, FirstUrlToLoad firstUrlToLoad, int sslId, long[] sslPass) {
        loginListener = loginCallback;
        this.firstUrlToLoad = firstUrlToLoad;
        init(activity,fileName,initCallback, plugins,sslId,sslPass);

    }

    public void init(AppCompatActivity activity, String fileName, CysaviaWebViewInitCallback initCallback, Plugin[] plugins, CysaviaWebViewLoginCallback loginCallback, int sslId, long[] sslPass) {
        init(activity,fileName,initCallback, plugins,loginCallback,FirstUrlToLoad.INDEX,sslId,sslPass);

    }

    @TargetApi(11)
    public void initLoader(Activity activity) {

        activity.getLoaderManager().initLoader(1,
                null,
                new LoaderManager.LoaderCallbacks() {
                    @Override
                    public Loader onCreateLoader(int id, Bundle args) {

                        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

                        return new Loader(activity);
                    }

                    @Override
                    public void onLoadFinished(Loader loader, Object cursor) {
                        onCursorLoaded(loader, (Cursor) cursor);
                    }

                    @Override
                    public void onLoaderReset(Loader loader) {
                    }

                    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
                    }
                });
    }

    public void initLoaderCompat(AppCompatActivity activity) {

        activity.getSupportLoaderManager().initLoader(1,
                null,
                new androidx.loader.app.LoaderManager.LoaderCallbacks() {
                    @Override
                    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {

                        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

                        return new CursorLoader(activity, uri, null, null, null, null);
                    }

                    @Override
                    public void onLoadFinished(androidx.loader.content.Loader loader, Object cursor) {
                        onCursorLoaded(loader, (Cursor) cursor);
                    }

                    @Override
                    public void onLoaderReset(androidx.loader.content.Loader loader) {
                    }

                    public void onCursorLoaded(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
                    }
                });
    }

    /**
     * Forwards the notification to each supplied plugin; it does nothing when the list is null or
     * empty.
     */
    public void initializationFinished(){
        if(pluginList!=null && pluginList.length > 0){
            for (Plugin plugin: pluginList) {
                plugin.onInitializationFinished();
            }

        }
    }

    /**
     * Collects device info, with browser type and version parsed from the user agent, and a
     * persistent install id into properties. It then loads urlToLoad if set, or else the start URL
     * chosen by firstUrlToLoad. Only the start-URL branch reports onInitSuccess; a missing URL or
     * an exception is reported through onInitError.
     */
    public void initializeCysaviaAPIData() {

        try {

            DeviceInfo deviceInfo = new DeviceInfo(activity);

            // getProperties never returns null; calling it also refreshes the session keys before
            // the device info is added.
            if (getProperties() != null) {
                String userAgentStr = getSettings().getUserAgentString();
                // The first name in this array order that appears followed by "/" wins, not the
                // first one in the string. For a user agent containing Mozilla/5.0 and
                // Chrome/90.0.1, the result is Chrome 90.0.1.
                String[] browserUserAgents = {"Chrome", "Version", "Mozilla", "AppleWebKit", "Mobile Safari"};
                boolean browserlocated = false;
                for (int i = 0; i < browserUserAgents.length; i++) {
                    String userAgent = browserUserAgents[i] + "/";
                    if (userAgentStr.contains(userAgent)) {
                        String version = userAgentStr.substring(userAgentStr.indexOf(userAgent) + userAgent.length());
                        deviceInfo.setBrowserType(browserUserAgents[i]);
                        // Takes the text up to the next space, or the whole remainder when no
                        // space follows.
                        deviceInfo.setBrowserVersion(version.indexOf(" ") > 0 ? version.substring(0, version.indexOf(" ")) : version.substring(0, version.length()));
                        browserlocated = true;
                        break;
                    }
                }
                if (!browserlocated) {
                    deviceInfo.setBrowserType("Chrome");
                    deviceInfo.setBrowserVersion("NOTPROVIDED");
                }

            }
            // Stored as a JSONObject, unlike the config values, which are strings.
            properties.put(WEB_SERVICE_PROPERTY_DEVICE_INFO, new JSONObject(deviceInfo.toMap()));

            mLog.d("device info");


            SharedPreferences settings = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            String installId = settings.getString(PREF_PROPERTY_INSTALL_ID, null);
            // Generated once and persisted, so later starts reuse the same id.
            if (installId == null) {
                installId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(PREF_PROPERTY_INSTALL_ID, installId);
                editor.commit();
            }
            properties.put(WEB_SERVICE_PROPERTY_INSTALL_ID, installId);

            mLog.d("install id");

            String indexURL = null;
            switch (firstUrlToLoad) {
                case INDEX:
                    indexURL = (String) properties.get(WEB_SERVICE_PROPERTY_INDEX_URL);
                    break;
                case LOGIN:
                    indexURL = (String) properties.get(WEB_SERVICE_PROPERTY_LOGIN_URL);
                    break;
                case CARRUSEL:
                    indexURL = (String) properties.get(WEB_SERVICE_PROPERTY_CARRUSEL_URL);
                    if(indexURL==null){

                        indexURL = (String) properties.get(WEB_SERVICE_PROPERTY_LOGIN_URL);
                    }

                    break;
            }

            if(destinationPage!=null) {
                // Appended with no separator, so the start URL must already end in ? or &. For
                // example, an index ending in "?" with destination notifications:x yields
                // ...?pagDestino=x.
                indexURL = indexURL + "pagDestino=" + Uri.encode(destinationPage.replaceFirst(EXTRA_NOTIFICATION,""));
            }

            if (urlToLoad != null && !urlToLoad.isEmpty()) {
                mLog.d("WebView: "+this.toString()+" ("+this.getId()+") urlToLoad loaded:" + urlToLoad);
                loadUrl(urlToLoad);
            } else if (indexURL != null && !indexURL.isEmpty()) {
                // Loading the blank page and clearing the view before the start URL keeps earlier
                // content from showing; it is also why webViewOnKeyDown finds about:blank as the
                // first history entry.
                loadUrl(BLANK_PAGE);
                clearView();
                loadUrl(indexURL);
                mLog.d("WebView: "+this.toString()+" ("+this.getId()+") indexURL loaded:" + indexURL);
                if (configListener != null) {
                    configListener.onInitSuccess();
                }
            } else {
                mLog.d("No index URL available");
                if (configListener != null) {
                    configListener.onInitError("No index URL available");
                }
            }

        } catch(Exception e){
            mLog.d("Error initializating initializeCysaviaAPIData." + e.getMessage());
            if (configListener != null) {
                configListener.onInitError("Error initializating."+e.getMessage());
            }
        }

    }

    /**
     * Non-prefixed URLs are ignored. The URL is also kept in urlToLoad, so a later call to
     * initializeCysaviaAPIData loads it again.
     */
    public void loadNotification(String url){
        if(checkNotificationURL(url)){
            urlToLoad = url;
            loadUrl(urlToLoad);
        }
    }

    @Override
    public void loadUrl(String url) {
       try{
           mLog.d("loadUrl: "+url);
       }catch (Exception e){

       }
        // Strips the prefix, so notifications:page.html loads page.html.
        if( url!=null && url.startsWith(EXTRA_NOTIFICATION)) {
            url = url.replaceFirst(EXTRA_NOTIFICATION,"");
        }
        super.loadUrl(url);
        // Restores transparency after each load, since the error handlers switch the background to
        // white.
        setBackgroundColor(0);

    }

    /**
     * The hosting activity must forward its results here. With this view's error code, result 100
     * reloads urlToBack or currentUrl after a fresh connectivity check. Result 200, with an HCE
     * plugin and a package name not containing a given id, runs the direct payment method. Other
     * request codes go to every pending plugin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == (CONNECTION_ERROR_REQUEST_CODE + (this.getId() % 100))){

            showingConnectionError = false;

            if(resultCode == 100){

                clearView();
                loadUrl(BLANK_PAGE);

                if(!urlToBack.equals(""))
                    urlToLoad = urlToBack;
                else
                    urlToLoad = currentUrl;


                initializeIfConnectionAvailable(3);
                errorLoadingUrl=false;

            }else if(resultCode == 200
                    && hcePlugin!=null
                    && !activity.getApplicationContext().getPackageName().contains("es.obvatro.cysavia2103appstore")){

                // Sets the method field directly and runs the plugin without a uuid, so no page
                // callback is tied to this run; exceptions are swallowed.
                hcePlugin.currentMethodName = "hce.directPayment";
                try {
                    hcePlugin.executePlugin();
                }catch (Exception e){

                }
            }


        }else {

            if( currentPlugins!=null) {
                for ( Plugin plugin : currentPlugins.values()) {
                    if( plugin!=null ) {
                        plugin.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public void onBecameBackground() {
        // Recorded even with no page listener, so the session timeout check still works.
        inactiveTimer = System.currentTimeMillis();
        if(onBackgroundListenerUuid!=null){
            pauseOrResumeListenerUuid=onBackgroundListenerUuid;
            pauseOrResumelistenerSuccess("true");
        }
    }

    @Override
    public void onBecameForeground() {
        if(onForegroundListenerUuid!=null){
            pauseOrResumeListenerUuid=onForegroundListenerUuid;
            pauseOrResumelistenerSuccess("true");
        }


        if (properties.containsKey(WEB_SERVICE_PROPERTY_SESSION_LENGTH)) {
            // Whole seconds away are compared with numSegSession. For example, with 300
            // configured, 301 s away gives 301 >= 300 and the security method runs, while 299.9 s
            // truncates to 299 and does not.
            if(((System.currentTimeMillis() - inactiveTimer) / 1000) >= (Integer.valueOf((String) properties.get(WEB_SERVICE_PROPERTY_SESSION_LENGTH)))){
                if(cysaviaServicesPlugin!=null){
                    cysaviaServicesPlugin.currentMethodName = "configureSecurity";
                    try {
                        cysaviaServicesPlugin.executePlugin();
                    }catch (Exception e){

                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, handler messages are queued until onResume.
        isPaused=true;
    }

    /**
     * The hosting activity must forward results here. For the initial request, setup resumes
     * whatever the grant results are, as long as the permissions array is not null. Other codes go
     * to every pending plugin.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == REQUEST_PERMISSIONS_INIT){

            try {
                if (permissions != null) {
                    intializePlugins();
                    initializeWebViewClient();
                }
            } catch (Exception e) {
                mLog.d("Error initializating onRequestPermissions." + e.getMessage());
                if (configListener != null) {
                    configListener.onInitError("Error initializating."+e.getMessage());
                }
            }
        }else{
            if( currentPlugins!=null) {
                for ( Plugin plugin : currentPlugins.values()) {
                    if( plugin!=null ) {
                        plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused=false;
        // A pending logout takes priority; queued messages then stay in the list until a later
        // resume replays them.
        if(mustReload){
            mLog.d("mustReload");
            mustReload=false;
            userLoggedOut();
        }else if(messageList!=null && messageList.size()>0){
            for (Message message:messageList) {
                try{
                    // The queued copies have never been dispatched, so they can be sent; with
                    // isPaused now false, they run JavaScript.
                    webViewHandler.sendMessage(message);
                }catch (Exception e){

                }
            }
            messageList.clear();
        }
    }

    /**
     * Replies to whichever listener uuid is stored in pauseOrResumeListenerUuid when the message
     * is handled.
     */
    public void pauseOrResumelistenerSuccess(String json){
        Message message = new Message();
        message.what = HANDLER_MESSAGE_SUCCESS_METHOD_FOR_PAUSE_OR_RESUMELISTENER;
        message.obj = json;
        webViewHandler.sendMessage(message);
    }

    @Override
    public void pluginError(Error error, String uuid) {
        mLog.d("plugin error uuid: "+uuid);
        ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        // Error code 4: no network available
        if(error.getCode().intValue()==4
                && (i== null || !i.isConnected())){
            showErrorDialog(CONNECTION_ERROR);
        }else {
            Message message = new Message();
            message.what = HANDLER_MESSAGE_FAIL_METHOD;
            message.obj = error.jsonString();
            Bundle data = new Bundle();
            data.putString("uuid", uuid);
            message.setData(data);
            webViewHandler.sendMessage(message);
            if (uuid != null) {
                currentPlugins.remove(uuid);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("PERMISOS","").apply();
    }

    @Override
    public void pluginSuccess(String json, String uuid) {
        mLog.d("plugin success uuid: "+uuid);
        Message message = new Message();
        message.what = HANDLER_MESSAGE_SUCCESS_METHOD;
        message.obj = json;
        Bundle data = new Bundle();
        data.putString("uuid",uuid);
        message.setData(data);
        webViewHandler.sendMessage(message);
        currentPlugins.remove(uuid);
    }

    /**
     * Returns the first decoded URL_VOLVER value from the query after the first "?", or "" when
     * absent. For example, a?x=1&URL_VOLVER=b%2Fc yields b/c.
     */
    public String returnURLtoBack(String url){

        String urlVolver = "";
        try {
            final Map<String, List<String>> params = new HashMap<>();

            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {

                String query = urlParts[1];
                for (String param : query.split("&")) {
                    String[] pair = param.split("=");
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<String>();
                        params.put(key, values);
                    }
                    values.add(value);
                }

                if (params.containsKey("URL_VOLVER")) {
                    urlVolver = params.get("URL_VOLVER").get(0);
                }
            }


        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is always supported, so this branch cannot be reached in practice.
            throw new AssertionError(ex);
        }
        return urlVolver;
    }

    public void setConnectionCallback(CysaviaWebViewNetworkingCallback callback) {
        networkingListener = callback;
    }


    /**
     * The flag is committed synchronously before the static logger is rebuilt, so the new logger
     * is created after the preference is stored.
     */
    public void setDebugMode(boolean debugMode){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCE_DEBUG_MODE,debugMode);
        editor.commit();
        mLog = LoggerFactory.getInstance().getLogger(TAG,getContext());

    }

    public void setDestinationPage(String destinationPage) {
        this.destinationPage = destinationPage;
    }

    public void setExitCallback(CysaviaWebViewExitCallback callback) {
        exitListener = callback;
    }

    /**
     * Ignored when no HCE plugin was supplied.
     */
    public void setGCMToken(String token){
        mLog.d("setGCMToken");
        if(hcePlugin!=null) {
            hcePlugin.setGcmToken(token);
        }
    }

    /**
     * Listeners accumulate with no duplicate check; a callback added twice is notified twice.
     */
    public void setNavigationCallback(CysaviaWebViewNavigationCallback callback) {
        if (linkListeners == null) {
            linkListeners = new ArrayList<>();
        }
        linkListeners.add(callback);
    }

    /**
     * When the view is active, this calls the login listener on the UI thread or restarts the
     * activity with its own intent. When paused, it only sets mustReload for onResume. Either way
     * the permission record is cleared.
     */
    public void userLoggedOut() {
        if (!isPaused) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.onUserLoggedOut();
                    } else {
                        Intent i = activity.getIntent();
                        activity.finish();
                        activity.startActivity(i);
                    }
                }
            });
        } else {
            mustReload = true;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("PERMISOS","").apply();

    }

    /********* WEBVIEW EVENTS  ****************/

    public boolean webViewOnKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        if ( keyCode== KeyEvent.KEYCODE_BACK ) {

            if(errorLoadingUrl){
                errorLoadingUrl=false;
                if(exitListener!=null) {
                    exitListener.onExit();
                }else{
                    activity.finish();
                }
                return  true;
            }

            if(onBackButtonListenerUuid!=null){

                boolean canGoBack = canGoBack();
                // The first history entry is about:blank when the start page was loaded through
                // initializeCysaviaAPIData, which loads the blank page first.
                boolean blackPageLoaded = copyBackForwardList().getItemAtIndex(0).getUrl().equals("about:blank");
                if(canGoBack && (!blackPageLoaded || getVisibility()==View.VISIBLE) ){
                    pauseOrResumeListenerUuid = onBackButtonListenerUuid;
                    pauseOrResumelistenerSuccess("true");
                }else{
                    if(exitListener!=null) {
                        exitListener.onExit();
                    }else{
                        activity.finish();
                    }
                }

                consume = true;
            }
        }
        return consume;
    }

    /********* END WEBVIEW EVENTS **************/

    class CysaviaWebViewChromeClient extends WebChromeClient {

        private CysaviaWebViewChromeClient() {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            mLog.d("WebView consoleLog: " +consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            // Returning true suppresses the WebView's own console logging, so messages appear only
            // through mLog.
            return true;

        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Only the app's own pages, on the index URL's host, get the location.
            String appHost = Uri.parse((String) properties.get(WEB_SERVICE_PROPERTY_INDEX_URL)).getHost();
            callback.invoke(origin, appHost != null && appHost.equals(Uri.parse(origin).getHost()), false);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows a native dialog titled with the app name plus " dice:". The alert is confirmed
            // at once, so the page's script continues without waiting for the button.
            new AlertDialog.Builder(view.getContext())
                    .setTitle(activity.getString(R.string.app_name)+ " dice:")
                    .setMessage(message)
                    .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }})
                    .create()
                    .show();
            result.confirm();
            return true;
        }
    }

    class CysaviaWebViewClient extends WebViewClient {

        private CysaviaWebViewClient() {
        }

        /**
         * Notifies the listeners, records the URL for retries, and resets the retry budget to 3.
         * Returning false lets the WebView load the URL itself.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if( linkListeners!=null && !linkListeners.isEmpty() ) {
                for (CysaviaWebViewNavigationCallback callback : linkListeners) {
                    callback.onLinkPressed(request.getUrl().toString());
                }
            }
            currentUrl = request.getUrl().toString();
            connectionRetries = MAX_CONNECTION_RETRIES;
            mLog.d("shouldOverrideUrlLoading: "+currentUrl);
            return false;
        }

        /**
         * Older overload, used on versions that do not call the WebResourceRequest variant; it
         * behaves the same way.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if( linkListeners!=null && !linkListeners.isEmpty() ) {
                for (CysaviaWebViewNavigationCallback callback : linkListeners) {
                    callback.onLinkPressed(url);
                }
            }
            currentUrl = url;
            connectionRetries = MAX_CONNECTION_RETRIES;
            mLog.d("shouldOverrideUrlLoading: "+currentUrl);
            return false;
        }

        /**
         * Shows a white blank page. Retries run only below API 23, since newer versions report
         * through the other overload. Each retry reloads currentUrl, or the failing URL, after
         * 2000 ms. With 3 retries left, the fourth consecutive failure sets errorLoadingUrl and
         * starts the connection error flow.
         */
        @Override
        public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
            mLog.d("Error loading "+failingUrl);
            setBackgroundColor(0xFFFFFFFF);
            loadUrl(BLANK_PAGE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(connectionRetries > 0) {
                            mLog.d("Retry "+connectionRetries+" for "+failingUrl);
                            connectionRetries--;

                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    loadUrl(currentUrl != null ? currentUrl : failingUrl);
                                }
                            };
                            handler.postDelayed(runnable, MAX_CONNECTION_TIME);
                        }else{
                            mLog.d("Max retry for "+failingUrl);
                            errorLoadingUrl=true;
                            showErrorDialog(CONNECTION_ERROR);
                        }
                    }
                });

            }

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, WebResourceError error) {
            mLog.d("Error loading "+request.getUrl().toString());
            // Failures of subresources such as images or scripts are ignored; only the main page
            // triggers retry handling.
            if (!request.isForMainFrame()) {
                return;
            }
            setBackgroundColor(0xFFFFFFFF);
            loadUrl(BLANK_PAGE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(connectionRetries > 0) {
                            mLog.d("Retry "+connectionRetries+" for "+request.getUrl().toString());
                            connectionRetries--;
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    loadUrl(currentUrl != null ? currentUrl : request.getUrl().toString());
                                }
                            };
                            handler.postDelayed(runnable, MAX_CONNECTION_TIME);
                        }else{
                            mLog.d("Max retry for "+request.getUrl().toString());
                            errorLoadingUrl=true;
                            showErrorDialog(CONNECTION_ERROR);
                        }
                    }
                });
            }
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Keeps the URL_VOLVER value, which onActivityResult prefers when reloading after an
            // error.
            if(url.contains("URL_VOLVER")){
                urlToBack = returnURLtoBack(url);
            }

            // equalsIgnoreCase returns false when the property is missing, so an unset login or
            // carousel URL never matches.
            if(url.equalsIgnoreCase((String)properties.get(WEB_SERVICE_PROPERTY_LOGIN_URL))
                    || url.equalsIgnoreCase((String)properties.get(WEB_SERVICE_PROPERTY_CARRUSEL_URL))){
                if(getLoginListener()!=null) {
                    getLoginListener().onLoginLoaded();
                }
            }

            // Blank and .json pages are not recorded as the current page or reported to listeners.
            if(getUrl() != null && !getUrl().contentEquals("about:blank")
                    && !getUrl().endsWith(".json?") && !getUrl().endsWith(".json") ){
                currentUrl = getUrl();
                if( linkListeners!=null && !linkListeners.isEmpty() ) {
                    for (CysaviaWebViewNavigationCallback callback : linkListeners) {
                        callback.onLinkPressed(getUrl());
                    }
                }
            }

            mLog.d("onPageFinished: "+url );
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP errors only switch the background to white; no retry is attempted.
            setBackgroundColor(0xFFFFFFFF);
        }



        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // super keeps the default WebViewClient handling, which cancels the load; the error is
            // only logged.
            super.onReceivedSslError(view, handler, error);
            mLog.d("onReceivedSslError: " + error.getPrimaryError());
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
            mLog.d("onTooManyRedirects: " + cancelMsg.toString());
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
            mLog.d("onUnhandledKeyEvent: " + event.getKeyCode());
        }

        /**
         * Every request goes through PinnedSslHelper with the activity, HCE plugin, URL, login URL
         * and SSL values. A null result lets the WebView fetch the resource itself.
         */
        private WebResourceResponse buildInterceptedResponse(String url) {
            return PinnedSslHelper.validatePinnedConnection(
                activity,
                hcePlugin,
                url,
                (String) properties.get(WEB_SERVICE_PROPERTY_LOGIN_URL),
                sslId,
                sslPass
            );
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both overloads are called by the WebView on a thread other than the UI thread, and
            // both share the same helper.
            return buildInterceptedResponse(request.getUrl().toString());
        }

        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return buildInterceptedResponse(url);
        }

    }
}
