package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * 不预加载相邻页的 ViewPager：默认只创建当前页，相邻页等切换过去时才创建。
 * setOffscreenPageLimit 仍可把预加载页数调大。
 */
public class NoPreloadViewPager extends ViewPager {

    /**
     * 页面切换监听，同 ViewPager.OnPageChangeListener。
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public NoPreloadViewPager(Context context) {
        super(context);
        noPreload();
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        noPreload();
    }

    /**
     * ViewPager keeps at least one page on each side; its private limit is set to 0 so that only
     * the current page is populated.
     */
    private void noPreload() {
        try {
            Field field = ViewPager.class.getDeclaredField("mOffscreenPageLimit");
            field.setAccessible(true);
            field.setInt(this, 0);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
