package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 整块可点击的 RelativeLayout：设置了点击监听后，触摸事件不再分给子 View，点在任何子 View 上都算点击本布局。
 */
public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once clickable (setOnClickListener makes it so) the layout takes every touch itself.
        if (isClickable()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
