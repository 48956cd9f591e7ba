/*
 * Shows a paged feed of posts with likes, comments, share cards and photo grids, and lets the user
 * like, comment, reply, delete comments and change the header background. loadData pulls pages
 * into myCircleList, which MyCircleAdapter renders; that adapter builds MyPhotoViewAdapter and
 * MyCommentAdapter for each row. Tapping a row's comment button or a comment records the target in
 * shared fields (parentPosition, childPosition, tomemberid, commentView), which addCommentInfo and
 * deleteCommentInfo then read. Opening the reply bar focuses et_message, and the focus listener
 * starts a polling Runnable that scrolls the list once the keyboard settles. Picking a background
 * photo runs uploadimg, then editBackgroundImg, from onActivityResult.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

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
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.MyCircleActivity;
import com.midanor.lcs.zjlcs.ui.MyCircleLocationMapActivity;
import com.midanor.lcs.zjlcs.ui.MyWebActivity;
import com.midanor.lcs.zjlcs.ui.PublishActiviy;
import com.midanor.lcs.zjlcs.ui.ZjImagePagerActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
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
 * Acts as its own header-refresh listener and as the focus listener of et_message; the focus
 * callback drives the keyboard and scroll logic.
 */
public class MyCircleFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnFocusChangeListener {
    private View view;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    @ViewInject(R.id.back_imv)
    private ImageView back_imv;
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    @ViewInject(R.id.lv_my_circle)
    private ListView lv_my_circle;
    @ViewInject(R.id.img_user_photo)
    private ImageView img_user_photo;
    @ViewInject(R.id.et_message)
    private EditText et_message;
    @ViewInject(R.id.rl_foot_bar)
    private RelativeLayout rl_foot_bar;
    @ViewInject(R.id.img_mycircle_bg)
    private ImageView img_mycircle_bg;
    @ViewInject(R.id.line_grey)
    private View line_grey;
    /**
     * Tile width for photos in a three-column layout; see init for how it is derived.
     */
    private int photoWith;
    private MyCircleAdapter myCircleAdapter;
    /**
     * Backing list of the feed; MyCircleAdapter holds this same ArrayList object, so clearing or
     * appending here is what the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<MyCircleStreamBean> myCircleList;
    /**
     * Index in myCircleList of the post being commented on or whose comment is tapped; read later
     * by addCommentInfo and deleteCommentInfo.
     */
    private int parentPosition;
    /**
     * Index of the tapped comment within its post's comment list; read by deleteCommentInfo.
     */
    private int childPosition;
    /**
     * Member being replied to; 0 for a plain comment on the post, otherwise the author of the
     * tapped comment.
     */
    private int tomemberid;
    /**
     * Shared progress dialog for list loads, likes and comments; created lazily and reused.
     */
    private LoadingDailog mLoadingDailog;
    /**
     * Set once every item counted by listcount has been loaded; while true, load-more calls return
     * at once until a refresh resets it.
     */
    private boolean isAddAll;
    /**
     * Row view the reply bar should line up with; showSoftPanel reads it, so it must be set before
     * openSoftPanel runs.
     */
    private View commentView;
    /**
     * Next page to request, starting at 1; a refresh resets it and each non-final page bumps it.
     */
    private int pageindex = 1;
    /**
     * True while et_message has focus; keeps the showSoftPanel poll rescheduling itself.
     */
    private boolean softPanelIsShow = false;
    private Handler handler = new Handler();
    /**
     * Full display height in pixels, the value the visible frame bottom equals when no keyboard
     * covers the window.
     */
    private int mScreenHeight;
    /**
     * Previous sample of the visible frame bottom, used by showSoftPanel to tell when the keyboard
     * has stopped resizing.
     */
    private int mShowLastHeight;

    /**
     * Last page of posts parsed from the server, before being appended to myCircleList.
     */
    private ArrayList<MyCircleStreamBean> mytempCircleList;
    /**
     * Request codes passed to the photo helper; onActivityResult branches on them.
     */
    public static final int PHOTOGRAPH_REQUESTCODE = 3;
    public static final int CUTPHOTO_REQUESTCODE = 4;
    /**
     * Uri the camera writes to; kept in a field because the camera branch of onActivityResult
     * reads it rather than the result intent.
     */
    private Uri imgUri;
    private byte[] fileBytes;
    /**
     * Progress dialog for the background upload, separate from mLoadingDailog so the two flows do
     * not close each other's dialog.
     */
    private LoadingDailog loadingDailog;
    /**
     * Static handle set to this instance in onCreateView; init uses it for the header injection.
     */
    public static MyCircleFragment fragment;
    /**
     * Request code for the publish screen; an OK result there falls through to the final branch of
     * onActivityResult and reloads the feed.
     */
    private static final int RESULT_BACK = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before init runs, because init injects the header view into this static reference.
        fragment = this;
        view = inflater.inflate(R.layout.fragment_my_circle, null);
        // Binds @ViewInject fields and @Event click handlers against the inflated layout; every
        // field use below depends on this running first.
        x.view().inject(this, view);
        setHeaderTitle();
        // The screen height from the default display is the baseline showSoftPanel compares
        // against, so it must be taken before any keyboard can appear.
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        mScreenHeight = point.y;
        init();
        // First load: no dialog, and isRefresh true so paging starts at page 1 and header images
        // are loaded.
        loadData(false, true);
        return view;

    }

    /**
     * Styles the shared title bar for this tab: the right icon becomes the camera button wired to
     * publish, and the back arrow is hidden.
     */
    public void setHeaderTitle() {
        ((RelativeLayout) view.findViewById(R.id.title)).setBackgroundColor(getResources().getColor(R.color.v_blue));
        ((TextView) view.findViewById(R.id.txt_title)).setText("工作圈");
        image_right.setVisibility(View.VISIBLE);
        image_right.setImageResource(R.drawable.img_camera_white);
        back_imv.setVisibility(View.GONE);
    }

    @Event(value = {R.id.image_right})
    private void publish(View v) {
        Intent intent = new Intent(getActivity(), PublishActiviy.class);
        // Started for a result so a successful publish comes back through onActivityResult and
        // triggers a reload with a dialog.
        startActivityForResult(intent,RESULT_BACK);
    }

    /**
     * Opens the current user's own post list with delete buttons enabled; returns early with a
     * toast when no member id is stored, since Integer.valueOf would fail on an empty string.
     */
    @Event(value = {R.id.rl_user_photo_back})
    private void toMyCircle(View v) {
        if (TextUtils.isEmpty(ZjSQLUtil.getInstance().getMemberId())) {
            ToastUtil.showMessage(getActivity(), "用户信息有误");
            return;
        }
        Intent intent = new Intent(getActivity(), MyCircleActivity.class);
        intent.putExtra("memberid", Integer.valueOf(ZjSQLUtil.getInstance().getMemberId()));
        intent.putExtra("isShowDeleteButton", true);
        intent.putExtra("personAvatar", ZjSQLUtil.getInstance().getUserInfo().getAvatar());
        intent.putExtra("personDePartAndName", ZjSQLUtil.getInstance().getUserInfo().getRealname());
        startActivity(intent);
    }

    private void init() {
        // The list header is inflated separately and added with addHeaderView, so list positions
        // are offset by one relative to myCircleList indexes.
        pull_refresh_view = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_circle_head, null);
        // A second injection pass over the header view binds any @ViewInject fields and @Event
        // handlers whose ids live in that header layout.
        x.view().inject(fragment,headView);
        lv_my_circle.addHeaderView(headView);
        // Scrolling to the bottom loads the next page; loadData itself stops when isAddAll is set.
        pull_refresh_view.setOnLoadMoreListener(lv_my_circle, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false, false);
            }
        });
        // The adapter gets the same list object as myCircleList, so later clear and addAll calls
        // on the field update the adapter's data.
        myCircleList = new ArrayList<>();
        myCircleAdapter = new MyCircleAdapter(getActivity(), myCircleList);
        lv_my_circle.setAdapter(myCircleAdapter);
        // Screen width minus 40 pixels of spacing, split into three; for example a 1080-pixel-wide
        // screen gives (1080 - 40) / 3 = 346.
        this.photoWith = (appContext.getScreenSize().widthPixels - 40) / 3;
        UserInfo userInfo = ZjSQLUtil.getInstance().getUserInfo();
        tv_user_name.setText(userInfo.getRealname());
        et_message.setOnFocusChangeListener(this);
        // Any touch on the list hides the reply bar; returning false leaves the event for normal
        // scrolling and clicks.
        lv_my_circle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeSoftPanel();
                return false;
            }
        });
    }

    /**
     * Requests one page and merges it into myCircleList. With isRefresh the page counter goes back
     * to 1 and the list is cleared only once a good response arrives, so the old posts stay
     * visible while the request runs.
     */
    public void loadData(final boolean isShowDialog, final boolean isRefresh) {
        if (isRefresh) {
            this.isAddAll = false;
            pageindex = 1;
        }
        // After the last page, load-more just stops the footer spinner; a refresh clears isAddAll
        // above, so refreshes always get through.
        if (isAddAll) {
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        if (isShowDialog) {
            if (mLoadingDailog == null) {
                mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
            }
            if (!mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }
        }
        Api.getStreaminfoList(0, 0, pageindex, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed here, again in catch, and again in finally, so every
                // path through the response closes it when one was shown.
                if (isShowDialog) {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
                // Both spinners are stopped before parsing, so a bad or empty response cannot
                // leave the pull view stuck in a loading state.
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // A result of "107" shows the server's message and hands off to
                    // ExitAndtoLogin; any other non-"0" result only shows the message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    } else {
                        MyCircleBean myCircleBean = MyJsonUtils.jsonToBean(response.toString(), MyCircleBean.class);
                        mytempCircleList = myCircleBean.getStreamlist();
                        if (isRefresh) {
                            myCircleList.clear();
                            // Header background and avatar are reloaded only on refresh; the "?o"
                            // suffix is appended to the background url before loading.
                            ZjImageLoad.getInstance().loadImage(myCircleBean.getBgimgurl()+"?o", img_mycircle_bg, 0, R.drawable.mycircle_bg);
                            ZjImageLoad.getInstance().loadImage(myCircleBean.getAvatar(), img_user_photo, 300, R.drawable.weizhuce);
                        }
                        // Pages are appended in order; an empty page adds nothing but still runs
                        // the end-of-list check below.
                        if (mytempCircleList.size() > 0) myCircleList.addAll(mytempCircleList);
                        // Every item in the whole list, not just the new page, gets setFirst(true)
                        // on each load.
                        for (int i = 0; i < myCircleList.size(); i++) {
                            myCircleList.get(i).setFirst(true);
                        }

                        myCircleAdapter.notifyDataSetChanged();
                        if (isRefresh) lv_my_circle.smoothScrollToPosition(0);

                        // Paging: with listcount 25 and 10 posts per page, sizes 10 and 20 bump
                        // pageindex to 2 and 3, and at size 25 the end view shows and isAddAll
                        // stops further loads.
                        if (myCircleList.size() < myCircleBean.getListcount()) {
                            pageindex++;
                        } else {
                            pull_refresh_view.showTheEndView();
                            isAddAll = true;
                        }
                    }
                } catch (Exception e) {
                    if (isShowDialog) {
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                    }
                } finally {
                    if (isShowDialog) {
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShowDialog) {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
                pull_refresh_view.onHeaderRefreshComplete();
                pull_refresh_view.onLoadMoreComplete();
                // Network failures leave pageindex and isAddAll unchanged, so the same page is
                // retried on the next load.
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The refresh is delayed by one second; the two complete calls run right after loadData
        // starts, so the header spinner closes before the response arrives.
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
     * Lets the user pick a new header background from the camera or the album; both paths finish
     * in onActivityResult, which calls uploadimg.
     */
    public class SelectDailog extends Dialog {
        public TextView cancel;

        public SelectDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.dialog_select);
            cancel = (TextView) findViewById(R.id.cancel);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectDailog.this.dismiss();
                }
            });
            findViewById(R.id.txt_fromPhotograph).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectDailog.this.dismiss();
                    // The returned Uri is stored because the camera branch of onActivityResult
                    // uploads imgUri rather than reading the result intent.
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(activity, PHOTOGRAPH_REQUESTCODE);
                }
            });
            findViewById(R.id.txt_fromAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectDailog.this.dismiss();
                    ZjPhotographUtils.getInstance().fromAlbum(activity, CUTPHOTO_REQUESTCODE);
                }
            });
        }
    }

    /**
     * Binds each post row. Because convertView rows are recycled, getView resets every visibility,
     * text, adapter and listener on each call instead of relying on the row's earlier state.
     */
    private class MyCircleAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<MyCircleStreamBean> circleList;

        public MyCircleAdapter(Context context, ArrayList<MyCircleStreamBean> circleList) {
            this.mContext = context;
            // This is the fragment's myCircleList itself, so circleList and myCircleList in
            // getView index the same posts.
            this.circleList = circleList;
        }

        @Override
        public int getCount() {
            return circleList.size();
        }

        @Override
        public Object getItem(int position) {
            return circleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            // View holder pattern: the first bind inflates and injects a holder into the row's
            // tag, and later binds on a recycled row reuse it.
            MyViewHolder myViewHolder = null;
            if (contentView == null) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_mycircle_main, null);
                myViewHolder = new MyViewHolder();
                x.view().inject(myViewHolder, contentView);
                contentView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) contentView.getTag();
            }
            ZjImageLoad.getInstance().loadImage(circleList.get(position).getAvatar(), myViewHolder.img_people_icon, 300, R.drawable.weizhuce);
            myViewHolder.img_people_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyCircleActivity.class);
                    intent.putExtra("memberid", circleList.get(position).getMemberid());
                    // The delete flag is added only when the tapped author's id, as a string,
                    // matches the stored member id, so only the user's own page shows delete
                    // buttons.
                    if (ZjSQLUtil.getInstance().getMemberId().equals(String.valueOf(circleList.get(position).getMemberid()))) {
                        intent.putExtra("isShowDeleteButton", true);
                    }
                    intent.putExtra("personAvatar", circleList.get(position).getAvatar());
                    intent.putExtra("personDePartAndName", circleList.get(position).getDeptname() + " | " + circleList.get(position).getMembername());
                    startActivity(intent);
                }
            });
            myViewHolder.tv_people_name.setText(circleList.get(position).getMembername());
            TimeDistance distance = new TimeDistance(circleList.get(position).getCreatetime());
            myViewHolder.tv_time.setText(distance.getTimeDistanceString());
            myViewHolder.tv_content.setText(circleList.get(position).getContent());
            myViewHolder.tv_address.setText(circleList.get(position).getPlace());
            // Long text gets the expand toggle: more than 65 characters, or more than three lines,
            // for example "a\nb\nc\nd" splits into 4 parts and qualifies.
            final String content = circleList.get(position).getContent();
            if (content != null && (content.length() > 65 || (content.contains("\n") && content.split("\n").length > 3))) {         //查看全部 or 收起
                myViewHolder.tv_all_or_part.setVisibility(View.VISIBLE);
                boolean showAll = circleList.get(position).isShowAll();
                // Collapsed text is cut to 65 characters by a LengthFilter and to 3 lines;
                // expanded allows 1000 characters and 100 lines.
                myViewHolder.tv_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(showAll ? 1000 : 65)});
                myViewHolder.tv_content.setMaxLines(showAll ? 100 : 3);
                myViewHolder.tv_all_or_part.setText(showAll ? "收起" : "全部");
                // Text is set again after the filter is changed, because a TextView applies its
                // filters only when text is set; the earlier setText ran under the old filter.
                myViewHolder.tv_content.setText(content);
                final MyViewHolder finalViewHolder = myViewHolder;
                // The toggle writes showAll back into the bean and rebinds, so the expanded state
                // survives scrolling and row recycling.
                myViewHolder.tv_all_or_part.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (circleList.get(position).isShowAll()) {
                            finalViewHolder.tv_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(65)});       //长度
                            finalViewHolder.tv_all_or_part.setText("全部");
                            finalViewHolder.tv_content.setMaxLines(3);                                                                          //显示行数
                            circleList.get(position).setShowAll(false);
                        } else {
                            finalViewHolder.tv_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
                            finalViewHolder.tv_all_or_part.setText("收起");
                            finalViewHolder.tv_content.setMaxLines(100);
                            circleList.get(position).setShowAll(true);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                myViewHolder.tv_all_or_part.setVisibility(View.GONE);
                // The listener is cleared so a recycled row that had a toggle cannot flip another
                // post's state.
                myViewHolder.tv_all_or_part.setOnClickListener(null);
            }

            // A post with no share url is a normal post: text plus images. A post with a share url
            // shows the share card instead of any images.
            if (TextUtils.isEmpty(myCircleList.get(position).getShareurl())){               //不是分享文件
                myViewHolder.ll_share_text.setVisibility(View.GONE);
                myViewHolder.tv_content.setVisibility(View.VISIBLE);

                // Image layout by count: exactly 1 uses the single ImageView, exactly 4 uses
                // gv_mycircle_photos2, any other count above 1 uses gv_mycircle_photos, and null
                // or empty hides all three.
                if (myCircleList.get(position).getImages() != null && myCircleList.get(position).getImages().size() == 1) {
                    myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                    myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                    myViewHolder.img_photos.setVisibility(View.VISIBLE);
                    ZjImageLoad.getInstance().loadImage(myCircleList.get(position).getImages().get(0), myViewHolder.img_photos, 0, R.drawable.photo_default_icon);
                } else if (myCircleList.get(position).getImages() != null && myCircleList.get(position).getImages().size() == 4){
                    myViewHolder.gv_mycircle_photos2.setVisibility(View.VISIBLE);
                    myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                    myViewHolder.img_photos.setVisibility(View.GONE);
                    myViewHolder.gv_mycircle_photos2.setAdapter(new MyPhotoViewAdapter(circleList.get(position).getImages()));

                } else if (myCircleList.get(position).getImages() != null && myCircleList.get(position).getImages().size() > 1) {
                    myViewHolder.gv_mycircle_photos.setVisibility(View.VISIBLE);
                    myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                    myViewHolder.img_photos.setVisibility(View.GONE);
                    myViewHolder.gv_mycircle_photos.setAdapter(new MyPhotoViewAdapter(circleList.get(position).getImages()));
                } else {
                    myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                    myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                    myViewHolder.img_photos.setVisibility(View.GONE);
                }
            } else {                                                                  //是分享文件
                myViewHolder.ll_share_text.setVisibility(View.VISIBLE);
                // Share posts hide the text view when the text is empty, so the card is not
                // preceded by an empty gap.
                if (TextUtils.isEmpty(circleList.get(position).getContent())){
                    myViewHolder.tv_content.setVisibility(View.GONE);
                } else {
                    myViewHolder.tv_content.setVisibility(View.VISIBLE);
                }
                myViewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                myViewHolder.img_photos.setVisibility(View.GONE);
                myViewHolder.gv_mycircle_photos2.setVisibility(View.GONE);

                ZjImageLoad.getInstance().loadImage(myCircleList.get(position).getShareimgurl(), myViewHolder.img_share_logo, 0, R.drawable.icon);
                myViewHolder.tv_share_title.setText(myCircleList.get(position).getSharetitle());
            }

            // Set on every row, but it only matters where the share card is visible; it opens the
            // shared url in the in-app web screen.
            myViewHolder.ll_share_text.setOnClickListener(new View.OnClickListener() {                     //分享的文章
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),MyWebActivity.class);
                    intent.putExtra("url", myCircleList.get(position).getShareurl());
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }
            });

            myViewHolder.img_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single image opens the pager at index 0 with the post's image list.
                    ZjImagePagerActivity.toActivityForResult(0, getActivity(), myCircleList.get(position).getImages(), 0, false, false, false, null);
                }
            });



            myViewHolder.tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyCircleLocationMapActivity.class);
                    intent.putExtra("address", myCircleList.get(position).getPlace());
                    intent.putExtra("longitude", myCircleList.get(position).getLng());
                    intent.putExtra("latitude", myCircleList.get(position).getLat());
                    startActivity(intent);
                }
            });

            //赞
            myViewHolder.tv_care.setText(circleList.get(position).getThumbuplist().size() + "");
            // Icon and colour follow isthumbup; setBounds is needed because setCompoundDrawables
            // does not size the drawable itself.
            if (circleList.get(position).isthumbup()) {
                Drawable drawable = getResources().getDrawable(R.drawable.my_circle_cared);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                myViewHolder.tv_care.setCompoundDrawables(drawable, null, null, null);
                myViewHolder.tv_care.setTextColor(getResources().getColor(R.color.red));
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.my_circle_nocare);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                myViewHolder.tv_care.setCompoundDrawables(drawable, null, null, null);
                myViewHolder.tv_care.setTextColor(getResources().getColor(R.color.font_grey));
            }

            if (circleList.get(position).getThumbuplist().size() > 0) {
                myViewHolder.tv_zan.setVisibility(View.VISIBLE);
                myViewHolder.tv_praise_name.setVisibility(View.VISIBLE);
                myViewHolder.ll_thumb.setVisibility(View.VISIBLE);
                // Liker names are joined with "、" and the trailing separator is cut off: likers A
                // and B give "A、B、" and then "A、B". This only runs when the list is non-empty, so
                // the substring is never on an empty string.
                String praiseNames = "";
                for (int i = 0; i < circleList.get(position).getThumbuplist().size(); i++) {
                    praiseNames += circleList.get(position).getThumbuplist().get(i).getFrommembername() + "、";
                }
                String praiseName = praiseNames.substring(0, praiseNames.length() - 1);                //赞人名字
                myViewHolder.tv_praise_name.setText(praiseName);
            } else {
                myViewHolder.tv_zan.setVisibility(View.GONE);
                myViewHolder.tv_praise_name.setVisibility(View.GONE);
                myViewHolder.ll_thumb.setVisibility(View.GONE);
            }

            // Final copies for the listener; the row view is passed on so the reply bar can later
            // be scrolled level with this row.
            final MyViewHolder finalViewHolder = myViewHolder;
            final View finalConvertView = contentView;
            myViewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupLayout(finalViewHolder.tv_comment, finalConvertView, circleList, position);
                }
            });

            if (circleList.get(position).getCommentlist().size() > 0) {
                myViewHolder.lv_my_circle_comment.setVisibility(View.VISIBLE);
                // A fresh comment adapter per bind carries the post index, so taps on a comment
                // know which post they belong to.
                MyCommentAdapter myCommentAdapter = new MyCommentAdapter(circleList.get(position).getCommentlist(), position);
                myViewHolder.lv_my_circle_comment.setAdapter(myCommentAdapter);
            } else {
                myViewHolder.lv_my_circle_comment.setVisibility(View.GONE);
            }
            // The divider above the like and comment area shows when either list has entries.
            if (circleList.get(position).getCommentlist().size() > 0 || circleList.get(position).getThumbuplist().size() > 0) {
                myViewHolder.tv_commnet_top.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.tv_commnet_top.setVisibility(View.GONE);
            }
            return contentView;
        }

        class MyViewHolder {
            @ViewInject(R.id.img_people_icon)
            private ImageView img_people_icon;
            @ViewInject(R.id.tv_people_name)
            private TextView tv_people_name;
            @ViewInject(R.id.tv_content)
            private TextView tv_content;
            @ViewInject(R.id.tv_care)
            private TextView tv_care;
            @ViewInject(R.id.tv_time)
            private TextView tv_time;
            @ViewInject(R.id.tv_address)
            private TextView tv_address;
            @ViewInject(R.id.img_photos)
            private ImageView img_photos;
            @ViewInject(R.id.gv_mycircle_photos)
            private MyGridView gv_mycircle_photos;
            @ViewInject(R.id.gv_mycircle_photos2)
            private MyGridView gv_mycircle_photos2;
            @ViewInject(R.id.lv_my_circle_comment)
            private MyListView lv_my_circle_comment;
            @ViewInject(R.id.tv_comment)
            private TextView tv_comment;
            @ViewInject(R.id.tv_zan)
            private TextView tv_zan;
            @ViewInject(R.id.tv_praise_name)
            private TextView tv_praise_name;
            @ViewInject(R.id.tv_all_or_part)
            private TextView tv_all_or_part;
            @ViewInject(R.id.tv_commnet_top)
            private TextView tv_commnet_top;
            @ViewInject(R.id.tv_line)
            private TextView tv_line;
            @ViewInject(R.id.ll_thumb)
            private LinearLayout ll_thumb;
            @ViewInject(R.id.ll_share_text)
            private LinearLayout ll_share_text;
            @ViewInject(R.id.img_share_logo)
            private ImageView img_share_logo;
            @ViewInject(R.id.tv_share_title)
            private TextView tv_share_title;

        }

    }

    /**
     * Fills a photo grid with image urls; tapping a tile opens the pager at that tile's index over
     * the whole url list.
     */
    private class MyPhotoViewAdapter extends BaseAdapter {
        ArrayList<String> dataList = new ArrayList<>();

        public MyPhotoViewAdapter(ArrayList<String> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            // If the parent already holds a child at this position, that child is reused in place
            // of convertView, so repeated getView calls for the same tile return the view already
            // in the grid instead of inflating a new one.
            if (parent != null && parent.getChildCount() > position) {
                contentView = parent.getChildAt(position);
            }
            PhotoViewHolder photoViewHolder = null;
            if (contentView == null) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_photos_circle, null);
                photoViewHolder = new PhotoViewHolder();
                x.view().inject(photoViewHolder, contentView);
                contentView.setTag(photoViewHolder);
            } else {
                photoViewHolder = (PhotoViewHolder) contentView.getTag();
            }
            ZjImageLoad.getInstance().loadImage(dataList.get(position), photoViewHolder.img_photos, 0, R.drawable.photo_default_icon);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the full list and this position, so the pager opens on the tapped
                    // picture.
                    ZjImagePagerActivity.toActivityForResult(0, getActivity(), dataList, position, false, false, false, null);
                }
            });
            return contentView;
        }

        private class PhotoViewHolder {
            @ViewInject(R.id.img_photos)
            private ImageView img_photos;
        }
    }

    /**
     * Shows the like-or-comment popup next to a row's comment button. Liking calls addThumbupInfo
     * directly; commenting records the post as the reply target and opens the reply bar.
     */
    private void showPopupLayout(View view, final View parentView, final ArrayList<MyCircleStreamBean> circleList, final int position) {
        View contentView;
        contentView = LayoutInflater.from(appContext).inflate(R.layout.popup_mycircle_comment, null, false);
        LinearLayout ll_thumb = (LinearLayout) contentView.findViewById(R.id.ll_thumb);
        LinearLayout ll_comment = (LinearLayout) contentView.findViewById(R.id.ll_comment);
        final TextView tv_thumb_or_cancel = (TextView) contentView.findViewById(R.id.tv_thumb_or_cancel);
        // The label reflects the current like state; the same addThumbupInfo call both likes and
        // unlikes.
        if (circleList.get(position).isthumbup()) {
            tv_thumb_or_cancel.setText("取消");
        } else {
            tv_thumb_or_cancel.setText("赞");
        }
        // A 480 by 100 pixel focusable popup; with outside touch enabled, a tap elsewhere closes
        // it.
        final PopupWindow popupWindow = new PopupWindow(contentView, 480, 100, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // measure(0, 0) uses unspecified specs so the anchor's size is known even before layout.
        view.measure(0, 0);
        // Offsets place the popup to the left of the anchor and raised onto its row: for a 60 by
        // 40 anchor, xoff is -480, so the 480-wide popup ends at the anchor's left edge, and yoff
        // is -50, so its top sits 10 pixels above the anchor's top.
        int popupWidth = -view.getMeasuredWidth() - 420;
        int popupHeight = -view.getMeasuredHeight() - 10;
        popupWindow.setAnimationStyle(R.style.popwindow_left_in_anim_style);
        popupWindow.showAsDropDown(view, popupWidth, popupHeight);
        ll_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addThumbupInfo(circleList, position);
                popupWindow.dismiss();
            }
        });

        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // A plain comment on the post: tomemberid 0 and no reply hint.
                tomemberid = 0;
                parentPosition = position;
                et_message.setHint("");
                // The whole row is the alignment target for the keyboard scroll.
                commentView = parentView;
                // The short delay lets the popup finish dismissing before et_message takes focus
                // and the keyboard is requested.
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
     * Lists one post's comments; commentParentPosition is that post's index in myCircleList, and
     * each tap copies it into the fragment's shared target fields.
     */
    private class MyCommentAdapter extends BaseAdapter {
        private ArrayList<MyCircleStreamCommentBean> commentList;
        private int commentParentPosition;

        public MyCommentAdapter(ArrayList<MyCircleStreamCommentBean> commentList, int commentParentPosition) {
            this.commentParentPosition = commentParentPosition;
            this.commentList = commentList;
        }

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            CommentViewHolder commentViewHolder = null;
            if (contentView == null) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment, null);
                commentViewHolder = new CommentViewHolder();
                x.view().inject(commentViewHolder, contentView);
                contentView.setTag(commentViewHolder);
            } else {
                commentViewHolder = (CommentViewHolder) contentView.getTag();
            }
            String content = "";
            // With a reply target the line reads from-name, reply marker, to-name, then the
            // comment; otherwise from-name and the comment. Names are coloured with font tags and
            // the whole string goes through Html.fromHtml.
            if (commentList.get(position).getTomembername() != null && !commentList.get(position).getTomembername().equals("")) {
                content = "<font color='#6d7da6'>" + commentList.get(position).getFrommembername() + "</font>回复<font color='#6d7da6'>" + commentList.get(position).getTomembername() + "：</font>" + commentList.get(position).getComment();
            } else {
                content = "<font color='#6d7da6'>" + commentList.get(position).getFrommembername() + "：</font>" + commentList.get(position).getComment();
            }
            commentViewHolder.tv_comment_content.setText(Html.fromHtml(content));

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both indexes are stored before branching because deleteCommentInfo and
                    // addCommentInfo read these shared fields, not the closure values.
                    parentPosition = commentParentPosition;
                    childPosition = position;
                    // Comments marked allowdelete open the delete sheet; others start a reply to
                    // that comment's author.
                    if (myCircleList.get(parentPosition).getCommentlist().get(position).isAllowdelete()) {
                        showDialog();
                    } else {
                        // Here the alignment target is the single comment line, not the whole post
                        // row.
                        commentView = v;
                        tomemberid = myCircleList.get(parentPosition).getCommentlist().get(position).getFrommemberid();
                        et_message.setHint("回复:" + myCircleList.get(parentPosition).getCommentlist().get(position).getFrommembername());
                        openSoftPanel();
                    }
                }
            });
            return contentView;
        }

        class CommentViewHolder {
            @ViewInject(R.id.tv_comment_content)
            private TextView tv_comment_content;
        }
    }

    /**
     * Send button: rejects empty text with a toast, otherwise posts to the target chosen by the
     * last popup or comment tap, then hides the bar and clears the field.
     */
    @Event(value = {R.id.tv_send_message})
    private void sendMessage(View v) {
        if (et_message.getText().toString().equals("")) {
            ToastUtil.showMessage(getActivity(), "请填写评论内容");
            return;
        }

        addCommentInfo(et_message.getText().toString());
        closeSoftPanel();
    }

    /**
     * Focus drives the keyboard. Gaining focus shows it and starts the showSoftPanel poll 20 ms
     * later; losing focus stops the poll through softPanelIsShow and hides the keyboard.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            softPanelIsShow = true;
            imm.showSoftInput(et_message, InputMethodManager.SHOW_FORCED);
            handler.postDelayed(showSoftPanel, 20);
        } else {
            softPanelIsShow = false;
            // Making the field unfocusable again means a stray tap cannot reopen the keyboard;
            // only openSoftPanel restores focusability.
            et_message.setFocusable(false);
            et_message.setFocusableInTouchMode(false);
            imm.hideSoftInputFromWindow(et_message.getWindowToken(), 0);
        }
    }

    /**
     * Focusability has to be restored before requestFocus, since closeSoftPanel and the focus-loss
     * path turn it off; gaining focus then runs onFocusChange with true.
     */
    private void openSoftPanel() {
        rl_foot_bar.setVisibility(View.VISIBLE);
        et_message.setFocusable(true);
        et_message.setFocusableInTouchMode(true);
        et_message.requestFocus();
    }

    /**
     * Turning focusability off drops focus from et_message, which runs onFocusChange with false
     * and hides the keyboard; the text is cleared so the next comment starts empty.
     */
    private void closeSoftPanel() {
        et_message.setFocusable(false);
        et_message.setFocusableInTouchMode(false);
        et_message.setText("");
        rl_foot_bar.setVisibility(View.GONE);
    }

    /**
     * Polls the visible window bottom every 10 ms until two samples in a row match and differ from
     * the screen height, meaning the keyboard is open and stable, then scrolls the list once.
     */
    final Runnable showSoftPanel = new Runnable() {
        @Override
        public void run() {
            int heightDiffernece = getDecorViewHeight();
            if (mShowLastHeight == heightDiffernece && heightDiffernece != mScreenHeight) {
                int[] bottomBarLocation = new int[2];
                rl_foot_bar.getLocationOnScreen(bottomBarLocation);
                int[] commentLocation = new int[2];
                commentView.getLocationOnScreen(commentLocation);
                // Distance from the target's bottom edge down to the reply bar's top: a comment
                // row ending at y 1500 with the bar at y 1100 gives 400, so the list scrolls up
                // 400 pixels and the row sits just above the bar.
                int scroll = commentLocation[1] + commentView.getHeight() - bottomBarLocation[1];
                lv_my_circle.smoothScrollBy(scroll, 100);
                commentView.getLocationOnScreen(commentLocation);
                // Reset to 0 so the next opening starts sampling fresh instead of matching a stale
                // height on its first run.
                mShowLastHeight = 0;
                handler.removeCallbacks(this);
            } else {
                mShowLastHeight = heightDiffernece;
                // Stops rescheduling once focus is lost, so a keyboard that never appears cannot
                // keep this loop running.
                if (softPanelIsShow) {
                    handler.postDelayed(this, 10);
                }
            }
        }
    };


    /**
     * Bottom of the window's visible frame: equal to the screen height with no keyboard, smaller
     * while a keyboard covers part of the window.
     */
    private int getDecorViewHeight() {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    /**
     * Toggles a like on the server and then mirrors it locally. If the post was liked, the entry
     * with the returned thumupid is removed; otherwise the returned entry is appended. Either way
     * isthumbup is flipped before the rebind.
     */
    private void addThumbupInfo(final ArrayList<MyCircleStreamBean> circleList, final int position) {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        mLoadingDailog.show();
        Api.addThumbupInfo(circleList.get(position).getStreamid(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Dismissed before any check, so every outcome of the response closes the
                    // dialog.
                    mLoadingDailog.dismiss();
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    } else {
                        MyCircleStreamPraiseBean thumbup = MyJsonUtils.jsonToBean(response.getString("thumbupinfo"), MyCircleStreamPraiseBean.class);
                        if (circleList.get(position).isthumbup()) {
                            for (int i = 0; i < circleList.get(position).getThumbuplist().size(); i++) {
                                // Matching uses the id from the server's thumbupinfo, so the
                                // removed entry is the user's own like, not whichever one is at a
                                // given index.
                                if (circleList.get(position).getThumbuplist().get(i).getThumupid() == thumbup.getThumupid()) {
                                    circleList.get(position).getThumbuplist().remove(i);
                                    break;
                                }
                            }
                            circleList.get(position).setIsthumbup(false);
                        } else {
                            circleList.get(position).getThumbuplist().add(thumbup);
                            circleList.get(position).setIsthumbup(true);
                        }
                        myCircleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "请求失败");
                    mLoadingDailog.dismiss();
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

    /**
     * Posts a comment to the post at parentPosition, replying to tomemberid when it is non-zero,
     * and appends the server's copy to that post's comment list.
     */
    private void addCommentInfo(String comment) {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        mLoadingDailog.show();
        Api.addCommentInfo(myCircleList.get(parentPosition).getStreamid(), comment, tomemberid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    mLoadingDailog.dismiss();
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    } else {
                        MyCircleStreamCommentBean addComment = MyJsonUtils.jsonToBean(response.getString("commentinfo"), MyCircleStreamCommentBean.class);
                        // The new comment is marked deletable locally so tapping it right away
                        // opens the delete sheet instead of a reply.
                        addComment.setAllowdelete(true);
                        myCircleList.get(parentPosition).getCommentlist().add(addComment);
                        myCircleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "请求失败");
                    mLoadingDailog.dismiss();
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

    /**
     * Deletes the comment at childPosition in the post at parentPosition, both set by the last
     * comment tap, and removes the same index from the local list on success.
     */
    private void deleteCommentInfo() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        mLoadingDailog.show();
        Api.deleteCommentInfo(myCircleList.get(parentPosition).getCommentlist().get(childPosition).getCommid(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    mLoadingDailog.dismiss();
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), response.getString("descr"));
                    } else {
                        myCircleList.get(parentPosition).getCommentlist().remove(childPosition);
                        myCircleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "请求失败");
                    mLoadingDailog.dismiss();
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

    /**
     * Bottom sheet with delete and cancel for a tapped comment; delete runs deleteCommentInfo
     * against the current shared indexes.
     */
    private void showDialog() {
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom_items, null);
        bottomDialog.setContentView(dialogView);
        dialogView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCommentInfo();
                bottomDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = dialogView.getLayoutParams();
        // Stretched to the full screen width so the sheet spans the bottom edge.
        params.width = getResources().getDisplayMetrics().widthPixels;
        dialogView.setLayoutParams(params);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }


    /**
     * Tapping the header background offers camera or album as the source for a new background.
     */
    @Event(value = {R.id.img_mycircle_bg})
    private void changeHeadBg(View v) {
        new SelectDailog(activity).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results upload the stored imgUri after refreshDCIM is called with it; album
        // results take the Uri from the returned intent.
        if (resultCode == activity.RESULT_OK && requestCode == PHOTOGRAPH_REQUESTCODE) {              //相机拍照
            ZjPhotographUtils.getInstance().refreshDCIM(activity, imgUri);
            uploadimg(imgUri);
        } else if (resultCode == activity.RESULT_OK && requestCode == CUTPHOTO_REQUESTCODE) {          //相册选取
            imgUri = data.getData();
            uploadimg(imgUri);
        } else if (resultCode == activity.RESULT_OK) {

            loadData(true, true);
        }
    }

    /**
     * Compresses and uploads the picture, caches the bytes under the returned url, then saves it
     * as the background. loadingDailog, separate from mLoadingDailog, stays open across both
     * requests and is closed by editBackgroundImg, by an error callback, or when the upload fails.
     */
    private void uploadimg(Uri uri) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(activity, "图片上传中...");
        }
        loadingDailog.show();
        ImageCompressUtil.compressImageToBytes(appContext, uri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(byte[] bytes) {
                // The compressed bytes are uploaded with the stored token; the returned url
                // becomes the new background.
                Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), bytes, null, null, null, null, appContext, new Response.Listener<JSONObject>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                loadingDailog.dismiss();
                                return;
                            }
                            if (!response.getString("result").equals("0")) {
                                loadingDailog.dismiss();
                                ToastUtil.showMessage(activity, response.getString("descr"));
                                return;
                            }
                            String url = response.getString("url");
                            // Bytes are cached under the url so later loads of that url can use
                            // the saved copy.
                            ZjSQLUtil.getInstance().saveImageToLocal(url, bytes);
                            // The upload dialog stays open here; editBackgroundImg closes it when
                            // the second request returns.
                            editBackgroundImg(url);
                        } catch (Exception e) {
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(activity, "上传图片失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
            }
        });
    }

    /**
     * Saves the uploaded url as the user's background. The dialog is closed first on every
     * response, and the header image is only swapped on result "0".
     */
    private void editBackgroundImg(final String imgUrl) {
        Api.editbackgroundimg(imgUrl, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    if (!response.getString("result").equals("0")) {
                        ToastUtil.showMessage(activity, response.getString("descr"));
                        return;
                    }
                    ZjImageLoad.getInstance().loadImage(imgUrl, img_mycircle_bg, 0, R.drawable.mycircle_bg);
                    ToastUtil.showMessage(activity, "更换背景成功");
                } catch (Exception e) {
                    ToastUtil.showMessage(activity, "上传图片失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

}
