/*
 * Titled screen that pages between four MainFragment web pages under a TabIndicator, each starting
 * at its own url on the site. As on the home screen, the layout is inflated once and reused, so
 * setupViews builds the pages only on the first onCreateView. The title comes from the titleName
 * string resource argument, so this fragment needs arguments set. Each page gets windowType 0 and
 * tabType 0, so MainFragment hides its own action bar and only this fragment's title shows.
 */
package com.velvevex.ppxiaohua.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.util.Logger;
import com.velvevex.ppxiaohua.base.BaseFragment;
import com.velvevex.ppxiaohua.wiget.SectionsPagerAdapter;
import com.velvevex.ppxiaohua.wiget.TabIndicator;

import java.util.ArrayList;

public class PiPiQuanFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    private MainFragment firstFragment;
    private MainFragment secondFragment;
    private MainFragment thirdFragment;
    private MainFragment fourthFragment;
    private SectionsPagerAdapter pagerAdapter;
    private ArrayList fragments = new ArrayList();
    private TextView titleView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("---PiPiQuanFragment-fragment:onAttach:");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("---PiPiQuanFragment-fragment:onCreate:");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("---PiPiQuanFragment-fragment:onCreateView:");

        // Setup runs once; when the view is requested again, the cached tree with its pager and
        // pages is returned.
        if (rootView == null) {
            // Inflated with no parent, so the layout's root layout params are not resolved against
            // container.
            rootView = inflater.inflate(R.layout.qx_fragment_ppq_layout, null);
            setupViews();
        }
        return rootView;
    }

    private void setupViews() {
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        // getArguments must not be null here; a titleName of 0, also the value when absent, keeps
        // the layout's own text.
        int titleName=getArguments().getInt("titleName",0);
        if(titleName!=0)
            titleView.setText(titleName);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabIndicator = (TabIndicator) rootView.findViewById(R.id.tabFragmentIndicator);

        // Uses its own tab container and slider layouts, separate from the home screen's.
        tabIndicator.setTabContainerView(R.layout.qx_fragment_ppq_tab_indicator);
        tabIndicator.setTabSliderView(R.layout.qx_fragment_ppq_tab_slider);

        firstFragment = new MainFragment();
        secondFragment = new MainFragment();
        thirdFragment=new MainFragment();
        fourthFragment=new MainFragment();

        Bundle bundleFragment1 = new Bundle();
        String url="http://m.funny.example/pipi/hot";
        bundleFragment1.putString("url", url);
        // tabType 0 hides each page's action bar in MainFragment.setupActionBar, leaving this
        // fragment's title as the only header.
        bundleFragment1.putInt("windowType",0);
        bundleFragment1.putInt("tabType",0);
        firstFragment.setArguments(bundleFragment1);

        Bundle bundleFragment2 = new Bundle();
        url = "http://m.funny.example/pipi";
        bundleFragment2.putString("url", url);
        bundleFragment2.putInt("windowType",0);
        bundleFragment2.putInt("tabType",0);
        secondFragment.setArguments(bundleFragment2);

        Bundle bundleFragment3 = new Bundle();
        url = "http://m.funny.example/pipi/image";
        bundleFragment3.putString("url", url);
        bundleFragment3.putInt("windowType",0);
        bundleFragment3.putInt("tabType",0);
        thirdFragment.setArguments(bundleFragment3);

        Bundle bundleFragment4 = new Bundle();
        url = "http://m.funny.example/pipi/paragraph";
        bundleFragment4.putString("url", url);
        bundleFragment4.putInt("windowType",0);
        bundleFragment4.putInt("tabType",0);
        fourthFragment.setArguments(bundleFragment4);

        // Cleared first so the list holds exactly these four pages, in the order they are added.
        fragments.clear();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(fourthFragment);

        // The child fragment manager ties the four pages to this fragment's lifecycle rather than
        // the activity's.
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), fragments);
        tabIndicator.setViewPager(viewPager, pagerAdapter);
    }
}
