/* Part of the Places API stand-in (see Places): one suggestion for what the user types. */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final Place place;

    AutocompletePrediction(Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.getId();
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return place.getName();
    }

    /** A stand-in prediction holds its place rather than a row of the buffer, so it is its own copy. */
    public AutocompletePrediction freeze() {
        return this;
    }
}
