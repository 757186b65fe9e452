/*
 * Drives the home feed list: it fetches items over HTTP with Volley, parses each body with
 * JsonUtils.setHomeData into addData, and posts a message to RefreshHomeHandler, which hands
 * addData and data to mPullLayout. A refresh on an empty list uses firstRequest, which retries on
 * failure; otherwise it uses request. Both end in JosnOK, which also caches the raw body in the
 * homeDate table. A bottom load sends a POST with Keys while fewer than 100 items are listed, and
 * a GET paged by pid after that. The comma-joined notinids string is rebuilt after each batch and
 * stored in Keys, so later POSTs carry the listed items' id:type pairs.
 */
package com.velvevex.ppxiaohua.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.act.SplashActivity;
import com.velvevex.ppxiaohua.adapter.PagerListAdapter;
import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.data.HomeItemDate;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.PostStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePagesFragment extends BaseFragment<HomeItemDate> {

    /**
     * Keys is static, so every instance of this fragment shares it. It is the POST body of request
     * and of bottom loads below 100 items, and it gains a notinids entry once items are listed.
     */
    private static final Map<String,String> Keys=new HashMap<>();
    /**
     * firstKeys is the POST body of firstRequest only.
     */
    private static final Map<String,String> firstKeys=new HashMap<>();
    /**
     * Rebuilt from scratch from the listed items each time, before it is copied into Keys.
     */
    private String notinids="";
    /**
     * Page number for the GET bottom load. It starts at 2, and downListener raises it by one for
     * each response received while 100 or more items are listed.
     */
    private int pid=2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new empty list is made for each created view. init() passes this same list to
        // PagerListAdapter, so later changes to data show in the list.
        data=new ArrayList<>();
        super.onCreateView(inflater,container,savedInstanceState);
        init(view);
        mPullLayout.animateTopTo(getActivity());
        return view;
    }

    private void init(View v){
        // number holds the stored count under the homerefresh key and is read once per created
        // view.
        number= SplashActivity.getRefreshNumber(getActivity(),"homerefresh");
        mAdapter=new PagerListAdapter(getActivity(), data,v);
        mPullLayout.setOnScrollListener2(mAdapter);
        mListView.setAdapter(mAdapter);
        mPullLayout.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanLoading lets only one bottom load run at a time; MODE_ONBOTTOM in
                // RefreshHomeHandler sets it back to true.
                if(isCanLoading){
                    isCanLoading=false;
                    Request<String> downRequest;
                    // The request type is chosen by the list size at click time: with 99 items
                    // Keys is posted to the root URL, and with 100 or more a GET asks for page
                    // pid.
                    if(data.size()<100){
                        String url="http://api.jokefeed.example/";
                        downRequest=new PostStringRequest(url,Keys,downListener,errorDownListener);
                    }else{
                        String url="http://api.jokefeed.example/home?pid="+pid;
                        downRequest=new StringRequest(url,downListener,errorDownListener);
                    }
                    GlobApp.getJsonStr(getActivity(), downRequest);
                }
            }
        });
    }
    /**
     * Refresh request used once the list has items; it records the refresh time under hometime and
     * then passes the body to JosnOK.
     */
    PostStringRequest request=new PostStringRequest("http://api.jokefeed.example/",Keys
            ,new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            SplashActivity.putLasttime(getActivity(),"hometime");
            JosnOK(response);
        }
    },errorRefreshListener);
    /**
     * Counts firstRequest failures. With the check below, the first and second failures resend the
     * request, and the third, with the list still empty, shows the error view.
     */
    int errorCount=0;
    PostStringRequest firstRequest=new PostStringRequest("http://api.jokefeed.example/home",firstKeys, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            SplashActivity.putLasttime(getActivity(),"hometime");
            // A first-page response is used only while the list is still empty, so one that
            // arrives after the list was filled is dropped.
            if(data.size()==0){
                JosnOK(response);
            }
        }
    },new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            errorCount+=1;
            if(data.size()==0&&errorCount<3){
                GlobApp.getJsonStr(getActivity(), firstRequest);
            }else if(data.size()==0){
                showErrorWebView();
                // MODE_RESTORE goes to the base RefreshHandler 600 ms later.
                RefreshHandler.sendEmptyMessageDelayed(MODE_RESTORE,600);
            }

        }
    });
    @Override
    public void onRefresh() {
        // An empty list takes firstRequest to the home URL with firstKeys; otherwise request posts
        // Keys, including any notinids, to the root URL.
        if(data.size()==0){
            GlobApp.getJsonStr(getActivity(),firstRequest);
        }else{
            GlobApp.getJsonStr(getActivity(),request);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void JosnOK(String ok) {
        // A null or empty body skips parsing and caching, yet MODE_TOP_REFRESH is still sent, so
        // the handler runs with addData as it was last set.
        if(ok!=null&&ok.length()>0){
            // The last argument is 1 for refreshes here and 2 for bottom loads in downListener.
            addData= JsonUtils.setHomeData(getActivity(),ok,1);
            if(addData!=null&&addData.size()>0) {
                // Only a response that parsed to at least one item replaces the cached body in the
                // homeDate row named tuijian.
                ContentValues values = new ContentValues();
                values.put("content",ok);
                db.update("homeDate", values, "name=?", new String[]{"tuijian"});
            }
        }
        Message msg=Message.obtain();
        msg.what=MODE_TOP_REFRESH;
        RefreshHomeHandler.sendMessage(msg);
    }

    Response.Listener<String> downListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String responseStr) {
            addData= JsonUtils.setHomeData(getActivity(), responseStr, 2);
            // notinids joins "id:type" pairs with commas; items (12,1) and (15,2) give
            // "12:1,15:2". From 100 items on, pid advances instead, as the request paged by it.
            if(data.size()<100){
                notinids="";
                for(int i=0;i<data.size();i++){
                    HomeItemDate homeitem=data.get(i);
                    notinids+=homeitem.getId()+":"+homeitem.getType();
                    if(i!=data.size()-1){
                        notinids+=",";
                    }
                }
                if(notinids!=null&&notinids.length()>0){
                    Keys.put("notinids",notinids);
                }
            }
            else{
                pid+=1;
            }
            // Sent on every successful response, so isCanLoading is restored even when the batch
            // is empty.
            RefreshHomeHandler.sendEmptyMessage(MODE_ONBOTTOM);
        }
    };
    /**
     * Both cases read addData, which the sender sets just before posting, and leave the list
     * untouched when mPullLayout is null.
     */
    protected Handler RefreshHomeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MODE_TOP_REFRESH:
                    //刷新数据;
                    if(mPullLayout!=null){
                        // When addData is null, no batch is handed over and the header is animated
                        // back to 0.
                        if(addData!=null){
                            try {
                                int addSize=addData.size();
                                mPullLayout.setAddData(addData);
                                mPullLayout.setData(data);
                                if(addSize>0){
                                    if(data.size()<=100){
                                        // The batch joins the list only when the tip has shown,
                                        // so it is counted here with what is already listed.
                                        List<HomeItemDate> shown=new ArrayList<>(addData);
                                        shown.addAll(data);
                                        notinids="";
                                        for(int i=0;i<shown.size();i++){
                                            HomeItemDate homeitem=shown.get(i);
                                            notinids+=homeitem.getId()+":"+homeitem.getType();
                                            if(i!=shown.size()-1){
                                                notinids+=",";
                                            }
                                        }
                                        if(notinids!=null&&notinids.length()>0){
                                            Keys.put("notinids",notinids);
                                        }
                                    }
                                    // When the list was empty before this batch, the refresh count
                                    // read in init() is shown, only until isFirst is set. Later
                                    // refreshes report the batch size.
                                    if(data.size()==0&&!isFirst)
                                    {
                                        isFirst=true;
                                        if(number==0){
                                            mPullLayout.loadingOk("已更新至最新内容");
                                        }else{
                                            mPullLayout.loadingOk("系统更新"+number+"条数据");
                                        }
                                    }else
                                        mPullLayout.loadingOk("已为您加载"+addSize+"条数据");
                                }else{
                                    // A batch of zero items shows the same message as when number
                                    // is 0.
                                    mPullLayout.loadingOk("已更新至最新内容");
                                }
                            }catch (Exception e){}
                        }else{
                            mPullLayout.animateTopTo(0);
                        }
                    }
                    break;
                case MODE_ONBOTTOM:
                    // Set before the null checks, so the next bottom event can load again even if
                    // this batch was null.
                    isCanLoading=true;
                    //加载更多数据；
                    if(mPullLayout!=null&&addData!=null){
                        mPullLayout.setAddData(addData);
                        mPullLayout.setData(data);
                        mPullLayout.notifyDataSetChanged2();
                        // Rebuilds notinids from data, so the next POST bottom load carries every
                        // listed item.
                        if(data.size()<=100){
                            notinids="";
                            for(int i=0;i<data.size();i++){
                                HomeItemDate homeItem=data.get(i);
                                notinids+=homeItem.getId()+":"+homeItem.getType();
                                if(i!=data.size()-1){
                                    notinids+=",";
                                }
                            }
                            if(notinids!=null&&notinids.length()>0){
                                Keys.put("notinids",notinids);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * A negative count leaves that count and its flag unchanged, so changeItem(3, 10, -1, -1, -1,
     * true, ...) updates only the up count and up flag of item 3. location must be a valid index
     * into data.
     */
    @Override
    public void changeItem(int location, int upcount, int downcount, int sharecount, int commentcount,
                           boolean propIsUp, boolean propIsDown, boolean propIsComment, boolean propIsShare) {
        if(data!=null){
            HomeItemDate homeItemDate = data.get(location);
            if(upcount>=0){
                homeItemDate.setUpcount(upcount);
                homeItemDate.setPropIsUp(propIsUp);
            }
            if(downcount>=0){
                homeItemDate.setDowncount(downcount);
                homeItemDate.setPropIsDown(propIsDown);
            }
            if(sharecount>=0){
                homeItemDate.setSharecount(sharecount);
                homeItemDate.setPropIsShare(propIsShare);
            }
            if(commentcount>=0){
                homeItemDate.setCommentcount(commentcount);
                homeItemDate.setPropIsComment(propIsComment);
            }
            // Removing and re-adding the same object at location keeps its position; the adapter
            // is then told to redraw.
            data.remove(location);
            data.add(location,homeItemDate);
            mAdapter.notifyDataSetChanged();
        }
    }
}
