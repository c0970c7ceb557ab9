/*
 * Reports the device's network state to the web page as a JSON string with type, an optional
 * subType and pingStatus. executePlugin calls getConnectionType, which also probes reachability of
 * the web view's indexURL origin and stores the result in internetAvailable. That flag must
 * therefore be read only after the type is computed. getConnectionSubtype is consulted only for
 * WAN connections, and no options are read or checked.
 */
package com.cysavia.nativeextension.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.NetworkUtils;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnectionPlugin extends Plugin {
    /**
     * Set only when a connection is available; otherwise it keeps its previous value, false on a
     * fresh instance, and that value is what pingStatus reports.
     */
    private boolean internetAvailable = false;

    public ConnectionPlugin(AppCompatActivity activity, PluginListener listener, CysaviaWebView view, String uuid) {
        super(activity, listener, view, uuid);
        methodNames = new ArrayList<>();
        methodNames.add("connectionType");
    }

    @Override
    public boolean checkOptions() {
        return true;
    }

    @Override
    public void executePlugin() {
        Map<String, Object> properties = new HashMap<>();
        String type = this.getConnectionType();
        properties.put("type", type);
        // Only WAN results carry a subType key; WIFI, NO_CONNECTION and UNKNOWN results omit it.
        if (type.equals("WAN")) {
            String subType = this.getConnectionSubtype();
            properties.put("subType", subType);
        }
        properties.put("pingStatus", internetAvailable);
        JSONObject json = new JSONObject(properties);
        listener.pluginSuccess(json.toString(), uuid);
    }

    @Override
    public void readOptions(Map<String, Object> options) {
    }

    private String getConnectionType() {
        String type;
        if (activity != null) {
            if (!NetworkUtils.isConnectionAvailable(activity)) {
                type = "NO_CONNECTION";
            } else {
                String indexUrl = (String) cysaviaWebView.getProperties().get("indexURL");
                URL url = null;
                try {
                    url = new URL(indexUrl);
                    indexUrl = url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                internetAvailable = NetworkUtils.isInternetAvailable(activity, indexUrl);
                // A result of 1 from NetworkUtils.getConnectionType is labelled WIFI; every other
                // value is treated as WAN.
                if (NetworkUtils.getConnectionType(activity) == 1) {
                    type = "WIFI";
                } else {
                    type = "WAN";
                }
            }
        } else {
            // Without an activity no probe runs, so internetAvailable is not updated.
            type = "UNKNOWN";
        }
        return type;
    }

    private String getConnectionSubtype() {
        String subType = "UNKNOWN";
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only an active, connected mobile network gets a generation label; anything else,
        // including no active network, stays UNKNOWN.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The raw subtype integer maps to a generation string; values not listed, such as 11
            // or anything above 15, fall to the default UNKNOWN.
            switch (info.getSubtype()) {
                case 1:
                    subType = "2G";
                    break;
                case 2:
                    subType = "2.5G";
                    break;
                case 3:
                    subType = "3G";
                    break;
                case 4:
                    subType = "2G";
                    break;
                case 5:
                    subType = "3G";
                    break;
                case 6:
                    subType = "3G";
                    break;
                case 7:
                    subType = "2G";
                    break;
                case 8:
                    subType = "3.5G";
                    break;
                case 9:
                    subType = "3.5G";
                    break;
                case 10:
                    subType = "3G";
                    break;
                case 12:
                    subType = "3.5G";
                    break;
                case 13:
                    subType = "4G";
                    break;
                case 14:
                    subType = "3.5G";
                    break;
                case 15:
                    subType = "4G";
                    break;
                default:
                    subType = "UNKNOWN";
                    break;
            }
        }
        return subType;
    }

}
