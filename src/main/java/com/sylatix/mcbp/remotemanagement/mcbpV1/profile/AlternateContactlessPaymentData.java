/*
 * Holds five JSON string values, each bound by flexjson's @JSON annotation to the key it names,
 * such as CIAC_Decline.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1.profile;

import flexjson.JSON;

@SuppressWarnings("unused")
/*package*/ class AlternateContactlessPaymentData {

    @JSON(name = "CIAC_Decline")
    public String ciacDecline;

    @JSON(name = "CVR_MaskAnd")
    public String cvrMaskAnd;

    @JSON(name = "GPO_Response")
    public String gpoResponse;

    @JSON(name = "AID")
    public String aid;

    @JSON(name = "paymentFCI")
    public String paymentFci;
}
