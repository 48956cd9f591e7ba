/*
 * Horizontal row whose content can be swiped sideways to reveal an action button on the right or a
 * narrower one on the left, by scrolling this view's own content. Touch events are handed in by
 * the caller through onRequireTouchEvent rather than onTouchEvent, which only defers to
 * LinearLayout. Finger moves scroll directly; on release the row snaps open or shut through a
 * Scroller that computeScroll advances frame by frame. isleft decides which side is in play:
 * openLeft sets it, shrink clears it, and while it is set drags stay pinned at the left position.
 */
package com.midanor.lcs.zjlcs.ui.weget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

public class SlideLayout extends LinearLayout {
    public View childView;
    private Context mContext;
    private Scroller mScroller;
    /**
     * Right button width, given in dp and turned into pixels in initView; a scroll X equal to this
     * value is the fully open state.
     */
    private int mHolderWidth = 120;
    /**
     * Left button width in dp, turned into pixels; the left side opens at a negative scroll X of
     * this value.
     */
    private int leftHolderWidth = 50;
    /**
     * Position of the previous event, so each ACTION_MOVE scrolls by the distance since the last
     * event.
     */
    private int mLastX = 0;
    private int mLastY = 0;
    private RelativeLayout mHolder;
    private boolean isleft = false;
    private OnSlideListener mOnSlideListener;
    private final static int TAN = 2;
    /**
     * Position at ACTION_DOWN, used on release to tell a tap from a drag.
     */
    private int startX;
    private int startY;

    private LinearLayout mViewContent;

    public interface OnSlideListener {
        public static final int SLIDE_STATUS_OFF = 0;
        public static final int SLIDE_STATUS_START_SCROLL = 1;
        public static final int SLIDE_STATUS_ON = 2;

        /**
         * @Description: 当SlideLayout状态发生改变时候调用
         */
        public void onSlide(View view, int status);
    }

    public SlideLayout(Context context) {
        super(context);
        initView();
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mContext = getContext();
        mScroller = new Scroller(mContext);
        setOrientation(LinearLayout.HORIZONTAL); // SlideLayout是一个水平方向的LinearLayout
        View.inflate(mContext, R.layout.slide_view_merge, this);
        mViewContent = (LinearLayout) findViewById(R.id.view_content); // 获得Item布局的内容显示部分
        // Converts dp to pixels for the current display, e.g. 120dp at density 2 gives 240 px.
        mHolderWidth = Math.round(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources().getDisplayMetrics()));
        leftHolderWidth = Math.round(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftHolderWidth, getResources().getDisplayMetrics()));

    }

    public void setOnLeftListener(OnClickListener listener) {
        findViewById(R.id.delete_left).setOnClickListener(listener);
    }


    public void setOnRightListener(OnClickListener listener) {
        findViewById(R.id.holder).setOnClickListener(listener);
    }

    public void setButtonText(CharSequence text) {
        ((TextView) findViewById(R.id.content)).setText(text);
    }

    public void setContentView(View view) {
        mViewContent.addView(view);
    }

    public View getContentView() {
        return mViewContent;
    }

    public void setOnSlideListener(OnSlideListener mOnSlideListener) {
        this.mOnSlideListener = mOnSlideListener;
    }

    public void shrink() {
        if (getScrollX() != 0) {
            isleft = false;
            this.smoothScrollTo(0, 0);
        }
    }

    /**
     * Animates to the right-open position without changing isleft.
     */
    public void open() {
        if (getScrollX() != mHolderWidth) {
            this.smoothScrollTo(mHolderWidth, 0);
        }

    }

    public void openLeft() {
        if (getScrollX() != -leftHolderWidth) {
            isleft = true;
            this.smoothScrollTo(-leftHolderWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Returned by onRequireTouchEvent; this class never changes it, so its value comes from
     * outside code.
     */
    public boolean IS_MOVE = false;

    private OnSlidClickListener onclick;

    public void setSideOnClickListener(OnSlidClickListener onclick) {
        this.onclick = onclick;
    }

    /**
     * @Description: 处理左划删除的ACTION_MOVE事件方面的方法
     */
    public boolean onRequireTouchEvent(MotionEvent event) {
        // The optional child gets each event first, before this row reacts.
        if (childView != null) {
            childView.onTouchEvent(event);
        }
        // getX and getY give coordinates relative to this view.
        int rawX = (int) event.getX();
        int rawY = (int) event.getY();
        int scrollX = getScrollX(); // 获得手指动作时候Item的左边界值
        switch (event.getAction()) {
            // Stops a running snap animation so the drag starts from where the row is now, and
            // tells the listener a scroll may begin.
            case MotionEvent.ACTION_DOWN: {
                startX = rawX;
                startY = rawY;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Deltas are measured from the previous event; a move counts as horizontal only if
                // its X change is at least twice its Y change, e.g. 10 and 6 is ignored since 10 <
                // 12.
                int deltaX = rawX - mLastX;
                int deltaY = rawY - mLastY;
                if (Math.abs(deltaX) < Math.abs(deltaY) * 2) { // 防止纵向滚动时候也有左右事件的发生
                    break;
                }
                // A finger moving left gives a negative deltaX and a larger scroll X, which
                // reveals the right button; the clamp keeps it between 0 and mHolderWidth.
                int newScrollX = scrollX - deltaX; // 将要滚动的距离
                if (!isleft) {
                    if (deltaX != 0) { // 此时表示用户手指在进行滑动操作
                        if (newScrollX < 0) { // 当用户在滑出Item项的时候还需要继续向左滑动
                            newScrollX = 0;
                        } else if (newScrollX > mHolderWidth) { // 当用户在关闭Item项的时候还需要继续向右滑动
                            newScrollX = mHolderWidth;
                        }
                    }
                } else {
                    // While the left side is open, drags keep the row at the left-open position.
                    newScrollX = -leftHolderWidth;
                }
                this.scrollTo(newScrollX, 0); // 滑动
                break;
            }
            case MotionEvent.ACTION_UP: {
                int newScrollX = 0;

                // Snaps open once scroll X exceeds 40% of the right button, e.g. with 240 px the
                // threshold is 96, so 100 opens and 90 closes.
                if (!isleft) {
                    // 如果当前的滑动距离大于按钮宽度的40% ，则显示出Item项目
                    if (scrollX - mHolderWidth * 0.4 > 0) {
                        newScrollX = mHolderWidth; // 设置为显示状态
                    } else {
                        newScrollX = 0; // 否则设置为关闭状态
                    }
                } else {
                    // 如果当前的滑动距离大于按钮宽度的40% ，则显示出Item项目
                    if (scrollX - mHolderWidth * 0.4 > 0) {
                        newScrollX = mHolderWidth; // 设置为显示状态
                    } else {
                        newScrollX = -leftHolderWidth; // 否则设置为关闭状态
                    }
                }
                // Movement under 5 px on both axes since ACTION_DOWN counts as a tap, reported
                // only while the left side is not open.
                int dx = Math.abs(rawX - startX);
                int dy = Math.abs(rawY - startY);
                if (dx < 5 && dy < 5 && onclick != null && !isleft) {
                    onclick.onclick();
                }
                // 将Item滑动至指定位置:newScrollX
                this.smoothScrollTo(newScrollX, 0);
                // Status is OFF only at scroll X 0, so the left-open position is reported as ON.
                if (mOnSlideListener != null) {
                    // 根据newScrollX判断当前Item的状态:"ON"还是""OFF"
                    mOnSlideListener.onSlide(
                            this,
                            (newScrollX == 0) ? OnSlideListener.SLIDE_STATUS_OFF : OnSlideListener.SLIDE_STATUS_ON);
                }

                break;
            }
            default:
                break;
        }
        // Saved for every action, so the first ACTION_MOVE measures from the ACTION_DOWN point.
        mLastX = rawX;
        mLastY = rawY;
        return IS_MOVE;
    }

    /**
     * Duration grows with distance at 3 ms per pixel, e.g. 240 px takes 720 ms; invalidate starts
     * the redraws that drive computeScroll.
     */
    private void smoothScrollTo(int destX, int destY) {
        // 滑动时长与滑动距离成正比
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        mScroller.startScroll(scrollX, 0, delta, 0,
                Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, applies its current position and asks for another frame;
        // it stops once the animation ends.
        if (mScroller.computeScrollOffset()) {
            this.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnSlidClickListener {
        public void onclick();
    }

}
