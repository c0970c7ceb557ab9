package io.realm;

import es.welnoria.base.ln.entidades.MenuGeneric;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MenuGeneric, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MenuGenericRealmProxy extends MenuGeneric implements RealmObjectProxy {

    static final class MenuGenericColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MenuGeneric");
    }

    public static MenuGenericColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MenuGenericColumnInfo();
    }

    public static MenuGeneric copyOrUpdate(Realm realm, MenuGenericColumnInfo columnInfo, MenuGeneric object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
