/*
 * Carries card data that flexjson maps to and from JSON: eleven HexBytes fields and four numeric
 * limits, each with a getter and setter. The @JSON names fix the JSON keys, and several of them
 * differ from the Java names, so renaming a field leaves its stored format unchanged. Nothing is
 * checked, copied or computed on set or get. When the data is no longer needed, wipe hands every
 * HexBytes field to BcdCodec.closeQuietly.
 */
package com.sylatix.mcbp.card.profile;

import com.sylatix.mobile_api.a.HexBytes;
import com.sylatix.mobile_api.codec.BcdCodec;

import flexjson.JSON;

public class InternalData {

    @JSON(name = "issuerApplicationData")
    private HexBytes issuerApplicationData;

    @JSON(name = "cardTransactionsQualifiers")
    private HexBytes cardTransactionsQualifiers;

    /**
     * Serialized under the key track2Equivalent, which is shorter than the field and accessor
     * names, so JSON producers must use that key.
     */
    @JSON(name = "track2Equivalent")
    private HexBytes track2EquivalentData;

    @JSON(name = "aip")
    private HexBytes aip;

    @JSON(name = "afl")
    private HexBytes afl;

    @JSON(name = "cardAdditionalProcesses")
    private HexBytes cardAdditionalProcesses;

    /**
     * The JSON keys for this field and the next end in _Blocked and _Unblocked, while the Java
     * names end in Blocked and UnBlocked, so the casing differs between the two forms.
     */
    @JSON(name = "cardAdditionalProcesses_Blocked")
    private HexBytes cardAdditionalProcessesBlocked;

    @JSON(name = "cardAdditionalProcesses_Unblocked")
    private HexBytes cardAdditionalProcessesUnBlocked;

    /**
     * Public, unlike the other fields, so callers can read or change it directly as well as
     * through the getter and setter; the next field is public too.
     */
    @JSON(name = "PINRequired_CounterLimit")
    public int pinRequiredCounterLimit;

    /**
     * Stored as a float, like the two PIN_NotRequired limits, so large amounts lose precision; for
     * example, 16777217 cannot be held exactly and becomes 16777216.
     */
    @JSON(name = "PINRequired_AccumulatorLimit")
    public float pinRequiredAccumulatorLimit;

    @JSON(name = "applicationCurrencyCode")
    private HexBytes applicationCurrencyCode;

    /**
     * This limit, the next one and the two public limits all hold Java's default of 0 until they
     * are set.
     */
    @JSON(name = "PIN_NotRequiredLowLimit")
    private float pinNotRequiredLowLimit;

    @JSON(name = "PIN_NotRequiredLimit")
    private float pinNotRequiredLimit;

    @JSON(name = "panSequenceNumber")
    private HexBytes panSequenceNumber;

    @JSON(name = "formFactorIndicator")
    private HexBytes formFactorIndicator;

    /**
     * Returns the stored reference rather than a copy, so anything done to the returned HexBytes
     * acts on this object's data; every other HexBytes getter works the same way.
     */
    public HexBytes getAfl() {
        return afl;
    }

    public HexBytes getAip() {
        return aip;
    }

    public HexBytes getApplicationCurrencyCode() {
        return applicationCurrencyCode;
    }

    public HexBytes getCardAdditionalProcesses() {
        return cardAdditionalProcesses;
    }

    public HexBytes getCardAdditionalProcessesBlocked() {
        return cardAdditionalProcessesBlocked;
    }

    public HexBytes getCardAdditionalProcessesUnBlocked() {
        return cardAdditionalProcessesUnBlocked;
    }

    public HexBytes getCardTransactionsQualifiers() {
        return cardTransactionsQualifiers;
    }

    public HexBytes getFormFactorIndicator() {
        return formFactorIndicator;
    }

    public HexBytes getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public HexBytes getPanSequenceNumber() {
        return panSequenceNumber;
    }

    public float getPinNotRequiredLimit() {
        return pinNotRequiredLimit;
    }

    public float getPinNotRequiredLowLimit() {
        return pinNotRequiredLowLimit;
    }

    public float getPinRequiredAccumulatorLimit() {
        return pinRequiredAccumulatorLimit;
    }

    public int getPinRequiredCounterLimit() {
        return pinRequiredCounterLimit;
    }

    public HexBytes getTrack2EquivalentData() {
        return track2EquivalentData;
    }

    /**
     * Stores the given reference without copying or checking it; a null is accepted and is later
     * passed to BcdCodec.closeQuietly by wipe as it is.
     */
    public void setAfl(HexBytes afl) {
        this.afl = afl;
    }

    public void setAip(HexBytes aip) {
        this.aip = aip;
    }

    public void setApplicationCurrencyCode(HexBytes applicationCurrencyCode) {
        this.applicationCurrencyCode = applicationCurrencyCode;
    }

    public void setCardAdditionalProcesses(HexBytes cardAdditionalProcesses) {
        this.cardAdditionalProcesses = cardAdditionalProcesses;
    }

    public void setCardAdditionalProcessesBlocked(HexBytes cardAdditionalProcessesBlocked) {
        this.cardAdditionalProcessesBlocked = cardAdditionalProcessesBlocked;
    }

    public void setCardAdditionalProcessesUnBlocked(HexBytes cardAdditionalProcessesUnBlocked) {
        this.cardAdditionalProcessesUnBlocked = cardAdditionalProcessesUnBlocked;
    }

    public void setCardTransactionsQualifiers(HexBytes cardTransactionsQualifiers) {
        this.cardTransactionsQualifiers = cardTransactionsQualifiers;
    }

    public void setFormFactorIndicator(HexBytes formFactorIndicator) {
        this.formFactorIndicator = formFactorIndicator;
    }

    public void setIssuerApplicationData(HexBytes issuerApplicationData) {
        this.issuerApplicationData = issuerApplicationData;
    }

    public void setPanSequenceNumber(HexBytes panSequenceNumber) {
        this.panSequenceNumber = panSequenceNumber;
    }

    public void setPinNotRequiredLimit(float pinNotRequiredLimit) {
        this.pinNotRequiredLimit = pinNotRequiredLimit;
    }

    public void setPinNotRequiredLowLimit(float pinNotRequiredLowLimit) {
        this.pinNotRequiredLowLimit = pinNotRequiredLowLimit;
    }

    public void setPinRequiredAccumulatorLimit(float pinRequiredAccumulatorLimit) {
        this.pinRequiredAccumulatorLimit = pinRequiredAccumulatorLimit;
    }

    public void setPinRequiredCounterLimit(int pinRequiredCounterLimit) {
        this.pinRequiredCounterLimit = pinRequiredCounterLimit;
    }

    public void setTrack2EquivalentData(HexBytes track2EquivalentData) {
        this.track2EquivalentData = track2EquivalentData;
    }

    /**
     * Only the eleven HexBytes fields listed below are passed to BcdCodec.closeQuietly. The float
     * and int limits are left as they are.
     */
    public void wipe() {
        // Each field is closed by its own call, so a new HexBytes field is covered only if a line
        // is added here for it.
        BcdCodec.closeQuietly(afl);
        BcdCodec.closeQuietly(aip);
        BcdCodec.closeQuietly(panSequenceNumber);
        BcdCodec.closeQuietly(applicationCurrencyCode);
        BcdCodec.closeQuietly(cardAdditionalProcesses);
        BcdCodec.closeQuietly(cardAdditionalProcessesBlocked);
        BcdCodec.closeQuietly(cardAdditionalProcessesUnBlocked);
        BcdCodec.closeQuietly(formFactorIndicator);
        BcdCodec.closeQuietly(track2EquivalentData);
        BcdCodec.closeQuietly(cardTransactionsQualifiers);
        // The fields are not reset to null, so after wipe the getters still return the same
        // HexBytes objects that were closed.
        BcdCodec.closeQuietly(issuerApplicationData);
    }
}
