/* Part of the Places API stand-in (see Places): the suggestions for what the user types. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {
    private final List<AutocompletePrediction> predictions = new ArrayList<>();

    AutocompletePredictionBuffer(List<Place> places) {
        for (Place place : places) {
            predictions.add(new AutocompletePrediction(place));
        }
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    public void release() {
    }
}
