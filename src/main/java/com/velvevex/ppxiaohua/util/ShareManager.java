/*
 * Builds a bottom share popup for one ShareData and routes the chosen platform to ShareUtils,
 * passing itself as listener. showShareWindow has to run first: it copies the ShareData into a
 * ShareContent, stores the handler, inflates the layout and shows the window. onClick sends the
 * content to the tapped platform or copies the link, then dismisses the window on every click. The
 * platform callbacks turn complete, error and cancel into empty messages on the stored handler.
 */
package com.velvevex.ppxiaohua.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.data.ShareContent;
import com.velvevex.ppxiaohua.model.ShareData;
import com.velvevex.ppxiaohua.utils.ShareUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 网页的分享窗口（layout_home_share），分享走 utils.ShareUtils，结果发给 handler：
 * what 为 MSG_COMPLETE / MSG_ERROR / MSG_CANCEL
 */
public class ShareManager implements View.OnClickListener, PlatformActionListener {

    public static final int MSG_COMPLETE = 1;
    public static final int MSG_ERROR = 2;
    public static final int MSG_CANCEL = 3;

    private Activity activity;
    private PopupWindow window;
    private ShareContent content;
    private String sinaDesc;
    private Handler handler;

    private ShareManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Despite the name, each call builds a new instance, so no window, content or handler carries
     * over between shares.
     */
    public static ShareManager getInstance(Activity activity) {
        return new ShareManager(activity);
    }

    public void showShareWindow(ShareData shareData, Handler handler) {
        this.handler = handler;
        // Fields are renamed on the way: desc becomes text and linkUrl becomes url, while sinaDesc
        // is held apart for the Weibo case.
        content = new ShareContent();
        content.title = shareData.title;
        content.text = shareData.desc;
        content.image_url = shareData.imageUrl;
        content.url = shareData.linkUrl;
        sinaDesc = shareData.sinaDesc;

        // Inflated with a null parent because the popup window supplies the container.
        View shareLayout = LayoutInflater.from(activity).inflate(R.layout.layout_home_share, null);
        shareLayout.findViewById(R.id.share_cancel).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_back).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_wechat).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_circle).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_sina).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_qq).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_space).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_copy).setOnClickListener(this);
        // Full width and content height, shown at the bottom of the activity's decor view, while
        // the inner share_main panel runs a move-up animation.
        window = new PopupWindow(shareLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(R.style.popWindowAnim);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shareLayout.findViewById(R.id.share_main).startAnimation(
                AnimationUtils.loadAnimation(activity, R.anim.pop_moveup_anim));
    }

    @Override
    public void onClick(View v) {
        // Cancel and back match no case and only reach the dismiss below.
        switch (v.getId()) {
            case R.id.share_wechat:
                ShareUtils.shareWechat(content, this);
                break;
            case R.id.share_circle:
                ShareUtils.shareCircle(content, this);
                break;
            case R.id.share_sina:
                // 微博有单独的文案时用它
                if (!TextUtils.isEmpty(sinaDesc)) {
                    // The title is replaced, not the text.
                    content.title = sinaDesc;
                }
                ShareUtils.shareSinaWeibo(content, this);
                break;
            case R.id.share_qq:
                ShareUtils.shareQQ(content, this);
                break;
            case R.id.share_space:
                ShareUtils.shareSpace(content, this);
                break;
            case R.id.share_copy:
                ShareUtils.copy(content.url, activity);
                break;
        }
        // Dismissal follows the share call, so the window closes for every button, including ids
        // with no case.
        window.dismiss();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // handler is the one passed to showShareWindow, so these callbacks depend on that call
        // having run first.
        handler.sendEmptyMessage(MSG_COMPLETE);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        handler.sendEmptyMessage(MSG_ERROR);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(MSG_CANCEL);
    }
}
