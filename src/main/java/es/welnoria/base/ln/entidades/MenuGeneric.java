package es.welnoria.base.ln.entidades;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Menu tree as the server sends it under "menu": its top-level entries.
 */
public class MenuGeneric extends RealmObject {

    @Expose
    private RealmList<MenuElementoGeneric> entradas;

    public MenuGeneric() {
        this.entradas = new RealmList<>();
    }

    public RealmList<MenuElementoGeneric> getEntradas() {
        return entradas;
    }
}
