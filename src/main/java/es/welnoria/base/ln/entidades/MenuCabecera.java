package es.welnoria.base.ln.entidades;

import io.realm.RealmObject;

/**
 * Menu part stored with the masters; DBManager clears its table with the user's menu.
 */
public class MenuCabecera extends RealmObject {
}
