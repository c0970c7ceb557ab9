/*
 * Base activity that adds a blocking loading dialog. showSpinner replaces any earlier dialog with
 * a new non-cancelable one holding an animated image sized from integer resources, hideSpinner
 * dismisses it, and onDestroy hides it before the activity goes away. The dialog and image view
 * are the shared state, and isSpinnerShowing reads the dialog. Resources are looked up by name
 * through UtilidadesIntegracion.
 */
package es.welnoria.base.iu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import es.welnoria.base.utilidades.UtilidadesIntegracion;
import es.welnoria.base.utilidades.UtilidadesUI;

public class ActBase extends AppCompatActivity {
	
	private Dialog dialog;
	private ImageView spinnerView;
	
	static{
		// Lets AppCompat load vector drawables from resources on older platform versions; it is
		// set once when the class loads, before any subclass inflates views.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled( true );
	}
	
	public final void showSpinner(int theme) {

		// Dismisses the dialog from an earlier call first, so repeated calls leave only one
		// spinner on screen.
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// No dialog is created for an activity that is finishing; dialog then stays null and
		// isSpinnerShowing returns false.
		if(!isFinishing()){
			dialog = new Dialog(this, theme);
			dialog.setCancelable(false);
			spinnerView = new ImageView(this);
			spinnerView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The named drawable must be an AnimationDrawable, because the background is cast to
			// one after the dialog is shown.
			spinnerView.setBackgroundResource(UtilidadesIntegracion.getDrawableId(getResources(), "loading_spinner_animation", getPackageName()));
			
			// Must come before setContentView, because Android rejects window feature requests
			// once content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(spinnerView);
			dialog.setCanceledOnTouchOutside(false);

			int height = getResources().getInteger(UtilidadesIntegracion.getIntegerId(getResources(), "spinner_height", getPackageName()));
			int width = getResources().getInteger(UtilidadesIntegracion.getIntegerId(getResources(), "spinner_width", getPackageName()));
			// These layout params exist because setContentView attached the view to the dialog
			// window; reading them before that call would find none.
			spinnerView.getLayoutParams().height = UtilidadesUI.pixelsToDip(this,height);
			spinnerView.getLayoutParams().width = UtilidadesUI.pixelsToDip(this,width);
			spinnerView.requestLayout();
			dialog.show();
			
			((AnimationDrawable) spinnerView.getBackground()).start();
		}

	}
	
	public final boolean isSpinnerShowing() {
		return (dialog != null && dialog.isShowing());
	}
	
	public final void hideSpinner() {
		// Only a dialog that is showing is dismissed and cleared.
		if(isSpinnerShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
		hideSpinner();
		super.onDestroy();
	}
	
	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
}
