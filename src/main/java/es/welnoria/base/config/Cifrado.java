/*
 * Holds the login encryption settings read by Gson: an integer type, a cipher transformation name,
 * a key-factory algorithm name and a flag named invertPin; absent keys leave 0, null or false.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cifrado {
    @Expose
    @SerializedName("tipo")
    public int type;

    @Expose
    @SerializedName("transformation")
    public String transformation;

    @Expose
    @SerializedName("key_factory_algorithm")
    public String keyFactoryAlgorithm;

    @Expose
    @SerializedName("invertir_pin")
    public boolean invertPin;

}
