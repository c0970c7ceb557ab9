/*
 * Mutable holder of three strings with plain getters and setters. All three start null, nothing is
 * validated, and the class defines no equality or hashing of its own.
 */
package com.sylatix.mcbp.businesslogic;

public class ValueTriple {
    private String first;
    private String second;
    private String third;

    public String getFirst() {
        return this.first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return this.second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return this.third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
