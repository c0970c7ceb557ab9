package io.realm;

import es.welnoria.base.ln.entidades.mapas.XmlTagCajeros;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for XmlTagCajeros, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy extends XmlTagCajeros implements RealmObjectProxy {

    static final class XmlTagCajerosColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("XmlTagCajeros");
    }

    public static XmlTagCajerosColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new XmlTagCajerosColumnInfo();
    }

    public static XmlTagCajeros copyOrUpdate(Realm realm, XmlTagCajerosColumnInfo columnInfo, XmlTagCajeros object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
