package io.realm;

import es.welnoria.base.ln.entidades.MenuSubMenu;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MenuSubMenu, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy extends MenuSubMenu implements RealmObjectProxy {

    static final class MenuSubMenuColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MenuSubMenu");
    }

    public static MenuSubMenuColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MenuSubMenuColumnInfo();
    }

    public static MenuSubMenu copyOrUpdate(Realm realm, MenuSubMenuColumnInfo columnInfo, MenuSubMenu object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
