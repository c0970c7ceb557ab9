package io.realm;

import es.welnoria.base.ln.entidades.Desplegables;
import es.welnoria.base.ln.entidades.DesplegablesItem;
import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.base.ln.entidades.MastersMenu;
import es.welnoria.base.ln.entidades.Menu;
import es.welnoria.base.ln.entidades.MenuAction;
import es.welnoria.base.ln.entidades.MenuActionGeneric;
import es.welnoria.base.ln.entidades.MenuCabecera;
import es.welnoria.base.ln.entidades.MenuElemento;
import es.welnoria.base.ln.entidades.MenuElementoGeneric;
import es.welnoria.base.ln.entidades.MenuGeneric;
import es.welnoria.base.ln.entidades.MenuIcon;
import es.welnoria.base.ln.entidades.MenuIconGeneric;
import es.welnoria.base.ln.entidades.MenuSubMenu;
import es.welnoria.base.ln.entidades.SpecificMasters;
import es.welnoria.base.ln.entidades.mapas.XmlTagCajeros;
import es.welnoria.base.ln.entidades.mapas.XmlTagOficinas;
import es.welnoria.base.ln.entidades.mapas.XmlTagPOI;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mediator for exactly 18 model classes. Every per-class method below repeats the same equals
 * chain, so a new model must be added to the set, the schema map and each chain, or it reaches the
 * final else branch.
 */
@RealmModule
class DBRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the same 18 classes that every dispatch chain tests; b() hands out this one instance.
     */
    private static final Set<Class<? extends RealmModel>> a;
    static {
        // Capacity 18 rounds up to 32 buckets with a resize threshold of 24, so all 18 entries fit
        // without rehashing.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(18);
        modelClasses.add(Desplegables.class);
        modelClasses.add(DesplegablesItem.class);
        modelClasses.add(XmlTagCajeros.class);
        modelClasses.add(XmlTagOficinas.class);
        modelClasses.add(XmlTagPOI.class);
        modelClasses.add(Masters.class);
        modelClasses.add(MastersMenu.class);
        modelClasses.add(Menu.class);
        modelClasses.add(MenuAction.class);
        modelClasses.add(MenuActionGeneric.class);
        modelClasses.add(MenuCabecera.class);
        modelClasses.add(MenuElemento.class);
        modelClasses.add(MenuElementoGeneric.class);
        modelClasses.add(MenuGeneric.class);
        modelClasses.add(MenuIcon.class);
        modelClasses.add(MenuIconGeneric.class);
        modelClasses.add(MenuSubMenu.class);
        modelClasses.add(SpecificMasters.class);
        // Wrapped as unmodifiable, so add or remove through b() throws
        // UnsupportedOperationException and the set stays in step with the chains.
        a = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Keys must match set a exactly; each value comes from the static a() of that class's proxy.
     */
    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a() {
        // A new map is built on every call, so a caller changing it does not affect later calls.
        // Capacity 18 fits the 18 entries without rehashing.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(18);
        infoMap.put(Desplegables.class, es_welnoria_base_ln_entidades_DesplegablesRealmProxy.a());
        infoMap.put(DesplegablesItem.class, es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy.a());
        infoMap.put(XmlTagCajeros.class, es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy.a());
        infoMap.put(XmlTagOficinas.class, es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy.a());
        infoMap.put(XmlTagPOI.class, es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy.a());
        infoMap.put(Masters.class, es_welnoria_base_ln_entidades_MastersRealmProxy.a());
        infoMap.put(MastersMenu.class, es_welnoria_base_ln_entidades_MastersMenuRealmProxy.a());
        infoMap.put(Menu.class, es_welnoria_base_ln_entidades_MenuRealmProxy.a());
        infoMap.put(MenuAction.class, es_welnoria_base_ln_entidades_MenuActionRealmProxy.a());
        infoMap.put(MenuActionGeneric.class, es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy.a());
        infoMap.put(MenuCabecera.class, es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy.a());
        infoMap.put(MenuElemento.class, es_welnoria_base_ln_entidades_MenuElementoRealmProxy.a());
        infoMap.put(MenuElementoGeneric.class, es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy.a());
        infoMap.put(MenuGeneric.class, es_welnoria_base_ln_entidades_MenuGenericRealmProxy.a());
        infoMap.put(MenuIcon.class, es_welnoria_base_ln_entidades_MenuIconRealmProxy.a());
        infoMap.put(MenuIconGeneric.class, es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy.a());
        infoMap.put(MenuSubMenu.class, es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy.a());
        infoMap.put(SpecificMasters.class, es_welnoria_base_ln_entidades_SpecificMastersRealmProxy.a());
        return infoMap;
    }

    /**
     * Returns the ColumnInfo of one model class, read from the given schemaInfo.
     */
    @Override
    public final ColumnInfo a(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // c(clazz) runs for every class before any comparison, including classes no branch
        // matches.
        c(clazz);

        // Compared with equals on the exact Class, so a subclass or a proxy class does not match
        // here and falls through to the final else.
        if (clazz.equals(Desplegables.class)) {
            return es_welnoria_base_ln_entidades_DesplegablesRealmProxy.a(schemaInfo);
        } else if (clazz.equals(DesplegablesItem.class)) {
            return es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy.a(schemaInfo);
        } else if (clazz.equals(XmlTagCajeros.class)) {
            return es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy.a(schemaInfo);
        } else if (clazz.equals(XmlTagOficinas.class)) {
            return es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy.a(schemaInfo);
        } else if (clazz.equals(XmlTagPOI.class)) {
            return es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy.a(schemaInfo);
        } else if (clazz.equals(Masters.class)) {
            return es_welnoria_base_ln_entidades_MastersRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MastersMenu.class)) {
            return es_welnoria_base_ln_entidades_MastersMenuRealmProxy.a(schemaInfo);
        } else if (clazz.equals(Menu.class)) {
            return es_welnoria_base_ln_entidades_MenuRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MenuAction.class)) {
            return es_welnoria_base_ln_entidades_MenuActionRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MenuActionGeneric.class)) {
            return es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MenuCabecera.class)) {
            return es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MenuElemento.class)) {
            return es_welnoria_base_ln_entidades_MenuElementoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MenuElementoGeneric.class)) {
            return es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MenuGeneric.class)) {
            return es_welnoria_base_ln_entidades_MenuGenericRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MenuIcon.class)) {
            return es_welnoria_base_ln_entidades_MenuIconRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MenuIconGeneric.class)) {
            return es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MenuSubMenu.class)) {
            return es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy.a(schemaInfo);
        } else if (clazz.equals(SpecificMasters.class)) {
            return es_welnoria_base_ln_entidades_SpecificMastersRealmProxy.a(schemaInfo);
        } else {
            throw d(clazz);
        }
    }

    /**
     * Creates an empty proxy for clazz. The realm, row and column info reach it only through
     * objectContext, never through constructor arguments.
     */
    @Override
    public final <E extends RealmModel> E a(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // One objectContext is fetched before the try, so the same instance is filled, used and
        // passed to f() in the finally.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        try {
            // Filled before c(clazz) and before any proxy constructor runs, so each constructor
            // sees these values already set.
            objectContext.a((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            c(clazz);

            // Exact class match, as in the ColumnInfo method above; passing a proxy class reaches
            // the final else.
            if (clazz.equals(Desplegables.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_DesplegablesRealmProxy());
            } else if (clazz.equals(DesplegablesItem.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy());
            } else if (clazz.equals(XmlTagCajeros.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy());
            } else if (clazz.equals(XmlTagOficinas.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy());
            } else if (clazz.equals(XmlTagPOI.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy());
            } else if (clazz.equals(Masters.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MastersRealmProxy());
            } else if (clazz.equals(MastersMenu.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MastersMenuRealmProxy());
            } else if (clazz.equals(Menu.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuRealmProxy());
            } else if (clazz.equals(MenuAction.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuActionRealmProxy());
            } else if (clazz.equals(MenuActionGeneric.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy());
            } else if (clazz.equals(MenuCabecera.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy());
            } else if (clazz.equals(MenuElemento.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuElementoRealmProxy());
            } else if (clazz.equals(MenuElementoGeneric.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy());
            } else if (clazz.equals(MenuGeneric.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuGenericRealmProxy());
            } else if (clazz.equals(MenuIcon.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuIconRealmProxy());
            } else if (clazz.equals(MenuIconGeneric.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy());
            } else if (clazz.equals(MenuSubMenu.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy());
            } else if (clazz.equals(SpecificMasters.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_SpecificMastersRealmProxy());
            } else {
                throw d(clazz);
            }
        } finally {
            // Runs on every exit once the try is entered: a normal return, the exception from
            // d(clazz), or any exception from objectContext.a, c or a constructor.
            objectContext.f();
        }
    }

    /**
     * Same unmodifiable instance on every call; no copy is made.
     */
    @Override
    public final Set<Class<? extends RealmModel>> b() {
        return a;
    }

    /**
     * Copies or updates obj in realm. Unlike the other dispatchers this one does not call c(clazz)
     * and resolves the class from the object itself.
     */
    @Override
    public final <E extends RealmModel> E a(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>)((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // A proxy's superclass is its model, so an es_welnoria_base_ln_entidades_MenuRealmProxy
        // instance and a plain Menu both resolve to Menu.class here.
        if (clazz.equals(Desplegables.class)) {
            // Each branch casts realm.i().c(...) to that proxy's own ColumnInfo subtype; any other
            // subtype ends in ClassCastException. update, cache and flags pass through unchanged.
            return clazz.cast(es_welnoria_base_ln_entidades_DesplegablesRealmProxy.a(realm, (es_welnoria_base_ln_entidades_DesplegablesRealmProxy.DesplegablesColumnInfo) realm.i().c(Desplegables.class), (Desplegables) obj, update, cache, flags));
        } else if (clazz.equals(DesplegablesItem.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy.a(realm, (es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy.DesplegablesItemColumnInfo) realm.i().c(DesplegablesItem.class), (DesplegablesItem) obj, update, cache, flags));
        } else if (clazz.equals(XmlTagCajeros.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy.a(realm, (es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy.XmlTagCajerosColumnInfo) realm.i().c(XmlTagCajeros.class), (XmlTagCajeros) obj, update, cache, flags));
        } else if (clazz.equals(XmlTagOficinas.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy.a(realm, (es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy.XmlTagOficinasColumnInfo) realm.i().c(XmlTagOficinas.class), (XmlTagOficinas) obj, update, cache, flags));
        } else if (clazz.equals(XmlTagPOI.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy.a(realm, (es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy.XmlTagPOIColumnInfo) realm.i().c(XmlTagPOI.class), (XmlTagPOI) obj, update, cache, flags));
        } else if (clazz.equals(Masters.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MastersRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MastersRealmProxy.MastersColumnInfo) realm.i().c(Masters.class), (Masters) obj, update, cache, flags));
        } else if (clazz.equals(MastersMenu.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MastersMenuRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MastersMenuRealmProxy.MastersMenuColumnInfo) realm.i().c(MastersMenu.class), (MastersMenu) obj, update, cache, flags));
        } else if (clazz.equals(Menu.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuRealmProxy.MenuColumnInfo) realm.i().c(Menu.class), (Menu) obj, update, cache, flags));
        } else if (clazz.equals(MenuAction.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuActionRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuActionRealmProxy.MenuActionColumnInfo) realm.i().c(MenuAction.class), (MenuAction) obj, update, cache, flags));
        } else if (clazz.equals(MenuActionGeneric.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy.MenuActionGenericColumnInfo) realm.i().c(MenuActionGeneric.class), (MenuActionGeneric) obj, update, cache, flags));
        } else if (clazz.equals(MenuCabecera.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy.MenuCabeceraColumnInfo) realm.i().c(MenuCabecera.class), (MenuCabecera) obj, update, cache, flags));
        } else if (clazz.equals(MenuElemento.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuElementoRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuElementoRealmProxy.MenuElementoColumnInfo) realm.i().c(MenuElemento.class), (MenuElemento) obj, update, cache, flags));
        } else if (clazz.equals(MenuElementoGeneric.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy.MenuElementoGenericColumnInfo) realm.i().c(MenuElementoGeneric.class), (MenuElementoGeneric) obj, update, cache, flags));
        } else if (clazz.equals(MenuGeneric.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuGenericRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuGenericRealmProxy.MenuGenericColumnInfo) realm.i().c(MenuGeneric.class), (MenuGeneric) obj, update, cache, flags));
        } else if (clazz.equals(MenuIcon.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuIconRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuIconRealmProxy.MenuIconColumnInfo) realm.i().c(MenuIcon.class), (MenuIcon) obj, update, cache, flags));
        } else if (clazz.equals(MenuIconGeneric.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy.MenuIconGenericColumnInfo) realm.i().c(MenuIconGeneric.class), (MenuIconGeneric) obj, update, cache, flags));
        } else if (clazz.equals(MenuSubMenu.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy.a(realm, (es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy.MenuSubMenuColumnInfo) realm.i().c(MenuSubMenu.class), (MenuSubMenu) obj, update, cache, flags));
        } else if (clazz.equals(SpecificMasters.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_SpecificMastersRealmProxy.a(realm, (es_welnoria_base_ln_entidades_SpecificMastersRealmProxy.SpecificMastersColumnInfo) realm.i().c(SpecificMasters.class), (SpecificMasters) obj, update, cache, flags));
        } else {
            throw d(clazz);
        }
    }

    /**
     * Each literal equals the simple class name with no package, e.g. XmlTagCajeros from the mapas
     * package gives "XmlTagCajeros". Renaming a class leaves its literal here unchanged unless
     * edited too.
     */
    @Override
    public final String a(Class<? extends RealmModel> clazz) {
        // Called before the chain, as in the other per-class dispatchers.
        c(clazz);

        if (clazz.equals(Desplegables.class)) {
            return "Desplegables";
        } else if (clazz.equals(DesplegablesItem.class)) {
            return "DesplegablesItem";
        } else if (clazz.equals(XmlTagCajeros.class)) {
            return "XmlTagCajeros";
        } else if (clazz.equals(XmlTagOficinas.class)) {
            return "XmlTagOficinas";
        } else if (clazz.equals(XmlTagPOI.class)) {
            return "XmlTagPOI";
        } else if (clazz.equals(Masters.class)) {
            return "Masters";
        } else if (clazz.equals(MastersMenu.class)) {
            return "MastersMenu";
        } else if (clazz.equals(Menu.class)) {
            return "Menu";
        } else if (clazz.equals(MenuAction.class)) {
            return "MenuAction";
        } else if (clazz.equals(MenuActionGeneric.class)) {
            return "MenuActionGeneric";
        } else if (clazz.equals(MenuCabecera.class)) {
            return "MenuCabecera";
        } else if (clazz.equals(MenuElemento.class)) {
            return "MenuElemento";
        } else if (clazz.equals(MenuElementoGeneric.class)) {
            return "MenuElementoGeneric";
        } else if (clazz.equals(MenuGeneric.class)) {
            return "MenuGeneric";
        } else if (clazz.equals(MenuIcon.class)) {
            return "MenuIcon";
        } else if (clazz.equals(MenuIconGeneric.class)) {
            return "MenuIconGeneric";
        } else if (clazz.equals(MenuSubMenu.class)) {
            return "MenuSubMenu";
        } else if (clazz.equals(SpecificMasters.class)) {
            return "SpecificMasters";
        } else {
            throw d(clazz);
        }
    }

    /**
     * Constant true; it does not depend on which model classes are listed.
     */
    @Override
    public final boolean c() {
        return true;
    }

}
