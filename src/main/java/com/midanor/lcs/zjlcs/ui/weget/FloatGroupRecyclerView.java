/*
 * Shows a vertical list of groups, each flattened into one header row followed by its child rows,
 * with a floating header drawn over the top of the list. GroupAdapter maps flat positions to group
 * and child indexes, using the two lists a subclass supplies. After each layout or scroll change,
 * the view takes the first visible position and asks the adapter for a header state. It then lets
 * the adapter bind the floating header with an alpha and places it at the top or slid upward.
 * dispatchDraw paints that header over the rows, and onInterceptTouchEvent captures taps inside
 * it.
 */
package com.midanor.lcs.zjlcs.ui.weget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分组RecyclerView
 **/
public class FloatGroupRecyclerView extends RecyclerView {
    /**
     * Fully opaque alpha; the floating header is bound with this value unless it is being pushed
     * up.
     */
    private static final int MAX_ALPHA = 255;
    private LinearLayoutManager linearLayoutManager;
    /**
     * 列表头部
     */
    private View mHeaderView;

    public void setHeaderView(View mHeaderView) {

    }

    /**
     * Set only by configureHeaderView; it decides both whether dispatchDraw paints the header and
     * whether touches are checked against it.
     */
    private boolean mHeaderViewVisible;
    /**
     * Header size cached in onMeasure, used for laying out the header and as its touch box
     * measured from the view's top-left corner.
     */
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    /**
     * Same object as the RecyclerView adapter, kept typed so the group helpers can be called; null
     * until setAdapter.
     */
    private GroupAdapter mAdapter;
    /**
     * 记录手指按下时的横坐标。
     */
    private float mDownX;
    /**
     * 记录手指按下时的纵坐标。
     */
    private float mDownY;

    public FloatGroupRecyclerView(Context context) {
        super(context);
        setLinearLayoutManager();
    }
    public FloatGroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLinearLayoutManager();
    }
    public FloatGroupRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLinearLayoutManager();
    }

    /**
     * onLayout, onScrollChanged and getCurrentGroupPosition cast the layout manager to
     * LinearLayoutManager, and scrollToGroupPosition scrolls through this field, so a layout
     * manager that is not a LinearLayoutManager would break them.
     */
    private void setLinearLayoutManager() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        //垂直
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(linearLayoutManager);
    }

    /**
     * 获取头部布局
     *
     * @return
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The header is measured after the list so its size is ready for onLayout and the touch
        // checks.
        if (mHeaderView != null) {
            //测量头部
            measureChild(mHeaderView, widthSpec, widthSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first, so the header drawn next covers them.
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout first resets the header to the top; configureHeaderView may then slide it up
        // again.
        if (mHeaderView != null) {
            //布局头部
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }
        // With no adapter or no rows there is no first visible row to derive a header from.
        if(mAdapter==null||mAdapter.getItemCount()<=0){
            return;
        }
        // The header follows the first visible row: that row's view type and group decide what the
        // header shows.
        int firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        configureHeaderView(firstVisiblePosition, mAdapter.getItemViewType(firstVisiblePosition));

    }

    /**
     * Converts a group index into the flat position of that group's header row: each earlier group
     * adds one for its header plus its child count. With child sizes [2, 3], group 1 maps to 3 and
     * group 2 to 7, and offset 0 puts that row at the very top. Needs an adapter set, and
     * groupPosition must not exceed the size of the child list, since that list is read for every
     * earlier group; a null group list scrolls nowhere.
     */
    public void scrollToGroupPosition(int groupPosition) {
        List<Object> groups = mAdapter.getGroupObject();
        List<List<Object>> children = mAdapter.getListChildObject();
        int mScrollPos = 0;
        if (groups != null) {
            for (int i = 0; i < groupPosition; i++) {
                mScrollPos++;
                if (children != null) {
                    List<Object> group = children.get(i);
                    if (group != null) {
                        mScrollPos += group.size();
                    }
                }
            }
            linearLayoutManager.scrollToPositionWithOffset(mScrollPos, 0);
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mHeaderViewVisible) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press inside the header's measured box fires headerViewClick and
                    // intercepts the gesture; the click's return value is ignored.
                    mDownX = event.getX();
                    mDownY = event.getY();
                    if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
                        mAdapter.headerViewClick(mHeaderView);
                        return true;
                    }
                    break;
                // A release is taken when it lands inside the header box and has moved no more
                // than the header's width and height from the press point.
                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();
                    float offsetX = Math.abs(upX - mDownX);
                    float offsetY = Math.abs(upY - mDownY);
                    if (upX <= mHeaderViewWidth && upY <= mHeaderViewHeight && offsetX <= mHeaderViewWidth && offsetY <= mHeaderViewHeight) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int ol, int ot) {
        super.onScrollChanged(l, t, ol, ot);
        if (mAdapter == null) {
            return;
        }
        // Scroll changes refresh the header from the first visible row, so its content and push-up
        // offset track the list.
        int groupPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        configureHeaderView(groupPosition, mAdapter.getItemViewType(groupPosition));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter must extend GroupAdapter; any other adapter fails the cast after
        // RecyclerView has already accepted it.
        super.setAdapter(adapter);
        mAdapter = (GroupAdapter) adapter;
    }

    /**
     * 设置头部
     *
     * @param groupPosition 分组位置
     * @param itemType      分组or 子item
     */
    public void configureHeaderView(int groupPosition, int itemType) {
        // groupPosition here is the flat position of the first visible row, not a group index; it
        // is converted with getGroupPosition before binding.
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        //获取最顶部header的状态
        int state = mAdapter.getQQHeaderState(groupPosition, itemType);
        int alpha = MAX_ALPHA;
        // As GroupAdapter.getQQHeaderState is written, it returns only VISIBLE or PUSHED_UP, so
        // the GONE branch is reached only through an override.
        switch (state) {
            case GroupAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;

            case GroupAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configureQQHeader(mHeaderView, mAdapter.getGroupPosition(groupPosition), itemType, alpha);
                // Moves the header back to the top after it had been slid up.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;

            case GroupAdapter.PINNED_HEADER_PUSHED_UP:
                // In this state the first row is the last child of its group with the next group's
                // header row right under it, so its bottom edge is where the floating header must
                // end.
                View firstChild = getChildAt(0);
                int bottom = firstChild.getBottom();
                int headerHeight = mHeaderView.getHeight();
                int y = 0;
                // When that edge is above the header's height, the header shifts up by the
                // difference and fades in proportion to what stays visible. With a header height
                // of 100 and a bottom of 40, y is -60 and alpha is 255 * 40 / 100 = 102; otherwise
                // y stays 0 and alpha 255.
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                }
                mAdapter.configureQQHeader(mHeaderView, mAdapter.getGroupPosition(groupPosition), itemType, alpha);
                // Relayout only when the offset changed, keeping the measured size.
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;

            default:
                break;
        }
    }
    /**
     * Maps the first visible flat position to the index of its group.
     */
    public int getCurrentGroupPosition() {
        int groupPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        return mAdapter.getGroupPosition(groupPosition);
    }
    /**
     * Turns a group list and a parallel list of child lists into one flat row sequence: group i
     * contributes its header row followed by its children. Groups [A, B] with children [[a1, a2],
     * [b1]] give rows A, a1, a2, B, b1 at positions 0 to 4. The child list needs at least as many
     * entries as the group list, because the helpers read it by group index.
     */
    public static abstract class GroupAdapter extends Adapter {
        /**
         * 固定头部状态 0:不可见
         */
        public static final int PINNED_HEADER_GONE = 0;
        /**
         * 固定头部状态 1:可见
         */
        public static final int PINNED_HEADER_VISIBLE = 1;
        /**
         * 固定头部状态 2:悬浮
         */
        public static final int PINNED_HEADER_PUSHED_UP = 2;
        /**
         * 分组
         */
        public static final int LIST_GROUP_HEADER = 0;
        /**
         * 子布局
         */
        public static final int LIST_ITEM = 1;
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header rows get their group index; child rows get the group index and the index
            // within it, so position 4 above binds group 1, child 0.
            int itemType = getItemViewType(position);
            if (itemType == LIST_GROUP_HEADER) {//分组item
                onBindHeaderViewHolder(holder, getHeaderPosition(position));
            } else if (itemType == LIST_ITEM) {//子item
                onBindChildViewHolder(holder, getGroupPosition(position), getChildPosition(position));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than LIST_GROUP_HEADER gets a child holder.
            return viewType == LIST_GROUP_HEADER ? onCreateHeaderViewHolder(parent) : onCreateChildViewHolder(parent);
        }

        @Override
        public int getItemCount() {
            // One row per group plus one per child; a null child list adds nothing, and a null top
            // list gives an empty list. The example counts 2 + 3 = 5.
            if (getGroupObject() == null || getListChildObject() == null) {
                return 0;
            }
            int count = getGroupObject().size();
            for (List<Object> group : getListChildObject()) {
                if (group != null) {
                    count += group.size();
                }
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {

            List<Object> groups = getGroupObject();
            if (groups == null) {
                return LIST_GROUP_HEADER;
            }
            // mCount is the position of the current group's header; positions before the next
            // header are its children. Position 2 in the example lies between starts 0 and 3, so
            // it is LIST_ITEM, while 3 equals group 1's start and is a header. Positions past the
            // end, or null lists, are reported as headers.
            int mCount = 0;
            int count = groups.size();
            for (int i = 0; i < count; i++) {
                if (getListChildObject() == null) {
                    return LIST_GROUP_HEADER;
                }
                List<Object> group = getListChildObject().get(i);
                if (position == mCount) {
                    return LIST_GROUP_HEADER;
                }
                mCount += (group == null ? 0 : group.size()) + 1;
                if (position < mCount) {
                    return LIST_ITEM;
                }
            }
            return LIST_GROUP_HEADER;
        }

        /**
         * 判断头部状态
         *
         * @param groupPosition
         * @param itemViewType
         * @return
         */
        public int getQQHeaderState(int groupPosition, int itemViewType) {

            // A header row on top simply stays pinned. A child whose next row starts a new group,
            // the last child of its group, yields PUSHED_UP, as position 2 in the example does.
            if (itemViewType == LIST_GROUP_HEADER) {
                return PINNED_HEADER_VISIBLE;
            }
            if (getItemViewType(groupPosition + 1) == LIST_GROUP_HEADER) {
                return PINNED_HEADER_PUSHED_UP;
            }
            return PINNED_HEADER_VISIBLE;
        }

        /**
         * Returns the group whose header row sits exactly at position, counting one row per header
         * plus each group's children; other positions, or a null child list, give 0.
         */
        private int getHeaderPosition(int position) {
            List<Object> groups = getGroupObject();
            int mCount = 0;
            int count = groups.size();
            for (int i = 0; i < count; i++) {
                if (getListChildObject() == null) {
                    return 0;
                }
                if (position == mCount) {
                    return i;
                }
                List<Object> group = getListChildObject().get(i);
                mCount += (group == null ? 0 : group.size()) + 1;
            }

            return 0;

        }

        /**
         * Keeps mCount just past the rows already seen; when position falls inside a group's
         * children, it steps through them until mCount - 1 equals position. Position 4 in the
         * example: group 0 moves mCount to 1, then 3; group 1 moves it to 4, then 5 at j = 0,
         * returning 0. A group with a null child list counts only its header; a position that is
         * no child row gives 0.
         */
        private int getChildPosition(int position) {
            List<Object> groups = getGroupObject();
            List<List<Object>> children = getListChildObject();
            int mCount = 0;
            int count = groups.size();
            for (int i = 0; i < count; i++) {
                if (children == null) {
                    return 0;
                }
                List<Object> group = children.get(i);
                if (group != null) {
                    mCount++;
                    if (position < (mCount + group.size())) {
                        for (int j = 0; j < group.size(); j++) {
                            mCount++;
                            if (position == mCount - 1) {
                                return j;
                            }
                        }
                    } else {
                        mCount += group.size();
                    }
                } else {
                    mCount++;
                }
            }
            return 0;

        }

        /**
         * Adds each group's header and children to a running end position and returns the first
         * group whose end lies beyond position. Position 3 in the example reaches group 0's end of
         * 3 and falls inside group 1's end of 5, giving 1; positions past the end give 0.
         */
        private int getGroupPosition(int position) {

            int count = getGroupObject().size();
            int mCount = 0;
            for (int i = 0; i < count; i++) {
                if (getListChildObject() == null) {
                    break;
                }
                List<Object> group = getListChildObject().get(i);
                if (group == null) {
                    continue;
                }
                mCount += group.size() + 1;
                if (position < mCount) {
                    return i;
                }
            }
            return 0;

        }

        /**
         * 获取分组集合
         *
         * @return
         */
        public abstract List<Object> getGroupObject();

        /**
         * 获取每个分组下的子item
         *
         * @return
         */
        public abstract List<List<Object>> getListChildObject();

        /**
         * reCyclerView 分组Item绑定头部View
         *
         * @param holder
         * @param groups 分组下标
         */
        public abstract void onBindHeaderViewHolder(ViewHolder holder, int groups);

        /**
         * RecyclerView 分组布局Item回调
         *
         * @param parent
         * @return
         */
        public abstract ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

        /**
         * RecyclerView 分组下子Item绑定布局
         *
         * @param holder  复用ViewHolder
         * @param groups  分组下标
         * @param childen 子下标
         */
        public abstract void onBindChildViewHolder(ViewHolder holder, int groups, int childen);

        /**
         * RecyclerView 分组子布局
         *
         * @param parent
         * @return
         */
        public abstract ViewHolder onCreateChildViewHolder(ViewGroup parent);

        /**
         * 绑定头部
         *
         * @param headerView
         * @param groupPosition
         * @param itemType
         * @param alpha
         */
        public abstract void configureQQHeader(View headerView, int groupPosition, int itemType, int alpha);

        /**
         * 头部布局事件
         *
         * @param header
         * @return
         */
        public boolean headerViewClick(View header) {
            // Override to react to taps on the floating header; the touch handling ignores the
            // value returned.
            return false;
        }

    }


}
