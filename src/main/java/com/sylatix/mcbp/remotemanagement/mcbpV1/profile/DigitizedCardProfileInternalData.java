/*
 * Holds profile values bound to JSON keys through flexjson's @JSON annotations, so Java names can
 * differ from keys like CTQ or track2_equivalentData. Most values stay strings, three limits are
 * floats and one counter limit is an int.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1.profile;

import flexjson.JSON;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DigitizedCardProfileInternalData {

    @JSON(name = "CTQ")
    public String cardTransactionsQualifiers;

    @JSON(name = "IAD")
    public String issuerApplicationData;

    @JSON(name = "AIP")
    public String aip;

    @JSON(name = "AFL")
    public String afl;

    @JSON(name = "cardAdditionalProcesses")
    public String cardAdditionalProcesses;

    @JSON(name = "cardAdditionalProcesses_Unblocked")
    public String cardAdditionalProcessesUnBlocked;

    @JSON(name = "cardAdditionalProcesses_Blocked")
    public String cardAdditionalProcessesBlocked;

    // This is a primitive float, so it cannot be null and holds 0.0 unless the JSON sets it.
    @JSON(name = "PIN_NotRequiredLowLimit")
    public float pinNotRequiredLowLimit;

    @JSON(name = "PIN_NotRequiredLimit")
    public float pinNotRequiredLimit;

    @JSON(name = "PINRequired_AccumulatorLimit")
    public float pinRequiredAccumulatorLimit;

    // This is a primitive int, so it holds 0 unless the JSON supplies a value.
    @JSON(name = "PINRequired_CounterLimit")
    public int pinRequiredCounterLimit;

    @JSON(name = "track2_equivalentData")
    public String track2EquivalentData;

    @JSON(name = "PAN_SequenceNumber")
    public String panSequenceNumber;

    @JSON(name = "applicationCurrencyCode")
    public String applicationCurrencyCode;

    @JSON(name = "formFactorIndicator")
    public String formFactorIndicator;
}
