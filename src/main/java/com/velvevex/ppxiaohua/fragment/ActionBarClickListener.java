/*
 * Handles the three title-bar buttons of a web page screen by using MainFragment's fields
 * directly. Back walks the WebView history and closes the activity once no history remains. The
 * right button opens ShareManager's window with the fragment's shareData and shareHandler. The
 * barrage button toggles a flag and tells the page.
 */
package com.velvevex.ppxiaohua.fragment;

import android.view.View;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.util.ShareManager;

/**
 * 新窗口标题栏：左键后退（没有上一页时关闭窗口），右键打开分享窗口，弹幕键开关网页的弹幕
 */
class ActionBarClickListener implements View.OnClickListener {

    private MainFragment fragment;

    ActionBarClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                if (fragment.webView.canGoBack()) {
                    fragment.webView.goBack();
                } else {
                    fragment.getActivity().finish();
                }
                break;
            case R.id.actionbar_right:
                ShareManager.getInstance(fragment.getActivity()).showShareWindow(fragment.shareData,
                        fragment.shareHandler);
                break;
            case R.id.actionbar_tan:
                fragment.tanEnabled = !fragment.tanEnabled;
                // The button shows as selected while the barrage is off, and the page gets the new
                // flag through its script, e.g. setBarrage(false).
                fragment.tanButton.setSelected(!fragment.tanEnabled);
                fragment.webView.loadUrl("javascript:setBarrage(" + fragment.tanEnabled + ")");
                break;
        }
    }
}
