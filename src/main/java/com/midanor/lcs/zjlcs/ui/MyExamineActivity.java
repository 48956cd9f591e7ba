/*
 * Hosts two MyExamineFragment pages in a ViewPager under a title that switches between "我发出的" and
 * "由我审批". Choosing an item in the title popup stores its index in the static flowtype, relabels
 * both tabs and broadcasts an intent whose action is MyExamineFragment.updateKey. Tab clicks and
 * swipes both go through the pager, and the page listener slides the underline cursor and
 * recolours the tabs. onCreate runs in a fixed order: initImageView computes offset, initView
 * binds views and listeners, loadData sets the title, and initFragmentView fills the static
 * mFragments list and attaches the adapter.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.MyExamineFragment;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的审批
 */
public class MyExamineActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**标题部分**/
    /**顶部容器**/
    private LinearLayout ll_myexamine_name;
    /**顶部容器中的标题文字**/
    private TextView tv_title;
    /** 顶部容器中三角部分整个view**/
    private TextView view_tag;
    /** 顶部容器中的三角图片**/
    private TextView tv_bg_image;

    /**tab部分**/
    /** tab栏的待审批tab**/
    private TextView tv_wait_examine;
    /** tab栏的已完成tab**/
    private TextView tv_finish_complete;

    /**viewpager**/
    private ViewPager viewpager;

    /** 下划线**/
    private ImageView img_cursor;

    /** 标题的来源文件**/
    private ArrayList<String> myExamineDataList;

    /** Popupwindow窗口**/
    private ListPopupWindow popWindow;

    /**fragment用集合，别修改**/
    public static List<Fragment> mFragments = new ArrayList<>();

    /**flowtype=0 我发出的 1 由我审批 **/
    public static int flowtype = 0;

    /** 颜色**/
    private final int COLOR_TX_CURRENT = Color.parseColor("#3497da");
    /**
     * Grey for unselected tabs, set by restoreStyle. COLOR_TX_CURRENT marks the selected one.
     */
    private final int COLOR_TX_OTHERS = Color.parseColor("#ff646464");

    /**横线的宽度**/
    private int offset = 0;
    /**当前viewpager的index**/
    private int mCurrentIndex = 0;

    /** fragment用的类型**/
    private int[] types={0,1};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexamine);
        // flowtype is static and keeps its value across instances, so it is reset here to match
        // the first title set in loadData.
        flowtype = 0;
        //初始化横线
        initImageView();
        //初始化view
        initView();
        //加载数据
        loadData();
        //初始化fragment
        initFragmentView();
    }



    /**初始化绑定**/
    private void initView() {
        ll_myexamine_name = (LinearLayout) findViewById(R.id.ll_myexamine_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        view_tag = (TextView) findViewById(R.id.view_tag);
        tv_bg_image = (TextView) findViewById(R.id.tv_bg_image);

        tv_wait_examine = (TextView) findViewById(R.id.tv_wait_examine);
        tv_finish_complete = (TextView) findViewById(R.id.tv_finish_complete);

        img_cursor = (ImageView) findViewById(R.id.img_cursor);

        // The pager's view id is viewpagers. Listeners are attached by initListen just below, once
        // every view is bound.
        viewpager = (ViewPager) findViewById(R.id.viewpagers);




        //初始化滑动监听
        initListen();
    }

    /**绑定监听**/
    private void initListen() {
        //标题弹出框的click
        ll_myexamine_name.setOnClickListener(this);
        //tab监听
        tv_wait_examine.setOnClickListener(this);
        tv_finish_complete.setOnClickListener(this);
        //viewpager
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**加载数据**/
    private void loadData() {
        //加载顶部下拉标题数据
        myExamineDataList = new ArrayList<String>();
        myExamineDataList.add("我发出的");
        myExamineDataList.add("由我审批");
        tv_title.setText(myExamineDataList.get(0));
    }

    /**点击事件**/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击切换我发出的，由我审批
            case R.id.ll_myexamine_name:
                // The popup is rebuilt on every title click, replacing popWindow. ListPopupWindow
                // needs Honeycomb (API 11), so on older versions it is built but never shown.
                getPopWindow(tv_title, myExamineDataList);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                    popWindow.show();
                    // The arrow flips to up while the popup is open. The dismiss listener turns it
                    // back down.
                    tv_bg_image.setBackgroundResource(R.drawable.up);
                }
                break;
            //点击切换待审批
            case R.id.tv_wait_examine:
                turnPage(0);
                break;
            //点击切换已完成
            case R.id.tv_finish_complete:
                turnPage(1);
                break;
        }
    }

    /** 换页**/
    private void turnPage(int position) {
        // The tabs are not restyled here. setCurrentItem triggers
        // MyOnPageChangeListener.onPageSelected on a page change, and that method moves the cursor
        // and sets the colours.
        viewpager.setCurrentItem(position);
    }


    /**标题弹出框**/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final ArrayList<String> list) {
        popWindow = new ListPopupWindow(this);
        // Rows come from myExamineDataList and are shown with the myexaminr_title layout, inside
        // its myexamine_tittle text view.
        popWindow.setAdapter(new ArrayAdapter<String>(this, R.layout.myexaminr_title,R.id.myexamine_tittle, myExamineDataList));
        int popWidth = textview.getWidth() + tv_bg_image.getWidth();
        // The popup anchors to the triangle view, not the whole title container.
        popWindow.setAnchorView(view_tag);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popWindow.dismiss();
                //这里是展示出来的数据
                textview.setText(list.get(i));
                // The clicked row index becomes flowtype directly, so the list order in loadData
                // fixes its meaning: row 0 "我发出的" gives 0, row 1 "由我审批" gives 1.
                flowtype = i;
                //标题第二页变化
                if (flowtype == 0) {
                    // Tab labels for flowtype 0. Flowtype 1 switches them to the "我…" wording
                    // below.
                    tv_wait_examine.setText("待审批");
                    tv_finish_complete.setText("已完成");
                } else if (flowtype == 1) {
                    tv_wait_examine.setText("待我审批");
                    tv_finish_complete.setText("我已完成");
                }
                //发送更新广播消息
                Intent intent = new Intent(MyExamineFragment.updateKey);
                // Sent after flowtype, the title and the tab labels have all been updated.
                sendBroadcast(intent);
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss, including the explicit dismiss after an item is chosen.
                tv_bg_image.setBackgroundResource(R.drawable.down);
            }
        });
    }





    /**初始化fragment**/
    private void initFragmentView() {

        //清空集合
        mFragments.clear();
        //加入
        for(int i=0 ;i<2;i++){
            // mFragments is static and is cleared before this loop, so it holds exactly two
            // fragments. Each gets "type" from types[i] and "index" i, and with types {0,1} both
            // values equal the position.
            MyExamineFragment fragment = new MyExamineFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type",types[i]);
            bundle.putInt("index",i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        //适配对象
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments);
        // The adapter keeps a reference to the same static list, not a copy.
        viewpager.setAdapter(pagerAdapter);
    }


    /** viewpager滑动监听**/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         *  onPageSelected()是viewpager被选中。
         */
        @Override
        public void onPageSelected(int position) {
            // The cursor slides horizontally from offset*mCurrentIndex to offset*position. For
            // example, on a 1080-pixel-wide screen offset is 540, so moving from page 0 to page 1
            // animates from 0 to 540. mCurrentIndex still holds the old page here because
            // selTabStyle updates it afterwards.
            Animation animation = new TranslateAnimation(offset * mCurrentIndex, offset * position, 0, 0);
            // A TranslateAnimation does not move the view's layout, so without fill-after the
            // cursor would jump back to its start position.
            animation.setFillAfter(true);//true表示图片停在动画结束位置
            animation.setDuration(300);// 设置动画时间
            img_cursor.startAnimation(animation);

            //改变tab字体颜色
            selTabStyle(position);
        }

        //onPageScrolled()是在viewpager滚动时被调用。
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        //onPageScrollStateChanged()是在viewpager的滚动状态发生改变时被调用。
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 初始化 mImageView 横线
     */
    private void initImageView() {
        img_cursor = (ImageView) findViewById(R.id.img_cursor);

        // 计算位移值
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half the display width in pixels: one tab width, since there are two tabs. It is used
        // both as the cursor width and as the step per page.
        offset = metrics.widthPixels / 2;// 获取分辨率宽度

        //设置下划线的宽度和高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(offset, ZjDensityUtil.dip2px(2.0F));
        // The cursor is offset pixels wide and 2dp high, converted to pixels by
        // ZjDensityUtil.dip2px.
        img_cursor.setLayoutParams(layoutParams);

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        img_cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 初始化时更换所有标题样式
     */
    private void restoreStyle() {
        // Both tabs are reset to grey first, so exactly one is highlighted afterwards.
        tv_wait_examine.setTextColor(COLOR_TX_OTHERS);
        tv_finish_complete.setTextColor(COLOR_TX_OTHERS);
    }

    /**
     * 设置tab字体颜色
     *
     * @param item
     */
    private void setStyle(TextView item) {
        item.setTextColor(COLOR_TX_CURRENT);
    }

    /**
     * 选中某一个标签
     **/
    private void selTabStyle(int position) {
        // Stored so the next onPageSelected animates from this page.
        mCurrentIndex = position;
        restoreStyle();
        if (position == 0) {
            setStyle(tv_wait_examine);
        } else {
            // Positions other than 0 or 1 leave both tabs grey.
            if (position == 1) {
                setStyle(tv_finish_complete);
            }
        }
    }

    /**fragment适配类**/
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> listFragments;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the existing instance from the shared list. FragmentPagerAdapter calls this
            // only when the FragmentManager holds no fragment yet for that position.
            return listFragments.get(arg0);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to the default, which is PagerAdapter.POSITION_UNCHANGED, so
            // notifyDataSetChanged does not re-create pages.
            return super.getItemPosition(object);
        }
    }
}
