package io.realm;

import es.welnoria.base.ln.entidades.Masters;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for Masters, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MastersRealmProxy extends Masters implements RealmObjectProxy {

    static final class MastersColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("Masters");
    }

    public static MastersColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MastersColumnInfo();
    }

    public static Masters copyOrUpdate(Realm realm, MastersColumnInfo columnInfo, Masters object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
