/*
 * Puts two sub-plugins behind one plugin entry: configureSecurity calls go to a
 * ConfigureSecurityPlugin and callWebService calls go to a CallWebServicePlugin. readOptions,
 * checkOptions and executePlugin choose between them by currentMethodName. Building the
 * sub-plugins also clears stored credentials without a logout event. When the encryption keys need
 * a reset, it creates new keys and publishes the encrypted public key on the web view. The
 * four-argument constructor builds the sub-plugins at once, while the no-argument constructor
 * leaves that to setActivity.
 */
package com.cysavia.nativeextension.plugins.services;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;
import com.cysavia.nativeextension.plugins.services.SignatureSupport.EncryptionException;
import com.cysavia.nativeextension.plugins.services.SignatureSupport.EncryptionUtility;

import java.util.ArrayList;
import java.util.Map;

public class CysaviaServicesPlugin extends Plugin {

  public static final String WEB_SERVICE_PROPERTY_BASE_URL = "baseURL";
  public static final String WEB_SERVICE_PUBLIC_KEY = "publicKey";

  private ConfigureSecurityPlugin securityPlugin;
  private CallWebServicePlugin webServicePlugin;

  /**
   * Creates no sub-plugins, so setActivity must run before any dispatch, or the sub-plugin fields
   * are still null.
   */
  public CysaviaServicesPlugin() {
    methodNames = new ArrayList<String>();
    methodNames.add("cysaviaServices");
    methodNames.add("callWebService");
    methodNames.add(ConfigureSecurityPlugin.METHOD_NAME);
    // Only this constructor adds the storage permission.
    permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
  }

  public CysaviaServicesPlugin(AppCompatActivity activity,
                             PluginListener listener,
                             CysaviaWebView cysaviaWebView,
                             String uuid)
          throws EncryptionException {
    super(activity, listener, cysaviaWebView, uuid);

    methodNames = new ArrayList<String>();
    methodNames.add("cysaviaServices");
    methodNames.add("callWebService");
    methodNames.add(ConfigureSecurityPlugin.METHOD_NAME);

    initPlugins();
  }

  /**
   * Runs on every construction with an activity and on every setActivity, so each run wipes the
   * saved UsrId, AgtSsnId, Lang and SsnId.
   */
  private void initPlugins() throws EncryptionException {
    securityPlugin = new ConfigureSecurityPlugin(activity, listener, cysaviaWebView, uuid);
    securityPlugin.logout(false);

    webServicePlugin = new CallWebServicePlugin(activity, listener, cysaviaWebView, uuid);

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      Foreground.get(activity.getApplication());
    }
    // Keys are regenerated only when needsKeyReset reports it. Otherwise the publicKey property is
    // left as it was.
    if (EncryptionUtility.needsKeyReset(activity)) {
      EncryptionUtility.initKeys(activity);
      cysaviaWebView.getProperties().put(WEB_SERVICE_PUBLIC_KEY, EncryptionUtility.encryptPublicKey(activity));
    }
  }

  @Override
  public boolean checkOptions() {

    // contentEquals compares the text exactly, so method names are case-sensitive.
    if (currentMethodName.contentEquals(ConfigureSecurityPlugin.METHOD_NAME)) {
      return securityPlugin.checkOptions();
    } else if (currentMethodName.contentEquals("callWebService")) {
      return webServicePlugin.checkOptions();
    } else {
      // Any other name, including "cysaviaServices", fails the option check and is never executed.
      return false;
    }
  }

  @Override
  public void executePlugin() {
    // Any other method name does nothing here, since checkOptions already returned false for it.
    if (currentMethodName.contentEquals(ConfigureSecurityPlugin.METHOD_NAME)) {
      securityPlugin.executePlugin();
    } else if (currentMethodName.contentEquals("callWebService")) {
      webServicePlugin.executePlugin();
    }
  }

  @Override
  public void readOptions(Map<String, Object> options) {
    // Options land in the sub-plugin's own fields, so the same instance must serve checkOptions
    // and executePlugin. A setUuid call in between would discard them.
    if (currentMethodName.contentEquals(ConfigureSecurityPlugin.METHOD_NAME)) {
      securityPlugin.readOptions(options);
    } else if (currentMethodName.contentEquals("callWebService")) {
      webServicePlugin.readOptions(options);
    }
  }

  @Override
  public void setActivity(AppCompatActivity activity) throws Exception {
    // Reinitialising here also logs out silently and may reset the keys, as initPlugins does.
    super.setActivity(activity);
    initPlugins();
  }
  @Override
  public void setUuid(String uuid) {
    // The recreated sub-plugins skip the silent logout and the key check that initPlugins
    // performs.
    this.uuid = uuid;

    // These must be recreated when setting uuid so they invoke
    // the listener with the correct uuid
    securityPlugin = new ConfigureSecurityPlugin(activity, listener, cysaviaWebView, uuid);
    webServicePlugin = new CallWebServicePlugin(activity, listener, cysaviaWebView, uuid);
  }
}
