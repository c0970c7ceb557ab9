package io.realm;

import es.welnoria.base.ln.entidades.MenuElemento;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MenuElemento, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MenuElementoRealmProxy extends MenuElemento implements RealmObjectProxy {

    static final class MenuElementoColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MenuElemento");
    }

    public static MenuElementoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MenuElementoColumnInfo();
    }

    public static MenuElemento copyOrUpdate(Realm realm, MenuElementoColumnInfo columnInfo, MenuElemento object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
