/*
 * Holds the MasterPass settings read from masterpassconfig.json: a native-login value and two
 * URLs, of which only masterpassUrl is public.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigMasterPass {
	@Expose
	@SerializedName("nativeLogin")
	private String nativeLogin;
	@Expose
	@SerializedName("masterpassURLlogin")
	private String masterpassUrlLogin;

	@Expose
	@SerializedName("masterpassURL")
	public String masterpassUrl;

    /**
     * Puts each value on its own line under its JSON key name.
     */
    @Override
    public String toString() {
        return "ConfigMasterPass{" +
                "nativeLogin="+nativeLogin+ "\n" +
                "masterpassURLlogin="+masterpassUrlLogin+ "\n" +
                "masterpassURL="+masterpassUrl+"}";
    }
}
