/*
 * Copies ActSplash's three public boolean flags into a saved-state Bundle and back, using
 * Icepick's Helper. Each key is prefixed with this class's qualified name plus a dot, so the keys
 * cannot clash with other entries in the same Bundle. ActSplash calls save from
 * onSaveInstanceState and restore from onCreate.
 */
package es.welnoria.esqueleto.iu;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ActSplash$$Icepick<T extends ActSplash> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("es.welnoria.esqueleto.iu.ActSplash$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle on a fresh launch leaves every flag at its declared default.
    if (state == null) {
      return;
    }
    target.mIsSync = H.getBoolean(state, "mIsSync");
    target.mAccederANotificacionesSinLogin = H.getBoolean(state, "mAccederANotificacionesSinLogin");
    target.mPermissionAlreadyRequested = H.getBoolean(state, "mPermissionAlreadyRequested");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // Saving runs the parent injector first, while restore runs it last, after this class's own
    // fields.
    super.save(target, state);
    H.putBoolean(state, "mIsSync", target.mIsSync);
    H.putBoolean(state, "mAccederANotificacionesSinLogin", target.mAccederANotificacionesSinLogin);
    H.putBoolean(state, "mPermissionAlreadyRequested", target.mPermissionAlreadyRequested);
  }
}
