/* Part of the Places API stand-in (see Places): the places a lookup found; its status fails when none was. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class PlaceBuffer implements Result {
    private final List<Place> places;

    PlaceBuffer(List<Place> places) {
        this.places = places;
    }

    @Override
    public Status getStatus() {
        return new Status(places.isEmpty() ? CommonStatusCodes.ERROR : CommonStatusCodes.SUCCESS);
    }

    public Place get(int index) {
        return places.get(index);
    }

    public int getCount() {
        return places.size();
    }

    public void release() {
    }
}
