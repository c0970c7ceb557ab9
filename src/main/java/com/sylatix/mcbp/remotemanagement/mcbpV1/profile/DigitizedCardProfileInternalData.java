package com.sylatix.mcbp.remotemanagement.mcbpV1.profile;

import flexjson.JSON;

/**
 * Public fields with no accessors; String fields stay null until assigned, and nothing here checks
 * or converts them.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DigitizedCardProfileInternalData {

    @JSON(a = "CTQ")
    public String cardTransactionsQualifiers;

    @JSON(a = "IAD")
    public String issuerApplicationData;

    @JSON(a = "AIP")
    public String aip;

    @JSON(a = "AFL")
    public String afl;

    @JSON(a = "cardAdditionalProcesses")
    public String cardAdditionalProcesses;

    @JSON(a = "cardAdditionalProcesses_Unblocked")
    public String cardAdditionalProcessesUnBlocked;

    @JSON(a = "cardAdditionalProcesses_Blocked")
    public String cardAdditionalProcessesBlocked;

    // These limits and the counter limit are primitives, so they read 0 when never assigned. A
    // stored 0 cannot be told apart from an unset value.
    @JSON(a = "PIN_NotRequiredLowLimit")
    public float pinNotRequiredLowLimit;

    @JSON(a = "PIN_NotRequiredLimit")
    public float pinNotRequiredLimit;

    @JSON(a = "PINRequired_AccumulatorLimit")
    public float pinRequiredAccumulatorLimit;

    @JSON(a = "PINRequired_CounterLimit")
    public int pinRequiredCounterLimit;

    @JSON(a = "track2_equivalentData")
    public String track2EquivalentData;

    @JSON(a = "PAN_SequenceNumber")
    public String panSequenceNumber;

    @JSON(a = "applicationCurrencyCode")
    public String applicationCurrencyCode;

    @JSON(a = "formFactorIndicator")
    public String formFactorIndicator;
}
