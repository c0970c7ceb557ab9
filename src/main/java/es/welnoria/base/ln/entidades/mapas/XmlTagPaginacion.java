/*
 * Maps the paginacion element to four required values: pagina, tamPagina, totalOficinas and
 * totalPaginas. They are kept as raw text, with no numeric conversion and no check that they agree
 * with each other. A missing element makes the parse fail, and unknown elements are ignored.
 */
package es.welnoria.base.ln.entidades.mapas;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "paginacion",strict = false)
public class XmlTagPaginacion implements Serializable {

    /**
     * Kept as a String, so a caller needing arithmetic must parse it first. For example, pagina
     * "2" with tamPagina "20" must become ints before an offset of 20 can be computed.
     */
    @Element
    private String pagina;

    @Element
    private String tamPagina;

    @Element
    private String totalOficinas;

    @Element
    private String totalPaginas;

    public XmlTagPaginacion() {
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

    public String getTotalOficinas() {
        return totalOficinas;
    }

    public void setTotalOficinas(String totalOficinas) {
        this.totalOficinas = totalOficinas;
    }

    public String getTotalPaginas() {
        return totalPaginas;
    }

    public void setTotalPaginas(String totalPaginas) {
        this.totalPaginas = totalPaginas;
    }
}
