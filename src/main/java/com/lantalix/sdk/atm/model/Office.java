/*
 * One office from a search result, as shown in an ATM list row; distance is in kilometres.
 */
package com.lantalix.sdk.atm.model;

import com.lantalix.sdk.ui.common.adapters.RecyclerType;

public class Office implements RecyclerType {
    public String name;
    public OfficeAddress address;
    public float distance;
    public String location;
    public OfficeEntity entity;
    public String workingHours;
}
