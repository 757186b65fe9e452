/*
 * Article list page built on BaseFragment. Creating the view sends a POST for the first page. On
 * success the fragment records a time under "artitime", parses the JSON into data, and caches it
 * in the homeDate table under "wenzhang" when items come back; then it tells RefreshHandler the
 * top refresh is done. Pull-to-refresh resends the same request. Reaching the bottom GETs the next
 * page by pid. changeItem writes new counts into a row.
 */
package com.velvevex.ppxiaohua.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.act.SplashActivity;
import com.velvevex.ppxiaohua.adapter.ArticlePagerAdapter;
import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.data.ArticleItemDate;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.PostStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticlePagesFragment extends BaseFragment<ArticleItemDate> {

    /**
     * Static and only read here, so every instance posts with the same empty map.
     */
    private static final Map<String, String> Keys = new HashMap<String, String>();
    /**
     * Built once per fragment instance and resubmitted on each refresh; errorRefreshListener is
     * inherited from BaseFragment.
     */
    PostStringRequest request = new PostStringRequest("http://api.jokeapp.example/Article", Keys, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The time is stored before parsing, so it is updated even when the response yields no
            // new items.
            SplashActivity.putLasttime(getActivity(), "artitime");
            JosnOK(response);

        }
    }, errorRefreshListener);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh list is made each time the view is created; init() below hands this same list to
        // the adapter.
        data = new ArrayList<ArticleItemDate>();
        super.onCreateView(inflater, container, savedInstanceState);
        // The request is sent before init() builds the adapter. Volley delivers responses on the
        // main thread after this method returns, so the adapter exists by the time JosnOK runs.
        GlobApp.getJsonStr(getActivity(), request);
        init();
        return view;
    }

    private void init() {
        number = SplashActivity.getRefreshNumber(getActivity(), "artirefresh");
        mAdapter = new ArticlePagerAdapter(data, getActivity());
        mPullLayout.setOnScrollListener2(mAdapter);
        mListView.setAdapter(mAdapter);
        mPullLayout.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the request goes out, so repeated bottom events send
                // no duplicate load until it is set true again.
                if (isCanLoading) {
                    isCanLoading = false;
                    // pid starts at 2 because page 1 comes from the initial POST; each successful
                    // load moves it on by one (2, 3, 4...).
                    String url = "http://api.jokeapp.example/Article?pid=" + pid;
                    Request<String> downRequest = new StringRequest(url, downListener, errorDownListener);
                    GlobApp.getJsonStr(getActivity(), downRequest);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        GlobApp.getJsonStr(getActivity(), request);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void JosnOK(String ok) {
        if (ok != null && ok.length() > 0) {
            // Mode 1 is the top-refresh parse; the bottom loader uses mode 2 on the same list.
            addData = JsonUtils.setArtiData(getActivity(), data, ok, 1);
            // The cache is rewritten only when parsing added items, so an empty or unusable
            // response keeps the previously cached JSON.
            if (null != addData && addData.size() > 0) {
                ContentValues values = new ContentValues();
                values.put("content", ok);
                db.update("homeDate", values, "name=?", new String[]{"wenzhang"});
            }
        }
        // refresh finished
        Message msg = Message.obtain();
        // Sent even for an empty response, so the refresh state ends either way.
        msg.what = MODE_TOP_REFRESH;
        RefreshHandler.sendMessage(msg);
    }

    private int pid = 2;
    private Response.Listener<String> downListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String responseStr) {
            addData = JsonUtils.setArtiData(getActivity(), data, responseStr, 2);
            // Incremented whether or not the page held any items.
            pid++;
            // loading more finished
            RefreshHandler.sendEmptyMessage(MODE_ONBOTTOM);
        }
    };

    @Override
    public void changeItem(int location, int upcount, int downcount, int sharecount, int commentcount, boolean propIsUp, boolean propIsDown, boolean propIsComment, boolean propIsShare) {
        // location must be a valid index into data, or get() throws IndexOutOfBoundsException.
        if (data != null) {
            ArticleItemDate item = data.get(location);
            int upcountNow = data.get(location).getArti_UpCount();
            int downcountNow = data.get(location).getArti_DownCount();
            int commentcountNow = data.get(location).getArti_CommentCount();
            int sharecountNow = data.get(location).getArti_ShareCount();
            // For each count, a lower new value clears its flag and a higher one sets it, while an
            // equal value changes nothing. For example, a current up count of 5 and an upcount of
            // 6 gives 6 with propIsUp true.
            if (upcountNow > upcount) {
                item.setArti_UpCount(upcount);
                item.setPropIsUp(false);
            } else if (upcountNow < upcount) {
                item.setArti_UpCount(upcount);
                item.setPropIsUp(true);
            }
            // Negative down, share and comment counts leave those fields as they are; the up count
            // has no such check.
            if (downcount >= 0) {
                if (downcountNow > downcount) {
                    item.setArti_DownCount(downcount);
                    item.setPropIsDown(false);
                } else if (downcountNow < downcount) {
                    item.setArti_DownCount(downcount);
                    item.setPropIsDown(true);
                }
            }
            if (sharecount >= 0) {
                if (sharecountNow > sharecount) {
                    item.setArti_ShareCount(sharecount);
                    item.setPropIsShare(false);
                } else if (sharecountNow < sharecount) {
                    item.setArti_ShareCount(sharecount);
                    item.setPropIsShare(true);
                }
            }
            if (commentcount >= 0) {
                if (commentcountNow > commentcount) {
                    item.setArti_CommentCount(commentcount);
                    item.setPropIsComment(false);
                } else if (commentcountNow < commentcount) {
                    item.setArti_CommentCount(commentcount);
                    item.setPropIsComment(true);
                }
            }
            data.remove(location);
            data.add(location, item);
            // The item was changed in place, so the adapter is told to redraw the list.
            mAdapter.notifyDataSetChanged();
        }
    }
}
