package es.welnoria.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Custom Alert Dialog Wrapper */
public abstract class CecaAlertDialogWrapper {
    /**
     * Holds the last dialog shown so that the click callback can pass it to onButtonClick.
     */
    private CecaAlertDialog dialogo;

    /** Muestra un diálogo en la {@link Activity} especificada. Es necesario definir el comportamiento
     * del dialogo en onButtonClick. */
    public final void showDialogInActivity(Activity activity, String title, String text1,
                                           String text2, String leftButtonText) {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // nothing is shown then.
        if(!activity.isFinishing()) {
            CecaAlertDialog.Builder customADBuilder = new CecaAlertDialog.Builder(activity);
            customADBuilder.title = title;
            customADBuilder.text1 = text1;
            customADBuilder.text2 = text2;
            // Not cancelable: back or an outside tap does not close it, only onButtonClick can.
            customADBuilder.cancelable = false;

            final CecaAlertDialog[] shown = new CecaAlertDialog[1];
            dialogo = shown[0] = customADBuilder.setLeftButton(leftButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // shown[0] is already assigned when this runs, because clicks only arrive after
                    // show(). The button index is always 0.
                    onButtonClick(shown[0], v, 0);
                }
            }).build();

            dialogo.show();
        }
    }

    /** Muestra un diálogo en la {@link Context} especificado. Es necesario definir el comportamiento
     * del dialogo en onButtonClick. */
    public final void showDialogInContext(Context context, String title, String text1, String text2,
                                          String leftButtonText) {
        // Unlike showDialogInActivity, there is no finishing check, so the context must be able to
        // host a dialog window.
        CecaAlertDialog.Builder customADBuilder = new CecaAlertDialog.Builder(context);
        customADBuilder.title = title;
        customADBuilder.text1 = text1;
        customADBuilder.text2 = text2;
        customADBuilder.cancelable = false;

        dialogo = customADBuilder.setLeftButton(leftButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(dialogo, v, 0);
            }
        }).build();

        dialogo.show();
    }

    /** Defines the behaviour of the button. */
    public abstract void onButtonClick(DialogInterface dialog, View v, int whichButton);
}
