/*
 * Inflates the barrage item layout into itself and exposes its round image view and text view, so
 * that BarrageLayout can fill in each item's picture and content.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.ppxiaohua.R;

import org.aisen.android.ui.widget.CircleImageView;

public class Barrage extends LinearLayout {

	CircleImageView	ivBarrage;
	TextView		tvBarrage;

	public Barrage(Context context) {
		super(context);
		inflate(context, R.layout.layout_barrage, this);
		ivBarrage = (CircleImageView) findViewById(R.id.barrage_iv);
		tvBarrage = (TextView) findViewById(R.id.barrage_tv);
	}

	public CircleImageView getIvBarrage() {
		return ivBarrage;
	}

	public TextView getTvBarrage() {
		return tvBarrage;
	}

}
