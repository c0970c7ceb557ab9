/*
 * Holds one SecurityProvider and hands it to static helper classes. configure loads a module built
 * from the provider into an AppContext. registerModules adds six results to a KeySecurity in the
 * order written.
 */
package app.fingerprint;

import es.welnoria.security.keyguard.KeySecurity;

/**
 * Passes values built from a {@link SecurityProvider} to an {@link AppContext} and a {@link KeySecurity}.
 *
 * @see SecurityModule
 */
public final class SecurityModuleRegistrar implements SecurityModule {

    private final SecurityProvider provider;

    public SecurityModuleRegistrar(SecurityProvider type) {
        this.provider = type;
    }

    /**
     * The byte argument is ignored, so this behaves like the one-argument constructor.
     */
    public SecurityModuleRegistrar(SecurityProvider type, byte unused) {
        this(type);
    }

    /**
     * Holds only a public provider field, which both constructors leave null.
     */
    public static final class Builder {

        public SecurityProvider provider;

        public Builder() {
        }

        public Builder(byte unused) {
            this();
        }
    }

    @Override
    public final void configure(AppContext appContext) {
        ModuleLoader.load(appContext, ModuleFactory.create(provider));
    }


    @Override
    public final void registerModules(KeySecurity keySecurity) {
        // Calls alternate among register, attach and install, and each passes the same provider to
        // a different helper.
        KeySecurityRegistry.register(keySecurity, ModuleResolver.resolve(provider, ModuleFactory.create(provider)));

        KeySecurityRegistry.attach(keySecurity, ModuleBinder.bind(provider));

        KeySecurityRegistry.register(keySecurity, ConfigReader.read(provider));

        KeySecurityRegistry.attach(keySecurity, ConfigWriter.write(provider));

        KeySecurityRegistry.install(keySecurity, ModuleInitializer.initialize(provider));

        KeySecurityRegistry.install(keySecurity, ModuleFactory.create(provider));
    }


}
