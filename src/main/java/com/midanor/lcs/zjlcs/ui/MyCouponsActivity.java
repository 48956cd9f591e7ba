/*
 * Shows coupons on two swipeable tabs, each a MyCouponFragment built with storeid, a type (0 or 1)
 * and its index. Selecting a page by swipe or by tapping a tab runs onPageSelected. That call
 * slides a half-width cursor under the tab, recolours the tab labels and calls onRefresh on that
 * page's fragment. The static mFragments, isFresh and isFirstInitData are public and shared with
 * other code; onCreate resets them so each launch starts from the same state. The header's right
 * text opens WebActivity with the usage rules.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.MyCouponFragment;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;

import java.util.ArrayList;
import java.util.List;

/*
* 我的优惠券 */
public class MyCouponsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Static, so it outlives the activity; onCreate clears it before two fragments are added,
     * otherwise a second launch would hold four.
     */
    public static List<Fragment> mFragments = new ArrayList<>();

    /**
     * Indexed by tab; onCreate's loop restores these same defaults on every launch.
     */
    public static boolean[] isFresh={false,true};//默认界面不刷新
    public static boolean[] isFirstInitData={true,false };

    private TextView tv_coupon_usable, tv_coupon_history,txt_right;

    //default param
    private final int COLOR_TX_CURRENT = Color.parseColor("#3497da");
    /**
     * Unselected tab colour; the selected one is COLOR_TX_CURRENT.
     */
    private final int COLOR_TX_OTHERS = Color.parseColor("#ff646464");
    /**
     * Holds the previously selected tab until selTabStyle updates it, so the cursor animation can
     * start from the old position.
     */
    private int mCurrentIndex = 0;
    private int storeid;

    private ViewPager viewpager;
    private ImageView imageView;

    /**
     * types[i] is passed as the "type" argument of fragment i.
     */
    private int[] types = {0, 1};
    /**
     * Half the screen width, which is both the cursor width and one tab's step.
     */
    private int offset=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupons);
        mFragments.clear();

        // Defaults to 0 and is forwarded unchanged to both fragments.
        storeid = getIntent().getIntExtra("storeid",0);

        initHeader();
        initImageView();
        initView();
        initFragmentView();

        //标志位赋值
        for(int i=0;i<isFresh.length;i++){
            // Tab 0 starts with isFresh false and isFirstInitData true; every other tab gets the
            // opposite.
            if(i==0){
                isFresh[i]=false;
                isFirstInitData[i]=true;
            }else{
                isFresh[i]=true;
                isFirstInitData[i]=false;
            }

        }
    }

    private void initView() {
        tv_coupon_usable = (TextView) findViewById(R.id.tv_coupon_usable);
        tv_coupon_usable.setOnClickListener(this);
        tv_coupon_history = (TextView) findViewById(R.id.tv_coupon_history);
        tv_coupon_history.setOnClickListener(this);

        viewpager=(ViewPager) findViewById(R.id.viewpager);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    private void initImageView() {
        imageView=(ImageView)findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // For example, a 1080-pixel-wide screen gives 540.
        offset = screenW/2;

        // The cursor is one tab wide and 2 dp tall.
        LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(offset, ZjDensityUtil.dip2px(2));
        imageView.setLayoutParams(ll);

        Matrix matrix = new Matrix();
        //移动的距离
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix); //设置动画初始位置
    }

    private void initHeader() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("优惠券");

        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("使用规则");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_coupon_usable://我的优惠券
                // setCurrentItem fires onPageSelected, which does the styling and refresh, so the
                // tab handlers do nothing else.
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_coupon_history://历史优惠券
                viewpager.setCurrentItem(1);
                break;
            case R.id.txt_right://使用规则
                // Opens the rules page in WebActivity through the "title" and "weburl" extras.
                Intent intent=new Intent(this, WebActivity.class);
                intent.putExtra("title","优惠券使用规则");
                intent.putExtra("weburl","http://m.shop.example/Coupon/CouponRule");
                startActivity(intent);
                break;
        }
    }

    //加载Fragment到ViewPager中
    private void initFragmentView() {

        // Builds one fragment per tab; the "index" argument matches its position in mFragments and
        // in the isFresh arrays.
        for(int i=0;i<2;i++){
                MyCouponFragment myCouponFragment = new MyCouponFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("storeid",storeid);
                bundle.putInt("type",types[i]);
                bundle.putInt("index",i);
                myCouponFragment.setArguments(bundle);
                mFragments.add(myCouponFragment);
        }

        MyViewPagerAdapter myViewPagerAdapter=new MyViewPagerAdapter(getSupportFragmentManager(),mFragments);

        viewpager.setAdapter(myViewPagerAdapter);

    }


    /**
     * 选项卡样式改变
     *
     * @param index
     */
    private void selTabStyle(int index) {
        // Updated after the animation has read the old index.
        mCurrentIndex = index;
        restoreStyle();
        if (index == 0) {
            setStyle(tv_coupon_usable);
        } else if (index == 1) {
            setStyle(tv_coupon_history);
        }
    }

    private void restoreStyle() {
        tv_coupon_usable.setTextColor(COLOR_TX_OTHERS);
        tv_coupon_history.setTextColor(COLOR_TX_OTHERS);
    }

    private void setStyle(TextView txtView) {
        txtView.setTextColor(COLOR_TX_CURRENT);
    }


    //ViewPager的监听事件
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            //imageView的动态移动
            Animation animation=new TranslateAnimation(offset*mCurrentIndex, offset*arg0, 0, 0);
            // fillAfter keeps the cursor at its end position, because the view itself is never
            // moved.
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(300);//设置动画时间
            imageView.startAnimation(animation);

            selTabStyle(arg0);//选中viewpager的Item

            //执行刷新操作
            MyCouponFragment myCouponFragment= (MyCouponFragment) mFragments.get(arg0);
            myCouponFragment.onRefresh();
        }
    }


    //定义ViewPager的Adapter
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> listFragments;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> mlist) {
            super(fm);
            // Keeps the same list object as mFragments, so changes made here are visible through
            // the static field.
            this.listFragments = mlist;

        }

        @Override
        public Fragment getItem(int position) {
            return this.listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter may return an existing fragment found by tag, for example one
            // restored after recreation; storing it keeps the list pointing at the live instance.
            listFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default behaviour, which treats pages as unchanged on
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }

    }


}
