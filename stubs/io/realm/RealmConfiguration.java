/* Stand-in for the Realm library (io.realm): its native core cannot load on the JVM. An in-memory store with only what the project calls. */
package io.realm;

import io.realm.internal.RealmProxyMediator;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmProxyMediator mediator;

    private RealmConfiguration(String name, long schemaVersion, RealmProxyMediator mediator) {
        this.name = name;
        this.schemaVersion = schemaVersion;
        this.mediator = mediator;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private Object module;

        public Builder encryptionKey(byte[] key) {
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            module = baseModule;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /** The module's mediator is the class the annotation processor names after it: io.realm.<Module>Mediator. */
        public RealmConfiguration build() {
            try {
                Class<?> mediator = Class.forName("io.realm." + module.getClass().getSimpleName() + "Mediator");
                return new RealmConfiguration(name, schemaVersion,
                        (RealmProxyMediator) mediator.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No mediator for " + module.getClass(), e);
            }
        }
    }
}
