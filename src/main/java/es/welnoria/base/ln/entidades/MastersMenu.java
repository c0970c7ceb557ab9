/*
 * Holds a Realm-persisted list of MenuElemento entries. The constructor starts the list empty, so
 * the getter returns a list rather than null unless the setter is given null.
 */
package es.welnoria.base.ln.entidades;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;
import io.realm.RealmObject;

public class MastersMenu extends RealmObject{

    @Expose
    private RealmList<MenuElemento> listElementos;

    public MastersMenu(){
        this.listElementos = new RealmList<>();
    }

    public RealmList<MenuElemento> getListElementos() {
        return listElementos;
    }

    public void setListElementos(RealmList<MenuElemento> listElementos) {
        this.listElementos = listElementos;
    }
}
