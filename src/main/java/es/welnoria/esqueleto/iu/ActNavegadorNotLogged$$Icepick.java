/*
 * Saves and restores the mOverrideJSHeaderBarInterface flag of ActNavegadorNotLogged through a
 * Bundle, using keys that the helper namespaces with this class-specific prefix.
 */
package es.welnoria.esqueleto.iu;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class ActNavegadorNotLogged$$Icepick<T extends ActNavegadorNotLogged> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H =
      new Injector.Helper("es.welnoria.esqueleto.iu.ActNavegadorNotLogged$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle, as on first creation, leaves both this field and the parent's restored state
    // untouched.
    if (state == null) {
      return;
    }
    target.mOverrideJSHeaderBarInterface = H.getBoolean(state, "mOverrideJSHeaderBarInterface");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "mOverrideJSHeaderBarInterface", target.mOverrideJSHeaderBarInterface);
  }
}
