/*
 * Maps the top-level response element to its two required children, oficinas and paginacion. Each
 * child is named after its field and parsed into its own class. If either is missing, the read
 * fails; other children are ignored.
 */
package es.welnoria.base.ln.entidades.mapas;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response",strict = false)
public class XmlTagResponse implements Serializable {

    @Element
    private XmlTagOficinas oficinas;

    @Element
    private XmlTagPaginacion paginacion;

    public XmlTagResponse() {
    }

    public XmlTagOficinas getOficinas() {
        return oficinas;
    }

    public void setOficinas(XmlTagOficinas oficinas) {
        this.oficinas = oficinas;
    }

    public XmlTagPaginacion getPaginacion() {
        return paginacion;
    }

    public void setPaginacion(XmlTagPaginacion paginacion) {
        this.paginacion = paginacion;
    }
}
