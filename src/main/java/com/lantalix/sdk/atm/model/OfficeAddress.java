/*
 * Postal address and coordinates of an office; Gson reads the JSON key full_address into
 * fullAddress.
 */
package com.lantalix.sdk.atm.model;

import com.google.gson.annotations.SerializedName;

public class OfficeAddress {
    public String street;
    @SerializedName("full_address")
    public String fullAddress;
    public String postalCode;
    public String latitude;
    public String longitude;
}
