package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;

public class LoginSelloResponse {

    @Expose
    private String clave;

    @Expose
    private String sello;

    @Expose
    private String sesion;

    /**
     * @return The clave
     */
    public String getClave() {
        return clave;
    }

    /**
     * @param clave The clave
     */
    public void setClave(String clave) {
        this.clave = clave;
    }

    /**
     * @return The sello
     */
    public String getSello() {
        return sello;
    }

    /**
     * @param sello The sello
     */
    public void setSello(String sello) {
        this.sello = sello;
    }

    /**
     * @return The sesion
     */
    public String getSesion() {
        return sesion;
    }

    /**
     * @param sesion The sesion
     */
    public void setSesion(String sesion) {
        this.sesion = sesion;
    }

}
