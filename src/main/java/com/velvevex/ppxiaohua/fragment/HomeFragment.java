/*
 * Home screen fragment that shows two MainFragment web pages in a ViewPager driven by a
 * TabHomeIndicator. The layout is inflated once and cached in rootView, so setupViews runs only on
 * the first onCreateView and later calls return the same view tree. Each child page gets a Bundle
 * with its start url, windowType 0 and tabType 0, which MainFragment reads to load the page and to
 * hide its own action bar. The lifecycle overrides only log and call through to super.
 */
package com.velvevex.ppxiaohua.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.util.Logger;
import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.wiget.SectionsPagerAdapter;
import com.velvevex.ppxiaohua.wiget.TabHomeIndicator;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private TabHomeIndicator tabIndicator;
    private MainFragment firstFragment;
    private MainFragment secondFragment;
    private SectionsPagerAdapter pagerAdapter;
    /**
     * Raw list handed to SectionsPagerAdapter, filled in a fixed order: the site root page first,
     * then the hot page.
     */
    private ArrayList fragments = new ArrayList();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("---HomeFragment-fragment:onAttach:");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("---HomeFragment-fragment:onCreate:");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("---HomeFragment-fragment:onCreateView:");

        // Guard keeps the child pages from being created twice when the fragment's view is
        // requested again; the cached tree and its pager are returned instead.
        if (rootView == null) {
            // Inflated with no parent, so the layout's root layout params are not resolved against
            // container.
            rootView = inflater.inflate(R.layout.qx_fragment_home_layout, null);
            setupViews();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("---HomeFragment-fragment:onActivityCreated:");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("---HomeFragment-fragment:onDestroy:");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("---HomeFragment-fragment:onDestroyView:");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug("---HomeFragment-fragment:onDetach:");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("---HomeFragment-fragment:onPause:");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("---HomeFragment-fragment:onResume:");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("---HomeFragment-fragment:onStart:");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("---HomeFragment-fragment:onStop:");
    }

    private void setupViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabIndicator = (TabHomeIndicator) rootView.findViewById(R.id.tabFragmentIndicator);

        // Layouts for the tab strip and its slider are set before the pager and adapter are
        // attached at the end of this method.
        tabIndicator.setTabContainerView(R.layout.qx_fragment_home_tab_indicator);
        tabIndicator.setTabSliderView(R.layout.qx_fragment_home_tab_slider);

        firstFragment = new MainFragment();
        secondFragment = new MainFragment();

        // windowType 0 together with tabType 0 makes MainFragment.setupActionBar hide that page's
        // own action bar.
        Bundle bundleFragment1 = new Bundle();
        String url="http://m.funny.example";
        bundleFragment1.putString("url", url);
        bundleFragment1.putInt("windowType",0);
        bundleFragment1.putInt("tabType",0);
        firstFragment.setArguments(bundleFragment1);

        Bundle bundleFragment2 = new Bundle();
        url = "http://m.funny.example/hot";
        bundleFragment2.putString("url", url);
        bundleFragment2.putInt("windowType",0);
        bundleFragment2.putInt("tabType",0);
        secondFragment.setArguments(bundleFragment2);

        // Clearing first keeps the list at exactly these two entries even if this method ran again
        // on the same instance.
        fragments.clear();
        fragments.add(firstFragment);
        fragments.add(secondFragment);

        // The child fragment manager scopes the pages to this fragment, so they are added and
        // removed with it rather than with the activity.
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), fragments);
        tabIndicator.setViewPager(viewPager, pagerAdapter);
    }
}
