package cn.brisarex.ui.vdirectionview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import cn.brisarex.common.DensityUtil;
import cn.brisarex.ui.WrapContentHeightViewPager;

/**
 * The inner scroller of one page. Through its grandparent, which is the outer pager in
 * MainScrollPageView's layout, it decides who handles vertical drags.
 */
public class ScrollViewPageView extends ScrollView{

	private String TAG = ScrollViewPageView.class.getName();
	private int scrollTop;
	private int mScreenHeight;
	/**测量头部高度*/
    private int headerHeight = DensityUtil.dip2px(getContext(), 48);
    /**测量底部高度*/
	private int footHeight = DensityUtil.dip2px(getContext(), 50);
	
	public ScrollViewPageView(Context context) {
		this(context, null);
	}

	public ScrollViewPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollViewPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Estimated page height, matching MainScrollPageView; onTouchEvent logs it, while the
		// bottom check uses the view's real height.
		this.mScreenHeight = dm.heightPixels - headerHeight -footHeight - DensityUtil.dip2px(getContext(), 25);
		setFadingEdgeLength(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	

	public void setViewPagerTouchEvent(View child) {
		if (child == null) {
			return;
		}
		if (child instanceof WrapContentHeightViewPager) {
			WrapContentHeightViewPager viewPager = (WrapContentHeightViewPager) child;
			viewPager.setOtherOnTouchEvent(new WrapContentHeightViewPager.OtherOnTouchEvent() {

				@Override
				public void onTouchEvent(MotionEvent event) {
					switch (event.getAction()) {
					// There is no break, so MOVE falls through to the DOWN handling and both keep
					// the grandparent from intercepting.
					case MotionEvent.ACTION_MOVE:
						ScrollViewPageView.this.requestDisallowInterceptTouchEvent(false);
					case MotionEvent.ACTION_DOWN:
						ScrollViewPageView.this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
						ScrollViewPageView.this.requestDisallowInterceptTouchEvent(false);
						break;
					case MotionEvent.ACTION_UP:
						ScrollViewPageView.this.requestDisallowInterceptTouchEvent(false);
						ScrollViewPageView.this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
						break;
					}
				}
			});
		}else{
			child.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						ScrollViewPageView.this.requestDisallowInterceptTouchEvent(false);
					case MotionEvent.ACTION_DOWN:
						ScrollViewPageView.this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
						ScrollViewPageView.this.requestDisallowInterceptTouchEvent(false);
						break;
					case MotionEvent.ACTION_UP:
						ScrollViewPageView.this.requestDisallowInterceptTouchEvent(false);
						ScrollViewPageView.this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
						break;
					}
					// Returns false so the child still handles the event itself.
					return false;
				}
			});
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// oldY is set only on DOWN, so dy is the total movement since touch-down.
			oldY = ev.getY();
			this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY()-oldY;//手指的滑动距离
			// Exactly one child must be present.
			int childHeight = getChildAt(0).getMeasuredHeight();
			// The content height left below the viewport's top. It reaches the view's height
			// at the bottom: for example, content 2000 with page 1551 gives padding 1551 at
			// scrollTop 449.
			int padding = childHeight - scrollTop;
			Log.d(TAG, "childHeight="+childHeight+" t="+scrollTop+" mScreenHeight="+mScreenHeight+" padding="+padding);
			// The tag must be an integer string, or this throws. With 0, an upward swipe at the
			// bottom goes to the outer pager; with 1, a downward swipe at the top does.
			int tag = Integer.valueOf(getTag().toString());
			if(dy < 0 && padding <= getHeight() && tag == 0){
				this.getParent().getParent().requestDisallowInterceptTouchEvent(false);
			}
			if(dy > 0 && scrollTop == 0 && tag == 1){
				this.getParent().getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
			break;
		}
		return super.onTouchEvent(ev);
	}
	public float oldY;
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Stored for onTouchEvent, which compares it with 0 and with the bottom offset.
		this.scrollTop = t;
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
