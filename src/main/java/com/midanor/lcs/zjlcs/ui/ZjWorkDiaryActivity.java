/*
 * Shows work-report records for a chosen department and person in three switchable views: a daily
 * calendar whose marked days come from the server, a twelve-month grid and a grid of the weeks of
 * a year. onCreate reads the stored user and token, requests the department list (whose success
 * then requests that department's members), asks for calendar marks with today's date and builds
 * the week rows for the current year. The fields depId, memberId and year are shared by the
 * popups, pickers and click handlers, and a day, month or week only opens once both ids are
 * non-zero. A tapped day opens a ReactNativeActivity screen whose result updates the calendar,
 * while months and weeks open ZjWorkDiaryWebActivity.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.view.MyDatePickerDialog;
import com.midanor.lcs.zjlcs.ui.view.ZjSignCalendarView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import reactnative.ReactNativeActivity;

/**
 * Listens to its own calendar, buttons and both grids; onClick and onItemClick dispatch on the
 * view id, so every new view given this listener needs its own case there.
 */
public class ZjWorkDiaryActivity extends BaseFragmentActivity implements
        ZjSignCalendarView.OnCalendarClickListener,
        ZjSignCalendarView.OnCalendarDateChangedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private ListPopupWindow popWindow;
    private TextView tv_company;
    private TextView tv_personnel;
    private RadioButton inthesale_radio;
    private RadioButton weeks_radio;
    private RadioButton activity_radio;
    private TextView month;
    private ZjSignCalendarView calendar;
    private TextView calendarMonth;
    private GridView gridView;
    private UserInfo userInfo;

    /**
     * Dialog for the calendar-mark request; loadData creates a new one on every call.
     */
    private LoadingDailog mLoadingDailog;

    private List<String> data;
    private MyAdapter myAdapter;
    private String mToken;

    /**
     * 0 means no department or person chosen, or 全部 picked; onCalendarClick and onItemClick refuse
     * to open anything while either is 0.
     */
    private int depId = 0;
    private int memberId = 0;
    /**
     * Set after the first loadData, so later month changes don't overwrite a popup choice with the
     * logged-in user's department and name.
     */
    private boolean selectionInitialized = false;
    /**
     * Dialog shared by the department and member requests; getMember shows this same instance,
     * which loadCompanyData creates in onCreate before any click can arrive.
     */
    private LoadingDailog loadingDailog;

    /**
     * Filled from the mydeps response; loadCompanyData is only called from onCreate, so entries
     * are appended without clearing.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();
    /**
     * Whenever rebuilt it starts with a 全部 entry of id 0, followed by the members of depId.
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<ZjBaseSelectBean>();

    /**
     * Same value as Activity.RESULT_OK (-1), compared against the result code of the request 1025
     * screen.
     */
    private static final int RESULT_OK = -1;
    private ScrollView sv_contains;
    private TextView calendarMonth1;
    private GridView gridview_weeks;
    private TextView tv_weeks;

    /**
     * One map per week row with keys startWeek and endWeek, both formatted yyyy.MM.dd by
     * getFormatDate; replaced by setWeeksData.
     */
    private ArrayList<HashMap<String, String>> weeksData;
    /**
     * Year shown by the month grid: MyAdapter highlights the current month only while this equals
     * the current year, and onItemClick builds month dates from it. The week grid takes its year
     * from setWeeksData's argument instead.
     */
    private int year;

    private WeeksAdapter weeksApapter;
    private MyDatePickerDialog datePickerDialog;

    /**
     * initView must run before listener attaches handlers and before loadData and setWeeksData
     * fill the views, and userInfo must be read before loadData, which uses it on its first call.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_work_diary);
        datePickerDialog = new MyDatePickerDialog(this);
        year = Integer.parseInt(ZjUtils.getthisYear());
        initHeader();
        initView();
        listener();

        userInfo = ZjSQLUtil.getInstance().getUserInfo();
        loadCompanyData();
        // Read before loadData, which sends it with the calendar request; mydeps and
        // getmemberbydep are called without it.
        mToken = ZjSQLUtil.getInstance().getToken();
        loadData(ZjUtils.getToday());
        setWeeksData(Integer.valueOf(ZjUtils.getthisYear()));
    }

    private void listener() {
        tv_company.setOnClickListener(this);
        tv_personnel.setOnClickListener(this);

        inthesale_radio.setOnClickListener(this);
        weeks_radio.setOnClickListener(this);
        activity_radio.setOnClickListener(this);

        calendar.setOnCalendarClickListener(this);
        calendar.setOnCalendarDateChangedListener(this);

        calendarMonth.setOnClickListener(this);
        gridView.setOnItemClickListener(this);

        gridview_weeks.setOnItemClickListener(this);
        calendarMonth1.setOnClickListener(this);
        tv_weeks.setOnClickListener(this);
    }

    /**
     * Rebuilds the month grid and asks the server for report days for the given time, marking each
     * returned date string on the calendar. A new MyAdapter is set on every call, so the grey
     * month selection returns to the current month each time the calendar's month changes.
     */
    public void loadData(String time) {
        // depId and memberId are filled from the logged-in user on the first call only, and only
        // when a member id exists. Otherwise they stay 0, and the click handlers ask for a
        // department or person.
        if (!selectionInitialized && userInfo.getMemberid() != null) {
            tv_company.setText(userInfo.getDepname());
            depId = Integer.parseInt(userInfo.getDepid());
            tv_personnel.setText(userInfo.getRealname());
            memberId = Integer.parseInt(userInfo.getMemberid());
        }
        selectionInitialized = true;
        // Labels 01月 to 12月; MyAdapter reads the first two characters back as the month number, so
        // the zero padding matters.
        data = new ArrayList<String>();
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                data.add("0" + i + "月");
            } else {
                data.add(i + "月");
            }
        }
        myAdapter = new MyAdapter(data, this);
        gridView.setAdapter(myAdapter);

        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();
        Api.getdailyreportlogtimelist(mToken, time, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject paramJSONObject) {
                try {
                    if (TextUtils.isEmpty(paramJSONObject.toString())) {
                        return;
                    }
                    String result = paramJSONObject.getString("result");
                    // 107 ends the session: show the server's message and go to login. Any code
                    // other than 0 only shows the message. These returns still run the finally
                    // block, so the dialog is dismissed on these paths too.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjWorkDiaryActivity.this, paramJSONObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjWorkDiaryActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, paramJSONObject.getString("descr"));
                        return;
                    }
                    // Old marks are cleared first so a month without records doesn't keep the
                    // previous month's marks; the empty-list branch still refreshes to redraw that
                    // cleared state.
                    calendar.clearMarksMap();

                    // entrytime is optional; when it is missing, an empty string is passed to
                    // formatStrTime.
                    calendar.setEntrytime(ZjUtils.formatStrTime(paramJSONObject.optString("entrytime", "")));
                    JSONArray workdiarylist = paramJSONObject.optJSONArray("workdiarylist");
                    if (workdiarylist == null || workdiarylist.length() <= 0) {
                        calendar.refreshCalendar();
                        return;
                    }
                    // Each element is a date string handed as-is to putMarksMap; any JSON failure
                    // falls through to the generic failure toast.
                    for (int i = 0; i < workdiarylist.length(); i++) {
                        String signDate = workdiarylist.getString(i);
                        calendar.putMarksMap(signDate);
                    }
                    calendar.refreshCalendar();
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "获取信息失败");
                } finally {
                    mLoadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void initView() {
        sv_contains = (ScrollView) findViewById(R.id.sv_contains);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_personnel = (TextView) findViewById(R.id.tv_personnel);
        inthesale_radio = (RadioButton) findViewById(R.id.inthesale_radio);
        weeks_radio = (RadioButton) findViewById(R.id.weeks_radio);
        activity_radio = (RadioButton) findViewById(R.id.activity_radio);
        this.month = (TextView) findViewById(R.id.month_id);
        this.calendar = (ZjSignCalendarView) findViewById(R.id.calendar);

        // The calendar's height is the screen width plus 80 px; for example, a 1080 px wide screen
        // gives a 1160 px tall calendar. The LinearLayout params assume the calendar's parent is a
        // LinearLayout.
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenWidth + 80);
        calendar.setLayoutParams(lp);

        calendarMonth = (TextView) findViewById(R.id.calendar_month);
        // Both headers start from the calendar's current year and month; the pickers and
        // onCalendarDateChanged rewrite them later.
        calendarMonth.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
        gridView = (GridView) findViewById(R.id.gridview_month);

        gridview_weeks = (GridView) findViewById(R.id.gridview_weeks);

        calendarMonth1 = (TextView) findViewById(R.id.calendar_month1);
        tv_weeks = (TextView) findViewById(R.id.tv_weeks);
        calendarMonth1.setText(calendar.getCalendarYear() + "年");
    }

    /**
     * Requests the departments, appends each parsed entry to companyList and, only on success,
     * chains getMember for the current depId.
     */
    private void loadCompanyData() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject paramJSONObject) {
                try {
                    if (TextUtils.isEmpty(paramJSONObject.toString())) {
                        return;
                    }
                    String result = paramJSONObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjWorkDiaryActivity.this, paramJSONObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjWorkDiaryActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(ZjWorkDiaryActivity.this, paramJSONObject.getString("descr"));
                        return;
                    }
                    ZjBaseSelectBean city = new ZjBaseSelectBean();
                    city.setId(0);
                    city.setName("全部");
                    JSONArray array = paramJSONObject.getJSONArray("list");

                    int j = array.length();
                    for (int i = 0; i < j; i++) {
                        ZjBaseSelectBean Bean = ZjBaseSelectBean.parse(array.getJSONObject(i));
                        companyList.add(Bean);
                    }
                    // getMember reads depId at the moment of this call, not when the department
                    // list was requested.
                    getMember();
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Replaces personnelList with a 全部 entry (id 0) followed by the members the server returns for
     * depId. The list is cleared only after a successful response, so on failure the previous
     * members stay.
     */
    public void getMember() {
        loadingDailog.show();
        Api.getmemberbydep(depId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject paramJSONObject) {
                try {
                    if (TextUtils.isEmpty(paramJSONObject.toString())) {
                        return;
                    }
                    String result = paramJSONObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjWorkDiaryActivity.this, paramJSONObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjWorkDiaryActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(ZjWorkDiaryActivity.this, paramJSONObject.getString("descr"));
                        return;
                    }
                    personnelList.clear();
                    ZjBaseSelectBean city = new ZjBaseSelectBean();
                    city.setId(0);
                    city.setName("全部");
                    personnelList.add(city);

                    JSONArray array = paramJSONObject.getJSONArray("list");
                    int j = array.length();
                    for (int i = 0; i < j; i++) {
                        ZjBaseSelectBean Bean = ZjBaseSelectBean.parse(array.getJSONObject(i));
                        personnelList.add(Bean);
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void initHeader() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("工作简报");
    }

    /**
     * Builds, but does not show, a modal dropdown anchored under textview and listing list;
     * onClick shows it. The chosen item's name becomes the text and its id the tag, and a
     * department choice also drives memberId and personnelList. The popup takes the anchor's
     * current width.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(textview);
        int width = textview.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                textview.setText(list.get(position).getName());
                textview.setTag(list.get(position).getId());
                switch (textview.getId()) {
                    // The comparison runs before depId is overwritten, so picking the same
                    // department again keeps the current person.
                    case R.id.tv_company:
                        //部门改变, 重新获取人员数据 && 人员清空
                        //人员条件为全部
                        if (depId != list.get(position).getId().intValue()) {
                            tv_personnel.setText("全部");
                            tv_personnel.setTag(0);
                            memberId = 0;
                        }
                        // After this, depId 0 means 全部, so the personnel list shrinks to a single
                        // 全部 entry instead of asking the server.
                        depId = list.get(position).getId();
                        //部门不为全部
                        if (depId != 0) {
                            getMember();
                        } else {//部门为全部部门
                            personnelList.clear();
                            ZjBaseSelectBean city = new ZjBaseSelectBean();
                            city.setId(0);
                            city.setName("全部");
                            personnelList.add(city);
                        }
                        break;
                    case R.id.tv_personnel:
                        // Picking 全部 here sets memberId back to 0, which blocks opening any
                        // record.
                        memberId = list.get(position).getId();
                        break;
                }
                popWindow.dismiss();
            }
        });
    }

    /**
     * Each radio shows one of three layouts: inthesale_radio the calendar, activity_radio the
     * month grid with its year header, weeks_radio the week grid with its year header. Every radio
     * case sets all seven views, so nothing from the previous mode stays visible.
     */
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.activity_radio:    //按月
                sv_contains.setVisibility(View.GONE);
                calendar.setVisibility(View.GONE);
                calendarMonth.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                calendarMonth1.setVisibility(View.VISIBLE);
                tv_weeks.setVisibility(View.GONE);
                gridview_weeks.setVisibility(View.GONE);
                break;
            case R.id.calendar_month:
                // The picker is shared by three headers, so each click installs its own callback
                // before showing it; the most recently set callback is the one used.
                datePickerDialog.setOnSureListener(new MyDatePickerDialog.OnSureListener() {
                    @Override
                    public void back(String date) {
                        // Takes the year from the first four characters of the picked string and
                        // the month from everything after the fifth; showCalendar then redraws
                        // that month.
                        calendarMonth.setText(date.substring(0, 4) + "年" + date.substring(5) + "月");
                        calendar.showCalendar(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5)));
                    }
                });
                datePickerDialog.show();
                datePickerDialog.setOnlyYear(false);
                break;
            case R.id.calendar_month1:
                datePickerDialog.setOnSureListener(new MyDatePickerDialog.OnSureListener() {
                    @Override
                    public void back(String date) {
                        calendarMonth1.setText(date.substring(0, 4) + "年");
                        // The month labels stay the same; only the current-month highlight and the
                        // year used by later month clicks change.
                        year = Integer.parseInt(date.substring(0, 4));
                        myAdapter.notifyDataSetChanged();
                    }
                });
                datePickerDialog.show();
                datePickerDialog.setOnlyYear(true);
                break;
            case R.id.inthesale_radio:   //按日
                sv_contains.setVisibility(View.VISIBLE);
                calendar.setVisibility(View.VISIBLE);
                calendarMonth.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                calendarMonth1.setVisibility(View.GONE);
                tv_weeks.setVisibility(View.GONE);
                gridview_weeks.setVisibility(View.GONE);
                break;
            case R.id.tv_company:
                getPopWindow(tv_company, companyList);
                // The popup is built on every click but shown only on API 11 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_personnel:
                getPopWindow(tv_personnel, personnelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_weeks:
                datePickerDialog.setOnSureListener(new MyDatePickerDialog.OnSureListener() {
                    @Override
                    public void back(String date) {
                        tv_weeks.setText(date.substring(0, 4) + "年");
                        // Rebuilds all week rows for the picked year and replaces the week
                        // adapter.
                        setWeeksData(Integer.valueOf(date.substring(0, 4)));
                    }
                });
                datePickerDialog.show();
                datePickerDialog.setOnlyYear(true);
                break;
            case R.id.weeks_radio:
                sv_contains.setVisibility(View.GONE);
                calendar.setVisibility(View.GONE);
                calendarMonth.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                calendarMonth1.setVisibility(View.GONE);
                tv_weeks.setVisibility(View.VISIBLE);
                gridview_weeks.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Opens the report screen for one day, passing the same date as start and end. Department is
     * checked before person, and nothing opens when isCanEnterRN returns false.
     */
    @Override
    public void onCalendarClick(int darwCount, int row, String date) {
        if (depId == 0) {
            ToastUtil.showMessage(this, "请选择部门");
        } else if (memberId == 0) {
            ToastUtil.showMessage(this, "请选择人员");
        } else if (ReactNativeActivity.isCanEnterRN(this)) {
            Intent intent = new Intent(this, ReactNativeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("start", "work-report");
            bundle.putInt("memberid", memberId);
            bundle.putInt("deptid", depId);
            bundle.putString("startDate", date);
            bundle.putString("endDate", date);
            intent.putExtras(bundle);
            // Request code 1025 is matched in onActivityResult.
            startActivityForResult(intent, 1025);
        }
    }


    /**
     * The header always follows the new month, but records are reloaded only when contrastDate
     * accepts the year and month. The month isn't zero-padded: month 7 gives year-7-01, unlike the
     * month grid's year-07-01.
     */
    @Override
    public void onCalendarDateChanged(int paramInt1, int paramInt2) {
        calendarMonth.setText(paramInt1 + "年" + paramInt2 + "月");
        if (this.calendar.contrastDate(paramInt1, paramInt2)) {
            String strDate = paramInt1 + "-" + paramInt2 + "-01";
            this.loadData(strDate);
        }
    }

    /**
     * On an OK result from the request 1025 screen, the boolean extra bool goes to
     * calendar.addToday; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1025) {
            boolean isAdd = data.getBooleanExtra("bool", false);
            this.calendar.addToday(isAdd);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by the month and week grids and told apart by the parent's id. Both need a department
     * and a person, but only memberId is passed on, not depId.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (depId == 0) {
            ToastUtil.showMessage(this, "请选择部门");
            return;
        }
        if (memberId == 0) {
            ToastUtil.showMessage(this, "请选择人员");
            return;
        }
        if (parent.getId() == R.id.gridview_month) {
            myAdapter.changeSelected(position);
            String date = "";
            // position is 0-based: position 8 gives month 09 and position 9 gives month 10, so
            // only the first nine months get a leading zero.
            if (position < 9) {
                date = year + "-" + "0" + (position + 1) + "-" + "01";
            } else date = year + "-" + (position + 1) + "-" + "01";
            // Type 1 opens the month report from the first day of that month in the month grid's
            // year.
            ZjWorkDiaryWebActivity.toActivity(this, ZjWorkDiaryWebActivity.class, date, memberId + "", "1", 0);
        } else if (parent.getId() == R.id.gridview_weeks) {
            // Week rows already hold yyyy.MM.dd bounds, which are sent as date and enddate with
            // requesttype 2.
            weeksApapter.changeSelected(position);
            Intent intent = new Intent(this, ZjWorkDiaryWebActivity.class);
            intent.putExtra("date", weeksData.get(position).get("startWeek"));
            intent.putExtra("enddate", weeksData.get(position).get("endWeek"));
            intent.putExtra("memberId", String.valueOf(memberId));
            intent.putExtra("requesttype", "2");
            startActivity(intent);
        }

    }

    /**
     * Draws the twelve month labels: the current month of the current year is red, and the picked
     * month is grey unless it is that red one.
     */
    public class MyAdapter extends BaseAdapter {
        private List<String> list;
        private Activity activity;
        /**
         * Starts at the current month's index: characters 5-6 of today's string minus 1, so month
         * 03 gives index 2.
         */
        int mSelect = Integer.parseInt(ZjUtils.getToday().substring(5, 7)) - 1;
        ViewHolder viewHolder = null;

        public MyAdapter(List<String> list, Activity activity) {
            this.list = list;
            this.activity = activity;
        }

        /**
         * Redraws only when the selection actually changes.
         */
        public void changeSelected(int position) {
            if (position != mSelect) {
                mSelect = position;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.gridvie_month_item, null);
                viewHolder = new ViewHolder();
                viewHolder.Month = (TextView) convertView.findViewById(R.id.month_id);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The red check runs first, so when year is the current year and the current month is
            // selected, that cell stays red rather than grey. After switching to another year, the
            // initial selection (the current month's index) shows grey.
            viewHolder.Month.setText(list.get(position));
            /**当前月匹配，设置红底**/
            if (year == Integer.parseInt(ZjUtils.getthisYear()) && Integer.parseInt(list.get(position).substring(0, 2)) == Integer.parseInt(ZjUtils.getToday().substring(5, 7))) {
                viewHolder.Month.setBackgroundResource(R.drawable.alert_dailog_bg_red);
                viewHolder.Month.setTextColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.Month.setTextColor(getResources().getColor(R.color.black));
                if (mSelect == position) {
                    viewHolder.Month.setBackgroundResource(R.drawable.alert_dailog_bg_grey);
                } else {
                    viewHolder.Month.setBackgroundResource(R.color.white);
                }


            }
            return convertView;
        }

        private class ViewHolder {
            TextView Month;
        }
    }

    /**
     * 设置周时间数据*
     **/
    private String getFormatDate(Date date) {
        // Week strings depend on this pattern: characters 0-3 are the year, and from character 5
        // on they give MM.dd for the row label. A new formatter is made on each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return dateFormat.format(date);
    }

    /**
     * A year has 53 weeks when the Monday of week 53 still falls inside it, otherwise 52, under
     * the same Monday-start, seven-day-first-week rules as getYearWeekFirstDay.
     */
    private int getWeekNumByYear(final int year) {
        String yearWeek = getYearWeekFirstDay(year, 53);
        String sYear = yearWeek.substring(0, 4);
        if (sYear.equals("" + year)) {
            return 53;
        } else {
            return 52;
        }
    }

    /**
     * Returns the Monday of week num of year as yyyy.MM.dd. With a minimum of seven days, week 1
     * is the first full Monday-to-Sunday week inside the year, so days before that Monday form
     * week 0. The default lenient Calendar lets num be 0 or 53 and roll into the neighbouring
     * year.
     */
    private String getYearWeekFirstDay(int year, int num) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(7);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.WEEK_OF_YEAR, num);
        Date time = cal.getTime();
        return getFormatDate(time);
    }

    /**
     * Same week rules as getYearWeekFirstDay, but returns the Sunday that closes week num.
     */
    private String getYearWeekEndDay(int year, int num) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.setMinimalDaysInFirstWeek(7);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.WEEK_OF_YEAR, num);
        Date time = cal.getTime();
        return getFormatDate(time);
    }

    /**
     * Row 0 is a partial week from the year's first day to the Sunday before week 1. It is added
     * only when that Sunday is still in year, so it is skipped when the year starts on a Monday,
     * because week 0 then ends on the previous year's last day. A year with a partial first week
     * therefore gets one more row than getWeekNumByYear returns.
     */
    private void setWeeksData(int year) {
        weeksData = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i <= getWeekNumByYear(year); i++) {
            HashMap<String, String> myHashMap = new HashMap<String, String>();
            if (i == 0) {
                if (getYearWeekEndDay(year, i).substring(0, 4).equals("" + year)) {
                    HashMap<String, String> zeroHashMap = new HashMap<String, String>();
                    zeroHashMap.put("startWeek", "" + year + ".01.01");
                    zeroHashMap.put("endWeek", getYearWeekEndDay(year, i));
                    weeksData.add(zeroHashMap);
                }
            } else {
                myHashMap.put("startWeek", getYearWeekFirstDay(year, i));
                // Clipped because the last week can end in the next year; its Sunday may fall
                // after the year's last day.
                if (i == getWeekNumByYear(year)) {
                    myHashMap.put("endWeek", "" + year + ".12.31");
                } else {
                    myHashMap.put("endWeek", getYearWeekEndDay(year, i));
                }
                weeksData.add(myHashMap);
            }
        }
        // A new adapter per build, so any grey week selection is dropped when the year changes.
        weeksApapter = new WeeksAdapter(weeksData);
        gridview_weeks.setAdapter(weeksApapter);
        // Row 1 starts inside year in both layouts, so this only checks whether year is the
        // current year before scrolling to the position ZjUtils.getWeekOfYear() returns.
        if (weeksData.get(1).get("startWeek").substring(0, 4).equals(String.valueOf(ZjUtils.getthisYear()))) {
            gridview_weeks.smoothScrollToPosition(ZjUtils.getWeekOfYear());
        }
    }

    /**
     * Draws one row per weeksData entry; select starts at -1, so no row is grey until one is
     * tapped.
     */
    public class WeeksAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> list;
        WeeksAdapter.ViewHolder viewHolder = null;
        int select = -1;

        public WeeksAdapter(ArrayList<HashMap<String, String>> list) {
            this.list = list;
        }

        public void changeSelected(int position) {
            if (position != select) {
                select = position;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ZjWorkDiaryActivity.this).inflate(R.layout.gridvie_weeks_item, null);
                viewHolder = new ViewHolder();
                viewHolder.ll_contacts = (LinearLayout) convertView.findViewById(R.id.ll_contacts);
                viewHolder.tv_week_index = (TextView) convertView.findViewById(R.id.tv_week_index);
                viewHolder.tv_week_des = (TextView) convertView.findViewById(R.id.tv_week_des);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (WeeksAdapter.ViewHolder) convertView.getTag();
            }

            /**当前周匹配，设置红底**/
            if (list.get(1).get("startWeek").substring(0, 4).equals(String.valueOf(ZjUtils.getthisYear()))) {
                // In the current year, the row at position getWeekOfYear() - 1 gets the red week
                // background even when it is selected; in other years only the grey selection
                // shows.
                if (ZjUtils.getWeekOfYear() == position + 1) {
                    viewHolder.ll_contacts.setBackgroundResource(R.drawable.bg_week);
                } else if (select == position) {
                    viewHolder.ll_contacts.setBackgroundResource(R.drawable.bg_week_grey);
                } else {
                    viewHolder.ll_contacts.setBackgroundColor(getResources().getColor(R.color.white));
                }
            } else {
                if (select == position) {
                    viewHolder.ll_contacts.setBackgroundResource(R.drawable.bg_week_grey);
                } else {
                    viewHolder.ll_contacts.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            // The label counts list rows, not Calendar week numbers: when row 0 is the partial
            // week 0, that row is the one labelled 第1周. The range drops the year prefix and shows
            // MM.dd-MM.dd.
            viewHolder.tv_week_index.setText("第" + (position + 1) + "周");
            viewHolder.tv_week_des.setText(list.get(position).get("startWeek").substring(5) + "-" + list.get(position).get("endWeek").substring(5));
            return convertView;
        }

        private class ViewHolder {
            LinearLayout ll_contacts;
            TextView tv_week_index;
            TextView tv_week_des;
        }
    }
}
