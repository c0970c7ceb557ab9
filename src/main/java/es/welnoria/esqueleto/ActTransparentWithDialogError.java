/*
 * Shows a modal error dialog on top of its own activity, using the title and text passed in the
 * EXCEPTION_TITLE and EXCEPTION_TEXT intent extras. Aplicacion starts it when the parent
 * application startup throws, and the dialog's single accept button closes the activity.
 */
package es.welnoria.esqueleto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import es.obvatro.cysavia2091appstore.R;

public class ActTransparentWithDialogError extends AppCompatActivity {

    private int styleResId;
    private String exceptionTitle;
    private String exceptionText;
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_act_transparent_with_dialog_error);

        this.styleResId = R.style.CustomAlertDialog;
        this.exceptionTitle = getIntent().getStringExtra("EXCEPTION_TITLE");
        this.exceptionText = getIntent().getStringExtra("EXCEPTION_TEXT");

        // Not cancelable, so the back key and taps outside leave it open; the accept button is the
        // only way out.
        dialog = new AlertDialog.Builder(this, styleResId)
            .setTitle(exceptionTitle)
            .setMessage(exceptionText)
            .setCancelable(false)
            .setPositiveButton(this.getString(es.welnoria.base.R.string.GENERAL_ACEPTAR), (dialog, which) -> {
                onDialogAccepted(dialog, which);
            })
            .show();
    }

    private void onDialogAccepted(DialogInterface dialog, int which) {
        finish();
    }

}
