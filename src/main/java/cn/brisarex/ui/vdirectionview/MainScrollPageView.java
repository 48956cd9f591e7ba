package cn.brisarex.ui.vdirectionview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.brisarex.common.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical pager. Each child of the single LinearLayout is sized to one page height, and lifting
 * the finger snaps to a neighbouring page.
 */
public class MainScrollPageView extends ScrollView {

	private static final String TAG = MainScrollPageView.class.getName();
	private List<ScrollViewPageView> childs = new ArrayList<ScrollViewPageView>();
	private boolean isSetted = false;
	private int currentIndex = 0;

	private int mScreenHeight;
	/** 测量头部高度 */
	private int headerHeight = DensityUtil.dip2px(getContext(), 48);
	/** 测量底部高度 */
	private int footHeight = DensityUtil.dip2px(getContext(), 50);

	public interface ChangScrollListener {
		void changed(int index);
	}

	private ChangScrollListener changScrollListener;

	public MainScrollPageView(Context context) {
		this(context, null);
	}

	public MainScrollPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param context
	 *            the Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            the attributes of the XML tag that is inflating the view. This
	 *            may be null if no attributes were specified.
	 * @param defStyle
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 */
	public MainScrollPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//每个页面的View设置成屏幕大小，所以这里需要获取到屏幕的大小
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		//减去头部和底部的高度
		mScreenHeight = dm.heightPixels - headerHeight - footHeight - DensityUtil.dip2px(getContext(), 25);

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs only once. On the first measure, child 0 must be a LinearLayout whose children are
		// all ScrollViewPageView, or the casts throw. Children added later are neither resized nor
		// tracked.
		if (!isSetted) {
			LinearLayout layout = (LinearLayout) getChildAt(0);
			int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				ScrollViewPageView child = (ScrollViewPageView) layout.getChildAt(i);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				params.height = mScreenHeight;
				childs.add(child);
			}
			isSetted = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Any layout change jumps back to the top without animation.
			scrollTo(0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int scrollTop = getScrollY();
			// The threshold is a fifth of a page; for example, a 1500 px page gives 300.
			int creteria = mScreenHeight / 5;
			Log.d(TAG, " currentIndex=" + currentIndex + " creteria=" + creteria + " scrollY=" + scrollTop + " mScreenHeight=" + mScreenHeight);
			// From page 0, a pull past the threshold always moves to page 1; a shorter one drops
			// to -1 and is clamped back to 0. From another page, the offset is compared with the
			// current page top. For example, on page 1 with scrollY 1000 the gap is 500, which is
			// at least 300, so it goes back a page.
			if (currentIndex == 0) {
				if (scrollTop <= creteria) {
					currentIndex--;
				} else {
					currentIndex++;
				}
			} else {
				if ((mScreenHeight * currentIndex - scrollTop) >= creteria) {
					currentIndex--;
				} else {
					// The upper bound is checked only on this path.
					if (childs.size() - 1 > currentIndex) {
						currentIndex++;
					}
				}
			}
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			if (currentIndex == 0) {
				smoothScrollTo(0, 0);
			} else {
				smoothScrollTo(0, mScreenHeight * currentIndex);
			}
			if (changScrollListener != null) {
				changScrollListener.changed(currentIndex);
			}
			// ACTION_UP is consumed without calling ScrollView, so no fling runs; only the snap
			// scroll moves the view.
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setOnChangeScrollListner(ChangScrollListener changScrollListner) {
		this.changScrollListener = changScrollListner;
	}

	/**
	 * index is not clamped to the page count, and the listener fires even when the page does not
	 * change.
	 */
	public void setCurrentPage(int index) {
		this.currentIndex = index;
		smoothScrollTo(0, index * mScreenHeight);
		if (changScrollListener != null) {
			changScrollListener.changed(currentIndex);
		}
	}
}
