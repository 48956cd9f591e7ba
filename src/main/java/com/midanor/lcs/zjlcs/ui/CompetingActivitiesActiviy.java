/*
 * Shows a store's competing activities on two swipeable pages, unfinished at index 0 and finished
 * at index 1, each a CompetitiveActivitiesFragment built from the store and competing ids in the
 * launching intent. onCreate injects the views, sets up the header and underline cursor, builds
 * the pages, reports a visit step to the server, resets the static per-page flags and registers a
 * receiver for the updateKey action. A page selection, a matching broadcast and a successful add
 * result all end in onRefresh on one fragment, looked up by index in mFragments. The cursor is
 * moved in steps of offset, so the two page positions depend on the screen width.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.CompetitiveActivitiesFragment;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//竞品活动
public class CompetingActivitiesActiviy extends BaseFragmentActivity {

    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    @ViewInject(R.id.tv_notfinish)
    TextView tv_notfinish;
    @ViewInject(R.id.tv_finished)
    TextView tv_finished;
    private ImageView imageView;
    /**
     * One sixth of the screen width in pixels. It is both the cursor width and the unit of cursor
     * travel: page 0 sits at offset and page 1 at 4 * offset. For example, a 1080 px screen gives
     * 180, so the cursor rests at x 180 or 720.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Kept in step with the selected page by selTabStyle; the broadcast receiver reads it to
     * decide which fragment to reload.
     */
    private int mCurrentIndex = 0;// 当前页卡编号
    //存放fragment的List
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    @ViewInject(R.id.image_right_search)
    ImageView image_right_search;
    @ViewInject(R.id.image_right)
    ImageView image_right;
    //选择TEXT颜色
    private final int COLOR_TX_CURRENT = Color.parseColor("#1495eb");
    //默认TEXT颜色
    private final int COLOR_TX_OTHERS = Color.parseColor("#555555");
    /**
     * Passed to newInstance by page index, so page 0 gets type 0 and page 1 gets type 1.
     */
    private int[] types = {0, 1};
    private int storeid, competingid, visitresultid;
    private String storename;
    /**
     * Request code for the add screen; onActivityResult reacts only to this code.
     */
    private static final int ACTIVITY_CODE = 6;
    private UpdateListDataReceive receive;
    //当前列表是否需要刷新
    public static boolean[] isFresh = {false, true};
    public static String updateKey = "com.midanor.lcs.zjlcs.ui.CompetingActivitiesActiviy";
    //判断fragment是否需要查询数据
    public static boolean[] isFirstInitData = {true, false};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competingactivities);
        //把当前的对象注入到XUtils框架中
        x.view().inject(this);
        Intent mIntent = getIntent();
        // Missing extras fall back to 0, and storename to null.
        storeid = mIntent.getIntExtra("storeid", 0);
        competingid = mIntent.getIntExtra("competingid", 0);
        storename = mIntent.getStringExtra("storename");
        visitresultid = mIntent.getIntExtra("visitresultid", 0);
        initHearder();
        initImageView();
        initFragmentView();
        signStep();
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Resets the static flags left over from earlier instances: page 0 is marked for an
        // initial load and not stale, page 1 is marked stale but not for an initial load. It
        // iterates over isFresh.length, which here equals the length of isFirstInitData, since
        // both hold two entries.
        for (int i = 0; i < isFresh.length; i++) {
            if (i == 0) {
                isFresh[i] = false;
                isFirstInitData[i] = true;
            } else {
                isFresh[i] = true;
                isFirstInitData[i] = false;
            }
        }
        // Any broadcast carrying the updateKey action reloads the visible page. This registration
        // is paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        registerReceiver(receive, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receive);
    }

    private void initHearder() {
        setHeaderTitle("竞品活动");
        image_right_search.setVisibility(View.VISIBLE);
        image_right.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化ImageView获得布局的宽度，计算偏移量，再根据偏移则量设置下检图片的宽度。
     */
    private void initImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division, so any remainder of the width is dropped. The cursor is offset wide
        // and 2 dp tall.
        offset = dm.widthPixels / 6;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(offset,
                ZjDensityUtil.dip2px(2f));
        imageView.setLayoutParams(lp);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画开始的位置
        // Starts and ends at offset, and fillAfter keeps the result, which parks the cursor under
        // page 0 without visible movement.
        Animation animation = new TranslateAnimation(offset * 1, offset * 1, 0,
                0);
        animation.setFillAfter(true);// true:图片停在动画结束位置
        animation.setDuration(300);
        imageView.startAnimation(animation);
    }

    //进入这个页面就走这个接口标记
    private void signStep() {
        // Marks this step on the visit record named by visitresultid, using the flag false and the
        // value 1, with every other field null. Network errors are ignored.
        Api.editvisitresult(false, visitresultid, null, null, null, 1, null, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An empty body is ignored. A result of "107" shows descr and then
                            // logs out to the login screen. Any other result besides "0" only
                            // shows descr.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            // getString throws JSONException when the key is absent; the catch
                            // below only prints it.
                            String result = response.getString("result");
                            //107：退出并跳转登录
                            if (result.equals("107")) {
                                ToastUtil.showMessage(CompetingActivitiesActiviy.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(CompetingActivitiesActiviy.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(CompetingActivitiesActiviy.this, response.getString("descr"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * xUtils binds these four view ids to this method through the annotation, so there is no
     * direct caller in the class.
     */
    @SuppressWarnings("unused")
    @Event(value = {R.id.tv_notfinish, R.id.tv_finished, R.id.image_right, R.id.image_right_search})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_notfinish:
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_finished:
                viewpager.setCurrentItem(1);
                break;
            case R.id.image_right:
                // While StoreDetailActivity.isSteering is true, adding is blocked with a message.
                // Search stays available.
                if (StoreDetailActivity.isSteering == true) {
                    ToastUtil.showMessage(this, "当前用户不能操作只能查看!");
                } else {
                    //发布竞品活动
                    AddCompetitiveActivityMessageActivity.toActivityForResult(ACTIVITY_CODE, this, storeid, storename);
                }
                break;
            case R.id.image_right_search:
                // Search receives only the store id, not the competing id.
                Intent intent = new Intent(this, CompetingActivitiesSearchActivity.class);
                intent.putExtra("storeid", storeid);
                startActivity(intent);
                break;
        }
    }

    //设置当前页卡的文字颜色
    private void selTabStyle(int index) {

        // Set before the restyle so the receiver sees the new page even if a broadcast arrives
        // right after.
        mCurrentIndex = index;
        restoreStyle();
        switch (index) {
            case 0://未完成
                setStyle(tv_notfinish);
                break;
            case 1://已完成
                setStyle(tv_finished);
                break;
        }
    }

    /**
     * 恢复样式
     */
    private void restoreStyle() {
        tv_notfinish.setTextColor(COLOR_TX_OTHERS);
        tv_finished.setTextColor(COLOR_TX_OTHERS);
    }

    /**
     * 设置样式
     */
    private void setStyle(TextView tv) {
        tv.setTextColor(COLOR_TX_CURRENT);
    }

    /**
     * 初始化FragmentView
     */
    private void initFragmentView() {
        // Page i gets position i and types[i], in the same order as the ViewPager pages.
        for (int i = 0; i < 2; i++) {
            CompetitiveActivitiesFragment fragment = CompetitiveActivitiesFragment.newInstance(i, types[i], storeid, competingid);
            mFragments.add(fragment);
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(
                getSupportFragmentManager(), mFragments);
        viewpager.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the add screen passes RESULT_OK back to this screen's
        // caller and reloads the unfinished page, since that is where a new activity appears.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_CODE) {
                setResult(RESULT_OK);
                isFresh[0] = true;
                ((CompetitiveActivitiesFragment) mFragments.get(0)).onRefresh();
            }
        }
    }

    //接收刷新数据广播
    public class UpdateListDataReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both flags go true, so the page that is not shown is also treated as stale, while
            // only the visible page is reloaded now.
            if (mCurrentIndex == 0) {//竞品活动未完成
                isFresh[0] = true;
                isFresh[1] = true;
                ((CompetitiveActivitiesFragment) mFragments.get(0)).onRefresh();
            } else if (mCurrentIndex == 1) {//竞品活动已完成
                isFresh[0] = true;
                isFresh[1] = true;
                ((CompetitiveActivitiesFragment) mFragments.get(1)).onRefresh();
            }
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            Animation animation = null;
            switch (position) {
                case 0:
                    // Page 0 slides the cursor back from 4 * offset to offset; page 1 does the
                    // reverse. With offset 180 that is 720 to 180 and 180 to 720.
                    animation = new TranslateAnimation(offset * 4, offset * 1, 0,
                            0);
                    break;
                case 1:
                    animation = new TranslateAnimation(offset * 1, offset * 4, 0,
                            0);
                    break;
            }
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
            selTabStyle(position);

            CompetitiveActivitiesFragment fragment = (CompetitiveActivitiesFragment) mFragments.get(position);
            // Every page selection reloads that page, whatever the state of isFresh.
            fragment.onRefresh();
        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }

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
            // Because listFragments is the same list object as the activity's mFragments, this
            // replacement also fixes the references that onActivityResult, the receiver and
            // onPageSelected cast and refresh.
            listFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {

            // The default keeps every page in place, so a data-set change does not recreate the
            // fragments.
            return super.getItemPosition(object);
        }
    }

}
