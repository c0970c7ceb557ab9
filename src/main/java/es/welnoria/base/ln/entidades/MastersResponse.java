/*
 * Wraps a JSON reply: result keeps its raw string, and the maestros key is parsed into Masters,
 * which stays null if absent. Unlike Masters, this wrapper is not a RealmObject.
 */
package es.welnoria.base.ln.entidades;

import com.google.gson.annotations.Expose;

public class MastersResponse {

    @Expose
    private String result;
    @Expose
    private Masters maestros;

    public String getResult() {
        return result;
    }

    public Masters getMaestros() {
        return maestros;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMaestros(Masters maestros) {
        this.maestros = maestros;
    }

}
