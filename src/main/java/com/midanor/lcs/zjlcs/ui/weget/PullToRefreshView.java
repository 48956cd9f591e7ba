package com.midanor.lcs.zjlcs.ui.weget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新 / 上拉加载容器：竖向 LinearLayout，布局里的子 View 是内容（一般是 ListView）。
 * 内容到顶后下拉出现刷新头，松手回调 OnHeaderRefreshListener；注册的 ListView 滚到底时显示“加载中”页脚并回调
 * OnLoadMoreListener。另可在列表底部显示“没有更多了”和“暂无数据”。
 */
public class PullToRefreshView extends LinearLayout {

    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    private View mHeaderView;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private TextView mHeaderUpdateText;
    private int mHeaderViewHeight;
    private int mHeaderState = PULL_TO_REFRESH;
    private boolean mHeadRefreshUsable = true;
    private int mTouchSlop;
    private float mLastMotionY;
    private float mDownMotionY;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;

    private ListView mListView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore;
    private View mLoadMoreView;
    private View mTheEndView;
    private boolean mTheEndShown;
    private TextView mDefaultNoDataView;
    /**
     * The no-data view now on screen, or null.
     */
    private View mShownNoDataView;

    /**
     * 下拉刷新回调
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * 上拉刷新回调。Screens may implement it; loading at the bottom goes through
     * {@link OnLoadMoreListener}.
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * 列表滚到底部时的加载更多回调
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        addHeaderView();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView createText(String text, int sizeSp, int colorRes) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(getResources().getColor(colorRes));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * The header sits above the content, hidden by a negative top margin of its own height.
     * It is added in the constructor, so the layout's children come after it.
     */
    private void addHeaderView() {
        Context context = getContext();
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);

        FrameLayout iconBox = new FrameLayout(context);
        mHeaderArrow = new ImageView(context);
        mHeaderArrow.setImageResource(R.drawable.img_arrows_down);
        mHeaderArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconBox.addView(mHeaderArrow, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.CENTER));
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(GONE);
        iconBox.addView(mHeaderProgress, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.CENTER));
        header.addView(iconBox, new LayoutParams(dp(30), dp(30)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHeaderText = createText("下拉刷新", 14, R.color.new_grey2);
        mHeaderUpdateText = createText("", 12, R.color.grey_07);
        mHeaderUpdateText.setVisibility(GONE);
        texts.addView(mHeaderText);
        texts.addView(mHeaderUpdateText);
        LayoutParams textsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsParams.leftMargin = dp(10);
        header.addView(texts, textsParams);

        mHeaderView = header;
        mHeaderViewHeight = dp(60);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without setOnLoadMoreListener, the footers go on the first ListView in the layout.
        if (mListView == null) {
            mListView = findListView(this);
        }
    }

    private ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == mHeaderView) {
                continue;
            }
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup && !(child instanceof AbsListView)) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    /**
     * Whether some visible content view can still scroll up, so a downward drag belongs to it.
     */
    private boolean canContentScrollUp(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == mHeaderView || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && canContentScrollUp((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!mHeadRefreshUsable || mHeaderState == REFRESHING) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownMotionY = e.getY();
                mLastMotionY = mDownMotionY;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getY() - mDownMotionY;
                // Only a clear downward drag with the content at its top starts a pull.
                if (deltaY > mTouchSlop && !canContentScrollUp(this)) {
                    mLastMotionY = e.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mHeadRefreshUsable || mHeaderState == REFRESHING) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getY() - mLastMotionY;
                mLastMotionY = e.getY();
                // Half the finger's travel, so the header feels heavy; never above hidden.
                int topMargin = Math.max(-mHeaderViewHeight, (int) (getHeaderTopMargin() + deltaY / 2));
                setHeaderTopMargin(topMargin);
                if (topMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
                    mHeaderText.setText("松开后刷新");
                    mHeaderArrow.setRotation(180);
                    mHeaderState = RELEASE_TO_REFRESH;
                } else if (topMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
                    mHeaderText.setText("下拉刷新");
                    mHeaderArrow.setRotation(0);
                    mHeaderState = PULL_TO_REFRESH;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getHeaderTopMargin() >= 0) {
                    headerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderViewHeight);
                }
                return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Shows the header spinning and calls the refresh listener, as if the user had pulled. The
     * end-of-list marker is taken away, since the data is being loaded again.
     */
    public void headerRefreshing() {
        mHeaderState = REFRESHING;
        setHeaderTopMargin(0);
        mHeaderArrow.setRotation(0);
        mHeaderArrow.setVisibility(GONE);
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderText.setText("正在刷新...");
        dismissTheEndView();
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Hides the header again and notes the time of this refresh. Safe to call when no refresh
     * is running.
     */
    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderArrow.setVisibility(VISIBLE);
        mHeaderProgress.setVisibility(GONE);
        mHeaderText.setText("下拉刷新");
        if (mHeaderState == REFRESHING) {
            mHeaderUpdateText.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
            mHeaderUpdateText.setVisibility(VISIBLE);
        }
        mHeaderState = PULL_TO_REFRESH;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    /**
     * false turns pull-down refresh off; the content then gets every touch.
     */
    public void setHeadRefreshUsable(boolean usable) {
        mHeadRefreshUsable = usable;
    }

    /**
     * Watches the list: when it comes to rest with its last row on screen, the loading footer is
     * shown and the listener called once, until onLoadMoreComplete. This takes the list's
     * OnScrollListener.
     */
    public void setOnLoadMoreListener(ListView listView, OnLoadMoreListener listener) {
        mListView = listView;
        mOnLoadMoreListener = listener;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !mIsLoadingMore && hasDataRows()
                        && mListView.getLastVisiblePosition() >= mListView.getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Rows that come from the adapter, not counting header and footer views.
     */
    private boolean hasDataRows() {
        return mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() > 0;
    }

    private void startLoadMore() {
        mIsLoadingMore = true;
        if (mLoadMoreView == null) {
            LinearLayout footer = new LinearLayout(getContext());
            footer.setOrientation(HORIZONTAL);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(45)));
            ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            footer.addView(progress, new LayoutParams(dp(20), dp(20)));
            TextView text = createText("正在加载...", 14, R.color.new_grey2);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = dp(10);
            footer.addView(text, textParams);
            mLoadMoreView = footer;
        }
        mListView.addFooterView(mLoadMoreView, null, false);
        // Keeps the spinner in sight.
        mListView.setSelection(mListView.getCount() - 1);
        mOnLoadMoreListener.onLoadMore();
    }

    /**
     * Takes the loading footer away; the next rest at the bottom loads again.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        if (mListView != null && mLoadMoreView != null) {
            mListView.removeFooterView(mLoadMoreView);
        }
    }

    /**
     * Adds the "no more" marker under the list's last row (once).
     */
    public void showTheEndView() {
        if (mListView == null) {
            return;
        }
        if (mTheEndView == null) {
            TextView end = createText("—— 没有更多了 ——", 13, R.color.grey_07);
            end.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(40)));
            mTheEndView = end;
        }
        // A footer scrolled off screen has no parent, so a flag tracks it.
        if (!mTheEndShown) {
            mListView.addFooterView(mTheEndView, null, false);
            mTheEndShown = true;
        }
    }

    public void dismissTheEndView() {
        if (mTheEndShown) {
            mListView.removeFooterView(mTheEndView);
            mTheEndShown = false;
        }
    }

    /**
     * Shows a plain "暂无数据" notice under the list's headers.
     */
    public void showNoDataView() {
        showNoDataView("暂无数据");
    }

    /**
     * Shows the plain notice with this text instead.
     */
    public void showNoDataView(String text) {
        if (mDefaultNoDataView == null) {
            mDefaultNoDataView = createText("", 14, R.color.grey_07);
            int padding = dp(60);
            mDefaultNoDataView.setPadding(0, padding, 0, padding);
        }
        mDefaultNoDataView.setText(text);
        showNoDataView(mDefaultNoDataView);
    }

    /**
     * Shows the caller's own empty-state view in the list, after any list header; without a list
     * it is added under the content. Replaces a no-data view shown before.
     */
    public void showNoDataView(View noDataView) {
        if (mShownNoDataView == noDataView) {
            return;
        }
        dismissNoDataView();
        if (mListView != null) {
            mListView.addFooterView(noDataView, null, false);
        } else {
            addView(noDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mShownNoDataView = noDataView;
    }

    /**
     * Removes whichever no-data view is shown.
     */
    public void dismissNoDataView() {
        if (mShownNoDataView == null) {
            return;
        }
        if (mListView != null) {
            mListView.removeFooterView(mShownNoDataView);
        } else {
            removeView(mShownNoDataView);
        }
        mShownNoDataView = null;
    }

    /**
     * Removes this view if it is the no-data view shown.
     */
    public void dismissNoDataView(View noDataView) {
        if (mShownNoDataView == noDataView) {
            dismissNoDataView();
        }
    }
}
