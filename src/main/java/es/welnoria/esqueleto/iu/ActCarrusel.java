/*
 * Intro carousel built on AppIntro that shows four or five layout slides. When the user presses
 * done or skip, it opens the next activity chosen by the UI flow manager and closes itself.
 */
package es.welnoria.esqueleto.iu;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import es.welnoria.base.iu.UIFlowManager;
import es.welnoria.customcomponents.R;

public class ActCarrusel extends AppIntro {

    int slideCount;
    boolean showSignupSlide;

    /**
     * Asks UIFlowManager for the activity class that follows this class name, starts it with
     * ACTION_MAIN and finishes, so pressing back does not return to the carousel.
     */
    private void launchMainActivity() {
        Intent i = new Intent(this,
                UIFlowManager.getInstance(getApplicationContext()).getActivityClass("", this.getClass().getName()));
        i.setAction(Intent.ACTION_MAIN);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slideCount = 4;
        // When the extra is missing it defaults to true, so the signup slide shows unless the
        // launcher passes false. For example, passing false gives slideCount 4 and adds slides 1,
        // 3, 4 and 5.
        showSignupSlide = getIntent().getBooleanExtra("MOSTRAR_ALTA", true);
        if (showSignupSlide) {
            slideCount++;
        }

        setSeparatorColor(getResources().getColor(R.color.transparent));

        addSlide(FrgCarrusel.newInstance(es.obvatro.cysavia2091appstore.R.layout.frg_carrusel_1));
        // Si tenemos que mostrar el slide de dar de alta
        if (showSignupSlide) {
            addSlide(FrgCarrusel.newInstance(es.obvatro.cysavia2091appstore.R.layout.frg_carrusel_2));
        }
        addSlide(FrgCarrusel.newInstance(es.obvatro.cysavia2091appstore.R.layout.frg_carrusel_3));
        addSlide(FrgCarrusel.newInstance(es.obvatro.cysavia2091appstore.R.layout.frg_carrusel_4));
        addSlide(FrgCarrusel.newInstance(es.obvatro.cysavia2091appstore.R.layout.frg_carrusel_5));

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        launchMainActivity();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        launchMainActivity();
    }

}
