/*
 * Brand from the home partners endpoint, with Gson-filled id and name.
 */
package com.lantalix.sdk.model;

import com.lantalix.sdk.ui.common.adapters.RecyclerType;

public class Brand implements RecyclerType {

    public String id;
    public String name;

}
