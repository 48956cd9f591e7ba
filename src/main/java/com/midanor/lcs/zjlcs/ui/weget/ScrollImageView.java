/*
 * Shows a horizontally paged banner of network images, with either a dot row or a "current/total"
 * number as the indicator, and can advance the pages on a timer. Callers pass the hosting Activity
 * and a design size through setActivity, then fill pages through addImageView. setActivity comes
 * first because addDot and the pager adapter read the activity and appContext it stores. The page
 * list is shared by the adapter, the page listener and the timer task. onStart schedules
 * ScrollTask on one background thread, which advances currentItem and posts a message to a
 * main-looper Handler that moves the pager; onPause shuts the executor down.
 */
package com.midanor.lcs.zjlcs.ui.weget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.DensityUtil;
import cn.brisarex.common.NumMath;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.DefaultImageConstant;
import com.midanor.lcs.zjlcs.ui.base.BaseLinearLayoutView;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 自定义自动轮询的ScrollImageView
 */
public class ScrollImageView extends BaseLinearLayoutView {
    private static final String TAG = "ScrollImageView";
    private ViewPager imagePager;

    private LinearLayout tab_number_ll;
    private TextView number1_tv;
    private TextView number2_tv;
    private LinearLayout tab_dot_ll;

    private LinearLayout dotLayout;

    /**
     * Backs the pager: the adapter's page count and page views come from this list, and each index
     * matches the dot at the same index in dotViews.
     */
    private List<NetworkImageView> productPictureImageView; // 滑动的图片集合

    private List<View> dotViews;

    private ImagePageViewAdapter imagePageViewAdapter;

    /**
     * Index of the page the timer shows next; written by setCurrent and the page listener on the
     * main thread, and by ScrollTask on the timer thread.
     */
    private int currentItem = 0; // 当前图片的索引号

    private ScheduledExecutorService scheduledExecutorService;

    private final int IMAGE_PAGER = 0;
    private AppContext appContext;

    private View view;
    private Activity activity;
    /**
     * Design width and height passed to setActivity, used with the screen width to derive the page
     * height.
     */
    private int defaultWidth, defaultHeight;

    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public ScrollImageView(Context context) {
        super(context);
        initScrollView();
    }

    @Override
    public void updateData() {

    }

    public ScrollImageView newInstall(Context context) {
        return new ScrollImageView(context);
    }

    /**
     * Chooses the indicator: 0 shows the dot row, 1 shows the number row, and any other value
     * leaves both as they are.
     */
    public void setTabStyle(int style) {
        switch (style) {
            case 0:
                tab_dot_ll.setVisibility(VISIBLE);
                tab_number_ll.setVisibility(GONE);
                break;
            case 1:
                tab_dot_ll.setVisibility(GONE);
                tab_number_ll.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * @Description: 初始化tab
     */
    private void initScrollView() {
        tab_number_ll = (LinearLayout) findViewById(R.id.tab_number_ll);
        tab_dot_ll = (LinearLayout) findViewById(R.id.tab_dot_ll);
        number1_tv = (TextView) findViewById(R.id.number1_tv);
        number2_tv = (TextView) findViewById(R.id.number2_tv);

        dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
        imagePager = (ViewPager) findViewById(R.id.image_pager);
        // Keeps up to five pages on each side of the current one attached, so nearby banner images
        // are not removed and re-added while swiping.
        imagePager.setOffscreenPageLimit(5);

        productPictureImageView = new ArrayList<NetworkImageView>();

        dotViews = new ArrayList<View>();

        imagePageViewAdapter = new ImagePageViewAdapter();
        imagePager.setAdapter(imagePageViewAdapter);
        // The listener keeps the dots, the page number and currentItem in step with the page the
        // user lands on.
        imagePager.setOnPageChangeListener(new PagerChangListener());
        imagePager.setCurrentItem(currentItem);

    }

    /**
     * Ignored until at least one page exists, so an early call cannot move an empty pager.
     */
    public void setCurrent(int currentPos) {
        if (imagePager == null) {
            return;
        }
        if (productPictureImageView == null) {
            return;
        }
        if (productPictureImageView.size() <= 0) {
            return;
        }
        imagePager.setCurrentItem(currentPos);
        this.currentItem = currentPos;
    }

    @Override
    protected View getCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.scroll_image_view, null);
    }

    /**
     * Appends one page and its dot; the adapter is not notified here, so the pager shows the page
     * only after a later notifyDataSetChanged, such as the one at the end of the list overload.
     */
    public void addImageView(NetworkImageView imageView) {
        productPictureImageView.add(imageView);
        addDot(productPictureImageView.size() - 1);
    }

    /**
     * @param imageUrlList           图片地址
     * @param objectsList            图片关联数据
     * @param pictureScrollTimer     时间
     * @param onViewPageClickListner 监听
     */
    public void addImageView(List<String> imageUrlList, List objectsList, int pictureScrollTimer, OnClickListener onViewPageClickListner) {
        // A null list leaves the current pages untouched; an empty list also keeps them, since old
        // pages are cleared only when there is at least one URL.
        if (imageUrlList == null) {
            return;
        }
        int size = imageUrlList.size();
        // Total shown in the number indicator, e.g. three URLs give "/3"; the current page number
        // is set by the page listener.
        number2_tv.setText("/" + imageUrlList.size());
        if (size > 0) {
            productPictureImageView.clear();
        }

        for (int i = 0; i < size; i++) {
            String url = imageUrlList.get(i);
            NetworkImageView imageView = null;
            if (productPictureImageView.size() - 1 >= i) {
                imageView = productPictureImageView.get(i);
            }
            if (imageView == null) {
                imageView = new NetworkImageView(appContext);
                imageView.setImageResource(R.drawable.default_750_356);
                productPictureImageView.add(imageView);
            }
            // objectsList is read by the same index as imageUrlList, so when given it needs at
            // least as many entries; the tag lets a click listener find the data behind the tapped
            // image.
            if (objectsList != null) {
                imageView.setTag(objectsList.get(i));
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Starts loading the URL into the view, with the default banner drawable as the
            // fallback image.
            ZjImageLoad.getInstance().loadImage(url, imageView, 0, R.drawable.default_750_356);
            // Adds a dot only if none exists at this index yet, so dots from an earlier, longer
            // list stay in place.
            addDot(i);
            if (onViewPageClickListner != null) {
                imageView.setOnClickListener(onViewPageClickListner);
            }
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page
        // from the new list.
        imagePageViewAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the activity and design size, sizes the pager, and sets this view's own height from
     * the screen width.
     */
    public void setActivity(Activity activity, int defaultWidth, int defaultHeight) {
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
        this.activity = activity;
        appContext = (AppContext) activity.getApplicationContext();

        DefaultImageConstant.setWidthFullHeight(activity, imagePager, defaultWidth, defaultHeight);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Height derived by NumMath.getTagHeight from the design size and the screen width in
        // pixels.
        int height = NumMath.getTagHeight(activity, defaultWidth, defaultHeight, width);
        super.view.getLayoutParams().height = height;
    }

    /**
     * @Description: 添加小点
     */
    private final void addDot(int i) {
        // Creates a dot only when dotViews has no entry at index i, e.g. with three dots i = 2 is
        // skipped and i = 3 adds a fourth; each dot is 8dp square with 5dp on each side.
        if (dotViews.size() - 1 < i) {
            View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dot_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 8f), DensityUtil.dip2px(getContext(), 8f));
            params.leftMargin = DensityUtil.dip2px(getContext(), 5f);
            params.rightMargin = DensityUtil.dip2px(getContext(), 5f);
            dotViews.add(view);
            dotLayout.addView(view, params);
        }
    }

    /**
     * @param sleepTime 轮播间隔（秒）
     * @Description: 开始自动轮播
     */
    public void onStart(int sleepTime) {
        Log.d(TAG, "\u542f\u52a8\u8f6e\u8be2\u56fe\u7247");
        // A shut-down executor rejects new tasks, so one stopped by onPause is replaced here.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        // First tick after one second, then every sleepTime seconds; each call adds another
        // periodic task to the executor.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, sleepTime, TimeUnit.SECONDS);
    }

    /**
     * shutdown cancels the periodic scroll task; a later onStart builds a new executor.
     */
    public void onPause() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * @ClassName: ScrollTask
     * @Description: 定时任务类
     */
    private class ScrollTask implements Runnable {
        /**
         * Runs on the executor thread, so it only updates currentItem and leaves the pager change
         * to the main-thread handler.
         */
        public void run() {
            synchronized (imagePager) {
                if (productPictureImageView == null || productPictureImageView.size() == 0) {
                    return;
                }
                // Wraps to the first page once currentItem has moved past the last index.
                if (currentItem == productPictureImageView.size()) { // 如果当前是最后一张,
                    // 下一张是第一张
                    currentItem = 0;
                }
                // The handler runs later on the main thread and reads currentItem then, after the
                // increment below, so the pager moves one page forward; with three pages 0 leads
                // to page 1, 1 to 2, and 2 to 3, which the handler turns into page 0.
                handler.sendEmptyMessage(IMAGE_PAGER);
                currentItem++;
            }
        }
    }

    ;

    /**
     * Bound to the main looper so setCurrentItem runs on the UI thread even though messages come
     * from the timer thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IMAGE_PAGER) {
                // An index outside the page list, such as the count itself after the last page,
                // sends the pager back to page 0.
                if (imagePager != null && productPictureImageView != null && productPictureImageView.size() > 0 && currentItem < productPictureImageView.size()) {
                    imagePager.setCurrentItem(currentItem);
                } else {
                    imagePager.setCurrentItem(0);
                }
            }
        }
    };

    /**
     * @ClassName: ImagePageViewAdapter
     * @Description: 图片适配器
     */
    private class ImagePageViewAdapter extends PagerAdapter {

        public int getCount() {

            if (productPictureImageView == null || productPictureImageView.size() == 0) {
                return 0;
            }

            return productPictureImageView.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Hands the pager the existing NetworkImageView for this position instead of creating one,
         * sized to the height derived from the screen width.
         */
        public Object instantiateItem(ViewGroup container, int position) {

            ViewPager originContainer = (ViewPager) container;

            // The count equals the list size, so position is already in range and the modulo
            // leaves it unchanged.
            int id = (position % productPictureImageView.size());

            NetworkImageView imageView = productPictureImageView.get(id);

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;

            int height = NumMath.getTagHeight(activity, defaultWidth, defaultHeight, width);

            // The image takes the container's layout params with the height set to the derived
            // value.
            ViewGroup.LayoutParams para = container.getLayoutParams();
            para.height = height;
            imageView.setLayoutParams(para);
            imageView.requestLayout();


            // A view can have only one parent, so the image is detached from any earlier container
            // before it is added.
            ViewGroup vp = (ViewGroup) imageView.getParent();
            if (vp != null) {
                vp.removeView(imageView);
            }

            originContainer.addView(imageView);

            return imageView;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            int id = position % productPictureImageView.size();
            ((ViewPager) container).removeView((View) object);
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public Parcelable saveState() {
            return null;
        }

        /**
         * POSITION_NONE makes the pager discard and re-instantiate every page on
         * notifyDataSetChanged, so replaced images appear.
         */
        public int getItemPosition(Object obj) {
            return POSITION_NONE;
        }
    }

    private class PagerChangListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the dot currently highlighted, set back to normal on the next page change.
         */
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int status) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Updates currentItem so the timer continues from the page the user chose, moves the
         * highlight to this page's dot and shows the 1-based number, e.g. position 2 shows "3".
         */
        public void onPageSelected(int position) {
            currentItem = position;
            int id = position % productPictureImageView.size();
            dotViews.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dotViews.get(id).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = id;

            number1_tv.setText(position + 1 + "");

        }

    }


}
