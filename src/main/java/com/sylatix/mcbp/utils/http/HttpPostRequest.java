/*
 * Mutable holder of a target URI and string payload; both setters return this so a request can be
 * built by chaining, and toString prints Null for a missing payload.
 */
package com.sylatix.mcbp.utils.http;

class HttpPostRequest implements HttpRequest {

	private String uri;
	private String data;

	public HttpRequest setUri(String uri) {
		this.uri = uri;
		return this;
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public HttpRequest setData(String data) {
		this.data = data;
		return this;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "AndroidHttpPostRequest{" +
				"uri='" + uri + '\'' +
				", data=" + (data == null ? "Null" : data) +
				'}';
	}
}
