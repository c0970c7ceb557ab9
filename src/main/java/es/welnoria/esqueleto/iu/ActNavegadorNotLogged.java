/*
 * Shows a web page whose URL and title come from the launching intent, under a toolbar with a back
 * icon, and exposes a JSHeaderBarInterface object to page scripts. When onTitlePrinted is called,
 * the title is updated and the back icon is switched to calling the page's backAppDestination
 * function. If the intent set the override flag, the icon instead keeps closing the screen. The
 * override flag is saved and restored through Icepick across recreation.
 */
package es.welnoria.esqueleto.iu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import es.welnoria.base.javascript.HeaderBarListener;
import es.welnoria.base.javascript.JSHeaderBarInterface;
import es.welnoria.base.utilidades.UtilidadesIntegracion;
import es.welnoria.esqueleto.utilidades.ConnectivityChecker;
import es.welnoria.esqueleto.web.Navegador;
import es.obvatro.cysavia2091appstore.R;

import icepick.Icepick;
import icepick.State;

public class ActNavegadorNotLogged extends ActBase implements HeaderBarListener {
	private Navegador webView;
	private Toolbar toolbar;
	private ImageView backIcon;
	private TextView titleView;
	/**
	 * Set from the intent extra on every creation whose intent has extras, which overwrites the
	 * value Icepick restored just before.
	 */
	@State
	public boolean mOverrideJSHeaderBarInterface = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Icepick.restoreInstanceState(this,savedInstanceState);

		setContentView(R.layout.act_navegador_not_logged);

		// The resource title is shown first and is replaced by the intent's PARAMETRO_TITULO_BARRA
		// when extras exist.
		String strTitle = getString(R.string.ATENCION_CLIENTE_TITULO);

		toolbar = (Toolbar) findViewById(UtilidadesIntegracion.getViewId(getResources(), "tbar_atras_titulo", this.getPackageName()));
		titleView = (TextView) findViewById(UtilidadesIntegracion.getViewId(getResources(), "tvTbarTitulo", this.getPackageName()));
		titleView.setText(strTitle);

		setSupportActionBar(this.toolbar);
		backIcon = (ImageView) findViewById(UtilidadesIntegracion.getViewId(getResources(), "ivTbarAtras", this.getPackageName()));
		// Until onTitlePrinted runs, the back icon simply closes the screen.
		backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		titleView = (TextView) findViewById(R.id.tvTbarTitulo);

		webView = (Navegador) findViewById(R.id.navegador);

		webView.addJavascriptInterface(new JSHeaderBarInterface(this), "JSHeaderBarInterface");
		
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();

			final String strUrl = bundle.getString("PARAMETRO_URL");
			String strTituloBarra = bundle.getString("PARAMETRO_TITULO_BARRA");
			mOverrideJSHeaderBarInterface = bundle.getBoolean("PARAMETRO_OVERRIDE_JS_HEADER_BAR_INTERFACE", false);
			titleView.setText(strTituloBarra);

			// When checkConnectivity returns true the URL loads at once; otherwise loading is left
			// to the listener's onResult callback, which loads the same URL.
			if (ConnectivityChecker.checkConnectivity(this, new ConnectivityChecker.ConnCheckerListener() {
				@Override
				public final void onResult(DialogInterface dialog, View v, int id) {
					webView.loadUrl(strUrl);
				}
			})) {
				webView.loadUrl(strUrl);
			}
		}
	}

	@Override
	public final void onTitlePrinted(final String title) {

		// The callback may arrive off the UI thread, so the view changes are posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				backIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mOverrideJSHeaderBarInterface){
							finish();
						}else{
							webView.loadUrl("javascript:backAppDestination()");
						}
					}
				});
				
				if (titleView != null) titleView.setText(title);
			}
		});
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this,outState);
	}
}
