/*
 * Registers a plugin under the single method name "enVivo". When an activity is attached, it
 * passes that activity's application to Foreground, which the notification handlers also query
 * later. Reading options and executing do nothing, and checkOptions always returns false.
 */
package com.cysavia.nativeextension.plugins.envivo;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import java.util.ArrayList;
import java.util.Map;

public class EnVivoPlugin extends Plugin {

    public final static String METHOD_NAME = "enVivo";

    public EnVivoPlugin() {
        // The no-argument constructor builds the same one-entry method list as the full
        // constructor, so either way the plugin answers to "enVivo".
        methodNames = new ArrayList<>();
        methodNames.add(METHOD_NAME);
    }

    public EnVivoPlugin(AppCompatActivity activity, PluginListener pluginListener, CysaviaWebView webView, String jsonString) {
        super(activity, pluginListener, webView, jsonString);
        methodNames = new ArrayList<>();
        methodNames.add(METHOD_NAME);
    }

    @Override
    public void setActivity(AppCompatActivity activity) throws Exception {
        // The base class sets this.activity first, and the next lines rely on it.
        super.setActivity(activity);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below API 14 (ICE_CREAM_SANDWICH) Foreground is never started from here.
            Foreground.get(this.activity.getApplication());
        }
    }

    @Override
    public void readOptions(Map<String, Object> options) {

    }

    @Override
    public boolean checkOptions() {
        return false;
    }

    @Override
    public void executePlugin() {

    }
}
