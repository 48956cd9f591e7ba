/*
 * Draws a pinned group header over a grouped list. The adapter flattens the groups into one list
 * in which each group's header row is followed by its children, so group i starts at i plus the
 * sizes of all earlier child lists. After each layout and scroll, the list asks the adapter for a
 * header state based on the first visible row. The adapter fills the header for that row's group,
 * and the list places the header at the top or shifts it up as the next header pushes in.
 * dispatchDraw paints the header over the rows, and onInterceptTouchEvent takes touches that land
 * inside it.
 */
package com.midanor.lcs.zjlcs.ui.weget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView附带QQ好友列表头
 */
public class FloatGroupListView extends ListView {

    /**
     * Full opacity on the 0 to 255 alpha scale passed to configureQQHeader.
     */
    private static final int MAX_ALPHA = 255;

    private GroupAdapter mAdapter;
    private View mHeaderView;
    /**
     * Set only by configureHeaderView. While it is false the header is neither drawn nor tested
     * for touches.
     */
    private boolean mHeaderViewVisible;

    /**
     * Header size from the last measure. It is used for layout and also as the touch hit box in
     * the top-left corner.
     */
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    /**
     * Point of the last ACTION_DOWN seen while the header was visible. The matching up point is
     * compared against it.
     */
    private float mDownX;
    private float mDownY;

    public FloatGroupListView(Context context) {
        super(context);
    }

    public FloatGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatGroupListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header fills the width and wraps its height. requestLayout then triggers the measure
        // and layout passes that size and place it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mHeaderView.setLayoutParams(lp);

        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }

        requestLayout();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mHeaderView != null) {
            // The header is measured here by hand. Its size feeds onLayout, configureHeaderView
            // and the touch hit box.
            measureChild(mHeaderView, widthMeasureSpec, widthMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mHeaderViewVisible) {
            // Drawn after super.dispatchDraw, so the header paints over the rows beneath it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }

        // The header state is recomputed from the first visible row on every layout, so it tracks
        // data changes as well as scrolls. An empty adapter skips this step.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int position = getFirstVisiblePosition();
            int viewType = mAdapter.getItemViewType(position);
            configureHeaderView(position, viewType);
        }
    }

    /**
     * 根据分组下标跳转到列表项
     *
     * @param groupPosition 比如分组【张】【陈】，跳转【陈】 参数就写 1
     */
    public void scrollToGroupPosition(int groupPosition) {
        // A group's flat position is one row for each earlier header plus the size of each earlier
        // child list. For example, with child sizes [3,2], group 1 gives 1+3=4 and group 2 gives
        // 4+1+2=7. An adapter must be set, and groupPosition must not exceed the number of child
        // lists.
        List<Object> groupObject = mAdapter.getGroupObject();
        List<List<Object>> listChildObject = mAdapter.getListChildObject();
        if (groupObject != null) {
            int pos = 0;
            for (int i = 0; i < groupPosition; i++) {
                pos++;
                if (listChildObject != null) {
                    List<Object> list = listChildObject.get(i);
                    if (list != null) {
                        pos = pos + list.size();
                    }
                }
            }
            setSelection(pos);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a visible header, touches are handled as in a plain ListView.
        if (!mHeaderViewVisible) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();

                // A down inside the header's rectangle reports a click through the adapter and is
                // intercepted, so the rows under the header do not receive it.
                if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
                    mAdapter.headerViewClick(mHeaderView);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getX();
                float y = ev.getY();
                float offsetX = Math.abs(x - mDownX);
                float offsetY = Math.abs(y - mDownY);
                // An up is also intercepted when it lands inside the header and has moved no more
                // than the header's width and height from the down point.
                if (x <= mHeaderViewWidth && y <= mHeaderViewHeight && offsetX <= mHeaderViewWidth && offsetY <= mHeaderViewHeight) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling reruns the same header update as onLayout, for the new first visible row.
        if (mAdapter != null) {
            int position = getFirstVisiblePosition();
            int type = mAdapter.getItemViewType(position);
            configureHeaderView(position, type);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any non-null adapter set here must be a GroupAdapter, otherwise the cast throws
        // ClassCastException.
        mAdapter = (GroupAdapter) adapter;
    }

    public void configureHeaderView(int position, int viewType) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }

        // The first visible row's position and view type select one of three header states.
        int state = mAdapter.getQQHeaderState(position, viewType);
        int alpha = 255;
        switch (state) {
            case GroupAdapter.PINNED_HEADER_GONE: {
                // A gone header is neither drawn nor hit-tested.
                mHeaderViewVisible = false;
                break;
            }

            case GroupAdapter.PINNED_HEADER_VISIBLE: {
                // The visible state uses full alpha. It moves the header back to the top if an
                // earlier push-up left it offset.
                mAdapter.configureQQHeader(mHeaderView, mAdapter.getGroupPosition(position), viewType,alpha);

                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }

                mHeaderViewVisible = true;
                break;
            }

            case GroupAdapter.PINNED_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();
                int headerHeight = mHeaderView.getHeight();
                int y;
                int alphaHeight;
                // When the first row's bottom is above the header's height, the header shifts up
                // by the difference and fades in proportion. For example, with a 60 px header and
                // a bottom of 45, y=-15, alphaHeight=45 and alpha=45*255/60=191. At least one
                // child row must be attached for getChildAt(0).
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                    alphaHeight = headerHeight + y;
                    alpha = alphaHeight * MAX_ALPHA / headerHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }

                mAdapter.configureQQHeader(mHeaderView, mAdapter.getGroupPosition(position), viewType, alpha);
                // Layout runs only when the offset has changed, and it keeps the header's full
                // height.
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            }
        }
    }

    /**
     * 获取当前item 所在的分组下标
     */
    public int getCurrentGroupPosition() {
        int position = getFirstVisiblePosition();
        // Group containing the first visible row. An adapter must be set.
        return mAdapter.getGroupPosition(position);

    }

    /**
     * Base adapter that flattens groups and child lists into rows, and creates and binds
     * RecyclerView.ViewHolder objects inside ListView's getView. Subclasses supply the group list,
     * one child list per group at the same index, holder creation and binding, and the pinned
     * header's contents.
     */
    public abstract static class GroupAdapter extends BaseAdapter {

        /**
         * headerView 不可以见
         */
        public static final int PINNED_HEADER_GONE = 0;
        /**
         * headerView 可以见
         */
        public static final int PINNED_HEADER_VISIBLE = 1;
        /**
         * headerView 被挤上去后可见
         */
        public static final int PINNED_HEADER_PUSHED_UP = 2;


        /**
         * Row view types: 0 for a group header and 1 for a child row.
         */
        public static final int LIST_GROUP_HEADER = 0;
        public static final int LIST_ITEM = 1;

        /**
         * These maps belong to this adapter instance. They are keyed only by flat list position.
         */
        private final Map<Integer, Integer> types = new HashMap<>();
        /**
         * Holder and view type last used at each flat position. getView reuses a holder only when
         * the view type at that position still matches, and it ignores convertView.
         */
        private final Map<Integer, RecyclerView.ViewHolder> typesViewHolders = new HashMap<>();


        /**
         * The two lists must stay index-aligned: child list i belongs to group i. The child list
         * needs at least as many entries as there are groups, because the walks below call get(i)
         * for each group.
         */
        public abstract List<Object> getGroupObject();

        public abstract List<List<Object>> getListChildObject();

        public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

        public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int headerPosition);

        public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

        public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int childPosition);


        /**
         * Called on every header update with the group of the first visible row, that row's view
         * type as the third argument, and an alpha from 0 to 255.
         */
        public abstract void configureQQHeader(View view, final int groupPosition, final int childPosition, final int alpha);

        /**
         * The default does nothing and returns false. The list does not read the returned value.
         */
        public boolean headerViewClick(View headerView) {
            return false;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == LIST_GROUP_HEADER ? onCreateHeaderViewHolder(parent) : onCreateChildViewHolder(parent);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header rows are bound with their group index. Child rows are bound with their group
            // index and their index within that group.
            int viewType = getItemViewType(position);
            if (viewType == LIST_GROUP_HEADER) {
                onBindHeaderViewHolder(holder, getHeaderPosition(position));
            } else if (viewType == LIST_ITEM) {
                onBindChildViewHolder(holder, getGroupPosition(position), getChildPosition(position));
            }
        }

        /**
         * A header row keeps the pinned header fully shown. A child row followed by a header is
         * the last child of its group, so the next group's header can push the pinned one up. Past
         * the last row, getItemViewType returns LIST_GROUP_HEADER, so the very last child also
         * reports PUSHED_UP.
         */
        public int getQQHeaderState(int position, int viewType) {
            if (LIST_GROUP_HEADER == viewType) {
                return PINNED_HEADER_VISIBLE;
            } else {
                int nextPosition = position + 1;
                if (LIST_GROUP_HEADER == getItemViewType(nextPosition)) {
                    return PINNED_HEADER_PUSHED_UP;
                } else {
                    return PINNED_HEADER_VISIBLE;
                }
            }
        }

        /**
         * Walks the header positions (0, then each previous header plus one plus its child count)
         * and returns the group whose header sits exactly at position. For example, with child
         * sizes [3,2] the header positions are 0 and 4. Any position that is not a header returns
         * 0.
         */
        private int getHeaderPosition(int position) {
            int headerPosition = 0;
            int pos = 0;
            List<Object> group = getGroupObject();
            int size = group.size();
            for (int i = 0; i < size; i++) {
                List<List<Object>> list = getListChildObject();
                if (list != null) {
                    if (position == pos) {
                        headerPosition = i;
                        break;
                    }
                    pos++;
                    List<Object> child = list.get(i);
                    if (child != null) {
                        pos = pos + child.size();
                    }
                }
            }
            return headerPosition;
        }

        /**
         * Finds the group whose rows cover the position, then the child's index inside it. For
         * example, with child sizes [3,2], position 6 skips group 0 (pos becomes 4), then 6 < 5+2,
         * so j=1. Header positions, and groups with a null child list, yield 0.
         */
        private int getChildPosition(int position) {
            int childPosition = 0;
            int pos = 0;
            List<Object> group = getGroupObject();
            List<List<Object>> list = getListChildObject();
            int groupSize = group.size();
            for (int i = 0; i < groupSize; i++) {
                if (list != null) {
                    List<Object> child = list.get(i);
                    if (child != null) {
                        int childSize = child.size();
                        pos++;
                        if (position < pos + childSize) {
                            for (int j = 0; j < childSize; j++) {
                                pos++;
                                if (position == pos - 1) {
                                    childPosition = j;
                                    break;
                                }
                            }
                            break;
                        } else {
                            pos = pos + childSize;
                        }
                    } else {
                        pos++;
                    }
                }
            }
            return childPosition;


        }

        /**
         * Adds each group's child count plus one for its header, and returns the first group whose
         * running total exceeds the position. For example, with sizes [3,2] the totals are 4 and
         * 7, so positions 0 to 3 give 0 and 4 to 6 give 1. Groups with a null child list are
         * skipped, and positions past the end give 0.
         */
        private int getGroupPosition(int position) {
            int groupPosition = 0;
            int childSum = 0;
            List<Object> group = getGroupObject();
            if (group != null) {
                int size = group.size();
                for (int i = 0; i < size; i++) {
                    List<List<Object>> list = getListChildObject();
                    if (list != null) {
                        List<Object> childList = list.get(i);
                        if (childList != null) {
                            childSum = childSum + childList.size() + 1;
                            if (position < childSum) {
                                groupPosition = i;
                                break;
                            }
                        }
                    }
                }
            }
            return groupPosition;
        }

        @Override
        public int getCount() {
            // One row per group plus every child row. Null child lists add nothing, and a null
            // group list or a null child-list list gives an empty list.
            List<Object> group = getGroupObject();
            List<List<Object>> list = getListChildObject();
            if (group != null && list != null) {
                int size = group.size();
                for (List<Object> childList : list) {
                    if (childList != null) {
                        size = size + childList.size();
                    }
                }
                return size;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            RecyclerView.ViewHolder holder = null;
            // Reuses the holder stored for this position only when the same view type was last
            // recorded there. Otherwise it creates a new holder and overwrites both map entries
            // before binding.
            if (types.containsKey(position) && typesViewHolders.containsKey(position)) {
                if (types.get(position) == viewType) {
                    holder = typesViewHolders.get(position);
                }
                if (holder == null) {
                    holder = onCreateViewHolder(parent, viewType);
                }
            } else {
                holder = onCreateViewHolder(parent, viewType);
            }
            types.put(position, viewType);
            typesViewHolders.put(position, holder);
            onBindViewHolder(holder, position);
            return holder.itemView;
        }

        @Override
        public int getItemViewType(int position) {
            // Follows the same walk as getGroupPosition. A position exactly at a group's start is
            // a header, and anything before the next group's start is a child. A null group list,
            // or a position past the last row, falls through as LIST_GROUP_HEADER.
            int viewType = LIST_GROUP_HEADER;
            List<Object> list = getGroupObject();
            if (list == null) {
                return viewType;
            }
            int pos = 0;
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                List<List<Object>> listChildObject = getListChildObject();
                if (listChildObject != null) {
                    List<Object> innList = listChildObject.get(i);
                    if (position == pos) {
                        return viewType;
                    } else {
                        pos = pos + (innList == null ? 0 : innList.size()) + 1;
                        if (position < pos) {
                            return LIST_ITEM;
                        }
                    }
                }
            }
            return viewType;
        }
    }
}
