/*
 * Wraps a single JSON string, read from the key CVM through flexjson.
 */
package com.sylatix.mcbp.remotemanagement.mcbpV1.profile;

import flexjson.JSON;

@SuppressWarnings("unused")
class CardholderValidators {

    @JSON(name = "CVM")
    public String cvm;
}
