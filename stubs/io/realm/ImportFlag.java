/* Stand-in for the Realm library (io.realm): its native core cannot load on the JVM. An in-memory store with only what the project calls. */
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
