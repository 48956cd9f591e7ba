/*
 * Shows return orders in six swipeable tabs, one ReturnManageFragment per order status, with a
 * right-side drawer for filtering by whose orders and by date range. Drawer edits go into temp*
 * fields and are copied into the public static starttime, endtime and agent, plus timetype, only
 * when the user confirms. Confirm, reset, a page swipe and an updateKey broadcast each refresh the
 * fragment at currentPostion. The static filter fields outlive the instance, so onDestroy puts
 * them back to their defaults.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog;
import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog.OnSureLisener;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.ReturnManageFragment;
import com.midanor.lcs.zjlcs.ui.view.MyDrawerLayout;
import com.midanor.lcs.zjlcs.ui.view.TabLayout;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.util.TimeUtil;
import com.midanor.lcs.zjlcs.util.TimeUtil.TimeCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("NewApi")
public class ReturnsManagementActivity extends BaseFragmentActivity implements OnClickListener{
	
	/* 刷新列表的广播action */
	public static String updateKey = "com.midanor.lcs.zjlcs.ui.ReturnsManagementActivity";
	
	/* 广播接收器 */
	private UpdateListDataReceive receive;
	
	/* 筛选条件 */
	public static String starttime = "";
	public static String endtime = "";
	/**
	 * Who the orders belong to: 0 means own plus lower-level departments, 1 means own only (the
	 * default), and 2 means lower-level only. Both setAgent and the tv_filtrate branch use this
	 * mapping.
	 */
	public static int agent = 1;
	/**
	 * Rebuilt from scratch on each confirm into the summary that tv_condition shows, for example
	 * "我自己的；" for agent 1 with no dates.
	 */
	private StringBuffer conditionStr;
	
	/* 保存当前选中的fragment */
	private int currentPostion = 0;

	/* fragment集合 */
	private List<Fragment> mFragments = new ArrayList<>();
	/**
	 * tabTitle and types are parallel arrays. Index i gives the tab title and the status type
	 * passed to the fragment, and the loop in initFragmentView runs over tabTitle.length, so both
	 * arrays must stay the same length.
	 */
	private String[] tabTitle = {"全部","待审批","待取货","取货中","已完成","异常单"};
	private int[] types = {-1,-100,0,200,300,700};
	
	/* 滑动页 */
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	
	/* tabLayout */
	@ViewInject(R.id.tab_layout)
	private TabLayout tab_layout;
	
	@ViewInject(R.id.drawer_layout)
	private MyDrawerLayout drawer_layout;
	
	@ViewInject(R.id.cb_myself)
	private CheckBox cb_myself;
	
	@ViewInject(R.id.cb_lowerlevel)
	private CheckBox cb_lowerlevel;
	
	@ViewInject(R.id.rg_foot)
	private RadioGroup rg_foot;
	
	@ViewInject(R.id.rb_today)
	private RadioButton rb_today;
	
	@ViewInject(R.id.rb_week)
	private RadioButton rb_week;
	
	@ViewInject(R.id.rb_month)
	private RadioButton rb_month;
	
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;
	
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;
	
	@ViewInject(R.id.ll_condition)
	private LinearLayout ll_condition;
	
	@ViewInject(R.id.tv_condition)
	private TextView tv_condition;
	
	@ViewInject(R.id.tv_filtrate)
	private TextView tv_filtrate;
	
	@ViewInject(R.id.line_h)
	private View line_h;
	
	/**
	 * Uncommitted drawer values. text_ok copies them into the committed fields, and onDrawerClosed
	 * overwrites them with the committed values, which throws away any edit made before a cancel.
	 */
	private String tempstarttime;
	private String tempendtime;
	private int tempagent = 1;
	
	private ImageView image_right;
	
	/* 显示时间类型 -- 0:选中时间；1:今天；2：本周；3：本月 */
	private int timetype;
	/**
	 * Pending time type with the same meaning as timetype, committed only by text_ok.
	 */
	private int temptimetype;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		x.view().inject(this);
		initHearder();
		initFragmentView();//初始化各个页面信息的fragment
		// Locked closed so it cannot be swiped open; the only way to open it is openDrawer in the
		// tv_filtrate branch.
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		/* 设置DrawerLayout监听 */
		drawer_layout.addDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {
			}
			
			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}
			
			@Override
			public void onDrawerOpened(View arg0) {
			}
			
			@Override
			public void onDrawerClosed(View arg0) {
				// After a confirm these already equal the committed values, so the copy has an
				// effect only when the drawer is cancelled or dismissed.
				tempstarttime = starttime;
				tempendtime = endtime;
				tempagent = agent;
				temptimetype = timetype;
				// Undoes the translucent status bar flag that tv_filtrate adds when it opens the
				// drawer.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		});
		rg_foot.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck also fires this listener with no checked button, which falls to
				// default and leaves temptimetype unchanged.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_today:
					// chooseTime fills tempstarttime and tempendtime through a callback;
					// temptimetype is set right after the call.
					chooseTime("今天");
					temptimetype = 1;
					break;
				case R.id.rb_week:
					chooseTime("本周");
					temptimetype = 2;
					break;
				case R.id.rb_month:
					chooseTime("本月");
					temptimetype = 3;
					break;
				default:
					break;
				}
			}

		});
		/* 注册广播接收 */
		IntentFilter filter = new IntentFilter(updateKey);
		receive = new UpdateListDataReceive();
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receive, filter);
		
		conditionStr = new StringBuffer();
		
		// Posted to the decor view so the tips are created after the window's first layout pass,
		// not during onCreate.
		getWindow().getDecorView().post(new Runnable() {
		    @Override
		    public void run() {
		        TipsView.getInstance().createTips(ReturnsManagementActivity.this,"ReturnsManagementActivity",
		        		R.drawable.tips_my_order,Gravity.TOP | Gravity.RIGHT,false,20,80);
		    }
		});
	}
	
	@Override
	public void onDestroy() {
		// The filter fields are static and would otherwise carry over into the next instance of
		// this screen.
		unregisterReceiver(receive);
		starttime = "";
		endtime = "";
		agent = 1;
		timetype = 0;
		tempstarttime = "";
		tempendtime = "";
		tempagent = 1;
		temptimetype = 0;
		super.onDestroy();
	}
	
	/**
	 * 初始化头布局
	 */
	private void initHearder() {
		setHeaderTitle("退货单");
		ImageView imageView = (ImageView) findViewById(R.id.image_right_search);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
		image_right = (ImageView) findViewById(R.id.image_right);
		image_right.setVisibility(View.VISIBLE);
		image_right.setOnClickListener(this);
	}

	/**
	 * 初始化每个title下面各个模块
	 */
	private void initFragmentView() {
		for (int i = 0; i < tabTitle.length; i++) {
			// The fragment gets both its tab index and its status type; for example, index 3 gets
			// type 200.
			ReturnManageFragment fragment = ReturnManageFragment.newInstance(i,types[i]);
			mFragments.add(fragment);
		}
		TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), mFragments);
        /* 设置viewPager */
        viewpager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewpager);
        // The listener keeps currentPostion in step with the visible page.
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_right: //添加信息
			startActivity(new Intent(this,ReturnsOrderSelectCustomerActivity.class));
			break;
		case R.id.image_right_search: //搜索订单
        	Intent intent = new Intent(this,MyOrderSearchActivity.class);
        	intent.putExtra("isreturnorder", true);
        	startActivity(intent);
			break;
		}
	}
	
	/**
	 * 筛选
	 */
	@SuppressWarnings("deprecation")
	@Event({/* 筛选 */
			R.id.tv_filtrate,/* 结束时间 */
			R.id.tv_endtime,/* 开始时间 */
			R.id.tv_starttime,/* 重置 */
			R.id.text_reset,/* 取消 */
			R.id.text_cancel,/* 确认 */
			R.id.text_ok})
	private void filtrate(View v) {
		switch (v.getId()) {
		case R.id.tv_filtrate://筛选
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//设置agent选择
			if(agent == 0){
				cb_myself.setChecked(true);
				cb_lowerlevel.setChecked(true);
			}else if(agent == 1){
				cb_myself.setChecked(true);
				cb_lowerlevel.setChecked(false);
			}else if(agent == 2){
				cb_myself.setChecked(false);
				cb_lowerlevel.setChecked(true);
			}
			//设置时间选择
			if(timetype ==1){
				rb_today.setChecked(true);
			}else if(timetype == 2){
				rb_week.setChecked(true);
			}else if(timetype == 3){
				rb_month.setChecked(true);
			}else{
				rg_foot.clearCheck();
			}
			// Shows the committed dates, not the temp ones, because a drawer that was cancelled
			// earlier has already had its temp values reverted.
			tv_starttime.setText(starttime);
			tv_endtime.setText(endtime);
			drawer_layout.openDrawer(Gravity.RIGHT);
			break;
		case R.id.text_cancel://取消
			drawer_layout.closeDrawers();
			break;
		case R.id.text_ok://确认 
			// Works out tempagent from the checkboxes before the temp values are committed below.
			setAgent();
			timetype = temptimetype;
			starttime = tempstarttime;
			endtime = tempendtime;
			agent = tempagent;
			// Empties the buffer so summaries don't pile up across confirms.
			conditionStr.delete(0, conditionStr.length());
			if (agent == 0) {
				conditionStr.append("我自己的；下级部门的；");
			}
			if(agent == 1){
				conditionStr.append("我自己的；");
			}
			if(agent == 2){
				conditionStr.append("下级部门的；");
			}
			if (StringUtils.isNotEmpty(starttime) && StringUtils.isNotEmpty(endtime)) 
			{
				// When the end date string is contained in the start date string, as with a
				// one-day range, only the start is shown; otherwise the text is "start~end;".
				if(starttime.contains(endtime)){
					conditionStr.append(starttime+";");
				}else{
					conditionStr.append(starttime+"~"+endtime+";");
				}
			}
			// The default state, own orders with no dates, hides the summary row and shows a grey
			// icon; any other filter shows the summary and turns the button blue.
			if(agent == 1 && StringUtils.isEmpty(starttime) && StringUtils.isEmpty(endtime)){
				ll_condition.setVisibility(View.GONE);
				line_h.setVisibility(View.VISIBLE);
				tv_filtrate.setTextColor(getResources().getColor(R.color.new_grey1));
				setDrawableRight(tv_filtrate,R.drawable.img_filtrate_grey);
			}else{
				ll_condition.setVisibility(View.VISIBLE);
				line_h.setVisibility(View.GONE);
				tv_filtrate.setTextColor(getResources().getColor(R.color.v_blue));
				setDrawableRight(tv_filtrate,R.drawable.img_filtrate_blue);
			}
			tv_condition.setText(conditionStr.toString());
			drawer_layout.closeDrawers();
			/* 刷新当前页列表 */
			((ReturnManageFragment) mFragments.get(currentPostion)).onRefresh();
			break;
		case R.id.text_reset://重置
			// Reset clears both the temp and the committed values, but it leaves the drawer open,
			// unlike confirm.
			ll_condition.setVisibility(View.GONE);
			line_h.setVisibility(View.VISIBLE);
			rg_foot.clearCheck();
			tv_filtrate.setTextColor(getResources().getColor(R.color.new_grey1));
			setDrawableRight(tv_filtrate,R.drawable.img_filtrate_grey);
			temptimetype = 0;
			tempstarttime = "";
			tempendtime = "";
			tempagent = 1;
			agent = 1;
			timetype = 0;
			starttime = "";
			endtime = "";
			tv_starttime.setText("");
			tv_endtime.setText("");
			cb_myself.setChecked(true);
			cb_lowerlevel.setChecked(false);
			/* 刷新当前页列表 */
			((ReturnManageFragment) mFragments.get(currentPostion)).onRefresh();
			conditionStr.delete(0, conditionStr.length());
			break;
		case R.id.tv_starttime://开始时间
			showdialog();
			break;
		case R.id.tv_endtime://结束时间
			showdialog();
			break;
		}
	}
	private void setDrawableRight(TextView tv_filtrate,int resouce){
		// setCompoundDrawables draws the drawable inside its bounds, so the bounds are set to its
		// minimum size first.
		Drawable top = getResources().getDrawable(resouce);  
		//这一步必须要做,否则不会显示.  
		top.setBounds(0, 0,top.getMinimumWidth(), top.getMinimumHeight());  
		tv_filtrate.setCompoundDrawables(null, null, top, null);   

	}
	/**
	 * 设置时间范围
	 */
	private void showdialog(){
		CalendarPickerDialog datepicker = new CalendarPickerDialog(ReturnsManagementActivity.this);
		datepicker.setIsMaxNowDate(true);
		datepicker.setOnSureLisener(new OnSureLisener() {
			@Override
			public void onSure(String date0, String date1) {
				tempstarttime = date0;
				tempendtime = date1;
				tv_starttime.setText(tempstarttime);
				tv_endtime.setText(tempendtime);
				rg_foot.clearCheck();
				temptimetype = 0;
			}
		});
		datepicker.show();
	}
	
	/**
	 * 设置agent选择
	 */
	private void setAgent(){
		
		// Ticking neither box counts the same as ticking both, so both cases give 0. Myself alone
		// gives 1 and lowerlevel alone gives 2.
		if((cb_myself.isChecked() && cb_lowerlevel.isChecked()) || (!cb_myself.isChecked() && !cb_lowerlevel.isChecked())){
			tempagent=0;
		}
		if(cb_myself.isChecked() && !cb_lowerlevel.isChecked()){
			tempagent=1;
		}
		if(!cb_myself.isChecked() && cb_lowerlevel.isChecked()){
			tempagent=2;
		}
		
	}
	
	/**
	 * Asks TimeUtil for the range named by the label ("今天", "本周" or "本月") and stores only the date
	 * part of each bound in the temp fields.
	 */
	private void chooseTime(final String date) {
		TimeUtil util = TimeUtil.getInstance();
		util.getSelectTime(this, date, true, new TimeCallBack() {
			@Override
			public void callBack(String time1, String time2) {
				// A bound that is just the time suffix has no date before it, so the callback
				// returns early and leaves the current values alone.
				if (" 00:00:00".equals(time1) || " 23:59:59".equals(time2)) {
					return;
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// DateFormat.parse ignores trailing text, so a value made of a date plus "
					// 00:00:00" comes back as the date alone. If parsing fails, the old temp
					// values stay and are shown again.
					tempstarttime = sdf.format(sdf.parse(time1));
					tempendtime = sdf.format(sdf.parse(time2));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				tv_starttime.setText(tempstarttime);
				tv_endtime.setText(tempendtime);
			}
		});
	}
	
	
	/**
	 * Holds the same list object as mFragments, so the refresh calls elsewhere reach whatever
	 * fragment the adapter placed there.
	 */
	class TabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        /**
         * 构造函数
         */
        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager may return a restored fragment; keep the list pointing at it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from tabTitle by position, so they line up with types.
            return tabTitle[position];
        }
    }
	
	/**
     * viewpager滑动监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int i) {
            // Records the visible page for confirm, reset and the broadcast receiver, then reloads
            // that page.
            currentPostion = i;
            /* 滑动页卡，刷新当前页列表 */
            ((ReturnManageFragment) mFragments.get(i)).onRefresh();
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
    }
    
    /**
     * 广播接收器
     */
    public class UpdateListDataReceive extends BroadcastReceiver{

		/**
		 * Any broadcast with action updateKey reloads only the tab at currentPostion; the other
		 * tabs reload when they are next selected.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			/* 广播触发，刷新当前页列表 */
			((ReturnManageFragment) mFragments.get(currentPostion)).onRefresh();
		}
		
    }
}
