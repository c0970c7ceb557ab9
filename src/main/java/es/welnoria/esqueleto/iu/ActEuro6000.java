package es.welnoria.esqueleto.iu;

import android.os.Bundle;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.ui.common.EURO6000AppCompatActivity;
import com.lantalix.sdk.ui.promo.PromoActivity;
import com.lantalix.sdk.ui.promo_detail.PromoDetailActivity;

/**
 * Hosts the discounts SDK's home in the app; its searches open the SDK's offer list, its offers the offer detail.
 */
public class ActEuro6000 extends EURO6000AppCompatActivity {

    @Override
    protected Class getOfferActivityClass() {
        return PromoDetailActivity.class;
    }

    @Override
    protected Class getScreenActivityClass() {
        return PromoActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, EURO6000SDK.createDefaultHomeFragment()).commit();
        }
    }
}
