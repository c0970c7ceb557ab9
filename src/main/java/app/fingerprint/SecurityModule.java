package app.fingerprint;

import es.welnoria.security.keyguard.KeySecurity;

/**
 * Fills the security module's objects with their parts.
 */
public interface SecurityModule {
    void configure(AppContext appContext);

    void registerModules(KeySecurity keySecurity);
}
