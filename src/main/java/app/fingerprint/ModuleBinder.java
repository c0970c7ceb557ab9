package app.fingerprint;

/**
 * The key store: the preferences, where the generators that work on every device keep the pair.
 */
final class ModuleBinder {
    static KeyRepository bind(SecurityProvider provider) {
        return new PreferenceKeyStore();
    }
}
