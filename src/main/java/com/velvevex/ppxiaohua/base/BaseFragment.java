/*
 * Base for the home tab fragments; each owns a pull-to-refresh list, a bottom load-more and an
 * offline error page. onRefresh, which is empty here, is the reload hook: both the pull gesture
 * and the retry path call it. Results are placed in data and addData, then MODE_TOP_REFRESH,
 * MODE_ONBOTTOM or MODE_RESTORE is posted to RefreshHandler, which pushes the lists into
 * mPullLayout and shows a status message. The error page is a local HTML asset whose script calls
 * ppxh.refresh. That call posts REFRESH through the same handler, so the scroll and the animation
 * run on the handler's thread.
 */
package com.velvevex.ppxiaohua.base;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.db.DBHelp;
import com.velvevex.ppxiaohua.view.PullListViewLayout;

import java.util.List;

/**
 * 首页各栏目的父类：下拉刷新、加载更多、错误页
 */
public class BaseFragment<T> extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Message codes for RefreshHandler; REFRESH stays private because only the error page's
     * JavaScript bridge sends it.
     */
    protected static final int MODE_TOP_REFRESH = 8;
    protected static final int MODE_ONBOTTOM = 9;
    protected static final int MODE_RESTORE = 10;
    private static final int REFRESH = 1001;

    protected Activity activity;
    protected View view;
    /**
     * data is the full list shown on screen; addData is the batch from the latest request, and its
     * size appears in the status message.
     */
    protected List<T> data;
    protected List<T> addData;
    protected PullListViewLayout<T> mPullLayout;
    protected ListView mListView;
    protected HomeBaseAdapter mAdapter;
    /** 启动页取得的更新条数 */
    protected int number;
    /**
     * Set back to true when a bottom load completes or fails.
     */
    protected boolean isCanLoading = true;
    /** 是否已显示过第一次的更新条数 */
    protected boolean isFirst;
    protected SQLiteDatabase db;
    /**
     * Consecutive refresh failures while the list is empty; it allows three retries and is then
     * reset.
     */
    private int error = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pages, container, false);
        // A writable database is opened on every view creation and kept in db for subclasses.
        db = new DBHelp(getActivity()).getWritableDatabase();
        mPullLayout = (PullListViewLayout<T>) view.findViewById(R.id.pages_pullListViewLayout);
        mPullLayout.setRefreshListener(this);
        mListView = mPullLayout.getListView();
        WebView errorWebView = mPullLayout.getWebView();
        // JavaScript has to be on for the error page to reach the ppxh bridge, and the bridge is
        // registered before the page loads so the name exists when the page's script runs.
        errorWebView.getSettings().setJavaScriptEnabled(true);
        errorWebView.addJavascriptInterface(new JSObject(), "ppxh");
        errorWebView.loadUrl("file:///android_asset/error_network.html");
        return view;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
    }

    /** 刷新得到的数据 */
    public void JosnOK(String ok) {
    }

    /** 详情页返回后更新该条的数量 */
    public void changeItem(int location, int upcount, int downcount, int sharecount, int commentcount,
                           boolean propIsUp, boolean propIsDown, boolean propIsComment, boolean propIsShare) {
    }

    /** 切换到别的栏目时暂停本栏目 */
    public void onpause1() {
        // Invokes the lifecycle callback directly, so a tab can run its pause logic while the host
        // activity stays resumed.
        onPause();
    }

    /** 列表回到指定位置 */
    public void setListPosition(int position) {
        if (mListView != null) {
            mListView.setSelection(position);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showErrorWebView() {
        // The toast only explains the cause; whether the error page appears depends only on the
        // list being empty.
        if (!isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Existing items stay on screen rather than being hidden behind the error page.
        if (data == null || data.size() == 0) {
            mPullLayout.setWebViewShow();
        }
    }

    public void hideErrorWebView() {
        // Hides the page only once there is something to show, so an empty list keeps the error
        // page visible.
        if (data != null && data.size() != 0) {
            mPullLayout.setWebViewHide();
        }
    }

    protected Response.ErrorListener errorRefreshListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // 列表为空时重试三次
            if (data.size() == 0 && error < 3) {
                // A retry re-enters onRefresh. Failures with error at 0, 1 and 2 each retry, and
                // the fourth consecutive failure goes to the else branch.
                onRefresh();
                error++;
            } else {
                // Resetting gives the next pull-to-refresh three fresh retries; MODE_RESTORE
                // animates the top back to 0.
                error = 0;
                RefreshHandler.sendEmptyMessage(MODE_RESTORE);
                showErrorWebView();
            }
        }
    };

    protected Response.ErrorListener errorDownListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Re-enables load-more before the footer is switched to its error state.
            isCanLoading = true;
            mPullLayout.setErrorBottom();
        }
    };

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the fragment;
     * messages posted by Volley listeners and by the JavaScript bridge are handled there.
     */
    protected Handler RefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MODE_TOP_REFRESH:
                    if (mPullLayout != null) {
                        // A null addData means no batch arrived, so the header simply returns to
                        // the top without a message.
                        if (addData != null) {
                            int addSize = addData.size();
                            mPullLayout.setAddData(addData);
                            mPullLayout.setData(data);
                            if (addSize > 0) {
                                // When data is still empty and isFirst is unset, the count from
                                // the launch screen is shown once; for example, a number of 12
                                // shows a system-update message with 12. Setting isFirst keeps
                                // later refreshes on the per-batch message.
                                if (data.size() == 0 && !isFirst) {
                                    isFirst = true;
                                    if (number == 0) {
                                        mPullLayout.loadingOk("已更新至最新内容");
                                    } else {
                                        mPullLayout.loadingOk("系统更新" + number + "条数据");
                                    }
                                } else {
                                    mPullLayout.loadingOk("已为您加载" + addSize + "条数据");
                                }
                            } else {
                                mPullLayout.loadingOk("已更新至最新内容");
                            }
                        } else {
                            mPullLayout.animateTopTo(0);
                        }
                    }
                    break;
                case MODE_ONBOTTOM:
                    isCanLoading = true;
                    if (mPullLayout != null && addData != null) {
                        mPullLayout.setAddData(addData);
                        mPullLayout.setData(data);
                        mPullLayout.notifyDataSetChanged2();
                    }
                    break;
                case MODE_RESTORE:
                    if (mPullLayout != null) {
                        mPullLayout.animateTopTo(0);
                    }
                    break;
                // Sent by the error page's refresh through JSObject: the list scrolls to position
                // 0, then the Context overload of animateTopTo runs.
                case REFRESH:
                    setListPosition(0);
                    mPullLayout.animateTopTo(getActivity());
                    break;
            }
        }
    };

    /**
     * Exposed to the error page as ppxh, and only the annotated refresh is callable from its
     * script. That method forwards to the handler because bridge calls arrive off the UI thread.
     */
    class JSObject {
        @JavascriptInterface
        public void refresh() {
            RefreshHandler.sendEmptyMessage(REFRESH);
        }
    }
}
