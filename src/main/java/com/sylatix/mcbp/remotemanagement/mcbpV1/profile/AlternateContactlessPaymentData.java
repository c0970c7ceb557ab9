package com.sylatix.mcbp.remotemanagement.mcbpV1.profile;

import flexjson.JSON;

/**
 * Package-private, so only code in this package can use it; every field stays null until assigned.
 */
@SuppressWarnings("unused")
/*package*/ class AlternateContactlessPaymentData {

    @JSON(a = "CIAC_Decline")
    public String ciacDecline;

    @JSON(a = "CVR_MaskAnd")
    public String cvrMaskAnd;

    @JSON(a = "GPO_Response")
    public String gpoResponse;

    @JSON(a = "AID")
    public String aid;

    @JSON(a = "paymentFCI")
    public String paymentFci;
}
