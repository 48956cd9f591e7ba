/*
 * Horizontal RecyclerView that, only while canPull is set, measures how far the user keeps
 * dragging left once the list can no longer scroll right. On release it calls the listener if that
 * distance is over a threshold. The distance lives in pulled and lastX for one gesture and is
 * reset on each down, up and cancel. All normal scrolling still goes to RecyclerView.
 */
package com.midanor.lcs.zjlcs.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向 RecyclerView：开启 setCanPull 后，滑到最右端继续向左拉超过一段距离再松手，回调 IRecycleView.updateData（如打开完整列表）
 */
public class MyRecyclerView extends RecyclerView {

    /** 拉过末端多少 dp 才算一次"拉取" */
    private static final int PULL_DISTANCE_DP = 50;

    public interface IRecycleView {
        void updateData();
    }

    private IRecycleView iRecycleView;
    private boolean canPull;
    private float lastX;
    private float pulled;//在末端继续左拉的距离

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    public void setiRecycleView(IRecycleView iRecycleView) {
        this.iRecycleView = iRecycleView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The start is also recorded here, because when a child takes the touch RecyclerView sees
        // the down only in the intercept pass.
        if (canPull && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = e.getX();
            pulled = 0;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (canPull) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = e.getX();
                    pulled = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A positive dx means the finger moved left since the last move event.
                    float dx = lastX - e.getX();
                    lastX = e.getX();
                    // Only leftward movement while the list sits at its right end adds to the
                    // pull; moving back right removes it, but never below 0.
                    if (!canScrollHorizontally(1) && dx > 0) {
                        pulled += dx;
                    } else if (dx < 0) {
                        pulled = Math.max(0, pulled + dx);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // At density 3 the limit is 50 x 3 = 150 px.
                    float limit = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    if (pulled > limit && iRecycleView != null) {
                        iRecycleView.updateData();
                    }
                    pulled = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pulled = 0;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }
}
