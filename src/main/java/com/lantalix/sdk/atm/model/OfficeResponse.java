/*
 * Body of an office search, handed whole to the view's showOffices.
 */
package com.lantalix.sdk.atm.model;

import java.util.List;

public class OfficeResponse {
    public List<Office> offices;
}
