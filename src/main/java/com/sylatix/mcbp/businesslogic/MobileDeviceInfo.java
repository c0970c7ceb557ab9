/*
 * Holds the device's descriptive fields as plain mutable strings that are set and read back one by
 * one, with no validation, so any field stays null until its setter is called. Subclasses supply
 * the three fingerprint calculations. Only calculateDeviceFingerPrint declares CryptoException and
 * wraps its result as HexBytes, while the other two return raw byte arrays and declare no checked
 * exception.
 */
package com.sylatix.mcbp.businesslogic;

import com.sylatix.mcbp.utils.errors.crypto.CryptoException;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * What the CMS is told of the device, and the fingerprints of it that bind the wallet's data to it.
 */
public abstract class MobileDeviceInfo {
    /**
     * Every field starts as null, and every setter stores its argument as given, including null or
     * an empty string.
     */
    private String osName;
    private String screenSize;
    private String osVersion;
    private String osFirmwareBuild;
    private String manufacturer;
    private String model;
    private String product;
    private String imei;
    private String macAddress;
    private String nfcSupport;
    private String osUniqueIdentifier;

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsFirmwareBuild() {
        return osFirmwareBuild;
    }

    public void setOsFirmwareBuild(String osFirmwareBuild) {
        this.osFirmwareBuild = osFirmwareBuild;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getNfcSupport() {
        return nfcSupport;
    }

    public void setNfcSupport(String nfcSupport) {
        this.nfcSupport = nfcSupport;
    }

    public String getOsUniqueIdentifier() {
        return osUniqueIdentifier;
    }

    public void setOsUniqueIdentifier(String osUniqueIdentifier) {
        this.osUniqueIdentifier = osUniqueIdentifier;
    }

    /**
     * Callers must handle CryptoException, since a failed cryptographic step surfaces here and not
     * as a null result.
     */
    public abstract HexBytes calculateDeviceFingerPrint() throws CryptoException;

    /**
     * Returns a raw array and declares no checked exception, so any failure in a subclass can only
     * surface as an unchecked exception.
     */
    public abstract byte[] calculateNoChangedDeviceFingerPrint();

    /**
     * Has the same signature as calculateNoChangedDeviceFingerPrint; how the two differ is decided
     * by each subclass.
     */
    public abstract byte[] calculateNoChangedDeviceFingerPrintFix();
}
