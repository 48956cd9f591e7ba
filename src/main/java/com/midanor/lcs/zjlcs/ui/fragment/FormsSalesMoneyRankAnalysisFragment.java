/*
 * Shows a paged ranking of products by sales count and sales amount, loaded from
 * Api.getproductstat and narrowed by date, department, category, grade and price. Filters come
 * from three places: a right-hand drawer with category and grade grids, price inputs and price
 * presets; a time popup backed by a calendar dialog for custom ranges; and a district popup that
 * can open a department picker for a result. Every filter change calls initData(true, true), which
 * resets paging and replaces the list. Scrolling to the end calls initData(false, false) to append
 * the next page, and pull-to-refresh calls initData(false, true). Each response writes the
 * server's start and end dates back into startdate and enddate, and those are later passed to the
 * product detail screen when a row is tapped.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AreaSection;
import com.midanor.lcs.zjlcs.bean.FormsProductBean;
import com.midanor.lcs.zjlcs.bean.FormsProductChildBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.DistrictionSelectActivity;
import com.midanor.lcs.zjlcs.ui.FormsSalesMoneyAnalysisProductDetailActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.SelectCitys;
import com.midanor.lcs.zjlcs.util.SelectOneTime;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报表 —销售额排行
 */
public class FormsSalesMoneyRankAnalysisFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Pull-to-refresh container; this fragment is its header-refresh listener, and every response
     * callback ends its refresh spinner.
     */
    @ViewInject(R.id.pull_refresh_distribution)
    private PullToRefreshView pull_refresh_distribution;
    @ViewInject(R.id.lv_distribution)
    private ListView lv_distribution;
    @ViewInject(R.id.et_price_low)
    private EditText et_price_low;
    @ViewInject(R.id.et_price_up)
    private EditText et_price_up;
    @ViewInject(R.id.gv_price)
    private GridView gv_price;
    @ViewInject(R.id.gv_category)
    private GridView gv_category;
    @ViewInject(R.id.gv_active)
    private GridView gv_active;
    @ViewInject(R.id.view_full) private View view_full;
    @ViewInject(R.id.drawer_layout)
    private DrawerLayout drawer_layout;
    @ViewInject(R.id.tv_sales_time)private TextView tv_sales_time;
    @ViewInject(R.id.tv_sales_area)private TextView tv_sales_area;
    @ViewInject(R.id.tv_start_end_time)private TextView tv_start_end_time;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    @ViewInject(R.id.tv_product_fillter)private TextView tv_product_fillter;


    /**
     * One-based page number sent with each request. It is reset to 1 on refresh and advanced only
     * after a page of exactly 10 rows arrives.
     */
    private int pageindex = 1;
    /**
     * Static, so every instance of this fragment shares these lists, and init() replaces them each
     * time a view is created. In the category and grade lists, entry 0 is the "不限" item with id
     * -1, which ok() never sends.
     */
    public static List<ZjBaseSelectBean>  categoryList;
    public static  List<ZjBaseSelectBean>   levelList;
    public static  List<ZjBaseSelectBean>   priceList;
    /**
     * Time-range popup; its dismiss listener sets datetype or opens the calendar dialog.
     */
    SelectOneTime selectOneTime;
    /**
     * District popup; its dismiss listener either sets depid or starts the department picker for a
     * result.
     */
    SelectCitys selectCitys;
    AreaSection areaSection;

    private GridViewAdapter categoryAdapter;
    private GridViewAdapter levelAdapter;
    private GridViewAdapter2 priceAdapter;

    /**
     * Category ids sent to the server. This is null until ok() or reset() first builds it, so the
     * first load sends null here and in productGrade.
     */
    private JSONArray productCategory;
    private JSONArray productGrade;
    /**
     * ok() treats priceLow and priceUp both being 0 as "no price filter" when it picks the filter
     * icon colour.
     */
    private double priceLow = 0;//最低价格    可选
    private double priceUp = 0; //最高价格     可选
    private int datetype = 1;//1=周，2=月，3=季度，4=今年，5=自定义时间
    /**
     * Cleared when a preset time range is picked, set by the calendar for a custom range, and
     * overwritten from every successful response, so later page requests send the range the server
     * reported.
     */
    private String startdate;// string	开始日期     可选
    private String enddate;// string	结束日期     可选
    /**
     * Stays 0 until a department is chosen from the district popup or the picker activity.
     */
    private int depid = 0;// int	部门id
    /**
     * Labels for the price grid. Index i matches case i in GridViewAdapter2, and the TextWatchers
     * find the checked preset by comparing "low-up" text with these labels, so labels 1 to 4 must
     * read exactly as the bounds that preset writes.
     */
    private String[] strsPrice = new String[]{"不限","1-50","51-100","101-150","151-200","200以上"};

    private MyListAdapter listAdapter;
    private View view;
    /**
     * Set when a short page arrives. While it is true, scroll loads only show a toast, until a
     * refresh clears it.
     */
    private boolean isAddAll;
    private LoadingDailog mLoadingDailog;
    private ArrayList<FormsProductChildBean> tempDataList = new ArrayList<>();
    /**
     * The same list object is held by listAdapter, so it is only cleared and appended in place,
     * never reassigned.
     */
    private ArrayList<FormsProductChildBean> mDataList = new ArrayList<>();
    private FormsProductBean formsProductBean;

    /**
     * Picks the row layout in MyListAdapter.getView; true uses item_listview_forms_product2.
     */
    private boolean isMoney;



    /**
     * Injection runs first because init() and initPopupWindow() use the injected views. The
     * adapter is bound to mDataList before any data arrives, and the loading dialog is created
     * before the first initData(true, false), which shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sales_money_rank_analysis, null);
        x.view().inject(this, view);
        init();//筛选界面初始化
        initPopupWindow();//标题栏下拉框初始化
        listAdapter = new MyListAdapter(mDataList);
        lv_distribution.setAdapter(listAdapter);


        pull_refresh_distribution.setOnHeaderRefreshListener(this);
        // onScroll records the last visible row. When scrolling stops with that row at the end,
        // the next page loads: with 10 rows and last visible position 9, 9 >= 10 - 1 triggers
        // initData(false, false). An empty list never triggers paging.
        lv_distribution.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getCount()>0) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (lastVisibleItemPosition >= view.getCount() - 1) {
                            initData(false, false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                lastVisibleItemPosition = lv_distribution.getLastVisiblePosition();
            }
        });

        mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        initData(true, false);

        return view;
    }



    /**
     * Only affects rows inflated after the call, because recycled rows keep the layout they were
     * created with, so call it before the list is shown.
     */
    public void setType(boolean isMoney){
        this.isMoney = isMoney;
    }


    /**
     * Waits 1000 ms, then reloads page 1 without the dialog; the response or error callback ends
     * the header refresh.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pull_refresh_distribution.postDelayed(new Runnable() {

            @Override
            public void run() {
                initData(false, true);

            }
        },1000);
    }

    /**
     * Requests one page with the current filter fields. A refresh resets pageindex and isAddAll
     * before the isAddAll check, so a refresh always reaches the server even after the last page
     * was loaded.
     */
    private void initData(final boolean isShowDialog, final boolean isRefresh ){
        if(isRefresh) {
            isAddAll = false;
            pageindex = 1;
        }
        if(isAddAll){
            ToastUtil.showMessage(getActivity() , "已加载全部数据");
            return;
        }
        if(isShowDialog) {
            //加载对话框显示
            if (mLoadingDailog != null && !mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }
        }
        // appContext is filled from the activity's application context when it is not yet set,
        // because the request needs it.
        if (appContext == null) {
            appContext = (AppContext) getActivity().getApplicationContext();
        }
        Api.getproductstat(appContext, datetype, startdate, enddate, depid, productCategory,productGrade,
                priceLow, priceUp, pageindex,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        //加载对话框显示,取消
                        if(isShowDialog)
                        if ( mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        // Called on every response, including loads that were not started by
                        // pull-to-refresh.
                        pull_refresh_distribution.onHeaderRefreshComplete();
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            // Result "107" shows the server's descr and calls
                            // ZjUtils.ExitAndtoLogin. Any other result besides "0" only shows
                            // descr and leaves the list and paging unchanged.
                            String result = response.getString("result");
                            if(result.equals("107")){
                                ToastUtil.showMessage(activity, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(getActivity());
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(getActivity(), response.getString("descr"));
                                return;
                            }
                            tempDataList.clear();
                            FormsProductBean bean = MyJsonUtils
                                    .jsonToBean(response.toString(), FormsProductBean.class);
                            tempDataList = bean.getProductlist();
                            // Storing the server's range here means later pages and the detail
                            // screen use the same dates the list was built from.
                            startdate = bean.getStarttime();
                            enddate = bean.getEndtime();
                            tv_start_end_time.setText(bean.getStarttime() + "~" + bean.getEndtime());

                            // The old rows are cleared only after a successful response, so a
                            // failed refresh keeps what was shown.
                            if(isRefresh) {
                                mDataList.clear();
                            }
                            if(tempDataList.size()>0){
                                mDataList.addAll(tempDataList);
                            }

                            setNoData();
                            listAdapter.notifyDataSetChanged();

                            // A page size of 10 is assumed. Exactly 10 rows means more may exist,
                            // so pageindex advances; 7 rows sets isAddAll. When the last page
                            // holds exactly 10, one more request returning 0 rows is needed before
                            // isAddAll is set.
                            if(tempDataList.size() == 10){
                                pageindex = pageindex + 1;
                            }else{
                                isAddAll = true;
                            }

                        } catch (Exception e) {
                        }finally {
                            //加载对话框显示,取消
                            if(isShowDialog)
                            if ( mLoadingDailog.isShowing()) {
                                mLoadingDailog.dismiss();
                            }
                        }

                    }


                }, new cn.brisarex.http.Response.ErrorListener() {

                    // Paging state is not touched here, so the next scroll to the end retries the
                    // same page.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //加载对话框显示,取消
                        if(isShowDialog)
                        if ( mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        pull_refresh_distribution.onHeaderRefreshComplete();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });


    }


    /**
     * Holds the same list object as mDataList, so changes made in initData show after
     * notifyDataSetChanged.
     */
    private class MyListAdapter extends BaseAdapter{
        private ArrayList<FormsProductChildBean> nmDataList;
        public MyListAdapter(ArrayList<FormsProductChildBean> mmDataList) {
            nmDataList = mmDataList;
        }


        @Override
        public int getCount() {
            return nmDataList.size() ;
        }

        @Override
        public Object getItem(int i) {
            return nmDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the holder stored in the row's tag. The rank shown is position + 1, and the first
         * three ranks get the red circle.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
          MyViewHolder holder = null;
            if (convertView == null) {
                if(isMoney ) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_listview_forms_product2, null);
                }else{
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_listview_forms_product, null);
                }
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
                if (position<3 ){
                    holder.item_list.setBackgroundResource(R.drawable.app_circle_red);
                }else{
                    holder.item_list.setBackgroundResource(R.drawable.app_circle_glay);
                }
            holder.item_list.setText(String.valueOf(position+1));
            holder.item_title.setText(nmDataList.get(position).getProductname());
            // Totals go through ZjUtils.getFormatPrice, while the two proportions are shown as
            // returned with "%" appended.
            holder.item_num.setText(ZjUtils.getFormatPrice(nmDataList.get(position).getTotalnum()));
            holder.item_numScale.setText(nmDataList.get(position).getNumproportion()+"%");
            holder.item_money.setText(ZjUtils.getFormatPrice(nmDataList.get(position).getTotalamount()));
            holder.item_moneyScale.setText(nmDataList.get(position).getAmountproportion()+"%");


                // The listener is set again on every bind so that a recycled row opens the product
                // now at this position. It passes the current range, department and datetype so
                // the detail screen matches this list.
                holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        Intent intent = new Intent(getActivity(),
                                FormsSalesMoneyAnalysisProductDetailActivity.class);
                        intent.putExtra("productName", nmDataList.get(position).getProductname());
                        intent.putExtra("productid", nmDataList.get(position).getProductid());
                        intent.putExtra("startdate", startdate);
                        intent.putExtra("enddate", enddate);
                        intent.putExtra("depid", depid);
                        intent.putExtra("datetype", datetype);
                        getActivity().startActivity(intent);
                    }
                });



            return convertView;

        }

        /**
         * Filled by x.view().inject from whichever of the two row layouts was inflated.
         */
        class MyViewHolder {
            @ViewInject(R.id.ll_contacts) private LinearLayout ll_contacts;
            @ViewInject(R.id.item_list) private TextView item_list;
            /**产品名称*/
            @ViewInject(R.id.item_title) private TextView item_title;
            /**销售量*/
            @ViewInject(R.id.item_num) private TextView item_num;
            /**销售量比例*/
            @ViewInject(R.id.item_numScale) private TextView item_numScale;
            /**销售额*/
            @ViewInject(R.id.item_money) private TextView item_money;
            @ViewInject(R.id.item_moneyScale) private TextView item_moneyScale;
            }
    }

    /**
     * Applies the drawer. It closes the drawer, builds category and grade id arrays from the
     * checked items (skipping id -1) and reads the price bounds. It then recolours the filter
     * label and reloads from page 1 with the dialog.
     */
    @Event(R.id.tv_ok)
    private void ok(View clicked) {
        drawer_layout.closeDrawers();
        // A new array each time, so ids from earlier taps do not pile up.
        productCategory = new JSONArray();
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).ischecked()&&categoryList.get(i).getId() !=-1 ) {
                productCategory.put(categoryList.get(i).getId());
            }
        }

        productGrade = new JSONArray();
        for (int i = 0; i < levelList.size(); i++) {
            if (levelList.get(i).ischecked()&&levelList.get(i).getId() !=-1 ) {
                productGrade.put(levelList.get(i).getId());
                }
        }

        try {
        // Only low filled, e.g. "100": range 100 to Integer.MAX_VALUE. Only up filled, e.g. "50":
        // range 0 to 50. Both empty: 0 and 0, meaning no price filter.
        if(et_price_low.getText().toString().equals("") || et_price_up.getText().toString().equals("")){
            if(!et_price_low.getText().toString().equals("") && et_price_up.getText().toString().equals("")) {
                priceLow = Double.valueOf(et_price_low.getText().toString());
                priceUp = Integer.MAX_VALUE;
            }else if(et_price_low.getText().toString().equals("") && !et_price_up.getText().toString().equals("")){
                priceLow = 0;
                priceUp = Double.valueOf(et_price_up.getText().toString());
            }else if(et_price_low.getText().toString().equals("") && et_price_up.getText().toString().equals("")) {
                priceLow = 0;
                priceUp = 0;
            }

        }else{
            priceLow = Double.valueOf(et_price_low.getText().toString());
            priceUp = Double.valueOf(et_price_up.getText().toString());
            // Reversed bounds are swapped in the values and in the inputs: low "150" and up "50"
            // become 50 to 150, with the fields showing 50 and 150.
            if(priceLow > priceUp){
                double swapPrice = priceLow;
                priceLow = priceUp;
                priceUp = swapPrice;
                String swapText = et_price_low.getText().toString();
                et_price_low.setText(et_price_up.getText().toString());
                et_price_up.setText(swapText);
            }
        }
        } catch (NumberFormatException e) {
            // By now the drawer is closed and both id arrays are replaced, but the price fields
            // keep their old values and no reload happens.
            ToastUtil.showMessage(getActivity(), "价格格式不正确");
            return;
        }

        // Grey icon and text when no category, grade or price filter is set; purple when any
        // filter is set.
        if(productCategory.length() == 0 && productGrade.length() ==0 && priceLow == 0 && priceUp == 0){
            Drawable img_drawable = getResources().getDrawable(R.drawable.img_fillter_grey);
            img_drawable.setBounds(0, 0, img_drawable.getMinimumWidth(), img_drawable.getMinimumHeight());
            tv_product_fillter.setCompoundDrawables(null, null, img_drawable, null);
            tv_product_fillter.setTextColor(getResources().getColor(R.color.new_grey1));
        }else {
            Drawable img_drawable = getResources().getDrawable(R.drawable.img_fillter_purple);
            img_drawable.setBounds(0, 0, img_drawable.getMinimumWidth(), img_drawable.getMinimumHeight());
            tv_product_fillter.setCompoundDrawables(null, null, img_drawable, null);
            tv_product_fillter.setTextColor(getResources().getColor(R.color.new_purple));
        }
        initData(true,true);

    }

    /**
     * Highlights the tapped label and opens its popup anchored to it; each popup's dismiss
     * listener turns the label grey again.
     */
    @Event({R.id.ll_sales_district,R.id.ll_sales_time})
    private void seleteTitle(View clicked) {
        switch (clicked.getId()) {
            case R.id.ll_sales_district:
                setColorBlue(tv_sales_area);
                selectCitys.showPopup(tv_sales_area);
                break;
            case R.id.ll_sales_time:
                setColorBlue(tv_sales_time);
                selectOneTime.showPopup(tv_sales_time);
                break;
        }
    }

    /**
     * Returns the drawer to "不限" for every grid but does not close the drawer or reload.
     * productCategory and productGrade are emptied at once, so a page load before ok() sends no
     * category or grade ids. Clearing the price inputs fires the TextWatchers, which check the
     * price "不限" item, while priceLow and priceUp keep their values until ok().
     */
    @Event(R.id.tv_reset)
    private void reset(View clicked) {
        productCategory = new JSONArray();
        productGrade = new JSONArray();
        et_price_low.setText("");
        et_price_up.setText("");
        for (int i = 0; i < categoryList.size(); i++) {
            if(i==0){
                categoryList.get(i).setIschecked(true);
            }else {
                categoryList.get(i).setIschecked(false);
            }
        }
        for (int i = 0; i < levelList.size(); i++) {
            if(i==0){
                levelList.get(i).setIschecked(true);
            }else {
                levelList.get(i).setIschecked(false);
            }
        }
        categoryAdapter.notifyDataSetChanged();
        levelAdapter.notifyDataSetChanged();
    }

    /**
     * Closes without applying. Grid checks and input text stay as edited and reappear on the next
     * open, but they are not sent until ok().
     */
    @Event(R.id.tv_cancel)
    private void cancel(View clicked) {
        drawer_layout.closeDrawers();
    }

    /**
     * init() locks the drawer closed so a swipe cannot open it. This unlocks it into the open
     * state and then opens the right-hand drawer.
     */
    @Event(R.id.tv_product_fillter)
    private void show(View clicked) {
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        drawer_layout.openDrawer(Gravity.RIGHT);
    }


    /**
     * Builds the drawer. Category and grade lists start with a checked "不限" item with id -1,
     * followed by entries from the "cache_common" cache when present. Price items come from
     * strsPrice, with index 0 given id -1 and checked, and index i otherwise. The watchers keep
     * the price grid in step with the typed bounds.
     */
    private void init() {
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        categoryList = new ArrayList<>();
        levelList = new ArrayList<>();
        priceList = new ArrayList<>();
        // When the cache or its lists are null, the grid holds only "不限".
        ZjCommonInfoBean bean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");


            ZjBaseSelectBean bean0 = new ZjBaseSelectBean();
            bean0.setName("不限");
            bean0.setId(-1);
            bean0.setIschecked(true);
            categoryList.add(bean0);
            if (bean!=null && bean.getCategory()!= null)
                categoryList.addAll(bean.getCategory());
            categoryAdapter = new GridViewAdapter(categoryList , false);
            gv_category.setAdapter(categoryAdapter);




            ZjBaseSelectBean bean1 = new ZjBaseSelectBean();
            bean1.setName("不限");
            bean1.setId(-1);
            bean1.setIschecked(true);
            levelList.add(bean1);
            if (bean!=null && bean.getCommonproductgradelist()!= null)
                levelList.addAll(bean.getCommonproductgradelist());
            levelAdapter = new GridViewAdapter(levelList , false);
            gv_active.setAdapter(levelAdapter);


            for (int i = 0; i < strsPrice.length; i++) {
                ZjBaseSelectBean bean2 = new ZjBaseSelectBean();
                bean2.setName(strsPrice[i]);
                if(i==0){
                    bean2.setId(-1);
                    bean2.setIschecked(true);
                }else{
                    bean2.setId(i);
                }
                priceList.add(bean2);
            }
            priceAdapter = new GridViewAdapter2(priceList);
            gv_price.setAdapter(priceAdapter);



        // After each edit, checks the price preset whose label equals "low-up", e.g. low "51" and
        // up "100" check "51-100". Both empty checks index 0, low "200" with up empty checks index
        // 5, and any other text leaves no preset checked. Index 5 is set inside the loop on every
        // pass, so it ends checked after its own reset.
        et_price_low.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                for (ZjBaseSelectBean bean :priceList) {
                    bean.setIschecked(false);
                    if(bean.getName().equals(et_price_low.getText().toString()+"-"+et_price_up.getText().toString())){
                        bean.setIschecked(true);
                    }else if(et_price_low.getText().toString().equals("") && et_price_up.getText().toString().equals("")){
                        priceList.get(0).setIschecked(true);
                    }else if(et_price_low.getText().toString().equals("200") && et_price_up.getText().toString().equals("")){
                        priceList.get(5).setIschecked(true);
                        }
                    }
                priceAdapter.notifyDataSetChanged();
                }
        });

        // Same matching for the upper field; both watchers are needed because either field may be
        // the one that changed last.
        et_price_up.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                for (ZjBaseSelectBean bean :priceList) {
                    bean.setIschecked(false);
                    if(bean.getName().equals(et_price_low.getText().toString()+"-"+et_price_up.getText().toString())){
                        bean.setIschecked(true);
                    }else if(et_price_low.getText().toString().equals("") && et_price_up.getText().toString().equals("")){
                        priceList.get(0).setIschecked(true);
                    }else if(et_price_low.getText().toString().equals("200") && et_price_up.getText().toString().equals("")){
                        priceList.get(5).setIschecked(true);
                        }
                    }
                priceAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Receives the department picked in DistrictionSelectActivity, shows its name, sets depid and
     * reloads from page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUESTBUMEN is the code used when the district picker is opened from selectCitys.
        if (requestCode == REQUESTBUMEN && resultCode ==  Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            areaSection = (AreaSection) b.getSerializable("areaSection");
            tv_sales_area.setText(areaSection.getDepName());
            depid = areaSection.getDepartMentId();
            initData(true,true);
        }
    }

    private static final int REQUESTBUMEN = 35;

    /**
     * Sets up both title popups. The time options map in order to datetype 1 to 4, and "自定义" opens
     * the calendar instead. An empty selection only greys the label.
     */
    private void initPopupWindow() {

        selectOneTime = new SelectOneTime(getActivity());
        selectOneTime.setItemSelete();
        List<String> stringList = new ArrayList<>();
        stringList.add("本周");
        stringList.add("本月");
        stringList.add("本季度");
        stringList.add("今年");
        stringList.add("自定义");
        selectOneTime.setDate(stringList);
        selectOneTime.setDismiss(new SelectOneTime.onDismissListener() {
            @Override
            public void onDismiss(String selectOneTime) {
                setColorGlay(tv_sales_time);
                if (!StringUtils.isEmpty(selectOneTime)) {
                    if (!"自定义".equals(selectOneTime)) {
                        // Preset ranges drop the stored dates, so the request carries only the new
                        // datetype and not the range saved from the last response. A custom pick
                        // keeps them until the calendar sets new ones.
                        startdate = null;
                        enddate = null;
                    }
                    switch (selectOneTime) {
                        case "本周":
                            datetype = 1;
                            initData(true,true);
                            tv_sales_time.setText(selectOneTime);
                            break;
                        case "本月":
                            datetype = 2;
                            initData(true,true);
                            tv_sales_time.setText(selectOneTime);
                            break;
                        case "本季度":
                            datetype = 3;
                            initData(true,true);
                            tv_sales_time.setText(selectOneTime);
                            break;
                        case "今年":
                            datetype = 4;
                            initData(true,true);
                            tv_sales_time.setText(selectOneTime);
                            break;
                        case "自定义":
                            showSelfTime();
                            break;
                    }
                }
            }
        });

        // When isShowMore is true, depid and the reload wait for onActivityResult; otherwise they
        // happen here. The label shows the section name in both cases.
        selectCitys = new SelectCitys(getActivity());
        selectCitys.setDismiss(new SelectCitys.dismissListener() {
            @Override
            public void onDismiss(AreaSection section, boolean isShowMore) {
                setColorGlay(tv_sales_area);
                areaSection = section;
                tv_sales_area.setText(areaSection.getDepName());
                if (isShowMore) {
                    Intent intent = new Intent(getActivity(),
                            DistrictionSelectActivity.class);
                    intent.putExtra("DepartMentId", areaSection);
                    startActivityForResult(intent, REQUESTBUMEN);
                } else {
                    depid = areaSection.getDepartMentId();
                    initData(true,true);
                }
            }
        });

    }


    /**
     * 设置灰色
     */
    public void setColorGlay(TextView textView) {
        // Hides the dimming overlay shown by setColorBlue. Bounds are set explicitly because
        // setCompoundDrawables draws only with bounds already set.
        view_full.setVisibility(View.GONE);
        textView.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable img_drawable = getResources().getDrawable(R.drawable.img_little_normal);
        img_drawable.setBounds(0, 0, img_drawable.getIntrinsicWidth(), img_drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, img_drawable, null);
    }

    /**
     * 设置蓝色
     */
    public void setColorBlue(TextView textView) {
        // Shows the overlay with its animation while a popup is open; setColorGlay hides it on
        // dismiss.
        textView.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable img_drawable = getResources().getDrawable(R.drawable.img_little_down);
        img_drawable.setBounds(0, 0, img_drawable.getIntrinsicWidth(), img_drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, img_drawable, null);

        Animation animation = AnimationUtils.loadAnimation(getActivity() , R.anim.popshow_anim2);
        view_full.setAnimation(animation);
        view_full.setVisibility(View.VISIBLE);
    }

    /**
     * 报表自定义日期
     */
    private void showSelfTime() {
        // Only a confirmed pick changes anything: datetype becomes 5, both dates are set and the
        // list reloads. If the dialog is left without confirming, the previous datetype, dates and
        // label stay.
        final CalendarPickerDialog calendarPickerDialog = new
                CalendarPickerDialog(getActivity());
        calendarPickerDialog.setOnSureLisener(new CalendarPickerDialog.OnSureLisener() {
            @Override
            public void onSure(String start, String end) {
                datetype = 5;
                startdate = start;
                enddate = end;
                selectOneTime.setItemSelete();
                initData(true,true);
                tv_sales_time.setText("自定义");
            }
        });
        calendarPickerDialog.show();
    }

    /**
     * Called after each successful response, so the empty view follows the merged list and not
     * just the last page.
     */
    public void setNoData() {

        if(ll_nodata != null ) {
        if (mDataList.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        }
        else {
            ll_nodata.setVisibility(View.GONE);
        }
    }

    }

    /**
     * Selection grid for category and grade. Tapping an item with id -1, or any item in
     * single-select mode, leaves only that item checked. Otherwise the tapped item toggles and
     * index 0 is unchecked. With [不限✓, A, B], tapping A gives [不限, A✓, B]. Unchecking every item
     * leaves none checked, which ok() sends as an empty array, the same as "不限".
     */
    private class GridViewAdapter extends BaseAdapter {

        List<ZjBaseSelectBean> dataList = new ArrayList<>();
        /**
         * Both instances created in init() pass false, so category and grade allow several checks.
         */
        boolean isSingleSelected;

        public GridViewAdapter( List<ZjBaseSelectBean>   list, boolean isSingleSelected) {
            dataList = list;
            this.isSingleSelected = isSingleSelected;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Takes the child already attached at this position, so notifyDataSetChanged re-binds
            // the existing cells instead of inflating new ones.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_approval_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag() ;
            }

            holder.tv_name.setText(dataList.get(position).getName());
            if (dataList.get(position).ischecked()) {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    if (dataList.get(position).getId() == -1 || isSingleSelected) {
                        for (ZjBaseSelectBean bean :dataList) {
                            bean.setIschecked(false);
                        }
                        dataList.get(position).setIschecked(true);
                    } else {
                        if(dataList.get(position).ischecked()){
                            dataList.get(position).setIschecked(false);
                        }else {
                            dataList.get(position).setIschecked(true);
                        }
                        if (position != 0)
                            dataList.get(0).setIschecked(false);

                    }
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }

        private class ViewHolder {
            TextView tv_name ;
        }
    }

    /**
     * Preset grid for price. A tap clears every check and writes the preset bounds into the
     * inputs; the TextWatchers then check the matching item and refresh this grid. Tapping
     * "51-100" writes 51 and 100, which matches "51-100".
     */
    private class GridViewAdapter2 extends BaseAdapter {

        List<ZjBaseSelectBean> dataList = new ArrayList<>();

        public GridViewAdapter2( List<ZjBaseSelectBean>   list) {
            dataList = list;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_approval_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag() ;
            }
            holder.tv_name.setText(dataList.get(position).getName());
            if (dataList.get(position).ischecked()) {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    // The order of the two setText calls matters little: the watcher runs after
                    // each one, and the final state reflects both fields.
                    for (ZjBaseSelectBean bean :dataList) {
                        bean.setIschecked(false);
                    }
                    switch (position) {
                        case 0:
                            et_price_low.setText("");
                            et_price_up.setText("");
                            break;
                        case 1:
                            et_price_low.setText("1");
                            et_price_up.setText("50");
                            break;
                        case 2:
                            et_price_low.setText("51");
                            et_price_up.setText("100");
                            break;
                        case 3:
                            et_price_low.setText("101");
                            et_price_up.setText("150");
                            break;
                        case 4:
                            et_price_low.setText("151");
                            et_price_up.setText("200");
                            break;
                        // Writes 200 with an empty upper bound, which ok() turns into 200 to
                        // Integer.MAX_VALUE.
                        case 5:
                            et_price_low.setText("200");
                            et_price_up.setText("");
                            break;
                    }

                }
            });


            return convertView;
        }

        private class ViewHolder {
            TextView tv_name ;
        }
    }


}
