/*
 * Builds the SOAP envelope sent to finish a fingerprint login and carries it between Android
 * components. The constructors copy each non-empty argument over a field default, then call
 * create(), which copies those fields into a Cabecera header and a DatoSin data block, wraps both
 * in BewebRequest and then in Body. Only body has a Simple XML annotation, so the plain fields
 * reach the XML solely through that snapshot. Every nested type is both Parcelable and
 * Serializable, and each writeToParcel writes its values in the same order as its Parcel
 * constructor reads them.
 */
package es.welnoria.security.commons.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The root element name carries the soap prefix itself; this list declares the soap and v01
 * prefixes on the envelope for the annotated elements below.
 */
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "v01", reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
})
@Root(name = "soap:Envelope")
public class FingerprintFinishLoginEntity extends FingerprintEntity implements Parcelable, Serializable {

    // Rebuilds an entity through the protected Parcel constructor, which restores body and every
    // field as they were written rather than calling create().
    public static final Creator<FingerprintFinishLoginEntity> CREATOR = new Creator<FingerprintFinishLoginEntity>() {
        @Override
        public FingerprintFinishLoginEntity createFromParcel(Parcel in) {
            return new FingerprintFinishLoginEntity(in);
        }

        @Override
        public FingerprintFinishLoginEntity[] newArray(int size) {
            return new FingerprintFinishLoginEntity[size];
        }
    };
    // Holds the tree built by create(); it is the only field here with an XML annotation, so it
    // alone is serialized into the envelope.
    @Element(name = "Body")
    @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/")
    private Body body;

    // Inputs that create() copies into the header and the data block. Fields without an
    // initializer stay null when their constructor argument is null or empty.
    private String caja;
    // Defaults to the empty string, so a null or empty llamada argument still puts an empty
    // LLAMADA into both the header and the data block.
    private String llamada = "";
    // No constructor takes an operation code, so every request built by a public constructor
    // carries this value in its header; only the Parcel constructor can replace it.
    private String operacion = "5293";
    // Kept when the idioma argument is null or empty.
    private String idioma = "01";
    private String entidad;
    private String accion;
    private String sha1MasIdDisp;
    private String uid;
    // Only the eight-argument constructor sets this, and only when its argument is non-empty; the
    // seven-argument one leaves it null.
    private String transactionId;

    // Leaves every field at its declared default and body null, since create() is not called here.
    private FingerprintFinishLoginEntity() {
        super();
    }

    // Guards each argument with TextUtils.isEmpty, so null and "" both keep the default. Example:
    // ("", null, "", e, a, s, u) gives caja null, llamada "" and idioma "01", then a header of
    // (null, "", "5293", "01") and a data block of (e, "", a, s, u, "").
    public FingerprintFinishLoginEntity(String caja, String llamada, String idioma, String entidad,
                                        String accion, String sha1MasIdDisp, String uid) {
        if (!TextUtils.isEmpty(caja)) {
            this.caja = caja;
        }
        if (!TextUtils.isEmpty(llamada)) {
            this.llamada = llamada;
        }
        if (!TextUtils.isEmpty(idioma)) {
            this.idioma = idioma;
        }
        if (!TextUtils.isEmpty(entidad)) {
            this.entidad = entidad;
        }
        if (!TextUtils.isEmpty(accion)) {
            this.accion = accion;
        }
        if (!TextUtils.isEmpty(sha1MasIdDisp)) {
            this.sha1MasIdDisp = sha1MasIdDisp;
        }
        if (!TextUtils.isEmpty(uid)) {
            this.uid = uid;
        }
        // Passes an empty transaction id, so TRANSACTIONID is written as "" while the
        // transactionId field itself stays null.
        create("");

    }

    // Handles the first seven arguments exactly as the seven-argument constructor does, then
    // transactionId with the same empty check.
    public FingerprintFinishLoginEntity(String caja, String llamada, String idioma, String entidad,
                                        String accion, String sha1MasIdDisp, String uid, String transactionId) {
        if (!TextUtils.isEmpty(caja)) {
            this.caja = caja;
        }
        if (!TextUtils.isEmpty(llamada)) {
            this.llamada = llamada;
        }
        if (!TextUtils.isEmpty(idioma)) {
            this.idioma = idioma;
        }
        if (!TextUtils.isEmpty(entidad)) {
            this.entidad = entidad;
        }
        if (!TextUtils.isEmpty(accion)) {
            this.accion = accion;
        }
        if (!TextUtils.isEmpty(sha1MasIdDisp)) {
            this.sha1MasIdDisp = sha1MasIdDisp;
        }
        if (!TextUtils.isEmpty(uid)) {
            this.uid = uid;
        }
        if (!TextUtils.isEmpty(transactionId)) {
            this.transactionId = transactionId;
        }
        // Hands create() the raw argument rather than the guarded field. An empty id therefore
        // reaches DatoSin as "" while the field stays null, and a null id is null in both places.
        create(transactionId);

    }

    // Reads values in exactly the order writeToParcel writes them; reordering either side would
    // shift every later value into the wrong field.
    protected FingerprintFinishLoginEntity(Parcel in) {
        // Body is restored through Java serialization here, not through its own CREATOR. This
        // works because Body and every type it holds implement Serializable.
        body = (Body) in.readSerializable();
        caja = in.readString();
        llamada = in.readString();
        operacion = in.readString();
        idioma = in.readString();
        entidad = in.readString();
        accion = in.readString();
        sha1MasIdDisp = in.readString();
        uid = in.readString();
        transactionId = in.readString();
    }

    // Reads the current field values, so it must run after they are set; each call replaces body
    // with a fresh tree. llamada goes into both Cabecera and DatoSin. The transactionId parameter,
    // not the field, fills the data block.
    public void create(String transactionId) {
        Cabecera cabecera = new Cabecera(caja, llamada, operacion, idioma);
        DatoSin datoSin = new DatoSin(entidad, llamada, accion, sha1MasIdDisp, uid, transactionId);
        BewebRequest bewebRequest = new BewebRequest(cabecera, datoSin);
        this.body = new Body(bewebRequest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Compares body and all nine fields through their getters; Objects.equals treats two nulls as
    // equal. Body equality in turn compares the nested header and data block field by field.
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof FingerprintFinishLoginEntity)) return false;
        FingerprintFinishLoginEntity that = (FingerprintFinishLoginEntity) object;
        return Objects.equals(getBody(), that.getBody()) && Objects.equals(getCaja(), that.getCaja()) && Objects.equals(getLlamada(), that.getLlamada()) && Objects.equals(getOperacion(), that.getOperacion()) && Objects.equals(getIdioma(), that.getIdioma()) && Objects.equals(getEntidad(), that.getEntidad()) && Objects.equals(getAccion(), that.getAccion()) && Objects.equals(getSha1MasIdDisp(), that.getSha1MasIdDisp()) && Objects.equals(getUid(), that.getUid()) && Objects.equals(getTransactionId(), that.getTransactionId());
    }

    public String getAccion() {
        return accion;
    }

    public Body getBody() {
        return body;
    }

    public String getCaja() {
        return caja;
    }

    public String getEntidad() {
        return entidad;
    }

    public String getIdioma() {
        return idioma;
    }

    public String getLlamada() {
        return llamada;
    }

    public String getOperacion() {
        return operacion;
    }

    public String getSha1MasIdDisp() {
        return sha1MasIdDisp;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUid() {
        return uid;
    }

    // Hashes the same ten values that equals compares, so equal entities produce equal hashes.
    @Override
    public int hashCode() {
        return Objects.hash(getBody(), getCaja(), getLlamada(), getOperacion(), getIdioma(), getEntidad(), getAccion(), getSha1MasIdDisp(), getUid(), getTransactionId());
    }

    // Prints each field as it is, so a null field shows as the text null.
    @Override
    public String toString() {
        return "FingerprintFinishLoginEntity{" +
                "body=" + body +
                ", caja='" + caja + '\'' +
                ", llamada='" + llamada + '\'' +
                ", operacion='" + operacion + '\'' +
                ", idioma='" + idioma + '\'' +
                ", entidad='" + entidad + '\'' +
                ", accion='" + accion + '\'' +
                ", sha1MasIdDisp='" + sha1MasIdDisp + '\'' +
                ", uid='" + uid + '\'' +
                ", transactionId='" + transactionId + '\'' +
                '}';
    }

    // Writes body first, then the strings in the order the Parcel constructor reads them; keep
    // both sides in step when a field is added.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(body);
        dest.writeString(caja);
        dest.writeString(llamada);
        dest.writeString(operacion);
        dest.writeString(idioma);
        dest.writeString(entidad);
        dest.writeString(accion);
        dest.writeString(sha1MasIdDisp);
        dest.writeString(uid);
        dest.writeString(transactionId);
    }

    // Wraps BewebRequest as the envelope's Body child. Its own Parcelable methods run only when a
    // Body is parceled on its own; the outer entity serializes it instead.
    static class Body implements Parcelable, Serializable {
        public static final Creator<Body> CREATOR = new Creator<Body>() {
            @Override
            public Body createFromParcel(Parcel in) {
                return new Body(in);
            }

            @Override
            public Body[] newArray(int size) {
                return new Body[size];
            }
        };
        /**
         * Written as the BewebRequest element qualified by the v01 operation namespace.
         */
        @Element(name = "BewebRequest")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private BewebRequest bewebRequest;

        /**
         * Uses BewebRequest's class loader so readParcelable can find that type's CREATOR.
         */
        protected Body(Parcel in) {
            bewebRequest = in.readParcelable(BewebRequest.class.getClassLoader());
        }

        public Body(BewebRequest bewebRequest) {
            super();
            this.bewebRequest = bewebRequest;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof Body)) return false;
            Body body = (Body) object;
            // Delegates to BewebRequest.equals, which compares the header and the data block.
            return Objects.equals(bewebRequest, body.bewebRequest);
        }

        @Override
        public int hashCode() {
            return Objects.hash(bewebRequest);
        }

        @Override
        public String toString() {
            return "Body{" +
                    "bewebRequest=" + bewebRequest +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(bewebRequest, flags);
        }
    }

    // Request payload holding the CABECERA header and the DATOSIN data block. It parcels both
    // children as nested Parcelables, cabecera first, and its Parcel constructor reads them back
    // in that order.
    static class BewebRequest implements Parcelable, Serializable {
        public static final Creator<BewebRequest> CREATOR = new Creator<BewebRequest>() {
            @Override
            public BewebRequest createFromParcel(Parcel in) {
                return new BewebRequest(in);
            }

            @Override
            public BewebRequest[] newArray(int size) {
                return new BewebRequest[size];
            }
        };
        @Element(name = "CABECERA")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private Cabecera cabecera;
        @Element(name = "DATOSIN")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private DatoSin datoSin;

        protected BewebRequest(Parcel in) {
            cabecera = in.readParcelable(Cabecera.class.getClassLoader());
            datoSin = in.readParcelable(DatoSin.class.getClassLoader());
        }

        public BewebRequest(Cabecera cabecera, DatoSin datoSin) {
            super();
            this.cabecera = cabecera;
            this.datoSin = datoSin;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof BewebRequest)) return false;
            BewebRequest that = (BewebRequest) object;
            return Objects.equals(cabecera, that.cabecera) && Objects.equals(datoSin, that.datoSin);
        }

        @Override
        public int hashCode() {
            return Objects.hash(cabecera, datoSin);
        }

        @Override
        public String toString() {
            return "BewebRequest{" +
                    "cabecera=" + cabecera +
                    ", datoSin=" + datoSin +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(cabecera, flags);
            dest.writeParcelable(datoSin, flags);
        }
    }

    // Header block of the request. create() fills it from the outer entity's caja, llamada,
    // operacion and idioma, and its Parcel constructor and writeToParcel handle these four strings
    // in the same order.
    static class Cabecera implements Parcelable, Serializable {
        public static final Creator<Cabecera> CREATOR = new Creator<Cabecera>() {
            @Override
            public Cabecera createFromParcel(Parcel in) {
                return new Cabecera(in);
            }

            @Override
            public Cabecera[] newArray(int size) {
                return new Cabecera[size];
            }
        };
        @Element(name = "CAJA")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String caja;
        @Element(name = "LLAMADA")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String llamada;
        @Element(name = "OPERACION")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String operacion;
        @Element(name = "IDIOMA")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String idioma;

        protected Cabecera(Parcel in) {
            caja = in.readString();
            llamada = in.readString();
            operacion = in.readString();
            idioma = in.readString();
        }

        public Cabecera(String caja, String llamada, String operacion, String idioma) {
            super();
            this.caja = caja;
            this.llamada = llamada;
            this.operacion = operacion;
            this.idioma = idioma;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof Cabecera)) return false;
            Cabecera cabecera = (Cabecera) object;
            return Objects.equals(caja, cabecera.caja) && Objects.equals(llamada, cabecera.llamada) && Objects.equals(operacion, cabecera.operacion) && Objects.equals(idioma, cabecera.idioma);
        }

        @Override
        public int hashCode() {
            return Objects.hash(caja, llamada, operacion, idioma);
        }

        @Override
        public String toString() {
            return "Cabecera{" +
                    "caja='" + caja + '\'' +
                    ", llamada='" + llamada + '\'' +
                    ", operacion='" + operacion + '\'' +
                    ", idioma='" + idioma + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(caja);
            dest.writeString(llamada);
            dest.writeString(operacion);
            dest.writeString(idioma);
        }
    }

    // Data block of the request. Apart from transactionId, create() copies every value from the
    // outer entity's fields.
    static class DatoSin implements Parcelable, Serializable {
        public static final Creator<DatoSin> CREATOR = new Creator<DatoSin>() {
            @Override
            public DatoSin createFromParcel(Parcel in) {
                return new DatoSin(in);
            }

            @Override
            public DatoSin[] newArray(int size) {
                return new DatoSin[size];
            }
        };
        @Element(name = "ENTIDAD")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String entidad;
        @Element(name = "LLAMADA")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String llamada;
        @Element(name = "ACCION")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String accion;
        @Element(name = "SHA1MASIDDISP")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String sha1MasIdDisp;
        @Element(name = "UID")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String uid;
        /**
         * Takes whatever create() received: "" from the seven-argument constructor, or the raw
         * argument from the eight-argument one, which may be null.
         */
        @Element(name = "TRANSACTIONID")
        @Namespace(reference = "http://types.bewebws.ncanales.welnoria.es/op5293/v01")
        private String transactionId;

        /**
         * Reads the six strings in the order writeToParcel writes them.
         */
        protected DatoSin(Parcel in) {
            entidad = in.readString();
            llamada = in.readString();
            accion = in.readString();
            sha1MasIdDisp = in.readString();
            uid = in.readString();
            transactionId = in.readString();
        }

        public DatoSin(String entidad, String llamada, String accion, String sha1MasIdDisp,
                       String uid, String transactionId) {
            super();
            this.entidad = entidad;
            this.llamada = llamada;
            this.accion = accion;
            this.sha1MasIdDisp = sha1MasIdDisp;
            this.uid = uid;
            this.transactionId = transactionId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof DatoSin)) return false;
            DatoSin datoSin = (DatoSin) object;
            return Objects.equals(entidad, datoSin.entidad) && Objects.equals(llamada, datoSin.llamada) && Objects.equals(accion, datoSin.accion) && Objects.equals(sha1MasIdDisp, datoSin.sha1MasIdDisp) && Objects.equals(uid, datoSin.uid) && Objects.equals(transactionId, datoSin.transactionId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(entidad, llamada, accion, sha1MasIdDisp, uid, transactionId);
        }

        @Override
        public String toString() {
            return "DatoSin{" +
                    "entidad='" + entidad + '\'' +
                    ", llamada='" + llamada + '\'' +
                    ", accion='" + accion + '\'' +
                    ", sha1MasIdDisp='" + sha1MasIdDisp + '\'' +
                    ", uid='" + uid + '\'' +
                    ", transactionId='" + transactionId + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(entidad);
            dest.writeString(llamada);
            dest.writeString(accion);
            dest.writeString(sha1MasIdDisp);
            dest.writeString(uid);
            dest.writeString(transactionId);
        }
    }
}
