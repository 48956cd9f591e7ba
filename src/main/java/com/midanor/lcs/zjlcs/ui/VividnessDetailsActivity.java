/*
 * Shows one store's display-agreement inspection details: a header with the agreed products, a
 * pass-rate bar and status, and below it a paged list of inspection records with grade, remark,
 * labels and photos. onCreate reads vividstoreid, visitresultid and isnotend from the intent,
 * builds the list and loads page one. loadDate posts a paged request, parses the reply into
 * VividnessDetialBean, appends its infolist to mList and calls setdate to redraw the header from
 * the same reply. The fields bean, mList, pageindex and isAddAll carry paging state between calls.
 * A broadcast with action updateKey reloads from page one, and the overflow menu's end-agreement
 * dialog calls loadStopDate, which closes the agreement, broadcasts and finishes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the header-refresh listener only to close the pull header after a delay; pull-down
 * refresh itself is turned off in initView.
 */
public class VividnessDetailsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Supplies the load-more callback for mListView and hosts the end-of-list and no-data views
     * that loadDate toggles.
     */
    @ViewInject(R.id.pull_refresh_scroll_view)
    private PullToRefreshView pull_refresh_view;          //下层布局
    @ViewInject(R.id.myListView)
    private ListView mListView;                           //检查记录列表


    /**
     * Root of the start-inspection popup layout, inflated once by initPopupWind and reused on
     * later calls.
     */
    private View view;
    private View headView;
    /**
     * Empty-state view passed to the pull view whenever mList is still empty after a successful
     * load.
     */
    private View nodateView;

    /**
     * Tapping it opens AddDisplayInspectionActivity with the camera flag, the same as the popup's
     * start button.
     */
    @ViewInject(R.id.bottom_true_tv)
    private TextView bottom_true_tv;
    @ViewInject(R.id.Agreement_header_tv)
    private TextView agreement_tv;
    @ViewInject(R.id.content_header_tv)
    private TextView content_tv;
    @ViewInject(R.id.progressBar_header)
    private ProgressBar progressBar_header;
    @ViewInject(R.id.image_progress_header_type)
    private ImageView progressType_iv;
    @ViewInject(R.id.text_progress_header_type)
    private TextView progress_text_tv;
    @ViewInject(R.id.content_progress_header_type)
    private TextView progress_content_tv;
    @ViewInject(R.id.probablity_progress_header_type)
    private TextView progress_num_tv;
    /**
     * toNew_rl and nobegin_ll are shown one at a time according to enablecreate, and both are
     * hidden once the agreement is closed.
     */
    @ViewInject(R.id.toNew_cicidenss_rl)
    private RelativeLayout toNew_rl;
    @ViewInject(R.id.bottom_nobegin_ll)
    private LinearLayout nobegin_ll;
    /**
     * Title-bar icon that opens the end-agreement dialog; setdate hides it when the loaded
     * agreement is closed.
     */
    @ViewInject(R.id.image_right)
    private ImageView image_right;


    /**
     * Last parsed reply; setdate reads it, so the header always reflects the most recent page's
     * reply rather than the first page's.
     */
    private VividnessDetialBean bean;
    /**
     * Taken from the intent with default 0; sent as vividstoreid in list requests and as
     * agreementstoreid in the close request.
     */
    private int vividstoreid;
    private PopupWindow popup_button;
    private View popup_v;
    private Button true_bt;
    private ImageView close_iv;
    private TextView title_tv;
    /**
     * Taken from the intent with default 0 and only forwarded to AddDisplayInspectionActivity.
     */
    private int visitresultid;
    /**
     * Created on first use and shared by the list and close requests.
     */
    private LoadingDailog loadingDailog;
    /**
     * Broadcast action equal to this class's fully qualified name; a broadcast with it reloads the
     * list from page 1 while the receiver is registered, which lasts from onCreate to onDestroy.
     */
    public static String updateKey = VividnessDetailsActivity.class.getName();
    private UpdateListDataReceive receive;
    /**
     * Records accumulated across pages that back MyListViewAdapter; they are cleared only when a
     * refresh request succeeds.
     */
    private List<VividnessDetialBean.InfoBean> mList;
    /**
     * Set once a page returns fewer than 10 records; later load-more calls then show the end view
     * instead of sending a request. A refresh resets it.
     */
    private boolean isAddAll;
    /**
     * One-based page to request next; it advances only when a page returns at least one record.
     */
    private int pageindex = 1;
    /**
     * Lets the start-inspection popup appear at most once per activity instance; initPopupWind
     * clears it.
     */
    private boolean isfirst = true;
    /**
     * Taken from the intent with default false; when false the popup is eligible whatever
     * enablecreate says.
     */
    private boolean isnotend;

    /**
     * Reloads with isRefresh true, so paging restarts at page 1 and the old records are replaced
     * on success.
     */
    public class UpdateListDataReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDate(true);
        }
    }

    /**
     * Injection must precede initHeader, which uses image_right, and initHeaderView must precede
     * initView, which adds headView; the intent extras are read before loadDate because the
     * request sends vividstoreid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vividness_details);
        x.view().inject(this);

        initHeader();
        // The header fields such as content_tv stay null until this injects them from headView.
        initHeaderView();

        vividstoreid = getIntent().getIntExtra("vividstoreid", 0);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        isnotend = getIntent().getBooleanExtra("isnotend", false);

        initView();
        // initView has already created mList and the adapter, which the load callback uses.
        loadDate(true);

        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        registerReceiver(receive, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(receive);
    }

    private void initHeader() {
        setHeaderTitle("协议陈列检查详情");
        // Shown for every load at first; setdate hides it again if the agreement turns out to be
        // closed.
        image_right.setVisibility(View.VISIBLE);
        image_right.setImageResource(R.drawable.point_three_icons);
    }

    private void initHeaderView() {
        headView = LayoutInflater.from(this).inflate(R.layout.vividness_details_header, null);
        // Binds the @ViewInject fields whose ids live in the header layout rather than the
        // activity layout.
        x.view().inject(this, headView);
        nodateView = LayoutInflater.from(this).inflate(R.layout.nodate_listview_ll2, null);
        nodateView.setBackgroundColor(getResources().getColor(R.color.white));
    }


    private void initView() {
        pull_refresh_view.setOnHeaderRefreshListener(this);
        // Pull-down refresh is disabled, so reloads come only from the receiver, while load-more
        // fetches further pages.
        pull_refresh_view.setHeadRefreshUsable(false);
        pull_refresh_view.setOnLoadMoreListener(mListView, new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load-more state is closed before the request starts, not in its callback;
                // the loading dialog shows progress instead.
                pull_refresh_view.onLoadMoreComplete();
                loadDate(false);
            }
        });
        mList = new ArrayList<>();
        adapter = new MyListViewAdapter();
        mListView.setAdapter(adapter);
        mListView.addHeaderView(headView);

    }

    /**
     * xUtils routes clicks on these three ids here; the overflow icon opens the end-agreement
     * dialog and the agreement header opens the agreement screen for this store.
     */
    @Event({R.id.image_right, R.id.bottom_true_tv, R.id.ll_agreement_header_tv})
    private void titleRight(View v) {
        switch (v.getId()) {
            case R.id.image_right:
                showDialog();
                break;
            case R.id.bottom_true_tv:       //拍照按钮
                Intent addIntent = new Intent(this, AddDisplayInspectionActivity.class);
                addIntent.putExtra("vividstoreid", vividstoreid);
                addIntent.putExtra("visitresultid", visitresultid);
                addIntent.putExtra("openCamera", true);
                startActivity(addIntent);
                break;
            case R.id.ll_agreement_header_tv:      //协议显示
                Intent intent = new Intent(this, VividnessAgreementActivity.class);
                intent.putExtra("vividstoreid", vividstoreid);
                startActivity(intent);
                break;
        }
    }

    /**
     * Example: a refresh sets pageindex 1; ten records come back, so mList holds 10, pageindex
     * becomes 2 and isAddAll stays false; load-more asks for page 2, three come back, mList holds
     * 13, pageindex becomes 3 and isAddAll turns true; the next load-more only shows the end view.
     * A refresh that returns nothing leaves pageindex at 1 and shows the no-data view.
     */
    private void loadDate(final boolean isRefresh) {
        if (isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        // Once the last short page has arrived, no request is sent until a refresh resets
        // isAddAll.
        if (isAddAll) {
            pull_refresh_view.showTheEndView();
            return;
        }
        pull_refresh_view.dismissTheEndView();
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        HashMap<String, Object> map = new HashMap<>();
        map.put("vividstoreid", vividstoreid);
        map.put("pageindex", pageindex);
        // This size must match the "fewer than 10" end-of-list check in the success callback.
        map.put("pagesize", 10);
        Api.postRequest(this, Api.GETTVIVIDINFOLIST(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(final JSONObject response) {
                // Any exception in parsing or display is printed and stops the remaining steps,
                // but the loading dialog is still dismissed after the catch.
                try {
                    bean = MyJsonUtils.jsonToBean(response.toString(), VividnessDetialBean.class);
                    if (isRefresh) {
                        // Clearing waits for a successful reply, so a failed refresh keeps the
                        // records already shown.
                        mList.clear();
                    }
                    // A page shorter than the page size is treated as the last one.
                    if (bean.getInfolist().size() < 10) {
                        isAddAll = true;
                    }
                    if (bean.getInfolist().size() > 0) {
                        mList.addAll(bean.getInfolist());
                        // An empty page leaves pageindex unchanged.
                        pageindex++;
                    }
                    if (mList.size() == 0) {
                        pull_refresh_view.showNoDataView(nodateView);
                    } else pull_refresh_view.dismissNoDataView(nodateView);
                    // The header is redrawn from each reply, including every load-more page.
                    setdate();
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingDailog.dismiss();
            }

            @Override
            public void onError(VolleyError e) {
                // On error the paging fields stay as they were, so the next load-more asks for the
                // same page again.
                loadingDailog.dismiss();
            }
        });

    }

    //终止协议，要关闭陈列信息
    private void loadStopDate() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The store id is sent as agreementstoreid with isclosed true to mark the agreement
        // closed.
        HashMap<String, Object> map = new HashMap<>();
        map.put("agreementstoreid", vividstoreid);
        map.put("isclosed", true);
        Api.postRequest(this, Api.SETAGREEMENTSTORESTATUS(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(final JSONObject response) {

                loadingDailog.dismiss();
                // On success, listeners for this fixed action are notified before the screen
                // closes; on error only the dialog is dismissed and the screen stays.
                sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.VIVIDNESS_MANAGER_TYPE"));
                finish();
            }

            @Override
            public void onError(VolleyError e) {
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * Redraws the header from bean: which bottom area shows, the product summary, the closed
     * state, the popup, and the pass-rate bar and its colour.
     */
    private void setdate() {
        // enablecreate picks the bottom area to show; the closed-agreement check further down can
        // hide both.
        if (bean.isEnablecreate()) {
            toNew_rl.setVisibility(View.VISIBLE);
            nobegin_ll.setVisibility(View.GONE);
        } else {
            toNew_rl.setVisibility(View.GONE);
            nobegin_ll.setVisibility(View.VISIBLE);
        }
        String contentString = "";
        // Builds "name qty瓶 " per product, where qty is num multiplied by packsize and formatted
        // by ZjUtils.getFormatInt; for example num 2 and packsize 12 give a product "A" the text
        // "A 24瓶 ".
        for (int i = 0; i < bean.getProductlist().size(); i++) {

            contentString = contentString + bean.getProductlist().get(i).getProductname() + " " +
                    ZjUtils.getFormatInt(BigDecimalUtil.multiplyDouble(bean.getProductlist().get(i).getNum(), bean.getProductlist().get(i).getPacksize()))
                    + "瓶 ";
        }
        content_tv.setText(contentString);
        agreement_tv.setText("全部协议");
        // A closed agreement hides both bottom areas and the overflow icon, overriding the choice
        // above, and no popup is shown.
        if (bean.isIscolse()) {//协议是否关闭
            toNew_rl.setVisibility(View.GONE);
            nobegin_ll.setVisibility(View.GONE);
            image_right.setVisibility(View.GONE);
        } else if ((!isnotend || bean.isEnablecreate()) && isfirst) {
            //首次加载时弹出拍照提示
            initPopupWind();
        }
        // The rate is an integer percent truncated by division; for example 7 qualified and 2
        // unqualified give 700 / 9 = 77. A zero total skips the division and uses 0.
        int newnum = bean.getQualifiedCount() + bean.getUnqualifiedCount();
        int i;
        if (newnum > 0) {
            i = (bean.getQualifiedCount()) * 100 / newnum;
        } else {
            i = 0;
        }
        progress_text_tv.setText("检查" + newnum + "次");
        progress_content_tv.setText("合格" + bean.getQualifiedCount() + "次 不合格" + (bean.getUnqualifiedCount()) + "次");
        progress_num_tv.setText(i + "%");

        // Bands: 80 and above is green, 60 to 79 yellow, below 60 grey, and 4 means no
        // inspections; the 77 example above falls in yellow.
        int state = 1;
        if (newnum > 0) {
            if (i >= 80) {
                state = 1; //绿色
            } else if (i >= 60) {
                state = 2;//黄色
            } else {
                state = 3;//灰色
            }
        } else {
            // With no inspections the breakdown text set above is cleared and "- -" replaces the
            // percentage.
            state = 4;//没有检查记录
            progress_content_tv.setText("");
            progress_num_tv.setText("- -");
        }


        switch (state) {
            case 1://绿色
                // Green swaps in the progressbar_style drawable and draws the rate on the primary
                // progress layer.
                progressBar_header.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_style));
                progressBar_header.setProgress(i);
                progressBar_header.setSecondaryProgress(0);
                progressType_iv.setImageResource(R.drawable.vividness_green);
                progress_text_tv.setTextColor(getResources().getColor(R.color.v_green));
                break;
            case 2://黄色
                // Yellow keeps whichever progress drawable is current and draws the rate on the
                // secondary layer, with the primary layer emptied.
                progressBar_header.setSecondaryProgress(i);
                progressBar_header.setProgress(0);
                progressType_iv.setImageResource(R.drawable.vividness_yello);
                progress_text_tv.setTextColor(getResources().getColor(R.color.v_yellow));
                break;
            case 3://灰色
                // Grey swaps in the progressbar_grey drawable and uses the primary layer, like
                // green.
                progressBar_header.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_grey));
                progressBar_header.setProgress(i);
                progressBar_header.setSecondaryProgress(0);
                progressType_iv.setImageResource(R.drawable.vividness_grey);
                progress_text_tv.setTextColor(getResources().getColor(R.color.new_grey2));
                break;
            case 4://没有检查记录
                // No inspections empties both layers and shows the vividness_close icon.
                progressBar_header.setProgress(0);
                progressBar_header.setSecondaryProgress(0);
                progressType_iv.setImageResource(R.drawable.vividness_close);
                progress_text_tv.setTextColor(getResources().getColor(R.color.new_grey2));
                break;
        }

    }


    /**
     * Loads no data; it only closes the header after 1000 ms.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pull_refresh_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_view.onHeaderRefreshComplete();
            }
        }, 1000);
    }


    /**
     * Caches a record row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView time_tv;
        TextView type_tv;

        TextView text_tv;
        ImageView img_photos;           //图片
        MyGridView gv_mycircle_photos;  //图片列表
        MyGridView gv_mycircle_photos2; //4个图片时的布局

        RelativeLayout rl_remarks;//备注
        LinearLayout tab1_ll;
        TextView tab1_tv;

        LinearLayout tab2_ll;
        TextView tab2_tv;

        LinearLayout tab3_ll;
        TextView tab3_tv;
    }

    /**
     * Renders each record in mList; getCount and getItem read mList directly, so loadDate must
     * call notifyDataSetChanged after changing it.
     */
    public class MyListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated only when no recycled view is passed in; otherwise its holder
         * comes from the view tag.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(VividnessDetailsActivity.this).inflate(R.layout.item_vividness_detail_listview,
                        viewGroup, false);

                viewHolder = new ViewHolder();
                viewHolder.time_tv = (TextView) view.findViewById(R.id.time_item_tv);
                viewHolder.type_tv = (TextView) view.findViewById(R.id.type_item_tv);
                viewHolder.text_tv = (TextView) view.findViewById(R.id.text_item_tv);

                viewHolder.rl_remarks = (RelativeLayout) view.findViewById(R.id.rl_remarks);

                viewHolder.tab1_ll = (LinearLayout) view.findViewById(R.id.tab1_ll);
                viewHolder.tab1_tv = (TextView) view.findViewById(R.id.tab1_item_tv);

                viewHolder.tab2_ll = (LinearLayout) view.findViewById(R.id.tab2_ll);
                viewHolder.tab2_tv = (TextView) view.findViewById(R.id.tab2_item_tv);

                viewHolder.tab3_ll = (LinearLayout) view.findViewById(R.id.tab3_ll);
                viewHolder.tab3_tv = (TextView) view.findViewById(R.id.tab3_item_tv);

                viewHolder.gv_mycircle_photos = (MyGridView) view.findViewById(R
                        .id.gv_mycircle_photos);//多个图片时的布局
                viewHolder.gv_mycircle_photos2 = (MyGridView) view.findViewById(R.id.gv_mycircle_photos2);//4个图片时的布局
                viewHolder.img_photos = (ImageView) view.findViewById(R.id.img_photos);//1个图片时的布局

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            //给各个控件赋值
            viewHolder.time_tv.setText(mList.get(i).createtime);


            // The grade text is matched against fixed strings: the four excellent variants get the
            // good icon, the two pass variants get the pass icon, and any other text gets the
            // unfinished icon.
            String typeSting = mList.get(i).getGrade();
            if (typeSting.equals("4分  优秀") || typeSting.equals("5分  非常优秀") || typeSting.equals("优秀") || typeSting.equals("非常优秀")) {
                setDrawableLeft(viewHolder.type_tv, R.drawable.vivdness_good_icon);
            } else if (typeSting.equals("3分  合格") || typeSting.equals("合格")) {
                setDrawableLeft(viewHolder.type_tv, R.drawable.vivdness_hege_s_icon);
            } else {
                setDrawableLeft(viewHolder.type_tv, R.drawable.vivdness_nofinish_icon);
            }
            viewHolder.type_tv.setText(mList.get(i).getGrade());


            // The remark row is hidden when the remark is empty.
            if (StringUtils.isNotEmpty(mList.get(i).getRemark())) {
                viewHolder.rl_remarks.setVisibility(View.VISIBLE);
                viewHolder.text_tv.setText(mList.get(i).getRemark());
            } else viewHolder.rl_remarks.setVisibility(View.GONE);

            // Only the first three label groups are shown, in tab1 to tab3; each string becomes
            // "field：label，label，" and the last character is trimmed below, so field F with labels
            // a and b shows "F：a，b", and a group with no labels shows just "F".
            String tab1String = "";
            String tab2String = "";
            String tab3String = "";
            // All three tabs are made visible first, then any whose string stays empty is hidden
            // below, so a record with one group shows only tab1.
            if (mList.get(i).getLabellist() != null) {
                viewHolder.tab1_ll.setVisibility(View.VISIBLE);
                viewHolder.tab2_ll.setVisibility(View.VISIBLE);
                viewHolder.tab3_ll.setVisibility(View.VISIBLE);
                for (int j = 0; j < mList.get(i).getLabellist().size(); j++) {
                    switch (j) {
                        case 0:
                            tab1String = mList.get(i).getLabellist().get(j).getFieldname() + "：";
                            for (int k = 0; k < mList.get(i).getLabellist().get(j).getLabellist().size(); k++) {
                                tab1String = tab1String + mList.get(i).getLabellist().get(j).getLabellist().get(k).getStorelabelname() + "，";
                            }
                            break;
                        case 1:
                            tab2String = mList.get(i).getLabellist().get(j).getFieldname() + "：";
                            for (int k = 0; k < mList.get(i).getLabellist().get(j).getLabellist().size(); k++) {
                                tab2String = tab2String + mList.get(i).getLabellist().get(j).getLabellist().get(k).getStorelabelname() + "，";
                            }
                            break;
                        case 2:
                            tab3String = mList.get(i).getLabellist().get(j).getFieldname() + "：";
                            for (int k = 0; k < mList.get(i).getLabellist().get(j).getLabellist().size(); k++) {
                                tab3String = tab3String + mList.get(i).getLabellist().get(j).getLabellist().get(k).getStorelabelname() + "，";
                            }
                            break;
                    }
                }
            } else {
                viewHolder.tab1_ll.setVisibility(View.GONE);
                viewHolder.tab2_ll.setVisibility(View.GONE);
                viewHolder.tab3_ll.setVisibility(View.GONE);
            }
            if (tab1String.length() > 0) {
                viewHolder.tab1_tv.setText(tab1String.substring(0, tab1String.length() - 1));
            } else viewHolder.tab1_ll.setVisibility(View.GONE);

            if (tab2String.length() > 0) {
                viewHolder.tab2_tv.setText(tab2String.substring(0, tab2String.length() - 1));
            } else viewHolder.tab2_ll.setVisibility(View.GONE);

            if (tab3String.length() > 0) {
                viewHolder.tab3_tv.setText(tab3String.substring(0, tab3String.length() - 1));
            } else viewHolder.tab3_ll.setVisibility(View.GONE);

            List<String> pictureList = new ArrayList<>();
            if (mList.get(i).images != null) {
                pictureList.addAll(mList.get(i).images);
            }

            // Picture layout by count: exactly 1 shows one large image, exactly 4 uses the second
            // grid, 2, 3 or more than 4 use the first grid, and null or empty hides all three. The
            // check for 4 must come before the one for more than 1.
            if (mList.get(i).images != null && mList.get(i).images.size() == 1) {

                //如果是一张图片的话，就显示大图
                viewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                viewHolder.gv_mycircle_photos2.setVisibility(View.GONE);

                viewHolder.img_photos.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(mList.get(i).images.get(0), viewHolder.img_photos, 0, R.drawable.photo_default_icon);

            } else if (mList.get(i).images != null && mList.get(i).images.size() == 4) {

                viewHolder.gv_mycircle_photos2.setVisibility(View.VISIBLE);

                viewHolder.gv_mycircle_photos.setVisibility(View.GONE);
                viewHolder.img_photos.setVisibility(View.GONE);
                viewHolder.gv_mycircle_photos2.setAdapter(new MyPhotoViewAdapter(mList.get(i).images));

            } else if (mList.get(i).images != null && mList.get(i).images.size() > 1) {
                //如果是多张图片的话，就显示列表
                viewHolder.gv_mycircle_photos.setVisibility(View.VISIBLE);

                viewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                viewHolder.img_photos.setVisibility(View.GONE);
                viewHolder.gv_mycircle_photos.setAdapter(new MyPhotoViewAdapter(mList.get(i).images));

            } else {
                viewHolder.gv_mycircle_photos.setVisibility(View.GONE);

                viewHolder.gv_mycircle_photos2.setVisibility(View.GONE);
                viewHolder.img_photos.setVisibility(View.GONE);
            }


            // The listener is set on every row, even when the image is hidden, and opens the pager
            // at index 0 with the row's images.
            viewHolder.img_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZjImagePagerActivity.toActivityForResult(0, VividnessDetailsActivity.this, mList.get(i).images, 0, false, false,
                            false, null);
                }
            });

            return view;
        }
    }


    /**
     * 点击显示大图的adapter
     */
    private class MyPhotoViewAdapter extends BaseAdapter {
        /**
         * Replaced by the constructor argument, so the adapter holds the caller's list reference.
         */
        List<String> pictureList = new ArrayList<>();

        public MyPhotoViewAdapter(List<String> list) {
            pictureList = list;
        }

        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public Object getItem(int i) {
            return pictureList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // When the grid already has a child at this position, that child is reused instead of
            // convertView, so each position keeps one view once it has been added.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            PhotoViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(VividnessDetailsActivity.this).inflate(R.layout.item_photos_circle, null);
                viewHolder = new PhotoViewHolder();
                // Injection binds the holder's img_photos from the inflated item layout.
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PhotoViewHolder) convertView.getTag();
            }
            ZjImageLoad.getInstance().loadImage(pictureList.get(position), viewHolder.img_photos, 0, R.drawable.photo_default_icon);

            // Tapping a cell opens the pager on this adapter's whole list, starting at the tapped
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZjImagePagerActivity.toActivityForResult(0, VividnessDetailsActivity.this, pictureList, position, false, false,
                            false, null);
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
     * Assigned in initView and used by loadDate's callback to redraw the list.
     */
    private MyListViewAdapter adapter;

    /**
     * Target of MyJsonUtils.jsonToBean for the list reply; it carries the header summary together
     * with one page of records.
     */
    public class VividnessDetialBean {

        /**
         * The qualified and unqualified counts give the total and the pass rate computed in
         * setdate.
         */
        private int qualifiedCount;
        private int unqualifiedCount;

        /**
         * Chooses between toNew_rl and nobegin_ll and, when true, allows the start-inspection
         * popup.
         */
        private boolean enablecreate;
        private List<ProductBean> productlist;

        private String starttime;
        private String endtime;
        /**
         * True when the agreement is closed; setdate then hides the actions and skips the popup.
         */
        private boolean iscolse;
        /**
         * One page of records; a size below 10 ends paging.
         */
        private List<InfoBean> infolist;

        public int getQualifiedCount() {
            return qualifiedCount;
        }

        public void setQualifiedCount(int qualifiedCount) {
            this.qualifiedCount = qualifiedCount;
        }

        public int getUnqualifiedCount() {
            return unqualifiedCount;
        }

        public void setUnqualifiedCount(int unqualifiedCount) {
            this.unqualifiedCount = unqualifiedCount;
        }

        public boolean isEnablecreate() {
            return enablecreate;
        }

        public void setEnablecreate(boolean enablecreate) {
            this.enablecreate = enablecreate;
        }

        public List<ProductBean> getProductlist() {
            return productlist;
        }

        public void setProductlist(List<ProductBean> productlist) {
            this.productlist = productlist;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public boolean isIscolse() {
            return iscolse;
        }

        public void setIscolse(boolean iscolse) {
            this.iscolse = iscolse;
        }

        public List<InfoBean> getInfolist() {
            return infolist;
        }

        public void setInfolist(List<InfoBean> infolist) {
            this.infolist = infolist;
        }

        /**
         * One agreed product; setdate multiplies num by packsize to show the bottle count beside
         * productname.
         */
        public class ProductBean {

            private int productid;
            private String images;
            private String productname;
            private Double num;
            private boolean inbulk;
            private Double packsize;
            private int saleunit;

            public int getProductid() {
                return productid;
            }

            public void setProductid(int productid) {
                this.productid = productid;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public String getProductname() {
                return productname;
            }

            public void setProductname(String productname) {
                this.productname = productname;
            }

            public Double getNum() {
                return num;
            }

            public void setNum(Double num) {
                this.num = num;
            }

            public boolean isInbulk() {
                return inbulk;
            }

            public void setInbulk(boolean inbulk) {
                this.inbulk = inbulk;
            }

            public Double getPacksize() {
                return packsize;
            }

            public void setPacksize(Double packsize) {
                this.packsize = packsize;
            }

            public int getSaleunit() {
                return saleunit;
            }

            public void setSaleunit(int saleunit) {
                this.saleunit = saleunit;
            }
        }

        /**
         * One inspection record; the row adapter reads createtime and images directly as well as
         * through getters.
         */
        public class InfoBean {

            private int vividinfoid;
            private String grade;
            private String remark;
            private String createtime;
            private List<String> images;
            /**
             * Label groups for the record; only the first three are shown in the row.
             */
            private List<LableList> labellist;

            public int getVividinfoid() {
                return vividinfoid;
            }

            public void setVividinfoid(int vividinfoid) {
                this.vividinfoid = vividinfoid;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public List<String> getImages() {
                return images;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public List<LableList> getLabellist() {
                return labellist;
            }

            public void setLabellist(List<LableList> labellist) {
                this.labellist = labellist;
            }

            /**
             * One label group; only fieldname and its labels are read by this activity.
             */
            public class LableList {

                private int fieldid;
                private String fieldname;
                private boolean fieldmulitylevel;
                private boolean fieldallowcustom;
                private boolean notnull;
                private boolean ismultiple;
                private List<Lable> labellist;

                public List<Lable> getLabellist() {
                    return labellist;
                }

                public void setLabellist(List<Lable> labellist) {
                    this.labellist = labellist;
                }

                public int getFieldid() {
                    return fieldid;
                }

                public void setFieldid(int fieldid) {
                    this.fieldid = fieldid;
                }

                public String getFieldname() {
                    return fieldname;
                }

                public void setFieldname(String fieldname) {
                    this.fieldname = fieldname;
                }

                public boolean isFieldmulitylevel() {
                    return fieldmulitylevel;
                }

                public void setFieldmulitylevel(boolean fieldmulitylevel) {
                    this.fieldmulitylevel = fieldmulitylevel;
                }

                public boolean isFieldallowcustom() {
                    return fieldallowcustom;
                }

                public void setFieldallowcustom(boolean fieldallowcustom) {
                    this.fieldallowcustom = fieldallowcustom;
                }

                public boolean isNotnull() {
                    return notnull;
                }

                public void setNotnull(boolean notnull) {
                    this.notnull = notnull;
                }

                public boolean isIsmultiple() {
                    return ismultiple;
                }

                public void setIsmultiple(boolean ismultiple) {
                    this.ismultiple = ismultiple;
                }

                /**
                 * One chosen label; only storelabelname is displayed.
                 */
                public class Lable {

                    private int storelabelid;
                    private String storelabelname;
                    private boolean iscustom;

                    public int getStorelabelid() {
                        return storelabelid;
                    }

                    public void setStorelabelid(int storelabelid) {
                        this.storelabelid = storelabelid;
                    }

                    public String getStorelabelname() {
                        return storelabelname;
                    }

                    public void setStorelabelname(String storelabelname) {
                        this.storelabelname = storelabelname;
                    }

                    public boolean isIscustom() {
                        return iscustom;
                    }

                    public void setIscustom(boolean iscustom) {
                        this.iscustom = iscustom;
                    }
                }
            }
        }
    }


    /**
     * Bottom sheet with two actions: tv_over shows a confirmation alert and closes the sheet, and
     * cancel just closes it. Confirming the alert calls loadStopDate, while cancelling it does
     * nothing.
     */
    public class MyDialog extends Dialog {
        public MyDialog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.dialog_two_button);
            findViewById(R.id.tv_over).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog(VividnessDetailsActivity.this)
                            .setContent("协议还未到结束时间，提前结束可能会影响最终奖励")
                            .setTitleInVisible()
                            .setOnSureClickListener("确定结束", new AlertDialog.OnSureClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.v("DFMDFL", ">>>>>确定结束");
                                    loadStopDate();
                                }
                            })
                            .setOnCancelClickListener(new AlertDialog.OnCancelClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    alertDialog.show();
                    // The sheet closes right after the alert is shown, so only the alert remains
                    // on screen.
                    MyDialog.this.dismiss();
                }
            });

            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog.this.dismiss();
                }
            });
            // Full width, content height; showDialog then pins it to the bottom.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 一个选择dialog
     */
    private void showDialog() {
        // Gravity and animation are set on the window before show so the sheet slides in at the
        // bottom.
        MyDialog myDialog = new MyDialog(this);
        Window window = myDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);
        myDialog.show();
    }

    /**
     * Bounds are set from the drawable's minimum size because setCompoundDrawables draws using the
     * drawable's own bounds.
     */
    private void setDrawableLeft(TextView tvNum, int res) {
        Drawable drawable_num = getResources().getDrawable(res);
        drawable_num.setBounds(0, 0, drawable_num.getMinimumWidth(), drawable_num.getMinimumHeight());
        tvNum.setCompoundDrawables(drawable_num, null, null, null);
    }

    /**
     * Clears isfirst first so later setdate calls, from load-more pages or broadcast reloads,
     * never show the popup again. The popup is built on the first call only; the start button
     * opens AddDisplayInspectionActivity like the bottom button, and the backdrop or close icon
     * dismisses it.
     */
    private void initPopupWind() {
        //显示开始陈列检查的提示
        isfirst = false;
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        View layoutView = contentView.getChildAt(0);

        if (popup_button == null) {
            view = LayoutInflater.from(this).inflate(R.layout.popup_make_picture, null);
            popup_v = view.findViewById(R.id.popup_v);
            true_bt = (Button) view.findViewById(R.id.true_bt);
            close_iv = (ImageView) view.findViewById(R.id.close_iv);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            title_tv.setText("开始陈列检查吧~");
            true_bt.setText("开始");
            popup_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_button.dismiss();
                }
            });
            true_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addIntent = new Intent(VividnessDetailsActivity.this, AddDisplayInspectionActivity.class);
                    addIntent.putExtra("vividstoreid", vividstoreid);
                    addIntent.putExtra("visitresultid", visitresultid);
                    addIntent.putExtra("openCamera", true);
                    startActivity(addIntent);
                    popup_button.dismiss();
                }
            });
            close_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_button.dismiss();
                }
            });
            popup_button = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup_button.setOutsideTouchable(true);
            // A background drawable is set along with outside-touchable so outside touches and the
            // back key can dismiss the popup on platform versions that need one.
            popup_button.setBackgroundDrawable(new ColorDrawable());
            popup_button.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        int i = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Anchored to the content root's first child at bottom centre with no offset; because the
        // popup is MATCH_PARENT it covers the window.
        popup_button.showAtLocation(layoutView, i, 0, 0);
    }

}
