/*
 * Abstract LinearLayout wrapper. Each constructor asks the subclass for its content view through
 * getCreateView and adds it at full width and content height. updateData and bindData are the
 * refresh hooks, and getViewHolder wraps this layout for a RecyclerView.
 */
package com.midanor.lcs.zjlcs.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseLinearLayoutView extends LinearLayout{

    public View view;


    public BaseLinearLayoutView(Context context) {
        super(context);
        view = getCreateView();
        initView();
    }

    public BaseLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = getCreateView();
        initView();
    }



    /**
     * Runs inside the superclass constructor, before subclass field initializers, so it must build
     * its view without relying on subclass fields.
     */
    protected abstract View getCreateView();

    public void initView(){
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(view, layoutParams);
    }

    public final View getView(){
        return view;
    }

    public abstract void updateData();

    /**
     * Returns a new holder on each call.
     */
    public BaseViewHolder getViewHolder() {
        return new BaseViewHolder(this);
    }

    public void bindData(){}
}
