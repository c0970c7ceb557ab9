/*
 * Shows an error dialog on top of its own layout. Pressing a button dismisses the dialog, sets a
 * result code and finishes the activity with no exit animation. Retry gives 100 and the negative
 * button gives 200. When the package name contains a fixed identifier, only the retry button is
 * offered and EXTRA_HCE is ignored.
 */
package com.cysavia.nativeextension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class CysaviaErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cysavia_error_layout);

        AlertDialog.Builder builder;
        // In this branch the only way out is retry, so the activity can only finish with result
        // 100.
        if (getApplicationContext().getPackageName().contains("es.obvatro.cysavia2103appstore")) {
            builder = new AlertDialog.Builder(this, R.style.cysavia_native_error_dialog)
                    .setTitle(getString(R.string.cysavia_native_error_dialog_title))
                    .setMessage(getString(R.string.cysavia_native_error_connection))
                    .setPositiveButton(getString(R.string.cysavia_native_error_dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // overridePendingTransition(0, 0) right before finish removes the
                            // closing animation; the other two buttons repeat this sequence.
                            setResult(100);
                            overridePendingTransition(0, 0);
                            finish();
                        }
            });

        } else {
            builder = new AlertDialog.Builder(this, R.style.cysavia_native_error_dialog)
                    .setTitle(getString(R.string.cysavia_native_error_dialog_title))
                    .setMessage(getString(getIntent().hasExtra("EXTRA_HCE") ? R.string.cysavia_native_error_connection_direct_payment : R.string.cysavia_native_error_connection))
                    .setPositiveButton(getString(R.string.cysavia_native_error_dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(100);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    })
                    .setNegativeButton(getString(getIntent().hasExtra("EXTRA_HCE") ? R.string.cysavia_native_error_dialog_direct_payment : R.string.cysavia_native_error_dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel and the direct-payment choice share code 200; they can be
                            // told apart only by whether EXTRA_HCE was sent.
                            setResult(200);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    });
        }

        // setCancelable(false) keeps back presses and outside touches from closing the dialog, so
        // every exit goes through a button that has set a result.
        builder
                .setCancelable(false)
                .show();
    }
}
