/*
 * Holds the settings read from an XML document whose root element is "config", one annotated field
 * per child element of the same name as given in @Element. It inherits toXML and fromXML from
 * FingerprintEntity, so the same object can be parsed from XML and written back to it. Elements
 * marked required = false keep Java defaults when absent: null for strings, 0 for numbers and
 * false for booleans. Elements without that flag are mandatory, so a document missing any of them
 * cannot be read.
 */
package es.welnoria.security.biometric.config;

import es.welnoria.security.commons.entities.FingerprintEntity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, child elements that have no matching field are skipped instead of making
 * the read fail.
 */
@Root(name = "config", strict = false)
public class Config extends FingerprintEntity implements Serializable {

    /**
     * Required element: if it is missing, Persister.read throws, and FingerprintEntity.fromXML
     * then returns null instead of a Config.
     */
    @Element(name = "caja")
    private String caja;

    /**
     * Optional element: it stays null when the document omits it, so callers must handle null.
     */
    @Element(name = "changeKeyAliasTo", required = false)
    private String changeKeyAliasTo;

    @Element(name = "cypherAlgorithm")
    private String cypherAlgorithm;

    @Element(name = "entidad")
    private String entidad;

    @Element(name = "idioma")
    private String idioma;

    /**
     * The XML tag is "RSAKeySize" while the field is rsaKeySize; renaming the tag would stop
     * existing files from parsing, because the element is required.
     */
    @Element(name = "RSAKeySize")
    private int rsaKeySize;

    /**
     * Optional element: it reads as 0 when absent.
     */
    @Element(name = "settingsLockScreenToastTime", required = false)
    private long settingsLockScreenToastTime;

    @Element(name = "signatureAlgorithm")
    private String signatureAlgorithm;

    @Element(name = "timeout")
    private long timeout;

    /**
     * Required even though it is a boolean: leaving it out fails the whole read rather than
     * defaulting to false.
     */
    @Element(name = "enableTimeoutManagement")
    private boolean enableTimeoutManagement;

    /**
     * Optional element: it reads as false when absent, as does deviceCredentialAllowed below.
     */
    @Element(name = "useOldUdid", required = false)
    private boolean useOldUdid;

    @Element(name = "confirmationRequired")
    private boolean confirmationRequired;

    @Element(name = "deviceCredentialAllowed", required = false)
    private boolean deviceCredentialAllowed;

    public String getCaja() {return caja;}

    public String getChangeKeyAliasTo() {return changeKeyAliasTo;}

    public String getCypherAlgorithm() {return cypherAlgorithm;}

    public String getEntidad() {return entidad;}

    public String getIdioma() {return idioma;}

    public int getRsaKeySize() {return rsaKeySize;}

    public long getSettingsLockScreenToastTime() {return settingsLockScreenToastTime;}

    public String getSignatureAlgorithm() {return signatureAlgorithm;}

    public long getTimeout() {return timeout;}

    public boolean isConfirmationRequired() {return confirmationRequired;}

    public boolean isDeviceCredentialAllowed() {return deviceCredentialAllowed;}

    public boolean isEnableTimeoutManagement() {return enableTimeoutManagement;}

    public boolean isUseOldUdid() {return useOldUdid;}

    public void setCaja(String caja) {this.caja = caja;}

    public void setChangeKeyAliasTo(String changeKeyAliasTo) {this.changeKeyAliasTo = changeKeyAliasTo;}

    public void setConfirmationRequired(boolean confirmationRequired) {this.confirmationRequired = confirmationRequired;}

    public void setCypherAlgorithm(String cypherAlgorithm) {this.cypherAlgorithm = cypherAlgorithm;}

    public void setDeviceCredentialAllowed(boolean deviceCredentialAllowed) {this.deviceCredentialAllowed = deviceCredentialAllowed;}

    public void setEnableTimeoutManagement(boolean enableTimeoutManagement) {this.enableTimeoutManagement = enableTimeoutManagement;}

    public void setEntidad(String entidad) {this.entidad = entidad;}

    public void setIdioma(String idioma) {this.idioma = idioma;}

    public void setRsaKeySize(int rsaKeySize) {this.rsaKeySize = rsaKeySize;}

    public void setSettingsLockScreenToastTime(long settingsLockScreenToastTime) {this.settingsLockScreenToastTime = settingsLockScreenToastTime;}

    public void setSignatureAlgorithm(String signatureAlgorithm) {this.signatureAlgorithm = signatureAlgorithm;}

    public void setTimeout(long timeout) {this.timeout = timeout;}

    public void setUseOldUdid(boolean useOldUdid) {this.useOldUdid = useOldUdid;}

    /**
     * Prints all thirteen fields, in a different order from their declarations; string values are
     * quoted, so an absent optional string shows as 'null'.
     */
    @Override public String toString() {
        return "Config{" + "caja='" + caja + '\'' + ", idioma='" + idioma + '\'' + ", entidad='" + entidad + '\'' + ", enableTimeoutManagement=" + enableTimeoutManagement + ", timeout=" + timeout + ", signatureAlgorithm='" + signatureAlgorithm + '\'' + ", cypherAlgorithm='" + cypherAlgorithm + '\'' + ", rsaKeySize=" + rsaKeySize + ", settingsLockScreenToastTime=" + settingsLockScreenToastTime + ", useOldUdid=" + useOldUdid + ", changeKeyAliasTo='" + changeKeyAliasTo + '\'' + ", confirmationRequired=" + confirmationRequired + ", deviceCredentialAllowed=" + deviceCredentialAllowed + '}';
    }
}
