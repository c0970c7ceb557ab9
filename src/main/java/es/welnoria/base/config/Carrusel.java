/*
 * Holds one flag, which Gson reads from the "activo" key of the carousel object.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Carrusel {
    @Expose
    @SerializedName("activo")
    public boolean enabled;
}
