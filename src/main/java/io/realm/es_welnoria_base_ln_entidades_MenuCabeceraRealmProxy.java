package io.realm;

import es.welnoria.base.ln.entidades.MenuCabecera;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for MenuCabecera, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy extends MenuCabecera implements RealmObjectProxy {

    static final class MenuCabeceraColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("MenuCabecera");
    }

    public static MenuCabeceraColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MenuCabeceraColumnInfo();
    }

    public static MenuCabecera copyOrUpdate(Realm realm, MenuCabeceraColumnInfo columnInfo, MenuCabecera object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
