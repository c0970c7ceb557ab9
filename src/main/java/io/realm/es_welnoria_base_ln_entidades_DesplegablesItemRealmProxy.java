package io.realm;

import es.welnoria.base.ln.entidades.DesplegablesItem;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for DesplegablesItem, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy extends DesplegablesItem implements RealmObjectProxy {

    static final class DesplegablesItemColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("DesplegablesItem");
    }

    public static DesplegablesItemColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DesplegablesItemColumnInfo();
    }

    public static DesplegablesItem copyOrUpdate(Realm realm, DesplegablesItemColumnInfo columnInfo, DesplegablesItem object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
