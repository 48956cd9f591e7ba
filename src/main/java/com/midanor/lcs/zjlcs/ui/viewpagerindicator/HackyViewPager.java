package com.midanor.lcs.zjlcs.ui.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片用的 ViewPager：双指缩放时 ViewPager 取触点可能抛 IllegalArgumentException，这里吞掉，本次不拦截。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pointer index that went away mid-pinch; the page keeps the gesture.
            return false;
        }
    }
}
