/*
 * Returns a named property of the web view to the page as JSON. readOptions takes the property
 * name, and checkOptions accepts anything, including a missing name. executePlugin looks the name
 * up with getProperty and reports error code 3 when nothing is found. Otherwise it logs the map
 * and sends it serialized as a JSON object.
 */
package com.cysavia.nativeextension.plugins;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Error;
import com.cysavia.nativeextension.MapUtility;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;
import com.cysavia.nativeextension.logger.Logger;
import com.cysavia.nativeextension.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PropertyPlugin extends Plugin {
    private String property;
    /**
     * Static and reassigned from LoggerFactory on every successful execute, so all instances share
     * whichever logger was fetched last.
     */
    private static Logger logger;

    public PropertyPlugin(AppCompatActivity activity, PluginListener listener, CysaviaWebView view, String uuid) {
        super(activity, listener, view, uuid);
        methodNames = new ArrayList<>();
        methodNames.add("getProperty");
    }

    @Override
    public boolean checkOptions() {
        return true;
    }

    @Override
    public void executePlugin() {
        Map<String, Object> propertyValue = cysaviaWebView.getProperty(property);
        if (propertyValue == null) {
            Error error = new Error(3, "property");
            listener.pluginError(error, uuid);
            return;
        }
        JSONObject json = new JSONObject(propertyValue);
        logger = LoggerFactory.getInstance().getLogger("getProperty", activity);
        logger.d("getProperty " + json.toString() + " uuid" + uuid);
        listener.pluginSuccess(json.toString(), uuid);
    }

    @Override
    public void readOptions(Map<String, Object> options) {
        property = MapUtility.readString(options, "property", null);
    }

}
