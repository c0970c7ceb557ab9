/*
 * Callback that receives an Activity once its pause is reported.
 */
package es.welnoria.security.provider;

import android.app.Activity;

public interface ActivityPausedListener {
  public void onActivityPaused(Activity activity);
}
