/*
 * Registers a Plugin subclass under the single method name "vini". Its option reading and
 * execution do nothing, and checkOptions always returns false, so apart from naming itself its
 * only runtime effect is in setActivity.
 */
package com.cysavia.nativeextension.plugins.vini;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import es.obvatro.mpa.gcm.Foreground;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import java.util.ArrayList;
import java.util.Map;

public class ViniPlugin extends Plugin
{

  public static final String METHOD_NAME = "vini";

  public ViniPlugin()
  {
    methodNames = new ArrayList<String>();
    methodNames.add(METHOD_NAME);
  }

  public ViniPlugin(
    AppCompatActivity a,
    PluginListener e,
    CysaviaWebView w,
    String m
    )
  {
    super(a, e, w, m);

    methodNames = new ArrayList<String>();
    methodNames.add(METHOD_NAME);
  }

  @Override
  public void setActivity(AppCompatActivity a) throws Exception
  {
    // super.setActivity runs first, and then this.activity's application is passed to
    // Foreground.get, but only on API 14 and above.
    super.setActivity(a);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      Foreground.get(this.activity.getApplication());
    }
  }

  @Override
  public void readOptions(Map<String, Object> o)
  {
  }

  @Override
  public boolean checkOptions()
  {
    return false;
  }

  @Override
  public void executePlugin()
  {
  }
}
