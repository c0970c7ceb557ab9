package io.realm;

import es.welnoria.base.ln.entidades.MenuIcon;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MenuIcon, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MenuIconRealmProxy extends MenuIcon implements RealmObjectProxy {

    static final class MenuIconColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MenuIcon");
    }

    public static MenuIconColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MenuIconColumnInfo();
    }

    public static MenuIcon copyOrUpdate(Realm realm, MenuIconColumnInfo columnInfo, MenuIcon object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
