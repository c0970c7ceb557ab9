/*
 * Plugin answering the single method euro6000.show by calling euro6000Show on the host activity
 * when that activity implements Euro6000PluginListener.
 */
package com.cysavia.nativeextension.plugins.euro6000;

import com.cysavia.nativeextension.Plugin;

import java.util.ArrayList;
import java.util.Map;

public class Euro6000Plugin extends Plugin{
    private static final String EURO6000_METHOD_NAME_SHOW = "euro6000.show";

    public Euro6000Plugin() {
        methodNames = new ArrayList<>();
        methodNames.add(EURO6000_METHOD_NAME_SHOW);
    }

    @Override
    public boolean checkOptions() {
        return true;
    }

    @Override
    public void executePlugin() {
        // Success with an empty result is reported even when the activity lacks the listener, and
        // the method reads no options.
        if (currentMethodName.contentEquals(EURO6000_METHOD_NAME_SHOW)) {
            if (activity instanceof Euro6000PluginListener) {
                Euro6000PluginListener euro6000PluginListener = (Euro6000PluginListener) activity;
                euro6000PluginListener.euro6000Show();
            }
            listener.pluginSuccess("", uuid);
        }

    }

    @Override
    public void readOptions(Map<String, Object> map) {

    }

}
