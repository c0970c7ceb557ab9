/*
 * Closes the app on request from the web page. A registered exit listener on the web view takes
 * precedence and handles the exit itself; only when none is set is the hosting activity finished
 * directly. No options are read and no success result is sent.
 */
package com.cysavia.nativeextension.plugins;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import java.util.ArrayList;
import java.util.Map;

public class ExitPlugin extends Plugin {

    public ExitPlugin(AppCompatActivity activity, PluginListener listener, CysaviaWebView view, String uuid) {
        super(activity, listener, view, uuid);
        methodNames = new ArrayList<>();
        methodNames.add("exitApp");
    }

    @Override
    public boolean checkOptions() {
        return true;
    }

    @Override
    public void executePlugin() {
        if (this.cysaviaWebView.getExitListener() != null) this.cysaviaWebView.getExitListener().onExit();
        else this.activity.finish();
    }

    @Override
    public void readOptions(Map<String, Object> options) {
    }

}
