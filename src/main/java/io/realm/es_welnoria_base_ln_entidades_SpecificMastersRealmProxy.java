package io.realm;

import es.welnoria.base.ln.entidades.SpecificMasters;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for SpecificMasters, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_SpecificMastersRealmProxy extends SpecificMasters implements RealmObjectProxy {

    static final class SpecificMastersColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("SpecificMasters");
    }

    public static SpecificMastersColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SpecificMastersColumnInfo();
    }

    public static SpecificMasters copyOrUpdate(Realm realm, SpecificMastersColumnInfo columnInfo, SpecificMasters object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
