package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Baidu ad service SDK's banner: an empty view that, once it has a listener,
 * reports onAdFailed on the main thread (there are no ads here), so the code removes it.
 */
public class AdView extends RelativeLayout {

	public AdView(Context context, String adPlaceId) {
		super(context);
	}

	public void setListener(final AdViewListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
