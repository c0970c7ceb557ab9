/*
 * Receives the Cysavia module settings that ModulesConfigManager parses from its asset. Gson binds
 * each field to the JSON key named in its @SerializedName annotation, so renaming a Java field is
 * harmless but changing an annotation breaks the mapping with the file.
 */
package es.welnoria.base.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Settings read from cysavia/ealiaconfig.json. Every field except sessionTimeoutSeconds is private
 * and has no accessor, so from outside the values are visible only through toString.
 */
public class ConfigCysavia {
	@Expose
	@SerializedName("UsrAgtBIC")
	private String usrAgtBic;
	@Expose
	@SerializedName("entityCode")
	private String entityCode;
	@Expose
	@SerializedName("ealAppId")
	private String ealAppId;
	@Expose
	@SerializedName("baseURL")
	private String baseUrl;
	@Expose
	@SerializedName("configURL")
	private String configUrl;
	@Expose
	@SerializedName("indexURL")
	private String indexUrl;
	@Expose
	@SerializedName("index2URL")
	private String index2Url;
	@Expose
	@SerializedName("notificacionURL")
	private String notificacionUrl;
	/**
	 * Typed as String, so a caller needing seconds must parse it; Gson still accepts a JSON number
	 * here and stores its text.
	 */
	@Expose
	@SerializedName("numSegSession")
	public String sessionTimeoutSeconds;
	@Expose
	@SerializedName("pagDestino")
	private String destinationPage;

    /**
     * Labels each value with its JSON key rather than the Java name and wraps it in quotes, so a
     * missing value prints as 'null'.
     */
    @Override
    public String toString() {
        return "ConfigCysavia{" +
                "usrAgtBIC='" + usrAgtBic + '\'' +
                ", entityCode='" + entityCode + '\'' +
                ", ealAppId='" + ealAppId + '\'' +
                ", baseURL='" + baseUrl + '\'' +
                ", configURL='" + configUrl + '\'' +
                ", indexURL='" + indexUrl + '\'' +
                ", index2URL='" + index2Url + '\'' +
                ", notificacionURL='" + notificacionUrl + '\'' +
                ", numSegSession='" + sessionTimeoutSeconds + '\'' +
                ", pagDestino='" + destinationPage + '\'' +
                '}';
    }
}
