/*
 * Shows a store's product list, fetched page by page from Api.getstoreproductstatic, filtered by a
 * time range and a category and sorted by one of two sort tabs. A single PopupWindow with a single
 * TimeAdapter serves both the time menu and the category menu, and checkSize tells the adapter,
 * the click handler and the dismiss handler whether they act on selectedTime or selectedType.
 * Closing the popup updates the header text and calls getSearchResultList, which reloads from page
 * 1 through loadData. loadData and getDates share pageindex, isResquest, isAddAll and requestSeq,
 * so scrolling to the bottom appends the next page while a refresh discards answers to older
 * requests.
 */
package com.midanor.lcs.zjlcs.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjMommSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjMommodListBean;
import com.midanor.lcs.zjlcs.ui.Adapter.ZjMommodListViewAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品分析
 *
 */
public class MommodityActivity extends com.midanor.lcs.zjlcs.ui.base.BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
    private String TAG = "MommodityActivity";
    @ViewInject(R.id.lv_showContent)
    ListView mListView;
    @ViewInject(R.id.tv_showTime)
    TextView tv_showTime;

    @ViewInject(R.id.ll_mommodity_time)
    LinearLayout time_ll;
    @ViewInject(R.id.tv_mommodity_time)
    TextView time_tv;
    @ViewInject(R.id.ll_mommodity_type)
    LinearLayout type_ll;
    @ViewInject(R.id.tv_mommodity_type)
    TextView type_tv;

    @ViewInject(R.id.ll_mommodity_num)
    LinearLayout num_ll;
    @ViewInject(R.id.tv_mommodity_num)
    TextView num_tv;
    @ViewInject(R.id.ll_mommodity_money)
    LinearLayout money_ll;
    @ViewInject(R.id.tv_mommodity_money)
    TextView money_tv;

    private ListView lv_time;
    private View viewTime;
    private PopupWindow popupTime;
    /**
     * Order matters: an entry's id is its index plus one (本周 is 1, 自定义 is 5), and the code tests
     * index 4 and id 5 for the custom range.
     */
    private String[] timeArr = {"本周", "本月", "本季度", "今年", "自定义"};
    /**
     * Built into typeList by initPopupDate with id equal to the index, except 其他 at index 6, which
     * gets id 255.
     */
    private String[] typeArr = {"不限","白酒","红酒","啤酒","洋酒","黄酒","其他"};
    List<ZjMommodListBean> mList;
    private TimeAdapter timeAdapter;
    private ZjMommodListViewAdapter listAdapter;
    private ZjMommSelectBean selectedTime;
    private ZjMommSelectBean selectedType;
    private ArrayList<ZjMommSelectBean> timeList;
    private ArrayList<ZjMommSelectBean> typeList;

    private int storeid;
    /**
     * Selects which menu the shared popup is showing: 0 for time, 1 for category. It is set in
     * selectTime before the popup opens and read by TimeAdapter and chengeColor.
     */
    private int checkSize = 0;
    /**
     * Sent with every request. These values are only replaced when the custom date picker's onSure
     * runs.
     */
    private String startTime = "2017-1-1";
    private String endTime = "2017-1-1";
    private String datasort="2";
    /**
     * Page requested next. It resets to 1 on refresh and goes up by one after each successful
     * response.
     */
    private int pageindex=1;

    @ViewInject(R.id.empty_mommod_tv)
    TextView empty_tv;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView pull_refresh_view;
    /**
     * Set when a page comes back empty. Later non-refresh loads then stop until a refresh clears
     * it.
     */
    private boolean isAddAll;
    /**
     * True while a request is outstanding, so a second scroll-triggered load is dropped instead of
     * fetching the same page twice.
     */
    boolean isResquest = false;
    /**
     * Bumped on every refresh. Each request captures the value, and responses carrying an older
     * value are ignored, so a slow answer to an earlier filter cannot overwrite the list.
     */
    private int requestSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mommodity);
        setHeaderTitle("商品分析");
        x.view().inject(this);
        initListView();
        initPopupDate();
        initPopup();
        //判断是否为列表点击跳过来的,是的话直接选取自定义的时间
        storeid = getIntent().getIntExtra("storeid",0);
        chengeSortColor(0);
        // On the custom-date path nothing loads until the user confirms the picker. onSure then
        // stores the bean as selectedTime (checkSize is still 0) and reloads.
        if (getIntent().getBooleanExtra("isShowDate", false)){
            ZjMommSelectBean zjMommSelectBean = new ZjMommSelectBean();
            zjMommSelectBean.setName(timeArr[4]);
            zjMommSelectBean.setId(5);
            showSelfTime(zjMommSelectBean);
        }else {
            // Default range is 本季度 (id 3), matching the fallback id that loadData sends when
            // selectedTime is null.
            selectedTime = new ZjMommSelectBean();
            selectedTime.setName(timeArr[2]);
            selectedTime.setId(3);
            timeAdapter.setSelectedArea(selectedTime);
            loadData(true);
        }
    }

    private void initListView() {
        mList = new ArrayList<>();
        listAdapter= new ZjMommodListViewAdapter(this,mList);
        mListView.setAdapter(listAdapter);
        // The field is reassigned from a different view id than the one injected, so the refresh
        // listener is attached to refersh_showContent.
        pull_refresh_view = (PullToRefreshView)findViewById(R.id.refersh_showContent);
        pull_refresh_view.setOnHeaderRefreshListener(this);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滑动的状态
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads the next page only when scrolling stops with the last row visible. For
                // example, with 20 rows and lastVisibleItemPosition 19, 19 >= 19 triggers
                // loadData(false).
                if (view.getCount() > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        lastVisibleItemPosition >= view.getCount() - 1) {
                    loadData(false);
                }
            }
            //滑动时
            private int lastVisibleItemPosition;
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int totalItemCount) {
                lastVisibleItemPosition = mListView.getLastVisiblePosition();
            }
        });
    }

    private void initPopupDate() {
        timeList = new ArrayList<>();
        for (int i = 0; i < timeArr.length; i++) {
            ZjMommSelectBean zjSelectAreaBean= new ZjMommSelectBean();
            zjSelectAreaBean.setName(timeArr[i]);
            zjSelectAreaBean.setId((i+1));
            timeList.add(zjSelectAreaBean);
        }

        typeList = new ArrayList<>();
        for (int i = 0; i < typeArr.length; i++) {
            ZjMommSelectBean zjSelectAreaBean= new ZjMommSelectBean();
            zjSelectAreaBean.setName(typeArr[i]);
            // Index 6 (其他) gets id 255. All other categories use their index, so 不限 is 0.
            if (i==6)
            zjSelectAreaBean.setId((255));
            else
                zjSelectAreaBean.setId((i));
            typeList.add(zjSelectAreaBean);
        }

    }

    /**
     * 弹窗1
     */
    private void initPopup() {
        viewTime = LayoutInflater.from(this).inflate(R.layout.popup_select_level_menu2, null);
        lv_time = (ListView) viewTime.findViewById(R.id.lv_level);
        popupTime = new PopupWindow(viewTime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupTime.setFocusable(true);
        popupTime.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        popupTime.setAnimationStyle(R.style.popwindow_select_anim_style);
        // Dismissal, by an item click or by touching outside the popup, is what applies the
        // selection. chengeColor(false) updates the header and reloads.
        popupTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chengeColor(false);
            }
        });
        timeAdapter = new TimeAdapter();
        lv_time.setAdapter(timeAdapter);
        lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ZjMommSelectBean zjSelectAreaBean = timeAdapter.getItem(i);
                if (checkSize == 0){  //点击的是时间
                    // Picking 自定义 does not change selectedTime here. Dismissing right after
                    // reloads with the previous selection unless that was also the custom one (id
                    // 5), and the picker's onSure reloads again once dates are chosen.
                    if (i == 4){ //自定义时间选择框
                        showSelfTime(zjSelectAreaBean);
                    }else {
                        timeAdapter.setSelectedArea(zjSelectAreaBean);
                    }
                }else {
                    // setSelectedArea on the next line assigns the clicked 不限 bean (id 0) anyway.
                    // That is the same id loadData sends when selectedType is null.
                    if (i == 0)
                        selectedType = null;
                    timeAdapter.setSelectedArea(zjSelectAreaBean);
                }
                popupTime.dismiss();
            }
        });
    }

    @Event(value = {R.id.ll_mommodity_time, R.id.ll_mommodity_type, R.id.ll_mommodity_num, R.id.ll_mommodity_money})
    private void selectTime(View v) {
        switch (v.getId()) {
            case R.id.ll_mommodity_time:
                checkSize = 0;
                // Swapping the adapter's data source before chengeColor(true) shows the popup
                // makes the dropdown list the right entries. checkSize must be set first, because
                // getView and the click handler read it.
                timeAdapter.setAndUpdate(timeList);
                chengeColor(true);
                break;
            case R.id.ll_mommodity_type:
                checkSize = 1;
                timeAdapter.setAndUpdate(typeList); //点击的是类别,切换数据源
                chengeColor(true);
                break;
            case R.id.ll_mommodity_num:
                chengeSortColor(0);
                // datasort is sent as given: "2" for the number tab, "4" for the money tab. The
                // chengeSortColor index (0 or 1) must match the tab.
                datasort="2";
                loadData(true);
                break;
            case R.id.ll_mommodity_money:
                chengeSortColor(1);
                datasort="4";
                loadData(true);
                break;
        }
    }

    /**
     * With true, the tab is highlighted and the popup is shown under it. With false, which is
     * called from onDismiss, the tab is greyed, the chosen name is shown and the list reloads. A
     * custom time (id 5) is skipped because showSelfTime reloads after its own confirmation.
     */
    private void chengeColor(boolean isCheck){
        TextView textView;
        if (checkSize == 0){
            textView = time_tv;
        }else {
            textView = type_tv;
        }
        if (isCheck){
            changeColorBlue(textView);
            popupTime.showAsDropDown(textView);
        }else {
            changeColorGrey(textView);
            if (checkSize == 0){
                if (selectedTime != null){
                    textView.setText(selectedTime.getName());
                    if (selectedTime.getId() != 5)
                        getSearchResultList();// 选择了自定义时间单独调用
                }
            }else {
                if (selectedType != null)
                    textView.setText(selectedType.getName());
                else
                    textView.setText("不限");
                getSearchResultList();
            }

        }
    }

    /**
     * 显示自定义时间
     */
    private void showSelfTime(final ZjMommSelectBean cb){
        final CalendarPickerDialog calendarPickerDialog = new CalendarPickerDialog(this);
        calendarPickerDialog.setOnSureLisener(new CalendarPickerDialog.OnSureLisener() {
            @Override
            public void onSure(String data, String sendData) {
                // The picker returns the start date as data and the end date as sendData. Both are
                // shown and stored for the next request.
                tv_showTime.setText(data + "~" + sendData);
                startTime = data;
                endTime = sendData;
                // cb is null-checked, but both callers pass the custom-time bean, which becomes
                // selectedTime because checkSize is 0 on both paths.
                if (cb != null){
                    timeAdapter.setSelectedArea(cb);
                    time_tv.setText("自定义");
                }
                getSearchResultList(); // 选择了自定义时间单独调用
            }
        });
        calendarPickerDialog.show();
    }
    /**
     * Greys both sort tabs and then highlights one: 0 for the number tab, 1 for the money tab. Any
     * other value leaves both grey.
     */
    private void chengeSortColor(int selected){
        changeSortColorGrey(num_tv);
        changeSortColorGrey(money_tv);
        switch (selected){
            case 0:
                changeSortColorBlue(num_tv);
                break;
            case 1:
                changeSortColorBlue(money_tv);
                break;
        }
    }

    private void changeColorBlue(TextView view){
        view.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable drawable= getResources().getDrawable(R.drawable.img_little_down);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // intrinsic dimensions first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }
    private void changeColorGrey(TextView view){
        view.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable drawable= getResources().getDrawable(R.drawable.img_little_normal);   
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }
    private void changeSortColorBlue(TextView view){
        view.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable drawable= getResources().getDrawable(R.drawable.solt_mommod_holo);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }
    private void changeSortColorGrey(TextView view){
        view.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable drawable= getResources().getDrawable(R.drawable.solt_mommod_nomal);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 修改数据
     */
    private void getSearchResultList(){

        //时间赋值
        if (checkSize == 0 && selectedTime != null){
            Log.v(TAG,"getSearchResultList>>>>"+selectedTime.getId());
            switch (Integer.valueOf(selectedTime.getId())){
                case 1:
                    tv_showTime.setText(ZjUtils.getDayOfWeekStart() + "~" + ZjUtils.getDayOfWeekEnd()); //本周
                    break;
                case 2:
                    tv_showTime.setText(ZjUtils.getthisMonth()); //本月
                    break;
                case 3:
                    tv_showTime.setText(ZjUtils.getSeasons()); //本季度
                    break;
                case 4:
                    tv_showTime.setText(ZjUtils.getthisYear()); //今年
                    break;
            }
        }
        // Always a fresh load from page 1, whichever menu changed.
        loadData(true);
    }

    /**
     * 请求商品列表
     */
    private void loadData(boolean isonRefrish){
        // A refresh clears the end-of-data and in-flight flags, so it always goes out even while a
        // page request is pending. The bumped requestSeq makes that pending answer be ignored.
        if (isonRefrish){
            this.isAddAll = false;
            isResquest= false;
            pageindex = 1;
            requestSeq++;
        }
        //1.判断是否正在请求数据或者是否请求已到底
        if (isResquest)
            return;
        // Set before the end-of-data check, so once isAddAll is true the flag stays set. Later
        // scroll loads then return at the earlier check without a toast until a refresh resets
        // both.
        isResquest = true;
        if (this.isAddAll){
            ToastUtil.showMessage(this,"亲，到底了！");
            return;
        }

        //4.刷新表单
        pull_refresh_view.onHeaderRefreshComplete();

        //5.获取数据
        getDates(selectedTime!=null?selectedTime.getId():3,selectedType!=null?selectedType.getId():0,isonRefrish);
    }

    private void getDates(int timetype,int typeid,final boolean isonRefrish){
        Log.v(TAG,"》》》》》》dateType:"+timetype+" startTime:"
                +startTime+" endTime:"+endTime+" category:"+typeid
                +" datasort:"+datasort
                +" pageindex:"+pageindex);
        // Captured per request and compared in both callbacks against the current requestSeq to
        // drop stale answers.
        final int seq = requestSeq;
        Api.getstoreproductstatic(storeid,timetype,startTime,endTime,typeid,datasort, pageindex, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (seq != requestSeq)
                    return;
                isResquest = false;
                pull_refresh_view.onHeaderRefreshComplete();
                try {
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return;
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server's message and hands off to
                    // ZjUtils.ExitAndtoLogin. Any other non-"0" result only shows the message.
                    if (result.equals("107")){
                        ToastUtil.showMessage(MommodityActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MommodityActivity.this);//跳转登录页面
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(MommodityActivity.this, jsonObject.getString("descr"));
                    } else {
                        // The page number advances only on success, so a failed page is requested
                        // again with the same index on the next scroll.
                        pageindex++;
                        tv_showTime.setText(jsonObject.getString("starttime")+"~"+jsonObject.getString("endtime"));
                        List<ZjMommodListBean> list = MyJsonUtils.jsonToListClass(jsonObject.getString("productlist"), ZjMommodListBean.class);
                        // A refresh replaces the rows and a scroll load appends them. An empty
                        // page marks the end but still refreshes the adapter, so an empty filter
                        // result clears the list.
                        if (isonRefrish){
                            mList.clear();
                        }
                        if (list.size() == 0){
                            isAddAll = true;
                        }
                        mList.addAll(list);
                        listAdapter.refershDate(mList);
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Stale errors are ignored just like stale successes. Otherwise they would clear
                // isResquest for a newer request that is still pending.
                if (seq != requestSeq)
                    return;
                isResquest = false;
                pull_refresh_view.onHeaderRefreshComplete();
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        Toast.makeText(appContext, "onFooterRefresh", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
    }

    /**
     * 时间适配器
     */
    private class TimeAdapter extends BaseAdapter {
        private ArrayList<ZjMommSelectBean> timeList;

        public TimeAdapter() {
        }
        public void setAndUpdate(ArrayList<ZjMommSelectBean> timeList){
            this.timeList = timeList;
            notifyDataSetChanged();
        }

        public void setSelectedArea(ZjMommSelectBean area) {
            switch (checkSize){
                case 0:
                    selectedTime = area;
                    break;
                case 1:
                    selectedType = area;
                    break;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An empty or not-yet-set list shows no rows. getItem and getView rely on getCount so
            // that they are never called while the list is null.
            if(timeList != null && timeList.size() > 0){
                return timeList.size();
            }
            return 0;
        }

        @Override
        public ZjMommSelectBean getItem(int position) {
            return timeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewItem;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                viewItem = LayoutInflater.from(appContext).inflate(R.layout.item_levels2, null);
                x.view().inject(holder, viewItem);
                viewItem.setTag(holder);
            } else {
                viewItem = convertView;
                holder = (ViewHolder) viewItem.getTag();
            }

            holder.tv_area_name.setText(timeList.get(position).getName());
            switch (checkSize){
                case 0:
                    if (selectedTime != null) {
                        // Rows are matched by id rather than by object, so a freshly built bean
                        // such as the default 本季度 (id 3) still highlights its row.
                        if (timeList.get(position).getId() == selectedTime.getId()) {
                            holder.tv_area_name.setTextColor(getResources().getColor(R.color.new_purple));
                        } else {
                            holder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
                        }
                    } else {
                        holder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
                    }
                    break;
                case 1:
                    if (selectedType != null) {
                        // When checkSize is 1, the adapter's list is typeList, so indexing
                        // typeList here reads the same entry as timeList.get(position).
                        if (typeList.get(position).getId() == selectedType.getId()) {
                            holder.tv_area_name.setTextColor(getResources().getColor(R.color.new_purple));
                        } else {
                            holder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
                        }
                    } else {
                        holder.tv_area_name.setTextColor(getResources().getColor(R.color.new_grey1));
                    }
                    break;
            }
            return viewItem;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_area_name)
            TextView tv_area_name;
        }
    }
}
