/*
 * Provides a shared base for home-list adapters. It holds helpers that post like, bad, share-count
 * and comment actions as form requests, puts ads into list rows, and refreshes the list on the
 * handler's thread. Each action helper builds a HashMap of form fields and passes a
 * PostStringRequest to GlobApp.getJsonStr. The instance versions use the context field, which
 * subclasses must set, while their static twins take a Context argument. addAD fills an empty
 * RelativeLayout with an SDK banner, and showItemAd binds a per-position Ad into the row's ad
 * block or hides it. Subclasses implement pageShare and may override the empty scroll callbacks.
 */
package com.velvevex.ppxiaohua.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.act.MyWindowActivity;
import com.velvevex.ppxiaohua.bean.Ad;
import com.velvevex.ppxiaohua.dialog.DownDialog;
import com.velvevex.ppxiaohua.utils.PostStringRequest;
import com.velvevex.ppxiaohua.utils.ScreenUtils;
import com.velvevex.ppxiaohua.view.JustifyTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页基础Adapter
 */
public abstract class HomeBaseAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Used by the instance request helpers and by the ad image and click callbacks. It is never
     * assigned in this class, so a subclass must set it, and the ad callbacks do nothing while it
     * is null.
     */
    protected Context context;

    public class ShareHolder {

        public int type;
        public int id;

    }

    protected ShareHolder shareHolder = new ShareHolder();

    protected final static int MSG_PAGE_SHARE = 15;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the adapter. Posting MSG_PAGE_SHARE from any thread makes notifyDataSetChanged run
     * on that looper, which redraws the list.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PAGE_SHARE:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    public static final String LIKE = "http://api.jokeapp.example/Info/Like";
    public static final String BAD = "http://api.jokeapp.example/Info/Bad";
    public static final String UPDATESHARECOUNT = "http://api.jokeapp.example/Info/UpdateShareCount";
    public static final String COMMENT_URL = "http://api.jokeapp.example/Info/Comment";

    /**
     * Form field names sent with like, bad and share-count requests; the comment request uses the
     * four keys below instead.
     */
    private static final String ID = "id";
    private static final String TYPE = "type";

    private static final String INFOID = "infoid";
    private static final String INFOTYPE = "infotype";
    private static final String COMMENT_CONENT = "comment";
    private static final String COMMID = "commid";

    /**
     * Posts id and type as form fields to LIKE, and nothing from the request is read here. A null
     * id or type is stored as a null map value, since HashMap allows it.
     */
    public void like(String id, String type) {

        Log.d("like：type：" + type, "id" + id);

        Map<String, String> Keys = new HashMap<String, String>();
        Keys.put(ID, id);
        Keys.put(TYPE, type);

        GlobApp.getJsonStr(context, new PostStringRequest(LIKE, Keys));
    }

    /**
     * Same request shape as like, sent to BAD.
     */
    public void bad(String id, String type) {

        Log.d("bad：type：" + type, "id" + id);

        Map<String, String> Keys = new HashMap<String, String>();
        Keys.put(ID, id);
        Keys.put(TYPE, type);

        GlobApp.getJsonStr(context, new PostStringRequest(BAD, Keys));
    }

    /**
     * Same id/type form, sent to UPDATESHARECOUNT after both values are logged.
     */
    public void updatesharecount(String id, String type) {

        Log.d("id", "id" + id);
        Log.d("type", "type" + type);

        Map<String, String> Keys = new HashMap<String, String>();
        Keys.put(ID, id);
        Keys.put(TYPE, type);

        GlobApp.getJsonStr(context, new PostStringRequest(UPDATESHARECOUNT, Keys));
    }

    /**
     * 评论
     *
     * @param infoid
     *            信息id
     * @param infotype
     *            信息类型
     * @param comment
     *            评论内容
     * @param commid
     *            引用评论id
     */
    public void comment(String infoid, String infotype, String comment, String commid) {
        // commid carries the id of the quoted comment, sent together with the target info id, its
        // type and the comment text.
        Map<String, String> Keys = new HashMap<String, String>();
        Keys.put(INFOID, infoid);
        Keys.put(INFOTYPE, infotype);
        Keys.put(COMMENT_CONENT, comment);
        Keys.put(COMMID, commid);

        GlobApp.getJsonStr(context, new PostStringRequest(COMMENT_URL, Keys));
    }

    /**
     * Static twin of like for callers without an adapter instance; it uses the passed context
     * instead of the field.
     */
    public static void like(String id, String type, Context context) {

        Log.d("like：type：" + type, "id" + id);

        Map<String, String> Keys = new HashMap<String, String>();
        Keys.put(ID, id);
        Keys.put(TYPE, type);

        GlobApp.getJsonStr(context, new PostStringRequest(LIKE, Keys));
    }

    public static void bad(String id, String type, Context context) {

        Log.d("bad：type：" + type, "id" + id);

        Map<String, String> Keys = new HashMap<String, String>();
        Keys.put(ID, id);
        Keys.put(TYPE, type);

        GlobApp.getJsonStr(context, new PostStringRequest(BAD, Keys));
    }

    public static void updatesharecount(String id, String type, Context context) {

        Map<String, String> Keys = new HashMap<String, String>();
        Keys.put(ID, id);
        Keys.put(TYPE, type);

        GlobApp.getJsonStr(context, new PostStringRequest(UPDATESHARECOUNT, Keys));
    }

    /**
     * 评论
     *
     * @param infoid
     *            信息id
     * @param infotype
     *            信息类型
     * @param comment
     *            评论内容
     * @param commid
     *            引用评论id
     */
    public static void comment(String infoid, String infotype, String comment, String commid, Context context) {
        Map<String, String> Keys = new HashMap<String, String>();
        Keys.put(INFOID, infoid);
        Keys.put(INFOTYPE, infotype);
        Keys.put(COMMENT_CONENT, comment);
        Keys.put(COMMID, commid);

        GlobApp.getJsonStr(context, new PostStringRequest(COMMENT_URL, Keys));
    }

    /**
     * Subclasses decide what sharing a page does; nothing in this class calls it.
     */
    public abstract void pageShare();

    /**
     * 添加广告
     *
     * @param context
     * @param v
     */
    public static void addAD(Context context, final RelativeLayout v) {

        // Only an empty container gets a banner, so binding the same row again does not stack a
        // second AdView.
        if (v.getChildCount() == 0) {

            AdSettings.setKey(new String[] { "baidu", "中 国 " });
            String adPlaceId = "YOUR_AD_PLACE_ID";
            AdView adView = new AdView(context, adPlaceId);

            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            v.addView(adView, rllp);

            adView.setListener(new AdViewListener() {
                @Override
                public void onAdSwitch() {

                }

                @Override
                public void onAdShow(JSONObject jsonObject) {

                }

                @Override
                public void onAdReady(AdView adView) {

                }

                @Override
                public void onAdFailed(String s) {
                    // The AdView was added to an empty layout, so it is the child at index 0.
                    // Removing it empties the layout again and lets a later addAD call try once
                    // more.
                    v.removeViewAt(0);
                }

                @Override
                public void onAdClick(JSONObject jsonObject) {

                }
            });
        }
    }

    public void showItemAd(RelativeLayout v, final Ad ads, int position) {

        View view = v.findViewById(R.id.layout_pager_list_item_ad);

        // If either the row's ad block or the Ad source is missing, the block is hidden when
        // present, so a recycled row does not keep showing an earlier ad.
        if (view != null && ads != null) {

            // getItemAd picks the ad for this list position; a null result hides the block in the
            // else branch below.
            final Ad ad = ads.getItemAd(position);

            if (ads != null && ad != null) {

                view.setVisibility(View.VISIBLE);

                ImageView adiv = view.findViewById(R.id.home_item_ad_iv);
                GlobApp.setImageView(ad.getAd_Icon(), adiv);

                TextView adname = view.findViewById(R.id.home_item_ad_name);
                // Concatenating with an empty string turns a null title or time into the text
                // "null" instead of passing null to setText.
                adname.setText("" + ad.getAd_Title());

                TextView adtime = view.findViewById(R.id.home_item_ad_time);
                adtime.setText("" + ad.getAd_CreateTime());

                final TextView adbtn = view.findViewById(R.id.home_item_ad_btn);

                JustifyTextView addesc = view.findViewById(R.id.home_item_ad_text);
                addesc.setText(ad.getAd_Desc() + "\n");

                // Type 2 means a link and any other value means a download; the same test chooses
                // the click action below.
                if (ad.getAd_Type() == 2) {
                    // 链接
                    adbtn.setText("查看详情");
                } else {
                    // 下载
                    adbtn.setText("立即下载");
                }

                final ImageView adshowIv = view.findViewById(R.id.home_item_ad_showiv);
                GlobApp.setImageViewBig(ad.getAd_Img(), adshowIv, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        // Sizes the image to the screen width minus 15dp on each side, with the
                        // height scaled by the bitmap's aspect ratio. For example, a 1080px screen
                        // at 3x density gives 1080 - 45*2 = 990. A 600x300 bitmap then gets a
                        // height of 990*300/600 = 495, and integer division drops any fraction.
                        if (context != null && bitmap != null) {
                            // 屏幕宽度减去两边各15dp的间隙
                            int width = ScreenUtils.getScreenWidth(context)
                                    - ScreenUtils.dip2px(context, 15.0f) * 2;
                            // 通过背景图片的宽高比，得到图片缩放的高度
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    width, width * bitmap.getHeight() / bitmap.getWidth());
                            adshowIv.setLayoutParams(params);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                // setOnClickListener replaces any listener from an earlier bind, so a recycled row
                // always acts on the ad bound last.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (context != null) {
                            // A type 2 ad opens its URL in MyWindowActivity through the
                            // "window_my" extra; every other type opens DownDialog with the same
                            // URL.
                            if(ad.getAd_Type() == 2){
                                Intent intent = new Intent(context, MyWindowActivity.class);
                                intent.putExtra("window_my",ad.getAd_Url());
                                context.startActivity(intent);
                            } else {
                                DownDialog dialog = new DownDialog(context, ad.getAd_Url());
                                dialog.show();
                            }
                        }
                    }
                });

            } else {
                view.setVisibility(View.GONE);
            }

        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏广告区域
     *
     * @param v
     */
    public void hideItemAd(RelativeLayout v) {
        // Hides the ad block for rows that should show no ad; a row without the block is left as
        // is.
        View view = v.findViewById(R.id.layout_pager_list_item_ad);

        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Both scroll callbacks are empty, so a subclass that registers as a scroll listener overrides
     * only what it needs.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
