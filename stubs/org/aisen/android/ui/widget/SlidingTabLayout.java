/*
 * Tab views are built once, in setViewPager, from the layout and text ids given to
 * setCustomTabView, so that call must come first. The indicator is drawn from selectedPosition and
 * selectionOffset: paging slides it toward the next tab by the offset (0.5 is halfway), a selected
 * page or setCurrent snaps it back to offset 0, and each pager callback is also passed to the
 * outer listener.
 */
package org.aisen.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the aisen widget library's tab strip: one tab per page of a ViewPager (the
 * custom tab layout with the adapter's page title), tapping a tab selects its page, and the
 * selected tab and the indicator line under it follow the pager.
 */
public class SlidingTabLayout extends LinearLayout {

	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private int[] indicatorColors = { 0xff33b5e5 };
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int selectedPosition;
	private float selectionOffset;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setSelectedIndicatorColors(int... colors) {
		indicatorColors = colors;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		removeAllViews();
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(new InternalViewPagerListener());
		PagerAdapter adapter = viewPager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = inflater.inflate(tabViewLayoutId, this, false);
			((TextView) tabView.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		select(viewPager.getCurrentItem());
	}

	public void setCurrent(int position) {
		viewPager.setCurrentItem(position);
		select(position);
	}

	private void select(int position) {
		selectedPosition = position;
		selectionOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		View selected = getChildAt(selectedPosition);
		float left = selected.getLeft();
		float right = selected.getRight();
		if (selectionOffset > 0 && selectedPosition < getChildCount() - 1) {
			View next = getChildAt(selectedPosition + 1);
			left += selectionOffset * (next.getLeft() - left);
			right += selectionOffset * (next.getRight() - right);
		}
		indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			selectedPosition = position;
			selectionOffset = positionOffset;
			invalidate();
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}
}
