/*
 * Saves ActLogin's session id and its isCysaviaAlreadyLoaded flag into a Bundle and reads them
 * back, through the helper built below, so both survive when the activity is recreated.
 */
package es.welnoria.esqueleto.iu;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ActLogin$$Icepick<T extends ActLogin> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("es.welnoria.esqueleto.iu.ActLogin$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null state means nothing was saved, so the fields keep their current values and the
    // superclass restore is skipped as well.
    if (state == null) {
      return;
    }
    target.mJsessionId = H.getString(state, "mJsessionId");
    target.isCysaviaAlreadyLoaded = H.getBoolean(state, "isCysaviaAlreadyLoaded");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mJsessionId", target.mJsessionId);
    H.putBoolean(state, "isCysaviaAlreadyLoaded", target.isCysaviaAlreadyLoaded);
  }
}
