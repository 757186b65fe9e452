package com.loader.core.http.request;

/**
 * Stand-in for the loader library's HTTP request: the request methods HttpLoader takes.
 */
public class HttpRequest {

	public enum Method {
		GET
	}
}
