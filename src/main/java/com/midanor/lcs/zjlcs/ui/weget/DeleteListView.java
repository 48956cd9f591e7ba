/*
 * Lets a list row slide open to reveal a menu. On each touch the list finds the row under the
 * finger at ACTION_DOWN, takes that row's SlideLayout from its MessageItem, and passes the rest of
 * the gesture to it until the finger lifts. The status field controls this: a down on a row sets
 * it to RUNNIG, and ACTION_UP sets it back to COMPLETED. The list still scrolls as usual, because
 * onTouchEvent calls the superclass after passing the event on.
 */
package com.midanor.lcs.zjlcs.ui.weget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.ui.holder.MessageItem;

/**
 * 可以拉出菜单的ListView.
 * 配合滑动菜单SlideLayout使用
 */
public class DeleteListView extends ListView {

    /**
     * Slide row picked by the last ACTION_DOWN that landed on a row. It stays set after the
     * gesture ends and is replaced only by the next down that hits a row.
     */
    private SlideLayout mFocusedItemView;
    private View.OnClickListener onClickListener;
    private final int RUNNIG =  0;// 当前正在拉动
    private final int COMPLETED = 1;//完成拉动
    private int status;

    public DeleteListView(Context context) {
        super(context);
        status = COMPLETED;
    }


    public DeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The index counts the currently attached child views, not adapter positions. If the child is
     * not a SlideLayout, only the cast error is printed.
     */
    public void shrinkListItem(int position) {
        View item = getChildAt(position);

        if (item != null) {
            try {
                ((SlideLayout) item).shrink();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        Log.d(DeleteListView.class.getName(), "onInterceptTouchEvent:" + ev.getAction()+"--------------------------------------");
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(DeleteListView.class.getName(), "dispatchTouchEvent:" + ev.getAction()+"--------------------------------------");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    requestTouch(ev);
            return super.onTouchEvent(ev);
    }


    public void requestTouch(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int position = pointToPosition(x, y);
            if (position != AdapterView.INVALID_POSITION) {
                // pointToPosition returns an adapter position, which is what getItemAtPosition
                // takes. The cast assumes that every adapter item is a MessageItem with its
                // slideView set.
                MessageItem data = (MessageItem) getItemAtPosition(position);
                mFocusedItemView = data.slideView;
                status =RUNNIG;
            }
            break;
        }
        }
        if (mFocusedItemView != null && status == RUNNIG) { // 当前正在拉动   执行 拉动幅度
            mFocusedItemView.onRequireTouchEvent(event);
            // The up event is passed to the row before status resets, so the row still receives
            // the release.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                status =COMPLETED; //拉动完成
            }
        }
        Log.d(DeleteListView.class.getName(), "onTouchEvent:" + event.getAction()+"------------------------------------");


    }
}
