/*
 * Describes one mockable request. It holds an id used as the lookup key, a real URL format string,
 * and the mock choices offered for it.
 */
package es.welnoria.mockonnect.config;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Entidad principal de configuración
 */
public class Config {

	@Expose
	private String id;

	/**
	 * A String.format pattern filled with the request's args before it is dispatched.
	 */
	@Expose
	private String realUrl;

	@Expose
	private List<Mock> mocks = null;

	public String getId() {
		return id;
	}

	public List<Mock> getMocks() {
		return mocks;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setMocks(final List<Mock> mocks) {
		this.mocks = mocks;
	}

	public void setRealUrl(final String realUrl) {
		this.realUrl = realUrl;
	}

	@Override
	public String toString() {
		return "Config{" +
				"id='" + id + '\'' +
				", realUrl='" + realUrl + '\'' +
				", mocks=" + mocks +
				'}';
	}
}
