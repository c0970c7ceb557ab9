/* Stand-in for the Realm library (io.realm): its native core cannot load on the JVM. An in-memory store with only what the project calls. */
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final List<RealmModel> table;

    RealmQuery(List<RealmModel> table) {
        this.table = table;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        return table.isEmpty() ? null : (E) table.get(0);
    }
}
