package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：左右滑动的几页介绍，最后一页的按钮进入登录页。
 * AppStart 在清掉 "is_first" 之后打开这里，所以引导页只出现一次。
 */
public class NavigationActivity extends BaseActivity {

    /**
     * The three arrays run in parallel: entry i of ICONS, TITLES and DESCS makes up page i. The
     * loop counts by TITLES, so the other two arrays need at least as many entries.
     */
    private static final int[] ICONS = {R.drawable.app_visit_plan, R.drawable.app_my_orders, R.drawable.app_report_form};
    private static final String[] TITLES = {"拜访管理", "移动下单", "数据报表"};
    private static final String[] DESCS = {"拜访计划、进店签到、生动化陈列，随时掌握终端情况",
            "在门店即可完成下单、配送与退货，订单进度一目了然",
            "销售、拜访和配送数据实时汇总，业绩尽在掌握"};

    /**
     * Pages are built once in onCreate and reused by the pager; dots holds one indicator per page,
     * in the same order.
     */
    private final List<View> pages = new ArrayList<>();
    private final List<ImageView> dots = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ViewPager vp_navigation = (ViewPager) findViewById(R.id.vp_navigation);
        LinearLayout ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < TITLES.length; i++) {
            View page = inflater.inflate(R.layout.view_navigation_page, vp_navigation, false);
            ((ImageView) page.findViewById(R.id.iv_page_icon)).setImageResource(ICONS[i]);
            ((TextView) page.findViewById(R.id.tv_page_title)).setText(TITLES[i]);
            ((TextView) page.findViewById(R.id.tv_page_desc)).setText(DESCS[i]);
            // Only the last page shows the enter button. It opens LoginActivity and then finishes,
            // so pressing back from login does not return to the guide.
            if (i == TITLES.length - 1) {
                Button btn_enter = (Button) page.findViewById(R.id.btn_enter);
                btn_enter.setVisibility(View.VISIBLE);
                btn_enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(NavigationActivity.this, LoginActivity.class));
                        finish();
                    }
                });
            }
            pages.add(page);

            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LinearLayout margins are in pixels, so the spacing between dots is 8 px on each side
            // whatever the screen density.
            params.leftMargin = 8;
            params.rightMargin = 8;
            ll_dots.addView(dot, params);
            dots.add(dot);
        }
        vp_navigation.setAdapter(new GuidePagerAdapter());
        vp_navigation.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // onPageSelected is not called for the page shown first, so page 0's dot is marked by
        // hand.
        selectDot(0);
    }

    /**
     * Sets every dot each time, so only the dot at position gets the focused image; for example,
     * selecting page 2 marks the third dot and resets the first two.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
        }
    }

    /**
     * Serves the prebuilt page views. Each page's View is also its key object, which is why
     * isViewFromObject compares by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cached page view is added to the container and returned as its key; destroyItem
            // removes that same view so it can be added again when the user swipes back.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
