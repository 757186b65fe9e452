/*
 * Shows a rising stack of barrage items. setDatas turns each data item into a Barrage view and
 * queues it. A Handler tick every 2000 ms moves one queued view into the layout with a fade-in,
 * then shifts every child up one step. Each child's tag counts its moves; on the fourth move the
 * child fades out and is removed when that fade ends. The tick reschedules itself only while the
 * queue or the layout still holds views, and start() re-arms it when new data arrives.
 */
package com.velvevex.ppxiaohua.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.data.BarrageItemData;
import com.velvevex.ppxiaohua.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class BarrageLayout extends FrameLayout {

    /**
     * Read from the BarrageLayout styleable array at indexes 0 and 1, with 0 as the default.
     */
    float        Width;
    float        Height;
    /**
     * Height of one upward move: 50 dp, converted to pixels in the constructor.
     */
    private int  stepHeight;
    /**
     * Queue of Barrage views that have not been added yet. Each tick takes the head, so items
     * appear in the order setDatas received them.
     */
    private ArrayList<Barrage> views;

    /**
     * Each tick is an empty Message whose what is 0, which is the message start() looks for with
     * hasMessages(0).
     */
    @SuppressLint("HandlerLeak")
    Handler      handlder   = new Handler() {
                                public void handleMessage(android.os.Message msg) {
                                    // The tick does work while views wait in the queue or children
                                    // are still on screen. When both are empty it returns without
                                    // rescheduling, which ends the loop until start() runs again.
                                    if (views != null && views.size() > 0 || getChildCount() > 0) {

                                        // One interpolator instance is shared by every animator
                                        // started in this tick.
                                        DecelerateInterpolator Interpolator = new DecelerateInterpolator();

                                        if (views != null && views.size() > 0) {
                                            // The head view is attached before it leaves the
                                            // queue. Because it is now a child, the loop below
                                            // also moves it in this same tick, so a new item fades
                                            // in while rising from 0 to -stepHeight.
                                            View view = views.get(0);
                                            addView(view);

                                            views.remove(0);

                                            final ObjectAnimator animator = new ObjectAnimator();
                                            animator.setDuration(1000).setFloatValues(0, 1);
                                            animator.setTarget(view);
                                            animator.setPropertyName("alpha");
                                            animator.setInterpolator(Interpolator);
                                            animator.start();
                                        }

                                        for (int i = 0; i < getChildCount(); i++) {

                                            // A child added this tick has no tag yet; 0 seeds its
                                            // move counter.
                                            if (getChildAt(i).getTag() == null) getChildAt(i).setTag(0);

                                            ObjectAnimator animatorT = new ObjectAnimator();

                                            Integer moveNumber = (Integer) getChildAt(i).getTag() + 1;

                                            // Each move starts one step below its end, at the
                                            // previous resting place. With stepHeight = 100 px, move 1
                                            // goes 0 to -100 and move 2 goes -100 to -200.
                                            animatorT.setDuration(1000).setFloatValues(stepHeight + (moveNumber * -stepHeight), (moveNumber * -stepHeight));
                                            animatorT.setTarget(getChildAt(i));
                                            animatorT.setPropertyName("translationY");

                                            // The counter is stored back on the view so the next
                                            // tick continues from this resting place.
                                            getChildAt(i).setTag(moveNumber);
                                            animatorT.setInterpolator(Interpolator);

                                            animatorT.start();

                                            // Moves 1 to 3 only slide the child. On move 4 it also
                                            // fades from 1 to 0 over 1000 ms. If each fade ends
                                            // before the next tick 2000 ms later, at most four
                                            // children are on screen at once.
                                            if (moveNumber > 3) {
                                                // The child is held in a final local because the
                                                // listener runs after the loop has moved on.
                                                final View aView = getChildAt(i);

                                                final ObjectAnimator animatorA = new ObjectAnimator();
                                                animatorA.setTarget(aView);
                                                animatorA.setPropertyName("alpha");
                                                animatorA.setDuration(1000).setFloatValues(1, 0);

                                                animatorA.addListener(new Animator.AnimatorListener() {

                                                    @Override
                                                    public void onAnimationStart(Animator animator) {
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {
                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        // Removal waits until the fade has ended, so the
                                                        // item vanishes from view before it leaves the
                                                        // layout.
                                                        removeView(aView);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {
                                                    }
                                                });
                                                animatorA.setInterpolator(Interpolator);
                                                animatorA.start();

                                            }
                                        }
                                    } else {
                                        return;
                                    }

                                    // Re-arms the loop; the early return above is the only way it
                                    // stops.
                                    handlder.sendMessageDelayed(new Message(), 2000);
                                };
                            };

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getDimension indexes into this styleable array; recycle hands the TypedArray back once
        // both values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarrageLayout);

        Width = a.getDimension(0, 0);
        Height = a.getDimension(1, 0);

        a.recycle();

        stepHeight = ScreenUtils.dip2px(context, 50);
        views = new ArrayList<Barrage>();
    }

    /**
     * A null list is ignored. Items are appended to the pending queue, and a tick is scheduled
     * 2000 ms later unless the loop already has one pending.
     */
    public void setDatas(List<BarrageItemData> datas) {

        if (datas == null) {
            return;
        }

        if (views == null) views = new ArrayList<Barrage>();

        for (BarrageItemData data : datas) {
            // Each data item gets its own Barrage: the text is set directly, and the image is
            // loaded into the round view from the item's uri.
            Barrage view = new Barrage(getContext());
            view.getTvBarrage().setText(data.content);
            GlobApp.setImageView(data.uri, view.getIvBarrage());
            views.add(view);
        }

        start();
    }

    private void start() {
        // Without this check, each setDatas call while a tick is pending would start a second
        // parallel loop, and items would be added and moved twice as often.
        if (!handlder.hasMessages(0)) handlder.sendMessageDelayed(new Message(), 2000);
    }

    @Override
    public void removeAllViews() {
        views.clear();
        super.removeAllViews();
    }

}
