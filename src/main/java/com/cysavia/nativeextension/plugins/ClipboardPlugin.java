/*
 * Copies a string supplied by the web page into the system clipboard. readOptions pulls the text
 * value from the options map, checkOptions rejects the call when it is absent, and executePlugin
 * writes it. The check only means something once readOptions has run, since text starts as null.
 * The listener is called here only for the missing-text case, not on success.
 */
package com.cysavia.nativeextension.plugins;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Error;
import com.cysavia.nativeextension.MapUtility;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import java.util.ArrayList;
import java.util.Map;

public class ClipboardPlugin extends Plugin {
    /**
     * Left null when the options map has no text entry, which checkOptions reports as Error code 2
     * naming that key.
     */
    private String text;
    private final String textKey = "text";

    public ClipboardPlugin(AppCompatActivity activity, PluginListener listener, CysaviaWebView view, String uuid) {
        super(activity, listener, view, uuid);
        methodNames = new ArrayList<>();
        methodNames.add("copyToClipboard");
    }

    @Override
    public boolean checkOptions() {
        if (text == null) {
            Error error = new Error(2, textKey);
            listener.pluginError(error, uuid);
            return false;
        }
        return true;
    }

    @Override
    public void executePlugin() {
        // Devices older than Honeycomb only have the legacy text clipboard, which takes a plain
        // string; newer ones take a ClipData carrying a label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("cysavia clipboard", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    @Override
    public void readOptions(Map<String, Object> options) {
        text = MapUtility.readString(options, textKey, null);
    }

}
