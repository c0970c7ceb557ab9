/*
 * Saves master data through the DBManager singleton and reads it back through a freshly built
 * instance. This shows the data comes from storage, not from the earlier object's memory. Each
 * save replaces the previous record as a whole, nested menu entries included.
 */
package es.welnoria.base.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.welnoria.base.ln.entidades.Masters;
import es.welnoria.base.ln.entidades.SpecificMasters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Clearing the static instance makes getInstance build a new manager. initialize must report
     * success before any read or write.
     */
    private static DBManager newInstance() {
        DBManager.instance = null;
        DBManager manager = DBManager.getInstance();
        assertTrue(manager.initialize(RuntimeEnvironment.getApplication(), null));
        return manager;
    }

    @Test
    public void theLastMastersSavedAreReadBackByTheNextInstance() {
        newInstance().saveMasters(gson.fromJson("{\"url_store\":\"market://old\"}", Masters.class));
        // A second save on another instance; the read below must see this one, not the first.
        newInstance().saveMasters(gson.fromJson(
                "{\"url_store\":\"market://details\",\"menu\":{\"entradas\":[{\"listElementosSubMenu\":[{}]}]}}", Masters.class));

        Masters read = newInstance().getMasters();

        assertEquals("market://details", read.getUrlStore());
        // The nested menu survives the round trip, down to its single submenu element.
        assertEquals(1, read.getMenuGeneric().getEntradas().get(0).getListElementosSubMenu().size());
    }

    @Test
    public void specificMastersReplaceThePreviousUsersMenu() {
        DBManager manager = newInstance();
        // ANA's menu has two entries and LUIS's has one. Reading back one entry shows the second
        // save replaced the menu instead of appending to it.
        manager.saveSpecificMasters(gson.fromJson(
                "{\"nombre\":\"ANA\",\"menu\":{\"entradas\":[{},{\"listElementosSubMenu\":[{}]}]}}", SpecificMasters.class));
        manager.saveSpecificMasters(gson.fromJson(
                "{\"nombre\":\"LUIS\",\"menu\":{\"entradas\":[{}]}}", SpecificMasters.class));

        SpecificMasters read = newInstance().getSpecificMasters();

        assertEquals("LUIS", read.getNombre());
        assertEquals(1, read.getMenu().getEntradas().size());
    }
}
