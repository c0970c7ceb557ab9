/*
 * Reads the same response root and the same two child names as XmlTagResponse, but parses the
 * oficinas element as XmlTagCajeros. The class handed to the parser therefore decides how that
 * element's content is read. Both children are required.
 */
package es.welnoria.base.ln.entidades.mapas;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response",strict = false)
public class XmlTagResponseCajeros implements Serializable {

    /**
     * The field keeps the name oficinas even though its type differs, because Simple XML takes the
     * element name from the field name. Renaming the field would make it look for a different
     * element.
     */
    @Element
    private XmlTagCajeros oficinas;

    @Element
    private XmlTagPaginacion paginacion;

    public XmlTagResponseCajeros() {
    }


    public XmlTagCajeros getOficinas() {
        return oficinas;
    }

    public void setOficinas(XmlTagCajeros oficinas) {
        this.oficinas = oficinas;
    }

    public XmlTagPaginacion getPaginacion() {
        return paginacion;
    }

    public void setPaginacion(XmlTagPaginacion paginacion) {
        this.paginacion = paginacion;
    }
}
