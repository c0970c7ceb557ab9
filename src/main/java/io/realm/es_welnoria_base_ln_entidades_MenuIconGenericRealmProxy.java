package io.realm;

import es.welnoria.base.ln.entidades.MenuIconGeneric;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MenuIconGeneric, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy extends MenuIconGeneric implements RealmObjectProxy {

    static final class MenuIconGenericColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MenuIconGeneric");
    }

    public static MenuIconGenericColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MenuIconGenericColumnInfo();
    }

    public static MenuIconGeneric copyOrUpdate(Realm realm, MenuIconGenericColumnInfo columnInfo, MenuIconGeneric object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
