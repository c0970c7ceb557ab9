/*
 * Binds two JSON string keys to fields through flexjson annotations, so key and field names
 * differ.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1.profile;

import flexjson.JSON;

@SuppressWarnings("unused")
/*package*/ class CardRiskManagementData {

    @JSON(name = "CRM_CountryCode")
    public String crmCountryCode;

    @JSON(name = "additionalCheckTable")
    public String additionalCheckTable;
}
