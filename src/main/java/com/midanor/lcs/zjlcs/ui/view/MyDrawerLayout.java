/*
 * DrawerLayout that closes its drawers when the user taps left of the drawer's edge. The
 * constructor reads a drawerWidth dimension from the drawerLayout styleable, using 900 pixels when
 * none is set, and derives left from the screen width. onTouchEvent records down and up
 * coordinates and treats a move under 5 pixels on both axes as a tap.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.midanor.lcs.zjlcs.R;

public class MyDrawerLayout extends DrawerLayout {

    /**
     * Last down and up positions, kept across events so the tap test can compare them.
     */
    float downX, downY, upX, upY;
    private int drawerWidth = 900; //默认宽度900
    private int currentWidth, left;

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义的属性
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.drawerLayout);
        // 获取自定义属性：drawerWidth
        if (ta.hasValue(0)) {
            drawerWidth = ta.getDimensionPixelOffset(
                    0, drawerWidth); //使用getDimensionPixelOffset方法可以直接将dp转换成px
        }
        //获取deviceWidth
        currentWidth = getResources().getDisplayMetrics().widthPixels;
        // Screen x where the drawer begins. For example, a 1080 pixel screen with the 900 default
        // gives 180, and taps with x below 180 close the drawers.
        left = currentWidth - drawerWidth;
        ta.recycle();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                break;
        }
        // 在抽屉外的区域轻点时关闭抽屉
        if (Math.abs(upX - downX) < 5 && Math.abs(upY - downY) < 5) {
            if (upX < left) {
                closeDrawers();
            }
        }
        // The event still goes to DrawerLayout afterwards, so its own drag and touch handling runs
        // as well.
        return super.onTouchEvent(event);
    }
}
