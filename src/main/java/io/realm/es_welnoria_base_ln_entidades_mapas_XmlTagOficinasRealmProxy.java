package io.realm;

import es.welnoria.base.ln.entidades.mapas.XmlTagOficinas;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for XmlTagOficinas, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy extends XmlTagOficinas implements RealmObjectProxy {

    static final class XmlTagOficinasColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("XmlTagOficinas");
    }

    public static XmlTagOficinasColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new XmlTagOficinasColumnInfo();
    }

    public static XmlTagOficinas copyOrUpdate(Realm realm, XmlTagOficinasColumnInfo columnInfo, XmlTagOficinas object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
