/*
 * One selectable mock: an HTML-capable title shown in the dialog and a URL format string filled
 * with the request's args.
 */
package es.welnoria.mockonnect.config;

import com.google.gson.annotations.Expose;

/**
 * Entidad interna de configuración de Mocks
 */
public class Mock {

	@Expose
	private String mockUrl;

	@Expose
	private String title;

	public String getMockUrl() {
		return mockUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setMockUrl(String mockUrl) {
		this.mockUrl = mockUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Mock{" +
				"title='" + title + '\'' +
				", mockUrl='" + mockUrl + '\'' +
				'}';
	}
}
