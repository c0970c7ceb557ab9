package app.fingerprint;

import es.welnoria.security.keyguard.KeySecurity;

/**
 * Fills KeySecurity's injected fields through the registrar.
 */
public final class Injector {
    public static final Injector instance = new Injector();

    public void inject(KeySecurity keySecurity) {
        SecurityComponent.registrar.registerModules(keySecurity);
    }
}
