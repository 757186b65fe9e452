/*
 * Wraps a full-size VideoImage child, a GifView subclass, and forwards image and GIF calls to it,
 * first recreating the child whenever it is null. When that child is not visible, onDraw paints
 * black plus a ring progress arc. The ring is sized in onSizeChanged from the measured size, and
 * mPercent sets its sweep. A single-finger touch released within 300 ms counts as a tap: it sets
 * isPlayWeb and calls the stored listener. cleanState resets the percent and flag and shows the
 * child again.
 */
package com.velvevex.ppxiaohua.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.view.gif.GifView;

@SuppressLint({ "WrongCall", "NewApi" })
public class VideoWebView extends FrameLayout {
	VideoImage mImageView;
	// Progress from 0 to 100; both 0 and 100 hide the ring, and 100 also skips the black fill.
	private int mPercent = 0; //当前百分比

	private int mBgColor = 0xFFE1E1E1;
	private float mStrokeWidth;
	private float mStartAngle = -90;//进度条起始角度
	private Paint mPaint;//画笔
	private Paint mPaintText;//画笔
	private RectF mOval;//圆弧
	private LinearGradient mShader;
	private int mFgColorStart = 0xFFFFE400;//进度条渐变色-起始色，（当前默认设置为垂直渐变）
	private int mFgColorEnd = 0xFFFF4800;//进度条渐变色-结束色
	private int mRadius;
	private Context mContext;

	// mContext is set before init because dp2px reads the density through it, and init must run
	// before any setter that touches mPaint.
	public VideoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createImage(context);
		init();
		setPercent(0);
	}

	public VideoWebView(Context context) {
		super(context);
		mContext = context;
		createImage(context);
		init();
		setPercent(0);
	}

	public int getmPercent() {
		return mPercent;
	}

	private void createImage(Context context) {
		mImageView = new VideoImage(context);
		// Match-parent on both axes makes the child cover the whole frame.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mImageView.setLayoutParams(params);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setBackgroundResource(R.drawable.gg);
		mImageView.setClickable(false);
		addView(mImageView);

	}

	View.OnClickListener mOnclickListener;

	public View.OnClickListener getmOnclickListener() {
		return mOnclickListener;
	}

	public void setmOnclickListener(View.OnClickListener mOnclickListener) {
		this.mOnclickListener = mOnclickListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImageView == null) {
			createImage(getContext());
		}
		// A visible child is drawn straight onto this canvas and the ring is skipped; otherwise
		// the frame paints black under the ring unless the percent is 100.
		if (mImageView != null && mImageView.getVisibility() == View.VISIBLE) {
			mImageView.onDraw(canvas);
		} else {
			super.onDraw(canvas);
			if (mPercent != 100) {
				canvas.drawColor(Color.BLACK);
				onDrawPragress(canvas);
			}
		}
	}

	public void setImageView() {
		if (mImageView == null) {
			createImage(getContext());
		}
		mImageView.setImageView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		// The ring's half-size, so the ring is at most 60dp across.
		mRadius = dp2px(30);
		mStrokeWidth = dp2px(5);//进度条宽度默认5dp

		//底部进度条画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);//设置抗锯齿
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔为圆角笔触

		mPaintText = new Paint();
		mPaintText.setStyle(Paint.Style.STROKE);
		mPaintText.setAntiAlias(true);
		mPaintText.setTextSize(45);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaintText.setColor(mBgColor);

	}

	/**
	 * dp转px
	 *
	 * @param dp
	 * @return
	 */
	private int dp2px(float dp) {
		// Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 1.5 gives
		// 7.5 + 0.5 = 8 px.
		return (int) (mContext.getResources().getDisplayMetrics().density * dp + 0.5F);
	}

	// Making the child visible sends onDraw back to the image branch instead of the ring.
	public void cleanState() {
		isPlayWeb = false;
		mPercent = 0;
		if (mImageView == null) {
			createImage(mContext);
		}
		if (mImageView.getVisibility() != View.VISIBLE) {
			mImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绘制环形进度条
	 *
	 * @param canvas
	 */
	public void onDrawPragress(Canvas canvas) {
		// At 0 there is no progress to show and at 100 it is full, so neither case draws a ring.
		if (mPercent == 0 || mPercent == 100) {
			return;
		}
		//底部进度条
		mPaint.setShader(null);
		mPaint.setColor(mBgColor);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		//当前进度条
		mPaint.setShader(mShader);
		// The sweep is 3.6 degrees per percent from mStartAngle; at 25 with the default -90, the
		// arc runs a quarter turn clockwise from the top.
		canvas.drawArc(mOval, mStartAngle, 3.6F * mPercent, false, mPaint);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateOval();
		// A vertical gradient from the oval's top to its bottom, rebuilt here because the oval
		// moves with the size.
		mShader = new LinearGradient(mOval.left, mOval.top, mOval.left, mOval.bottom, mFgColorStart, mFgColorEnd, Shader.TileMode.MIRROR);
	}

	/**
	 * 设置当前百分比
	 *
	 * @param mPercent （0-100）
	 */
	public void setPercent(int mPercent) {
		this.mPercent = mPercent;
		refreshTheLayout();//刷新界面
	}

	/**
	 * 设置描边的宽度
	 *
	 * @param width
	 */
	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
		// Both the pen and the oval change, because the oval is inset by the stroke width.
		mPaint.setStrokeWidth(width);
		updateOval();
		refreshTheLayout();//刷新界面
	}

	private void updateOval() {
		// The ring is centred in the measured area and inset by the stroke; at 400x300 px with a
		// 60 px radius and a 10 px stroke, the oval spans 150,100 to 250,200.
		int cx = (getMeasuredWidth() / 2);
		int cy = (getMeasuredHeight() / 2);
		mOval = new RectF(cx - mRadius + mStrokeWidth, cy - mRadius + mStrokeWidth, cx + mRadius - mStrokeWidth, cy + mRadius - mStrokeWidth);
	}

	/**
	 * 刷新控件
	 */
	public void refreshTheLayout() {
		// invalidate repaints the view, and requestLayout also asks for a new measure pass.
		invalidate();
		requestLayout();
	}

	/**
	 * 设置进度条渐变色
	 *
	 * @param fgColorEnd 结束色
	 */
	public void setFgColorEnd(int fgColorEnd) {
		mFgColorEnd = fgColorEnd;
		// Sizes the oval first; before the first layout onSizeChanged sizes it again and rebuilds
		// the shader with this colour.
		updateOval();
		mShader = new LinearGradient(mOval.left, mOval.top, mOval.left, mOval.bottom, mFgColorStart, mFgColorEnd, Shader.TileMode.MIRROR);
		refreshTheLayout();//刷新界面
	}

	/**
	 * 设置进度条起始位置角度
	 *
	 * @param startAngle
	 */
	public void setStartAngle(float startAngle) {
		// Adds 270 so that 0 points at the top, the same place as the default -90.
		mStartAngle = 270 + startAngle;
		refreshTheLayout();
	}

	/**
	 * dp设置描边的宽度
	 *
	 * @param width
	 */
	public void setStrokeWidthDp(float width) {
		mStrokeWidth = dp2px(width);
		mPaint.setStrokeWidth(mStrokeWidth);
		updateOval();
		refreshTheLayout();//刷新界面
	}

	public void setImageDrawable(Drawable background) {

		if (mImageView == null) {
			createImage(mContext);
		}
		mImageView.setImageDrawable(background);
	}

	public void showCover() {
		if (mImageView == null) {
			createImage(mContext);
		}
		mImageView.showCover();

	}

	public boolean isPlay() {
		if (mImageView == null) {
			createImage(mContext);
		}

		return mImageView.isPlay();
	}

	public VideoImage getmImageView() {
		if (mImageView == null) {
			createImage(getContext());
		}

		return mImageView;
	}

	public void playGif(String img_Url, GifView.NoFileLinstener linstener) {
		if (mImageView == null) {
			createImage(mContext);
		}
		mImageView.playGif(img_Url, linstener);
	}

	public void setTime(long time) {
		if (mImageView == null) {
			createImage(mContext);
		}
		mImageView.setTime(time);
	}

	// Its public onDraw lets the frame draw the child onto the frame's own canvas.
	public class VideoImage extends GifView {

		public VideoImage(Context context) {
			super(context);
			setClickable(false);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
	}

	// Time of the last single-finger down event, in milliseconds.
	long time;
	// Set true on a tap, cleared by cleanState.
	boolean isPlayWeb = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 单指按下后300ms内抬起视为点击
		if (event.getPointerCount() == 1) {
			// The down time is kept so the matching up event can measure how long the press
			// lasted.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				time = System.currentTimeMillis();
			}
			if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - time < 300 && mOnclickListener != null) {

				isPlayWeb = true;
				mOnclickListener.onClick(this);

			}
		}

		super.onTouchEvent(event);
		// Returning true keeps this view as the target for the rest of the gesture, so the up
		// event arrives after the down.
		return true;
	}
}
