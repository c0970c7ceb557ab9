package app.fingerprint;

/**
 * The process's registrar, built once by SecurityManagerImpl.initialize.
 */
public final class SecurityComponent {
    public static SecurityModuleRegistrar registrar;
}
