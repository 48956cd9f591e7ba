package com.midanor.lcs.zjlcs.ui.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * 跟随 ViewPager 显示当前页的指示器。
 */
public interface PageIndicator {

    /**
     * Binds the indicator to a pager whose adapter is already set.
     */
    void setViewPager(ViewPager view);

    /**
     * The indicator listens to the pager itself and passes every page event on to this listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
