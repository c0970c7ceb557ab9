/*
 * Renders ATM cluster items on a Google Map through the maps-utils clustering renderer. Every
 * cluster bubble gets the same blue, and each single item is drawn with the bitmap it carries
 * instead of the default pin.
 */
package com.lantalix.sdk.atm.util.map_cluster;

import android.content.Context;

import com.lantalix.sdk.util.DeprecatedUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class AtmIconRendered extends DefaultClusterRenderer<AtmClusterItem> {

    /**
     * Kept so getColor can resolve the color resource.
     */
    private Context context;

    public AtmIconRendered(Context context, GoogleMap map, ClusterManager<AtmClusterItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
    }

    @Override
    public int getColor(int clusterSize) {
        // clusterSize is ignored, so a bubble of 2 items and one of 500 share this color.
        return DeprecatedUtils.getColor(com.lantalix.sdk.R.color.blue, context);
    }

    @Override
    public void onBeforeClusterItemRendered(AtmClusterItem atmClusterItem, MarkerOptions markerOptions) {
        // The default options are filled in first, then the item's bitmap replaces the default
        // marker icon.
        super.onBeforeClusterItemRendered(atmClusterItem, markerOptions);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(atmClusterItem.icon));

    }
}
