/*
 * Holds one point of interest read from an XML oficina element, and also serves as a Realm model.
 * Simple XML fills the annotated fields directly by reflection, matching each element by its field
 * name. Because the root is non-strict, any element the class does not declare is skipped. The
 * public getters and setters never touch the fields themselves: each goes through its
 * realmGet$/realmSet$ pair. On a plain instance that pair just reads or writes the field, while a
 * Realm-managed proxy can override it to reach the stored row instead. esCajero is the only field
 * with no XML binding, so its value is set only through code.
 */
package es.welnoria.base.ln.entidades.mapas;

import io.realm.RealmObject;
import io.realm.es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxyInterface;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parse succeed when the oficina element carries child elements or
 * attributes that no field declares; those extras are dropped silently.
 */
@Root(name = "oficina",strict = false)
public class XmlTagPOI extends RealmObject implements es_welnoria_base_ln_entidades_mapas_XmlTagPOIRealmProxyInterface {

    /**
     * distancia, latitud, longitud, oficina, direccion and entidad leave required at its default
     * of true. A record missing any one of them makes the whole read fail with an exception rather
     * than leaving a null.
     */
    @Element
    private String distancia;

    /**
     * The element text is converted to a double during parsing, so "40.41" becomes 40.41. An empty
     * or non-numeric value makes the read fail.
     */
    @Element
    private double latitud;

    @Element
    private double longitud;

    @Element
    private String oficina;

    /**
     * data = true makes the value be written as a CDATA section when this object is serialized
     * back to XML, so an address holding & or < needs no entity escaping. Reading accepts either
     * form.
     */
    @Element(data = true)
    private String direccion;

    @Element
    private String entidad;

    /**
     * Every field from tipoOficina through tipoPOI is optional. An absent element leaves the field
     * null, so callers must expect null from the matching getters.
     */
    @Element(required = false)
    private String tipoOficina;

    @Element(required = false)
    private String ingresoEfectivo;

    @Element(required = false)
    private String cajeroAccesible;

    @Element(required = false)
    private String ventaEntradas;

    @Element(required = false)
    private String pagoRecibos;

    @Element(required = false)
    private String tipoCajero;

    @Element(required = false)
    private String tipoCliente;

    @Element(required = false)
    private String ccpp;

    @Element(required = false)
    private String cajero;

    @Element(required = false)
    private String dimo;

    @Element(required = false)
    private String email;

    @Element(required = false)
    private String fax;

    @Element(required = false)
    private String nombre;

    @Element(required = false)
    private String tlf1;

    @Element(required = false)
    private String tlf2;

    @Element(required = false)
    private String tipo;

    @Element(required = false)
    private String horario;

    @Element(required = false)
    private String provincia;

    @Element(required = false)
    private String pais;

    @Element(required = false)
    private String localidad;

    @Element(required = false)
    private String puntuacion;

    @Element(required = false)
    private String tipoPOI;

    private boolean esCajero;

    /**
     * Both Simple XML and Realm create instances through this no-argument constructor before
     * filling the fields, so it must remain public and parameterless.
     */
    public XmlTagPOI() {
    }

    /**
     * Like every public accessor below, this delegates to the realmGet$ method rather than
     * returning the field. The same call therefore works on a plain object and on a Realm-managed
     * one whose storage accessors are overridden.
     */
    public String getDistancia() {
      return realmGet$distancia();
    }

    public void setDistancia(String distancia) {
        realmSet$distancia(distancia);
    }

    /**
     * Returns 0.0 on an instance built in code whose latitude was never set, because the primitive
     * field has no null state to signal absence. The same holds for getLongitud.
     */
    public double getLatitud() {
        return realmGet$latitud();
    }

    public void setLatitud(double latitud) {
        realmSet$latitud(latitud);
    }

    public double getLongitud() {
        return realmGet$longitud();
    }

    public void setLongitud(double longitud) {
        realmSet$longitud(longitud);
    }

    public String getOficina() {
        return realmGet$oficina();
    }

    public void setOficina(String oficina) {
        realmSet$oficina(oficina);
    }

    public String getDireccion() {
        return realmGet$direccion();
    }

    public void setDireccion(String direccion) {
        realmSet$direccion(direccion);
    }

    public String getEntidad() {
        return realmGet$entidad();
    }

    public void setEntidad(String entidad) {
        realmSet$entidad(entidad);
    }

    public String getTipoOficina() {
        return realmGet$tipoOficina();
    }

    public void setTipoOficina(String tipoOficina) {
        realmSet$tipoOficina(tipoOficina);
    }

    public String getIngresoEfectivo() {
        return realmGet$ingresoEfectivo();
    }

    public void setIngresoEfectivo(String ingresoEfectivo) {
        realmSet$ingresoEfectivo(ingresoEfectivo);
    }

    public String getCajeroAccesible() {
        return realmGet$cajeroAccesible();
    }

    public void setCajeroAccesible(String cajeroAccesible) {
        realmSet$cajeroAccesible(cajeroAccesible);
    }

    public String getVentaEntradas() {
        return realmGet$ventaEntradas();
    }

    public void setVentaEntradas(String ventaEntradas) {
        realmSet$ventaEntradas(ventaEntradas);
    }

    public String getPagoRecibos() {
        return realmGet$pagoRecibos();
    }

    public void setPagoRecibos(String pagoRecibos) {
        realmSet$pagoRecibos(pagoRecibos);
    }

    public String getTipoCajero() {
        return realmGet$tipoCajero();
    }

    public void setTipoCajero(String tipoCajero) {
        realmSet$tipoCajero(tipoCajero);
    }

    public String getTipoCliente() {
        return realmGet$tipoCliente();
    }

    public void setTipoCliente(String tipoCliente) {
        realmSet$tipoCliente(tipoCliente);
    }

    public String getCcpp() {
        return realmGet$ccpp();
    }

    public void setCcpp(String ccpp) {
        realmSet$ccpp(ccpp);
    }

    public String getCajero() {
        return realmGet$cajero();
    }

    public void setCajero(String cajero) {
        realmSet$cajero(cajero);
    }

    public String getDimo() {
        return realmGet$dimo();
    }

    public void setDimo(String dimo) {
        realmSet$dimo(dimo);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getFax() {
        return realmGet$fax();
    }

    public void setFax(String fax) {
        realmSet$fax(fax);
    }

    public String getNombre() {
        return realmGet$nombre();
    }

    public void setNombre(String nombre) {
        realmSet$nombre(nombre);
    }

    public String getTlf1() {
        return realmGet$tlf1();
    }

    public void setTlf1(String tlf1) {
        realmSet$tlf1(tlf1);
    }

    public String getTlf2() {
        return realmGet$tlf2();
    }

    public void setTlf2(String tlf2) {
        realmSet$tlf2(tlf2);
    }

    public String getTipo() {
        return realmGet$tipo();
    }

    public void setTipo(String tipo) {
        realmSet$tipo(tipo);
    }

    public String getHorario() {
        return realmGet$horario();
    }

    public void setHorario(String horario) {
        realmSet$horario(horario);
    }

    public String getProvincia() {
        return realmGet$provincia();
    }

    public void setProvincia(String provincia) {
        realmSet$provincia(provincia);
    }

    public String getPais() {
        return realmGet$pais();
    }

    public void setPais(String pais) {
        realmSet$pais(pais);
    }

    public String getLocalidad() {
        return realmGet$localidad();
    }

    public void setLocalidad(String localidad) {
        realmSet$localidad(localidad);
    }

    public String getPuntuacion() {
        return realmGet$puntuacion();
    }

    public void setPuntuacion(String puntuacion) {
        realmSet$puntuacion(puntuacion);
    }

    public String getTipoPOI() {
        return realmGet$tipoPOI();
    }

    public void setTipoPOI(String tipoPOI) {
        realmSet$tipoPOI(tipoPOI);
    }

    /**
     * Uses the is prefix, following the JavaBeans convention for a boolean, but still reads
     * through realmGet$esCajero like the other getters.
     */
    public boolean isEsCajero() {
        return realmGet$esCajero();
    }

    public void setEsCajero(boolean esCajero) {
        realmSet$esCajero(esCajero);
    }

    /**
     * The realmGet$/realmSet$ pairs from here on satisfy the Realm proxy interface with plain
     * field reads and writes. Apart from Simple XML's reflection, they are the only code that
     * touches the fields directly, so any new field needs a pair here as well as a public getter
     * and setter.
     */
    @Override
    public String realmGet$distancia() {
        return distancia;
    }

    @Override
    public void realmSet$distancia(String distancia) {
        this.distancia = distancia;
    }

    @Override
    public double realmGet$latitud() {
        return latitud;
    }

    @Override
    public void realmSet$latitud(double latitud) {
        this.latitud = latitud;
    }

    @Override
    public double realmGet$longitud() {
        return longitud;
    }

    @Override
    public void realmSet$longitud(double longitud) {
        this.longitud = longitud;
    }

    @Override
    public String realmGet$oficina() {
        return oficina;
    }

    @Override
    public void realmSet$oficina(String oficina) {
        this.oficina = oficina;
    }

    @Override
    public String realmGet$direccion() {
        return direccion;
    }

    @Override
    public void realmSet$direccion(String direccion) {
        this.direccion = direccion;
    }

    @Override
    public String realmGet$entidad() {
        return entidad;
    }

    @Override
    public void realmSet$entidad(String entidad) {
        this.entidad = entidad;
    }

    @Override
    public String realmGet$tipoOficina() {
        return tipoOficina;
    }

    @Override
    public void realmSet$tipoOficina(String tipoOficina) {
        this.tipoOficina = tipoOficina;
    }

    @Override
    public String realmGet$ingresoEfectivo() {
        return ingresoEfectivo;
    }

    @Override
    public void realmSet$ingresoEfectivo(String ingresoEfectivo) {
        this.ingresoEfectivo = ingresoEfectivo;
    }

    @Override
    public String realmGet$cajeroAccesible() {
        return cajeroAccesible;
    }

    @Override
    public void realmSet$cajeroAccesible(String cajeroAccesible) {
        this.cajeroAccesible = cajeroAccesible;
    }

    @Override
    public String realmGet$ventaEntradas() {
        return ventaEntradas;
    }

    @Override
    public void realmSet$ventaEntradas(String ventaEntradas) {
        this.ventaEntradas = ventaEntradas;
    }

    @Override
    public String realmGet$pagoRecibos() {
        return pagoRecibos;
    }

    @Override
    public void realmSet$pagoRecibos(String pagoRecibos) {
        this.pagoRecibos = pagoRecibos;
    }

    @Override
    public String realmGet$tipoCajero() {
        return tipoCajero;
    }

    @Override
    public void realmSet$tipoCajero(String tipoCajero) {
        this.tipoCajero = tipoCajero;
    }

    @Override
    public String realmGet$tipoCliente() {
        return tipoCliente;
    }

    @Override
    public void realmSet$tipoCliente(String tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    @Override
    public String realmGet$ccpp() {
        return ccpp;
    }

    @Override
    public void realmSet$ccpp(String ccpp) {
        this.ccpp = ccpp;
    }

    @Override
    public String realmGet$cajero() {
        return cajero;
    }

    @Override
    public void realmSet$cajero(String cajero) {
        this.cajero = cajero;
    }

    @Override
    public String realmGet$dimo() {
        return dimo;
    }

    @Override
    public void realmSet$dimo(String dimo) {
        this.dimo = dimo;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public String realmGet$fax() {
        return fax;
    }

    @Override
    public void realmSet$fax(String fax) {
        this.fax = fax;
    }

    @Override
    public String realmGet$nombre() {
        return nombre;
    }

    @Override
    public void realmSet$nombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public String realmGet$tlf1() {
        return tlf1;
    }

    @Override
    public void realmSet$tlf1(String tlf1) {
        this.tlf1 = tlf1;
    }

    @Override
    public String realmGet$tlf2() {
        return tlf2;
    }

    @Override
    public void realmSet$tlf2(String tlf2) {
        this.tlf2 = tlf2;
    }

    @Override
    public String realmGet$tipo() {
        return tipo;
    }

    @Override
    public void realmSet$tipo(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public String realmGet$horario() {
        return horario;
    }

    @Override
    public void realmSet$horario(String horario) {
        this.horario = horario;
    }

    @Override
    public String realmGet$provincia() {
        return provincia;
    }

    @Override
    public void realmSet$provincia(String provincia) {
        this.provincia = provincia;
    }

    @Override
    public String realmGet$pais() {
        return pais;
    }

    @Override
    public void realmSet$pais(String pais) {
        this.pais = pais;
    }

    @Override
    public String realmGet$localidad() {
        return localidad;
    }

    @Override
    public void realmSet$localidad(String localidad) {
        this.localidad = localidad;
    }

    @Override
    public String realmGet$puntuacion() {
        return puntuacion;
    }

    @Override
    public void realmSet$puntuacion(String puntuacion) {
        this.puntuacion = puntuacion;
    }

    @Override
    public String realmGet$tipoPOI() {
        return tipoPOI;
    }

    @Override
    public void realmSet$tipoPOI(String tipoPOI) {
        this.tipoPOI = tipoPOI;
    }

    /**
     * Storage accessor for the one field without XML binding. On an unmanaged instance it returns
     * whatever setEsCajero last stored, or false if it was never called.
     */
    @Override
    public boolean realmGet$esCajero() {
        return esCajero;
    }

    @Override
    public void realmSet$esCajero(boolean esCajero) {
        this.esCajero = esCajero;
    }
}
