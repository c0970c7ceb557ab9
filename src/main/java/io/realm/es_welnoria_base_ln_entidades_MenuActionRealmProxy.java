package io.realm;

import es.welnoria.base.ln.entidades.MenuAction;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MenuAction, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MenuActionRealmProxy extends MenuAction implements RealmObjectProxy {

    static final class MenuActionColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MenuAction");
    }

    public static MenuActionColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MenuActionColumnInfo();
    }

    public static MenuAction copyOrUpdate(Realm realm, MenuActionColumnInfo columnInfo, MenuAction object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
