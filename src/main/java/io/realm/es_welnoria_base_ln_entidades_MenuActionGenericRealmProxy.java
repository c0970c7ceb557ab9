package io.realm;

import es.welnoria.base.ln.entidades.MenuActionGeneric;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MenuActionGeneric, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy extends MenuActionGeneric implements RealmObjectProxy {

    static final class MenuActionGenericColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MenuActionGeneric");
    }

    public static MenuActionGenericColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MenuActionGenericColumnInfo();
    }

    public static MenuActionGeneric copyOrUpdate(Realm realm, MenuActionGenericColumnInfo columnInfo, MenuActionGeneric object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
