/* Stand-in for the icepick library (not served): saves and restores the fields that the generated X$$Icepick classes name. */
package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one generated injector per class; a class without one gets a do-nothing injector here,
 * whereas Icepick falls back to its superclass's injector.
 */
public final class Icepick {
    private static final Map<Class<?>, Injector.Object<Object>> INJECTORS = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Injector.Object<Object> injector(Class<?> cls) {
        return INJECTORS.computeIfAbsent(cls, c -> {
            try {
                return (Injector.Object<Object>) Class.forName(c.getName() + "$$Icepick").getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return new Injector.Object<>();
            }
        });
    }

    public static void saveInstanceState(Object target, Bundle state) {
        injector(target.getClass()).save(target, state);
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        injector(target.getClass()).restore(target, state);
    }
}
