/*
 * Callback that receives an Activity once its resume is reported.
 */
package es.welnoria.security.provider;

import android.app.Activity;

public interface ActivityResumedListener {
  public void onActivityResumed(Activity activity);
}
