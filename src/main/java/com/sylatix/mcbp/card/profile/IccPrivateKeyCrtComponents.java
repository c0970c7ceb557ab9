/*
 * Holds five HexBytes values that flexjson maps to and from the JSON keys p, q, dp, dq and u. Each
 * value has a plain getter and setter, and nothing is checked or derived.
 */
package com.sylatix.mcbp.card.profile;

import com.sylatix.mobile_api.a.HexBytes;

import flexjson.JSON;

public class IccPrivateKeyCrtComponents {

    /**
     * Here and on the other four fields, the JSON key matches the field name, so renaming a field
     * would not change the serialized form.
     */
    @JSON(name = "p")
    private HexBytes p;

    @JSON(name = "q")
    private HexBytes q;

    @JSON(name = "dp")
    private HexBytes dp;

    @JSON(name = "dq")
    private HexBytes dq;

    @JSON(name = "u")
    private HexBytes u;

    public HexBytes getP() {
        return p;
    }

    public HexBytes getQ() {
        return q;
    }

    public HexBytes getDp() {
        return dp;
    }

    public HexBytes getDq() {
        return dq;
    }

    public HexBytes getU() {
        return u;
    }

    public void setP(HexBytes p) {
        this.p = p;
    }

    public void setQ(HexBytes q) {
        this.q = q;
    }

    public void setDp(HexBytes dp) {
        this.dp = dp;
    }

    public void setDq(HexBytes dq) {
        this.dq = dq;
    }

    public void setU(HexBytes u) {
        this.u = u;
    }
}
