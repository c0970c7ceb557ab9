/*
 * Screen that shows the promo layout, sends toolbar navigation clicks to back navigation, and adds
 * a new PromoFragment to the promo container. It tells its base activity that PromoActivity is the
 * screen class and PromoDetailActivity is the offer class.
 */
package com.lantalix.sdk.ui.promo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lantalix.sdk.R;
import com.lantalix.sdk.ui.common.EURO6000AppCompatActivity;
import com.lantalix.sdk.ui.promo_detail.PromoDetailActivity;

public class PromoActivity extends EURO6000AppCompatActivity {

    @Override
    public final Class getScreenActivityClass() {
        return PromoActivity.class;
    }

    @Override
    public final Class getOfferActivityClass() {
        return PromoDetailActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById, because the toolbar lookup only finds views
        // in the inflated content.
        setContentView(R.layout.activity_promo);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.promo_fragment_container, PromoFragment.newInstance())
                .commit();
    }
}
