package es.welnoria.base.persistencia;

import io.realm.annotations.RealmModule;

/**
 * Módulo Realm para la información del Masters y SpecificMasters.
 *<br/>
 */
@RealmModule
public class DBRealmModule {

    // Vacío. La clase es utilizada para incluir en Realm las entidades de persistencia con la anotación "RealmModule".
}
