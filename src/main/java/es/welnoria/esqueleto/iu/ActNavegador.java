/*
 * Hosts a Navegador web view that loads the URL passed in the launching intent, shows an optional
 * title bar, and closes with a result when the user presses back, taps the menu button, or the
 * page reaches a mapp_servicios URL. onCreate sets up the views and starts the first load only
 * when there is no saved state; otherwise it restores the web view state that onSaveInstanceState
 * stored. As the Navegador listener, the activity checks the session on each page start and URL
 * override. While the session is valid it records user activity; otherwise it notifies expiry.
 * When a finished page matches an identification marker, it calls a page function with device
 * values.
 */
package es.welnoria.esqueleto.iu;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.welnoria.base.utilidades.UtilidadesUI;
import es.welnoria.esqueleto.ln.Sesion;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.Utilidades;
import es.welnoria.esqueleto.utilidades.UtilidadesCOM;
import es.welnoria.esqueleto.utilidades.UtilidadesIntegracion;
import es.welnoria.esqueleto.utilidades.UtilidadesLN;
import es.welnoria.esqueleto.web.Navegador;
import es.obvatro.cysavia2091appstore.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Actividad que muestra el navegador
 **/

// -------------------------------------------------------------------------------------
public class ActNavegador
// -------------------------------------------------------------------------------------
	extends ActBase
	implements
	Navegador.NavegadorListener
{

	/**
	 * Stays null until a mapp_servicios URL sets it to an empty string; finishWithResult adds the
	 * PARAMETRO_ULTIMA_URL extra only when this is non-null.
	 */
	private   String       lastUrl;

	private RelativeLayout        menuButtonLayout;
	private ImageButton           menuButton;
	/**
	 * Assigned only when the bancaelec2048 feature is on; otherwise it stays null and the title
	 * text is never written.
	 */
	private               TextView   titleView;

	private Navegador navegador;
	private ImageView loadingIcon;
	private Animation loadingAnimation;

	private Button   rightButton;
	@SuppressWarnings("unused")
	private boolean resumed       = false;

	@SuppressWarnings("unused")
	private boolean initialized   = false;

	@SuppressWarnings("unused")
	private boolean loadFailed    = false;

	@SuppressWarnings("unused")
	private boolean sslTrusted    = false;

	@SuppressWarnings("unused")
	private boolean backEnabled   = false;
	private ImageButton backButton;

	// ---------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	// ---------------------------------------------------------------------------------
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_navegador);

		// Stays false after recreation because the intent extra is read only when there is no
		// saved state.
		boolean allowZoom = false;

		// With the feature on, the header views are looked up by resource name and may be absent,
		// hence each null check; the right and back header buttons are hidden.
		if(UtilidadesLN.isFeatureEnabled("bancaelec2048")){

			Typeface typefaceDefault = UtilidadesUI.dameFuentePorDefecto(this);
			Typeface typefaceCustom = UtilidadesUI.dameFuenteCustom(this);

			titleView = UtilidadesIntegracion.findViewByName(this, "tvTitleHeader", TextView.class);
			if(titleView!=null){
				titleView.setTypeface(typefaceCustom);
			}

			rightButton = UtilidadesIntegracion.findViewByName(this, "btnRightButtonHeader", Button.class);
			if(rightButton!=null){
				rightButton.setVisibility(View.INVISIBLE);
				rightButton.setTypeface(typefaceDefault);
			}

			backButton = UtilidadesIntegracion.findViewByName(this, "btnBackHeader", ImageButton.class);
			if(backButton!=null){
				backButton.setVisibility(View.INVISIBLE);
			}

			findViewById(R.id.rlBarraSuperior).getRootView().setBackgroundColor(this.getResources().getColor(R.color.color_gris_arena));
		}

		// Obtenemos titulo
		String titulo = "";

		// Title and zoom flag come only from the first launch's intent; after recreation titulo
		// stays empty, so the top bar is hidden.
		if(savedInstanceState == null){
			titulo = (String) getIntent().getSerializableExtra("PARAMETRO_TITULO_BARRA");
			allowZoom = getIntent().getBooleanExtra("allowZoom",false);
		}

		// Titulo
		if(!TextUtils.isEmpty(titulo)){
			if(titleView!=null)titleView.setText(titulo);
		}else{
			// A null or empty title hides the whole top bar instead of showing a blank one.
			final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlBarraSuperior);
			relativeLayout.setVisibility(View.GONE);
		}

		// Icono de carga navegador
		loadingIcon = (ImageView) findViewById(R.id.alertEsperaNavegador);
		loadingIcon.setVisibility(View.INVISIBLE);

		// Animacion de carga navegador
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotateimage);

		// Instancia navegador
		navegador = (Navegador) findViewById(R.id.navegador);

		// Boton menu
		menuButtonLayout = (RelativeLayout) findViewById(R.id.rlBotonMenu);
		menuButton       = (ImageButton)    findViewById(R.id.btnMenu);

		// The menu button closes the screen the same way as the back key, through
		// finishWithResult.
		menuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finishWithResult();
			}
		});

		// Registered before any load so that page-start and override callbacks reach this
		// activity.
		navegador.setListener(this);

		if(savedInstanceState == null){

			// Scroll style, zoom and the initial load are applied only on first creation; a
			// recreated web view gets its state from the bundle instead.
			navegador.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

			// With zoom allowed, the built-in zoom controls are enabled and pages start at a scale
			// of 100 percent.
			if(allowZoom){
				navegador.getSettings().setBuiltInZoomControls(true);
				navegador.setInitialScale(100);
			}

			// Obtenemos url
			final String param_URL = (String) getIntent().getSerializableExtra("PARAMETRO_URL");

			// When checkConnection reports no connection, no URL is loaded at all.
			if(Utilidades.checkConnection(this))
			{

				String urlProveedor = getString(R.string.URL_Login);

				// The login URL template is formatted only to test its prefix; param_URL, not this
				// string, is what gets loaded.
				String formatted = String.format(urlProveedor, UtilidadesCOM.getBeBaseUrl(this), "");


				// When the formatted login URL starts with this fixed host prefix, the page is
				// loaded with an HTTP Basic Authorization header. The header holds a user:password
				// pair encoded as US-ASCII and then as URL-safe Base64 without line wraps.
				if(formatted.startsWith("https://bedemo.banco.example")){
					String base64EncodedCredentials = "";

					try {
						base64EncodedCredentials = "Basic " + Base64.encodeToString(("USER_PLACEHOLDER" + ":"
								+ "PASSWORD_PLACEHOLDER").getBytes("US-ASCII"), Base64.URL_SAFE | Base64.NO_WRAP);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					HashMap<String, String> extraHeaders = new HashMap<String, String>();

					extraHeaders.put("Authorization", base64EncodedCredentials);
					navegador.loadUrl(param_URL, extraHeaders);


				}else{
					LOG.logDebug(getClass(),"Leemos url en el CREATE "+param_URL);
					navegador.loadUrl(param_URL);
				}
			}

		}

		// Recreation path: the web view is restored from the bundle instead of loading param_URL
		// again.
		if(savedInstanceState != null)
		{
			navegador.restoreState(savedInstanceState);
			return;
		}

	}

	// ---------------------------------------------------------------------------------
	@Override
	public void onDestroy()
	// ---------------------------------------------------------------------------------
	{
		super.onDestroy();
		resumed = false;
	}

	// ---------------------------------------------------------------------------------
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	// ---------------------------------------------------------------------------------
	{
		// Back closes the activity with a result rather than stepping back through the web view's
		// history.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishWithResult();
			return true;
		}
		else
		{
			return super.onKeyUp(keyCode, event);
		}
	}

	// ---------------------------------------------------------------------------------
	@Override
	public void onPause()
	// ---------------------------------------------------------------------------------
	{
		super.onPause();
		resumed = false;
	}

	// ---------------------------------------------------------------------------------
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	// ---------------------------------------------------------------------------------
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Reapplies the web view state that onSaveInstanceState stored in the same bundle.
		navegador.restoreState(savedInstanceState);
	}

	// ---------------------------------------------------------------------------------
	@Override
	public void onResume()
	// ---------------------------------------------------------------------------------
	{
		super.onResume();
		resumed = true;
	}

	// ---------------------------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle outstateBundle)
	// ---------------------------------------------------------------------------------
	{
		super.onSaveInstanceState(outstateBundle);
		// Stores the web view state so a recreated activity can restore it instead of reloading
		// the URL.
		navegador.saveState(outstateBundle);
	}

	// ---------------------------------------------------------------------------------
	@Override
	public void onStart()
	// ---------------------------------------------------------------------------------
	{
		super.onStart();
	}

	// ---------------------------------------------------------------------------------
	@Override
	public void onStop()
	// ---------------------------------------------------------------------------------
	{
		super.onStop();
	}

	// ---------------------------------------------------------------------------------
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	// ---------------------------------------------------------------------------------
	{
		return;
	}

	// ---------------------------------------------------------------------------------
	@Override
	public final void onLoadResource(WebView view, String url)
	// ---------------------------------------------------------------------------------
	{
		LOG.logDebug(getClass(), "Loading resource: " + url);
		return;
	}

	// ---------------------------------------------------------------------------------
	@Override
	public final void onPageStarted(String url, String esquema, String host, WebView view)
	// ---------------------------------------------------------------------------------
	{
		// With a valid session, each page start counts as user activity, and a URL containing
		// mapp_servicios in any letter case clears lastUrl and closes the screen. With an expired
		// session, the activity timer is reset and expiry is notified.
		final Sesion sesion = Sesion.getInstance(this);

		if(sesion.isSessionValid(this)){

			Sesion.controlSesionBE.recordAction();

			if(url.toLowerCase().contains("mapp_servicios")){
				lastUrl= "";
				finishWithResult();
			}

			return;
		}

		Sesion.controlSesionBE.resetLastActionTime();
		sesion.notifySessionExpired();

		return;
	}

	// ---------------------------------------------------------------------------------
	@Override
	public final boolean shouldOverrideUrl(String url, String esquema, String host)
	// ---------------------------------------------------------------------------------
	{
		// Returns true for mapp_noload and mapp_servicios URLs under a valid session, and the
		// latter also closes the screen; every other case returns false, including an expired
		// session after its notification. Example: a URL containing MAPP_NOLOAD lowercases to
		// contain mapp_noload, so the method returns true.
		final Sesion sesion = Sesion.getInstance(this);

		if(sesion.isSessionValid(this))
		{
			Sesion.controlSesionBE.recordAction();
			if(url.toLowerCase().contains("mapp_noload")){
				return true;
			}else if(url.toLowerCase().contains("mapp_servicios")){
				lastUrl= "";
				finishWithResult();
				return true;
			}
		}
		else
		{
			Sesion.controlSesionBE.resetLastActionTime();
			sesion.notifySessionExpired();
		}

		return false;
	}

	// ---------------------------------------------------------------------------------
	@Override
	public final void onPageFinished(WebView view, String html)
	// ---------------------------------------------------------------------------------
	{
		try
		{
			// The test runs on the lowercased second argument, so _IDENTIFICACION matches as well.
			if(html.toLowerCase().contains("_identificacion"))
			{
				
				// Five values in fixed order: positions 2 and 4 carry the NFC adapter value and
				// the GCM token, and the rest are empty. This order defines the arguments the page
				// function receives.
				final String[] items = { "", "", 
						 Utilidades.getNfcAdapter(this), "", 
						 Utilidades.getGcmToken(this)
				};
				 
				String raw = "getTokenCliente" + "(";
				
			    // Joins the items into a comma-separated list of single-quoted arguments; with
			    // items a and b the command becomes javascript:getTokenCliente('a','b').
			    for (int i = 0; i < items.length; i++)
			    {
			    	if(i!=0)
			    		raw += ",";
			    	
			    	raw += "'" + items[i] + "'";
			    }
			    
			    String javascriptComand = "javascript:" + raw + ")";
			    
			    LOG.logDebug(getClass(), javascriptComand);
			    // Loading a javascript: URL runs the call inside the current page.
			    navegador.loadUrl(javascriptComand);
			}
		}
		catch(Exception e)
		{
			// Any exception, such as one from a null second argument, is only logged.
			LOG.logWarning(getClass(), "Error en analisisParametrosPost", e);
		}
	}

	// ---------------------------------------------------------------------------------
	public final void finishWithResult()
	// ---------------------------------------------------------------------------------
	{
		// Always sets result -1 (RESULT_OK); the last-URL extra is added only after lastUrl has
		// been set, which here happens only on a mapp_servicios URL.
		final Intent returnIntent = new Intent();

		if(lastUrl != null){
			Bundle bundle = new Bundle();
			bundle.putString("PARAMETRO_ULTIMA_URL", lastUrl);

			returnIntent.putExtras(bundle);
		}

		setResult(-1, returnIntent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
	}

}
