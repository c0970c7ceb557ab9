/*
 * Base activity that, on each resume, runs the integrity checks and then confirms that the
 * card-actions event source is available. It then registers itself as a wallet event listener and
 * asks the system to prefer the app's HCE service for the payment category. onPause removes the
 * listener and onStop drops the preference, so both last only while the activity is in the
 * foreground. The order matters: a failed check returns before any listener or preference is set.
 * An unavailable event source restarts the app instead of continuing.
 */
package es.obvatro.mpa.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.hce.DefaultHceService;
import com.sylatix.mcbp.callbacks.WalletEventListener;
import com.sylatix.mcbp.remotemanagement.status.ProgressState;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;

import es.obvatro.mpa.MPApplication;
import es.obvatro.mpa.R;
import es.obvatro.mpa.WalletState;
import es.obvatro.mpa.models.ErrorReport;
import es.obvatro.mpa.security.TamperChecks;
import es.obvatro.mpa.update.AppUpdater;

import java.util.Objects;

/**
 * Base activity that checks NFC/HCE support and the security measures, and sets this app as the
 * preferred payment service while it is in the foreground
 */
public class NfcCheckActivity extends AppCompatActivity implements WalletEventListener {
    /**
     * Shared by every instance; the lifecycle methods log only the exception message behind a
     * short prefix.
     */
    private static final Logger2 logger = LoggerFactory2.getInstance().createLogger((Object) null);

    /**
     * Kept so that a second developer dialog is not stacked while one is still visible, since the
     * checks run again on every resume.
     */
    private AlertDialog developerDialog = null;
    /**
     * Kept for the same reason as developerDialog: both the resume checks and upgradeRequired can
     * ask for this dialog repeatedly.
     */
    private AlertDialog upgradeDialog = null;

    //region Listeners
    @Override
    public boolean paymentTokensAdded(String cardId) {
        // The callbacks in this region do nothing here and return false; subclasses can override
        // the ones they need.
        return false;
    }

    @Override
    public boolean cardAdded(String code) {
        return false;
    }

    @Override
    public boolean cardDeleted(String code, String paymentProgress, String paymentStatus, boolean b) {
        return false;
    }

    @Override
    public boolean cardSuspended(String s) {
        return false;
    }

    @Override
    public boolean cardResumed(String code) {
        return false;
    }

    @Override
    public boolean pinChanged(String s) {
        return false;
    }

    @Override
    public boolean remoteWipe() {
        return false;
    }

    public boolean changePinStatusReceived(ProgressState progressState) {
        return false;
    }
    //endregion

    @Override
    public boolean applicationReset() {
        // The restart is passed to runOnUiThread because it starts and finishes activities, and
        // this callback may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restartApp();
            }
        });
        return false;
    }

    /**
     * Relaunches the app's launcher activity with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance
     * of it in the task and everything above it is cleared, then finishes this activity.
     */
    void restartApp()  {
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean upgradeRequired() {
        // Like applicationReset, the dialog is shown through runOnUiThread, and false is returned
        // to the caller without waiting for the user.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpgradeDialog();
            }
        });
        return false;
    }

    /**
     * Returns true only when an NFC adapter exists, the device reports the HCE feature and NFC is
     * switched on. In the other two cases it shows a non-cancelable dialog and returns false, so
     * callers must not go on when false comes back.
     */
    public boolean checkNFCSupport() {
        AlertDialog.Builder builder;

        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        // Passes only when an adapter exists and the HCE system feature is present; a device with
        // NFC but no HCE takes the unsupported branch below.
        if (adapter != null && (adapter == null || getPackageManager().hasSystemFeature("android.hardware.nfc.hce"))) {
            //If NFC is enabled
            if (adapter.isEnabled()) {
                return true;
            } else {
                //If NFC is not already on, give the user the option to turn it on
                builder = new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme)
                        .setMessage(getString(R.string.ceca_hce_nfc_not_enabled))
                        .setPositiveButton(getString(R.string.ceca_hce_dialog_activate), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system NFC settings screen and leaves this activity
                                // open behind it.
                                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                            }
                        })
                        .setNegativeButton(getString(R.string.ceca_hce_not_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining to turn NFC on closes this activity.
                                finish();
                            }
                        });
                builder.setCancelable(false).show();
                return false;
            }
        } else {
            //In the event that HCE is not supported on the device
            builder = new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme)
                    .setMessage(getString(R.string.ceca_hce_nfc_not_available))
                    .setPositiveButton(getString(R.string.ceca_hce_dialog_accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing can be offered without HCE, so accepting only closes the
                            // activity.
                            finish();
                        }
                    });
            builder.setCancelable(false).show();
            return false;
        }
    }

    /**
     * Returns true only when the integrity code is empty. A failure reports error 9126, together
     * with the returned code, through the SDK registration manager, clears the session, sets a
     * canceled result carrying an error description and finishes. When the code passes, an unready
     * SDK shows the upgrade dialog and enabled ADB shows the developer dialog. These cases still
     * return true, so onResume carries on, but each dialog's only button finishes the activity.
     */
    protected boolean checkSecurityMeasures ()  {
        // getIntegrityCode returns the empty string only when every check passes; each call runs
        // all the detectors again.
        boolean checkSecurity = Objects.equals(TamperChecks.getIntegrityCode(getApplicationContext(), MPApplication.getConfiguration().getAppSign()), "");
        if(!checkSecurity) {
            McbpSdk.getInstance().getRegistrationManager().submitModel(new ErrorReport("9126", this.getBaseContext(), new com.sylatix.mobile_api.codec.DateSnapshot().toString(), "1", "Security error " + TamperChecks.getIntegrityCode(getApplicationContext(), MPApplication.getConfiguration().getAppSign()) + ". Wipe database", "1"));
            WalletState.INSTANCE.clearSession(true);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("EXTRA_ERROR_DESCRIPTION", "Security tests failure");
            // The canceled result reaches a caller only if this activity was started for a result.
            setResult(android.app.Activity.RESULT_CANCELED, returnIntent);
            finish();
        } else if(!TamperChecks.isSafeBuild()) {
            showUpgradeDialog();
        } else if(!TamperChecks.isAdbDisabled(this)) {
            showDeveloperDialog();
        }
        return checkSecurity;
    }

    //method for the home button on the Toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow just closes this activity instead of navigating to a parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so card events reach this activity only while it is
        // resumed.
        com.sylatix.mcbp.events.CardActions.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed check has already called finish(), so the steps below are skipped for this
        // resume.
        if (!checkSecurityMeasures()) {
            return;
        }

        try {
            // If the event source reports it is unavailable, or querying it throws a
            // NullPointerException, the app is relaunched and no listener is added.
            if (!com.sylatix.mcbp.events.CardActions.isAvailable()) {
                restartApp();
                return;
            }
        } catch (NullPointerException e) {
            logger.info2("oR: " + e.getMessage());
            restartApp();
            return;
        }

        com.sylatix.mcbp.events.CardActions.addListener(this);
        try {
            // The preference is requested only on Lollipop or later, and only when the payment
            // category allows a foreground preference. Any exception is logged and ignored, so
            // resume still completes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(this)).categoryAllowsForegroundPreference("payment")) {
                CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(this)).setPreferredService(this, new ComponentName(this, DefaultHceService.class));
            }
        } catch (Exception e) {
            logger.info2("oR: " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // Undoes the preference set in onResume. Because this runs in onStop, the preference
            // stays in place while the activity is paused but still visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(this)).categoryAllowsForegroundPreference("payment")) {
                CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(this)).unsetPreferredService(this);
            }
        } catch (Exception e) {
            logger.info2("oS: " + e.getMessage());
        }
    }

    protected void showUpgradeDialog ()  {
        // A new dialog is built only when none is showing, so repeated requests from onResume,
        // checkSecurityMeasures and upgradeRequired do not stack dialogs.
        if (upgradeDialog == null || !upgradeDialog.isShowing()) {
            upgradeDialog = new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme)
                    .setMessage(getString(R.string.ceca_hce_upgrade_app))
                    .setPositiveButton(getString(R.string.ceca_hce_dialog_accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity is finished first and then passed to AppUpdater as the
                            // context.
                            finish();
                            AppUpdater.openGooglePlay(NfcCheckActivity.this);
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    protected void showDeveloperDialog ()  {
        // Same guard as showUpgradeDialog: at most one developer dialog is shown at a time.
        if (developerDialog == null || !developerDialog.isShowing()) {
            developerDialog = new AlertDialog.Builder(this, R.style.ceca_hce_dialog_theme)
                    .setMessage(getString(R.string.ceca_hce_developer))
                    .setPositiveButton(getString(R.string.ceca_hce_dialog_accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false).show();
        }
    }
}
