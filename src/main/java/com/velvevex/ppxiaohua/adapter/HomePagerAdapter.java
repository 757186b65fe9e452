/*
 * Supplies the home screen's pages from a fragment list built by the caller. The page count is the
 * list size and titles come from FgUtils by position, so the list order has to line up with
 * FgUtils' title order.
 */
package com.velvevex.ppxiaohua.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.utils.FgUtils;

import java.util.List;

/**
 * 首页各个栏目的页面
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public HomePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return FgUtils.getTitle(position);
    }
}
