/*
 * Shows one week of a calendar as a swipeable seven-column grid, above a paged list of the
 * schedule entries for the selected day. init turns the date passed in the intent into a year,
 * month and week-of-month. getCurrent then renumbers that triple so a week shared by two months
 * counts as week 1 of the later month. Each fling rebuilds the grid for the next or previous week
 * and asks loadDoteData which of its days have entries. Tapping a day, resuming, or scrolling to
 * the bottom calls loadData with the date text in tvDate, and the star and complete actions in the
 * list call the server and then reload or redraw the list.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ScheduleInfoBean;
import com.midanor.lcs.zjlcs.ui.Adapter.DateAdapter;
import com.midanor.lcs.zjlcs.ui.Adapter.SpecialCalendar;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyScheduleWeekActivity extends BaseActivity implements
        android.view.GestureDetector.OnGestureListener {

    /**
     * Holds the week grid; after each fling the newly built grid is its only child.
     */
    private ViewFlipper flipper1 = null;
    /**
     * The grid most recently built by addGridView; replaced on every fling, so code that needs the
     * grid on screen must read this field.
     */
    private GridView gridView = null;

    private GestureDetector gestureDetector = null;

    private static String TAG = "ZzL";

    /**
     * Date taken from the intent in init; tvDate's first text and the initial column match are
     * built from these.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;

    /**
     * The week on screen as year, month and week-of-month, moved by onFling and renumbered by
     * getCurrent; currentNum holds the number of weeks in currentMonth and is recounted whenever
     * currentMonth changes.
     */
    private int currentMonth = 0;
    private int currentYear=0;
    private int currentWeek = 0;
    private int currentDay = 0;
    private int currentNum = 0;

    /**
     * Week-of-month of the intent date before getCurrent renumbers it, and the week count of that
     * month.
     */
    private int week_c = 0;
    private int week_num = 0;

    private String currentDate = "";
    private SpecialCalendar sc = null;

    private int daysOfMonth = 0; // 某月的天数
    private int dayOfWeek = 0; // 某月第一天是星期几
    /**
     * Overwritten by both getWeeksOfMonth overloads, so it holds whichever month was measured
     * last.
     */
    private int weeksOfMonth = 0; // 一月有多少周
    private boolean isLeapyear = false; // 是否为闰年
    /**
     * Grid column (0 to 6) of the selected day; it also indexes weeks and dayNumbers.
     */
    private int selectPostion = 0;

    /**
     * Per-column day-of-month strings of the week on screen, taken from the current DateAdapter;
     * matched against day_c and used in tvDate's text.
     */
    private  String dayNumbers[] = new String[7];
    /**
     * Per-column date strings of the same week, which getDate parses as yyyy-MM-dd to build the
     * query range.
     */
    private  String nldayNumbers[] = new String[7];
    /**
     * Weekday labels by grid column, Sunday first; setNoDataImg maps each label to its image.
     */
    private  String weeks[] = { "日", "一", "二", "三", "四", "五", "六" };

    private static int jumpMonth = 0;
    private static int jumpWeek = 0;
    private static int jumpYear=0;


    private TextView tvDate;

   private ListView listview;

    private LinearLayout ll_nodata;
   private ImageView image_nodata;

    private ListAdapter adapter;
    /**
     * Rows of ListAdapter; loadData replaces them on a first-page load and appends later pages,
     * and the click handlers index it by list position.
     */
    List<ScheduleInfoBean> schedulelist = new ArrayList<>();


    private LoadingDailog mLoadingDailog;
    /**
     * Paging state for loadData: pageindex is the next page to request, and isAddAll is set once a
     * page returns fewer than 10 rows.
     */
    private boolean isAddAll;
    private int pageindex = 1;
    private TextView text_createschedule;

    /**
     * Raw date string from the intent extra, before it is reformatted into currentDate.
     */
    private String dateFormat;

    private void init() {


        try {
            dateFormat= getIntent().getStringExtra("dateFormat");
           // Parsing and reformatting through sdf (yyyy-M-d) drops any leading zeros, so the split
           // below yields plain year, month and day numbers.
           currentDate =sdf.format(sdf.parse(dateFormat));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        currentYear=year_c;
        currentMonth = month_c;
        currentDay = day_c;
        sc = new SpecialCalendar();

        // getCalendar must run first, because getWeeksOfMonth() and the week calculation below
        // read the daysOfMonth and dayOfWeek fields it sets.
        getCalendar(year_c, month_c);
        week_num = getWeeksOfMonth();
        currentNum = week_num;
        // 计算是当月的第几周
        if(dayOfWeek==7){
           // A value of 7 is treated as a month whose day 1 sits in the first column, so weeks are
           // plain blocks of seven: day 15 gives (15-1)/7+1 = 3.
           week_c = (day_c - 1) / 7 + 1;
        }else {
            // Otherwise the first week holds days 1 to 7-dayOfWeek. With dayOfWeek 3 that is days
            // 1 to 4; day 11 leaves 7, an exact multiple, so 7/7+1 = 2; day 12 leaves 8, so 8/7+2
            // = 3.
            if(day_c<=7-dayOfWeek){
               week_c = 1;
            }else if ((day_c-(7-dayOfWeek))%7==0){
               week_c = (day_c-(7-dayOfWeek))/7+1;
            }else {
               week_c = (day_c-(7-dayOfWeek))/7+2;
            }

        }
        // getCurrent may move this to week 1 of the next month when the date falls in a week
        // shared with it.
        currentWeek = week_c;
        getCurrent();
    }


    // 得到某月有多少周
    public int getWeeksOfMonth(int year, int month) {
        // Counts grid rows for any month: leading empty cells plus days, rounded up to whole
        // weeks. For example 3 leading cells and 31 days give 34, so 34/7+1 = 5. The result is
        // also written to weeksOfMonth.
        int preMonthRelax = getWhichDayOfWeek(year, month);
        int dayInMonth =sc.getDaysOfMonth(sc.isLeapYear(year), month);
        if (preMonthRelax == 7)
            preMonthRelax = 0; // 星期天不需要偏移
        int sum = preMonthRelax + dayInMonth;
        if (sum % 7 == 0)
            weeksOfMonth = sum / 7;
        else
            weeksOfMonth = sum / 7 + 1;

        return weeksOfMonth;
    }

    // 某月第一天是星期几
    public int getWhichDayOfWeek(int year, int month) {
        return sc.getWeekdayOfMonth(year, month);
    }
    //得到某月的最后一天是星期几
    public int getLastDayOfWeek(int year,int month) {
        // getCurrent compares this with 6, the last grid column, to tell whether the month's last
        // week is complete or shared with the next month.
        return sc.getWeekDayOfLastMonth(year,month, sc.getDaysOfMonth(sc.isLeapYear(year), month));
    }

    public void getCalendar(int year, int month) {
        // Fills the three month fields that the no-argument getWeeksOfMonth and init read; unlike
        // getWeeksOfMonth(int,int), this changes shared state.
        isLeapyear =sc.isLeapYear(year); // 是否为闰年
        daysOfMonth =sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
        dayOfWeek=sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几

    }

    // 得到当前月的周数
    public int getWeeksOfMonth() {
        // Same rounding as the two-argument overload, but for the month last loaded by
        // getCalendar.
        int preMonthRelax = dayOfWeek;
        int dayInMonth = daysOfMonth;
        if (preMonthRelax == 7)
            preMonthRelax = 0; //把星期天不需要偏移挪到前边    星期天排第一
        int sum = preMonthRelax + dayInMonth;
        if (sum % 7 == 0)
            weeksOfMonth = sum / 7;
        else
            weeksOfMonth = sum / 7 + 1;

        return weeksOfMonth;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads page 1 for the date shown each time the screen returns, for example from the
        // screens opened by the create button or a row tap; tvDate is set in onCreate, which runs
        // first.
        loadData(true,tvDate.getText().toString().trim());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myscheduleweek);

        // init must run before the views below, since it sets year_c, month_c, day_c and the
        // current week used for tvDate and the first DateAdapter.
        init();

        setHeaderTitle("我的日程");
        listview = (ListView) findViewById(R.id.listview);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        image_nodata= (ImageView) findViewById(R.id.image_nodata);
        text_createschedule = (TextView) findViewById(R.id.text_createschedule);
        text_createschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MyScheduleWeekActivity.this,SelectScheduleTypeActivity.class);

                MyScheduleWeekActivity.this.startActivity(intent);

            }
        });
         adapter = new ListAdapter();
        listview.setAdapter(adapter);
        tvDate = (TextView) findViewById(R.id.tv_date);
        // This text is also the date parameter sent by loadData, both here and after every day
        // tap.
        String text = year_c+"年"+month_c+"月"+day_c+"日";
        tvDate.setText(text);

        // One detector serves both the activity's own touches and the grid's touch listener, so
        // flings anywhere reach onFling.
        gestureDetector = new GestureDetector(this);
        flipper1 = (ViewFlipper) findViewById(R.id.flipper1);
        // The last argument tells the adapter whether the week is week 1 of its month.
        dateAdapter = new DateAdapter(MyScheduleWeekActivity.this, this.getResources(),currentYear,
                currentMonth,currentWeek,currentNum,selectPostion,currentWeek==1);
        addGridView();

        dayNumbers = dateAdapter.getDayNumbers();
        nldayNumbers = dateAdapter.getNldayNumber();
        // Finds the column whose day number equals the intent's day. The seven days of one week
        // have distinct numbers, so at most one matches; if none does, selectPostion stays 0.
        for (int i =0;i<dayNumbers.length;i++) {
            if(dayNumbers[i].equals(day_c+"")){
                selectPostion =i;
                dateAdapter.setSeclection(selectPostion);
            }
        }

        // Requested before the grid is attached; the reply updates whatever adapter dateAdapter
        // holds when it arrives.
        loadDoteData();

        gridView.setAdapter(dateAdapter);
        flipper1.addView(gridView, 0);
        // The column index doubles as the weekday index into weeks, so the empty-state image
        // matches the selected day.
        setNoDataImg(weeks[selectPostion]);
        gridView.setSelection(selectPostion);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // refertype picks the detail screen: 0 opens the private agenda by scheduleid, 1
                // the visit and any other value the task, both by referdataid; all three pass
                // timingid.
                if(schedulelist.get(position).getRefertype()==0){
                Intent intent = new Intent(MyScheduleWeekActivity.this,PrivateAgendaDetailsActivtiy.class);
                intent.putExtra("scheduleid",schedulelist.get(position).getScheduleid());
                intent.putExtra("timingid",schedulelist.get(position).getTimingid());
                MyScheduleWeekActivity.this.startActivity(intent);
                }else if(schedulelist.get(position).getRefertype()==1){
                    //拜访
                    Intent intent = new Intent(MyScheduleWeekActivity.this,StoreVisitDetailsActivtiy.class);
                    intent.putExtra("taskid",schedulelist.get(position).getReferdataid());
                    intent.putExtra("timingid",schedulelist.get(position).getTimingid());
                    MyScheduleWeekActivity.this.startActivity(intent);
                }else {
                    //任务
                    Intent intent = new Intent(MyScheduleWeekActivity.this,MyTaskDetailsActivtiy.class);
                    intent.putExtra("taskid",schedulelist.get(position).getReferdataid());
                    intent.putExtra("timingid",schedulelist.get(position).getTimingid());
                    intent.putExtra("datastatus",1);
                    MyScheduleWeekActivity.this.startActivity(intent);
                }



            }});


        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Requests the next page only once scrolling stops with the last row visible;
                // loadData itself stops once isAddAll is set.
                if (absListView.getCount() > 0 && scrollState == SCROLL_STATE_IDLE && lastVisibleItemPosition >= absListView.getCount() - 1) {
                    loadData(false,tvDate.getText().toString().trim());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Kept here because onScrollStateChanged does not receive the visible range.
                lastVisibleItemPosition = listview.getLastVisiblePosition();

            }
        });



    }

     private void addGridView() {
        // Builds a fresh seven-column grid and stores it in gridView; callers must set its adapter
        // and add it to flipper1 afterwards.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView = new GridView(this);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // Sending the grid's touches to the gesture detector lets a swipe across the days count as
        // a fling. The detector's result is returned, so events it does not consume still reach
        // the grid for item clicks.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return MyScheduleWeekActivity.this.gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener((parent, v, position, id) -> {
                // Hides the empty view at once; loadData shows it again if the new day has no
                // rows.
                ll_nodata.setVisibility(View.GONE);
                selectPostion =position;
                dateAdapter.setSeclection(position);
                dateAdapter.notifyDataSetChanged();

                // Year and month come from the adapter per column because a week may span two
                // months; the day comes from dayNumbers.
                tvDate.setText(dateAdapter.getCurrentYear(selectPostion)+"年"
                        +dateAdapter.getCurrentMonth(selectPostion)+"月"+ dayNumbers[position]+ "日");
                setNoDataImg(weeks[position]);
                // A new day restarts paging at page 1.
                loadData(true,tvDate.getText().toString().trim());
        });

        gridView.setLayoutParams(params);


    }

    private DateAdapter dateAdapter = null;

    private void setNoDataImg(String week){
        // A label not listed here leaves the current image in place.
        switch (week){
            case "日":
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.sunday));
                break;
            case "一":
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.monday));
                break;
            case "二":
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.tuesday));
                break;
            case "三" :
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.wednesday));
                break;
            case "四" :
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.thursday));
                break;
            case "五" :
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.friday));
                break;
            case "六" :
                image_nodata.setImageDrawable(getResources().getDrawable(R.drawable.saturday));
                break;

        }



    }


    @Override
    public void onPause() {
        super.onPause();
        jumpWeek = 0;
    }


    public void getCurrent() {
        // A week past the month's count moves to week 1 of the next month, rolling December over
        // to January of the next year, and recounts currentNum.
        if(currentWeek>currentNum){
            if(currentMonth+1<=12){
                currentMonth=currentMonth+1;
            }else {
                currentMonth=1;
                currentYear=currentYear+1;
            }
            currentWeek=1;
            currentNum=getWeeksOfMonth(currentYear,currentMonth);
        }else if(currentWeek==currentNum) {

            // For the last week, unless the month ends in column 6 that week is shared with the
            // next month, so it is renumbered as week 1 there; a full last week keeps its number.
            if(getLastDayOfWeek(currentYear, currentMonth)!=6){
                if(currentMonth+1<=12){
                    currentMonth=currentMonth+1;
                }else {
                    currentMonth=1;
                    currentYear=currentYear+1;
            }
            currentWeek=1;
            currentNum=getWeeksOfMonth(currentYear,currentMonth);
            }
        }else if(currentWeek<1){

            // Week 0, reached by swiping back from week 1, steps to the previous month, with
            // January rolling back to December of the year before.
            if(currentMonth-1>=1){
                currentMonth=currentMonth-1;
            }else {
                currentMonth=12;
                currentYear=currentYear-1;
            }

            // Stepping back from week 1 lands on the previous month's second-to-last week when its
            // last week is the shared week just left; a month ending on Saturday keeps its last week.
            currentNum= getWeeksOfMonth(currentYear,currentMonth);
            if(getLastDayOfWeek(currentYear, currentMonth)!=6){
                currentWeek=currentNum-1;
            }else {
                currentWeek=currentNum;
            }

        }
    }






    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Recreated as 0 on each call, so the new grid is always added at index 1, right after the
        // grid on screen.
        int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记

        // A leftward drag of more than 80 pixels shows the next week and a rightward one the
        // previous week; shorter drags return false.
        if (e1.getX() - e2.getX() > 80) {

            // index counts net swipes from the opening week; when it comes back to 0, the
            // originally selected column is marked again.
            index++;
            addGridView(); // 添加一个gridView
            // The week is advanced and renumbered by getCurrent before the new adapter reads
            // currentYear, currentMonth, currentWeek and currentNum.
            currentWeek=currentWeek+1;
            getCurrent();

            dateAdapter = new DateAdapter(this, this.getResources(), currentYear,
                    currentMonth,currentWeek,currentNum,selectPostion,currentWeek==1);
            // The day arrays are replaced before loadDoteData, whose getDate reads nldayNumbers
            // for the new week.
            dayNumbers=dateAdapter.getDayNumbers();
            nldayNumbers=dateAdapter.getNldayNumber();
            loadDoteData();
            if(index == 0){
                dateAdapter.setSeclection(selectPostion);
            }
            gridView.setAdapter(dateAdapter);

            gvFlag++;
            flipper1.addView(gridView, gvFlag);

            flipper1.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_left_in));
            flipper1.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_left_out));
            // With the old grid at 0 and the new one at 1, showNext displays the new grid, and
            // removing index 0 leaves it as the only child.
            flipper1.showNext();
            flipper1.removeViewAt(0);

            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            index--;
            addGridView(); // 添加一个gridView
            // Going back from week 1 makes currentWeek 0, which getCurrent turns into a week of
            // the previous month.
            currentWeek=currentWeek-1;
            getCurrent();
            dateAdapter = new DateAdapter(this, this.getResources(), currentYear,
                    currentMonth,currentWeek,currentNum,selectPostion,currentWeek==1);
            dayNumbers=dateAdapter.getDayNumbers();
            nldayNumbers=dateAdapter.getNldayNumber();

            if(index == 0){
                dateAdapter.setSeclection(selectPostion);
            }

            loadDoteData();

            gridView.setAdapter(dateAdapter);
            gvFlag++;
            flipper1.addView(gridView, gvFlag);

            flipper1.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_right_in));
            flipper1.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_right_out));
            // showPrevious from child 0 wraps to the last child, so it also shows the new grid at
            // index 1; only the animations differ from the left swipe.
            flipper1.showPrevious();
            flipper1.removeViewAt(0);

            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches outside the grid also feed the detector, so a fling over the rest of the screen
        // changes the week too.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event to the grid, so taps still reach its item click
        // listener.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Net number of weeks swiped from the opening week, positive forward.
     */
    private int index =0;
    /**
     * Dates with entries in the shown week, each reformatted through sdf and handed to the adapter
     * after every reply.
     */
    private List<String> dotelist = new ArrayList<>();
    /**
     * A pattern without zero padding; init and loadDoteData both pass strings through it, so dates
     * compare as the same text.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    private void loadDoteData(){

        // getDate must run first to fill startDate and endDate from the current nldayNumbers.
        getDate();
        Api.getscheduledaystatus(startDate, endDate, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {

                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    // Result 107 shows the message and exits to login; any other non-zero code
                    // only shows the message; 0 is success.
                    String resultCode = jsonObject.getString("result");

                    //107系统异常 跳转到指定的界面
                    if (resultCode.equals("107")) {
                        ToastUtil.showMessage(MyScheduleWeekActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyScheduleWeekActivity.this);
                        return;
                    } else if (!resultCode.equals("0")) {
                        ToastUtil.showMessage(MyScheduleWeekActivity.this, jsonObject.getString("descr"));
                    } else {
                       // Cleared only on success, so a failed reply keeps the previous dots in the
                       // list.
                       dotelist.clear();

                        JSONArray dirarray = jsonObject.getJSONArray("datelist");
                        int count = dirarray.length();
                        for(int i=0;i<count;i++){
                           // Parsing and reformatting drops leading zeros so the strings take the
                           // same yyyy-M-d form as the rest of the screen.
                           dotelist.add(sdf.format(sdf.parse(dirarray.getString(i))));
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every reply, including the 107 and error-code paths, so the adapter
                    // redraws with whatever dotelist holds.
                    dateAdapter.setDotelist(dotelist);

                    dateAdapter.notifyDataSetChanged();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure leaves the dots as they were.
                ToastUtil.showMessage(MyScheduleWeekActivity.this,"网络异常");
            }
        });

    }

    private String startDate , endDate;
    private void getDate(){
        // Reads the first and last columns as yyyy-MM-dd; if parsing throws, startDate and endDate
        // keep their earlier values.
        DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDates =fmt.parse(nldayNumbers[0]);
            Date endDates = fmt.parse(nldayNumbers[6]);
            startDate =nldayNumbers[0];
            endDate =nldayNumbers[6];
            // If the first column sorts after the last, the start moves back one month, keeping
            // its year and day. Calendar.MONTH is zero-based, so subtracting 2 from the text month
            // gives the previous month: month 3 becomes index 1, which is month 2. For month 1 the
            // index is -1, which a lenient Calendar rolls to December of the year before.
            if(startDates.getTime()>endDates.getTime()){
                Calendar calendar =Calendar.getInstance();

                calendar.set(Calendar.YEAR,Integer.parseInt(startDate.split("-")[0]));
                calendar.set(Calendar.MONTH,Integer.parseInt(startDate.split("-")[1])-2);
                calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(startDate.split("-")[2]));
                startDate =fmt.format(calendar.getTime());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    private void loadData(boolean isClear,String date){
        // isClear restarts at page 1 and replaces the rows on success; false fetches the next
        // page. Once isAddAll is set, only the toast is shown.
        if(isClear){
            isAddAll = false;
            pageindex = 1;
        }
        if(isAddAll){
            ToastUtil.showMessage(MyScheduleWeekActivity.this,"已加载全部数据");
            return;
        }

        // The dialog is created once and shared by loadData, toTop and setschedulecomplete.
        if (mLoadingDailog == null)
            mLoadingDailog = LoadingDailog.createLoadingDialog(MyScheduleWeekActivity.this, "加载中...");
        mLoadingDailog.show();

        // Pages of 10 rows; the same number decides below whether more pages remain.
        Api.getmyschedule(date, pageindex, 10,
                AppContext.getAppContext(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        try {
                            if (TextUtils.isEmpty(jsonObject.toString())) {

                                return;
                            }
                            // Same result codes as loadDoteData: 107 exits to login and other
                            // non-zero codes only show the message.
                            String resultCode = jsonObject.getString("result");

                            //107系统异常 跳转到指定的界面
                            if(resultCode.equals("107")){
                                ToastUtil.showMessage(MyScheduleWeekActivity.this,jsonObject.getString("descr"));
                                ZjUtils.ExitAndtoLogin(MyScheduleWeekActivity.this);
                                return;
                            }else  if(!resultCode.equals("0")){
                                ToastUtil.showMessage(MyScheduleWeekActivity.this,jsonObject.getString("descr"));
                            }else{
                                // A first-page reply replaces the rows; later pages append.
                                if (isClear)
                                    schedulelist.clear();

                                schedulelist.addAll(MyJsonUtils.jsonToListClass(jsonObject.getString("list"), ScheduleInfoBean.class));

                            }

                            // The list is parsed again only to count it: a full page of 10
                            // advances pageindex, and anything shorter marks all loaded. This also
                            // runs for non-zero codes, and a reply without a list throws here, so
                            // neither field changes.
                            List<ScheduleInfoBean> beanList = MyJsonUtils.jsonToListClass(jsonObject.getString("list"), ScheduleInfoBean.class);

                            if(beanList.size()==10){
                                pageindex =pageindex+1;
                            }else {
                                isAddAll =true;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {



                            // The finally block also runs after the 107 return, hiding the dialog
                            // and showing the empty view when no rows remain.
                            if (MyScheduleWeekActivity.this.mLoadingDailog != null
                                    && MyScheduleWeekActivity.this.mLoadingDailog.isShowing()) {
                                MyScheduleWeekActivity.this.mLoadingDailog.dismiss();
                            }

                            if(schedulelist.size()!=0&&schedulelist!=null){
                                ll_nodata.setVisibility(View.GONE);

                            }else {
                                ll_nodata.setVisibility(View.VISIBLE);
                            }

                            adapter.notifyDataSetChanged();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure leaves pageindex, isAddAll and the rows unchanged, so
                        // a later scroll retries the same page.
                        if (MyScheduleWeekActivity.this.mLoadingDailog != null
                                && MyScheduleWeekActivity.this.mLoadingDailog.isShowing()) {
                            MyScheduleWeekActivity.this.mLoadingDailog.dismiss();
                        }

                        ToastUtil.showMessage(MyScheduleWeekActivity.this,"网络异常");
                    }
                });

    }

    /**
     * Draws schedulelist rows. getItem and getItemId return null and 0; the handlers in this class
     * index schedulelist by position instead.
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

            ViewHolder viewHolder = null;
            // Inflates a row only when there is no recycled view; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MyScheduleWeekActivity.this).inflate(R.layout.view_schedule_list, null);
                viewHolder.image_complete = (ImageView) convertView.findViewById(R.id.image_complete);
                viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                viewHolder.text_classification = (TextView) convertView.findViewById(R.id.text_classification);
                viewHolder.text_terminalname = (TextView) convertView.findViewById(R.id.text_terminalname);
                viewHolder.image_collection = (ImageView) convertView.findViewById(R.id.image_collection);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text_time.setText(schedulelist.get(position).getStarttime());
            viewHolder.text_terminalname.setText(schedulelist.get(position).getTitle());


            // Every branch below sets each styled property, so a recycled row never keeps another
            // row's star, badge, colours or check image.
            if (schedulelist.get(position).isStartmark())
                viewHolder.image_collection.setBackgroundResource(R.drawable.star_icon);
            else {
                viewHolder.image_collection.setBackgroundResource(R.drawable.star_icon_hui);
            }

            // Private entries (0) use the blue check images. Type 1 shows 计划 on yellow and any
            // other type 任务 on blue, both with grey checks. A completed entry gets a grey badge
            // and muted text.
            if(schedulelist.get(position).getRefertype()==0){
                viewHolder.text_classification.setText("私人");
                viewHolder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_blue_bg);
                if (schedulelist.get(position).iscomplete()) {
                    viewHolder.image_complete.setImageResource(R.drawable.selected_blue);
                    viewHolder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_grey_bg);
                    viewHolder.text_classification.setTextColor(MyScheduleWeekActivity.this.getResources().getColor(R.color.v_black_content));
                    viewHolder.text_terminalname.setTextColor(MyScheduleWeekActivity.this.getResources().getColor(R.color.v_black_content));
                } else {
                    viewHolder.image_complete.setImageResource(R.drawable.unselected_blue);
                    viewHolder.text_classification.setTextColor(MyScheduleWeekActivity.this.getResources().getColor(R.color.v_white));
                    viewHolder.text_terminalname.setTextColor(MyScheduleWeekActivity.this.getResources().getColor(R.color.v_black_title1));
                }
            } else {

                if(schedulelist.get(position).getRefertype()==1){
                    viewHolder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_yellow_bg);
                    viewHolder.text_classification.setText("计划");
                }else {
                    viewHolder.text_classification.setText("任务");
                    viewHolder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_blue_bg);
                }

                if (schedulelist.get(position).iscomplete()) {
                    viewHolder.image_complete.setImageResource(R.drawable.selected_grey);
                    viewHolder.text_classification.setBackgroundResource(R.drawable.rounded_rectangle_grey_bg);
                    viewHolder.text_terminalname.setTextColor(MyScheduleWeekActivity.this.getResources().getColor(R.color.v_black_content));
                    viewHolder.text_classification.setTextColor(MyScheduleWeekActivity.this.getResources().getColor(R.color.v_black_content));
                } else {
                    viewHolder.image_complete.setImageResource(R.drawable.unselected_grey);
                    viewHolder.text_terminalname.setTextColor(MyScheduleWeekActivity.this.getResources().getColor(R.color.v_black_title1));
                    viewHolder.text_classification.setTextColor(MyScheduleWeekActivity.this.getResources().getColor(R.color.v_white));
                }
            }


            //星标置顶
            viewHolder.image_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener is attached again on every getView, so it uses this row's
                    // position; it sends the opposite of the current star state.
                    if (schedulelist.get(position).isStartmark()) {
                        toTop(schedulelist.get(position).getScheduleid(),schedulelist.get(position).getTimingid(),false);
                    } else {
                        toTop(schedulelist.get(position).getScheduleid(),schedulelist.get(position).getTimingid(),true);
                    }
                }
            });

            //完成日程计划
            viewHolder.image_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                   // Only private entries (refertype 0) can be toggled from the list, and the new
                   // state sent is the opposite of the current one.
                   if(schedulelist.get(position).getRefertype()!=0){
                       return;
                   }

                    setschedulecomplete(schedulelist.get(position), !schedulelist.get(position).iscomplete());
                }
            });




            return convertView;
        }

        private class ViewHolder {
            private ImageView image_complete, image_collection;
            private TextView text_time, text_classification, text_terminalname;
        }


    }

    //置顶
    private void toTop(final int scheduleid,final int timingid,boolean starmark) {
        // Shows the shared loading dialog while the star change is sent for one schedule
        // occurrence, identified by scheduleid and timingid.
        if (mLoadingDailog == null)
            mLoadingDailog = LoadingDailog.createLoadingDialog(MyScheduleWeekActivity.this, "加载中...");
        mLoadingDailog.show();

        Api.setschedulestarmark(scheduleid,timingid,starmark,AppContext.getAppContext(),  new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }


                    // Same result codes as the other requests; success needs no extra step here
                    // because the list is reloaded below.
                    String resultCode = jsonObject.getString("result");

                    //107系统异常 跳转到指定的界面
                    if(resultCode.equals("107")){
                        ToastUtil.showMessage(MyScheduleWeekActivity.this,jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyScheduleWeekActivity.this);
                        return;
                    }else  if(!resultCode.equals("0")){
                        ToastUtil.showMessage(MyScheduleWeekActivity.this,jsonObject.getString("descr"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (MyScheduleWeekActivity.this.mLoadingDailog.isShowing())
                        MyScheduleWeekActivity.this.mLoadingDailog.dismiss();

                    // Whatever the reply, the list is reloaded from page 1 so rows show the
                    // server's current star state and order.
                    loadData(true,tvDate.getText().toString().trim());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the dialog and reports it; the list is not
                // reloaded.
                if (MyScheduleWeekActivity.this.mLoadingDailog.isShowing())
                    MyScheduleWeekActivity.this.mLoadingDailog.dismiss();

                ToastUtil.showMessage(MyScheduleWeekActivity.this,"网络异常");
            }
        });
    }


    //完成日程计划
    private void setschedulecomplete(final  ScheduleInfoBean scheduleinfo, final boolean iscomplete){


        // Shows the shared loading dialog while the complete flag is sent for the occurrence given
        // by scheduleid and timingid.
        if (mLoadingDailog == null)
            mLoadingDailog = LoadingDailog.createLoadingDialog(MyScheduleWeekActivity.this, "加载中...");
        mLoadingDailog.show();

        Api.setschedulecomplete(scheduleinfo.getScheduleid(),scheduleinfo.getTimingid(), iscomplete,AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {

                        return;
                    }


                    String resultCode = jsonObject.getString("result");

                    //107系统异常 跳转到指定的界面
                    if(resultCode.equals("107")){
                        ToastUtil.showMessage(MyScheduleWeekActivity.this,jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyScheduleWeekActivity.this);
                        return;
                    }else  if(!resultCode.equals("0")){
                        ToastUtil.showMessage(MyScheduleWeekActivity.this,jsonObject.getString("descr"));
                    }else {
                        // On success only the local bean is updated and the list redrawn, without
                        // a reload, so paging state is kept.
                        scheduleinfo.setIscomplete(iscomplete);
                        if (iscomplete)
                            ToastUtil.showMessage(MyScheduleWeekActivity.this, "已标记完成");
                        else
                            ToastUtil.showMessage(MyScheduleWeekActivity.this, "已标记未完成");

                        adapter.notifyDataSetChanged();
                    }


                } catch (Exception e) {

                } finally {

                    // Dismissed without a null check because this method created or reused the
                    // dialog before the request.
                    MyScheduleWeekActivity.this.mLoadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the bean's complete flag unchanged.
                MyScheduleWeekActivity.this.mLoadingDailog.dismiss();
                ToastUtil.showMessage(MyScheduleWeekActivity.this,"网络异常");
            }
        });



    }



}
