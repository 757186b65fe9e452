/*
 * Drives the picture feed list. request is sent as soon as the view is created and again on each
 * refresh. Its body goes through JosnOK, which parses it with JsonUtils.setImageData into addData,
 * caches the raw body and posts MODE_TOP_REFRESH to the base RefreshHandler. Bottom loads always
 * use a GET paged by pid and post MODE_ONBOTTOM. onPause has the adapter clean its data.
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
import com.velvevex.ppxiaohua.adapter.ImagePagerAdapter;
import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.data.ImageItemDate;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.PostStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImagePagesFragment  extends BaseFragment<ImageItemDate> {

    /**
     * Static and shared by all instances; request posts this map as its body.
     */
    private static final Map<String,String> Keys=new HashMap<>();
    /**
     * Page for the next bottom load: the first asks for pid=2, and each successful response raises
     * it, so the next asks for 3.
     */
    private int pid=2;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        data=new ArrayList<>();
        super.onCreateView(inflater, container, savedInstanceState);
        // The first fetch starts right after the base view setup, before init() builds the
        // adapter.
        GlobApp.getJsonStr(getActivity(),request);
        init();
        return view;
    }

    private void init(){
        number= SplashActivity.getRefreshNumber(getActivity(),"imagerefresh");
        mAdapter=new ImagePagerAdapter( data,getActivity(),view);
        mPullLayout.setOnScrollListener2(mAdapter);
        mListView.setAdapter(mAdapter);
        mPullLayout.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one bottom load is sent while isCanLoading is true; it is cleared before
                // sending.
                if (isCanLoading) {
                    isCanLoading = false;
                    String url = "http://api.jokefeed.example/Image?pid=" + pid;
                    Request<String> downRequest = new StringRequest(url, downListener, errorDownListener);
                    GlobApp.getJsonStr(getActivity(), downRequest);
                }
            }
        });
    }

    PostStringRequest request=new PostStringRequest("http://api.jokefeed.example/Image",Keys
            ,new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Records the refresh time under imagetime before the body is handled.
            SplashActivity.putLasttime(getActivity(), "imagetime");
            JosnOK(response);
        }
    },errorRefreshListener);

    @Override
    public void onRefresh() {
        GlobApp.getJsonStr(getActivity(),request);
    }

    @Override
    public void onClick(View v) {

    }

    private Response.Listener<String> downListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String responseStr) {
            // Unlike the home feed, setImageData also receives data. The last argument is 2 for
            // bottom loads and 1 in JosnOK.
            addData= JsonUtils.setImageData(getActivity(),data,responseStr,2);
            // pid advances only here, on a successful response.
            pid+=1;
            RefreshHandler.sendEmptyMessage(MODE_ONBOTTOM);
        }
    };
    @Override
    public void JosnOK(String ok) {
        if(ok!=null&&ok.length()>0){
            addData= JsonUtils.setImageData(getActivity(),data,ok,1);
            // Only a response that parsed to at least one item replaces the cached body in the
            // homeDate row named tupian; MODE_TOP_REFRESH is sent either way.
            if(addData!=null&&addData.size()>0) {
                ContentValues values = new ContentValues();
                values.put("content",ok);
                db.update("homeDate", values, "name=?", new String[]{"tupian"});
            }
        }
        Message msg=Message.obtain();
        msg.what=MODE_TOP_REFRESH;
        RefreshHandler.sendMessage(msg);
    }

    @Override
    public void changeItem(int location, int upcount, int downcount, int sharecount, int commentcount,
                           boolean propIsUp, boolean propIsDown, boolean propIsComment, boolean propIsShare) {
        // A negative count leaves that count and its flag as they were. location must index an
        // existing item, and the remove and re-add keep it in place.
        if(data!=null){
            ImageItemDate homeItemDate = data.get(location);
            if(upcount>=0){
                homeItemDate.setImg_UpCount(upcount);
                homeItemDate.setPropIsUp(propIsUp);
            }
            if(downcount>=0){
                homeItemDate.setImg_DownCount(downcount);
                homeItemDate.setPropIsDown(propIsDown);
            }
            if(sharecount>=0){
                homeItemDate.setImg_ShareCount(sharecount);
                homeItemDate.setPropIsShare(propIsShare);
            }
            if(commentcount>=0){
                homeItemDate.setImg_CommentCount(commentcount);
                homeItemDate.setPropIsComment(propIsComment);
            }
            data.remove(location);
            data.add(location,homeItemDate);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is cast to ImagePagerAdapter, the type init() assigned, so its data can be
        // cleared whenever the fragment pauses.
        if(mAdapter!=null)
            ((ImagePagerAdapter)mAdapter).cleanData();
    }
}
