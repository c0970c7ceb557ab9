/*
 * Id and name pair, used for both the entity and the commission lists.
 */
package com.lantalix.sdk.atm.model;

public class OfficeEntity {
    public String id;
    public String name;
}
