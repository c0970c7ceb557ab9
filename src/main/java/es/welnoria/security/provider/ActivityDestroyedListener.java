/*
 * Callback that receives an Activity once its destruction is reported.
 */
package es.welnoria.security.provider;

import android.app.Activity;

public interface ActivityDestroyedListener {
  public void onActivityDestroyed(Activity activity);
}
