/*
 * Runs a three-tab task screen built from a ViewPager of MyTaskFragment pages, three text tabs and
 * an underline cursor sized to a third of the screen. Tab clicks and swipes both end in
 * onPageSelected, which slides the cursor, recolours the tabs and asks the page now shown to
 * refresh. A broadcast with the updateKey action sets the first two refresh flags and refreshes
 * page 0 at once. The static flag arrays are indexed by page position and are reset in every
 * onCreate.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.MyTaskFragment;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity2 extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tv_not_finish, tv_my_task_look, tv_my_create;
    private ViewPager viewpager;
    private ImageView imageView;

    /**
     * Colour for the selected tab's text; COLOR_TX_OTHERS is used for the other two tabs.
     */
    private final int COLOR_TX_CURRENT = Color.parseColor("#1495eb");
    private final int COLOR_TX_OTHERS = Color.parseColor("#555555");
    /**
     * Page whose tab is highlighted; onPageSelected reads it as the cursor's start point before
     * selTabStyle overwrites it.
     */
    private int mCurrentIndex = 0;
    public List<Fragment> mFragments = new ArrayList<Fragment>();

    public static String updateKey = "com.midanor.lcs.zjlcs.ui.MyTaskActivity";
    /**
     * Static, so every instance of this activity shares these flags; one slot per page position.
     */
    public static boolean[] isFresh = {false, true, true};
    public static boolean[] isFirstInitData = {true, false, false};
    private UpdateListDataReceive receive;
    private ImageView image_right;
    private ListPopupWindow popWindow;
    // 弹出菜单的选项
    private ArrayList<ZjBaseSelectBean> items;
    /**
     * Value passed as the "type" argument to the page at the same index: page 0 gets 1, page 1
     * gets 2 and page 2 gets 3.
     */
    private int[] types = new int[]{1, 2, 3};
    private int taskid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask2);
        // Defaults to 0 when the launching intent carries no "taskid"; each page gets it in its
        // arguments.
        taskid = getIntent().getIntExtra("taskid", 0);
        // The list is a public field, so it is emptied before initFragmentView adds three new
        // pages.
        mFragments.clear();
        initHeader();
        initImageView();
        // Must run before initFragmentView, which sets the adapter on the ViewPager found here.
        initView();
        initFragmentView();

        // Restores the start state on each creation: page 0 loads first and is not yet marked
        // stale, while pages 1 and 2 are marked for a refresh.
        for (int i = 0; i < isFresh.length; i++) {
            if (i == 0) {
                isFresh[i] = false;
                isFirstInitData[i] = true;
            } else {
                isFresh[i] = true;
                isFirstInitData[i] = false;
            }
        }

        // The popup handler in getPopWindow dispatches on these ids: 0 opens CreateTaskActivity
        // and 1 opens CreateTaskReportActivity.
        items = new ArrayList<>();
        ZjBaseSelectBean bean = new ZjBaseSelectBean();
        bean.setId(0);
        bean.setName("新增任务");
        items.add(bean);

        ZjBaseSelectBean bean2 = new ZjBaseSelectBean();
        bean2.setId(1);
        bean2.setName("新增报备");
        items.add(bean2);
        // 动态注册广播
        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        // Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as this
        // activity.
        registerReceiver(receive, filter);
        // Posting on the decor view puts the tips call after the current UI-thread work, once the
        // window has been set up.
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                TipsView.getInstance().createTips(MyTaskActivity2.this, "MyTaskActivity",
                        R.drawable.tips_mytask, Gravity.TOP, true, 0, 160);
            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receive);
        super.onDestroy();
    }

    private void initView() {
        tv_not_finish = (TextView) findViewById(R.id.tv_not_finish);
        tv_not_finish.setOnClickListener(this);

        tv_my_task_look = (TextView) findViewById(R.id.tv_my_task_look);
        tv_my_task_look.setOnClickListener(this);

        tv_my_create = (TextView) findViewById(R.id.tv_my_create);
        tv_my_create.setOnClickListener(this);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Cursor width and step per tab: on a 1080 px wide screen, offset = 360.
        offset = dm.widthPixels / 3;
        // 设置动画位图的大小
        LinearLayout.LayoutParams para;
        // The cursor is one tab wide and 2 dp tall.
        para = new LinearLayout.LayoutParams(offset, ZjDensityUtil.dip2px(2));
        imageView.setLayoutParams(para);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Assigned in initImageView; onPageSelected multiplies it by page indexes to get cursor x
     * positions.
     */
    private int offset = 0;

    private void initHeader() {
        ((TextView) findViewById(R.id.txt_title)).setText("任务管理");
        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Pager order is not field order: "my create" is page 1 and "my task look" is page 2.
            // selTabStyle uses the same mapping.
            case R.id.tv_not_finish:
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_my_create:
                viewpager.setCurrentItem(1);
                break;
            case R.id.tv_my_task_look:
                viewpager.setCurrentItem(2);
                break;
            case R.id.image_right:
                Intent intent = new Intent(MyTaskActivity2.this, SelectScheduleTypeActivity.class);
                // Extra that tells SelectScheduleTypeActivity the request came from this screen.
                intent.putExtra("isFromMyTaskActivity", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(ImageView image, final List<ZjBaseSelectBean> items) {
        popWindow = new ListPopupWindow(this);
        NewPopAdapter adapter = new NewPopAdapter(this, items);
        popWindow.setAdapter(adapter);
        popWindow.setAnchorView(image);
        int width = image.getWidth();
        // Popup is 2.2 times the anchor's current width: a 40 px icon gives 40 * 11 / 5 = 88 px.
        // The width is 0 if the anchor has not been laid out yet.
        popWindow.setWidth(width * 11 / 5);
        //设置为true,点击弹出框以外空白部分的地方即可消除弹出框
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MyTaskActivity2.this.items.get(position).getId() == 0) {
                    Intent intent = new Intent(MyTaskActivity2.this, CreateTaskActivity.class);
                    startActivity(intent);
                } else if (MyTaskActivity2.this.items.get(position).getId() == 1) {
                    Intent intent = new Intent(MyTaskActivity2.this, CreateTaskReportActivity.class);
                    startActivity(intent);
                }
                popWindow.dismiss();
            }
        });
    }

    private void initFragmentView() {
        // Builds exactly three pages, one per tab and per entry in types.
        for (int i = 0; i < 3; i++) {
            MyTaskFragment fragment = new MyTaskFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", types[i]);
            bundle.putInt("index", i);
            bundle.putInt("taskid", taskid);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments);
        viewpager.setAdapter(mAdapter);

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves from the old tab's x to the new one: going from page 0 to page 2 with offset
            // 360 animates 0 to 720. mCurrentIndex must still hold the old page here, which is why
            // selTabStyle is called afterwards.
            Animation animation = new TranslateAnimation(offset * mCurrentIndex, offset * position, 0, 0);
            // Keeps the cursor at its end position after the animation; otherwise it would jump
            // back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);
            selTabStyle(position);
            ((MyTaskFragment) mFragments.get(position)).onRefresh();
        }
    }

    /**
     * Greys all three tabs, then highlights the one for position; a position outside 0 to 2 leaves
     * all of them grey.
     */
    private void selTabStyle(int position) {
        mCurrentIndex = position;
        restoreStyle();
        if (position == 0) {
            setStyle(tv_not_finish);
        } else if (position == 1) {
            setStyle(tv_my_create);
        } else if (position == 2) {
            setStyle(tv_my_task_look);
        }
    }

    private void restoreStyle() {
        tv_not_finish.setTextColor(COLOR_TX_OTHERS);
        tv_my_create.setTextColor(COLOR_TX_OTHERS);
        tv_my_task_look.setTextColor(COLOR_TX_OTHERS);
    }

    private void setStyle(final TextView myTextView) {
        myTextView.setTextColor(COLOR_TX_CURRENT);
    }

    /**
     * Pages come from the shared mFragments list, so getCount is 3 once initFragmentView has run.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> listFragments;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager may return a restored fragment; keep the list pointing at it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // onPageSelected and the receiver cast entries from mFragments; this keeps each entry
            // pointing at the fragment actually attached to the pager.
            listFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegating keeps the default PagerAdapter result, POSITION_UNCHANGED, so existing
            // pages are never rebuilt on a data-set change.
            return super.getItemPosition(object);
        }
    }

    public class UpdateListDataReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only pages 0 and 1 are marked stale; page 2's flag is left as it is.
            isFresh[0] = true;
            isFresh[1] = true;
            ((MyTaskFragment) mFragments.get(0)).onRefresh();
        }
    }
}
