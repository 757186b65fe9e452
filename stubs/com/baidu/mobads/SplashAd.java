package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu ad service SDK's splash ad: there are no ads here, so it reports
 * onAdFailed on the main thread, as the SDK does when no ad loads, and the splash goes on.
 */
public class SplashAd {

	public SplashAd(Context context, ViewGroup adsParent, final SplashAdListener listener, String adPlaceId,
			boolean canClick) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
