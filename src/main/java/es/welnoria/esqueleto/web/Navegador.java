package es.welnoria.esqueleto.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import es.welnoria.base.config.ConfigEsqueleto;
import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.ln.exceptions.BECommunicationsException;
import es.welnoria.base.utilidades.UtilidadesUI;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.R;
import es.welnoria.esqueleto.ln.Sesion;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.Utilidades;

/**
 * Clase en la que se muestran las paginas web del banco
 */
public class Navegador extends WebView {

	/** Ultima URL visitada */
	private String currentUrl;

	/** JSESSIONID de la ultima pagina cargada */
	private String sessionId;

	/** Listener de eventos del navegador */
	private NavegadorListener listener;

    private ConfigEsqueleto config; 
    
	/**
	 * Constructor
	 * 
	 * @param context Contexto de ejecucion
	 */
	public Navegador(final Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context Contexto de ejecucion
	 * @param attrs Atributos del navegador
	 */
	public Navegador(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		boolean javascript = false;
		boolean fading = false;
		boolean controles = false;
		int cacheMode = WebSettings.LOAD_NO_CACHE;
		boolean cargarPantalla = false;
		int escala = 100;
		boolean zoom = true;
		boolean cargarLayout = false;

		// Cargamos los atributos
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Navegador, 0, 0);

		try {
			// Atributo javascript
			javascript = a.getBoolean(R.styleable.Navegador_javascript, javascript);
			this.getSettings().setJavaScriptEnabled(javascript);

			// Atributo fading
			fading = a.getBoolean(R.styleable.Navegador_fading, fading);
			this.setScrollbarFadingEnabled(fading);

			// Atributo controles de zoom
			controles = a.getBoolean(R.styleable.Navegador_controlesZoom, controles);
			this.getSettings().setBuiltInZoomControls(controles);

			// Atributo permitir zoom
			zoom = a.getBoolean(R.styleable.Navegador_permitirZoom, zoom);
			this.getSettings().setSupportZoom(zoom);

			// Atributo calcular ancho del contenido
			cargarPantalla = a.getBoolean(R.styleable.Navegador_cargarPantalla, cargarPantalla);
			this.getSettings().setUseWideViewPort(cargarPantalla);

			// Atributo modo de cache
			cacheMode = a.getInt(R.styleable.Navegador_modoCache, cacheMode);
			this.getSettings().setCacheMode(cacheMode);

			// Atributo cargar en modo vista general
			cargarLayout = a.getBoolean(R.styleable.Navegador_cargarLayout, cargarLayout);
			this.getSettings().setLoadWithOverviewMode(cargarLayout);

			// Atributo escala inicial
			escala = a.getInt(R.styleable.Navegador_escala, escala);
			this.setInitialScale(escala);
		} finally {
			// Liberamos el attrset
			a.recycle();
		}

		this.setWebViewClient(new Navegador.ClienteWebNavegador());
		this.setWebChromeClient(new Navegador.ClienteWebChrome());

		// cargamos la configuracion del esqueleto
        this.config=ModulesConfigManager.getSkeletonConfig(context);
	}

	/**
	 * Establece una imagen en vez del spinner nativo para controlar las cargas de paginas asincronas
	 * 
	 * @param spinner View con la imagen gif
	 */
	public void setAlertaEspera(final ImageView spinner) {
		this.setWebChromeClient(new Navegador.ClienteWebChrome(spinner) {

			/**
			 * Muestra un alert para evento javascript
			 * 
			 * @param view Vista
			 * @param url Url
			 * @param message Mensaje
			 * @param result Resultado
			 * @return Tipo de boolean
			 */
			@Override
			public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	/**
	 * Rellena el listener con el pasado como parametro
	 * 
	 * @param listenerProp the listenerProp to be assigned (Listener)
	 */
	public void setListener(final Navegador.NavegadorListener listenerProp) {
		this.listener = listenerProp;
	}

	/**
	 * Listener para los eventos
	 */
	public interface NavegadorListener {

		/**
		 * Se llama al cargar un recurso
		 * 
		 * @param view Vista
		 * @param url URL
		 */
		void onLoadResource(WebView view, String url);

		/**
		 * Se llama al terminar de cargar una pagina
		 * 
		 * @param view Vista
		 * @param url URL
		 */
		void onPageFinished(WebView view, String url);

		/**
		 * Se llama al comenzar a cargar una pagina
		 * 
		 * @param url URL
		 * @param origen Origen de la URL
		 * @param JSESSIONID Id de sesion
		 * @param view Vista
		 */
		void onPageStarted(String url, String origen, String JSESSIONID, WebView view);

		/**
		 * Se llama al comprobar la sobreescritura de una URL
		 * 
		 * @param url URL
		 * @param origen Origen
		 * @param JSESSIONID Id de sesion
		 * @return <code>true</code> si se sobreescribe
		 */
		boolean shouldOverrideUrl(String url, String origen, String JSESSIONID);

		/**
		 * Se llama al recibir un error con SSL
		 * 
		 * @param view WebView donde cargamos los datos desde URL
		 * @param handler SslErrorHandler propuesto para aceptar SSL error
		 * @param error SslError especifico en esta llamada
		 */
		void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
	}

	/**
	 * Cliente Chrome del WebView
	 */
	public class ClienteWebChrome extends WebChromeClient {

		/** animacion de carga */
		private Animation rotacion;

		/** spinner de carga */
		private ImageView spinner;

		/**
		 * Constructor vacio
		 */
		public ClienteWebChrome() {
			super();
		}

		/**
		 * Constructor
		 * 
		 * @param animacion View con la imagen para las animaciones
		 */
		public ClienteWebChrome(final ImageView animacion) {
			super();
			this.spinner = animacion;
			this.rotacion = AnimationUtils.loadAnimation(Aplicacion.runSecurityCheck(), es.obvatro.cysavia2091appstore.R.anim.rotateimage);
		}

		/**
		 * Cambiamos el spinner despues de realizar algun evento
		 * 
		 * @param view Vista
		 * @param progress Progreso actual
		 */
		@Override
		public void onProgressChanged(final WebView view, final int progress) {
			if (this.spinner != null) {
				this.spinner.setVisibility(View.VISIBLE);
				if (this.spinner.getAnimation() == null) {
					this.spinner.startAnimation(this.rotacion);
				}

				if (progress == 100) {
					this.spinner.setVisibility(View.INVISIBLE);
					this.spinner.clearAnimation();
				}
			}
		}
	}

	/**
	 * Cliente del WebView
	 */
	public class ClienteWebNavegador extends WebViewClient {

		/**
		 * Obtiene el valor de una cookie
		 *
		 * @param pUrl Url a consultar
		 * @param pCookieName Nombre de la cookie a buscar
		 * @return Valor de la cookie si existe
		 */
		public final String getCookieValue(final String pUrl, final String pCookieName) {

			String jSessionId = null;
			String cookies = CookieManager.getInstance().getCookie(pUrl);
			if (cookies != null) {
				String[] temp = cookies.split(";");
				for (String ar1 : temp) {
					String[] temp1 = ar1.trim().split("=", 2);
					if (temp1.length == 2 && temp1[0].equals(pCookieName)) {
						jSessionId = temp1[1];
					}
				}
			}
			return jSessionId;
		}

		/**
		 * Hace el log informativo de un evento
		 * 
		 * @param method
		 *            Nombre del metodo que hemos utilizado
		 * @param className
		 *            Clase
		 * @param message
		 *            Mensaje de log
		 */
		private void logEvent(final String method, final Class className, final String message) {
		    LOG.info3(className, method, message, Navegador.this.getContext());
		}

		/**
		 * Hace el log de depuracion de un mensaje
		 * 
		 * @param method
		 *            Nombre del metodo que hemos utilizado
		 * @param message
		 *            Mensaje de log
		 */
		private void logMessage(final String method, final String message) {
		    LOG.debug3(Navegador.class, method, message, Navegador.this.getContext());
		}

		/**
		 * Se llama al cargar un recurso
		 * 
		 * @param view WebView donde cargamos los datos desde URL
		 * @param url URL que se esta cargando
		 */
		@Override
		public void onLoadResource(final WebView view, final String url) {
			if (Navegador.this.listener != null) {
				Navegador.this.listener.onLoadResource(view, url);
			}
		}

		/**
		 * Se llama al finalizar la carga de una URL
		 * 
		 * @param view WebView donde cargamos los datos desde URL
		 * @param url URL que ha cargado
		 */
		@Override
		public void onPageFinished(final WebView view, final String url) {
			Navegador.this.currentUrl = url;
			logEvent(new Throwable().getStackTrace()[0].getMethodName(), Navegador.class,
			        "onPageFinished: " + (url));

			Navegador.this.sessionId = getCookieValue(url, "JSESSIONID");

			// Los valores de las cookies no se registran en el log
			String cookies = CookieManager.getInstance().getCookie(url);
			logMessage(new Throwable().getStackTrace()[0].getMethodName(), "[cookies] All the cookies in a string:"
			        + (cookies != null ? "[ocultas]" : "null"));

			if (url.toLowerCase().contains("_identificacion".toLowerCase())) {
				UtilidadesUI.sendInfoDevice(view, Navegador.this.getContext());
			}

			if (Navegador.this.listener != null) {
				Navegador.this.listener.onPageFinished(view, url);
			}
		}

		/**
		 * Se llama al iniciar la carga de una URL
		 * 
		 * @param view WebView donde cargamos los datos desde URL
		 * @param url URL que se esta cargando
		 * @param favicon Icono de la pagina
		 */
		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			logEvent(new Throwable().getStackTrace()[0].getMethodName(), Navegador.class,
					"onPageStarted: " + (url));
			// Los valores de las cookies no se registran en el log
			String cookies = CookieManager.getInstance().getCookie(url);
			logMessage(new Throwable().getStackTrace()[0].getMethodName(), "All the cookies:"
			        + (cookies != null ? "[ocultas]" : "null"));
			Activity activity = Aplicacion.runSecurityCheck();
			Sesion sesion = Sesion.getInstance(activity);
			// Comprobamos si la sesion sigue siendo valida y avisamos de que ya no lo es
			if (sesion.isSessionValid(activity)) {
				Sesion.controlSesionBE.recordAction();
				if (Navegador.this.listener != null) {
					Navegador.this.listener.onPageStarted(url, Navegador.this.currentUrl, Navegador.this.sessionId, view);
				}
			} else {
				Sesion.controlSesionBE.resetLastActionTime();
				sesion.notifySessionExpired();
			}
		}

		/**
		 * Se llama al recibir un error en el WebView
		 * 
		 * @param view WebView donde cargamos los datos desde URL
		 * @param errorCode Codigo de error
		 * @param description Descripcion del error
		 * @param failingUrl URL que genera el error
		 */
		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			logEvent(new Throwable().getStackTrace()[0].getMethodName(), Navegador.class,
			        "onReceivedError: Recibimos error en el Webview: " + errorCode + " " + description + " " + failingUrl);
		}

		/**
		 * Se llama al recibir una peticion de autenticacion HTTP
		 * 
		 * @param view WebView donde cargamos los datos desde URL
		 * @param handler HttpAuthHandler para responder a la peticion
		 * @param host Host que solicita la autenticacion
		 * @param realm Realm de la autenticacion
		 */
		@Override
		public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
			String username = null;
			String password = null;

			boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();

			String[] credentials;
			if (reuseHttpAuthUsernamePassword && view != null
			        && (credentials = view.getHttpAuthUsernamePassword(host, realm)) != null
			        && credentials.length == 2) {
				username = credentials[0];
				password = credentials[1];
			}

			if (username != null && password != null) {
				handler.proceed(username, password);
				return;
			}

			LOG.warn2(Navegador.class, new Throwable().getStackTrace()[0].getMethodName(), "[onReceivedHttpAuthRequest] userName o userPass es null", Navegador.this.getContext());
			handler.cancel();
		}

		/**
		 * Se llama al recibir un error con SSL
		 * 
		 * @param view WebView donde cargamos los datos desde URL
		 * @param handler SslErrorHandler propuesto para aceptar SSL error
		 * @param error SslError especifico en esta llamada
		 */
		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
			logMessage(new Throwable().getStackTrace()[0].getMethodName(), "onReceivedSslError");

			// Creamos un builder para el dialogo
			Context context = Navegador.this.getContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(Navegador.this.getContext(), es.obvatro.cysavia2091appstore.R.style.CustomAlertDialog);

			// Recuperamos los strings
			String errorMessage = context.getString(es.obvatro.cysavia2091appstore.R.string.SSL_MESSAGE);
			switch (error.getPrimaryError()) {
			case SslError.SSL_UNTRUSTED:
				errorMessage = context.getString(es.obvatro.cysavia2091appstore.R.string.SSL_UNTRUSTED);
				break;
			case SslError.SSL_EXPIRED:
				errorMessage = context.getString(es.obvatro.cysavia2091appstore.R.string.SSL_EXPIRED);
				break;
			case SslError.SSL_IDMISMATCH:
				errorMessage = context.getString(es.obvatro.cysavia2091appstore.R.string.SSL_IDMISMATCH);
				break;
			case SslError.SSL_NOTYETVALID:
				errorMessage = context.getString(es.obvatro.cysavia2091appstore.R.string.SSL_NOTYETVALID);
				break;
			default:
			}
			boolean warningCertificado = errorMessage.contains(context.getString(es.obvatro.cysavia2091appstore.R.string.SSL_UNTRUSTED));
			errorMessage = errorMessage
			        + (warningCertificado ? context.getString(es.obvatro.cysavia2091appstore.R.string.SSL_MESSAGE_CONTINUE_UNTRUSTED) : context
			                .getString(es.obvatro.cysavia2091appstore.R.string.SSL_MESSAGE_CONTINUE));

			Class c = Navegador.class;
			String method = new Throwable().getStackTrace()[0].getMethodName();
			String errorText = error.toString();
			LOG.error3(c, method, errorText, Navegador.this.getContext(), new Throwable(errorText));
			
			// Asignamos los datos del dialogo
			builder.setCancelable(false);
			builder.setTitle(warningCertificado ? es.obvatro.cysavia2091appstore.R.string.SSL_TITLE_2 : es.obvatro.cysavia2091appstore.R.string.SSL_TITLE);
			builder.setMessage(errorMessage);

			// Si se acepta seguimos el proceso
			builder.setPositiveButton(context.getString(es.welnoria.base.R.string.GENERAL_ACEPTAR), new DialogInterface.OnClickListener() {

				/**
				 * Metodo a ejecutar cuando se pulsa sobre el dialogo
				 * 
				 * @param dialog Dialogo atachado
				 * @param id Id de evento realizado
				 */
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					handler.proceed();
				}
			});

			// Si se deniega cortamos el proceso
			builder.setNegativeButton(es.welnoria.base.R.string.GENERAL_CANCELAR, new DialogInterface.OnClickListener() {

				/**
				 * Metodo a ejecutar cuando se pulsa sobre el dialogo
				 * 
				 * @param dialog Dialogo atachado
				 * @param id Id de evento realizado
				 */
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					handler.cancel();
				}
			});

			// Creamos el dialogo
			AlertDialog dialog = builder.create();

			// Mostramos el dialogo
			dialog.show();

			if (Navegador.this.listener != null) {
				Navegador.this.listener.onReceivedSslError(view, handler, error);
			}
		}

		/**
		 * Se llama al comprobar si se debe sobreescribir una URL
		 * 
		 * @param view WebView donde cargamos los datos desde URL
		 * @param url URL que se va a sobreescribir
		 * @return <code>true</code> si se sobreescribe
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			if (!Utilidades.checkConnection(Aplicacion.runSecurityCheck())) {
				Class c = Navegador.class;
				String method = new Throwable().getStackTrace()[0].getMethodName();
				String message = "Se ha perdido la conexión";
				BECommunicationsException ex = new BECommunicationsException(message);
				LOG.error3(c, method, message, Navegador.this.getContext(), ex);
                view.loadUrl("file:///android_asset/html/error.html");

                return true;
			} else {
				logEvent(new Throwable().getStackTrace()[0].getMethodName(), Navegador.class,
						"shouldOverrideUrlLoading: " + (url));

				/* Si la sesión es inválida, se notifica que ha expirado */
				Sesion sesion = Sesion.getInstance(Aplicacion.getNfcError());
				if (sesion.isSessionValid(Aplicacion.getNfcError())) {
					Sesion.controlSesionBE.recordAction();
					// Si la url contiene el parametro "mapp_lanzarnavegador=" quiere decir que
					// hay que abrir un navegador gestionado por el sistema operativo.
					if (url.toLowerCase().contains("mapp_lanzarnavegador=")) {
						Intent intentNavegador = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						Aplicacion.runSecurityCheck().startActivity(intentNavegador);
						return true;
					}
	
					if (url.toLowerCase().startsWith("tel:")) {
						/* Se intenta iniciar una llamada */
						Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						Aplicacion.runSecurityCheck().startActivity(call);
	
						// Ignoramos la URL
						return true;
					} else if (url.toLowerCase().startsWith("mailto:")) {
						/* Se intenta visualizar la URL */
						Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						Aplicacion.runSecurityCheck().startActivity(call);
	
						// Ignoramos la URL
						return true;
					}
	
					if (url.toLowerCase().contains("appbookmark")) {
						String urlAgregarFav=url.replaceFirst("\\&LLAMADA=[^\\&]+", "");
						Utilidades.addHomeShortcut(getContext(), urlAgregarFav);
						// La URL con el apartado appbookmark es controlada desde la app
						return true;
					}

					// Se comprueba si la url contiene el texto abrirSafari=true para lanzar un intent con esta url y que se abra en el navegador del sistema.
					if (url.toLowerCase().contains("abrirsafari=true")) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						Aplicacion.runSecurityCheck().startActivity(browserIntent);
						
						// Ignoramos la URL
						return true;
					}
					
					/* Comprobamos si el listener quiere interceptar la URL */
					if (Navegador.this.listener != null) {
						return Navegador.this.listener.shouldOverrideUrl(url, Navegador.this.currentUrl, Navegador.this.sessionId);
					}
				} else {
					Sesion.controlSesionBE.resetLastActionTime();
					sesion.notifySessionExpired();
				}
	
				// Si no se intercepta, dejamos que la url se cargue.
				return false;
			}
		}
	}
}
