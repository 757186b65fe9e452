/*
 * Gives activities a slide-up share panel. findShare looks up the backdrop, the panel and its
 * seven buttons, then hides the backdrop. setShareLinstener sends all of their clicks to one
 * listener. showShareLayout and hideShareLayout animate the panel in and out, looking the views up
 * first if needed.
 */
package com.velvevex.ppxiaohua.base;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velvevex.ppxiaohua.R;

/**
 * 分享类
 */
public class ShareActivity extends BaseActivity {

    // 动画分享区域
    protected View shareLayout;

    protected View share_main;
    // 微信
    protected View share_wechat;
    // 朋友圈
    protected View share_circle;
    // 微博
    protected View share_sina;
    // QQ
    protected View share_qq;
    // QQ空间
    protected View share_space;
    // 复制链接
    protected View share_copy;
    // 取消
    protected View share_cancel;

    /**
     * 获取分享所有view
     */
    protected void findShare() {
        shareLayout = findViewById(R.id.share_back);
        share_main = findViewById(R.id.share_main);

        share_wechat = findViewById(R.id.share_wechat);
        share_circle = findViewById(R.id.share_circle);
        share_sina = findViewById(R.id.share_sina);
        share_qq = findViewById(R.id.share_qq);
        share_space = findViewById(R.id.share_space);
        share_copy = findViewById(R.id.share_copy);
        share_cancel = findViewById(R.id.share_cancel);

        shareLayout.setVisibility(View.GONE);
    }

    /**
     * 设置点击事件
     */
    protected void setShareLinstener(View.OnClickListener onClickListener) {
        // findShare must have run first, since these fields stay null until then. The backdrop
        // gets the same listener as the buttons, so a tap outside the panel reaches it too.
        shareLayout.setOnClickListener(onClickListener);
        share_wechat.setOnClickListener(onClickListener);
        share_circle.setOnClickListener(onClickListener);
        share_sina.setOnClickListener(onClickListener);
        share_qq.setOnClickListener(onClickListener);
        share_space.setOnClickListener(onClickListener);
        share_copy.setOnClickListener(onClickListener);
        share_cancel.setOnClickListener(onClickListener);
    }

    /**
     * 显示分享动画View
     */
    protected void showShareLayout(){
        // Looks the views up lazily, so showing the panel works even if findShare was never
        // called.
        if(shareLayout == null || share_main == null){
            findShare();
        }
        // Checked again because findViewById returns null when the layout lacks these ids.
        if (shareLayout != null && share_main != null) {
            shareLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_moveup_anim);
            share_main.startAnimation(animation);
        }
    }

    /**
     * 隐藏分享动画View
     */
    protected void hideShareLayout(){
        if(shareLayout == null || share_main == null){
            findShare();
        }
        if (shareLayout != null && share_main != null) {
            // The backdrop stays visible while the slide-down animation plays and only becomes
            // GONE when onAnimationEnd fires.
            shareLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_movedown_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            share_main.startAnimation(animation);
        }
    }
}
