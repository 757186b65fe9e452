/*
 * Finishes a TabHomeIndicator slider move. When the animation ends, it fixes the slider at its
 * final offset, records the position, turns the ViewPager to that page and clears the indicator's
 * animating flag last.
 */
package com.velvevex.ppxiaohua.wiget;

import android.view.animation.Animation;

/**
 * TabHomeIndicator 的滑块动画结束：滑块停在 (position + 1) * tabWidth，ViewPager 翻到该页
 */
public class HomeSliderAnimationListener implements Animation.AnimationListener {

    private TabHomeIndicator indicator;
    private int position;

    public HomeSliderAnimationListener(TabHomeIndicator indicator, int position) {
        this.indicator = indicator;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the animation first keeps its transform from adding to the translation set on
        // the next line.
        indicator.sliderView.clearAnimation();
        // The slider rests one tab right of the page index: position 2 with tabWidth 120 gives
        // 360.
        indicator.sliderView.setTranslationX((position + 1) * indicator.tabWidth);
        indicator.currentPosition = position;
        // animating 仍为 true 时翻页，翻页引起的滚动不再移动滑块
        indicator.viewPager.setCurrentItem(position);
        indicator.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
