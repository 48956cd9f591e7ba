/*
 * Shows one week of days, Sunday through Saturday of the current week, above a list of schedule
 * entries for one selected day, all filled from server calls. The constructor builds the seven day
 * records in datelist and today's index, then registers a broadcast receiver that calls
 * setDateAndUpdate. setDateAndUpdate asks which days have entries; that response rebuilds the day
 * strip with dots through intSchedule. It then loads today's list into schedulelist, which
 * ListAdapter renders. Tapping a day stores its yyyy-MM-dd string in date and reloads the list,
 * and star or completion taps send the change to the server before refreshing. All requests share
 * one lazily created loading dialog.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ScheduleBean;
import com.midanor.lcs.zjlcs.bean.ScheduleInfoBean;
import com.midanor.lcs.zjlcs.ui.MyScheduleActivity;
import com.midanor.lcs.zjlcs.ui.MyScheduleWeekActivity;
import com.midanor.lcs.zjlcs.ui.MyTaskDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.PrivateAgendaDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.SelectScheduleTypeActivity;
import com.midanor.lcs.zjlcs.ui.StoreVisitDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日程表
 */
public class ScheduleView extends MyLinearLayout {
    /**
     * Broadcast action listened for by the receiver registered in the constructor; any broadcast
     * with this action resets the view to today and reloads both dots and list.
     */
    public static String updateKey = "com.midanor.lcs.zjlcs.ui.view.ScheduleView";
    /**
     * Registered against the host activity in the constructor.
     */
    private UpdateListDataReceive receive;

    /**
     * Shows the selected day as yyyy-MM-dd; the load-more handler also forwards this text to the
     * week screen.
     */
    private TextView tv_date;
    private RelativeLayout rl_date;
    /**
     * Holds the seven day cells built by intSchedule. The day click handler assumes each cell's
     * weekday label is child 0 and its day number child 1.
     */
    private LinearLayout ll_rootview;
    /**
     * Shown when a load ends with no rows; image_nodata inside it shows a drawable for the
     * selected weekday.
     */
    private RelativeLayout re_nodata;
    private ImageView image_nodata;
    private RelativeLayout relativelayout;
    private TextView text_createschedule;
    /**
     * Becomes visible only when a load returns exactly 10 rows, the page size requested in
     * loadData.
     */
    private TextView text_loadmore;
    private MyListView mylistview;

    private Activity activity;
    private ListAdapter adapter;
    private LoadingDailog mLoadingDailog;

    /**
     * Subtracted from Calendar.DAY_OF_WEEK (1 for Sunday to 7 for Saturday) to get a 0-based index
     * into weekDays and datelist.
     */
    private final int FIRST_DAY = 1;
    /**
     * Backing rows for ListAdapter, indexed directly by list position. Loads clear and refill it
     * in place, so the adapter keeps the same list reference.
     */
    List<ScheduleInfoBean> schedulelist;
    /**
     * Sunday first, matching Calendar's order, so index i is DAY_OF_WEEK minus 1.
     */
    String[] weekDays = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Seven day records, index 0 Sunday to 6 Saturday. It is filled once, in the constructor.
     */
    private List<ScheduleBean> datelist = new ArrayList<>();
    /**
     * Days the server reports as having entries, reformatted with dateFormat so they compare equal
     * to getDaydetailed strings.
     */
    private List<String> dotelist = new ArrayList<>();
    /**
     * Pattern "d" gives the day of month without a leading zero, for example 5 rather than 05.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("d");//月中的某一天
    /**
     * Single format used for dates sent to the server, stored in tags and compared against
     * dotelist.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's 0..6 position in the strip; that cell is drawn as "今" on a red circle.
     */
    private int nowDateIndex;
    /**
     * Day that loadData requests. It starts as today, day taps change it, and setDateAndUpdate
     * resets it.
     */
    private String date = dateFormat.format(new Date());

    /**
     * Requires an Activity as context, since it is cast directly. printWeekdays must fill datelist
     * here before intSchedule or loadDoteData index it at 0..6.
     */
    public ScheduleView(Context context) {
        super(context);
        this.activity = (Activity) context;
        printWeekdays();//得到一周天期
        nowDateIndex = getWeekOfDate();
        // Receiver stays registered with the activity for as long as that registration lasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(updateKey);
        receive = new UpdateListDataReceive();
        activity.registerReceiver(receive, filter);
    }

    @Override
    protected void createView() {
        // The adapter reads this list, so createView has to run before any load callback or
        // adapter call.
        schedulelist = new ArrayList<>();
        view = inflater.inflate(R.layout.view_schedule, null);

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        rl_date = (RelativeLayout) view.findViewById(R.id.rl_date);
        ll_rootview = (LinearLayout) view.findViewById(R.id.ll_rootview);

        re_nodata = (RelativeLayout) view.findViewById(R.id.re_nodata);
        image_nodata = (ImageView) view.findViewById(R.id.image_nodata);
        // Tapping the date header opens MyScheduleActivity.
        rl_date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MyScheduleActivity.class));
            }
        });
        text_createschedule = (TextView) view.findViewById(R.id.text_createschedule);
        text_loadmore = (TextView) view.findViewById(R.id.text_loadmore);
        // Hidden until loadData sees a full page of 10 rows.
        text_loadmore.setVisibility(GONE);
        text_loadmore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyScheduleWeekActivity.class);
                // Passes the currently shown date under the extra key "dateFormat".
                intent.putExtra("dateFormat", tv_date.getText().toString().trim());
                activity.startActivity(intent);
            }
        });

        mylistview = (MyListView) view.findViewById(R.id.mylistview);
        adapter = new ListAdapter();
        mylistview.setAdapter(adapter);
        // Keeps the list from taking focus inside its parent layout.
        mylistview.setFocusable(false);
        mylistview.setFocusableInTouchMode(false);

        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routes on refertype. 0 opens private agenda details with scheduleid. 1 opens
                // store visit details with referdataid as taskid. Any other value opens task
                // details with datastatus 1. The position indexes schedulelist directly.
                if (schedulelist.get(position).getRefertype() == 0) {
                    Intent intent = new Intent(activity, PrivateAgendaDetailsActivtiy.class);
                    intent.putExtra("scheduleid", schedulelist.get(position).getScheduleid());
                    intent.putExtra("timingid", schedulelist.get(position).getTimingid());
                    activity.startActivity(intent);
                } else if (schedulelist.get(position).getRefertype() == 1) {
                    Intent intent = new Intent(activity, StoreVisitDetailsActivtiy.class);
                    intent.putExtra("taskid", schedulelist.get(position).getReferdataid());
                    intent.putExtra("timingid", schedulelist.get(position).getTimingid());
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, MyTaskDetailsActivtiy.class);
                    intent.putExtra("taskid", schedulelist.get(position).getReferdataid());
                    intent.putExtra("timingid", schedulelist.get(position).getTimingid());
                    intent.putExtra("datastatus", 1);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * 日历
     */
    private void intSchedule() {
        // Clears earlier cells, because intSchedule runs again on every dot response and would
        // otherwise append a second set of seven.
        ll_rootview.removeAllViews();
        // Assumes datelist holds exactly seven entries, as built by printWeekdays.
        for (int i = 0; i < 7; i++) {
            View child = LayoutInflater.from(activity).inflate(R.layout.view_schedule_date, null);
            TextView text_date = (TextView) child.findViewById(R.id.text_date);
            TextView text_datetime = (TextView) child.findViewById(R.id.text_datetime);
            // This tag is replaced a few lines down by the cell's yyyy-MM-dd string, and the click
            // handler reads that string as the date.
            text_datetime.setTag(weekDays[i]);
            TextView text_dote = (TextView) child.findViewById(R.id.text_dote);//点
            LinearLayout ll_child = (LinearLayout) child.findViewById(R.id.ll_child);
            // The dot shows when loadDoteData has flagged this day; nothing here sets a flag back
            // to false.
            if (datelist.get(i).ischecked()) {
                text_dote.setVisibility(View.VISIBLE);
            }
            text_date.setText(datelist.get(i).getWeekDay());
            text_datetime.setTag(datelist.get(i).getDaydetailed());
            text_datetime.setText(datelist.get(i).getDayNumber());
            // Today's cell shows "今" instead of its number, white on a red circle, and its weekday
            // picks the initial no-data image.
            if (nowDateIndex == i) {
                text_datetime.setTextColor(activity.getResources().getColor(R.color.v_white));
                text_datetime.setText("今");
                text_datetime.setBackgroundResource(R.drawable.schedule_redcircle_bg);
                setNoDataImg(datelist.get(i).getWeekDay());
            }

            ll_child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the empty view until the reload that follows decides whether it is
                    // needed.
                    re_nodata.setVisibility(View.GONE);
                    LinearLayout ll_clicked = (LinearLayout) v;
                    // Relies on the child order of ll_child: weekday label at index 0 and day
                    // number at index 1.
                    TextView text_datetime_clicked = (TextView) ll_clicked.getChildAt(1);
                    TextView text_date_clicked = (TextView) ll_clicked.getChildAt(0);
                    String data = text_date_clicked.getText().toString();
                    setNoDataImg(data);
                    // Resets all seven cells before highlighting the tapped one: backgrounds
                    // cleared, today's text blue, others black. Today's cell keeps its "今" text.
                    for (int i = 0; i < 7; i++) {
                        TextView text_datetime = (TextView) ((LinearLayout) ll_rootview.getChildAt(i)).getChildAt(1);
                        text_datetime.setBackgroundResource(0);
                        if (nowDateIndex == i) {
                            text_datetime.setTextColor(activity.getResources().getColor(R.color.v_blue));
                        } else {
                            text_datetime.setTextColor(activity.getResources().getColor(R.color.v_black_title));
                        }
                    }
                    text_datetime_clicked.setBackgroundResource(R.drawable.schedule_redcircle_bg);
                    text_datetime_clicked.setTextColor(activity.getResources().getColor(R.color.v_white));
                    // The tag holds the getDaydetailed string. The parse-then-format round trip
                    // normalizes it, and a ParseException skips both the header update and the
                    // load.
                    date = (String) text_datetime_clicked.getTag();
                    try {
                        tv_date.setText(dateFormat.format(dateFormat.parse(date)));
                        loadData(true);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Set on every pass of the loop, so the handler from the last pass is the one in
            // place; either way it opens SelectScheduleTypeActivity.
            text_createschedule.setOnClickListener(new OnClickListener() {//新建日程
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SelectScheduleTypeActivity.class);
                    activity.startActivity(intent);
                }
            });
            // Each cell gets weight 1 so the seven share the row equally.
            ll_rootview.addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    /**
     * 空数据
     *
     * @param week
     */
    private void setNoDataImg(String week) {
        // Maps a weekday character from weekDays to its drawable. Any other string leaves the
        // current image unchanged.
        switch (week) {
            case "一"://星期一
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.monday));
                break;
            case "二":
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.tuesday));
                break;
            case "三":
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.wednesday));
                break;
            case "四":
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.thursday));
                break;
            case "五":
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.friday));
                break;
            case "六":
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.saturday));
                break;
            case "日"://星期日
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.sunday));
                break;
        }
    }

    /**
     * Renders schedulelist rows. Rows are looked up by position in schedulelist, not through
     * getItem or getItemId.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return schedulelist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only when no recycled row is passed in; otherwise
            // the cached ViewHolder is reused from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.view_schedule_list, null);
                holder.image_complete = (ImageView) convertView.findViewById(R.id.image_complete);
                holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                holder.text_classification = (TextView) convertView.findViewById(R.id.text_classification);
                holder.text_terminalname = (TextView) convertView.findViewById(R.id.text_terminalname);
                holder.image_collection = (ImageView) convertView.findViewById(R.id.image_collection);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every branch below sets the icon, label background and both text colors, so a
            // recycled row never keeps the previous row's state.
            holder.text_time.setText(schedulelist.get(position).getStarttime());//开始时间
            holder.text_terminalname.setText(schedulelist.get(position).getTitle());//名称

            if (schedulelist.get(position).isStartmark()) {
                holder.image_collection.setBackgroundResource(R.drawable.star_icon);
            } else {
                holder.image_collection.setBackgroundResource(R.drawable.star_icon_hui);
            }
            // refertype 0 is labelled "私人" in blue, 1 is "计划" in yellow, and anything else is "任务"
            // in blue. Completed rows switch to a grey label and content-colored text.
            if (schedulelist.get(position).getRefertype() == 0) {//私人
                holder.text_classification.setText("私人");
                holder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_blue_bg);
                if (schedulelist.get(position).iscomplete()) {//完成
                    holder.image_complete.setImageResource(R.drawable.selected_blue);
                    holder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_grey_bg);
                    holder.text_classification.setTextColor(getResources().getColor(R.color.v_black_content));
                    holder.text_terminalname.setTextColor(getResources().getColor(R.color.v_black_content));
                } else {
                    holder.image_complete.setImageResource(R.drawable.unselected_blue);
                    holder.text_classification.setTextColor(getResources().getColor(R.color.v_white));
                    holder.text_terminalname.setTextColor(getResources().getColor(R.color.v_black_title1));
                }
            } else {
                if (schedulelist.get(position).getRefertype() == 1) {//计划
                    holder.text_classification.setText("计划");
                    holder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_yellow_bg);
                } else {
                    holder.text_classification.setText("任务");
                    holder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_blue_bg);
                }
                if (schedulelist.get(position).iscomplete()) {//完成
                    holder.image_complete.setImageResource(R.drawable.selected_grey);
                    holder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_grey_bg);
                    holder.text_terminalname.setTextColor(getResources().getColor(R.color.v_black_content));
                    holder.text_classification.setTextColor(getResources().getColor(R.color.v_black_content));
                } else {
                    holder.image_complete.setImageResource(R.drawable.unselected_grey);
                    holder.text_terminalname.setTextColor(getResources().getColor(R.color.v_black_title1));
                    holder.text_classification.setTextColor(getResources().getColor(R.color.v_white));
                }
            }

            // Listeners are recreated on each bind and capture the final position, so a recycled
            // row acts on its current item.
            holder.image_collection.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the opposite of the current star mark. The local bean is not changed;
                    // toTop reloads the list to show the new state.
                    if (schedulelist.get(position).isStartmark()) {//是重点  取消重点
                        toTop(schedulelist.get(position).getScheduleid(), schedulelist.get(position).getTimingid(), false);
                    } else {//不是重点  添加重点
                        toTop(schedulelist.get(position).getScheduleid(), schedulelist.get(position).getTimingid(), true);
                    }
                }
            });

            holder.image_complete.setOnClickListener(new OnClickListener() {//完成
                @Override
                public void onClick(View v) {
                    // Completion can be toggled here only for private entries (refertype 0); taps
                    // on other rows do nothing.
                    if (schedulelist.get(position).getRefertype() == 0) {//私人
                        setschedulecomplete(schedulelist.get(position), !schedulelist.get(position).iscomplete());
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView image_collection;//是否是重点的标识
            private ImageView image_complete;//完成与未完成的标识
            private TextView text_classification;//归类的标识
            private TextView text_terminalname;//名称
            private TextView text_time;//开始时间
        }
    }

    @Override
    public void setDateAndUpdate() {// 获取后台数据 更新view
        loadDoteData();
        date = dateFormat.format(new Date());
        tv_date.setText(date);
        loadData(false);
    }

    /**
     * 根据开始天与结束天获取点
     */
    private void loadDoteData() {
        // Uses the first and last entries, Sunday and Saturday, as the range for the dot query.
        Api.getscheduledaystatus(datelist.get(0).getDaydetailed(), datelist.get(6).getDaydetailed(), AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // Result "107" shows descr and then calls ExitAndtoLogin, "0" is success,
                        // and any other result only shows descr.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(activity, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(activity);
                        } else if (result.equals("0")) {
                            dotelist.clear();
                            // This local name shadows the field, which is reached below as
                            // ScheduleView.this.datelist.
                            JSONArray datelist = response.getJSONArray("datelist");
                            int length = datelist.length();
                            for (int i = 0; i < length; i++) {
                                // Parsing then formatting pads a one-digit month or day to two
                                // digits and drops any text after the date. This keeps server
                                // strings comparable with getDaydetailed values.
                                dotelist.add(dateFormat.format(dateFormat.parse(datelist.getString(i))));
                            }
                            for (ScheduleBean scheduleBean : ScheduleView.this.datelist) {
                                if (dotelist.contains(scheduleBean.getDaydetailed())) {
                                    scheduleBean.setIschecked(true);
                                }
                            }
                        } else {
                            ToastUtil.showMessage(activity, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The strip is rebuilt even after an error result or exception. The network
                    // error listener does not rebuild it, so a failed request leaves the strip as
                    // it was.
                    intSchedule();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(activity, "网络异常");
            }
        });
    }

    /**
     * 获取后台数据 更新view
     */
    private void loadData(boolean showLoad) {
        // The spinner shows only when showLoad is true; day taps and toTop pass true, and
        // setDateAndUpdate passes false.
        if (showLoad) {          //加载动画
            if (mLoadingDailog == null) {
                mLoadingDailog = LoadingDailog.createLoadingDialog(activity, "加载中...");
            }
            mLoadingDailog.show();
        }
        // Requests the list for date with arguments 0 and 10. The 10 must stay in step with the
        // size check that reveals text_loadmore.
        Api.getmyschedule(date, 0, 10, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(activity, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(activity);
                        } else if (result.equals("0")) {
                            // Rows are replaced only on result "0"; every other outcome leaves the
                            // previous rows on screen.
                            schedulelist.clear();
                            schedulelist.addAll(MyJsonUtils.jsonToListClass(response.getString("list"), ScheduleInfoBean.class));
                        } else {
                            ToastUtil.showMessage(activity, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {                                              //加载动画
                    // Runs on every response path: closes the dialog, toggles the empty view and
                    // refreshes the adapter.
                    if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    if (schedulelist.size() == 0 || schedulelist == null) {
                        re_nodata.setVisibility(View.VISIBLE);
                    } else {
                        re_nodata.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // Exactly 10 rows may mean more exist, so the load-more link to the week
                    // screen is shown; fewer rows hide it.
                    if (schedulelist.size() == 10 && text_loadmore != null) {
                        text_loadmore.setVisibility(View.VISIBLE);
                    } else {
                        text_loadmore.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {                              //加载动画
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list and empty view stay as they were; only the dialog is
                // closed and a toast shown.
                if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(activity, "网络异常");
            }
        });
    }

    /**
     * 星期的顺序
     */
    private void printWeekdays() {
        // Walks back from today, in local time, to Sunday (DAY_OF_WEEK 1). For example, Wednesday
        // (4) steps back three days. The loop then emits Sunday to Saturday aligned with weekDays.
        Calendar calendar = Calendar.getInstance();
        while (calendar.get(Calendar.DAY_OF_WEEK) != 1) {//如果是星期天则更不变
            calendar.add(Calendar.DATE, -1);
        }
        for (int i = 0; i < 7; i++) {
            ScheduleBean scheduleBean = new ScheduleBean();
            scheduleBean.setWeekDay(weekDays[i]);
            scheduleBean.setDayNumber(dayFormat.format(calendar.getTime()));
            scheduleBean.setDaydetailed(dateFormat.format(calendar.getTime()));
            datelist.add(scheduleBean);
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * 获取今天是周几
     *
     * @return
     */
    public int getWeekOfDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Converts Calendar's 1..7 to 0..6. For example, Thursday is 5, giving index 4, which is
        // "四" in weekDays. The clamp keeps the result at least 0.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - FIRST_DAY;
        if (w < 0)
            w = 0;
        return w;
    }

    /**
     * Each broadcast with updateKey runs setDateAndUpdate on the receiving thread.
     */
    public class UpdateListDataReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setDateAndUpdate();
        }
    }

    /**
     * 是否置顶
     */
    private void toTop(int scheduleid, int timingid, final boolean topmark) {
        // Reuses the shared dialog created by whichever request ran first.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(activity, "加载中...");
        }
        mLoadingDailog.show();
        // The success branch below does nothing itself; the finally block's loadData(true) always
        // reloads the list, which picks up the new star state and reopens the dialog just after it
        // closes.
        Api.setschedulestarmark(scheduleid, timingid, topmark, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(activity, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(activity);
                        } else if (result.equals("0")) {
                        } else {
                            ToastUtil.showMessage(activity, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is non-null here because it was created before the request was
                    // sent.
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    loadData(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(activity, "网络异常");
            }
        });
    }


    /**
     * 设置完成与未完成
     */
    private void setschedulecomplete(final ScheduleInfoBean infoBean, final boolean iscomplete) {
        // Unlike toTop, this updates the bean in memory on success and redraws without reloading
        // from the server.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(activity, "加载中...");
        }
        mLoadingDailog.show();
        Api.setschedulecomplete(infoBean.getScheduleid(), infoBean.getTimingid(), iscomplete, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(activity, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(activity);
                        } else if (result.equals("0")) {
                            // The local flag changes only after the server returns "0", so a
                            // failed request leaves the row's icon unchanged.
                            infoBean.setIscomplete(iscomplete);
                            if (iscomplete) {
                                ToastUtil.showMessage(activity, "已标记完成");
                            } else {
                                ToastUtil.showMessage(activity, "已标记未完成");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMessage(activity, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the response produces a generic "失败" toast.
                    ToastUtil.showMessage(activity, "失败");
                } finally {
                    // Closes the dialog on every response path; the error listener below closes it
                    // too.
                    mLoadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(activity, "网络异常");
            }
        });
    }

}
