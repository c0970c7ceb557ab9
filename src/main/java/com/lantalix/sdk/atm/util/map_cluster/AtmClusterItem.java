package com.lantalix.sdk.atm.util.map_cluster;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class AtmClusterItem implements ClusterItem {

    /**
     * Package-private so that AtmIconRendered can read it directly as the marker image.
     */
    Bitmap icon;
    private LatLng position;

    public int index;

    /** The office at index of the answer's offices, at its position, drawn with the icon. */
    public AtmClusterItem(int index, LatLng position, Bitmap icon) {
        this.index = index;
        this.position = position;
        this.icon = icon;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        // A null title means the marker carries no info-window text.
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
