package org.aisen.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the aisen widget library's round avatar view: the served
 * de.hdodenhof CircleImageView under the name the code uses.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
