/*
 * Implements a pull-to-refresh list container: a RelativeLayout that stacks a WebView under a
 * ListView built in code, takes over vertical drags at the list's top to shift the list (with the
 * header riding above it) by a quarter of the finger's travel, and on release either springs back
 * or parks the list at the header height and calls the refresh listener. After the caller reports
 * completion through loadingOk, a toast strip slides in, the handler merges pending items and
 * notifies the adapter, hides the toast after a pause, and slides the list back to the top.
 * Reaching the end of the list starts the footer animation and calls the bottom listener. One
 * isAnim flag guards all three animations, so only one runs at a time.
 */
package com.velvevex.ppxiaohua.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.ScreenUtils;

import java.util.List;

/**
 * E is the element type of the data lists; the layout registers itself as its own list's scroll
 * listener to track the top and bottom states and forwards every callback to the two optional
 * listeners.
 */
public class PullListViewLayout<E> extends RelativeLayout implements android.widget.AbsListView.OnScrollListener {

    /**
     * Compared with the toast text on the last frame of the list-return animation; webUrl is
     * loaded only when they match.
     */
    public final String WebRefresh = "正在为您刷新";

    /**
     * Created in onFinishInflate rather than from XML; it is moved by direct layout() calls, not
     * by scrolling its content.
     */
    private PullListViewLayout<E>.DropDownListView listView;//下拉加载上拉刷新
    private SwipeRefreshLayout.OnRefreshListener refreshListener;//刷新事件

    /**
     * Threshold for the long-press check on ACTION_UP; every constructor sets it from
     * ScreenUtils.dip2px with 0 dp.
     */
    int touchSlop;//检测滑动事件的辅助数值

    /**
     * Set true by MSG_NOTIFY and false by MSG_UP; while it is true and isTop holds, onLayout keeps
     * the list and web view pushed down by HEAD_HEIGHT, so a relayout caused by the adapter update
     * does not snap them back to zero while the toast shows.
     */
    private boolean isNotify = false;// 是否已经刷新

    /**
     * notifyDataSetChanged and notifyDataSetChanged2 merge addData into data and clear addData in
     * place, so both must be modifiable lists; if either is null, no merge happens.
     */
    protected List<E> data;//新数据的声明
    protected List<E> addData;//需要追加的数据

    /**
     * Accumulated offset of the list from the top edge; drags add or subtract steps, and every
     * animation frame overwrites it, so it matches listView.getTop() after each scrollTopTo.
     */
    private int mCurrentY = 0;// 当前list滚动的实际高度

    /**
     * lastY is the previous raw screen Y, used to size each drag step; startY and startX hold the
     * view-local position of the last event, used for moveDistance.
     */
    int lastY = 0;
    float startY, startX;

    PullListViewLayout<E>.LoadWebView webView;

    /**
     * Set when any of animateToastTopTo, showToast or animateTopTo starts and cleared on its last
     * frame; a call to any of them while it is true returns without doing anything.
     */
    public boolean isAnim = false;// 是否进入动画

    /*当前状态的判断*/
    boolean isTop;//是否到达了顶端

    /*Head*/
    LoadView layoutHeader;

    /*Bottom*/
    LoadBottomView layoutBottom;

    /**
     * Codes handled by LoadHandler: MSG_TOAST_SHOW and MSG_TOAST_HIDE slide the toast in or out,
     * MSG_NOTIFY merges data and notifies the adapter, and MSG_UP restores the header and slides
     * the list back to the top.
     */
    public static final int MSG_UP = 1;// 加载引用事件
    public static final int MSG_TOAST_SHOW = 2;// toast 显示
    public static final int MSG_LOADING = 3;// 是否加载底部时间
    public static final int MSG_TOAST_HIDE = 4;// toast 隐藏
    public static final int MSG_NOTIFY = 5;// 显示刷新之后的数据
    /**
     * Static, so all instances share them and the most recent onMeasure of any instance sets them;
     * HEAD_HEIGHT is the header's measured height, and both MAX values are this layout's measured
     * height.
     */
    static int HEAD_HEIGHT;
    static int BOTTOM_HEIGHT;
    static int MAX_PULL_TOP_HEIGHT;
    static int MAX_PULL_BOTTOM_HEIGHT;

    /*toast成员变量*/
    View toastTextLayout;
    TextView toastText;
    /**
     * Two independent slots let callers watch list scrolling even though the list's own listener
     * slot holds this layout; each receives every callback before isTop and the footer state are
     * updated.
     */
    AbsListView.OnScrollListener mOnScrollListener, mOnScrollListener2;//滚动事件的中转站

    /*底部成员变量*/
    RelativeLayout footerLayout;
    /**
     * Called by onBottom each time a scroll callback finds the list's end visible.
     */
    View.OnClickListener onBottomListener;

    public List<E> getAddData() {
        return addData;
    }

    public void setAddData(List<E> addData) {
        this.addData = addData;
    }

    public List<E> getData() {
        return data;
    }

    public void setData(List<E> data) {
        this.data = data;
    }

    /**
     * Stops the footer loading animation, for example after a failed load-more; it does not hide
     * the footer.
     */
    public void setErrorBottom() {
        layoutBottom.stopAnimLoading();
    }

    public PullListViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ScreenUtils.dip2px(context, 0);
    }

    public PullListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ScreenUtils.dip2px(context, 0);
    }

    public PullListViewLayout(Context context) {
        super(context);
        touchSlop = ScreenUtils.dip2px(context, 0);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the
     * constructing thread; this matters because MSG_NOTIFY calls notifyDataSetChanged, which
     * merges data only on the main looper.
     */
    @SuppressLint("HandlerLeak")
    Handler LoadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UP:
                    // Clearing isNotify first lets the next layout pass stop pinning the list at
                    // HEAD_HEIGHT before the list slides back to zero.
                    isNotify = false;
                    layoutHeader.isOk();//隐式调用
                    // Runs just after the toast-hide animation cleared isAnim, so this slide to 0
                    // is dropped only if another animation started in between.
                    animateToastTopTo(0);
                    break;
                case MSG_TOAST_SHOW:
                    showToast(-HEAD_HEIGHT, 0);
                    break;
                case MSG_TOAST_HIDE:
                    showToast(0, -HEAD_HEIGHT);
                    break;
                case MSG_NOTIFY:
                    isNotify = true;
                    notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Set only by loadingOk(content, url) and read when the list finishes sliding back to the top;
     * it is never cleared here.
     */
    public String webUrl;

    @Override
    public void onFinishInflate() {
        // WebView 属性设置
        webView = new LoadWebView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        // ListView 属性设置
        listView = new DropDownListView(getContext());
        listView.setVerticalScrollBarEnabled(true);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setOnScrollListener(this);
        // 底部分割线的去除
        listView.setDividerHeight(0);
        // 超过偏移量时，弹性效果的去除
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        webView.setOverScrollMode(OVER_SCROLL_NEVER);

        // The web view is added first, so the list is drawn above it and covers it until
        // setWebViewShow makes the list invisible.
        addView(webView);
        addView(listView);

        layoutHeader = (LoadView) findViewById(R.id.layoutHeader);
        // This lookup runs after the list's init already set layoutBottom from its footer, and its
        // result replaces that reference.
        layoutBottom = (LoadBottomView) findViewById(R.id.layoutBottom);
        toastTextLayout = findViewById(R.id.toastTextLayout);
        toastText = (TextView) toastTextLayout.findViewById(R.id.toastText);

        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super places the children by RelativeLayout rules; the code below then overrides the
        // positions of the list, the web view and the toast.
        super.onLayout(changed, l, t, r, b);

        if (isTop) {// isTop == true
            if (isNotify && listView != null) {
                // Keeps the list and web view pushed down by the header height while refreshed
                // data is being shown under the toast.
                listView.layout(listView.getLeft(), HEAD_HEIGHT, listView.getRight(), HEAD_HEIGHT + listView.getMeasuredHeight());
                webView.layout(listView.getLeft(), HEAD_HEIGHT, listView.getRight(), HEAD_HEIGHT + listView.getMeasuredHeight());
            } else {
                // Parks the toast strip just above the top edge, from -HEAD_HEIGHT to 0, hidden
                // until showToast slides it in.
                toastTextLayout.layout(toastTextLayout.getLeft(), -HEAD_HEIGHT, toastTextLayout.getRight(), 0);
            }
        } else {
            toastTextLayout.layout(toastTextLayout.getLeft(), -HEAD_HEIGHT, toastTextLayout.getRight(), 0);
        }
    }

    /**
     * 滑动布局
     */
    private void scrollTopTo(int y) {
        try {
            // The header's bottom edge is set to y so it sits directly on top of the list; with
            // HEAD_HEIGHT 80 and y 60 the header spans -20 to 60 and is partly revealed.
            layoutHeader.layout(listView.getLeft(), y - HEAD_HEIGHT, listView.getRight(), y);
            // The list and web view keep this layout's full height and are shifted by y, so their
            // bottoms extend past this view's bottom edge.
            listView.layout(listView.getLeft(), y, listView.getRight(), getMeasuredHeight() + y);
            webView.layout(listView.getLeft(), y, listView.getRight(), getMeasuredHeight() + y);
        } catch (Exception e) {
        } finally {
            // Redraws even when a layout call throws; such exceptions are silently ignored.
            invalidate();
        }
    }

    /**
     * 通知数据刷新
     */
    public void notifyDataSetChanged() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            // Visibility is decided from the count before any merge; whenever the list has wrapped
            // the adapter, getCount includes the footer added in DropDownListView's init.
            if (listView.getCount() > 0 && listView.getVisibility() != VISIBLE) {
                listView.setVisibility(VISIBLE);
            } else if (listView.getCount() <= 0) {
                listView.setVisibility(INVISIBLE);
            }

            // Off the main looper, neither the merge nor the adapter notification happens; only
            // the visibility update above runs.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (data != null && addData != null) {
                    // Pending items are prepended: data [c, d] with addData [a, b] becomes [a, b,
                    // c, d], and addData ends empty.
                    data.addAll(0, addData);
                    addData.clear();
                }
                // With a footer present, the list wraps the adapter in HeaderViewListAdapter, so
                // the inner adapter is notified; it must be a BaseAdapter or the cast throws, and
                // an unwrapped adapter that is not a BaseAdapter is not notified.
                if (adapter instanceof android.widget.HeaderViewListAdapter) {
                    ((BaseAdapter) ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter()).notifyDataSetChanged();
                } else if (listView.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Same as notifyDataSetChanged except that pending items are appended, as for a load-more
     * page.
     */
    public void notifyDataSetChanged2() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            if (listView.getCount() > 0 && listView.getVisibility() != VISIBLE) {
                listView.setVisibility(VISIBLE);
            } else if (listView.getCount() <= 0) {
                listView.setVisibility(INVISIBLE);
            }

            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (data != null && addData != null) {
                    // data [a, b] with addData [c, d] becomes [a, b, c, d], and addData is
                    // cleared.
                    data.addAll(addData);
                    addData.clear();
                }
                if (adapter instanceof android.widget.HeaderViewListAdapter) {
                    ((BaseAdapter) ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter()).notifyDataSetChanged();
                } else if (listView.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * 加载成功之后，显示Toast,并且还原头部动画
     *
     * @param content Toast提示的内容
     */
    public void loadingOk(String content) {
        // If another animation still holds isAnim, the toast slide is dropped, and with it the
        // data notification and the return to the top that its last frame starts; the header is
        // still reset.
        toastText.setText(content);
        showToast(-HEAD_HEIGHT, 0);
        layoutHeader.isOk();
    }

    /**
     * 加载成功之后，显示Toast,并且还原头部动画
     *
     * @param content Toast提示的内容
     */
    public void loadingOk(String content, String url) {
        // The stored url is loaded at the end of the cycle only if the toast text equals
        // WebRefresh.
        webUrl = url;
        toastText.setText(content);
        showToast(-HEAD_HEIGHT, 0);
        layoutHeader.isOk();
    }

    /**
     * 将toast滑动指定位置
     *
     * @param y 滑动toast的y轴坐标
     */
    public void scrollToast(int y) {
        // The strip stays HEAD_HEIGHT tall with its top at y: y = -HEAD_HEIGHT hides it above the
        // edge, and y = 0 shows it fully.
        toastTextLayout.layout(toastTextLayout.getLeft(), y, toastTextLayout.getRight(), HEAD_HEIGHT + y);
        invalidate();
    }

    /**
     * 正在刷新中，滑动不作响应
     *
     * @return 是否正在刷新
     */
    public boolean isRefreshing() {
        // True whenever the list is offset below the top: during a drag, while parked at the
        // header, or while the toast cycle holds it down.
        return listView.getTop() > 0;
    }

    /**
     * 获取刷新事件
     *
     * @return
     */
    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * 为控件设置刷新监听
     */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public PullListViewLayout<E>.DropDownListView getListView() {
        return listView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so the children's measured sizes are current; the values land
        // in static fields shared by all instances.
        HEAD_HEIGHT = layoutHeader.getMeasuredHeight();
        MAX_PULL_TOP_HEIGHT = getMeasuredHeight();
        MAX_PULL_BOTTOM_HEIGHT = getMeasuredHeight();
        BOTTOM_HEIGHT = layoutBottom.getMeasuredHeight();
    }

    /* ===========================滚动事件的监听=================*/

    public void setOnScrollListener(AbsListView.OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    public void setOnScrollListener2(AbsListView.OnScrollListener mOnScrollListener) {
        mOnScrollListener2 = mOnScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (mOnScrollListener2 != null) {
            mOnScrollListener2.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mOnScrollListener2 != null) {
            mOnScrollListener2.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // isTop is true only when the first position is visible with its child's top exactly at 0,
        // or when the list has no items; if the first position is visible but no child exists yet,
        // the previous value is kept.
        if (listView.getCount() > 0) {
            if (firstVisibleItem == 0) {// 第一个Item可见的时候
                View firstItem = listView.getChildAt(0);
                if (firstItem != null) {
                    if (firstItem.getTop() == 0) {
                        isTop = true;
                    } else {
                        isTop = false;
                    }
                }
            } else {
                isTop = false;
            }

        } else {// ListView的数据为空时，非null
            // With no items, a downward drag is allowed to pull the list.
            isTop = true;
        }

        /*
         * 1.加载更多数据是隐式的行为（行为结束之后，才会有相应变化）
		 * 2.数据为null
		 */
        if (listView.getCount() > 1) {
            if (layoutBottom.getVisibility() != View.VISIBLE) {
                layoutBottom.setVisibility(View.VISIBLE);
            }
            // The end is reached when the last position is visible, e.g. first 7 plus visible 3
            // equals total 10; this runs on every scroll callback, so onBottom and
            // startAnimLoading can fire repeatedly while the end stays on screen, and the bottom
            // listener must tolerate repeated calls.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {//底部加载更多动画
                if (footerLayout != null && footerLayout.getVisibility() == View.GONE) {//此时判断数据源里面是是否有数据，有才会显示加载更多，并且有动画
                    footerLayout.setVisibility(View.VISIBLE);
                }
                onBottom();
                layoutBottom.startAnimLoading();
            } else {// 加载底部还原
                // Not at the end: the footer animation is reset.
                layoutBottom.isOk();
            }
        } else {
            // With one item or fewer (the footer counts once the adapter is wrapped), the footer
            // is reset and hidden, only once, while it is still showing.
            if (layoutBottom.getVisibility() != View.GONE) {
                layoutBottom.isOk();
                layoutBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 底部加载更多监听事件
     */
    private void onBottom() {
        // The listener receives null as its view argument, so it must not rely on that argument.
        if (onBottomListener != null) {
            onBottomListener.onClick(null);
        }
    }

    /**
     * 设置底部加载更多的监听事件
     *
     * @param onBottomListener 加载更多监听的事件
     */
    public void setOnBottomListener(View.OnClickListener onBottomListener) {
        this.onBottomListener = onBottomListener;
    }

    /*
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     * 用于事件的分发与拦截，获取准确地滑动事件
     */
    long clickTime;
    /**
     * Covers only the latest move event, because startX and startY are reset on each move; it is
     * compared with touchSlop on release.
     */
    float moveDistance;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        // When the web view is shown, sits at offset 0 and is scrolled within its page, events
        // skip pull handling, so scrolling the page back up does not pull the container.
        if (webView.isShow && webView.getTop() == 0 && webView.getScrollY() > 0) {
            return super.dispatchTouchEvent(ev);
        }

        // Raw screen Y does not depend on how far the children have been shifted.
        int currentY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickTime = System.currentTimeMillis();
                lastY = (int) ev.getRawY();
                moveDistance = 0;
                startY = ev.getY();
                startX = ev.getX();
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                // Release: a pull of at least HEAD_HEIGHT parks the list at the header height,
                // which triggers the refresh in animateTopTo; a shorter pull springs back. With
                // HEAD_HEIGHT 80, top 100 goes to 80 and top 50 goes to 0.
                if (listView.getTop() > 0) {
                    if (listView.getTop() >= HEAD_HEIGHT) {
                        animateTopTo(layoutHeader.getMeasuredHeight());
                    } else {
                        animateTopTo(0);
                    }
                }
                // 长按且几乎没有移动时，不再向下分发抬起事件
                if (System.currentTimeMillis() - clickTime >= 400 && moveDistance < touchSlop) {
                    // A release after holding at least 400 ms, with the latest move under
                    // touchSlop, is consumed without reaching the children.
                    result = true;
                    return result;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveDistance = Math.abs(startY - ev.getY()) + Math.abs(startX - ev.getX());
                startY = ev.getY();
                startX = ev.getX();
                // A finger that moved down, or did not move at all, counts as a downward pull.
                boolean isToBottom = currentY - lastY >= 0 ? true : false;
                // The list moves a quarter of the finger's travel: 40 px of travel moves it 10 px,
                // and because of integer division, travel under 4 px moves it 0.
                int step = Math.abs(currentY - lastY) / 4;
                lastY = currentY;
                // When the list is not at its top, or sits above 0, events go to the children for
                // normal scrolling.
                if (!isTop || listView.getTop() < 0) {
                    return super.dispatchTouchEvent(ev);
                }
                if (!isToBottom && listView.getTop() == 0) {
                    return super.dispatchTouchEvent(ev);
                } else if (isToBottom && listView.getTop() <= MAX_PULL_TOP_HEIGHT) {
                    // Clamped to the maximum: with MAX 1000, top 995 and step 10, the list stops
                    // at exactly 1000; returning true keeps the event from the children.
                    if (listView.getTop() + step > MAX_PULL_TOP_HEIGHT) {
                        mCurrentY = MAX_PULL_TOP_HEIGHT;
                        scrollTopTo(mCurrentY);
                        return result;
                    }
                    mCurrentY = mCurrentY + step;
                    scrollTopTo(mCurrentY);

                    return result;
                } else if (!isToBottom && listView.getTop() > 0) {

                    // Clamped at zero when pushing back up: with top 6 and step 10, the list goes
                    // to 0 rather than -4.
                    if (listView.getTop() - step < 0) {
                        mCurrentY = 0;
                        scrollTopTo(mCurrentY);
                        return result;
                    }
                    mCurrentY = mCurrentY - step;
                    scrollTopTo(mCurrentY);
                    return result;

                } else {
                    // Reached by a downward drag once the list is already beyond
                    // MAX_PULL_TOP_HEIGHT.
                    return super.dispatchTouchEvent(ev);
                }

            default:
                break;
        }
        // UP events not consumed above, and actions other than DOWN and MOVE, reach the children
        // here.
        result = super.dispatchTouchEvent(ev);
        return result;
    }

    /* ===========================滚动事件的监听=================*/

    /**
     * 返回进行网页浏览的容器
     *
     * @return
     */
    public PullListViewLayout<E>.LoadWebView getWebView() {
        return webView;
    }

    public void setWebViewShow() {
        // The web view's method also makes the list invisible, which uncovers the web view beneath
        // it.
        webView.setWebViewShow();
    }

    public void setWebViewHide() {
        webView.setWebViewHide();
    }


    /**
     * 未显示时不绘制内容的WebView
     */
    public class LoadWebView extends WebView {
        /**
         * Also read by the outer dispatchTouchEvent to decide whether pull handling is skipped.
         */
        boolean isShow = false;

        public LoadWebView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

        }

        public LoadWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LoadWebView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // While hidden, the web view skips drawing its own content even though it stays
            // VISIBLE and laid out under the list.
            if (isShow) {
                super.onDraw(canvas);
            }
        }

        public void setWebViewShow() {
            // INVISIBLE rather than GONE, so the list keeps its place and size in the layout.
            listView.setVisibility(INVISIBLE);
            isShow = true;
            invalidate();
        }

        public void setWebViewHide() {
            listView.setVisibility(VISIBLE);
            isShow = false;
            invalidate();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean result = true;
            // When shown, super still dispatches the event, but it is always reported as consumed;
            // when hidden, super's result is passed on.
            if (isShow) {
                super.dispatchTouchEvent(ev);
            } else {
                result = super.dispatchTouchEvent(ev);
            }

            return result;
        }

    }

    /* ============================动画处理的相关方法====================== */

    /**
     * 移除ListView{覆盖视图}
     */
    public void removeListView() {
        // INVISIBLE keeps the list's layout space; the web view's isShow is not set, so it still
        // skips drawing.
        listView.setVisibility(View.INVISIBLE);
    }

    /**
     * 判断改控件是否到达了顶部
     *
     * @return
     */
    public boolean isTop() {
        // Returns the value last computed in onScroll.
        return isTop;
    }

    /**
     * 头部的动画
     */
    public void animateToastTopTo(final int y) {
        // Despite its name, this moves the list, web view and header from the list's current top
        // to y; the toast itself is not moved. MSG_UP calls it with 0.
        if (!isAnim) {

            // Each frame also updates mCurrentY, so a later drag continues from the animated
            // position.
            ValueAnimator animator = ValueAnimator.ofInt(listView.getTop(), y);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //获取当前动画的进度值，
                    int frameValue = (Integer) animation
                            .getAnimatedValue();
                    //根据当前进度值scrollTo
                    mCurrentY = frameValue;
                    scrollTopTo(frameValue);
                    // Only the last frame has the full fraction (its value is y), so this clears
                    // isAnim exactly once, even when the list already sits at y.
                    if (animation.getAnimatedFraction() == 1) {
                        isAnim = false;
                        // The web page is loaded only when the toast text equals WebRefresh and
                        // webUrl is set; webUrl is kept, so a later matching cycle loads it again.
                        if (webView != null && WebRefresh.equals(toastText.getText())) {
                            if (webUrl != null) {
                                webView.loadUrl(webUrl);
                            }
                        }
                    }
                }
            });
            isAnim = true;
            animator.start();
        }
    }

    /**
     * toast显示/隐藏的动画
     */

    public void showToast(final int startLocation, final int lastLocation) {
        if (!isAnim) {
            // Moves only the toast strip, through scrollToast, over 300 ms between the two
            // positions.
            ValueAnimator animator = ValueAnimator.ofInt(startLocation, lastLocation);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //获取当前动画的进度值，
                    int frameValue = (Integer) animation
                            .getAnimatedValue();
                    //根据当前进度值scrollTo
                    scrollToast(frameValue);
                    if (animation.getAnimatedFraction() == 1) {
                        isAnim = false;
                        // The direction picks the follow-up: when the toast has slid in
                        // (lastLocation >= 0), MSG_NOTIFY is sent at once if the list has an
                        // adapter, then MSG_TOAST_HIDE after 800 ms; when it has slid out, MSG_UP
                        // is sent.
                        if (lastLocation >= 0) {
                            if (listView != null && listView.getAdapter() != null) {
                                // The message is queued rather than called directly, so the merge
                                // and notification run as a separate message on the handler's
                                // thread after this frame callback.
                                LoadHandler.sendEmptyMessageDelayed(MSG_NOTIFY, 0);// 刷新通知
                            }
                            LoadHandler.sendEmptyMessageDelayed(MSG_TOAST_HIDE, 800);// toast隐藏
                        } else {
                            LoadHandler.sendEmptyMessageDelayed(MSG_UP, 0);
                        }
                    }
                }
            });
            isAnim = true;
            animator.start();
        }
    }

    /**
     * listview顶部的下拉动画
     */

    public void animateTopTo(final int y) {//顶部拉回动画
        if (!isAnim) {
            // The list animates from its current top to y over 300 ms; springing back and parking
            // both use this path.
            ValueAnimator animator = ValueAnimator.ofInt(listView.getTop(), y);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //获取当前动画的进度值，
                    int frameValue = (Integer) animation
                            .getAnimatedValue();
                    //根据当前进度值scrollTo
                    mCurrentY = frameValue;
                    scrollTopTo(frameValue);
                    if (animation.getAnimatedFraction() == 1) {
                        isAnim = false;
                        // Only a final value equal to HEAD_HEIGHT starts the refresh, so an
                        // animation to any other target just moves the list.
                        if (HEAD_HEIGHT == frameValue) {
                            layoutHeader.isUp();//隐式调用
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        }
                    }
                }
            });
            isAnim = true;
            animator.start();

        }
    }

    /**
     * listview顶部的下拉动画
     */

    public void animateTopTo(Context context) {//顶部拉回动画
        // Animates to 40 dp; the refresh listener fires only if that value equals HEAD_HEIGHT.
        animateTopTo(ScreenUtils.dip2px(context, 40));
    }

    /* ============================动画处理的相关方法====================== */

    /**
     * ListView控件
     */
    public class DropDownListView extends ListView {

        public DropDownListView(Context context) {
            super(context);
            init(context);
        }

        /**
         * Runs from the constructor, so the footer is added before any caller can set an adapter,
         * as older ListView versions require for footer views.
         */
        private void init(Context context) {
            // 底部加载更多
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 底部的布局
            footerLayout = (RelativeLayout) inflater.inflate(
                    R.layout.drop_down_list_footer, this, false);

            // This sets the outer layoutBottom from the footer; onFinishInflate assigns the field
            // again afterwards.
            layoutBottom = (LoadBottomView) footerLayout.findViewById(R.id.layoutBottom);
            // Once a footer exists, the list wraps any adapter in HeaderViewListAdapter, which is
            // the case that notifyDataSetChanged unwraps.
            addFooterView(footerLayout);
        }

        float startX, startY;

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // While offset below the top, the list refuses all touches, so a drag moves the
            // container's offset instead of scrolling the list's content.
            if (listView.getTop() > 0) {
                return false;
            }

            return super.dispatchTouchEvent(ev);
        }

    }
}
