package com.midanor.lcs.zjlcs.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 首页/报表面板的基类：构造时调用 createView() 生成面板视图，getView() 取出后加到页面里，
 * setDateAndUpdate() 用最新数据刷新。
 */
public abstract class MyLinearLayout extends LinearLayout {

    /**
     * The panel's own view, set by createView; this is what getView hands out.
     */
    protected View view;
    protected LayoutInflater inflater;
    /**
     * The context cast to Activity, so panels must be built with an Activity.
     */
    protected Activity activity;

    public MyLinearLayout(Context context) {
        super(context);
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
        // Runs before the subclass constructor body, so createView must not rely on fields the
        // subclass sets after super().
        createView();
    }

    /**
     * 创建面板视图，赋值给 view
     */
    protected abstract void createView();

    /**
     * 用最新数据刷新面板
     */
    public abstract void setDateAndUpdate();

    public View getView() {
        return view;
    }
}
