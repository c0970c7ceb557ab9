/*
 * Root of the mock configuration JSON. The enable flag decides whether requests show the mock
 * dialog, and the list holds every request entry to index by id.
 */
package es.welnoria.mockonnect.config;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Entidad cabecera de configuración
 */
public class RequestsConfig {

	@Expose
	private boolean enable;

	@Expose
	private List<Config> config = null;

	public List<Config> getConfig() {
		return config;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setConfig(final List<Config> config) {
		this.config = config;
	}

	public void setEnable(final boolean enable) {
		this.enable = enable;
	}

	@Override
	public String toString() {
		return "RequestsConfig{" +
				"enable=" + enable +
				", config=" + config +
				'}';
	}
}
