/*
 * Base activity for the app's screens: it turns on vector drawables from resources, offers the
 * inner BEAlertDialog helper for non-cancelable dialogs, and hooks lifecycle events. onCreate
 * starts the "app_general" performance trace and registers a process-wide handler that logs an
 * uncaught exception and then exits. onStop stops that trace. onResume runs the anti-tamper check
 * on every resume and, if it fails, shows a dialog whose only button finishes the activity. Every
 * dialog path returns early once the activity is finishing, and dialogShown limits the retry
 * dialog to one showing per instance.
 */
package es.welnoria.esqueleto.iu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MotionEventCompat;

import com.scottyab.rootbeer.RootBeer;

import es.welnoria.base.ExceptionHandlerCallback;
import es.welnoria.base.ln.exceptions.BEUncaughtException;
import es.welnoria.base.utilidades.AntitamperUtilities;
import es.welnoria.esqueleto.Aplicacion;
import es.welnoria.esqueleto.log.LOG;
import es.welnoria.esqueleto.utilidades.PerfsUtil;
import es.obvatro.cysavia2091appstore.R;

/**
 * Actividad Base (UI)
 */
public class ActBase extends es.welnoria.base.iu.ActBase {

    static {
        // Runs once when the class loads, before any instance inflates layouts, so vector
        // drawables referenced from resources can be resolved through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set to true the first time showRetryDialog shows its dialog. Nothing here sets it back, so
     * later calls on the same instance return without showing another dialog.
     */
    private boolean dialogShown = false;

    /**
     * Non-static inner class, so each instance belongs to an enclosing ActBase, and subclasses in
     * other files must call outer.super(theme). Only showWithButtonIds adds a negative button, so
     * onNegativeClick fires only for dialogs shown that way.
     */
    public abstract class BEAlertDialog {

        /**
         * The app's custom dialog style is used unless the theme constructor replaces it.
         */
        private int theme = R.style.CustomAlertDialog;
        private AlertDialog dialog;
        
        public BEAlertDialog () {}

        public BEAlertDialog (int theme) {
            this.theme = theme;
        }

        public abstract void onPositiveClick(DialogInterface dialog, int which);

        public abstract void onNegativeClick(DialogInterface dialog, int which);

        /**
         * setCancelable(false) stops back presses and outside taps from closing the dialog, so the
         * positive callback is the only way out. The isFinishing check skips showing a window on
         * an activity that is going away.
         */
        public final void showWithOkButton(final String tituloBBDD, final String textoBBDD) {
            if (ActBase.this.isFinishing()) { return; }
            dialog = new AlertDialog.Builder(ActBase.this, theme)
                    .setTitle(tituloBBDD)
                    .setMessage(textoBBDD)
                    .setCancelable(false)
                    .setPositiveButton(es.welnoria.base.R.string.GENERAL_ACEPTAR, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BEAlertDialog.this.onPositiveClick(dialog, which);
                        }
                    })
                    .show();
        }

        /**
         * Works like showWithOkButton, but the caller supplies the positive button text.
         */
        public final void showWithCustomButton(final String tituloBBDD, final String textoBBDD, final String localizedStringPositiveButton) {
            if (ActBase.this.isFinishing()) { return; }
            dialog = new AlertDialog.Builder(ActBase.this, theme)
                    .setTitle(tituloBBDD)
                    .setMessage(textoBBDD)
                    .setCancelable(false)
                    .setPositiveButton(localizedStringPositiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BEAlertDialog.this.onPositiveClick(dialog, which);
                        }
                    })
                    .show();
        }

        /**
         * Takes string resource ids instead of strings and routes a second, negative button to
         * onNegativeClick.
         */
        public final void showWithButtonIds(final int tituloRID, final int textoRID, final int accept_RID, final int cancel_RID) {
            if (ActBase.this.isFinishing()) { return; }
            dialog = new AlertDialog.Builder(ActBase.this, theme)
                    .setTitle(tituloRID)
                    .setMessage(textoRID)
                    .setCancelable(false)
                    .setPositiveButton(accept_RID,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    BEAlertDialog.this.onPositiveClick(dialog, which);
                                }
                            })
                    .setNegativeButton(cancel_RID,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    BEAlertDialog.this.onNegativeClick(dialog, which);
                                }
                            })
                    .show();
        }

    }

    private void logEvent(String method, String msg) {
        LOG.debug3(ActBase.class, method, msg, getApplicationContext());
    }

    /**
     * Shows a non-cancelable error dialog whose accept button dismisses it and finishes this
     * activity.
     */
    public final void showRetryDialog() {

        if (isFinishing() || dialogShown) {
            return;
        }
        // Set before the dialog is built, so a second call on the same instance stops at the check
        // above.
        dialogShown = true;


        new BEAlertDialog() {
            @Override
            public final void onPositiveClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActBase.this.finish();
            }
            // The custom-button dialog has no negative button, so this empty callback is never
            // reached.
            @Override
            public final void onNegativeClick(DialogInterface dialog, int which) {}
        }.showWithCustomButton(getString(R.string.ALERT_ERROR_NO_MAESTROS_REINTENTAR_TITLE),
                getString(R.string.ALERT_ERROR_NO_MAESTROS_REINTENTAR_MESSAGE),
                getString(es.welnoria.base.R.string.GENERAL_ACEPTAR));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with stopTrace under the same name in onStop.
        PerfsUtil.startTrace("app_general");
        Aplicacion.setCurrentActivity(this);
        Aplicacion.addExceptionHandlerCallback(new ExceptionHandlerCallback() {
            @Override
            public final void onUncaughtException(final BEUncaughtException exception) {
                // The Throwable is created inside this method, so stack frame 0 names
                // onUncaughtException, and that name is logged as the method.
                final String method = (new Throwable()).getStackTrace()[0].getMethodName();
                LOG.error3(ActBase.class, method, exception.getMessage(), getApplicationContext(), exception);
                // Exits the process with status 2 only after the error has been logged, because no
                // code after exit runs.
                System.exit(2);
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String method = (new Throwable()).getStackTrace()[0].getMethodName();
        logEvent(method, "ON NEW INTENT");
    }

    @Override
    public void onResume() {
        super.onResume();
        new RootBeer(this);
        // Comprobación anti-tamper: si la aplicación no es válida se avisa y se cierra
        final boolean isValidAntitamper = AntitamperUtilities.isAppValid(this);
        if(!isValidAntitamper) {
            PerfsUtil.incrementMetric("app_general", "antitamper");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            alertDialogBuilder.setTitle(R.string.MAIN_APLICACION_NO_PERMITIDA_TITLE);
            alertDialogBuilder.setMessage(R.string.MAIN_APLICACION_NO_PERMITIDA_MESSAGE);
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ActBase.this.finish();
                }
            });
            alertDialogBuilder.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PerfsUtil.stopTrace("app_general");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action drops the pointer-index bits, so ACTION_POINTER_UP matches whichever
        // finger is lifted.
        final int action = MotionEventCompat.getActionMasked(event);
        final String method = (new Throwable()).getStackTrace()[0].getMethodName();
        // For example, with three fingers down, lifting one gives pointer count 3 and
        // ACTION_POINTER_UP. The event is logged with an empty message and consumed by returning
        // true. All other events go to the superclass.
        if (event.getPointerCount() == 3) {
            switch (action) {
                case MotionEvent.ACTION_POINTER_UP:
                    logEvent(method, "");
                    return true;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }


}
