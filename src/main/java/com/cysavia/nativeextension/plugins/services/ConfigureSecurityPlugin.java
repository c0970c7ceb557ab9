/*
 * Stores or clears the user, agent-session and language values that a web page sends through the
 * configureSecurity call. readOptions fills three fields, and checkOptions accepts the request
 * only when all three are missing or all three are non-empty. executePlugin treats the all-missing
 * case as logout and every other case as login. Both logout and login write to the web view's
 * property map and to the private "CysaviaAPI" shared preferences, so the two stores hold the same
 * values.
 */
package com.cysavia.nativeextension.plugins.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.MapUtility;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import java.util.ArrayList;
import java.util.Map;

public class ConfigureSecurityPlugin extends Plugin {

  public static final String METHOD_NAME = "configureSecurity";

  /**
   * Each of these three fields is set only by readOptions and is null when the options carried no
   * value for its key.
   */
  private String userId;
  private String agentSessionId;
  private String language;
  private Activity fallbackActivity;

  /**
   * Stores only the web view and fallbackActivity. The preference methods fall back to
   * fallbackActivity whenever the inherited activity is null.
   */
  public ConfigureSecurityPlugin(Activity fallbackActivity, CysaviaWebView cysaviaWebView) {
    this.cysaviaWebView = cysaviaWebView;
    this.fallbackActivity = fallbackActivity;
  }

  public ConfigureSecurityPlugin(AppCompatActivity activity,
                                 PluginListener listener,
                                 CysaviaWebView cysaviaWebView,
                                 String uuid) {
    super(activity, listener, cysaviaWebView, uuid);

    methodNames = new ArrayList<String>();
    methodNames.add(METHOD_NAME);
  }

  @Override
  public boolean checkOptions() {

    // All three values absent is the logout request, and it is valid on its own.
    if (userId == null && agentSessionId == null && language == null) {
      return true;
    } else {
      // Only the first gap is reported, in the order UsrId, AgtSsnId, Lang. For example, UsrId
      // "u1", AgtSsnId "" and Lang null reports "AgtSsnId". Because the all-null case already
      // returned, a null field here means a partial request.
      String errorParam = null;
      if (userId == null || userId.isEmpty()) {
        errorParam = "UsrId";
      } else if (agentSessionId == null || agentSessionId.isEmpty()) {
        errorParam = "AgtSsnId";
      } else if (language == null || language.isEmpty()) {
        errorParam = "Lang";
      }

      if (errorParam != null) {
        // Error code 2 carries the option key that failed the check.
        com.cysavia.nativeextension.Error error = new com.cysavia.nativeextension.Error(2, errorParam);
        listener.pluginError(error, uuid);
        return false;
      }
    }

    return true;
  }

  @Override
  public void executePlugin() {
    // Uses the same all-null test as checkOptions, so any request that passed the check with
    // values set becomes a login.
    if (userId == null && agentSessionId == null && language == null) {
      // Logout
      logout(true);
    } else {
      // Login
      setSecurityOptions(userId, agentSessionId, language);
    }

    // Success is reported for both logout and login, with the literal two-quote string as the
    // result.
    listener.pluginSuccess("''", uuid);
  }

  /**
   * Clears the same keys in both the web view properties and the "CysaviaAPI" preferences. Pass
   * false to reset state without firing userLoggedOut, as plugin initialisation does.
   */
  public void logout(boolean fireUserLoggedOut) {
    cysaviaWebView.getProperties().put("UsrId", "");
    cysaviaWebView.getProperties().put("AgtSsnId", "");
    cysaviaWebView.getProperties().put("SsnId", "");
    cysaviaWebView.getProperties().put("Lang", "");

    // Prefers the inherited activity and uses fallbackActivity only when activity is null.
    SharedPreferences sharedPreferences = activity != null
            ? activity.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE)
            : fallbackActivity.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("UsrId", "");
    editor.putString("AgtSsnId", "");
    editor.putString("Lang", "");
    editor.putString("SsnId", "");
    // commit writes synchronously, so the cleared values are stored before userLoggedOut fires.
    editor.commit();

    if (fireUserLoggedOut) {
      cysaviaWebView.userLoggedOut();
    }
  }

  @Override
  public void readOptions(Map<String, Object> options) {
    userId = MapUtility.readString(options, "UsrId", null);
    agentSessionId = MapUtility.readString(options, "AgtSsnId", null);
    language = MapUtility.readString(options, "Lang", null);
  }

  /**
   * Unlike logout, leaves SsnId untouched in both stores. The values are written exactly as given,
   * with no emptiness check of its own.
   */
  public void setSecurityOptions(String userId, String agentSessionId, String language) {
    cysaviaWebView.getProperties().put("UsrId", userId);
    cysaviaWebView.getProperties().put("AgtSsnId", agentSessionId);
    cysaviaWebView.getProperties().put("Lang", language);

    SharedPreferences sharedPreferences = activity != null
            ? activity.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE)
            : fallbackActivity.getSharedPreferences("CysaviaAPI", Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("UsrId", userId);
    editor.putString("AgtSsnId", agentSessionId);
    editor.putString("Lang", language);
    editor.commit();
  }

}
