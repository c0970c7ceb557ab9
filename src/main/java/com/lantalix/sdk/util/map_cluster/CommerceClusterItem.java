/*
 * Wraps a commerce's id, name and map position as a cluster item, so the maps clustering library
 * can group nearby commerces.
 */
package com.lantalix.sdk.util.map_cluster;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class CommerceClusterItem implements ClusterItem {

    private final LatLng position;

    public final String commerceId;
    public final String commerceName;

    public CommerceClusterItem(String commerceId, String commerceName, LatLng latLng){
        this.commerceId = commerceId;
        this.commerceName = commerceName;
        this.position = latLng;
    }

    @Override
    public LatLng getPosition() {
        return this.position;
    }

    /**
     * Title and snippet are null, so markers get no text from the item; callers read commerceName
     * directly.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
