package io.realm;

import es.welnoria.base.ln.entidades.MastersMenu;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MastersMenu, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MastersMenuRealmProxy extends MastersMenu implements RealmObjectProxy {

    static final class MastersMenuColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MastersMenu");
    }

    public static MastersMenuColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MastersMenuColumnInfo();
    }

    public static MastersMenu copyOrUpdate(Realm realm, MastersMenuColumnInfo columnInfo, MastersMenu object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
