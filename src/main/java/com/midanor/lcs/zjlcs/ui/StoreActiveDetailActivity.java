/*
 * Shows a paged timeline of log entries for one store, fetched through Api.getstoreoperatelog and
 * narrowed by a module code chosen from a drop-down title menu. onCreate reads the store id and
 * entry mode from the intent, builds the menu entries for that mode, and loads page one. Scrolling
 * to the bottom loads the next page, while picking a menu entry or getting RESULT_OK back from the
 * add screen reloads from page one. loadData shares pageindex, modules and loglist with the
 * adapters: StoreActiveAdapter renders loglist and routes taps by detail type to other screens,
 * and each row nests a horizontal image strip.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import com.midanor.lcs.zjlcs.bean.LogBean;
import com.midanor.lcs.zjlcs.bean.StoreDetailBean5;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
  * @Description:	终端动态
  * @FileName: 	   StoreActiveDetailActivity.java 
 */
public class StoreActiveDetailActivity extends BaseFragmentActivity {
    
    /**
     * Store whose log is listed; read from the "storeid" extra, defaulting to 0, and forwarded to
     * every screen this one opens.
     */
    private int storeid;
    /**
     * Entry mode from the "storedetail" extra, defaulting to 1. It decides the menu entries (2 and
     * 3 get their own sets, anything else the long default set), whether the add button shows
     * (only 1 and 2), and which profile screen detail type 801 opens.
     */
    private int storedetail;//标记入口进来的
    private String storename;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.tv_analysis_title)
    private TextView tv_detail_title;//标题名字
    private ArrayList<String> titleList;//标题列表名字
    private ListView lv_title_list;
    private PopupWindow titlePopupWindow = null;
    private View viewPopup;
    private StoreActiveAdapter adapter;
    private StoreDetailBean5 bean;
    /**
     * Module filter sent with every request; 0 is what "全部动态" maps to, and the title menu
     * overwrites it before reloading.
     */
    private int modules = 0;
    /**
     * Next page to request, starting at 1; a refresh resets it and each non-empty page moves it on
     * by one.
     */
    private int  pageindex= 1;
    /**
     * Page size sent to the server on every request.
     */
    private int pagecount = 10;
    private LoadingDailog loadingDailog;
    @ViewInject(R.id.ll_nodata)
    private View ll_nodata;
    private String titleName;//标题栏的标题
    @ViewInject(R.id.view_bottom)
    private View view_bottom;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    /**
     * Single backing list owned by the activity and handed to StoreActiveAdapter by reference, so
     * loadData mutates it in place and only has to call notifyDataSetChanged.
     */
    private ArrayList<LogBean> loglist = new ArrayList<LogBean>();
    /**
     * Request code for the add screen, matched again in onActivityResult.
     */
    private final static int ISREFRESH = 16;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_active_detail);
        // Injection must run before any annotated view field is touched; the title text is set
        // right after it.
        x.view().inject(this);
        tv_detail_title.setText("全部动态");
        storeid = getIntent().getIntExtra("storeid", 0);
        // storedetail has to be read before initTitle, since the menu entries depend on it.
        storedetail = getIntent().getIntExtra("storedetail", 1);
        // titleList must exist before addPopupMenu hands it to TitleListAdapter.
        initTitle();
        storename = getIntent().getStringExtra("storename");
        //判断是否显示添加按钮
        if(storedetail ==1||storedetail ==2){
            // Only entry modes 1 and 2 get the add button; mode 3 and any other value hide it.
            tv_add.setVisibility(View.VISIBLE);
        }else{
            tv_add.setVisibility(View.GONE);
        }
        addPopupMenu();
        // Implements scroll-to-load: onScroll keeps remembering the last visible row, and once
        // scrolling comes to rest on the last row the next page is requested.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The count check stops a request on an empty list, where count - 1 would be -1
                // and any position would pass. Example: 10 rows loaded, last visible position 9, 9
                // >= 9 once idle, so page 2 is fetched.
                if (view.getCount() > 0
                    && scrollState == SCROLL_STATE_IDLE
                    && lastVisibleItemPosition >= view.getCount() - 1) {
                    loadData(false);
                }
            }

            // Updated on every scroll frame so the idle callback can see where the list stopped.
            private int lastVisibleItemPosition;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleItemPosition = listview.getLastVisiblePosition();

            }
        });
        // The adapter has to be attached before the first load, because the response listener
        // calls adapter.notifyDataSetChanged.
        adapter = new StoreActiveAdapter(loglist);
        listview.setAdapter(adapter);
        // First load is a refresh, so the page counter starts at 1.
        loadData(true);
    }
    
    @Event(value=R.id.rl_title)
    private void setTileClick(View view){
         if(titlePopupWindow!=null){
                // Opens the menu below the title bar, flips the title arrow to point up and shows
                // view_bottom; the popup's dismiss listener undoes both.
                titlePopupWindow.showAsDropDown(rl_title);
                Drawable drawable = getResources().getDrawable(R.drawable.title_up);  
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // intrinsic size first or the arrow would draw with empty bounds.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
                tv_detail_title.setCompoundDrawables(null, null, drawable, null);
                view_bottom.setVisibility(View.VISIBLE);
            }
    }
    @Event(value = R.id.tv_add)
    private void addActive(View view) {
        // Passes both the entry mode and the store id so the add screen can act on the same store.
        Intent intent = new Intent(appContext, AddActiveActivity.class);
        intent.putExtra("storedetail", storedetail);
        intent.putExtra("storeid",storeid);
        // Started for a result so that a successful add can trigger a reload in onActivityResult.
        startActivityForResult(intent, ISREFRESH);

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the add request matters; cancels and other request codes leave the
        // list as it is.
        if(resultCode ==RESULT_OK){
            if(requestCode ==ISREFRESH){
                loadData(true);
                // Passes RESULT_OK on to whoever started this screen, so it can also learn that
                // the store's log changed.
                setResult(RESULT_OK);
            }
        }
    }

    private void initTitle() {
        // Builds the menu labels; TitleListAdapter later turns each label back into a module code
        // by matching the exact string, so labels here and cases there have to agree.
        titleList = new ArrayList<String>();
        titleList.add("全部动态");
        titleList.add("拜访");
        titleList.add("订单");
        //根据入口显示不同的标题
        if(storedetail ==2){
            // Mode 2 gives five entries in total: the three shared ones plus these two.
            titleList.add("客户资料");
            titleList.add("自定义动态");
        }else if(storedetail ==3){
            // Mode 3 gives four entries in total.
            titleList.add("经销商资料");
        }
        else{
            // Any other mode, including the default 1, gives ten entries.
            titleList.add("审批");
            titleList.add("在售商品");
            titleList.add("竞品");
            titleList.add("竞品活动");
            titleList.add("库存");
            titleList.add("终端资料");
            titleList.add("自定义动态");
        }
    }

    private void addPopupMenu() {
        // Inflated without a parent because the view becomes the content of a PopupWindow, not
        // part of the activity layout.
        viewPopup = LayoutInflater.from(StoreActiveDetailActivity.this).inflate(R.layout.popup_store_active_item, null);
        lv_title_list = (ListView) viewPopup.findViewById(R.id.lv_title_list);
        lv_title_list.setAdapter(new TitleListAdapter(titleList));
        // Full width, height wrapping the list of labels.
        titlePopupWindow = new PopupWindow(viewPopup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, so a tap outside or the back key dismisses it, which in turn fires the
        // dismiss listener below.
        titlePopupWindow.setFocusable(true);
        titlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reverses what setTileClick did when the menu opened: hides view_bottom and puts
                // the down arrow back.
                view_bottom.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.title_down);  
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
                tv_detail_title.setCompoundDrawables(null, null, drawable, null); 
            }
        });
    }

    @Override
    @Event(R.id.ib_back)
    public void back(View view) {
        finish();
    }

    private void loadData(final boolean isRefresh) {
        // The loading dialog is created once and reused for every load.
        if(loadingDailog ==null){
            loadingDailog = LoadingDailog.createLoadingDialog(StoreActiveDetailActivity.this, "加载中...");
        }
        loadingDailog.show();
        if(isRefresh){
            // A refresh restarts paging; loglist itself is not cleared until a successful response
            // arrives, so the old rows stay visible while it loads and if it fails.
            pageindex =1;
        }
        // Sends the current store, module filter, page and page size; the two listeners below
        // handle the reply and network errors.
        Api.getstoreoperatelog(appContext, storeid, modules, pageindex,
            pagecount, new Response.Listener<JSONObject>() {
                @Override 
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // An empty body ends handling early; the finally block still dismisses the
                        // dialog.
                        if (TextUtils.isEmpty(jsonObject.toString()))
                            return;
                        String result = jsonObject.getString("result");
                        // Result "107" shows the server message and then calls
                        // ZjUtils.ExitAndtoLogin, with no further handling.
                        if(result.equals("107")){
                              ToastUtil.showMessage(StoreActiveDetailActivity.this, jsonObject.getString("descr"));
                              ZjUtils.ExitAndtoLogin(StoreActiveDetailActivity.this);
                            return;  
                        }
                        // Any other result apart from "0" only shows the server's descr text; the
                        // list is left untouched.
                        if (!result.equals("0")) {
                            ToastUtil.showMessage(StoreActiveDetailActivity.this,jsonObject.getString("descr"));
                            return;
                        }
                        // Parses the whole reply into StoreDetailBean5; failures here, or a
                        // missing "result" or "descr" key above, fall into the catch and show a
                        // generic failure toast.
                        bean = MyJsonUtils.jsonToBean(
                            jsonObject.toString(), StoreDetailBean5.class);
                        if(isRefresh){
                            // Clearing happens here rather than in loadData so a refresh only
                            // replaces rows once new data has been parsed.
                            loglist.clear();
                        }
                        // A non-empty page is appended and moves the counter on; an empty page
                        // leaves pageindex unchanged. Example: page 1 returns 10 entries,
                        // pageindex becomes 2, and the next scroll-to-bottom asks for page 2.
                        if (bean.getLoglist().size() > 0) {
                            loglist.addAll(bean.getLoglist());
                            pageindex++;
                        } else {
                            // An empty page means there is nothing more; later scrolls will keep
                            // asking for the same page and get this message again.
                            ToastUtil.showMessage(appContext, "已加载全部数据");
                        }
                        // Swaps between the list and the empty-state view based on the whole
                        // accumulated list, not just this page.
                        if (loglist.size() > 0) {
                            ll_nodata.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        ToastUtil.showMessage(appContext, "获取信息失败");
                    }finally{
                        // Runs after every path through the try, including the early returns, so
                        // the dialog never stays up after a reply.
                        loadingDailog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors leave loglist and pageindex unchanged, so the same page is
                    // requested again on the next try.
                    loadingDailog.dismiss();
                    ToastUtil.showMessage(appContext, "网络异常");
                }
            });
    }
    //店铺动态列表
    private class StoreActiveAdapter extends BaseAdapter {

        /**
         * Same list object as the activity's loglist, so changes made by loadData show up after
         * notifyDataSetChanged.
         */
        private List<LogBean> nmDataList;

        public StoreActiveAdapter(List<LogBean> list) {
            this.nmDataList = list;
        }

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            MyViewHolder myViewHolder = null;
            View view = convertView;
            // Rows are recycled through a view holder kept in the view's tag, so every branch
            // below must set each view's visibility explicitly rather than rely on its previous
            // state.
            if (view == null) {
                view = LayoutInflater.from(appContext).inflate(
                    R.layout.item_store_active, null);
                myViewHolder = new MyViewHolder(view);
                view.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) view.getTag();
            }
            final LogBean bean = nmDataList.get(position);

            // Draws a vertical timeline by hiding the connector above the first row and below the
            // last. Example with three rows: row 0 has only a bottom line, row 1 both, row 2 only
            // a top line; a single row has neither.
            if (nmDataList.size() > 0) {
                if (nmDataList.size() == 1 && position == 0) {
                    myViewHolder.tv_line_top.setVisibility(View.GONE);
                    myViewHolder.tv_line_bottom.setVisibility(View.GONE);
                } else if (position == 0) {
                    myViewHolder.tv_line_top.setVisibility(View.GONE);
                    myViewHolder.tv_line_bottom.setVisibility(View.VISIBLE);
                } else if (position == nmDataList.size() - 1) {
                    myViewHolder.tv_line_top.setVisibility(View.VISIBLE);
                    myViewHolder.tv_line_bottom.setVisibility(View.GONE);
                } else {
                    myViewHolder.tv_line_top.setVisibility(View.VISIBLE);
                    myViewHolder.tv_line_bottom.setVisibility(View.VISIBLE);
                }
            }
            myViewHolder.tv_create_time.setText(bean.getCreatetime());
            myViewHolder.tv_content.setText(bean.getTitle());
            // The image strip is hidden for entries that have no images.
            if(bean.getImgurl().size()>0){
                myViewHolder.mrcv_active_product.setVisibility(View.VISIBLE);
            }else{
                myViewHolder.mrcv_active_product.setVisibility(View.GONE);
            }
            // A new image adapter and, through setRecyclerViewLayout, a new horizontal layout
            // manager are attached on every bind, so a recycled row always shows the current
            // entry's images.
            myViewHolder.mrcv_active_product.setAdapter(new MyRecycleViewActiveAdapter(bean.getImgurl()));
            setRecyclerViewLayout(myViewHolder.mrcv_active_product);
            // Type 901 hides the arrow; the click switch below has no case for 901, so tapping
            // such a row opens nothing.
            if (bean.getDetailtype() == 901) {
                myViewHolder.tv_arrows.setVisibility(View.GONE);
            } else {
                myViewHolder.tv_arrows.setVisibility(View.VISIBLE);
            }
            // A fresh listener is set on every bind so the tap uses this position's entry, not the
            // one the recycled view last showed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each detail type opens its own screen. The idlist layout differs by type,
                    // and entries read with Integer.valueOf must be numeric or a
                    // NumberFormatException is thrown; types without a case do nothing.
                    switch (bean.getDetailtype()) {
                        case 101://拜访
                            Intent storeVisit = new Intent(appContext,
                                    StoreVisitDetailsActivtiy.class);
                            // Type 101 needs at least two idlist entries: a timing id first and a
                            // task id second.
                            storeVisit.putExtra("timingid", Integer
                                    .valueOf(bean.getIdlist().get(0)));
                            storeVisit.putExtra("taskid", Integer
                                    .valueOf(bean.getIdlist().get(1)));
                            startActivity(storeVisit);
                            break;
                        case 102://拜访计划
                            Intent visitPlan = new Intent(appContext,
                                    VisitPlanDetailsActivtiy.class);
                            visitPlan.putExtra("planid", Integer.valueOf(bean
                                    .getIdlist().get(0)));
                            // The second entry is passed on as the raw string, unlike the first,
                            // which is parsed to an int.
                            visitPlan.putExtra("timingstartdate", bean.getIdlist().get(1));
                            startActivity(visitPlan);
                            break;
                        case 201://订单
                            // For orders, entry 0 is the order id, entry 1 "6" selects the
                            // return-order screen, and entry 2 chooses the status extra: "1" sends
                            // 9, "2" sends 1, and any other value opens nothing.
                            if (bean.getIdlist().get(2).equals("1")) {
                                if(bean.getIdlist().get(1).equals("6")){//退货单
                                    Intent intent = new Intent(appContext,
                                            ReturnGoodsOrderDetailActivity.class);
                                    intent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
                                    intent.putExtra("status", 9);
                                    startActivity(intent);
                                }else{//一般的订单
                                    Intent intent = new Intent(appContext,
                                            MyOrderDetailActivity2.class);
                                    intent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
                                    intent.putExtra("status", 9);
                                    startActivity(intent);
                                }
                            } else if (bean.getIdlist().get(2).equals("2")) {
                                // Same split as above, but with status 1.
                                if(bean.getIdlist().get(1).equals("6")){//退货单
                                    Intent intent = new Intent(appContext,
                                            ReturnGoodsOrderDetailActivity.class);
                                    intent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
                                    intent.putExtra("status", 1);
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent(appContext,
                                            MyOrderDetailActivity2.class);
                                    intent.putExtra("orderid", Integer.valueOf(bean.getIdlist().get(0)));
                                    intent.putExtra("status", 1);
                                    startActivity(intent);
                                }
                            }
                            break;
                        case 301://审批
                            Intent approvalDetail = new Intent(appContext,
                                    ApprovalDetailsActivity.class);
                            approvalDetail.putExtra("id", Integer.valueOf(bean
                                    .getIdlist().get(0)));
                            startActivity(approvalDetail);
                            break;
                        case 401://在售商品
                            Intent saleProduct = new Intent(appContext,
                                    OnSalesProductActivity.class);
                            // Types 401, 501 and 701 ignore idlist and only pass the store itself.
                            saleProduct.putExtra("storeid", storeid);
                            startActivity(saleProduct);
                            break;
                        case 501://竞品
                            Intent competingproduct = new Intent(appContext,
                                    OnSalesCompetingActivity.class);
                            competingproduct.putExtra("storeid", storeid);
                            startActivity(competingproduct);
                            break;
                        case 502:
                            // 竞品价格历史
                            Intent PriceHistoryActivity = new Intent(
                                appContext, PriceHistoryActivity.class);
                            // Product id comes from the first idlist entry; note the store extra
                            // here is keyed "storeId", not "storeid".
                            PriceHistoryActivity.putExtra("productid", Integer
                                .valueOf(bean.getIdlist().get(0)));
                            PriceHistoryActivity.putExtra("storeId", storeid);
                            startActivity(PriceHistoryActivity);
                            break;
                        case 601://竞品活动
                            Intent Competitive = new Intent(appContext,
                                    CompetitiveDetailsActiviy.class);
                            // Extra key is "promotiongid" as spelled; the target screen reads it
                            // under that exact key.
                            Competitive.putExtra("promotiongid", Integer.valueOf(bean
                                    .getIdlist().get(0)));
                            Competitive.putExtra("storeid", storeid);
                            startActivity(Competitive);
                            break;
                        case 701://库存盘点
                            Intent inventory = new Intent(appContext,
                                    InventoryPinActiviy.class);
                            inventory.putExtra("storeid", storeid);
                            inventory.putExtra("storename", storename);
                            startActivity(inventory);
                            break;
                        case 801://资料
                            // Which profile screen opens depends on the entry mode; any mode other
                            // than 1, 2 or 3 opens nothing.
                            if (storedetail == 1) {
                                Intent terminalReview = new Intent(appContext,
                                    MyTerminalDetailsActivity.class);
                                terminalReview.putExtra("storeid", storeid);
                                terminalReview.putExtra("storename", storename);
                                startActivity(terminalReview);
                                
                            }else if(storedetail ==2){
                                Intent  individualUserInfoActivity = new Intent(appContext,IndividualUserInfoActivity.class);
                                individualUserInfoActivity.putExtra("storeid", storeid);
                                startActivity(individualUserInfoActivity);
                            }else  if(storedetail ==3){
                                Intent  agencyUserInfoActivity = new Intent(appContext,AgencyUserInfoActivity.class);
                                agencyUserInfoActivity.putExtra("storeid", storeid);
                                startActivity(agencyUserInfoActivity);
                            }
                            break;
                        case 811://瓶盖核销
                            Intent intent = new Intent(appContext,
                                    CapVerificationInfoActivity.class);
                            // First idlist entry is parsed as the cap record id.
                            intent.putExtra("capid", Integer.valueOf(bean.getIdlist().get(0)));
                            startActivity(intent);
                            break;

                    }

                }
            }); 
            return view;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        private class MyViewHolder {
            private TextView tv_line_top;
            private TextView tv_line_bottom;
            private TextView tv_create_time;
            private TextView tv_content;
            private TextView tv_arrows;
            private RecyclerView mrcv_active_product;
            public MyViewHolder(View view) {
                this.tv_line_top = (TextView) view
                        .findViewById(R.id.tv_line_top);
                this.tv_line_bottom = (TextView) view
                        .findViewById(R.id.tv_line_bottom);
                this.tv_create_time = (TextView) view
                        .findViewById(R.id.tv_create_time);
                this.tv_content = (TextView) view
                        .findViewById(R.id.tv_content);
                this.tv_arrows = (TextView) view.findViewById(R.id.tv_arrows);
                this.mrcv_active_product = (RecyclerView) view.findViewById(R.id.mrcv_active_product);
            }
        }
    }
  

    /**
     * Feeds one row's horizontal image strip from the entry's image list; it holds the list by
     * reference and opens a full-screen pager when an image is tapped.
     */
    class MyRecycleViewActiveAdapter extends RecyclerView.Adapter<MyRecycleViewActiveAdapter.ViewHolder>{

        ArrayList<String> dataList;
        public MyRecycleViewActiveAdapter(ArrayList<String> list) {
            dataList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, as RecyclerView requires, so
            // layout params come from the parent.
            View inflate = LayoutInflater.from(StoreActiveDetailActivity.this).inflate(R.layout.item_product_only_image, parent, false);
            return new ViewHolder(inflate);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Each string is handed to ZjImageLoad with img_default_product as the fallback
            // drawable.
            ZjImageLoad.getInstance().loadImage(dataList.get(position), holder.img_product, 0, R.drawable.img_default_product);
            holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the pager with the whole list and the tapped position, so the viewer
                    // starts on the image that was touched and can page through its neighbours.
                    ZjImagePagerActivity.toActivityForResult(0, StoreActiveDetailActivity.this, dataList, position, false, false, false, null);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holds the tap target and the image view for one strip item.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            private LinearLayout ll_contacts;
            private ImageView img_product;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_contacts = (LinearLayout) itemView.findViewById(R.id.ll_contacts);
                img_product = (ImageView) itemView.findViewById(R.id.img_product);
            }
        }
    }
    //设置水平RecycleView的layoutmanager
    private void setRecyclerViewLayout(RecyclerView recyclerView) {
        // A new manager is built per call because a LayoutManager cannot be shared between
        // RecyclerViews.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Fixed size tells RecyclerView that changes to its items will not change its own size, so
        // it can skip relayout of the row.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    //标题列表
    private class TitleListAdapter extends BaseAdapter {
        /**
         * Same list object as titleList; the click handler reads titleList directly and expects
         * both to hold the same labels in the same order.
         */
        private List<String> nmDataList;

        public TitleListAdapter(List<String> list) {
            this.nmDataList = list;
        }

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            MyViewHolder myViewHolder = null;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(appContext).inflate(
                    R.layout.item_levels1, null);
                myViewHolder = new MyViewHolder(view);
                view.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) view.getTag();
            }
            // The label shown is also the key the click handler switches on.
            myViewHolder.tv_title_name.setText(nmDataList.get(position));
            // The entry matching the current title text is highlighted, so the selection is
            // tracked only through tv_detail_title, with no separate index.
            if(nmDataList.get(position).equals(tv_detail_title.getText().toString())){
                myViewHolder.tv_title_name.setTextColor(getResources().getColor(R.color.new_purple));
            }else{
                myViewHolder.tv_title_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the tapped label to a module code; the three profile labels share 800,
                    // and a label with no case leaves modules unchanged.
                    switch(titleList.get(position)){
                    case "全部动态":
                        modules =0;
                        break;
                    case "拜访":
                        modules =100;
                        break;
                    case "订单":
                        modules =200;
                        break;
                    case "审批":
                        modules =300;
                        break;
                    case "在售商品":
                        modules =400;
                        break;
                    case "竞品":
                        modules =500;
                        break;
                    case "竞品活动":
                        modules =600;
                        break;
                    case "库存":
                        modules =700;
                        break;
                    case "终端资料":
                        modules =800;
                        break;
                    case "客户资料":
                        modules =800;
                        break;
                    case "经销商资料":
                        modules =800;
                        break;
                    case "瓶盖核销":
                        modules =810;
                        break;
                    case "自定义动态":
                        modules =900;
                        break;
                    }
                    // modules is already updated, so this refresh fetches page 1 of the chosen
                    // module.
                    loadData(true);
                    // The title is set after the switch; it is what the next rendering of the menu
                    // compares against to pick the highlighted entry.
                    tv_detail_title.setText(titleList.get(position));
                    // Dismissing triggers the dismiss listener, which hides view_bottom and
                    // restores the down arrow.
                    titlePopupWindow.dismiss();
                }
            });
            return view;
        }

        /**
         * Holds the single label view for one menu row.
         */
        private class MyViewHolder {
            private TextView tv_title_name;
            public MyViewHolder(View view) {
                this.tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
            }
        }
    }

}
