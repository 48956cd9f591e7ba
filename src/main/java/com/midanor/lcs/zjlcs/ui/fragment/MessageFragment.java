/*
 * Hosts a ViewPager with a title strip of two labels, mails and messages, and an ImageView cursor
 * line under them. onCreateView reuses the inflated view if one exists, binds the pager and
 * labels, sizes the cursor from mailsW, and attaches a child-fragment adapter whose only page is a
 * HomeFragment. When a page is selected, MyOnPageChangeListener slides and resizes the cursor and
 * then recolours the labels; mCurrentIndex links those two steps.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.NoPreloadViewPager;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息和邮件
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    public static MessageFragment fragment;

    /**
     * Cursor line under the titles; its width and offset are driven by mailsW and messageW.
     */
    private ImageView imageView;//imageview作为指引线
    private TextView text_mails, text_message;//两个标题

    private final int COLOR_TX_CURRENT = Color.parseColor("#ffffff");//当前标题受选中颜色
    /**
     * The alpha byte 0x88 makes the unselected titles semi-transparent white against the fully
     * opaque white of the selected one.
     */
    private final int COLOR_TX_OTHERS = Color.parseColor("#88ffffff");//非选中颜色

    public NoPreloadViewPager viewpager;
    /**
     * Both widths start at 0 and feed the cursor size and the animation offsets.
     */
    private int mailsW = 0, messageW = 0;//两个文字的宽
    /**
     * Index of the page selected last; onPageSelected reads it as the animation's starting
     * position before selTabStyle replaces it.
     */
    private int mCurrentIndex = 0;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        // The view is inflated only once and kept across onCreateView calls, but the binding steps
        // below run again each time on the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message, container, false);
        }
        initView();
        initImageView();
        initFragmentView();
        return view;
    }


    private void initImageView() {
        imageView = (ImageView) view.findViewById(R.id.cursor);
        //调整横线的宽度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mailsW, ZjDensityUtil.dip2px(2.0F));
        imageView.setLayoutParams(layoutParams);
        Matrix matrix = new Matrix();
        matrix.postTranslate(mailsW, 0);//横线初始偏移位置
        imageView.setImageMatrix(matrix);
    }

    private void initView() {
        viewpager = (NoPreloadViewPager) view.findViewById(R.id.viewpager);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        text_mails = (TextView) view.findViewById(R.id.text_mails);
        text_message = (TextView) view.findViewById(R.id.text_message);
    }

    /**
     * The null check covers calls made before onCreateView has bound the pager.
     */
    public void setPageshow(){
        if (viewpager!=null){
            viewpager.setCurrentItem(1);
        }
    }

    private void initFragmentView() {
        HomeFragment homeFragment = new HomeFragment();
        // Clearing first keeps the list from growing with another HomeFragment each time
        // onCreateView runs again.
        mFragments.clear();
        mFragments.add(homeFragment);
        // The adapter keeps a reference to mFragments itself, so its count follows that shared
        // list.
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(1);
    }

    private void selTabStyle(int type) {
        // The previous index must already have been read by onPageSelected before this line
        // overwrites it.
        mCurrentIndex = type;
        restoreStyle();
        if (type == 0) {//选中邮件
            setStyle(text_mails);
        } else if (type == 1) {//选中消息
            setStyle(text_message);
        }
    }

    //将所有标题文字恢复成非选中颜色
    private void restoreStyle() {
        text_mails.setTextColor(COLOR_TX_OTHERS);
        text_message.setTextColor(COLOR_TX_OTHERS);
    }

    //将当前选中的文字设置为highlight颜色
    private void setStyle(TextView textView) {
        textView.setTextColor(COLOR_TX_CURRENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_mails:
                // Tapping the mails title goes to page 0, and the messages title goes to page 1.
                viewpager.setCurrentItem(0);
                break;
            case R.id.text_message:
                viewpager.setCurrentItem(1);
                break;
        }
    }


    public class MyOnPageChangeListener implements NoPreloadViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Runs on every scroll-state change and asks the pager to keep up to two pages on each
            // side alive.
            viewpager.setOffscreenPageLimit(2);
        }

        @Override
        public void onPageSelected(int selPos) {
            //移动横线
            Animation animation = new TranslateAnimation(mailsW * mCurrentIndex, (mailsW + messageW) * selPos, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Page 0 gives the cursor the mails title's width, and any other page gives it the
            // messages title's width.
            if (selPos == 0) {
                layoutParams.width = mailsW;
            } else {
                layoutParams.width = messageW;
            }
            imageView.setLayoutParams(layoutParams);
            imageView.startAnimation(animation);
            selTabStyle(selPos);
        }
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> listFragments; // fragment列表

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int position) { // 按照position位置，获取对应的Fragment
            // Returns the fragment at that index of the list passed to the constructor, which is
            // mFragments in this class.
            return listFragments.get(position);
        }

        @Override
        public int getCount() { // 总共有多少个item
            return listFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }


}
