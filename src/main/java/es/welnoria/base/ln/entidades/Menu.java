package es.welnoria.base.ln.entidades;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Menu tree as the server sends it under "menu": its top-level entries.
 */
public class Menu extends RealmObject {

    @Expose
    private RealmList<MenuElemento> entradas;

    public Menu() {
        this.entradas = new RealmList<>();
    }

    public RealmList<MenuElemento> getEntradas() {
        return entradas;
    }
}
