/*
 * Base activity that host apps extend to navigate within the SDK. Subclasses name the activity
 * classes for the offer screen and the general screen, and the launch methods start them after
 * checking that each one directly extends this class. A search stores its term and clears the
 * category in EURO6000SDK.repository before opening the screen. onCreate applies the SDK theme
 * when one is set.
 */
package com.lantalix.sdk.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.lantalix.sdk.EURO6000SDK;
import com.lantalix.sdk.data.EURO6000Repository;
import com.lantalix.sdk.model.Offer;

public abstract class EURO6000AppCompatActivity extends EURO6000AppCompatLocationActivity {
    /** The extra with the permalink of the offer that the offer screen shows. */
    public static final String EXTRA_OFFER_PERMALINK = "offer_permalink";

    protected abstract Class getOfferActivityClass();
    protected abstract Class getScreenActivityClass();

    public final void launchScreen(String screenId){
        EURO6000Repository repository = EURO6000SDK.repository;

        // Only a class whose direct superclass is this one passes. A class two levels down fails
        // the check and throws ClassCastException.
        if (getScreenActivityClass().getSuperclass().equals(EURO6000AppCompatActivity.class)) {
            startActivity(new Intent(this, getScreenActivityClass()));
        } else {
            throw new ClassCastException("Must extend " + EURO6000AppCompatActivity.class);
        }
    }

    public final void launchActivity(String activityId){
        EURO6000Repository repository = EURO6000SDK.repository;

        if (getScreenActivityClass().getSuperclass().equals(EURO6000AppCompatActivity.class)) {
            startActivity(new Intent(this, getScreenActivityClass()));
        } else {
            throw new ClassCastException("Must extend " + EURO6000AppCompatActivity.class);
        }
    }

    /** Opens the offer list searching the term, in no category. */
    public final void openSearch(String term) {
        EURO6000SDK.repository.saveSearchTerm(term);
        // Saving "" as the category makes the search run across all categories, not inside one
        // saved earlier.
        EURO6000SDK.repository.saveCategory("");
        launchScreen(term);
    }

    /** Opens the offer list of a discounts-mosaic entry, searched by its title. */
    public final void openDiscountAndPromo(String title) {
        openSearch(title);
    }

    public final void openOffer(Offer offer) {
        EURO6000Repository repository = EURO6000SDK.repository;

        if (getOfferActivityClass().getSuperclass().equals(EURO6000AppCompatActivity.class)) {
            // Only the permalink travels in the intent, under EXTRA_OFFER_PERMALINK, not the Offer
            // object.
            startActivity(new Intent(this, getOfferActivityClass()).putExtra(EXTRA_OFFER_PERMALINK, offer.permalink));
        } else {
            throw new ClassCastException("Must extend " + EURO6000AppCompatActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means no SDK theme was set, and then the activity keeps its own theme.
        if(EURO6000SDK.themeResId != -1) {
            setTheme(EURO6000SDK.themeResId);
        }
    }
}
