/*
 * Closes the fragment's host activity on any click, whichever view was tapped.
 */
package com.velvevex.ppxiaohua.fragment;

import android.view.View;

/**
 * 弹出式窗口的返回键：关闭窗口
 */
class BackClickListener implements View.OnClickListener {

    private MainFragment fragment;

    BackClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
