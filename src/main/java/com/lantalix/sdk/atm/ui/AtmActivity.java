/*
 * Screen that hosts the ATM finder: it inflates its layout, makes the toolbar's navigation icon
 * act as Back, and adds a new AtmFragment to the container.
 */
package com.lantalix.sdk.atm.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lantalix.sdk.R;
import com.lantalix.sdk.ui.common.EURO6000AppCompatActivity;

public class AtmActivity extends EURO6000AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atm);

        Toolbar toolbar = findViewById(R.id.atm_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportFragmentManager().beginTransaction()
                .add(R.id.atm_fragment_container, AtmFragment.newInstance())
                .commit();
    }

    /**
     * Both class getters are final and return null, so this screen names no screen or offer
     * activity to its base class.
     */
    @Override
    public final Class getScreenActivityClass() {
        return null;
    }

    @Override
    public final Class getOfferActivityClass() {
        return null;
    }
}
