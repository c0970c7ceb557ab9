package es.welnoria.base.persistencia;

import android.content.Context;

import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.base.ln.entidades.Menu;
import es.welnoria.base.ln.entidades.MenuAction;
import es.welnoria.base.ln.entidades.MenuCabecera;
import es.welnoria.base.ln.entidades.MenuElemento;
import es.welnoria.base.ln.entidades.MenuElementoGeneric;
import es.welnoria.base.ln.entidades.MenuIcon;
import es.welnoria.base.ln.entidades.SpecificMasters;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Gestor de la información del modelo de componente.
 *<br/>
 */
public class DBManager {

    public static DBManager instance;
    private Realm realm;

    /**
     * Obtiene una instancia del DBManager.
     * @return DBManager Objeto DBManager.
     */
    public static DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /**
     * Asigna la información del componente recibida.
     * @param masters para asignar en el manager.
     */
    public final void saveMasters(Masters masters) {
        // Asignamos IDs
        if (masters.getMenuGeneric() != null) {
            int id = 0;
            for (MenuElementoGeneric menuElemento : masters.getMenuGeneric().getEntradas()) {
                menuElemento.setId(id++);
                for (MenuElementoGeneric subMenu : menuElemento.getListElementosSubMenu()) {
                    subMenu.setId(id++);
                }
            }
        }
        long time = System.currentTimeMillis();
        realm.beginTransaction();
        // Los maestros descargados sustituyen a los anteriores
        realm.delete(Masters.class);
        realm.copyToRealm(masters);
        realm.commitTransaction();
        new StringBuilder("GUARDADO MATERS EN => ").append(System.currentTimeMillis() - time).append(" ms");
    }

    /**
     * Asigna la información adiciona del componente recibida.
     * @param specificMasters maestro específico.
     */
    public final void saveSpecificMasters(SpecificMasters specificMasters) {
        // Asignamos IDs
        int id = 0;
        for (MenuElemento menuElemento : specificMasters.getMenu().getEntradas()) {
            menuElemento.setId(id++);
            for (MenuElemento subMenu : menuElemento.getListElementosSubMenu()) {
                subMenu.setId(id++);
            }
        }

        long time = System.currentTimeMillis();
        realm.beginTransaction();
        // Primero borramos las colecciones almacenadas
        realm.delete(MenuIcon.class);
        realm.delete(MenuAction.class);
        realm.delete(MenuElemento.class);
        realm.delete(MenuCabecera.class);
        realm.delete(Menu.class);
        realm.delete(SpecificMasters.class);

        realm.copyToRealm(specificMasters);
        realm.commitTransaction();
        new StringBuilder("GUARDADO SPECIFICMASTERS EN => ").append(System.currentTimeMillis() - time)
                .append(" ms");
    }

    /**
     * Inicializa el gestor de DBManager en la aplicación.
     * @param context  Ccontexto de la aplicación.
     * @param listener listener para notificar el resultado.
     * @return boolean true si la inicialización es correcta.
     */
    public final boolean initialize(Context context, DBManagerListener listener) {
        boolean result = true;
        try {
            // Inicilizamos el SDK de Realm
            if (instance.realm == null || instance.realm.isClosed()) {
                Realm.init(context);
                // Clave de cifrado de 64 bytes
                RealmConfiguration componentConfig = new RealmConfiguration.Builder()
                        .encryptionKey(new byte[64])
                        .name("es.welnoria.base.persistencia.DBManager").schemaVersion(20190409L).modules(new DBRealmModule()).deleteRealmIfMigrationNeeded().build();
                Realm.setDefaultConfiguration(componentConfig);
                DBManager.instance.realm = Realm.getDefaultInstance();
            }
        }
        catch(Exception e) {
            result = false;
            if (listener != null) {
                listener.onError(e);
            }
        }
        return result;
    }

    /**
     * Obtiene el manager recuperando los datos de persistencia.
     * @return Masters información almacenada.
     */
    public final Masters getMasters() {
        return realm.where(Masters.class).findFirst();
    }

    /**
     * Obtiene los especificMasters recuperando los datos de persistencia.
     * @return SpecificMasters información almacenada.
     */
    public final SpecificMasters getSpecificMasters() {
        return realm.where(SpecificMasters.class).findFirst();
    }

    /**
     * Listener para notificar el resultado.
     */
    public interface DBManagerListener {

        void onError(Exception exception);
    }
}
