/*
 * Shows a store's paged list of bottle-cap records, filtered by brand and time range, in a
 * pull-to-refresh ListView. onCreate reads the store and visit ids, builds the filter lists,
 * starts the brand request and loads page one for today's range; the popups are built only
 * afterwards, so they wrap the already filled time and brand lists. Choosing a filter row sets the
 * selection and the isloadDate flag, and the popup's dismiss listener then updates the label,
 * brandid and time fields and reloads from page one. A broadcast with the updateKey action also
 * reloads, and taps open the add or detail screens.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.CapVerificationBean;
import com.midanor.lcs.zjlcs.bean.CapVerificationChildBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandBean;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectListAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom2;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.TimeUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the header refresh callback, although initViews turns header refresh off, so reloads
 * come from filters, the broadcast, or onHeaderRefresh if the view calls it.
 */
public class CapVerificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener
{

    @ViewInject(R.id.image_right)
    private ImageView image_right;

    private LoadingDailog loadingDailog;

    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;

    @ViewInject(R.id.mListView_display)
    private ListView mListView;

    private MyListAdapter adapter;

    private UpdateListDataReceive receive;

    /**
     * Intent action the UpdateListDataReceive registration listens for; any broadcast with this
     * exact string reloads the list from page one with the dialog shown.
     */
    public static String updateKey = "com.midanor.lcs.zjlcs.ui.CapVerificationActivity";

    /**
     * Read from the "storeid" extra, defaulting to 0, and always sent as the storeid request
     * parameter.
     */
    private int storeId = 0;

    private int visitresultid = 0;


    private  @ViewInject(R.id.tv_time)
    TextView tv_time;

    private  @ViewInject(R.id.tv_brand)
    TextView tv_brand;

    /**
     * 时间筛选
     */
    private PopupWindowBottom2 popup_view;
    private View viewTime, viewBrand;
    private PopupWindow popup_time, popup_brand;
    /**
     * Position in this array becomes the bean id, and position 0 is treated as no time filter by
     * the item click handler.
     */
    private String[] selectTimeItem = new String[]{"不限", "今天", "本周", "本月", "本年", "自定义"};
    private SelectListAdapter adapterTime;
    private SelectListAdapter adapterBrand;
    /**
     * Null means no time filter; set only from a popup row click and reset to null for row 0.
     */
    private ZjBaseSelectBean selectedTime;
    private ZjBaseSelectBean selectBrand;
    /**
     * Set true only by a row click in either popup, so closing a popup by the outside area or the
     * bottom view changes nothing and does not reload.
     */
    private  boolean isloadDate;
    private String starttime;
    private String endtime;
    /**
     * 0 means the brandid parameter is left out of the request; otherwise it holds the id of the
     * chosen brand bean.
     */
    private  int brandid=0;

    private  @ViewInject(R.id.container_display) LinearLayout container_display;

    private List<ZjBaseSelectBean> timeList = new ArrayList<>();
    private List<ZjBaseSelectBean> brandList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cap_verification);
        // Injection must run before initHeaderView and initViews, which use the injected
        // image_right, pull_refresh_view and mListView fields.
        x.view().inject(this);
        storeId = getIntent().getIntExtra("storeid", 0);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        initHeaderView();
        initViews();

        // Registered before initData so that a broadcast arriving during the first load is not
        // lost; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(updateKey);
        receive = new UpdateListDataReceive();
        registerReceiver(receive, filter);
        initData();
        initTimePopup();
        initbrandPopup();
    }

    @Override
    public void onDestroy()
    {
        // release the list update receiver registered in onCreate
        if (receive != null) {
            unregisterReceiver(receive);
            receive = null;
        }
        super.onDestroy();
    }

    private void initViews()
    {
        adapter = new MyListAdapter();
        // Only the load-more footer is used for paging; pulling the header does not trigger
        // onHeaderRefresh.
        pull_refresh_view.setHeadRefreshUsable(false);
        mListView.setAdapter(adapter);
        // Load more passes isRefresh false, so the current pageindex is requested and results are
        // appended without a dialog.
        pull_refresh_view.setOnLoadMoreListener(mListView,new PullToRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDate(false,false);
            }
        });
    }

    private void initHeaderView()
    {
        ((TextView)findViewById(R.id.txt_title)).setText("瓶盖核销");
        image_right.setVisibility(View.VISIBLE);

    }

    private void initData()
    {
        // Each time bean gets its array index as id, for example index 2 gives id 2 with the third
        // label.
        for (int i = 0; i < selectTimeItem.length; i++)
        {
            ZjBaseSelectBean bean = new ZjBaseSelectBean();
            bean.setId(i);
            bean.setName(selectTimeItem[i]);
            timeList.add(bean);
        }

        // The brand list always starts with this id 0 entry, so brands from getBranddata follow it
        // and row 0 stands for no brand filter.
        ZjBaseSelectBean brandbean = new ZjBaseSelectBean();
        brandbean.setId(0);
        brandbean.setName("不限");
        brandList.clear();
        brandList.add(brandbean);

         // The brand request runs without waiting; its beans are appended to brandList whenever
         // the response arrives.
         getBranddata();
        // The first load is limited to today's range from TimeUtil, even though the time label
        // still shows its default text.
        starttime= TimeUtil.getInstance().getTodayTime()[0];
        endtime= TimeUtil.getInstance().getTodayTime()[1];
        loadDate(true,true);
    }

    private void initTimePopup()
    {
        // The null check makes the setup run once; later calls leave the existing popup and
        // adapter in place.
        if (viewTime == null)
        {

            View view = LayoutInflater.from(this).inflate(R.layout.item_popupwindow, null);
            ListView listView = (ListView) view.findViewById(R.id.item_listView);
            view.findViewById(R.id.buttom_view).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    popup_time.dismiss();

                }
            });
            viewTime = view;
            // The popup fills the parent; showAsDropDowns later sets its height on newer platforms
            // so it covers the area below the anchor.
            popup_time = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popup_time.setFocusable(true);
            // 设置布局动画
            popup_time.setAnimationStyle(R.style.popwindow_select_anim_style);
            // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法将popupWindow消失掉
            // 设置外部区域
            popup_time.setOnDismissListener(new PopupWindow.OnDismissListener()
            {

                @Override
                public void onDismiss()
                {
                    setButtonGray(tv_time);

                }
            });


            popup_time.setOutsideTouchable(true);
            // An empty ColorDrawable background is needed together with setOutsideTouchable so
            // outside taps and Back close the popup, as the Chinese comment above notes.
            popup_time.setBackgroundDrawable(new ColorDrawable());

            adapterTime = new SelectListAdapter(appContext, timeList);
            listView.setAdapter(adapterTime);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                {

                    // The adapter is marked with the clicked bean so it can show the selection,
                    // then row 0 clears selectedTime so setButtonGray removes the time filter.
                    selectedTime = adapterTime.getItem(position);
                    adapterTime.setSelectedItem(selectedTime);
                    if(position==0){
                        selectedTime =null;
                    }
                    // Dismiss follows immediately, and its listener calls setButtonGray, which
                    // sees this flag and reloads page one.
                    isloadDate=true;

                    popup_time.dismiss();
                }
            });
        }
    }

    private void initbrandPopup()
    {
        if (viewBrand == null)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.item_popupwindow, null);
            ListView listView = (ListView) view.findViewById(R.id.item_listView);
            view.findViewById(R.id.buttom_view).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    popup_brand.dismiss();

                }
            });
            viewBrand = view;
            popup_brand = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popup_brand.setFocusable(true);
            // 设置布局动画
            popup_brand.setAnimationStyle(R.style.popwindow_select_anim_style);
            // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法将popupWindow消失掉
            // 设置外部区域
            popup_brand.setOnDismissListener(new PopupWindow.OnDismissListener()
            {

                @Override
                public void onDismiss()
                {
                    setButtonGray(tv_brand);
                }
            });
            popup_brand.setOutsideTouchable(true);
            popup_brand.setBackgroundDrawable(new ColorDrawable());

            adapterBrand = new SelectListAdapter(appContext, brandList);
            listView.setAdapter(adapterBrand);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                {

                    // Same pattern as the time popup: the adapter keeps the clicked bean, but row
                    // 0 leaves selectBrand null so brandid becomes 0.
                    selectBrand = adapterBrand.getItem(position);
                    adapterBrand.setSelectedItem(selectBrand);
                    if(position==0){
                        selectBrand =null;
                    }
                    isloadDate=true;
                    popup_brand.dismiss();
                }
            });
        }
    }

    /**
     * Resets the label to its normal colour and arrow, then writes the current selection into the
     * filter fields and reloads if a row was clicked; it runs from both popups' dismiss listeners.
     */
    private void setButtonGray(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable dw = getResources().getDrawable(R.drawable.img_little_normal);
        dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, dw, null);

        // Only the label that was passed in has its filter recomputed; the other filter keeps its
        // fields.
        switch (tv.getId()) {

            case R.id.tv_brand:
                if(selectBrand==null){
                    tv_brand.setText("品牌");
                    brandid=0;
                }else{
                    tv_brand.setText(selectBrand.getName());
                    brandid=selectBrand.getId();
                }
                break;
            case R.id.tv_time:

                // With no time selection the start and end are cleared only after a row click, so
                // a popup closed without choosing keeps the current range, including the initial
                // today range.
                if (selectedTime == null) {
                    tv_time.setText("时间");
                    if (isloadDate) {
                        starttime = "";
                        endtime = "";
                    }
                } else {
                    tv_time.setText(selectedTime.getName());
                    // chooseTime is called before the reload check below; the new range is used by
                    // that reload only if the TimeUtil callback has already run by then.
                    chooseTime(selectedTime.getName());

                }
                break;
        }

        // Clearing the flag first stops a later dismiss without a click from reloading again.
        if(isloadDate){
            isloadDate=false;
            loadDate(true,true);
        }

    }

    /**
     * Asks TimeUtil for the start and end strings of the chosen label and stores them in starttime
     * and endtime for the next load.
     */
    private void chooseTime(final String selectedName) {

        TimeUtil.getInstance().getSelectTime(this, selectedName, false, new TimeUtil.TimeCallBack() {
            @Override
            public void callBack(String start, String end) {
                // A start of only " 00:00:00" or an end of only " 23:59:59" has no date part, so
                // the callback returns and keeps the previous range.
                if (" 00:00:00".equals(start) || " 23:59:59".equals(end)) {
                    return;
                } else {
                    starttime = start;
                    endtime =end;
                }
                // The custom choice reloads here itself and sets the label again, since its range
                // arrives from the TimeUtil callback.
                if(selectedName.equals("自定义")){
                    tv_time.setText("自定义");
                    loadDate(true,true);
                }
            }
        });


    }

    private boolean isRequesting;
    private boolean isAddAll;
    /**
     * Next page to request; reset to 1 on refresh and raised by one after each non-empty page, so
     * with pagesize 10 a first page of 10 rows leaves it at 2.
     */
    int pageindex=1;
    int pagesize = 10;
    private List<CapVerificationBean> mList= new ArrayList<>();
    private List<CapVerificationBean> tempList= new ArrayList<>();
    /**
     * Builds the request from the filter fields and page counters and merges the returned page
     * into mList; isRefresh true starts again from page one, and isShowDialog controls the loading
     * dialog.
     */
    private void loadDate(boolean isShowDialog,boolean isRefresh ){
        // A refresh empties the shared list before the request, so the rows shown afterwards come
        // only from this response.
        if(isRefresh){
            mList.clear();
            isAddAll=false;
            pageindex=1;
        }
        if(isAddAll){
            pull_refresh_view.onLoadMoreComplete();
            return;
        }
        // The dialog is created lazily once and reused; the response handlers depend on it being
        // non-null.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        if(isShowDialog&&!loadingDailog.isShowing()){
            loadingDailog.show();
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("storeid",storeId);
        // Optional filters are left out of the request instead of sent as 0 or empty strings.
        if(brandid!=0){
            params.put("brandid",brandid);
        }
        if(!TextUtils.isEmpty(starttime)){
            params.put("starttime",starttime);
        }
        if(!TextUtils.isEmpty(endtime)){
            params.put("endtime",endtime);
        }
        params.put("pageindex",pageindex);
        params.put("pagesize",pagesize);
        // Both callbacks hide the dialog and end the load-more state, so the footer does not stay
        // spinning after an error.
        Api.postRequest(this, Api.GETBOTTLECAPLIST(), params, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                pull_refresh_view.onLoadMoreComplete();
                try {
                    // The "list" field is parsed into a fresh list; on a JSONException the stack
                    // trace is printed and tempList keeps the value it held before.
                    tempList= MyJsonUtils.jsonToListClass(result.getString("list"),CapVerificationBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-empty page is appended and advances pageindex; an empty page shows the end
                // footer and leaves pageindex unchanged.
                if(tempList!=null&&tempList.size()>0){
                    mList.addAll(tempList);
                    pageindex++;
                }else{
                    pull_refresh_view.showTheEndView();
                }
                // The no-data view depends on the whole accumulated list, not on this page, so an
                // empty later page keeps earlier rows visible.
                if(mList.size()>0){
                    pull_refresh_view.dismissNoDataView();
                }else{
                    pull_refresh_view.showNoDataView();
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onError(VolleyError error) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                pull_refresh_view.onLoadMoreComplete();
            }
        });
    }

    /**
     * Opens the add screen with capid 0 and passes the store id under the key "storeId" with a
     * capital I, unlike the "storeid" extra read in onCreate.
     */
    @Event(R.id.right_btn_1)
    private void addDisplayCheck(View v)
    {
        Intent intent = new Intent(this, CapVerificationAddActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("capid",0);
        intent.putExtra("visitresultid",visitresultid);
        startActivity(intent);
    }

    /**
     * Header refresh reloads from page one without the dialog.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadDate(false,true);
    }

    /**
     * Inner class, so it calls loadDate on this activity directly; each broadcast restarts from
     * page one with the dialog.
     */
    public class UpdateListDataReceive extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            loadDate(true,true);
        }

    }
    /**
     * Requests the product brands and appends one select bean per brand to brandList, keeping the
     * "不限" entry at index 0.
     */
    public void getBranddata() {
        Api.productbrandget(false, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    String code = result.getString("result");
                    // Result code "107" shows the server message and sends the user to login; any
                    // other code except "0" only shows the message.
                    if (code.equals("107")) {
                        ToastUtil.showMessage(CapVerificationActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CapVerificationActivity.this);

                    } else if (!code.equals("0")) {
                        ToastUtil.showMessage(CapVerificationActivity.this, result.getString("descr"));
                    } else {


                        // Each brand's id and brandname become the select bean's id and name, so a
                        // chosen brand's id goes directly into brandid.
                        JSONArray array = result.getJSONArray("brandlistinfo");
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            ZjBrandBean bean = ZjBrandBean.parse(array.getJSONObject(i));
                            ZjBaseSelectBean selectBean = new ZjBaseSelectBean();
                            selectBean.setId(bean.getId());
                            selectBean.setName(bean.getBrandname());
                            brandList.add(selectBean);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showMessage(CapVerificationActivity.this, "网络异常");

            }
        });

    }

    /**
     * Marks a filter label as active with a different colour and arrow; setButtonGray reverts it
     * when the popup closes.
     */
    private void setButtonBlue(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable dw = getResources().getDrawable(R.drawable.img_little_down);
        dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, dw, null);
    }

    /**
     * On API level N and above the popup's height is set to the screen height minus the anchor's
     * visible bottom plus 3 pixels before showing it; for example, 1920 minus 300 plus 3 gives
     * 1623.
     */
    public void showAsDropDowns(PopupWindow popup, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels
                    - visibleFrame.bottom + 3;
            popup.setHeight(height);

            popup.showAsDropDown(anchor, xoff, yoff);
        } else {
            popup.showAsDropDown(anchor, xoff, yoff);
        }
    }
    /**
     * The tapped filter label is highlighted before its popup opens; the dismiss listener is the
     * only place that turns it back.
     */
    @Event({R.id.rl_brand,R.id.rl_time})
    private void select(View v) {
        switch (v.getId()) {
            case R.id.rl_time:
                setButtonBlue(tv_time);
                showAsDropDowns(popup_time, tv_time, 0,2);
                break;
            case R.id.rl_brand:
                setButtonBlue(tv_brand);
                showAsDropDowns(popup_brand, tv_brand, 0, 2);
                break;
        }
    }


    public  class RecyclerViewHolder extends  RecyclerView.ViewHolder{
        private ImageView item_grid_image;
        private  ImageView iv_close;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            item_grid_image=(ImageView)itemView.findViewById(R.id.img_photos);
        }
    }

    /**
     * Shows one record's image URLs in the row's horizontal RecyclerView and opens the image pager
     * on tap.
     */
    class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        List<String> dataList;

        public MyRecycleViewAdapter(List<String> list) {
            this.dataList=list;
        }
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(CapVerificationActivity.this).inflate(R.layout.item_photos,parent, false);
            return  new RecyclerViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            ZjImageLoad.getInstance().loadImage(dataList.get(position), holder.item_grid_image, 0,R.drawable.terminal_default_icon);

            holder.item_grid_image.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View view)
                                                          {
                                                              Intent intent = new Intent(CapVerificationActivity.this, ZjImagePagerActivity.class);
                                                              // The pager gets the whole URL list as a
                                                              // Serializable plus the tapped position under
                                                              // "starindex", so it can start at that image.
                                                              intent.putExtra("image_urls", (Serializable) dataList);
                                                              intent.putExtra("starindex", position);
                                                              startActivity(intent);
                                                          }

                                                      }
            );
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * Reads rows straight from mList, so loadDate only has to change mList and call
     * notifyDataSetChanged.
     */
    public  class MyListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int i)
        {
            // Returns null and 0 for item and id; row data is read from mList by position in
            // getView and the click handler.
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup)
        {
            // Views and the horizontal layout manager are created once per inflated row and reused
            // through the tag.
            ViewHolder holder = null;
            if (view == null)
            {
                holder = new ViewHolder();
                view = LayoutInflater.from(CapVerificationActivity.this).inflate(R.layout.listview_cap_verification_item, null, false);
                holder.tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
                holder.tv_displayName = (TextView) view.findViewById(R.id.tv_displayName);
                holder.tv_bottle = (TextView) view.findViewById(R.id.tv_bottle);
                holder.recyclerView_pic=(RecyclerView)view.findViewById(R.id.recyclerView_pic);
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(appContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView_pic.setLayoutManager(linearLayoutManager);

                holder.tv_remark = (TextView)view.findViewById(R.id.tv_remark);

                view.setTag(holder);
            } else
            {
                holder = (ViewHolder) view.getTag();
            }

            // createtime is turned into a string and handed to TimeDistance to produce the
            // relative time text.
            String createtime = new TimeDistance(mList.get(i).getCreatetime() + "").getTimeDistanceString();
            holder.tv_createtime.setText(createtime);

            StringBuilder productName = new StringBuilder();
            // Product names are joined with commas and none after the last, so products A, B and C
            // show as "A,B,C".
            for(int j = 0; j< mList.get(i).getProducts().size(); j++){
                productName.append(mList.get(i).getProducts().get(j).getName());
                if(j != mList.get(i).getProducts().size()-1){
                    productName.append(",");
                }
            }
            holder.tv_displayName.setText(productName);
            holder.tv_bottle.setText(mList.get(i).getTotal()+"瓶");
            holder.tv_remark.setText(mList.get(i).getRemark());

           // A new image adapter is set on every bind, so a reused row shows this record's images
           // and not the previous one's.
           MyRecycleViewAdapter myRecycleViewAdapter = new MyRecycleViewAdapter(mList.get(i).getImgurls());
            holder.recyclerView_pic.setAdapter(myRecycleViewAdapter);

            // The listener captures this position and opens the detail screen with that record's
            // capid and the activity's visitresultid.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CapVerificationActivity.this, CapVerificationInfoActivity.class);
                    intent.putExtra("visitresultid", visitresultid);
                    intent.putExtra("capid", mList.get(i).getCapid());

                    startActivity(intent);

                }
            });

            return view;
        }


        private class ViewHolder
        {
            TextView tv_createtime;
            TextView tv_displayName;
            TextView tv_bottle;
            TextView tv_remark;

            RecyclerView recyclerView_pic;



        }
    }


}
