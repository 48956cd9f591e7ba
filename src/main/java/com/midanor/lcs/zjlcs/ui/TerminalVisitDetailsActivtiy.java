/*
 * Hosts StoreVisitDetailsFragment for one store visit. The intent extras storevisitid, storeid
 * (both default 0) and storename are forwarded as fragment arguments. On first creation a new
 * fragment is added into R.id.content. On recreation the fragment the FragmentManager restored is
 * looked up instead, so no second copy is added.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ScrollView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.StoreVisitDetailsFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拜访详情
 */
public class TerminalVisitDetailsActivtiy extends BaseFragmentActivity {
    private int storevisitid,storeid;
    private String storename;
    private StoreVisitDetailsFragment storefragment;
    private FragmentManager fragmentManager;
    private LoadingDailog loadingDailog;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminalvisitdetails);
        // Injection fills the @ViewInject fields, so it must follow setContentView.
        x.view().inject(this);
        setHeaderTitle("拜访详情");
        storevisitid = getIntent().getIntExtra("storevisitid", 0);
        storeid = getIntent().getIntExtra("storeid", 0);
        storename = getIntent().getStringExtra("storename");
        //定义碎片布局
        if (savedInstanceState == null) {
            storefragment = new StoreVisitDetailsFragment();
            setDefaultFragment(storefragment);
        } else {
            fragmentManager = getSupportFragmentManager();
            storefragment = (StoreVisitDetailsFragment) fragmentManager.findFragmentById(R.id.content);
        }
    }

    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        // 开启一个Fragment事物
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("storevisitid", storevisitid);
        bundle.putInt("storeid", storeid);
        bundle.putString("storename", storename);
        // Arguments must be set before the add, so the fragment can read them when it is created.
        fragment.setArguments(bundle);
                /*
                 * add
                 * (int containerViewId, 将这个Fragment添加到哪个布局容器;
				 * Fragment fragment)要添加的Fragment
				 */
        transaction.add(R.id.content, fragment).commitAllowingStateLoss();
    }
}
