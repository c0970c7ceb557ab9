/*
 * Short-lived activity that forwards the category and service component it was started with to the
 * system's change-default payment dialog. When that dialog returns, it reports the user's answer
 * to the pending callback held by the SDK card store, then closes; it shows no UI of its own.
 */
package es.obvatro.mpa.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.sylatix.mcbp.sdk.McbpSdk;
import com.sylatix.mcbp.device.CardConfig;
import com.sylatix.mcbp.result.CardOperationCallback;

import es.obvatro.mpa.R;

public class SettingDefaultActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result here finishes the activity without delivering a result.
        CardOperationCallback callback = ((CardConfig) McbpSdk.getInstance().getBusinessLogic().getCardStore()).getPendingCallback();
        if (callback == null) {
            finish();
            return;
        }
        if(resultCode == RESULT_OK) {
            callback.onStart();
        }else{
            callback.onEnd();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every Android version except 8.0 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //pass the category and component extras on to the system's change-default request
            Bundle extras = getIntent().getExtras();
            Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
            intent.putExtra(CardEmulation.EXTRA_CATEGORY, extras.getString(CardEmulation.EXTRA_CATEGORY));
            intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, (ComponentName) extras.getParcelable(CardEmulation.EXTRA_SERVICE_COMPONENT));
            // Request code 1 is not checked in onActivityResult, which treats every returning
            // result the same way.
            startActivityForResult(intent, 1);
        } else {
            //Toast the user saying that their device doesn't have support for HCE
            Toast.makeText(this, R.string.nfc_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
