/*
 * Shows one alert dialog that cannot be cancelled, built from intent extras and kept visible over
 * the lock screen, then routes the user once they accept it. onCreate builds the dialog, and
 * onResume re-adds the window flags each time the activity comes back. The accept handler either
 * calls AppUpdater.openGooglePlay, or finishes, sometimes after first starting CardListActivity in
 * a new task.
 */
package es.obvatro.mpa.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.R;
import es.obvatro.mpa.update.AppUpdater;

public class AlertActivity extends Activity {

    /**
     * ALERT_MESSAGE must hold a string resource id because it goes straight to getString; both
     * boolean extras default to false when absent.
     */
    private void showAlert() {
        int message = getIntent().getIntExtra("ALERT_MESSAGE", 0);
        final boolean googlePlay = getIntent().getBooleanExtra("ALERT_GOOGLE_PLAY", false);
        final boolean directPayment = getIntent().getBooleanExtra("ALERT_DIRECT_PAYMENT", false);
        // setCancelable(false) makes back presses and outside touches do nothing, so the accept
        // button is the only way to close the dialog.
        new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme)
                .setMessage(getString(message))
                .setPositiveButton(getString(R.string.ceca_hce_dialog_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (googlePlay) {
                            // On this branch finish() is never reached, so the activity stays open
                            // after the updater is called.
                            AppUpdater.openGooglePlay(AlertActivity.this);
                        } else {
                            // A missing SDK instance or missing services counts the same as secure
                            // mode being off, so a direct-payment alert then opens the card list.
                            if (directPayment
                                    && ((com.sylatix.mcbp.sdk.McbpSdk.getInstance() == null) || (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() == null) || !(com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isSecureMode()))) {
                                Intent intent;
                                if((com.sylatix.mcbp.sdk.McbpSdk.getInstance() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices() != null) && (com.sylatix.mcbp.sdk.McbpSdk.getInstance().getServices().isLogEnabled())) {
                                    intent = new Intent(MPApplication.getInstance().getApplicationContext(), CardListActivity.class);
                                } else {
                                    intent = new Intent(MPApplication.getInstance().getApplicationContext(), CardListActivity.class);
                                }
                                // The application context is not an Activity, and Android requires
                                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MPApplication.getInstance().getApplicationContext().startActivity(intent);
                            }
                            finish();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Lets the window show over the lock screen, dismiss the keyguard, turn the screen on and keep
     * it on; addFlags only ORs bits in, so repeating it on every resume leaves the same flags set.
     */
    private void applyWindowFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAlert();
        // Portrait is requested on every API level except 26 (Android O), where the requested
        // orientation is left unchanged.
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyWindowFlags();
    }
}
