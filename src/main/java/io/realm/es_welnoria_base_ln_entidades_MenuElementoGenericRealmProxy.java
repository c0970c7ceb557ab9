package io.realm;

import es.welnoria.base.ln.entidades.MenuElementoGeneric;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MenuElementoGeneric, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy extends MenuElementoGeneric implements RealmObjectProxy {

    static final class MenuElementoGenericColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MenuElementoGeneric");
    }

    public static MenuElementoGenericColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MenuElementoGenericColumnInfo();
    }

    public static MenuElementoGeneric copyOrUpdate(Realm realm, MenuElementoGenericColumnInfo columnInfo, MenuElementoGeneric object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
