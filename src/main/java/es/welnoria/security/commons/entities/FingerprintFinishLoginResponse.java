/*
 * Maps the SOAP envelope returned for a finish-login request onto plain objects through Simple
 * XML. Every element is optional, so a missing level leaves its field null. getCodigo and getTexto
 * walk Body, BewebResponse and ESTADO in turn and return the status code or text, or null as soon
 * as one level is absent.
 */
package es.welnoria.security.commons.entities;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Matched by the local name Envelope; the soapenv prefix is declared for the Body element below.
 */
@Root(name = "Envelope")
@NamespaceList({
        @Namespace(prefix = "soapenv", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
public class FingerprintFinishLoginResponse extends FingerprintEntity implements Serializable {
    // Optional, so a reply without a Body parses with body left null.
    @Element(name = "Body", required = false)
    @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/")
    private Body body;

    public Body getBody() {
        return this.body;
    }

    // Returns null when body, its BewebResponse or its ESTADO is missing. Otherwise it returns the
    // CODIGO value, which may itself be null.
    public String getCodigo() {
        String str = null;
        if (this.body != null) {
            if (!(this.body.getBeWebResponse() == null || this.body.getBeWebResponse().getEstado() == null)) {
                str = this.body.getBeWebResponse().getEstado().getCodigo();
            }
        }
        return str;
    }

    // Same null-safe walk as getCodigo, ending at TEXTO instead.
    public String getTexto() {
        String str = null;
        if (this.body != null) {
            if (!(this.body.getBeWebResponse() == null || this.body.getBeWebResponse().getEstado() == null)) {
                str = this.body.getBeWebResponse().getEstado().getTexto();
            }
        }
        return str;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body {
        /**
         * Bound to the BewebResponse element in the operation namespace, which is given the ns1
         * prefix here.
         */
        @Element(name = "BewebResponse", required = false)
        @Namespace(prefix = "ns1", reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private BeWebResponse beWebResponse;

        public BeWebResponse getBeWebResponse() {
            return this.beWebResponse;
        }

        public void setBeWebResponse(BeWebResponse beWebResponse) {
            this.beWebResponse = beWebResponse;
        }
    }

    // Holds two optional children: DATOSOUT with a LLAMADA value, and ESTADO with the code and
    // text that the outer getters read.
    public static class BeWebResponse {
        @Element(name = "DATOSOUT", required = false)
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private DatosOut datosOut;
        @Element(name = "ESTADO", required = false)
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private Estado estado;

        public DatosOut getDatosOut() {
            return this.datosOut;
        }

        public Estado getEstado() {
            return this.estado;
        }

        public void setDatosOut(DatosOut datosOut) {
            this.datosOut = datosOut;
        }

        public void setEstado(Estado estado) {
            this.estado = estado;
        }
    }

    public static class DatosOut {
        @Element(name = "LLAMADA", required = false)
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String llamada;

        public String getLlamada() {
            return this.llamada;
        }

        public void setLlamada(String llamada) {
            this.llamada = llamada;
        }
    }

    public static class Estado {
        @Element(name = "CODIGO", required = false)
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String codigo;
        @Element(name = "TEXTO", required = false)
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String texto;

        public String getCodigo() {
            return this.codigo;
        }

        public String getTexto() {
            return this.texto;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }
    }
}
