/*
 * Callback that receives an Activity once its creation is reported.
 */
package es.welnoria.security.provider;

import android.app.Activity;

public interface ActivityCreatedListener {
  public void onActivityCreated(Activity activity);
}
