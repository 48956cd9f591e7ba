/*
 * Shows attendance statistics for a department, a day and optionally one person, and lets the user
 * change each of the three filters. At start, the department and person lists and the statistics
 * are requested together, and all three requests share one loading dialog. A department or person
 * picked from a ListPopupWindow, or a date picked in a DatePickerDialog, updates the shared depId,
 * memberId or datetime fields and calls loadData again. A successful statistics response fills the
 * summary counts and rebuilds a table: dealWithData splits the member list into a corner title,
 * column headers, left-column names and data rows. The header row and the data area scroll
 * horizontally as one.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AttendanceManagementTableBean;
import com.midanor.lcs.zjlcs.bean.AttendanceTableChildBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.NoscrollListView;
import com.midanor.lcs.zjlcs.ui.view.SyncHorizontalScrollView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤管理
 */
public class  AttendanceManagementActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.text_department)
    private TextView text_department;
    @ViewInject(R.id.text_person)
    private TextView text_person;
    @ViewInject(R.id.text_time)
    private TextView text_time;
    @ViewInject(R.id.text_totalsign)
    private TextView text_totalsign;
    @ViewInject(R.id.text_nomalsign)
    private TextView text_nomalsign;
    @ViewInject(R.id.text_latecount)
    private TextView text_latecount;
    @ViewInject(R.id.text_backearlycount)
    private TextView text_backearlycount;
    @ViewInject(R.id.text_outscopecount)
    private TextView text_outscopecount;
    @ViewInject(R.id.ll_nopermission)
    private LinearLayout ll_nopermission;
    @ViewInject(R.id.text_nodata)
    private TextView text_nodata;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    private NoscrollListView lvLeft;
    private NoscrollListView LvData;
    private List<String> mListTitle;//表格标题
    private List<String> mListLeftTitle;//表格左侧第一列字段
    private List<List<String>> mListData;//表格数据
    private MyDataAdapter mDataAdapter;
    private LeftAdapter mLeftAdapter;
    private ListPopupWindow popWindow;
    private AttendanceManagementTableBean tableBean;
    private LoadingDailog loadingDailog;
    /**
     * Day the date picker opens on; onDateSet keeps it in step with the picked date.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Formats dates as "yyyy-MM-dd" for both the label and the datetime value sent to the
     * statistics request.
     */
    DateFormat fmtDate = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Department filter; 0 is used as the "全部" choice. initView sets it from the logged-in user.
     */
    private int depId =0;
    /**
     * Person filter; 0 is the "全部" entry at the head of personnelList, and it is reset to 0
     * whenever the department changes.
     */
    private int memberId=0;
    /**
     * Starts as today's date, so the first load asks for today's statistics.
     */
    private String datetime = fmtDate.format(new Date());
    private List<ZjBaseSelectBean> companyList =new ArrayList<>();
    private List<ZjBaseSelectBean> personnelList =new ArrayList<>();
    int color =0;
    /**
     * Name of the first member entry, shown in the table's fixed top-left cell.
     */
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before x.view().inject, which must run before initView and addListener
        // because both use the injected views. The three list fields are created before any
        // request so that the callbacks can clear and fill them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendancemanagement);
        mListTitle = new ArrayList<>();
        mListLeftTitle = new ArrayList<>();
        mListData = new ArrayList<List<String>>();
        x.view().inject(this);
        initHeader();
        initView();
        addListener();
        loadCompanyData();
        getMember();
        loadData();
    }

    private void initHeader() {
        setHeaderTitle("考勤管理");
    }

    private void addListener() {
        text_department.setOnClickListener(this);
        text_person.setOnClickListener(this);
    }

    private void initView() {

        // depid must be a decimal integer string, or Integer.parseInt throws here and the activity
        // fails to start.
        text_department.setText(ZjSQLUtil.getInstance().getUserInfo().getDepname() + "");
        depId= Integer.parseInt(ZjSQLUtil.getInstance().getUserInfo().getDepid());
        lvLeft = (NoscrollListView) findViewById(R.id.lv_left_title);
        LvData = (NoscrollListView) findViewById(R.id.lv_main_data);
        text_time.setText(datetime);
        text_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        // Before a popup opens, its label's right-side drawable switches to the "up" arrow; the
        // popup's dismiss listener switches it back to "down". setBounds is needed because
        // setCompoundDrawables uses the drawable's bounds.
        Drawable up = getResources().getDrawable(
                R.drawable.xuanzhongup);
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        switch (view.getId()) {
            case R.id.text_department:
                text_department.setCompoundDrawables(null, null, up, null);
                // A new popup is built on every click, so it always lists the current contents of
                // companyList or personnelList.
                getPopWindow(text_department, companyList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.text_person:
                text_person.setCompoundDrawables(null, null, up, null);
                getPopWindow(text_person, personnelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
        }
    }

    /**
     * loadData reuses the one dialog that is shared with the other two requests, so whichever
     * callback runs first dismisses it for all of them.
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.signstatics(depId,datetime,memberId,appContext,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    // "107" toasts the server's descr and sends the user back to login, any other
                    // code but "0" only toasts descr, and "0" is the only path that parses and
                    // renders.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AttendanceManagementActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AttendanceManagementActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AttendanceManagementActivity.this, response.getString("descr"));
                    } else {
                        tableBean = MyJsonUtils.jsonToBean(response.toString(), AttendanceManagementTableBean.class);
                        // For example, signincount 8 and totalmember 10 display as "8人/10人".
                        text_totalsign.setText(tableBean.getSignincount()+"人/"+tableBean.getTotalmember()+"人");
                        text_nomalsign.setText(tableBean.getNormalcount()+"人");
                        text_latecount.setText(tableBean.getLatecount()+"人");
                        text_backearlycount.setText(tableBean.getBackearlycount()+"人");
                        text_outscopecount.setText(tableBean.getOutscopecount()+"人");
                        if(tableBean.getTotalmember()>1){
                            ll_nopermission.setVisibility(View.VISIBLE);
                        }else {
                            ll_nopermission.setVisibility(View.GONE);
                        }
                        // The three lists are cleared before dealWithData refills them, so each
                        // load replaces the table rather than appending to it.
                        mListLeftTitle.clear();
                        mListTitle.clear();
                        mListData.clear();
                        dealWithData();
                        setNoData();
                        initViewAndData();
                    }
                } catch (Exception e) {
                    // Any exception, including the IndexOutOfBoundsException that dealWithData
                    // throws on an empty member list, ends here. The table is emptied, the "no
                    // data" text is shown, and existing adapters are told to redraw.
                    mListLeftTitle.clear();
                    mListTitle.clear();
                    mListData.clear();
                    setNoData();
                    if (mLeftAdapter != null) {
                        mLeftAdapter.notifyDataSetChanged();
                    }
                    if (mDataAdapter != null) {
                        mDataAdapter.notifyDataSetChanged();
                    }
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    // The finally block dismisses the dialog on every path, including the early
                    // return for an empty response.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * An empty data list hides the whole scrolling table and shows the "no data" text; otherwise
     * it does the reverse.
     */
    private void setNoData(){
        if(mListData.size()==0){
            text_nodata.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
        }else {
            text_nodata.setVisibility(View.GONE);
            scrollview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first entry of membersignlist is the header row. Its name becomes title and its sign
     * list becomes the column headers. Every later entry gives one left-column name and one data
     * row, so row n of the names matches row n of the data.
     */
    private void dealWithData(){
        for(int i=0;i<tableBean.getMembersignlist().size();i++){
            mListLeftTitle.add(tableBean.getMembersignlist().get(i).getMembername());
        }
        title=mListLeftTitle.get(0);
        mListLeftTitle.remove(0);
        for(int i=0;i<tableBean.getMembersignlist().size();i++){
            if(i==0){
                for(int k=0;k<tableBean.getMembersignlist().get(0).getSignlist().size();k++){
                    mListTitle.add(tableBean.getMembersignlist().get(0).getSignlist().get(k));
                }
            }else {
                mListData.add(tableBean.getMembersignlist().get(i).getSignlist());
            }
        }
        // Both the header and every row are padded with empty strings up to four columns. A header
        // of two entries loops i = 2 and 3 and ends with four, while one that already has four or
        // more is unchanged.
        if (mListTitle.size() <= 3) {
            for (int i = mListTitle.size(); i <= 3; i++) {
                mListTitle.add("");
            }
        }
        for (int i = 0; i < mListData.size(); i++) {
            // Padding appends directly to the List object taken from getSignlist.
            if (mListData.get(i).size() <= 3) {
                for (int j = mListData.get(i).size(); j <= 3; j++) {
                    mListData.get(i).add("");
                }
            }
        }
    }
    private void initViewAndData() {
        SyncHorizontalScrollView mHead_view = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
        SyncHorizontalScrollView mData_view = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
        // Each scroll view is given the other one, so dragging either the header strip or the data
        // area scrolls both horizontally.
        mHead_view.setScrollView(mData_view);
        mData_view.setScrollView(mHead_view);

        ExcelUtils excelUtils = new ExcelUtils(this);
        TextView fixedTitle = (TextView) findViewById(R.id.tv_first_title);
        excelUtils.setFirstTitle(fixedTitle,title);
        LinearLayout llHeaders = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // The old header cells are removed before setListTitles, so repeated loads do not stack
        // extra header rows.
        llHeaders.removeAllViews();
        excelUtils.setListTitles(llHeaders, mListTitle);
        // New adapters are created on every successful load, and they are bound to the activity's
        // own lists.
        mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);
        mDataAdapter =new MyDataAdapter(this, mListData);
        LvData.setAdapter(mDataAdapter);
    }
    private void showTimeDialog() {
        // 日期
        DatePickerDialog dialog = new DatePickerDialog(this,
                dateSetListener, dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH));
        // 日期选择器――最大日期
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            dialog.getDatePicker().setMaxDate(new Date().getTime());
        // The picker opens on dateAndTime. From API 11, the latest selectable date is now, so
        // future days cannot be chosen.
        dialog.show();
    }


    /**
     * Builds each data row as a horizontal LinearLayout with one fixed-size TextView per column.
     * The cells are created once per new row view and filled on every getView call.
     */
    class MyDataAdapter extends BaseAdapter {
        private List<List<String>> mListData;
        private Context context;

        public MyDataAdapter(Context context, List<List<String>> mListData) {
            this.context = context;
            this.mListData = mListData;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        //获取view
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                holder.linearLayout = new LinearLayout(context);
                holder.linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ExcelUtils.formHeight));
                holder.linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                holder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The number of cells comes from the first row's size, and the fill loop below
                // reads one value per cell from the row at position.
                for (int i = 0; i < mListData.get(0).size(); i++) {
                    TextView textView = new TextView(context);
                    textView.setHeight(ExcelUtils.formHeight);
                    textView.setWidth(ExcelUtils.formWidth);
                    textView.setTextSize(ExcelUtils.textSize);
                    textView.setTextColor(ExcelUtils.textDataColor);
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER);
                    // Stripes the rows: cells in even positions get a white background and cells
                    // in odd positions get a light gray one (250,250,250).
                    if (position % 2 == 0) {
                        textView.setBackgroundColor(Color.WHITE);
                    } else {
                        textView.setBackgroundColor(Color.rgb(250, 250, 250));
                    }
                    holder.linearLayout.addView(textView);
                }
                view = holder.linearLayout;
                view.setTag(holder);
            } else {
                // A recycled row keeps its existing cells, and only their text is replaced below.
                holder = (ViewHolder) view.getTag();
            }
            for (int i = 0; i < holder.linearLayout.getChildCount(); i++) {
                TextView textView = (TextView) holder.linearLayout.getChildAt(i);
                textView.setText(mListData.get(position).get(i));
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            LinearLayout linearLayout;
        }
    }
    /**
     * 日期选择后刷新日期并重新加载数据
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, matching Calendar.MONTH, so it is stored without
            // adjustment.
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            text_time.setText(fmtDate.format(dateAndTime.getTime()));
            // The new date goes into both the label and datetime before loadData runs, so the
            // request uses the chosen day.
            datetime= fmtDate.format(dateAndTime.getTime());
            loadData();
        }
    };
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(textview);
        // The popup is exactly as wide as its anchor label, read at click time when the label is
        // already laid out.
        final int width = textview.getWidth();
        popWindow.setWidth(width);// 设置宽度
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                textview.setText(list.get(position).getName());
                // The chosen id is also kept as the label's tag.
                textview.setTag(list.get(position).getId());
                switch (textview.getId()) {
                    case R.id.text_department:
                        // The person label resets to "全部", and memberId to 0, only when the
                        // department really changes.
                        if(depId!=list.get(position).getId() ){
                            text_person.setText("全部");
                            text_person.setTag(0);
                            memberId=0;
                        }
                        depId = list.get(position).getId();
                        // A real department fetches its members. Department 0 instead reduces the
                        // person list to the single "全部" entry without a request.
                        if(depId!=0){
                            getMember();
                        }else {
                            personnelList.clear();
                            ZjBaseSelectBean bean = new ZjBaseSelectBean();
                            bean.setId(0);
                            bean.setName("全部");
                            personnelList.add(bean);
                        }
                        // Statistics reload at once with the new depId and, when the department
                        // changed, memberId 0. Any getMember request started above may still be
                        // pending at this point.
                        loadData();
                        break;
                    case R.id.text_person:
                        // A person choice changes only memberId; the department stays as it is.
                        memberId=list.get(position).getId();
                        loadData();
                        break;
                }
                popWindow.dismiss();
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Drawable down = getResources().getDrawable(
                        R.drawable.down);
                down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
                textview.setCompoundDrawables(null, null, down, null);
            }
        });
    }

    /**
     * 获取公司种类
     */
    private void loadCompanyData() {
        // Company entries are appended to companyList, which only this method fills and which is
        // not cleared here.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.mydeps(appContext,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AttendanceManagementActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AttendanceManagementActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AttendanceManagementActivity.this, response.getString("descr"));
                    } else {
                        JSONArray jsonArray = response.getJSONArray("list");
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            ZjBaseSelectBean info = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                            companyList.add(info);
                        }
                        // With no department selected, "全部" is put in the person list, because
                        // getMember's department-specific list does not apply.
                        if(depId==0){
                            ZjBaseSelectBean bean = new ZjBaseSelectBean();
                            bean.setId(0);
                            bean.setName("全部");
                            personnelList.add(bean);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
    //根据部门Id获取人员
    public void getMember() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The member list is fetched for whatever depId holds when this call is made.
        Api.getmemberbydep(depId,appContext,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AttendanceManagementActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AttendanceManagementActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AttendanceManagementActivity.this, response.getString("descr"));
                    } else {
                        // A successful response rebuilds personnelList from scratch, always with
                        // the "全部" entry (id 0) first, followed by the members in server order.
                        personnelList.clear();
                        ZjBaseSelectBean bean = new ZjBaseSelectBean();
                        bean.setId(0);
                        bean.setName("全部");
                        personnelList.add(bean);
                        JSONArray jsonArray = response.getJSONArray("list");
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            ZjBaseSelectBean info = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                            personnelList.add(info);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
}
