/*
 * Shows the legal-notice page in a WebView, with an accept button that decides where the user goes
 * next. The carousel must be enabled for it to open. It opens on the first launch or when the
 * stored previous version differs from the current versionName, and then it saves the version and
 * opens ActCarrusel. Otherwise the button opens the activity that UIFlowManager maps for this
 * class, and either way this screen finishes.
 */
package es.welnoria.esqueleto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.iu.UIFlowManager;
import es.welnoria.base.persistencia.SharedPreferencesManager;
import es.welnoria.esqueleto.iu.ActCarrusel;
import es.obvatro.cysavia2091appstore.R;

public class ConditionsActivity extends Activity {

    private WebView webView;

    /**
     * Read from the firstLaunch preference in onCreate; the button listener uses this value, not
     * the preference it rewrites.
     */
    private boolean firstLaunch = true;
    private SharedPreferences preferences = null;
    private SharedPreferencesManager preferencesManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condiciones_generales);

        // Records this screen as the activity that Aplicacion.runSecurityCheck returns.
        Aplicacion.setCurrentActivity(this);

        findViewById(R.id.titleTextView).setVisibility(View.GONE);

        webView = findViewById(R.id.bigWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setFixedFontFamily("custom-font.ttf");

        SharedPreferencesManager.Builder preferencesBuilder= new SharedPreferencesManager.Builder(getApplicationContext());
        preferencesBuilder.useDefault = true;
        this.preferencesManager = preferencesBuilder.build();

        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, 0);
        webView.setLayoutParams(marginLayoutParams);

        webView.loadUrl(getString(R.string.URL_Aviso_Legal));

        final Button acceptButton = (Button) findViewById(R.id.acceptButton);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults to true, so a device with no stored value is treated as a first launch.
        firstLaunch = preferences.getBoolean("firstLaunch", true);

        boolean skeletonEnabled = ModulesConfigManager.getSkeletonConfig(this).carousel.enabled;
        // Version saved by the last carousel visit, compared with the current versionName in the
        // listener.
        String lastVersionApplication = this.preferencesManager.getString("VERSION_ANTERIOR");
        String currentVersion = getString(R.string.versionName);
        //Colocar texto correspondiente
        if(firstLaunch == false){
            acceptButton.setText("VOLVER");
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared before routing, so later launches show VOLVER and skip the first-launch
                // path.
                if (firstLaunch == true) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("firstLaunch", false);
                    editor.apply();
                }

                // Example: with firstLaunch false, a stored 2.0, a current 2.1 and the carousel
                // enabled, the carousel opens; with matching versions (case ignored) the UI-flow
                // screen opens. A null stored version makes equalsIgnoreCase return false, which
                // also opens the carousel.
                if (skeletonEnabled && (firstLaunch || !currentVersion.equalsIgnoreCase(lastVersionApplication))) {
                    preferencesManager.putBoolean("PRIMER_INICIO", false);
                    // Saving the current version keeps the carousel away until versionName changes
                    // or firstLaunch is true again.
                    preferencesManager.putString("VERSION_ANTERIOR", getString(R.string.versionName));
                    Intent intent = new Intent(ConditionsActivity.this, ActCarrusel.class);
                    // MOSTRAR_ALTA is true only when no previous version was stored (null or
                    // empty).
                    intent.putExtra("MOSTRAR_ALTA", TextUtils.isEmpty(lastVersionApplication));
                    startActivity(intent);
                    finish();
                } else {
                    // Without the carousel the user goes on to the screen that ui_flow.json names.
                    Intent intent = new Intent(ConditionsActivity.this,
                            UIFlowManager.getInstance(getApplicationContext()).getActivityClass("", ConditionsActivity.this.getClass().getName()));
                    // Started with ACTION_MAIN, and this screen finishes so that back does not
                    // return to it.
                    intent.setAction(Intent.ACTION_MAIN);
                    startActivity(intent);
                    finish();
                }

            }
        });

    }
}
