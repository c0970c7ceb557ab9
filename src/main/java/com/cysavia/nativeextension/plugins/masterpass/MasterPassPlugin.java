/*
 * Answers a single plugin call, "masterpass.getMasterPassPayment", with the payment JSON that
 * MasterPassNotificationHandler saved in shared preferences. Reading the value also clears it, so
 * each saved payment is handed to the listener only once. When nothing is saved the listener gets
 * an empty string, tagged with the call's uuid.
 */
package com.cysavia.nativeextension.plugins.masterpass;

import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import java.util.ArrayList;
import java.util.Map;

public class MasterPassPlugin extends Plugin {
    public static final String MASTERPASS_METHOD_NAME_GET_PAYMENT = "masterpass.getMasterPassPayment";

    /**
     * This key is shared with MasterPassNotificationHandler.savePayment, which writes the renamed
     * payment JSON under it in the same private preferences file.
     */
    public static final String PREF_PROPERTY_MASTERPASS_PAYMENT = "PREF_PROPERTY_MASTERPASS_PAYMENT";

    /**
     * Both constructors register the one method name this plugin answers, which executePlugin then
     * matches against currentMethodName.
     */
    public MasterPassPlugin() {
        methodNames = new ArrayList<String>();
        methodNames.add(MASTERPASS_METHOD_NAME_GET_PAYMENT);
    }

    public MasterPassPlugin(AppCompatActivity activity, PluginListener listener, CysaviaWebView webView, String uuid) {
        super(activity, listener, webView, uuid);

        methodNames = new ArrayList<String>();
        methodNames.add(MASTERPASS_METHOD_NAME_GET_PAYMENT);
    }


    @Override
    public boolean checkOptions() {
        return true;
    }

    @Override
    public void readOptions(final Map<String, Object> values) {

    }

    @Override
    public void setActivity(final AppCompatActivity activity) throws Exception {
        super.setActivity(activity);
        // Initialises the Foreground helper with the application on API 14 and above; the
        // notification handlers also call Foreground.get(getApplication()) themselves before
        // reading its state.
        if (Build.VERSION.SDK_INT >= 14) {
            Foreground.get(this.activity.getApplication());
        }
    }

    @Override
    public void executePlugin() {
        if(currentMethodName.contentEquals(MasterPassPlugin.MASTERPASS_METHOD_NAME_GET_PAYMENT))
            listener.pluginSuccess(consumePaymentResult(), uuid);
    }

    /**
     * The value is read and then nulled in a single commit. A second call before another
     * notification is saved therefore returns an empty string.
     */
    private String consumePaymentResult() {
        String payment = null;
        SharedPreferences sp = activity.getSharedPreferences("CysaviaAPI", activity.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        payment=sp.getString(PREF_PROPERTY_MASTERPASS_PAYMENT, null);
        spe.putString(PREF_PROPERTY_MASTERPASS_PAYMENT, null);
        spe.commit();
        if(payment!=null)
            return payment;
        else
            return "";
    }
}
