/*
 * Shows a two-page ViewPager with a tab strip, where each page is a VividnessFragment set up with
 * its page index and the store id and visit result id from the launching intent. A receiver is
 * registered in onCreate and unregistered in onDestroy. It listens for VIVIDNESS_MANAGER_TYPE
 * broadcasts and tells every page to reload. The right header image opens
 * AgreementDisplaySelectActivity with the same two ids.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.VividnessFragment;
import com.midanor.lcs.zjlcs.ui.view.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 类说明	Tab
 *
 */
public class VividnessManagerActivity extends BaseFragmentActivity{
	/**
	 * Titles are looked up by page position in TabAdapter.getPageTitle, so their count and order
	 * must match the two fragments built in initView.
	 */
	private String[] tabTitle = {"未结束","已结束"};
	@ViewInject(R.id.tl_tab)
	private TabLayout tabLayout;
	@ViewInject(R.id.container_vividness)
	private ViewPager mViewPager;
	@ViewInject(R.id.image_right)
	private ImageView image_right;

	private TabAdapter adapter;
	private List<Fragment> fragments;
	private VividnessBroadCast vividnessReReceiver;

	/**
	 * Both default to 0 when the launching intent lacks the extra; they are handed to each newly
	 * created fragment and to the selection screen.
	 */
	private int storeid,visitresultid;

	/**
	 * The receiver's filter uses this action and onReceive checks it again, so a sender must use
	 * exactly this string to trigger the reload.
	 */
	public static final String VIVIDNESS_MANAGER_TYPE = "com.midanor.lcs.zjlcs.ui.VIVIDNESS_MANAGER_TYPE";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vividness_display_manager);
		// Injection has to follow setContentView so the annotated views exist, and precede
		// initHeader and initView, which use them.
		x.view().inject(this);
		storeid=getIntent().getIntExtra("storeid",0);//终端id
		visitresultid=getIntent().getIntExtra("visitresultid",0);//终端拜访结果id
		initHeader();
		initView();
		// onDestroy unregisters the same receiver instance created here, so this call must run
		// before the activity can be destroyed.
		registerReceiver();//注册广播

	}


	public void registerReceiver(){
		vividnessReReceiver = new VividnessBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction(VIVIDNESS_MANAGER_TYPE);
		registerReceiver(vividnessReReceiver, intentFilter);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(vividnessReReceiver);
	}
	/**
	 * 初始化头部
	 */
	private void initHeader() {
		setHeaderTitle("协议陈列");
		image_right.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		fragments = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>";
			// after recreation the fragment manager already holds them, so reusing them keeps this
			// list identical to the pages shown. Restored fragments are not given setDateType
			// again.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + i);
			VividnessFragment f;
			if (restored instanceof VividnessFragment) {
				f = (VividnessFragment) restored;
			} else {
				f = new VividnessFragment();
				// Index 0 pairs with the first tab title and 1 with the second.
				f.setDateType(i,storeid,visitresultid);
			}
			fragments.add(f);
		}
		adapter = new TabAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
			                           int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
		});
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls see the new extras, but storeid and visitresultid were read in
		// onCreate and are not refreshed here.
		setIntent(intent);
	}


	@Event(R.id.image_right)
	private void addDispay(View view){
		Intent mIntent = new Intent(this, AgreementDisplaySelectActivity.class);
		mIntent.putExtra("storeid", storeid);//终端id
		mIntent.putExtra("visitresultid", visitresultid);//终端拜访结果id

		startActivity(mIntent);
	}

	/**
	 * Inner class so getPageTitle can read tabTitle; it holds the activity's own fragments list
	 * rather than a copy.
	 */
	class TabAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
		public TabAdapter(FragmentManager fm, List<Fragment> _fragments) {
			super(fm);
			this.fragments = _fragments;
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
			return tabTitle[position];
		}
	}



	public class VividnessBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(VIVIDNESS_MANAGER_TYPE.equals(intent.getAction())){
				// Each entry is cast to VividnessFragment, which holds because initView only adds
				// that type; LoadDate(true) is called on every page.
				for (int i = 0; i <fragments.size() ; i++) {
					if(fragments!=null && fragments.get(i)!=null){
						((VividnessFragment)fragments.get(i)).LoadDate(true);
					}
				}

			}
		}
	}


}
