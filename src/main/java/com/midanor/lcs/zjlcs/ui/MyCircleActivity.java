/*
 * Shows one member's feed of posts in a pull-to-refresh list and lets the viewer like posts,
 * comment on them, reply to comments, delete comments or posts, and change the header background
 * picture. Pages come from Api.getStreaminfoList and are appended to myCircleList, which is the
 * same list object MyCircleAdapter binds. Click handlers store the target in parentPosition,
 * childPosition, tomemberid and commentView. The bottom input bar, the delete menus and the
 * network calls then read those fields, so each handler must set them before the call that uses
 * them. A background change runs from the dialog to the camera or album, then onActivityResult,
 * uploadimg, the upload and editBackgroundImg.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyCircleBean;
import com.midanor.lcs.zjlcs.bean.MyCircleStreamBean;
import com.midanor.lcs.zjlcs.bean.MyCircleStreamCommentBean;
import com.midanor.lcs.zjlcs.bean.MyCircleStreamPraiseBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The list header refresh drives reloads through onHeaderRefresh. Paging comes from the load-more
 * listener set in init, so onFooterRefresh is left empty. Focus changes on et_message show or hide
 * the soft keyboard.
 */
public class MyCircleActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnFocusChangeListener {
    /**
     * Read from the "memberid" intent extra, with 0 when the extra is absent. It picks whose posts
     * are requested and decides in changeHeadBg whether the background may be changed.
     */
    private int memberid;//个人主页会员id
    @ViewInject(R.id.et_message)
    private EditText et_message;
    @ViewInject(R.id.line_grey)
    private View line_grey;
    /**
     * One-based page number sent with the next request. A refresh resets it to 1, and it is
     * incremented only when the server reports more items than the list holds.
     */
    private int pageindex = 1;
    @ViewInject(R.id.lv_my_circle)
    private ListView lv_my_circle;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    private MyCircleAdapter myCircleAdapter;

    private int photoWith;//相册照片大小
    @ViewInject(R.id.img_mycircle_bg)
    private ImageView img_mycircle_bg;
    @ViewInject(R.id.img_user_photo)
    private ImageView img_user_photo;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;

    /**
     * The same instance is handed to MyCircleAdapter, so positions used with myCircleList and with
     * the adapter's circleList point to the same post.
     */
    private ArrayList<MyCircleStreamBean> myCircleList;
    /**
     * Holds the page parsed from the latest successful response, before it is appended to
     * myCircleList.
     */
    private ArrayList<MyCircleStreamBean> mytempCircleList;
    /**
     * Set once myCircleList has reached the server's listcount. While it is true, loadData returns
     * without a request unless it is called as a refresh.
     */
    private boolean isAddAll;
    private LoadingDailog mLoadingDailog;
    @ViewInject(R.id.rl_foot_bar)
    private RelativeLayout rl_foot_bar;
    /**
     * Set by onFocusChange. The showSoftPanel poll re-posts itself only while this is true.
     */
    private boolean softPanelIsShow = false;//软键盘是否显示
    private Handler handler = new Handler();
    /**
     * Full display height from onCreate. showSoftPanel compares the visible frame bottom with it
     * to tell whether the keyboard is covering part of the window.
     */
    private int mScreenHeight;
    /**
     * Visible frame bottom seen by the previous showSoftPanel poll. It is reset to 0 after the
     * list has been scrolled.
     */
    private int mShowLastHeight;
    /**
     * View that the new comment or reply belongs under: a post row or a single comment row.
     * showSoftPanel scrolls the list so this view's bottom lines up with the input bar. It must be
     * set before openSoftPanel runs.
     */
    private View commentView;//回复集合控件view
    /**
     * Member being replied to. It is 0 for a plain comment on a post and the commenter's id when
     * replying to a comment. addCommentInfo sends it with the text.
     */
    private int tomemberid;//回复评论人id
    /**
     * Index in myCircleList of the post that the next comment, comment deletion or post deletion
     * applies to.
     */
    private int parentPosition;//删除的父节点位置（父节点或子节点）
    /**
     * From the "isShowDeleteButton" intent extra, false by default. It controls whether each row
     * shows its delete-post text.
     */
    private boolean isShowDeleteButton;
    private String personDePartAndName;
    private String personAvatar;
    /**
     * Index inside the parentPosition post's commentlist of the comment that deleteCommentInfo
     * removes. It is set together with parentPosition when a comment row is tapped.
     */
    private int childPosition;

    /**
     * Keeps the camera output URI across activity recreation. While the camera app is in front,
     * the activity may be destroyed, and onActivityResult still needs the URI.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera URI saved by onSaveInstanceState before any result arrives.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        setContentView(R.layout.fragment_my_circle);
        x.view().inject(this);
        setHeaderTitle();
        //获取屏幕的高度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Stored once here. Later comparisons in showSoftPanel assume the display size does not
        // change while the page is open.
        mScreenHeight = size.y;
        this.memberid = getIntent().getIntExtra("memberid", 0);
        isShowDeleteButton = getIntent().getBooleanExtra("isShowDeleteButton", false);
        personAvatar = getIntent().getStringExtra("personAvatar");
        personDePartAndName = getIntent().getStringExtra("personDePartAndName");
        // init has to run first, because loadData uses pull_refresh_view, the adapter and
        // myCircleList, which init creates and wires.
        init();
        // First load shows the loading dialog and is treated as a refresh, so it also loads the
        // background image.
        loadData(true, true);
    }

    public void setHeaderTitle() {
        TextView top_title = (TextView) findViewById(R.id.txt_title);
        top_title.setText("个人主页");
        top_title.setTextColor(getResources().getColor(R.color.v_black_title));
    }

    /**
     * 页面控件初始化
     */
    private void init() {
        // Sets the header-refresh callback, which makes onHeaderRefresh run when the user pulls
        // down.
        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        // The header layout is inflated separately, so its annotated fields (background, avatar,
        // name) are injected from headView rather than from the activity layout.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_my_circle_head, null);
        x.view().inject(this, headView);
        // The header is added before setAdapter, as ListView required on platforms older than
        // KitKat.
        lv_my_circle.addHeaderView(headView);

        // Loading more appends the next page without the dialog and without clearing the list,
        // because both flags are false.
        pull_refresh_view.setOnLoadMoreListener(lv_my_circle, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false, false);
            }
        });

        // The adapter keeps this exact list reference. Later code changes the list in place and
        // calls notifyDataSetChanged instead of replacing it.
        myCircleList = new ArrayList<>();
        myCircleAdapter = new MyCircleAdapter(this, myCircleList);
        lv_my_circle.setAdapter(myCircleAdapter);

        // Three equal columns after 40 px of spacing. For example, a 1080 px wide screen gives
        // (1080 - 40) / 3 = 346 px.
        photoWith = (appContext.getScreenSize().widthPixels - 40) / 3;//相册三等分减去横向间距
        ZjSQLUtil.getInstance().getUserInfo();
        tv_user_name.setText(this.personDePartAndName);
        // Name and avatar come from intent extras rather than from the feed response. The 300
        // argument is passed unchanged to ZjImageLoad.
        ZjImageLoad.getInstance().loadImage(this.personAvatar, img_user_photo, 300, R.drawable.weizhuce);

        // Focus changes on the input field are what actually show or hide the keyboard (see
        // onFocusChange).
        et_message.setOnFocusChangeListener(this);
        // Any touch on the list hides the input bar. Returning false lets the list still scroll
        // and deliver clicks.
        lv_my_circle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closeSoftPanel();
                return false;
            }
        });
    }


    /**
     * 数据加载
     */
    public void loadData(final boolean isShowDialog, final boolean isRefresh) {
        //刷新时，初始化页码和加载完成标记
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        //没有更多数据，不加载后面的数据
        if (isAddAll) {
            // The load-more footer is completed even when no request is sent, so the footer does
            // not keep spinning after the end has been reached.
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        // One dialog instance is created lazily and shared with the like, comment, delete and
        // upload calls.
        if (isShowDialog) {
            if (mLoadingDailog == null) {
                mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
            }
            if (!mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }
        }
        // Requests page pageindex of memberid's posts. The response is handled on the listener, so
        // pageindex is only advanced after a successful reply.
        Api.getStreaminfoList(0, memberid, pageindex, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismisses only if this call showed the dialog. A load-more must not close a
                // dialog owned by another request.
                if (isShowDialog && mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                // Both header and footer indicators are stopped on every response, whichever
                // gesture started the load.
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    // The result code picks the branch. "0" is success, "107" shows descr and
                    // calls ZjUtils.ExitAndtoLogin, and any other value only shows descr.
                    String msg = jsonObject.getString("result");
                    if (msg.equals("107")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyCircleActivity.this);
                    } else if (!msg.equals("0")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                    } else {
                        // The whole response is parsed into MyCircleBean, which supplies the page
                        // of posts, the background URL and the total count.
                        MyCircleBean myCircleBean = MyJsonUtils.jsonToBean(jsonObject.toString(), MyCircleBean.class);
                        mytempCircleList = myCircleBean.getStreamlist();
                        //刷新时清空列表并加载背景图
                        if (isRefresh) {
                            myCircleList.clear();
                            ZjImageLoad.getInstance().loadImage(myCircleBean.getBgimgurl() + "?o", img_mycircle_bg, 0, R.drawable.mycircle_bg);
                        }
                        if (mytempCircleList.size() > 0) {
                            myCircleList.addAll(mytempCircleList);
                        }
                        myCircleAdapter.notifyDataSetChanged();
                        // Paging stops when the list reaches listcount. With listcount 25 and
                        // pages of 10, sizes go 10 and 20, so pageindex rises to 2 and then 3.
                        // After the third page the size is 25, the end view is shown and isAddAll
                        // is set.
                        if (myCircleList.size() < myCircleBean.getListcount()) {
                            pageindex++;
                        } else {
                            pull_refresh_view.showTheEndView();
                            isAddAll = true;

                        }
                    }
                } catch (Exception ex) {

                } finally {
                    // Repeats the dismissal so the dialog also closes when an early return or an
                    // exception skips the code above.
                    if (isShowDialog && mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the list and page number stay unchanged, so the same page is
                // requested again next time.
                if (isShowDialog && mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The refresh starts 1000 ms after the pull. The two complete calls run right after the
        // request is sent, before its reply arrives.
        pull_refresh_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(false, true);
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    /**
     * Binds one post per row: author, time, text with a fold toggle, images or a share card,
     * place, likes and a nested comment list. Click listeners on each row record which post they
     * act on.
     */
    private class MyCircleAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<MyCircleStreamBean> circleList;

        public MyCircleAdapter(Context context, ArrayList<MyCircleStreamBean> list) {
            mContext = context;
            circleList = list;
        }

        @Override
        public int getCount() {
            return circleList.size();
        }

        @Override
        public Object getItem(int i) {
            return circleList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Uses the holder pattern, so every branch below must set the visibility and listener of
         * each view it touches, or a recycled row keeps the previous post's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mycircle_main, null);
                viewHolder = new MyViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            ZjImageLoad.getInstance().loadImage(circleList.get(position).getAvatar(), viewHolder.img_people_icon, 300, R.drawable.weizhuce);
            viewHolder.tv_people_name.setText(circleList.get(position).getMembername());

            // The created-time value is turned into a relative time string by TimeDistance.
            TimeDistance distance = new TimeDistance(circleList.get(position).getCreatetime());
            viewHolder.tv_time.setText(distance.getTimeDistanceString());
            viewHolder.tv_content.setText(circleList.get(position).getContent());
            viewHolder.tv_address.setText(circleList.get(position).getPlace());
            // Set on every bind because rows are recycled between posts.
            if (isShowDeleteButton) {
                viewHolder.tv_circle_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_circle_delete.setVisibility(View.GONE);
            }
            //设置是否显示“全部”按钮
            String content = circleList.get(position).getContent();
            // The toggle appears for text over 65 characters or with more than three lines. For
            // example, 70 characters qualifies, "a\nb\nc" splits into 3 parts and does not, and
            // "a\nb\nc\nd" splits into 4 and does.
            if (content != null && (content.length() > 65 || (content.contains("\n") && content.split("\n").length > 3))) {
                viewHolder.tv_all_or_part.setVisibility(View.VISIBLE);
                boolean showAll = circleList.get(position).isShowAll();
                // The filter is set before setText because a TextView applies its InputFilters
                // when text is set. Folded text is therefore cut to 65 characters as well as to 3
                // lines.
                viewHolder.tv_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(showAll ? 1000 : 65)});
                viewHolder.tv_content.setMaxLines(showAll ? 100 : 3);
                viewHolder.tv_all_or_part.setText(showAll ? "收起" : "全部");
                viewHolder.tv_content.setText(content);
                final MyViewHolder finalViewHolder = viewHolder;
                // The fold state is stored on the bean, so a recycled or rebound row shows the
                // same state. notifyDataSetChanged rebinds the row so setText runs again under the
                // new filter.
                viewHolder.tv_all_or_part.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (circleList.get(position).isShowAll()) {
                            finalViewHolder.tv_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(65)});
                            finalViewHolder.tv_all_or_part.setText("全部");
                            finalViewHolder.tv_content.setMaxLines(3);
                            circleList.get(position).setShowAll(false);
                        } else {
                            finalViewHolder.tv_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
                            finalViewHolder.tv_all_or_part.setText("收起");
                            finalViewHolder.tv_content.setMaxLines(100);
                            circleList.get(position).setShowAll(true);
                        }
                        MyCircleAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.tv_all_or_part.setVisibility(View.GONE);
                // Clears the listener left from a recycled row that had long text.
                viewHolder.tv_all_or_part.setOnClickListener(null);
            }
            //非分享内容时按图片数量显示
            if (TextUtils.isEmpty(myCircleList.get(position).getShareurl())) {
                viewHolder.ll_share_text.setVisibility(View.GONE);
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                if (myCircleList.get(position).getImages() != null && myCircleList.get(position).getImages().size() == 1) {
                    viewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                    viewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                    viewHolder.img_photos.setVisibility(View.VISIBLE);
                    ZjImageLoad.getInstance().loadImage(myCircleList.get(position).getImages().get(0), viewHolder.img_photos, 0, R.drawable.photo_default_icon);
                } else {
                    if (myCircleList.get(position).getImages() != null && myCircleList.get(position).getImages().size() == 4) {
                        viewHolder.gv_mycircle_photos2.setVisibility(View.VISIBLE);
                        viewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                        viewHolder.img_photos.setVisibility(View.GONE);
                        viewHolder.gv_mycircle_photos2.setAdapter(new MyPhotoViewAdapter(circleList.get(position).getImages()));
                    } else {
                        if (myCircleList.get(position).getImages() != null && myCircleList.get(position).getImages().size() > 1) {
                            viewHolder.gv_mycircle_photos.setVisibility(View.VISIBLE);
                            viewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                            viewHolder.img_photos.setVisibility(View.GONE);
                            viewHolder.gv_mycircle_photos.setAdapter(new MyPhotoViewAdapter(circleList.get(position).getImages()));
                        } else {
                            viewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                            viewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                            viewHolder.img_photos.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // A share post shows the share card and hides every image view. Its text appears
                // only when it is not empty.
                viewHolder.ll_share_text.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(circleList.get(position).getContent())) {
                    viewHolder.tv_content.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                }
                viewHolder.img_photos.setVisibility(View.GONE);
                viewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                viewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                ZjImageLoad.getInstance().loadImage(myCircleList.get(position).getShareimgurl(), viewHolder.img_share_logo, 0, R.drawable.icon);
                viewHolder.tv_share_title.setText(myCircleList.get(position).getSharetitle());
            }
            // These listeners are set on every bind even when their view is hidden, and each one
            // reads the post at this row's position when clicked.
            viewHolder.ll_share_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCircleActivity.this, MyWebActivity.class);
                    intent.putExtra("url", myCircleList.get(position).getShareurl());
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }
            });
            viewHolder.img_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the image pager on the post's image list, starting at index 0, through
                    // a request that returns to onActivityResult.
                    ZjImagePagerActivity.toActivityForResult(0, MyCircleActivity.this, myCircleList.get(position).getImages(), 0, false, false, false, null);
                }
            });
            // Passes the post's place name and coordinates to the map screen.
            viewHolder.tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCircleActivity.this, MyCircleLocationMapActivity.class);
                    intent.putExtra("address", myCircleList.get(position).getPlace());
                    intent.putExtra("longitude", myCircleList.get(position).getLng());
                    intent.putExtra("latitude", myCircleList.get(position).getLat());
                    startActivity(intent);
                }
            });
            // The like count is the size of the like list.
            viewHolder.tv_care.setText("" + circleList.get(position).getThumbuplist().size());
            if (circleList.get(position).isthumbup()) {
                // setCompoundDrawables draws nothing without bounds, so each drawable is given its
                // intrinsic size first.
                Drawable nopraise = getResources().getDrawable(R.drawable.my_circle_cared);
                nopraise.setBounds(0, 0, nopraise.getIntrinsicWidth(), nopraise.getIntrinsicHeight());
                viewHolder.tv_care.setCompoundDrawables(nopraise, null, null, null);
                viewHolder.tv_care.setTextColor(getResources().getColor(R.color.red));
            } else {
                Drawable nopraise = getResources().getDrawable(R.drawable.my_circle_nocare);
                nopraise.setBounds(0, 0, nopraise.getIntrinsicWidth(), nopraise.getIntrinsicHeight());
                viewHolder.tv_care.setCompoundDrawables(nopraise, null, null, null);
                viewHolder.tv_care.setTextColor(getResources().getColor(R.color.font_grey));
            }

            // The heart toggles the like directly, the same as the like entry in the popup.
            viewHolder.tv_care.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addThumbupInfo(circleList, position);
                }
            });

            if (circleList.get(position).getThumbuplist().size() > 0) {
                viewHolder.tv_zan.setVisibility(View.VISIBLE);
                viewHolder.tv_praise_name.setVisibility(View.VISIBLE);
                viewHolder.ll_thumb.setVisibility(View.VISIBLE);
                // Names are joined with "、" and the trailing one is cut off. For example, members
                // A and B give "A、B、", which becomes "A、B". The list size is checked above, so
                // temp is never empty here.
                String temp = "";
                for (int i = 0; i < circleList.get(position).getThumbuplist().size(); i++) {
                    temp += circleList.get(position).getThumbuplist().get(i).getFrommembername() + "、";
                }
                String result = temp.substring(0, temp.length() - 1);
                viewHolder.tv_praise_name.setText(result);
            } else {
                viewHolder.tv_zan.setVisibility(View.GONE);
                viewHolder.tv_praise_name.setVisibility(View.GONE);
                viewHolder.ll_thumb.setVisibility(View.GONE);
            }
            // Final copies let the click listener capture this binding's holder and row view.
            final MyViewHolder finalViewHolder = viewHolder;
            final View finalConvertView = convertView;
            viewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点赞或评论弹出框
                    showPopupLayout(finalViewHolder.tv_comment, finalConvertView, circleList, position);
                }
            });
            if (circleList.get(position).getCommentlist().size() > 0) {
                viewHolder.lv_my_circle_comment.setVisibility(View.VISIBLE);
                // A new adapter is built on each bind and given the row position. Its clicks can
                // then set parentPosition without looking the post up again.
                MyCommentAdapter commentAdapter = new MyCommentAdapter(circleList.get(position).getCommentlist(), position);
                viewHolder.lv_my_circle_comment.setAdapter(commentAdapter);
            } else {
                viewHolder.lv_my_circle_comment.setVisibility(View.GONE);
            }
            viewHolder.tv_circle_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored first because deleteStreamInfo reads parentPosition when
                    // the menu's delete is chosen.
                    parentPosition = position;
                    deleteCircleMenu();
                }
            });

            // The divider above the likes and comments is shown when either of them has entries.
            if (circleList.get(position).getCommentlist().size() > 0 || circleList.get(position).getThumbuplist().size() > 0) {
                viewHolder.tv_commnet_top.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_commnet_top.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Fields are injected from item_mycircle_main once per inflated row and reused while the
         * row is recycled.
         */
        class MyViewHolder {
            @ViewInject(R.id.img_people_icon)
            private ImageView img_people_icon;

            @ViewInject(R.id.tv_people_name)
            private TextView tv_people_name;

            @ViewInject(R.id.tv_time)
            private TextView tv_time;

            @ViewInject(R.id.tv_content)
            private TextView tv_content;

            @ViewInject(R.id.tv_all_or_part)
            private TextView tv_all_or_part;

            @ViewInject(R.id.img_photos)
            private ImageView img_photos;

            @ViewInject(R.id.ll_share_text)
            private LinearLayout ll_share_text;

            @ViewInject(R.id.img_share_logo)
            private ImageView img_share_logo;

            @ViewInject(R.id.tv_share_title)
            private TextView tv_share_title;

            @ViewInject(R.id.gv_mycircle_photos)
            private MyGridView gv_mycircle_photos;
            @ViewInject(R.id.gv_mycircle_photos2)
            private MyGridView gv_mycircle_photos2;

            @ViewInject(R.id.tv_address)
            private TextView tv_address;

            @ViewInject(R.id.tv_care)
            private TextView tv_care;

            @ViewInject(R.id.tv_comment)
            private TextView tv_comment;
            @ViewInject(R.id.tv_line)
            private TextView tv_line;
            @ViewInject(R.id.tv_zan)
            private TextView tv_zan;
            @ViewInject(R.id.tv_praise_name)
            private TextView tv_praise_name;
            @ViewInject(R.id.ll_thumb)
            private LinearLayout ll_thumb;
            @ViewInject(R.id.lv_my_circle_comment)
            private MyListView lv_my_circle_comment;
            @ViewInject(R.id.tv_commnet_top)
            private TextView tv_commnet_top;
            @ViewInject(R.id.tv_circle_delete)
            private TextView tv_circle_delete;
        }
    }

    /**
     * 评论或者点赞menu弹出框
     *
     * @param view
     * @param parentLayout
     */
    private void showPopupLayout(final View view, final View parentLayout, final ArrayList<MyCircleStreamBean> circleList, final int position) {
        // Inflated with appContext, not the activity, and detached from any parent, so the popup
        // supplies its own size.
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.popup_mycircle_comment, null, false);
        LinearLayout ll_thumb = (LinearLayout) contentView.findViewById(R.id.ll_thumb);
        LinearLayout ll_comment = (LinearLayout) contentView.findViewById(R.id.ll_comment);
        TextView tv_thumb_or_cancel = (TextView) contentView.findViewById(R.id.tv_thumb_or_cancel);
        // The label reflects the current like state, and the same addThumbupInfo call handles both
        // liking and unliking.
        if (circleList.get(position).isthumbup()) {//已赞显示为“取消”
            tv_thumb_or_cancel.setText("取消");
        } else {
            tv_thumb_or_cancel.setText("赞");
        }
        // Fixed 480 x 100 px window. The last argument makes it focusable, so outside touches and
        // Back can dismiss it.
        final PopupWindow pop = new PopupWindow(contentView, 480, 100, true);
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives a usable size even before
        // layout.
        view.measure(0, 0);
        // The popup is placed to the left of and over the comment button. For example, a 60 x 40
        // px button gives offsets of -60 - 420 = -480 and -40 - 10 = -50.
        final int xoffInPixels = -view.getMeasuredWidth() - 420;
        final int yoffInPixels = -view.getMeasuredHeight() - 10;
//        setAnimationStyle设置popupWindow弹出的动画。是一个类型为整型的时间，将你设置的动画赋予即可。
        pop.setAnimationStyle(R.style.popwindow_left_in_anim_style);
        pop.showAsDropDown(view, xoffInPixels, yoffInPixels);
        ll_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addThumbupInfo(circleList, position);
                pop.dismiss();
            }
        });
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // A comment started from the popup is on the post itself, so the reply target and
                // hint are cleared.
                tomemberid = 0;
                parentPosition = position;
                et_message.setHint("");
                // The post row becomes the scroll anchor for showSoftPanel.
                commentView = parentLayout;
                // The 10 ms delay lets the popup finish dismissing before the input gains focus.
                et_message.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openSoftPanel();
                    }
                }, 10);
            }
        });
    }

    /**
     * Bound to the send button. It posts et_message's text as a comment on parentPosition,
     * addressed to tomemberid.
     */
    @Event(R.id.btn_submit)
    private void sendMessage(View v) {
        // Only a completely empty field is rejected, so text made only of spaces is sent.
        if (et_message.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "请填写评论内容");
            return;
        }
        // The text is read before closeSoftPanel clears the field.
        addCommentInfo(et_message.getText().toString());
        //提交后，隐藏软键盘
        closeSoftPanel();
    }

    /**
     * 文本框获取焦点监听
     *
     * @param v      获取焦点的控件
     * @param hasFoc
     */
    @Override
    public void onFocusChange(View v, boolean hasFoc) {
        // Gaining focus shows the keyboard and starts the scroll poll. Losing focus makes the
        // field unfocusable again and hides the keyboard.
        InputMethodManager softman = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFoc) {
            softPanelIsShow = true;
            //获取焦点后，强制显示软键盘
            softman.showSoftInput(et_message, InputMethodManager.SHOW_FORCED);
            //这里可以滚动到顶部或底部
            handler.postDelayed(showSoftPanel, 20);
        } else {
            softPanelIsShow = false;
            //失去焦点后，强制隐藏键盘
            et_message.setFocusable(false);
            et_message.setFocusableInTouchMode(false);
            softman.hideSoftInputFromWindow(et_message.getWindowToken(), 0);

        }
    }

    /**
     * 开启软键盘，获取焦点
     */
    private void openSoftPanel() {
        // The bar must be visible and the field focusable before requestFocus can succeed. The
        // focus change then triggers onFocusChange(true).
        rl_foot_bar.setVisibility(View.VISIBLE);
        et_message.setFocusable(true);
        et_message.setFocusableInTouchMode(true);
        et_message.requestFocus();
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftPanel() {
        // Turning focusability off on the focused field clears its focus, which leads
        // onFocusChange(false) to hide the keyboard. The text is cleared and the bar hidden as
        // well.
        et_message.setFocusable(false);
        et_message.setFocusableInTouchMode(false);
        et_message.setText("");
        rl_foot_bar.setVisibility(View.GONE);
    }


    /**
     * 获取屏幕下方高度
     *
     * @return
     */
    private int getDecorViewHeight() {
        // Returns the bottom of the window's visible frame, which moves up while the keyboard
        // covers part of the window.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * 开启动画自动滚动到相应的位置，
     * 若要滚动到底部：mListView.fullScroll(View.FOCUS_DOWN);
     * 若要滚动到顶部：mListView.fullScroll(View.FOCUS_UP);
     */
    final Runnable showSoftPanel = new Runnable() {
        // Waits until the visible bottom is the same on two polls 10 ms apart and differs from the
        // screen height, meaning the keyboard has finished opening. It then scrolls so
        // commentView's bottom meets the input bar's top.
        public void run() {
            int bottom = getDecorViewHeight();
            if (mShowLastHeight == bottom && bottom != mScreenHeight) {
                int[] floatbarloc = new int[2];
                rl_foot_bar.getLocationOnScreen(floatbarloc);
                int[] headbarloc = new int[2];
                commentView.getLocationOnScreen(headbarloc);
                // Distance from the bar's top to the anchor's bottom. For example, an anchor
                // spanning 1400 to 1500 and a bar at 1100 give 1400 + 100 - 1100 = 400, so the
                // list scrolls 400 px in 100 ms.
                int headheight = headbarloc[1] + commentView.getHeight() - floatbarloc[1];
                lv_my_circle.smoothScrollBy(headheight, 100);
                commentView.getLocationOnScreen(headbarloc);
                // Reset to 0 so the next opening has to see two equal readings again before
                // scrolling.
                mShowLastHeight = 0;
                handler.removeCallbacks(this);
            } else {
                mShowLastHeight = bottom;
                // Polling stops if focus was lost before the keyboard settled.
                if (softPanelIsShow) {
                    handler.postDelayed(this, 10);
                }
            }
        }
    };

    /**
     * 点赞、或取消点赞
     */
    private void addThumbupInfo(final ArrayList<MyCircleStreamBean> circleList, final int position) {
        // The shared loading dialog is shown until a response, an exception or an error callback
        // dismisses it.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        // One call toggles the like for the post's stream id. The local isthumbup flag, read when
        // the reply arrives, decides whether to add or remove the returned like.
        Api.addThumbupInfo(circleList.get(position).getStreamid(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    mLoadingDailog.dismiss();
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String msg = jsonObject.getString("result");
                    if (msg.equals("107")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyCircleActivity.this);
                    } else if (!msg.equals("0")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                    } else {
                        String tempString = jsonObject.getString("thumbupinfo");
                        MyCircleStreamPraiseBean myPraise = MyJsonUtils.jsonToBean(tempString, MyCircleStreamPraiseBean.class);
                        // Unliking removes the first like whose thumupid equals the one returned.
                        // If no id matches, the list is left as it is and only the flag changes.
                        if (circleList.get(position).isthumbup()) {//取消点赞
                            for (int i = 0; i < circleList.get(position).getThumbuplist().size(); i++) {
                                if (circleList.get(position).getThumbuplist().get(i).getThumupid() == myPraise.getThumupid()) {
                                    circleList.get(position).getThumbuplist().remove(i);
                                    break;
                                }
                            }
                            circleList.get(position).setIsthumbup(false);
                        } else {//点赞
                            // The returned like object is appended, so the new name appears at the
                            // end of the joined names.
                            circleList.get(position).getThumbuplist().add(myPraise);
                            circleList.get(position).setIsthumbup(true);
                        }
                        myCircleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ToastUtil.showMessage(appContext, "请求失败");
                    mLoadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Adds a comment on the post at parentPosition. A nonzero tomemberid makes it a reply to that
     * member.
     */
    private void addCommentInfo(String content) {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        Api.addCommentInfo(myCircleList.get(parentPosition).getStreamid(), content, tomemberid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    mLoadingDailog.dismiss();
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String msg = jsonObject.getString("result");
                    if (msg.equals("107")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyCircleActivity.this);
                    } else if (!msg.equals("0")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                    } else {
                        String tempString = jsonObject.getString("commentinfo");
                        MyCircleStreamCommentBean myComment = MyJsonUtils.jsonToBean(tempString, MyCircleStreamCommentBean.class);
                        // The server object is marked deletable locally, so tapping the new
                        // comment opens the delete menu instead of starting a reply.
                        myComment.setAllowdelete(true);
                        // The comment is appended in place. The comment list's adapter holds the
                        // same list and shows it on the rebind.
                        myCircleList.get(parentPosition).getCommentlist().add(myComment);
                        myCircleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ToastUtil.showMessage(appContext, "请求失败");
                    mLoadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Deletes the comment at childPosition in the post at parentPosition. Both indexes are set by
     * the comment row's click before the delete menu opens.
     */
    private void deleteCommentInfo() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        Api.deleteCommentInfo(myCircleList.get(parentPosition).getCommentlist().get(childPosition).getCommid(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    mLoadingDailog.dismiss();
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String msg = jsonObject.getString("result");
                    if (msg.equals("107")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyCircleActivity.this);
                    } else if (!msg.equals("0")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                    } else {
                        // The same indexes are read again when the reply arrives, so the item
                        // removed locally is whatever sits at them then.
                        myCircleList.get(parentPosition).getCommentlist().remove(childPosition);
                        myCircleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ToastUtil.showMessage(appContext, "请求失败");
                    mLoadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Deletes the post at parentPosition, which the row's delete text sets before opening the
     * menu.
     */
    private void deleteStreamInfo() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        Api.deleteStreamInfo(myCircleList.get(parentPosition).getStreamid(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    mLoadingDailog.dismiss();
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String msg = jsonObject.getString("result");
                    if (msg.equals("107")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyCircleActivity.this);
                    } else if (!msg.equals("0")) {
                        ToastUtil.showMessage(MyCircleActivity.this, jsonObject.getString("descr"));
                    } else {
                        // Removing by int index drops the post at that position, and the rows
                        // after it shift up by one.
                        myCircleList.remove(parentPosition);
                        myCircleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ToastUtil.showMessage(appContext, "请求失败");
                    mLoadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Binds image URLs into a photo grid. Tapping a cell opens the image pager at that cell's
     * index.
     */
    private class MyPhotoViewAdapter extends BaseAdapter {
        ArrayList<String> dataList = new ArrayList<>();

        public MyPhotoViewAdapter(ArrayList<String> list) {
            dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // If there is a view exist, think reuse.
            if (parent != null && parent.getChildCount() > position) {//if有缓存view
                convertView = parent.getChildAt(position);
            }
            PhotoViewHolder viewHolder = null;
            if (convertView == null) {//if无缓存view
                convertView = LayoutInflater.from(MyCircleActivity.this).inflate(R.layout.item_photos_circle, null);
                viewHolder = new PhotoViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PhotoViewHolder) convertView.getTag();
            }
            // Each cell loads its URL with photo_default_icon as the fallback image.
            ZjImageLoad.getInstance().loadImage(dataList.get(position), viewHolder.img_photos, 0, R.drawable.photo_default_icon);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager gets the whole list, starting at the tapped position.
                    ZjImagePagerActivity.toActivityForResult(0, MyCircleActivity.this, dataList, position, false, false, false, null);
                }
            });
            return convertView;
        }

        private class PhotoViewHolder {
            @ViewInject(R.id.img_photos)
            private ImageView img_photos;
        }
    }

    /**
     * Comment list inside one post row; postPosition is that post's index.
     */
    private class MyCommentAdapter extends BaseAdapter {
        private ArrayList<MyCircleStreamCommentBean> commentList;
        private int postPosition;

        public MyCommentAdapter(ArrayList<MyCircleStreamCommentBean> list, int parentIndex) {
            postPosition = parentIndex;
            commentList = list;
        }

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int i) {
            return commentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            CommentViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyCircleActivity.this).inflate(R.layout.item_comment, null);
                viewHolder = new CommentViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CommentViewHolder) convertView.getTag();
            }
            String text = "";
            if (commentList.get(i).getTomembername() != null && !commentList.get(i).getTomembername().equals("")) {
                text = "<font color='#6d7da6'>" + commentList.get(i).getFrommembername() + "</font>回复<font color='#6d7da6'>" + commentList.get(i).getTomembername() + "：</font>";
            } else {
                text = "<font color='#6d7da6'>" + commentList.get(i).getFrommembername() + "：</font>";
            }
            text += commentList.get(i).getComment();
            // Html.fromHtml turns the font tags into colored spans.
            viewHolder.tv_comment_content.setText(Html.fromHtml(text));
            // The click first records which post and comment were tapped. A deletable comment
            // opens the delete menu. Any other comment starts a reply to its author, with the row
            // as the scroll anchor.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentPosition = postPosition;
                    childPosition = i;
                    if (myCircleList.get(parentPosition).getCommentlist().get(i).isAllowdelete()) {
                        deleteCommentMenu();
                    } else {
                        commentView = v;
                        tomemberid = myCircleList.get(parentPosition).getCommentlist().get(i).getFrommemberid();
                        et_message.setHint("回复:" + myCircleList.get(parentPosition).getCommentlist().get(i).getFrommembername());
                        openSoftPanel();
                    }
                }
            });
            return convertView;
        }

        class CommentViewHolder {

            @ViewInject(R.id.tv_comment_content)
            private TextView tv_comment_content;
        }
    }

    /**
     * Bottom sheet offering to delete the selected comment. The dialog closes right after
     * deleteCommentInfo starts its request.
     */
    private void deleteCommentMenu() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View deleteView = LayoutInflater.from(this).inflate(R.layout.view_bottom_items, null);
        bottomDialog.setContentView(deleteView);
        View tv_delete = deleteView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCommentInfo();
                bottomDialog.dismiss();
            }
        });
        View cancle_tv = deleteView.findViewById(R.id.tv_cancel);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // The sheet is stretched to the full screen width and attached to the bottom of the
        // window.
        ViewGroup.LayoutParams layoutParams = deleteView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        deleteView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Uses the same layout as deleteCommentMenu, but its delete entry removes the whole post
     * through deleteStreamInfo.
     */
    private void deleteCircleMenu() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View deleteCircleView = LayoutInflater.from(this).inflate(R.layout.view_bottom_items, null);
        bottomDialog.setContentView(deleteCircleView);
        View tv_delete = deleteCircleView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteStreamInfo();
                bottomDialog.dismiss();
            }
        });
        View cancle_tv = deleteCircleView.findViewById(R.id.tv_cancel);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        ViewGroup.LayoutParams layoutParams = deleteCircleView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        deleteCircleView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * 更换背景图
     *
     * @param v
     */
    @Event(R.id.img_mycircle_bg)
    private void changeHeadBg(View v) {
        // Returns when the stored member id is non-empty and differs from this page's memberid.
        // The dialog therefore opens on the viewer's own page, or when the stored id is empty.
        if (!ZjSQLUtil.getInstance().getUserInfo().getMemberid().equals("")
                && Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getMemberid()) != memberid) {
            return;
        }
        Dialog selectDailog = new SelectDailog(this);
        selectDailog.show();
    }

    /**
     * Offers three choices: camera, album or cancel. Each closes the dialog before acting.
     */
    public class SelectDailog extends Dialog {
        public TextView cancel;

        public SelectDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.dialog_select);
            cancel = (TextView) findViewById(R.id.cancel);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.txt_fromPhotograph).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The camera result carries no URI, so the output URI is kept in imgUri for
                    // onActivityResult and saved across recreation.
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(MyCircleActivity.this, PHOTOGRAPH_REQUESTCODE);
                }
            });
            findViewById(R.id.txt_fromAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The album result's intent carries the chosen image URI, which
                    // onActivityResult reads.
                    ZjPhotographUtils.getInstance().fromAlbum(MyCircleActivity.this, CUTPHOTO_REQUESTCODE);
                }
            });
        }
    }

    /**
     * Request codes that onActivityResult uses to tell camera results from album results.
     */
    public static final int PHOTOGRAPH_REQUESTCODE = 0X3;
    public static final int CUTPHOTO_REQUESTCODE = 0X4;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera photo is added to the gallery index, then uploaded. An album pick takes its URI
        // from the result data. Any other request that returns RESULT_OK, such as the image pager,
        // reloads the list as a refresh.
        if (resultCode == RESULT_OK && requestCode == PHOTOGRAPH_REQUESTCODE) {
            ZjPhotographUtils.getInstance().refreshDCIM(MyCircleActivity.this, imgUri);
            uploadimg(imgUri);
        } else if (resultCode == RESULT_OK && requestCode == CUTPHOTO_REQUESTCODE) {
            imgUri = data.getData();
            uploadimg(imgUri);
        } else if (resultCode == RESULT_OK) {
            loadData(true, true);
        }
    }

    /**
     * Holds the image URI from the latest camera capture or album pick.
     */
    private Uri imgUri;
    private byte[] fileBytes;

    private void uploadimg(Uri uri) {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(appContext, "图片上传中...");
        }
        // The dialog stays up through compression, upload and editBackgroundImg. It is dismissed
        // when the upload fails, in editBackgroundImg's response or in either error callback.
        mLoadingDailog.show();
        // Uploading starts only from the compressor's success callback, so the compressed bytes
        // are what get sent and cached.
        ImageCompressUtil.compressImageToBytes(this, uri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] bytes) {
                // The bytes are sent with the stored token. The four null arguments are passed to
                // uploadInventedFile unchanged.
                Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), bytes, null, null, null, null,
                        appContext, new Response.Listener<JSONObject>() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onResponse(JSONObject obj) {
                                try {
                                    if (TextUtils.isEmpty(obj.toString())) {
                                        return;
                                    }
                                    if (obj.getString("result").equals("0")) {
                                        String url = obj.getString("url");
                                        // On success the bytes are cached under the returned URL
                                        // before the background is set to it. The dialog is left
                                        // open for editBackgroundImg to close.
                                        ZjSQLUtil.getInstance().saveImageToLocal(url, bytes);
                                        editBackgroundImg(url);
                                    } else {
                                        mLoadingDailog.dismiss();
                                        ToastUtil.showMessage(appContext, obj.getString("descr"));
                                    }
                                } catch (Exception ex) {
                                    mLoadingDailog.dismiss();
                                    ToastUtil.showMessage(appContext, "上传图片失败");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mLoadingDailog.dismiss();
                                ToastUtil.showMessage(appContext, "网络异常");
                            }
                        });
            }
        });
    }

    /**
     * Sets the uploaded URL as the page background on the server. On success the header view loads
     * the same URL.
     */
    private void editBackgroundImg(final String url) {
        Api.editbackgroundimg(url, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is closed first, so it goes away even when the parsing below fails.
                mLoadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    if (jsonObject.getString("result").equals("0")) {
                        ZjImageLoad.getInstance().loadImage(url, img_mycircle_bg, 0, R.drawable.mycircle_bg);
                        ToastUtil.showMessage(appContext, "更换背景成功");
                    } else {
                        ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
                    }
                } catch (Exception ex) {
                    ToastUtil.showMessage(appContext, "上传图片失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
}
