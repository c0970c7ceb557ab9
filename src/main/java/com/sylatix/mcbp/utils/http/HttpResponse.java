/*
 * Result of an exchange: a status code fixed at construction and an optional body. HttpSender sets
 * the body only for status 200, so a 204 keeps it null and toString returns an empty string.
 */
package com.sylatix.mcbp.utils.http;

import com.sylatix.mobile_api.a.HexBytes;

import java.nio.charset.Charset;

public class HttpResponse {

	private int statusCode;
	private HexBytes body;

	public HttpResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setBody(HexBytes body) {
		this.body = body;
	}

	public HexBytes getBody() {
		return body;
	}

	@Override
	public String toString() {
		if (this.body == null) {
			return "";
		}
		return new String(body.getBytes(), Charset.defaultCharset());
	}

}
