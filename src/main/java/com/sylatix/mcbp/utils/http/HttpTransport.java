/*
 * Abstracts HTTP exchanges: createRequest builds a request for a URL, postRequest sends its
 * payload, and getRequest fetches from a connection's URL.
 */
package com.sylatix.mcbp.utils.http;

import com.sylatix.mcbp.utils.errors.coded.CodedNumberException;

import java.net.HttpURLConnection;

public interface HttpTransport {

	HttpRequest createRequest(String url);

	HttpResponse postRequest(HttpRequest request) throws CodedNumberException;

	HttpResponse getRequest(HttpURLConnection connection) throws CodedNumberException;
}
