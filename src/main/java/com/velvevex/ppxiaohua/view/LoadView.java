/*
 * Loading indicator drawn over a TextView that reacts to where layout places its top edge within
 * the parent. While that top is negative, the dots appear one by one in proportion to the offset.
 * Once top is 0 or more, isUp starts an AnimThread that pulses one dot at a time, left, middle,
 * then right. isOk stops the pulse and resets it to the first dot. The thread also ends by itself
 * if top turns negative again.
 */
package com.velvevex.ppxiaohua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velvevex.ppxiaohua.utils.ScreenUtils;

public class LoadView extends TextView {

    /**
     * Sleep in milliseconds between progress steps.
     */
    int           time          = 5;
    /**
     * Progress within the current dot's turn, from 0 to 100.
     */
    int           animProgress = 0;

    /** 第一种动画效果 **/
    private final int MODE_ANIM_FIRST  = 1;
    /** 第二种动画效果 **/
    private final int MODE_ANIM_SECOND = 2;
    /** 第三种动画效果 **/
    private final int MODE_ANIM_THREE  = 3;
    /** 动画模式，默认第一种 **/
    private int   animMode             = MODE_ANIM_FIRST;

    /** 小圆点的半径 **/
    private int   circleR;

    /** 是否正在动画 **/
    private boolean isAnim;
    /** 当前的动画线程，旧线程醒来后见到不是自己就退出 **/
    private AnimThread animThread;

    private int   height, width;

    Paint         mPaint;
    Paint         animPaint;

    int           colors;
    // Y轴参考坐标
    int           top;

    public LoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LoadView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(255);
        mPaint.setColor(0xffff6e27);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getTextSize());

        animPaint = new Paint();
        animPaint.setAntiAlias(true);
        animPaint.setAlpha(255);
        animPaint.setColor(0xffff6e27);

        // Base dot radius; the dots are spaced 4 radii apart around the center.
        circleR = ScreenUtils.dip2px(context, 3);

        isAnim = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, and the dots are drawn on top of it.
        super.onDraw(canvas);

        int centerX = width / 2;

        // Reveal by offset, traced with height 80 px. Below -40 only the left dot shows. From -40
        // to -20 the middle dot slides from y 0 down to the center. From -20 toward 0 the right
        // dot does the same, while the middle dot stays centered.
        if (top < 0) {
            canvas.drawCircle(centerX - 4 * circleR, height / 2, circleR, mPaint);

            if (top >= -height / 2 && top <= -height / 4) {
                // Example: top = -30 gives y = (40 - 30) * 2 = 20, halfway down to the center.
                int y = (height / 2 + top) * 2;
                canvas.drawCircle(centerX, y, circleR, mPaint);
            } else if (top >= -height / 4 && top <= 0) {
                canvas.drawCircle(centerX, height / 2, circleR, mPaint);
                // Example: top = -10 gives y = (20 - 10) * 2 = 20 for the right dot.
                int y = (height / 4 + top) * 2;
                canvas.drawCircle(centerX + 4 * circleR, y, circleR, mPaint);
            }

        } else {
            if (isAnim) {
                // Alpha and radius mirror each other around p = 0.5. At 0.25 and at 0.75 both give
                // alpha 191 and radius 1.25 circleR. At 0.5 the dot peaks at 1.5 circleR with
                // alpha 127. At 0 and 1 it matches a static dot.
                float p = animProgress / 100f;
                float r = circleR;
                int alpha;
                // 后半段逐渐缩小
                if (p >= 0.5f) {
                    alpha = (int) (p * 255);
                    r = circleR * (2 - p);
                } else {
                    // 前半段逐渐变大
                    alpha = (int) ((1 - p) * 255);
                    r = circleR * (1 + p);
                }

                animPaint.setAlpha(alpha);

                // Only the active dot uses animPaint with the computed alpha and radius. The other
                // two keep mPaint's full alpha and the base radius.
                switch (animMode) {
                case MODE_ANIM_FIRST:
                    canvas.drawCircle(centerX - 4 * circleR, height / 2, r, animPaint);
                    canvas.drawCircle(centerX, height / 2, circleR, mPaint);
                    canvas.drawCircle(centerX + 4 * circleR, height / 2, circleR, mPaint);
                    break;

                case MODE_ANIM_SECOND:
                    canvas.drawCircle(centerX - 4 * circleR, height / 2, circleR, mPaint);
                    canvas.drawCircle(centerX, height / 2, r, animPaint);
                    canvas.drawCircle(centerX + 4 * circleR, height / 2, circleR, mPaint);
                    break;

                case MODE_ANIM_THREE:
                    canvas.drawCircle(centerX - 4 * circleR, height / 2, circleR, mPaint);
                    canvas.drawCircle(centerX, height / 2, circleR, mPaint);
                    canvas.drawCircle(centerX + 4 * circleR, height / 2, r, animPaint);
                    break;
                }
            } else {
                // Idle and at or below the parent's top: three static dots.
                canvas.drawCircle(centerX - 4 * circleR, height / 2, circleR, mPaint);
                canvas.drawCircle(centerX, height / 2, circleR, mPaint);
                canvas.drawCircle(centerX + 4 * circleR, height / 2, circleR, mPaint);
            }
        }
    }

    public void isUp() {
        // Starting is refused while top is negative, where the reveal drawing applies instead.
        if (top >= 0) startAnimLoading();
    }

    public void isOk() {
        // The mode is reset as well, so the next start pulses from the left dot.
        isAnim = false;
        animProgress = 0;
        animMode = MODE_ANIM_FIRST;
        invalidate();
    }

    private void startAnimLoading() {
        if (!isAnim) {
            isAnim = true;
            animProgress = 0;
            animMode = MODE_ANIM_FIRST;
            animThread = new AnimThread();
            animThread.start();
        }
    }

    class AnimThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The loop also stops when the view moves above its parent, or when a newer thread has
            // started. Only the current thread then resets the state itself.
            while (isAnim && top >= 0 && animThread == this) {
                try {
                    sleep(time);
                    animProgress++;
                    // Reaching 101 resets progress to 0 and passes the pulse to the next dot. Each
                    // dot's turn spans 101 sleeps of 5 ms, so it lasts at least about 0.5 s.
                    if (animProgress > 100) {
                        animProgress = 0;

                        switch (animMode) {
                        case MODE_ANIM_FIRST:
                            animMode = MODE_ANIM_SECOND;
                            break;

                        case MODE_ANIM_SECOND:
                            animMode = MODE_ANIM_THREE;
                            break;

                        case MODE_ANIM_THREE:
                            animMode = MODE_ANIM_FIRST;
                            break;
                        }
                    }
                    postInvalidate();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (animThread == this) {
                isAnim = false;
                animProgress = 0;
                animMode = MODE_ANIM_FIRST;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        height = ScreenUtils.dip2px(getContext(), 40);
        width = ScreenUtils.getScreenWidth(getContext());
        setMeasuredDimension(width, height);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // t is the view's top offset within its parent. onDraw, isUp and the thread loop all read
        // the stored value, and invalidate refreshes the reveal as the position changes.
        this.top = t;
        invalidate();
    }
}
