/*
 * Shows a paged list of video items on top of BaseFragment's pull-to-refresh list. On creation it
 * sets up the data lists, lets the base build the view, fires the first refresh request, then
 * wires the adapter and the bottom-of-list listener. A refresh posts to the video endpoint and
 * passes the reply to JosnOK. JosnOK parses the reply into data, caches the raw JSON in the
 * "shiping" row of homeDate when items were added, and signals MODE_TOP_REFRESH. A bottom load
 * GETs the page given by pid, parses it into the same list and signals MODE_ONBOTTOM.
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
import com.velvevex.ppxiaohua.adapter.VideoPagerAdapter;
import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.data.VideoItemDate;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.PostStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频
 */
public class VideoPagesFragment extends BaseFragment<VideoItemDate> {
    /**
     * Static, so every instance shares it. Nothing in this class adds entries, so refresh requests
     * post no parameters from here.
     */
    private static final Map<String, String> Keys = new HashMap<>();
    /**
     * Page number for the next bottom load. It starts at 2 and goes up by one after each
     * bottom-load response, so the next request asks for the following page.
     */
    private int pid = 2;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both lists are created before the base builds the view, because init below hands data to
        // the adapter.
        data = new ArrayList<>();
        addData = new ArrayList<>();
        super.onCreateView(inflater, container, savedInstanceState);
        // The request field is built when the fragment is constructed, so it is ready here. Its
        // reply arrives later, after init has set up the adapter.
        GlobApp.getJsonStr(getActivity(), request);
        init();
        return view;
    }

    private void init() {
        // Reads the refresh count stored under "videorefresh".
        number = SplashActivity.getRefreshNumber(getActivity(), "videorefresh");
        mAdapter = new VideoPagerAdapter(getActivity(), data, view);
        // The adapter also receives the pull layout's scroll events.
        mPullLayout.setOnScrollListener2(mAdapter);
        mListView.setAdapter(mAdapter);
        mPullLayout.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag keeps repeated bottom events from queueing parallel loads.
                // This class never sets it back.
                if (isCanLoading) {
                    isCanLoading = false;
                    // For example, with pid 2 the request goes to ".../Video?pid=2".
                    String url = "http://api.funapp.example/Video" + "?pid=" + pid;
                    Request<String> downRequest = new StringRequest(url,
                            downListener, errorDownListener);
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
            // Mode 1 is used for a refresh, and the bottom load below passes mode 2.
            addData = JsonUtils.setVideoData(getActivity(), data, ok, 1);
            // The reply is cached only when parsing added items.
            if (addData != null && addData.size() > 0) {
                ContentValues values = new ContentValues();
                values.put("content", ok);
                db.update("homeDate", values, "name" + "=?", new String[]{"shiping"});
            }
        }
        // The top-refresh signal is sent even for an empty or null reply, so the refresh state is
        // still ended.
        Message msg = Message.obtain();
        msg.what = MODE_TOP_REFRESH;
        RefreshHandler.sendMessage(msg);
    }
    private Response.Listener<String> downListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String responseStr) {
            addData = JsonUtils.setVideoData(getActivity(), data, responseStr, 2);
            // pid advances even when the page added no items.
            pid++;
            RefreshHandler.sendEmptyMessage(MODE_ONBOTTOM);
        }
    };
    PostStringRequest
            request = new PostStringRequest("http://api.funapp.example/Video", Keys,
            new Response.Listener<String>() {
                public void onResponse(String arg0) {
                    // Stores the time of this refresh under "videotime" before handling the reply.
                    SplashActivity.putLasttime(getActivity(), "videotime");
                    JosnOK(arg0);
                }
            }, errorRefreshListener);

    /**
     * Negative counts mean "leave unchanged". For example, changeItem(3, 10, -1, -1, -1, true,
     * ...) sets only item 3's up count to 10 and its up flag. A location outside the list throws
     * from data.get.
     */
    @Override
    public void changeItem(int location, int upcount, int downcount, int sharecount,
                           int commentcount, boolean propIsUp, boolean propIsDown, boolean propIsComment, boolean propIsShare) {
        if (data != null) {
            VideoItemDate item = data.get(location);
            if (upcount >= 0) {
                item.setVide_UpCount(upcount);
                item.setPropIsUp(propIsUp);
            }
            if (downcount >= 0) {
                item.setVide_DownCount(downcount);
                item.setPropIsDown(propIsDown);
            }
            if (sharecount >= 0) {
                item.setVide_ShareCount(sharecount);
                item.setPropIsShare(propIsShare);
            }
            if (commentcount >= 0) {
                item.setVide_CommentCount(commentcount);
                item.setPropIsComment(propIsComment);
            }

            // Removing and re-adding at the same index keeps the item's position before the
            // adapter redraws.
            data.remove(location);
            data.add(location, item);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the adapter's own state whenever the fragment pauses.
        if (mAdapter != null) {
            ((VideoPagerAdapter) mAdapter).cleanData();
        }
    }
}
