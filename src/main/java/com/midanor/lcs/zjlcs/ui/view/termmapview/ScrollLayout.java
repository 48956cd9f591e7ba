/*
 * Bottom sheet that moves all its content by scrolling itself, so the content's top sits offset
 * pixels below the layout's top, with offset = -scrollY. onInterceptTouchEvent decides whether a
 * move belongs to the sheet, and onTouchEvent then moves the sheet within [minOffset, lowest()].
 * On release, settle picks a stop and smoothTo animates there with the Scroller, which
 * computeScroll drives frame by frame. Every scrollTo reports progress to the listener, and
 * finishAt records the stop status and reports it.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可上下拖动的底部面板（盖在地图上）。内容整体下移 offset 像素，有三个停靠位置：
 * CLOSED 顶端距上 minOffset（全部展开），OPENED 顶端距上 maxOffset，EXIT 只在底部露出 exitOffset 高。
 * 拖动中回调 onScrollProgressChanged：CLOSED→OPENED 为 0→1，OPENED→EXIT 为 0→-1；停靠后回调 onScrollFinished。
 * 处于 CLOSED 时，内部列表（ContentListView）滚到顶后继续下拉才拖动面板。
 */
public class ScrollLayout extends FrameLayout {

    /**
     * The ordinals are EXIT 0, OPENED 1 and CLOSED 2; onScrollProgressChanged receives these
     * numbers as status.
     */
    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        /** currentProgress：见类说明；status：当前停靠状态的序号；drection："up" 或 "down" */
        void onScrollProgressChanged(float currentProgress, int status, String drection);

        void onScrollFinished(Status currentStatus);

        /** 内部列表滚动，top 为列表第一项的顶部位置 */
        void onChildScroll(int top);
    }

    /**
     * Length of every animated move, in milliseconds.
     */
    private static final int DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean isSupportExit;
    private boolean allowHorizontalScroll;
    /**
     * Starts as OPENED before any offset is set, and only finishAt changes it.
     */
    private Status currentStatus = Status.OPENED;
    private OnScrollChangedListener onScrollChangedListener;

    /**
     * downX and downY hold the gesture start for the slop test, and lastY holds the previous y for
     * per-event deltas.
     */
    private float downX, downY, lastY;
    private boolean dragging;
    /**
     * Direction of the last drag or animation; settle uses it to pick the stop, and it is passed
     * on to the listener.
     */
    private String direction = "up";

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    /** 退出（收起）时面板在底部露出的高度 */
    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    /** 允许横向滑动交给子 View：只有竖向为主的拖动才移动面板 */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    /** 立即停到 OPENED */
    public void setToOpen() {
        // Cancels any running animation first, so computeScroll does not move the sheet away
        // again.
        scroller.forceFinished(true);
        setOffset(maxOffset);
        finishAt(Status.OPENED);
    }

    /** 立即停到 EXIT */
    public void setToExit() {
        if (!isSupportExit) {
            return;
        }
        scroller.forceFinished(true);
        setOffset(exitTop());
        finishAt(Status.EXIT);
    }

    /** 动画滑到 OPENED */
    public void scrollToOpen() {
        smoothTo(maxOffset);
    }

    /** 内容顶部距本 View 顶部的距离 */
    private int offset() {
        return -getScrollY();
    }

    private int exitTop() {
        // Before layout the view height is 0, so the screen height is used instead.
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Height 2000 and exitOffset 200 give 1800, and the result is never less than maxOffset,
        // so EXIT never sits above OPENED.
        return Math.max(maxOffset, height - exitOffset);
    }

    private int lowest() {
        return isSupportExit ? exitTop() : maxOffset;
    }

    private void setOffset(int offset) {
        // Clamps into [minOffset, lowest()], so without exit support the sheet cannot go below
        // OPENED.
        offset = Math.max(minOffset, Math.min(lowest(), offset));
        scrollTo(0, -offset);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        if (onScrollChangedListener == null) {
            return;
        }
        int offset = -y;
        float progress;
        // With minOffset 100 and maxOffset 500, an offset of 300 gives 0.5; with exitTop 1800, an
        // offset of 1150 gives -0.5.
        if (offset <= maxOffset) {
            progress = maxOffset == minOffset ? 1f : (float) (offset - minOffset) / (maxOffset - minOffset);
        } else {
            int exit = exitTop();
            progress = exit == maxOffset ? 0f : -(float) (offset - maxOffset) / (exit - maxOffset);
        }
        // status is the last finished stop, not the stop the sheet is heading to.
        onScrollChangedListener.onScrollProgressChanged(progress, currentStatus.ordinal(), direction);
    }

    private void finishAt(Status status) {
        currentStatus = status;
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollFinished(status);
        }
    }

    private void smoothTo(int target) {
        int offset = offset();
        direction = target < offset ? "up" : "down";
        scroller.forceFinished(true);
        // Scroll y is -offset, so the animation runs from the current scrollY to -target.
        scroller.startScroll(0, getScrollY(), 0, -target - getScrollY(), DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (scroller.isFinished()) {
                int offset = offset();
                // The stop is read back from the final offset, and any offset that is neither
                // minOffset nor maxOffset is reported as EXIT.
                if (offset == minOffset) {
                    finishAt(Status.CLOSED);
                } else if (offset == maxOffset) {
                    finishAt(Status.OPENED);
                } else {
                    finishAt(Status.EXIT);
                }
            } else {
                // Requests the next frame until the Scroller finishes.
                postInvalidate();
            }
        }
    }

    /** 内部列表通知滚动 */
    void onChildScroll(int top) {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onChildScroll(top);
        }
    }

    /** 内容里的列表还能否往上滚（没到顶） */
    private boolean contentCanScrollUp(View view) {
        // Only a ContentListView counts, and other scrolling views in the content are not checked.
        if (view instanceof ContentListView) {
            return view.canScrollVertically(-1);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contentCanScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // Moves inside the touch slop stay with the children; when horizontal scrolling is
                // allowed, mostly sideways moves stay with them too.
                if (Math.abs(dy) < touchSlop || (allowHorizontalScroll && Math.abs(dx) > Math.abs(dy))) {
                    return false;
                }
                // In the fully expanded stop, upward drags go to the list, and so do downward
                // drags while the list can still scroll up.
                if (currentStatus == Status.CLOSED && offset() == minOffset) {
                    // 全部展开时，列表到顶再下拉才拖面板
                    if (dy < 0 || contentCanScrollUp(this)) {
                        return false;
                    }
                }
                dragging = true;
                // Resets lastY so the first delta in onTouchEvent starts from where interception
                // happened.
                lastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容上方的空白处不拦截，交给下面的地图
                if (event.getY() < offset()) {
                    return false;
                }
                downY = lastY = event.getY();
                // Returning true on down keeps the later events of this gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // If no drag was intercepted, moves within the slop of the down point do nothing
                // yet.
                if (!dragging && Math.abs(event.getY() - downY) < touchSlop) {
                    return true;
                }
                dragging = true;
                direction = dy < 0 ? "up" : "down";
                scroller.forceFinished(true);
                // Adds the finger's movement straight to the offset, and setOffset keeps it in
                // range.
                setOffset(offset() + (int) dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A tap without dragging leaves the sheet where it is.
                    settle();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** 松手后按拖动方向停到相邻的停靠位置 */
    private void settle() {
        int offset = offset();
        int target;
        if ("up".equals(direction)) {
            // With min 100 and max 500, an upward release at 300 goes to 100 and at 700 goes to
            // 500; a downward release at 300 goes to 500 and at 700 goes to lowest().
            target = offset <= maxOffset ? minOffset : maxOffset;
        } else {
            target = offset >= maxOffset ? lowest() : maxOffset;
        }
        smoothTo(target);
    }
}
