/*
 * A ViewPager that sizes its height to its tallest page and can report every touch event to an
 * extra listener before normal handling.
 */
package cn.brisarex.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 高度随内容的 ViewPager：高度取最高的一页；触摸事件可另外通知外层（见 ScrollViewPageView）。
 */
public class WrapContentHeightViewPager extends ViewPager {

    /** 触摸事件的额外接收者 */
    public interface OtherOnTouchEvent {
        void onTouchEvent(MotionEvent event);
    }

    private OtherOnTouchEvent otherOnTouchEvent;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOtherOnTouchEvent(OtherOnTouchEvent otherOnTouchEvent) {
        this.otherOnTouchEvent = otherOnTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each event, including ones the pager later consumes; it cannot change
        // what dispatch returns.
        if (otherOnTouchEvent != null) {
            otherOnTouchEvent.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不限高度量一遍每页，取最高的作为自己的高度
        int height = 0;
        // Only pages currently attached as children are measured. For example, heights 300, 520
        // and 410 give 520; with no children the height is 0.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        // EXACTLY forces that height on the pager, overriding a wrap_content height spec from the
        // parent.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
