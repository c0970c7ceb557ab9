package es.welnoria.base.ln.entidades;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * One menu entry and the entries of its submenu. DBManager numbers the entries when it saves them.
 */
public class MenuElemento extends RealmObject {

    @Expose
    private int id;
    @Expose
    private RealmList<MenuElemento> listElementosSubMenu;

    public MenuElemento() {
        this.listElementosSubMenu = new RealmList<>();
    }

    public void setId(int id) {
        this.id = id;
    }

    public RealmList<MenuElemento> getListElementosSubMenu() {
        return listElementosSubMenu;
    }
}
