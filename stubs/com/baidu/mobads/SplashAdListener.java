package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad service SDK: what a splash ad reports.
 */
public interface SplashAdListener {

	void onAdDismissed();

	void onAdFailed(String message);

	void onAdPresent();

	void onAdClick();
}
