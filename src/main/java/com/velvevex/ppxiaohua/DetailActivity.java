/*
 * Hosts one MainFragment in R.id.detail_content, passing on the launching intent's "url" string
 * and "windowType" int as the fragment's arguments. SettingActivity opens it this way for its
 * about page.
 */
package com.velvevex.ppxiaohua;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.fragment.MainFragment;

public class DetailActivity extends BaseActivity {
	
    private MainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qx_activity_detail);
        addActivity(this);
        
        mainFragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString("url", getIntent().getStringExtra("url"));
        // A missing windowType extra becomes 0; a missing url extra is passed on as null.
        args.putInt("windowType", getIntent().getIntExtra("windowType", 0));
        mainFragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace leaves only this fragment in the container, and the arguments are set before
        // commit so the fragment sees them when it is created.
        ft.replace(R.id.detail_content, mainFragment);
        ft.commit();
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
