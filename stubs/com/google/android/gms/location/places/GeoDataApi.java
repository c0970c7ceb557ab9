/* Part of the Places API stand-in (see Places): the place lookups, answered from places.json. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GeoDataApi {
    private List<Place> places;

    GeoDataApi() {
    }

    /** The places with these ids, in the order asked. */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            for (Place place : places()) {
                if (place.getId().equals(id)) {
                    found.add(place);
                }
            }
        }
        return new LocalResult<>(new PlaceBuffer(found));
    }

    /** The places whose name contains the query, ignoring case; those inside the bounds first. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        List<Place> inside = new ArrayList<>();
        List<Place> outside = new ArrayList<>();
        String wanted = query.toLowerCase(Locale.ROOT);
        for (Place place : places()) {
            if (place.getName().toLowerCase(Locale.ROOT).contains(wanted)) {
                (bounds == null || bounds.contains(place.getLatLng()) ? inside : outside).add(place);
            }
        }
        inside.addAll(outside);
        return new LocalResult<>(new AutocompletePredictionBuffer(inside));
    }

    private synchronized List<Place> places() {
        if (places == null) {
            places = new ArrayList<>();
            JsonElement json = JsonParser.parseReader(new InputStreamReader(GeoDataApi.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8));
            for (JsonElement element : json.getAsJsonArray()) {
                JsonObject place = element.getAsJsonObject();
                places.add(new Place(place.get("id").getAsString(), place.get("name").getAsString(),
                        new LatLng(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble())));
            }
        }
        return places;
    }
}
