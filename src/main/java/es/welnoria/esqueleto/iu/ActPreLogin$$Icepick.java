/*
 * Copies ActPreLogin's two boolean flags, isCysaviaAlreadyLoaded and demoButtonClicked, into and
 * out of an instance-state Bundle through Icepick's helper, which is built with the H prefix and
 * an empty bundler map. save writes the parent injector's state first and then both flags; restore
 * returns at once on a null bundle and otherwise reads both flags before the parent's state.
 */
package es.welnoria.esqueleto.iu;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ActPreLogin$$Icepick<T extends ActPreLogin> extends Injector.Object<T> {
    private static final java.lang.String H = "es.welnoria.esqueleto.iu.ActPreLogin$$Icepick.";

    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper H1 = new Injector.Helper(H, BUNDLERS);
    @SuppressWarnings("unchecked") @Override public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        // The fields are assigned directly, so they must stay accessible from this package under
        // these exact names.
        target.isCysaviaAlreadyLoaded = H1.getBoolean(state, "isCysaviaAlreadyLoaded");
        target.demoButtonClicked = H1.getBoolean(state, "demoButtonClicked");
        super.restore(target, state);
    }

    @SuppressWarnings("unchecked") @Override public void save(T target, Bundle state) {
        super.save(target, state);
        H1.putBoolean(state, "isCysaviaAlreadyLoaded", target.isCysaviaAlreadyLoaded);
        H1.putBoolean(state, "demoButtonClicked", target.demoButtonClicked);
    }
}
