/*
 * Contract for a request: a target URI plus string payload.
 */
package com.sylatix.mcbp.utils.http;

public interface HttpRequest {

	String getUri();

	HttpRequest setData(String data);

	String getData();
}
