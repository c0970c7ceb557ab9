package io.realm;

import es.welnoria.base.ln.entidades.mapas.XmlTagPOI;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/**
 * The proxy that Realm's annotation processor generates for XmlTagPOI, written plainly for the in-memory
 * Realm of stubs/: the store keeps the object itself.
 */
public class es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy extends XmlTagPOI implements RealmObjectProxy {

    static final class XmlTagPOIColumnInfo extends ColumnInfo {
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("XmlTagPOI");
    }

    public static XmlTagPOIColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new XmlTagPOIColumnInfo();
    }

    public static XmlTagPOI copyOrUpdate(Realm realm, XmlTagPOIColumnInfo columnInfo, XmlTagPOI object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.store(object);
    }
}
