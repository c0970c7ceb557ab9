/*
 * Routes per-class Realm work for 18 model classes to each class's generated proxy: expected
 * schema info, column info, new empty objects, copy-or-update into a realm, and simple names. Each
 * routing method walks an if-else chain that tests the Class with equals against the same 18
 * classes, in the order they are added to set a, and otherwise throws
 * getMissingProxyClassException. The only shared state is that static set. newInstance also hands
 * realm, row and column info to the proxy constructor through BaseRealm.objectContext and clears
 * it afterwards. Adding a model class means changing the set, the schema map and all four chains
 * together.
 */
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
 * Has no instance fields; beyond its arguments, every method reads only the static set a.
 */
@RealmModule
class DBRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the same 18 classes that every dispatch chain tests; getModelClasses() hands out this one instance.
     */
    private static final Set<Class<? extends RealmModel>> a;
    static {
        // HashSet(18) sizes its table to 32 with a threshold of 24 at the default load factor of
        // 0.75, so the 18 adds below never trigger a resize.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(18);
        // The add order has no effect on iteration, because a HashSet orders by hash, so callers
        // of getModelClasses() get no fixed order.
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
        // The eighteenth add; each chain below has one branch per class here, so a class added
        // only to this set would reach the else branch and its exception.
        modelClasses.add(SpecificMasters.class);
        // Wrapped as unmodifiable, so add or remove through getModelClasses() throws
        // UnsupportedOperationException and the set stays in step with the chains.
        a = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Keys must match set a exactly; each value comes from the static getExpectedObjectSchemaInfo() of that class's proxy.
     */
    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // The same sizing as the set: capacity 32 and threshold 24 hold all 18 entries without a
        // resize.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(18);
        // Each key pairs with the proxy named after its package path and simple name, for example
        // Desplegables with es_welnoria_base_ln_entidades_DesplegablesRealmProxy.
        infoMap.put(Desplegables.class, es_welnoria_base_ln_entidades_DesplegablesRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(DesplegablesItem.class, es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy.getExpectedObjectSchemaInfo());
        // Classes in the mapas package carry that extra segment in their proxy name, as in
        // es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy.
        infoMap.put(XmlTagCajeros.class, es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(XmlTagOficinas.class, es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(XmlTagPOI.class, es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Masters.class, es_welnoria_base_ln_entidades_MastersRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MastersMenu.class, es_welnoria_base_ln_entidades_MastersMenuRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Menu.class, es_welnoria_base_ln_entidades_MenuRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MenuAction.class, es_welnoria_base_ln_entidades_MenuActionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MenuActionGeneric.class, es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MenuCabecera.class, es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MenuElemento.class, es_welnoria_base_ln_entidades_MenuElementoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MenuElementoGeneric.class, es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MenuGeneric.class, es_welnoria_base_ln_entidades_MenuGenericRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MenuIcon.class, es_welnoria_base_ln_entidades_MenuIconRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MenuIconGeneric.class, es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MenuSubMenu.class, es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SpecificMasters.class, es_welnoria_base_ln_entidades_SpecificMastersRealmProxy.getExpectedObjectSchemaInfo());
        // A new HashMap is built on each call, so a caller that changes the returned map changes
        // neither a nor the result of later calls.
        return infoMap;
    }

    /**
     * Returns the ColumnInfo that the matching proxy's static createColumnInfo builds from
     * schemaInfo, which is passed on unchanged. Class.equals is exact, so a subclass of a model
     * class matches no branch.
     */
    @Override
    public final ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass(clazz) runs for every class before any comparison, including classes no branch
        // matches.
        checkClass(clazz);

        // Because each test is exact equality, branch order only changes how many comparisons run;
        // SpecificMasters, for example, is found after 18 tests.
        if (clazz.equals(Desplegables.class)) {
            return es_welnoria_base_ln_entidades_DesplegablesRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DesplegablesItem.class)) {
            return es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(XmlTagCajeros.class)) {
            return es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(XmlTagOficinas.class)) {
            return es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(XmlTagPOI.class)) {
            return es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Masters.class)) {
            return es_welnoria_base_ln_entidades_MastersRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MastersMenu.class)) {
            return es_welnoria_base_ln_entidades_MastersMenuRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Menu.class)) {
            // Menu, MenuGeneric, MenuIcon and the other Menu names are separate classes; equals
            // never lets MenuGeneric fall into this Menu branch despite the shared prefix.
            return es_welnoria_base_ln_entidades_MenuRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MenuAction.class)) {
            return es_welnoria_base_ln_entidades_MenuActionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MenuActionGeneric.class)) {
            return es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MenuCabecera.class)) {
            return es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MenuElemento.class)) {
            return es_welnoria_base_ln_entidades_MenuElementoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MenuElementoGeneric.class)) {
            return es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MenuGeneric.class)) {
            return es_welnoria_base_ln_entidades_MenuGenericRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MenuIcon.class)) {
            return es_welnoria_base_ln_entidades_MenuIconRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MenuIconGeneric.class)) {
            return es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MenuSubMenu.class)) {
            return es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SpecificMasters.class)) {
            return es_welnoria_base_ln_entidades_SpecificMastersRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached for any class other than the 18; the inherited helper builds the exception
            // and this line throws it, so the method never returns null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an empty proxy through its no-argument constructor. The realm, row and column info
     * reach the proxy only through objectContext, never as constructor arguments. baseRealm is
     * typed Object and cast to BaseRealm inside the try, so a non-BaseRealm argument throws
     * ClassCastException and the finally still clears the context.
     */
    @Override
    public final <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // One objectContext is fetched before the try, so the same instance is filled, used and
        // passed to clear() in the finally.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The try opens after get(), so a failure inside get() itself skips the finally, and there
        // is then no context to clear.
        try {
            // Filled before checkClass(clazz) and before any proxy constructor runs, so each constructor
            // sees these values already set.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs after set, so if it throws, the already filled context is still
            // cleared by the finally.
            checkClass(clazz);

            if (clazz.equals(Desplegables.class)) {
                // clazz.cast succeeds because each proxy's superclass is the model class this
                // branch tested, the same relation copyOrUpdate relies on.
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
                // Only an exact MenuGeneric reaches this constructor; a Menu request stops at its
                // own earlier branch.
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuGenericRealmProxy());
            } else if (clazz.equals(MenuIcon.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuIconRealmProxy());
            } else if (clazz.equals(MenuIconGeneric.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy());
            } else if (clazz.equals(MenuSubMenu.class)) {
                return clazz.cast(new es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy());
            } else if (clazz.equals(SpecificMasters.class)) {
                // The last branch, so a SpecificMasters request passes all 17 earlier tests before
                // its proxy is built.
                return clazz.cast(new es_welnoria_base_ln_entidades_SpecificMastersRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every exit once the try is entered: a normal return, the exception from
            // getMissingProxyClassException(clazz), or any exception from objectContext.set, checkClass or a constructor.
            objectContext.clear();
        }
    }

    @Override
    public final Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the set itself, not a copy, so every caller sees the same unmodifiable instance.
        return a;
    }

    /**
     * Copies or updates obj in realm. Unlike the other dispatchers this one does not call checkClass(clazz)
     * and resolves the class from the object itself.
     */
    @Override
    public final <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>)((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // A proxy's superclass is its model, so an es_welnoria_base_ln_entidades_MenuRealmProxy
        // instance and a plain Menu both resolve to Menu.class here.
        if (clazz.equals(Desplegables.class)) {
            // Each branch casts realm.getSchema().getColumnInfo(...) to that proxy's own ColumnInfo subtype; any other
            // subtype ends in ClassCastException. update, cache and flags pass through unchanged.
            return clazz.cast(es_welnoria_base_ln_entidades_DesplegablesRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_DesplegablesRealmProxy.DesplegablesColumnInfo) realm.getSchema().getColumnInfo(Desplegables.class), (Desplegables) obj, update, cache, flags));
        } else if (clazz.equals(DesplegablesItem.class)) {
            // A null obj never gets this far, because obj.getClass() above throws
            // NullPointerException before the first comparison.
            return clazz.cast(es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_DesplegablesItemRealmProxy.DesplegablesItemColumnInfo) realm.getSchema().getColumnInfo(DesplegablesItem.class), (DesplegablesItem) obj, update, cache, flags));
        } else if (clazz.equals(XmlTagCajeros.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_mapas_XmlTagCajerosRealmProxy.XmlTagCajerosColumnInfo) realm.getSchema().getColumnInfo(XmlTagCajeros.class), (XmlTagCajeros) obj, update, cache, flags));
        } else if (clazz.equals(XmlTagOficinas.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_mapas_XmlTagOficinasRealmProxy.XmlTagOficinasColumnInfo) realm.getSchema().getColumnInfo(XmlTagOficinas.class), (XmlTagOficinas) obj, update, cache, flags));
        } else if (clazz.equals(XmlTagPOI.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxy.XmlTagPOIColumnInfo) realm.getSchema().getColumnInfo(XmlTagPOI.class), (XmlTagPOI) obj, update, cache, flags));
        } else if (clazz.equals(Masters.class)) {
            // Both a Masters and its proxy land here, and the proxy copyOrUpdate receives obj cast
            // down to Masters in either case.
            return clazz.cast(es_welnoria_base_ln_entidades_MastersRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MastersRealmProxy.MastersColumnInfo) realm.getSchema().getColumnInfo(Masters.class), (Masters) obj, update, cache, flags));
        } else if (clazz.equals(MastersMenu.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MastersMenuRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MastersMenuRealmProxy.MastersMenuColumnInfo) realm.getSchema().getColumnInfo(MastersMenu.class), (MastersMenu) obj, update, cache, flags));
        } else if (clazz.equals(Menu.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuRealmProxy.MenuColumnInfo) realm.getSchema().getColumnInfo(Menu.class), (Menu) obj, update, cache, flags));
        } else if (clazz.equals(MenuAction.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuActionRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuActionRealmProxy.MenuActionColumnInfo) realm.getSchema().getColumnInfo(MenuAction.class), (MenuAction) obj, update, cache, flags));
        } else if (clazz.equals(MenuActionGeneric.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuActionGenericRealmProxy.MenuActionGenericColumnInfo) realm.getSchema().getColumnInfo(MenuActionGeneric.class), (MenuActionGeneric) obj, update, cache, flags));
        } else if (clazz.equals(MenuCabecera.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuCabeceraRealmProxy.MenuCabeceraColumnInfo) realm.getSchema().getColumnInfo(MenuCabecera.class), (MenuCabecera) obj, update, cache, flags));
        } else if (clazz.equals(MenuElemento.class)) {
            // The ColumnInfo is looked up by the literal model class, which equals clazz in this
            // branch, so proxy and plain objects read the same schema entry.
            return clazz.cast(es_welnoria_base_ln_entidades_MenuElementoRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuElementoRealmProxy.MenuElementoColumnInfo) realm.getSchema().getColumnInfo(MenuElemento.class), (MenuElemento) obj, update, cache, flags));
        } else if (clazz.equals(MenuElementoGeneric.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuElementoGenericRealmProxy.MenuElementoGenericColumnInfo) realm.getSchema().getColumnInfo(MenuElementoGeneric.class), (MenuElementoGeneric) obj, update, cache, flags));
        } else if (clazz.equals(MenuGeneric.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuGenericRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuGenericRealmProxy.MenuGenericColumnInfo) realm.getSchema().getColumnInfo(MenuGeneric.class), (MenuGeneric) obj, update, cache, flags));
        } else if (clazz.equals(MenuIcon.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuIconRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuIconRealmProxy.MenuIconColumnInfo) realm.getSchema().getColumnInfo(MenuIcon.class), (MenuIcon) obj, update, cache, flags));
        } else if (clazz.equals(MenuIconGeneric.class)) {
            // Every branch hands on the caller's cache unchanged, so the proxy copyOrUpdate shares
            // one cache across a whole copy.
            return clazz.cast(es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuIconGenericRealmProxy.MenuIconGenericColumnInfo) realm.getSchema().getColumnInfo(MenuIconGeneric.class), (MenuIconGeneric) obj, update, cache, flags));
        } else if (clazz.equals(MenuSubMenu.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_MenuSubMenuRealmProxy.MenuSubMenuColumnInfo) realm.getSchema().getColumnInfo(MenuSubMenu.class), (MenuSubMenu) obj, update, cache, flags));
        } else if (clazz.equals(SpecificMasters.class)) {
            return clazz.cast(es_welnoria_base_ln_entidades_SpecificMastersRealmProxy.copyOrUpdate(realm, (es_welnoria_base_ln_entidades_SpecificMastersRealmProxy.SpecificMastersColumnInfo) realm.getSchema().getColumnInfo(SpecificMasters.class), (SpecificMasters) obj, update, cache, flags));
        } else {
            // Reached when clazz, after the proxy-to-superclass step, is none of the 18. For
            // example, an instance of a non-proxy subclass of Menu resolves to that subclass and
            // ends here, because equals does not match subclasses.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns a fixed literal per class that matches its simple name with no package part. For
     * example, XmlTagPOI in the mapas package gives "XmlTagPOI". The strings are written out, not
     * read from clazz.
     */
    @Override
    public final String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // The same guard as in createColumnInfo, run before the first comparison.
        checkClass(clazz);

        if (clazz.equals(Desplegables.class)) {
            return "Desplegables";
        } else if (clazz.equals(DesplegablesItem.class)) {
            return "DesplegablesItem";
        } else if (clazz.equals(XmlTagCajeros.class)) {
            return "XmlTagCajeros";
        } else if (clazz.equals(XmlTagOficinas.class)) {
            return "XmlTagOficinas";
        } else if (clazz.equals(XmlTagPOI.class)) {
            // No mapas segment appears here, unlike in the proxy class name used for this class
            // elsewhere.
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
            // Like every literal in this chain, this string must stay equal to the class name it
            // stands for.
            return "SpecificMasters";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public final boolean transformerApplied() {
        // Constant true, no matter the state or arguments.
        return true;
    }

}
