/*
 * Maps a query element whose six child elements are all optional. Any subset, or none of them, can
 * appear, and absent ones stay null. Values stay as strings, so unlike XmlTagPOI the latitud here
 * is never converted to a double, and malformed text cannot stop the parse. Non-strict mode drops
 * any other element.
 */
package es.welnoria.base.ln.entidades.mapas;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "query",strict = false)
public class XmlTagQuery implements Serializable {

    @Element(required = false)
    private String entidad;

    @Element(required = false)
    private String provincia;

    @Element(required = false)
    private String radio;

    /**
     * Held as raw text, so "40.41" stays the string "40.41". Any numeric use needs its own parsing
     * and error handling.
     */
    @Element(required = false)
    private String latitud;

    @Element(required = false)
    private String pagina;

    @Element(required = false)
    private String tamPagina;

    public XmlTagQuery() {
    }

    public String getEntidad() {
        return entidad;
    }

    public void setEntidad(String entidad) {
        this.entidad = entidad;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getPagina() {
        return pagina;
    }

    public void setPagina(String pagina) {
        this.pagina = pagina;
    }

    public String getTamPagina() {
        return tamPagina;
    }

    public void setTamPagina(String tamPagina) {
        this.tamPagina = tamPagina;
    }
}
