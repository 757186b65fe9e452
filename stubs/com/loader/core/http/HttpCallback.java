package com.loader.core.http;

/**
 * Stand-in for the loader library's HTTP callback: called on the main thread with the result.
 */
public interface HttpCallback {

	void onSuccess(Object result);
}
