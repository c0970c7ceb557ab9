/*
 * Hosts the promotion detail fragment in activity_promo_detail and wires the toolbar's navigation
 * button to back navigation. For the base activity, it names PromoActivity as the screen activity
 * class and itself as the offer activity class.
 */
package com.lantalix.sdk.ui.promo_detail;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lantalix.sdk.R;
import com.lantalix.sdk.ui.common.EURO6000AppCompatActivity;
import com.lantalix.sdk.ui.promo.PromoActivity;

/**
 * Separate Activity for promotion detail {@link PromoDetailFragment}.
 */
public class PromoDetailActivity extends EURO6000AppCompatActivity {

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

        setContentView(R.layout.activity_promo_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // first creation avoids two detail fragments in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.promo_detail_fragment_container, PromoDetailFragment.newInstance()).commit();
        }
    }
}
