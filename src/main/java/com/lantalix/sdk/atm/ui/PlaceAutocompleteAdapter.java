/*
 * Keeps its own suggestion list in place of ArrayAdapter's and refills it through a Filter.
 * performFiltering waits on the Places lookup off the UI thread, and publishResults swaps the new
 * list in and refreshes the rows. getCount, getItem and getView all read that list, so it alone
 * decides what is shown.
 */
package com.lantalix.sdk.atm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The address field's suggestions: the places that match what the user types, asked of the Places API through the
 * screen's GoogleApiClient, those inside the bounds first.
 */
class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> {

    private final GoogleApiClient googleApiClient;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    /**
     * Starts empty, so no rows show before the first lookup; publishResults replaces it whole and
     * nothing edits it in place.
     */
    private List<AutocompletePrediction> suggestions = new ArrayList<>();

    PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds, AutocompleteFilter placeFilter) {
        super(context, android.R.layout.simple_dropdown_item_1line, android.R.id.text1);
        this.googleApiClient = googleApiClient;
        this.bounds = bounds;
        this.placeFilter = placeFilter;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return suggestions.get(position);
    }

    AutocompletePrediction getSuggestion(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // getFullText(null) gives the prediction's whole text with no style spans on the matched
        // parts.
        row.setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's own thread, so the lookup can be waited for.
                List<AutocompletePrediction> found = new ArrayList<>();
                // A null constraint, as from a cleared field, skips the lookup and publishes an
                // empty list.
                if (constraint != null) {
                    // await blocks this thread for up to 60 seconds; the bounds bias the results
                    // and placeFilter restricts which predictions come back.
                    AutocompletePredictionBuffer buffer = Places.GeoDataApi
                            .getAutocompletePredictions(googleApiClient, constraint.toString(), bounds, placeFilter)
                            .await(60, TimeUnit.SECONDS);
                    // A failed or timed-out status yields no suggestions, but the buffer is still
                    // released below.
                    if (buffer.getStatus().isSuccess()) {
                        for (AutocompletePrediction prediction : buffer) {
                            // freeze() copies each prediction so it stays usable after the buffer
                            // is released.
                            found.add(prediction.freeze());
                        }
                    }
                    buffer.release();
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; the list built in performFiltering replaces the old one
                // before the rows are redrawn.
                suggestions = (List<AutocompletePrediction>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This is the text written into the field when a suggestion is picked.
                return ((AutocompletePrediction) resultValue).getFullText(null);
            }
        };
    }
}
