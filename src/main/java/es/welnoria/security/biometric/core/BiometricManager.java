package es.welnoria.security.biometric.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.GsonBuilder;

import es.welnoria.security.R;
import es.welnoria.security.biometric.com.events.BiometricEvent;
import es.welnoria.security.biometric.com.events.BiometricEventsListener;
import es.welnoria.security.biometric.com.events.BiometricJSEventsListener;
import es.welnoria.security.biometric.config.Config;
import es.welnoria.security.biometric.config.ConfigManager;
import es.welnoria.security.commons.entities.AuthData;
import es.welnoria.security.commons.entities.Constants;
import es.welnoria.security.commons.entities.FingerprintFinishLoginEntity;
import es.welnoria.security.commons.utilities.BiometricUtilities;
import es.welnoria.security.commons.utilities.SecurityUtilities;
import es.welnoria.security.commons.utilities.TimeoutManager;
import es.welnoria.security.core.SecurityManagerImpl;
import es.welnoria.security.keyguard.KeySecurity;
import es.welnoria.security.provider.ActivityProvider;
import es.welnoria.security.provider.ApplicationProvider;
import es.welnoria.security.provider.BiometricProvider;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.fingerprint.AuthCallbacks;
import app.fingerprint.BiometricHost;
import app.fingerprint.BiometricNotifyTask;
import app.fingerprint.DefaultFlowHandler;
import app.fingerprint.DelayedCheckTask;
import app.fingerprint.DelayedReadyTask;
import app.fingerprint.DelayedRetryTask;
import app.fingerprint.ErrorTask;
import app.fingerprint.FingerprintApi;
import app.fingerprint.FlowController;
import app.fingerprint.FlowHandler;
import app.fingerprint.FunctionExistsInterface;
import app.fingerprint.JsBiometricInterface;
import app.fingerprint.JsEvaluator;
import app.fingerprint.JsTouchIdInterface;
import app.fingerprint.ReadyTask;
import app.fingerprint.SyncListener;
import app.fingerprint.WebViewFlowHandler;

/**
 * Clase "manager" principal del proceso biométrico. Implementa métodos para registrar, autenticar y
 * eliminar la biométrica de un usuario.
 */
public class BiometricManager implements BiometricJSEventsListener, TimeoutManager.TimeoutManagerListener, SyncListener {

    public static final String KEY_REG_HUELLA = "KEY_REG_HUELLA";

    // List of managers. A CopyOnWriteArrayList is used to make the list thread-safe.
    private CopyOnWriteArrayList<Object> managers = new CopyOnWriteArrayList<>();
    // List of listeners. A CopyOnWriteArrayList is used to make the list thread-safe.
    private CopyOnWriteArrayList<BiometricEventsListener> listeners = new CopyOnWriteArrayList<>();

    private MutableLiveData<BiometricEvent> events;
    private WebView webView;

    // Diálogo biométrico en curso
    private FingerprintApi biometricPrompt;
    // Ejecutor compartido por los diálogos biométricos
    private final ExecutorService promptExecutor = Executors.newSingleThreadExecutor();

    // Configuración de la librería
    private Config config;

    // Flag de autenticación en curso (true/false)
    private boolean authenticating = false;
    // Flag de registro en curso (true/false)
    private boolean registering = false;
    // Flag del flujo asíncrono (true/false)
    private boolean asyncPrompt = false;

    private String challenge;
    private String userId;
    private AuthData authData;

    private TimeoutManager timeoutManager;

    private FragmentActivity activity;

    // Handlers de los flujos nativo y webview
    private FlowHandler flowHandler;

    // Interfaces de conexión con el sistema operativo para autenticación biométrica: BiometricManager o FingerprintManagerCompat
    private final android.hardware.biometrics.BiometricManager biometricManager;
    private final FingerprintManagerCompat fingerprintCompat;

    /**
     * @param context De la aplicación.
     */
    public BiometricManager(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            biometricManager = context.getSystemService(android.hardware.biometrics.BiometricManager.class);
            fingerprintCompat = null;
        } else {
            biometricManager = null;
            fingerprintCompat = FingerprintManagerCompat.from(context);
        }
    }

    /**
     * Indica si el usuario (huella) está registrado.
     *
     * @return boolean
     */
    public static boolean isBiometricRegistered() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityProvider.getCurrentActivity());
        return prefs.getBoolean(KEY_REG_HUELLA, false)
                && es.welnoria.security.core.SecurityManager.isKeyAlreadyGenerated(KeySecurity.getAppSecurityKeyName());
    }

    /**
     * Indica si el usuario (huella) está registrado.
     *
     * @return integer. Resultado de {@link #isBiometricRegistered()} como entero.
     */
    public static int isBiometricRegisteredAsInt() {
        return SecurityUtilities.booleanToInt(isBiometricRegistered());
    }

    /**
     * Indica si el usuario (huella) está soportado en el hardware.
     *
     * @return Integer: 0 si está soportado; código de error en caso contrario.
     */
    public static int isBiometricSupported() {
        return BiometricProvider.getBiometricManager().canAuthenticate();
    }

    /**
     * Indica si el usuario tiene la huella activada y soportada en el hardware.
     *
     * @return Resultado de la comprobación como entero.
     */
    public static int isBiometricSupportedAsInt() {
        return SecurityUtilities.booleanToInt(BiometricProvider.getBiometricManager().canAuthenticate() == 0);
    }

    /**
     * Indica si el usuario (huella) está soportado en el hardware.
     *
     * @return boolean. Si no está soportada devuelve false.
     * @deprecated Use {@link BiometricManager#isBiometricSupportedAsInt()}
     */
    @Deprecated
    public static boolean isTouchIdSupported() {
        return BiometricProvider.getBiometricManager().canAuthenticate() == 0;
    }

    /**
     * Indica si el usuario tiene la huella soportada en el hardware.
     *
     * @return int
     * @deprecated Use {@link BiometricManager#isBiometricSupportedAsInt()}
     */
    @Deprecated
    public static int isTouchIdSupportedAsInt() {
        return SecurityUtilities.booleanToInt(BiometricProvider.getBiometricManager().canAuthenticate() == 0);
    }

    public static FlowHandler getFlowHandler(BiometricManager manager) {
        return manager.flowHandler;
    }

    /**
     * Método para añadir un "listener" a los eventos que lanza el manager.
     *
     * @param listener BiometricEventsListener
     */
    public void addBiometricEventsListener(BiometricEventsListener listener) {
        listeners.addIfAbsent(listener);
    }

    /**
     * Comprueba si se puede usar el lector de huellas del dispositivo.
     *
     * @return 0 si se puede autenticar, 11 si no hay huellas registradas y 12 si no hay hardware;
     * desde Android Q, el valor de
     * {@link android.hardware.biometrics.BiometricManager#canAuthenticate()}.
     */
    public int canAuthenticate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return biometricManager.canAuthenticate();
        } else {
            if (!fingerprintCompat.isHardwareDetected()) {
                return 12;
            }
            if (!fingerprintCompat.hasEnrolledFingerprints()) {
                return 11;
            }
            return 0;
        }
    }

    /**
     * Cancelación del diálogo biométrico si está activo.
     */
    public void cancelBiometricPrompt() {
        if (biometricPrompt != null) {
            try {
                biometricPrompt.cancel();
            } catch (Exception ignored) {
            }
        }
    }

    public void flagSyncError(String operation, int errorCode) {
    }

    @Override
    public void flagTaskFinished(int taskId) {
    }

    @Override
    public void flagTasksFinished() {
        //Una vez completadas las operaciones asíncronas continuamos con la funcionalidad
        finishAuthentication();
    }

    /**
     * Método para recuperar el {@link LiveData} con los eventos registrados.
     *
     * @return {@link LiveData} con los eventos registrados.
     */
    public LiveData<BiometricEvent> getEvents() {
        return events;
    }

    /**
     * Retorna el objeto {@link WebView} con la carga HTML de la librería.
     *
     * @return {@link WebView}
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Inicialización completa de la librería.
     */
    public void init() {
        initComponents();
        this.flowHandler = new DefaultFlowHandler();
    }

    /**
     * Inicialización de la librería para su uso desde un {@link WebView}.
     *
     * @param webView WebView donde se encuentra la web que usa la plataforma
     */
    public void init(WebView webView) {
        initComponents();
        // Recogemos el webview en el que se debe ejecutar el javascript.
        setWebView(webView);
        // Inicialización del manager de callbacks
        AuthCallbacks.instance = this;

        this.flowHandler = new WebViewFlowHandler(this.webView);
    }

    /**
     * @param id the event id
     */
    public void notifyBiometricEvent(int id) {
        if (events != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    events.setValue(new BiometricEvent(id));
                }
            });
        }
    }

    public void notifyBiometricEvent(int id, int flow) {
        if (events != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    events.setValue(new BiometricEvent(id, flow));
                }
            });
        }
    }

    public void notifyBiometricEvent(int id, BiometricEvent.RegBioAuthenticatedData authenticatedData, int flow) {
        if (events != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    events.setValue(new BiometricEvent(id, authenticatedData, flow));
                }
            });
        }
    }

    public void notifyBiometricEvent(int id, FingerprintFinishLoginEntity finishLoginEntity, int flow) {
        if (events != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    events.setValue(new BiometricEvent(id, finishLoginEntity, flow));
                }
            });
        }
    }

    public void notifyBiometricEvent(int id, String returnStatus, int flow) {
        if (events != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    events.setValue(new BiometricEvent(id, returnStatus, flow));
                }
            });
        }
    }

    public void notifyBiometricEvent(int id, String returnStatus, FingerprintFinishLoginEntity finishLoginEntity, int flow) {
        if (events != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    events.setValue(new BiometricEvent(id, returnStatus, finishLoginEntity, flow));
                }
            });
        }
    }

    public void notifyBiometricEvent(BiometricEvent event) {
        if (events != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    events.setValue(event);
                }
            });
        }
    }

    /**
     * Finaliza la autenticación (también llamado desde el flujo asíncrono).
     */
    private void finishAuthentication() {
        String challenge = this.challenge;
        String userId = this.userId;

        // Obtenemos el valor del challenge desencriptado
        String decrypted = SecurityManagerImpl.decryptWithPrivateKey(KeySecurity.getAppSecurityKeyName(), challenge);
        // Concatenamos el challenge desencriptado y el UUID del dispositivo
        String singleData = decrypted + SecurityManagerImpl.getUUID();

        // Firmamos los datos concatenados con la clave privada.
        String base64SignedData = SecurityManagerImpl.signWithPrivateKey(KeySecurity.getAppSecurityKeyName(), singleData);

        FingerprintFinishLoginEntity finishLoginEntity = new FingerprintFinishLoginEntity(
                config.getCaja(),
                userId,
                config.getIdioma(),
                config.getEntidad(),
                "OK",
                base64SignedData,
                SecurityManagerImpl.getUUID(),
                getTransactionId());
        // Notificamos el evento según el flujo de referencia...
        flowHandler.onAuthSuccess(finishLoginEntity);
        // Notificación de eventos
        notifyBiometricEvent(4, "OK", finishLoginEntity, registering ? 1 : 2);

        // Limpiamos los flags de la autenticación.
        resetAllFlags();
    }

    private String getTransactionId() {
        return authData != null && !TextUtils.isEmpty(authData.getTransactionid()) ? authData.getTransactionid() : "";
    }

    /**
     * Inicialización de los componentes del manager
     */
    private void initComponents() {
        // 1. Crear los "live data" para los eventos, que también reciben los "listeners"
        events = new MutableLiveData<BiometricEvent>() {
            @Override
            public void setValue(BiometricEvent event) {
                super.setValue(event);
                for (BiometricEventsListener listener : listeners) {
                    listener.onBiometricEvent(event.getEventType(), event.getMessage());
                }
            }
        };

        // 2. Obtener la configuración
        config = ConfigManager.getConfig(ApplicationProvider.getApplication());

        // 3. Inicializar los gestores necesarios
        // 3.1. FlowController (estado del proceso)
        if (FlowController.instance == null) {
            FlowController.instance = new FlowController();
        }
        FlowController.instance.attach(this);

        // 3.2. TimeoutManager (tiempo de autenticación)
        timeoutManager = new TimeoutManager.Builder()
                .setEnableTimer(config.isEnableTimeoutManagement())
                .setTimeoutValue(config.getTimeout()).create();
        timeoutManager.addListener(this);

        // 3.3. Actividad actual
        activity = (FragmentActivity) ActivityProvider.getCurrentActivity();
    }

    /**
     * Como método auxiliar vamos a incluir en la registración biométrica
     * el almacenado de la verificación de que la persona tiene la biométrica registrada en su cuenta
     *
     * @param isRegistered boolean para saber si está registrada.
     */
    private void storeRegistrationFlag(boolean isRegistered) {
        // Paramos el temporizador.
        if (timeoutManager != null) {
            timeoutManager.stopTimer();
        }

        if (isRegistered) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityProvider.getCurrentActivity());
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_REG_HUELLA, true);
            editor.apply();
        }
    }

    /**
     * Obtención del web view donde reside la web que usa la plataforma.
     *
     * @param manager BiometricManager.
     * @return WebView.
     */
    public static WebView getManagerWebView(BiometricManager manager) {
        return manager.webView;
    }

    /**
     * Elimina un "listener" de eventos.
     *
     * @param listener BiometricEventsListener
     */
    public void removeBiometricEventsListener(BiometricEventsListener listener) {
        listeners.remove(listener);
    }

    /**
     * Método para inicializar todos los flags del manager.
     */
    public void resetAllFlags() {
        this.authenticating = false;
        this.registering = false;
        this.asyncPrompt = false;
        if (FlowController.instance == null) {
            FlowController.instance = new FlowController();
        }
        FlowController.instance.reset();
    }

    /**
     * Establecemos el web en el que se va ejecutar la librería y manejar los eventos.
     *
     * @param webView WebView
     */
    public void setWebView(WebView webView) {
        this.webView = webView;

        if (this.webView != null) {
            boolean registeredSuccess = false;
            // Se reintenta hasta que el WebView acepte la tarea
            while (!registeredSuccess) {
                final class JsInterfacesInstaller extends BiometricHost implements FunctionExistsInterface.Callback {
                    JsInterfacesInstaller() {
                        super(BiometricManager.this);
                    }

                    @Override
                    public void postReady() {
                        getManagerWebView(BiometricManager.this).post(new ReadyTask(this));
                    }

                    @Override
                    public void postError() {
                        getManagerWebView(BiometricManager.this).post(new ErrorTask(this));
                    }

                    @Override
                    public void scheduleCheck() {
                        getManagerWebView(BiometricManager.this).postDelayed(new DelayedCheckTask(this), Constants.WEBVIEW_POST_DELAY);
                    }

                    @Override
                    public void scheduleReady() {
                        getManagerWebView(BiometricManager.this).postDelayed(new DelayedReadyTask(this), Constants.WEBVIEW_POST_DELAY);
                    }

                    @Override
                    public void scheduleRetry() {
                        getManagerWebView(BiometricManager.this).postDelayed(new DelayedRetryTask(this), Constants.WEBVIEW_POST_DELAY);
                    }

                    @Override
                    public void notifyOwner() {
                        getManagerWebView(BiometricManager.this).post(new BiometricNotifyTask(this));
                    }

                    @Override
                    public void run() {
                        //Implementación de la interfaz JavaScript
                        getManagerWebView(BiometricManager.this).addJavascriptInterface(new JsTouchIdInterface(), "JSTouchIdInterface");
                        getManagerWebView(BiometricManager.this).addJavascriptInterface(new JsBiometricInterface(), "JSBiometricInterface");
                        getManagerWebView(BiometricManager.this).addJavascriptInterface(new JsLoginNativoInterface(), "JSTouchIdLoginNativoInterface");
                        getManagerWebView(BiometricManager.this).addJavascriptInterface(new FunctionExistsInterface(this), "JSBiometricFunctionExistsInterface");
                        //Comprobamos si las diferentes funciones JavaScript existen
                        //JsTouchIdInterface
                        JsEvaluator.evaluate(BiometricManager.getManagerWebView(BiometricManager.this), "try{if(typeof(JSTouchIdInterface.checkJSTouchIdInterfaceLoaded) == 'undefined'){console.log('No existe JSTouchIdInterface');" +
                                "JSBiometricFunctionExistsInterface.touchIdInterfaceNotLoaded();} else {console.log('EXISTE JSTouchIdInterface');JSBiometricFunctionExistsInterface.touchIdInterfaceLoaded();}}" +
                                "catch (e) {JSBiometricFunctionExistsInterface.touchIdInterfaceNotLoaded();}", false);
                        //JSBiometricInterface
                        JsEvaluator.evaluate(BiometricManager.getManagerWebView(BiometricManager.this), "try{if(typeof(JSBiometricInterface.checkJSBiometricInterfaceLoaded) == 'undefined'){console.log('No existe JSBiometricInterface');" +
                                "JSBiometricFunctionExistsInterface.biometricInterfaceNotLoaded();} else {console.log('EXISTE JSBiometricInterface');JSBiometricFunctionExistsInterface.biometricInterfaceLoaded();}}" +
                                "catch (e) {JSBiometricFunctionExistsInterface.biometricInterfaceNotLoaded();}", false);
                        //JSTouchIdLoginNativoInterface
                        JsEvaluator.evaluate(BiometricManager.getManagerWebView(BiometricManager.this), "try{if(typeof(JSTouchIdLoginNativoInterface.checkJSTouchIdLoginNativoInterfaceLoaded) == 'undefined'){console.log('No existe JSTouchIdLoginNativoInterface');" +
                                "JSBiometricFunctionExistsInterface.touchIdLoginNativoInterfaceNotLoaded();} else {console.log('EXISTE JSTouchIdLoginNativoInterface');JSBiometricFunctionExistsInterface.touchIdLoginNativoInterfaceLoaded();}}" +
                                "catch (e) {JSBiometricFunctionExistsInterface.touchIdLoginNativoInterfaceNotLoaded();}", false);
                    }
                }
                registeredSuccess = this.webView.post(new JsInterfacesInstaller());
            }
        }
    }

    /**
     * Método para lanzar el diálogo biométrico y gestionar el proceso en modo ASÍNCRONO.
     * Para mostrar dicho diálogo se usa el diálogo por defecto de la librería, cuyos textos se
     * definen en el archivo {@code strings.xml}.
     */
    public void showBiometricPromptAsync() {
        showBiometricPromptAsync(null);
    }

    /**
     * Método para lanzar el diálogo biométrico y gestionar el proceso en modo ASÍNCRONO.
     *
     * @param promptInfo La instancia del diálogo customizado que se utilizará en la autenticación
     */
    public void showBiometricPromptAsync(FingerprintApi.PromptInfo promptInfo) {
        // Limpiamos los flags por si los hubiera huérfanos...
        resetAllFlags();

        this.asyncPrompt = true;
        this.authenticating = true;

        // Lanzamos el diálogo...
        showBiometricPrompt(promptInfo);
    }

    /**
     * Método para eliminar la biométrica de un usuario.
     */
    public void unregisterBiometric() {
        KeySecurity.getAppSecurityKeyName();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityProvider.getCurrentActivity());
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_REG_HUELLA, false);
        editor.apply();
    }

    @Override
    public void onAuthenticationCompleted(String value) {
        if (isBiometricSupported() == 0) {
            if (timeoutManager != null) {
                timeoutManager.stopTimer();
            }
        }
        // Notificación de eventos
        notifyBiometricEvent(15, value, 2);
    }

    public void onBiometricAuthenticated() {
        // Notificación de eventos
        notifyBiometricEvent(13);

        if (timeoutManager != null) {
            timeoutManager.startTimer();
        }

        int flowRef = 1;
        if (canAuthenticate() == 1) {
            // Notificación de eventos
            notifyBiometricEvent(1);
            return;
        }
        if (authenticating) {
            if (asyncPrompt) {
                if (FlowController.instance == null) {
                    FlowController.instance = new FlowController();
                }
                FlowController.instance.startFlow(2);
            } else {
                finishAuthentication();
            }
            flowRef = 2;
        } else if (registering) {
            // Recuperamos la clave pública Base64
            String publicKey = SecurityManagerImpl.getPublicKeyAsBase64(KeySecurity.getAppSecurityKeyName());

            SecurityManagerImpl.getUUID();
            // Notificamos el evento según el flujo de referencia...
            flowHandler.onRegisterSuccess(publicKey);

            // Notificación de eventos
            BiometricEvent event = new BiometricEvent(1);
            event.setRegBioAuthenticatedData(publicKey, SecurityManagerImpl.getUUID(), Build.MANUFACTURER, Build.MODEL);
            event.setBiometricFlow(1);
            notifyBiometricEvent(event);

            registering = false;
        } else {
            flowRef = 0;
        }

        // Notificación de eventos
        notifyBiometricEvent(30, flowRef);
    }

    public void onBiometricAuthenticationCompleted() {
        if (timeoutManager != null) {
            timeoutManager.stopTimer();
        }
    }

    public void onBiometricCanceled() {
        int flowRef = 1;
        if (authenticating) {
            String challenge = this.challenge;
            String userId = this.userId;
            FingerprintFinishLoginEntity finishLoginEntity = new FingerprintFinishLoginEntity(
                    config.getCaja(),
                    userId,
                    config.getIdioma(),
                    config.getEntidad(),
                    "CA",
                    challenge,
                    SecurityManagerImpl.getUUID(),
                    getTransactionId());
            // Notificamos el evento según el flujo de referencia...
            flowHandler.onAuthCanceled(finishLoginEntity);
            // Notificación de eventos
            notifyBiometricEvent(4, "CA", 2);
            flowRef = 2;
        } else if (registering) {
            // Notificamos el evento según el flujo de referencia...
            flowHandler.onRegisterCanceled();
            // Notificación de eventos
            notifyBiometricEvent(11, 1);

            registering = false;
        } else {
            flowRef = 0;
        }

        // Notificación de eventos
        notifyBiometricEvent(33, flowRef);
    }

    public void onBiometricFailed() {
        // Notificación de eventos
        notifyBiometricEvent(14);
        // Notificación de eventos
        notifyBiometricEvent(32, authenticating ? 2 : registering ? 1 : 0);
    }

    public void onBiometricFailedWithMaxRetries() {
        int flowRef = 1;
        if (authenticating) {
            String challenge = this.challenge;
            String userId = this.userId;
            FingerprintFinishLoginEntity finishLoginEntity = new FingerprintFinishLoginEntity(
                    config.getCaja(),
                    userId,
                    config.getIdioma(),
                    config.getEntidad(),
                    "KO",
                    challenge,
                    SecurityManagerImpl.getUUID(),
                    getTransactionId());
            // Notificamos el evento según el flujo de referencia...
            flowHandler.onAuthFailed(finishLoginEntity);
            // Notificación de eventos
            notifyBiometricEvent(4, "KO", 2);
            authenticating = false;
            flowRef = 2;
        } else if (registering) {
            // Notificamos el evento según el flujo de referencia...
            flowHandler.onRegisterFailed();
            // Notificación de eventos
            notifyBiometricEvent(11, 1);
            registering = false;
        } else {
            flowRef = 0;
        }

        // Cancelamos el diálogo (si estuviera activo)
        if (biometricPrompt != null) {
            biometricPrompt.cancel();
        }
        // Notificación de eventos
        notifyBiometricEvent(31, flowRef);
    }

    @Override
    public void onBiometricRegistrationCompleted(boolean registerResult) {
        if (isBiometricSupported() == 0) {
            storeRegistrationFlag(registerResult);
        }
        notifyBiometricEvent(2, Boolean.toString(registerResult), 1);
    }

    @Override
    public int onCanUseBiometric() {
        return canAuthenticate();
    }

    @Override
    public String onGetDeviceUUID() {
        String deviceUuid = SecurityManagerImpl.getUUID();

        notifyBiometricEvent(7, deviceUuid, 0);

        return deviceUuid;
    }

    @Override
    public void onInitBiometricAuthentication(String challenge, String transactionid, FingerprintApi.PromptInfo promptInfo) {
        if (isBiometricSupported() == 0) {
            this.challenge = challenge;
            this.userId = transactionid;
            // Este proceso se inicia solamente cuando se solicita explícitamente la autenticación biométrica.
            this.authenticating = true;
            if (asyncPrompt) {
                if (FlowController.instance == null) {
                    FlowController.instance = new FlowController();
                }
                FlowController.instance.startFlow(1);
            } else {
                showBiometricPrompt(promptInfo);
            }
        }
        notifyBiometricEvent(3, 2);
    }

    @Override
    public void onInitBiometricAuthentication(String payload, FingerprintApi.PromptInfo promptInfo) {
        authData = new GsonBuilder().create().fromJson(payload, AuthData.class);
        this.challenge = authData.getChallenge();
        // Este proceso se inicia solamente cuando se solicita explícitamente la autenticación biométrica.
        this.authenticating = true;
        if (asyncPrompt) {
            if (FlowController.instance == null) {
                FlowController.instance = new FlowController();
            }
            FlowController.instance.startFlow(1);
        } else {
            showBiometricPrompt(promptInfo);
        }
        notifyBiometricEvent(3, 2);
    }

    @Deprecated
    @Override
    public boolean onIsBiometricEnrolled() {
        boolean isBiometricSupported = isBiometricSupported() == 0;
        notifyBiometricEvent(17, Boolean.toString(isBiometricSupported), 0);
        return isBiometricSupported;
    }

    @Override
    public boolean onIsBiometricRegistered() {
        boolean isBiometricRegistered = BiometricManager.isBiometricRegistered();
        notifyBiometricEvent(6, Boolean.toString(isBiometricRegistered), 0);
        return isBiometricRegistered;
    }

    @Override
    public boolean onIsBiometricSupported() {
        boolean isBiometricSupported = isBiometricSupported() == 0;
        notifyBiometricEvent(5, Boolean.toString(isBiometricSupported), 0);
        return isBiometricSupported;
    }

    public void onRegisterBiometric() {
        if (isBiometricSupported() == 0) {
            startRegistration(null);
        } else {
            notifyBiometricEvent(0, 1);
        }
    }

    @Override
    public void onRegisterBiometric(FingerprintApi.PromptInfo promptInfo) {
        if (isBiometricSupported() == 0) {
            startRegistration(promptInfo);
        } else {
            notifyBiometricEvent(0, 1);
        }
    }

    @Override
    public void onTimeout() {
        // Notificación de eventos
        notifyBiometricEvent(16);
    }

    @Override
    public void onUnregisterBiometric() {
        if (isBiometricSupported() == 0) {
            KeySecurity.getAppSecurityKeyName();

            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityProvider.getCurrentActivity());
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_REG_HUELLA, false);
            editor.apply();
        }

        notifyBiometricEvent(12);
    }

    /**
     * Método que debe llamarse desde la misma plataforma al finalizar el registro biométrico.
     *
     * @param value true si el registro se ha completado
     * @deprecated
     */
    @Deprecated
    public void regBioCompleted(boolean value) {
        storeRegistrationFlag(value);
    }

    /**
     * Método para el inicio del proceso del registro biométrico.
     *
     * @param promptInfo {@link FingerprintApi.PromptInfo} para customizar el diálogo biométrico
     */
    private void startRegistration(FingerprintApi.PromptInfo promptInfo) {
        if (promptInfo == null && activity != null) { // Si no definimos un diálogo se usa el definido en la librería
            String title = activity.getString(R.string.biometric_prompt_title);
            String description = activity.getString(R.string.biometric_prompt_description);
            String subTitle = activity.getString(R.string.biometric_prompt_subtitle);
            String negativeButton = activity.getString(R.string.biometric_prompt_cancel);

            boolean allowDeviceCredentials = config.isDeviceCredentialAllowed();

            // Creación de la instancia de {@link FingerprintApi.PromptInfo}
            // a través de las propiedades de configuración de la librería.
            promptInfo = BiometricUtilities.buildBiometricPrompt(title, subTitle, description, negativeButton,
                    config.isConfirmationRequired(), allowDeviceCredentials);
        }

        // Como es una nueva autenticación limpiaremos los flags...
        this.authenticating = false;
        // Y pasamos a registrar...
        this.registering = true;
        this.managers.addIfAbsent(this);

        // Comprueba que el usuario haya concedido el permiso
        // para usar el hardware biométrico del dispositivo
        boolean permissionGranted = ContextCompat.checkSelfPermission(this.activity, "android.permission.USE_FINGERPRINT") == 0;
        // Si tiene permiso obtengo el estado de la biometría en una variable
        if (permissionGranted) {
            // Nombre de la clave para biométrica por defecto
            String keyName = KeySecurity.getAppSecurityKeyName();

            // En caso de tener biométrica habilitada, genero el par de claves
            if (canAuthenticate() == 0) {
                SecurityManagerImpl.createKeyPair(keyName);
            }
            // Muestro el diálogo de huella
            showBiometricPrompt(promptInfo);
        } else {
            // El permiso no se ha concedido
            notifyBiometricEvent(8, "No se disponen de permisos suficientes (USE_FINGERPRINT)", 1);
        }

        // Notificación de eventos
        notifyBiometricEvent(0, 1);
    }

    /**
     * Lanza el diálogo biométrico sea por defecto o customizado.
     *
     * @param promptInfo {@link FingerprintApi.PromptInfo} Información sobre el diálogo (cuerpo y botones)
     */
    private void showBiometricPrompt(FingerprintApi.PromptInfo promptInfo) {
        if (promptInfo == null && activity != null) { // Si no definimos un diálogo se usa el definido en la librería
            String title = activity.getString(R.string.biometric_prompt_title);
            String description = activity.getString(R.string.biometric_prompt_description);
            String subTitle = activity.getString(R.string.biometric_prompt_subtitle);
            String negativeButton = activity.getString(R.string.biometric_prompt_cancel);

            boolean allowDeviceCredentials = config.isDeviceCredentialAllowed();

            // Creación de la instancia de {@link FingerprintApi.PromptInfo}
            // a través de las propiedades de configuración de la librería.
            promptInfo = BiometricUtilities.buildBiometricPrompt(title, subTitle, description, negativeButton,
                    config.isConfirmationRequired(), allowDeviceCredentials);
        }

        // Estado del hardware biométrico.
        int auth = canAuthenticate();
        switch (auth) {
            case 0:
                cancelBiometricPrompt();

                if (activity != null) {
                    // Creación del diálogo biométrico con su callback.
                    final BiometricManager manager = this;
                    biometricPrompt = new FingerprintApi(activity, promptExecutor, new FingerprintApi.Listener() {
                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            manager.onBiometricFailed();
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            switch (errorCode) {
                                // Cancelado
                                case 5:
                                case 10:
                                case 13:
                                    manager.onBiometricCanceled();
                                    break;
                                // Demasiados intentos
                                case 7:
                                    manager.onBiometricFailedWithMaxRetries();
                                    break;
                                default:
                                    manager.onBiometricFailed();
                                    break;
                            }
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintApi.AuthResult result) {
                            super.onAuthenticationSucceeded(result);
                            manager.onBiometricAuthenticated();
                        }
                    });

                    // Muestra del diálogo...
                    final FingerprintApi.PromptInfo promptInfo0 = promptInfo;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            FingerprintApi prompt = manager.biometricPrompt;
                            if (promptInfo0 == null) {
                                throw new IllegalArgumentException("PromptInfo can not be null");
                            }
                            prompt.authenticate(promptInfo0);
                        }
                    });
                }
                break;
            case 1:
                // Notificación de eventos...
                notifyBiometricEvent(1, 1);
                break;
            case 11:
                // Notificación de eventos...
                notifyBiometricEvent(11, 1);
                break;
            case 12:
                // Notificación de eventos...
                notifyBiometricEvent(12, 1);
                break;
        }

        // Notificación de eventos...
        canAuthenticate();
        notifyBiometricEvent(18, registering ? "fingerprint_dialog_on_registration" : "fingerprint_dialog_on_authentication",
                registering ? 1 : 2);
    }

    /**
     * Interfaz JavaScript del login nativo.
     */
    @Deprecated
    public static final class JsLoginNativoInterface {
        /** Permite comprobar desde JavaScript que la interfaz está cargada */
        @Deprecated
        @JavascriptInterface
        public void checkJSTouchIdLoginNativoInterfaceLoaded() {
        }

        /** Notificación del resultado en la autenticación nativa */
        @Deprecated
        @JavascriptInterface
        public void authenticationCompleted(String result) {
            if (AuthCallbacks.instance != null) {
                AuthCallbacks.instance.onAuthenticationCompleted(result);
            }
        }
    }
}
