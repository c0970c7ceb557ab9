/*
 * Renders commerce clusters on a map: each single-item marker gets one fixed POI icon, and every
 * cluster bubble gets one fixed blue, whatever its size. The context passed in is kept for the
 * color lookup.
 */
package com.lantalix.sdk.util.map_cluster;

import android.content.Context;

import com.lantalix.sdk.R;
import com.lantalix.sdk.util.DeprecatedUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class OwnIconRendered extends DefaultClusterRenderer {

    private Context context;

    public OwnIconRendered(Context context, GoogleMap map, ClusterManager clusterManager) {
        super(context, map, clusterManager);

        this.context = context;
    }

    @Override
    public void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
        // Throws ClassCastException if the cluster manager holds any item that is not a
        // CommerceClusterItem.
        CommerceClusterItem commerceItem = (CommerceClusterItem) item;
        // Every single commerce marker uses the same POI icon
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_off));
        super.onBeforeClusterItemRendered(commerceItem, markerOptions);
    }

    @Override
    public int getColor(int clusterSize){
        // clusterSize is ignored, so clusters of 2 or 200 get the same blue.
        return DeprecatedUtils.getColor(R.color.blue, context);
    }
}
