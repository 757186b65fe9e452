/*
 * Draws a tab bar with a sliding underline that follows a ViewPager. The inflated tab container is
 * added at index 0 and the slider at index 1. The slider's horizontal translation tracks page
 * drags, settles and tab clicks. Only children 1 and 2 of the container act as tabs, for pages 0
 * and 1, while tabWidth divides the window by every child, so page n sits at (n + 1) * tabWidth.
 * setTabContainerView must run before setTabSliderView, because the slider width divides by
 * tabCount.
 */
package com.velvevex.ppxiaohua.wiget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.velvevex.ppxiaohua.R;

public class TabHomeIndicator extends LinearLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    View sliderView;
    ViewPager viewPager;
    int currentPosition = 0;
    private Context context;
    private View indicatorView;
    private int tabCount;
    private float sliderOffset;
    private int scrollState;
    private int lastPosition = 0;

    float tabWidth;
    private final int firstTabIndex = 1;
    private final int secondTabIndex = 2;
    /**
     * Set by a tab click; while true, pager callbacks leave the slider and the scroll bookkeeping
     * untouched, and this class never clears it.
     */
    boolean animating = false;


    public TabHomeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setViewPager(ViewPager viewPager,
                             SectionsPagerAdapter sectionsPagerAdapter) {
        this.viewPager = viewPager;
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setAdapter(sectionsPagerAdapter);
    }

    /**
     * Set the view that will act as the tabs selector, usually will be a
     * horizontal layout containing the tabs
     */
    public void setTabContainerView(int layoutId) {
        indicatorView = LayoutInflater.from(context).inflate(layoutId, null);
        addView(indicatorView, 0);
        int tabHeight = (int) getResources().getDimension(R.dimen.tab_height);
        ViewGroup.LayoutParams sliderLayoutParams = indicatorView
                .getLayoutParams();
        sliderLayoutParams.height = tabHeight;
        indicatorView.setLayoutParams(sliderLayoutParams);
        if (indicatorView instanceof ViewGroup) {
            // The container needs at least three children, since children 1 and 2 are fetched
            // directly; their tags are the page indexes that onClick reads back.
            tabCount = ((ViewGroup) indicatorView).getChildCount();
            ((ViewGroup) indicatorView).getChildAt(firstTabIndex).setTag(Integer.valueOf(0));
            ((ViewGroup) indicatorView).getChildAt(firstTabIndex).setOnClickListener(this);
            ((ViewGroup) indicatorView).getChildAt(secondTabIndex).setTag(Integer.valueOf(1));
            ((ViewGroup) indicatorView).getChildAt(secondTabIndex).setOnClickListener(this);
        }
    }

    /**
     * Set the view that will act as a slider, the slider will change it
     * position to be in the right tab for every page
     */
    public void setTabSliderView(int layoutId) {
        sliderView = LayoutInflater.from(context).inflate(layoutId, null);
        addView(sliderView, 1);
        updateSliderWidth();
    }

    public View getIndicatorView() {
        return indicatorView;
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Example with three children on a 1080-pixel window (tabWidth 360) and a pager as wide as
        // the window: dragging forward from page 0 gives sliderOffset 360, and 540 offset pixels
        // move the slider to 360 + 540 / 3 = 540. A zero pixel offset is ignored.
        if (!animating && positionOffsetPixels != 0) {
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                if (currentPosition == position) {
                    sliderView.setTranslationX(sliderOffset
                            + positionOffsetPixels / tabCount);
                } else {
                    // Here position is the page before the current one, so the slider starts a
                    // full tab left of sliderOffset; from page 1 (offset 720), 900 pixels give 720
                    // - (360 - 300) = 660.
                    sliderView.setTranslationX(sliderOffset
                            - (tabWidth - positionOffsetPixels / tabCount));
                }
            } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                // While settling, the check uses the page held at the last state change, because
                // onPageSelected may already have moved currentPosition to the target.
                if (lastPosition == position) {
                    sliderView.setTranslationX(sliderOffset
                            + positionOffsetPixels / tabCount);
                } else {
                    sliderView.setTranslationX(sliderOffset
                            - (tabWidth - positionOffsetPixels / tabCount));
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (!animating) {
            sliderOffset = ((currentPosition + 1) * tabWidth);
            scrollState = state;
            lastPosition = currentPosition;
        }
    }

    @Override
    public void onClick(View v) {
        int targetPosition = (Integer) v.getTag();
        if (currentPosition != targetPosition) {
            animating = true;
            // TranslateAnimation values are relative to the layout position, so the translation is
            // cleared first and the start value recreates the current spot; fill-after holds the
            // end spot once the 100 ms run ends.
            sliderView.setTranslationX(0);
            TranslateAnimation animation = new TranslateAnimation(
                    (currentPosition + 1) * tabWidth,
                    (targetPosition + 1) * tabWidth, 0, 0);

            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(100);
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            sliderView.startAnimation(animation);
            animation.setAnimationListener(new HomeSliderAnimationListener(this,
                    targetPosition));
        }
    }

    private void updateSliderWidth() {
        int windowWidth = getWindowWidth();
        // The slider width is truncated to whole pixels, while tabWidth keeps the fraction. The
        // starting translation of one tabWidth puts the slider under child 1, which is page 0's
        // tab. context must be an Activity for the cast in getWindowWidth.
        int sliderWidth = windowWidth / tabCount;
        tabWidth = (float) getWindowWidth() / tabCount;
        int sliderHeight = (int) getResources().getDimension(
                R.dimen.cursor_height);
        ViewGroup.LayoutParams sliderLayoutParams = sliderView
                .getLayoutParams();
        sliderLayoutParams.height = sliderHeight;
        sliderLayoutParams.width = sliderWidth;
        sliderView.setLayoutParams(sliderLayoutParams);
        sliderView.setTranslationX(tabWidth);
    }

    private int getWindowWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

}
