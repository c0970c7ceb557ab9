/*
 * Rules for the user field: which character kinds are allowed, and the maximum length. Absent keys
 * give false or 0.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidacionUser {
    @Expose
    @SerializedName("allow_numbers")
    public boolean allowNumbers;

    @Expose
    @SerializedName("allow_letters")
    public boolean allowLetters;

    @Expose
    @SerializedName("allow_dash")
    public boolean allowDash;

    @Expose
    @SerializedName("max_chars")
    public int maxLength;

}
