package io.realm;

import es.welnoria.base.ln.entidades.Desplegables;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for Desplegables, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_DesplegablesRealmProxy extends Desplegables implements RealmObjectProxy {

    static final class DesplegablesColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("Desplegables");
    }

    public static DesplegablesColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DesplegablesColumnInfo();
    }

    public static Desplegables copyOrUpdate(Realm realm, DesplegablesColumnInfo columnInfo, Desplegables object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
