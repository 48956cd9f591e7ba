/*
 * Shows a two-tab visit-plan screen: a ViewPager holds two FindVisitPlanFragment pages, and a
 * cursor image slides under the tab labels as pages change. Tapping a label switches the page.
 * Each page selection moves the cursor, recolors the labels and calls onRefresh on the selected
 * fragment. The public static isFresh and isFirstInitData arrays hold per-tab flags, indexed by
 * page position, and onCreate resets them. A broadcast with the updateKey action marks both tabs
 * fresh and refreshes both; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.midanor.lcs.zjlcs.ui.fragment.FindVisitPlanFragment;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindVisitPlanActivity2 extends BaseFragmentActivity {
    /**
     * Action string for the IntentFilter registered in onCreate; any broadcast sent with this
     * action refreshes both tabs.
     */
    public static String updateKey = "com.midanor.lcs.zjlcs.ui.FindVisitPlanActivity";
    /**
     * Static, so these values outlive any one activity instance; onCreate writes the same starting
     * values back on every creation.
     */
    public static boolean[] isFresh = new boolean[]{false, true};
    public static boolean[] isFirstInitData = new boolean[]{true, false};
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    /**
     * Read in onPageSelected as the start point of the cursor animation, before selTabStyle
     * overwrites it with the new page.
     */
    private int mCurrentIndex = 0; // 当前页
    /**
     * types[i] becomes the "type" argument of fragment i, so page 0 gets 1 and page 1 gets 2.
     */
    private int[] types = new int[]{1, 2}; // 参数用
    @ViewInject(R.id.tv_my_create)
    private TextView tv_my_create;
    @ViewInject(R.id.tv_my_execute)
    private TextView tv_my_execute;
    public List<Fragment> mFragments;
    /**
     * Half the screen width in pixels, set in initImageView; it is both the cursor width and the
     * shift per page, e.g. 1080 px gives 540.
     */
    private int offset = 0;//位移
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    private ImageView imageView;
    private ListPopupWindow popWindow;
    /**
     * Popup entries; the item click handler in getPopWindow looks these up by list position and
     * picks the activity to start from the id, 0 or 1.
     */
    private ArrayList<ZjBaseSelectBean> items;
    private UpdateListDataReceive receive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_visit_plan2);
        x.view().inject(this);
        // initHeader and the other setup steps use fields filled by the inject call above.
        // initView attaches the page listener before initFragmentView sets the adapter.
        initHeader();
        initImageView();
        initView();
        initFragmentView();
        // 初始化标志位
        for (int i = 0; i < isFresh.length; i++) {
            if (i == 0) {
                isFresh[i] = false;
                isFirstInitData[i] = true;
            } else {
                isFresh[i] = true;
                isFirstInitData[i] = false;
            }
        }

        items = new ArrayList<>();
        ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
        zjBaseSelectBean.setId(0);
        zjBaseSelectBean.setName("新增任务");
        items.add(zjBaseSelectBean);
        zjBaseSelectBean = new ZjBaseSelectBean();
        zjBaseSelectBean.setId(1);
        zjBaseSelectBean.setName("新增报备");
        items.add(zjBaseSelectBean);

        // 注册广播更新界面
        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        registerReceiver(receive, filter);
    }

    /**
     * Sets both fresh flags, then calls onRefresh on both pages. It relies on mFragments holding
     * exactly two FindVisitPlanFragment instances.
     */
    public class UpdateListDataReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新数据
            isFresh[0] = true;
            isFresh[1] = true;
            ((FindVisitPlanFragment) mFragments.get(0)).onRefresh();
            ((FindVisitPlanFragment) mFragments.get(1)).onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receive);
        super.onDestroy();
    }

    private void initView() {
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Event(value = R.id.tv_my_execute)
    private void myExecute(View view) {
        // Page 0 is the execute tab; the page-change listener then moves the cursor and restyles
        // the labels.
        mViewPager.setCurrentItem(0);
    }

    @Event(value = R.id.tv_my_create)
    private void myCreate(View view) {
        mViewPager.setCurrentItem(1);
    }

    @Event(value = R.id.image_right)
    private void image_right(View view) {
        Intent intent = new Intent(FindVisitPlanActivity2.this, CreateVisitPlanActivity.class);
        intent.putExtra("isFromFindVisitPlanActivity", true);
        startActivity(intent);
    }

    private void initImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        // 获取屏幕分辨宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The cursor is sized to one tab, i.e. one of two equal halves of the screen.
        offset = dm.widthPixels / 2;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                offset, ZjDensityUtil.dip2px(2));
        imageView.setLayoutParams(linearParams);

        Matrix matrix = new Matrix();
        // Shifts the image content by one tab width inside the view.
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }

    private void initHeader() {
        setHeaderTitle("拜访计划");
        image_right.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a modal list popup anchored to the given image, without showing it. A click starts
     * MyTaskAddActivity for id 0 or MyTaskReportAddActivity for id 1, then dismisses the popup.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(ImageView parent, List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(parent);
        // Width is read at call time; an anchor 50 px wide gives a popup of 50 * 11 / 5 = 110 px.
        int w = parent.getWidth();
        popWindow.setWidth(w * 11 / 5);
        popWindow.setModal(true);

        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items rather than the list passed to the adapter, so the
                // two line up only when the caller passes the same entries in the same order.
                if (items.get(position).getId() == 0) {
                    Intent intent = new Intent(FindVisitPlanActivity2.this, MyTaskAddActivity.class);
                    startActivity(intent);
                } else if (items.get(position).getId() == 1) {
                    Intent intent = new Intent(FindVisitPlanActivity2.this, MyTaskReportAddActivity.class);
                    startActivity(intent);
                }
                popWindow.dismiss();
            }
        });
    }

    private void initFragmentView() {
        // 初始化两个fragment
        mFragments = new ArrayList<Fragment>();
        // The count of two matches the length of types and the two tab labels.
        for (int i = 0; i < 2; i++) {
            FindVisitPlanFragment fragment = new FindVisitPlanFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", types[i]); // 类型
            bundle.putInt("index", i); // 下标
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(
                getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves from the old page's slot to the new one; with offset 540, going from page 0 to
            // page 1 animates from x 0 to x 540. setFillAfter keeps the cursor at the end point.
            Animation animation = new TranslateAnimation(offset * mCurrentIndex, offset * position, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);

            // Runs after the animation is built, because it replaces mCurrentIndex, which the
            // animation needs as its start.
            selTabStyle(position);
            ((FindVisitPlanFragment) mFragments.get(position)).onRefresh();
        }
    }

    private void selTabStyle(int index) {
        // Records the page for the next animation, greys both labels, then highlights only
        // position 0 or 1.
        int pos = index;
        mCurrentIndex = pos;
        restoreStyle();
        if (pos == 0) {
            setStyle(tv_my_execute);
        } else if (pos == 1) {
            setStyle(tv_my_create);
        }
    }

    /**
     * 还原Tab的样式
     */
    private void restoreStyle() {
        tv_my_execute.setTextColor(getResources().getColor(R.color.new_grey1));
        tv_my_create.setTextColor(getResources().getColor(R.color.new_grey1));
    }

    /**
     * 改变选中状态的样式
     */
    private void setStyle(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.new_purple));
    }

    /**
     * 重写适配器
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> listFragments;

        public MyViewPagerAdapter(FragmentManager fm,
                                  List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int i) {
            return listFragments.get(i);
        }
        @Override
        public int getCount() {
            return listFragments.size();
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
