/*
 * Shows one member's movement track and store visits for a chosen day on an AMap map, with a
 * swipeable strip of store cards kept in step with numbered markers. A load is started by
 * getDrawLineDate, which sends memberId and searchDate to Api.drawTrate. The reply is drawn by
 * srawTrack (one polyline per track segment, then the camera framed on them) and drawStore (one
 * marker per visit plus a pager refresh). The member comes from intent extras when isFromMapPerson
 * is set, otherwise from the logged-in user in ZjSQLUtil. It can be changed through a
 * department-then-member popup, and the date through a picker capped at today. Marker and page
 * selection share lastIndex, and every marker carries its list index as its object so clearMarkers
 * can redraw the old and new highlight.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.termmapview.ScreenUtil;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拜访人员轨迹界面
 */
public class VisitMapTrailActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener {
    /**
     * When true, the member and department come from intent extras, and loadData later matches the
     * department by name.
     */
    private boolean isFromMapPerson;
    private String deparmentName;
    private String memberName;

    @ViewInject(R.id.map_trail)
    private MapView mapView;
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.image_right)
    private ImageView rightView;
    @ViewInject(R.id.company_tv)
    private TextView company_tv;
    @ViewInject(R.id.text_time)
    private TextView text_time;
    @ViewInject(R.id.containers)
    private LinearLayout containers;


    private MyPagerApadter pageApadter;
    /**
     * Replaced whole by each successful track load. drawSingleStore reads stores by index from
     * this field, while the pager adapter holds whatever list was last passed to its refersh.
     */
    private List<MyUserStore> storeList = new ArrayList<>();
    private AMap aMap;
    private UiSettings mUiSetting;
    private LoadingDailog loadingDailog;
    private PopupWindow popupWindow;
    private ListView list_company, list_people;
    private View view;
    /**
     * Index of the highlighted store. The marker whose object equals it is drawn with the _r
     * background, and clearMarkers uses it to find the marker to unhighlight.
     */
    private int lastIndex = 0;
    /**
     * Filled in place by loadData, so the department adapter built over this same list sees the
     * new items.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<>();
    /**
     * Filled in place by getMember. A department click points the member adapter at an empty list
     * until getMember points it back here.
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<>();
    private MyPopupAdapter adapter_compary, adapter_people;
    private ZjBaseSelectBean select_company, select_people;
    /**
     * A memberId of 0 means no member is chosen, and getDrawLineDate then only clears the map.
     */
    private int depsId = 0, memberId = 0;
    /**
     * Day to load, in fmtDate's yyyy-MM-dd form. It is set to today in init and replaced on each
     * date pick.
     */
    private String searchDate = "";
    /**
     * Keeps the last picked day so the picker reopens on it. It starts at the current time.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Array of track segments, each an array of "longitude,latitude" strings, as srawTrack reads
     * them.
     */
    private JSONArray membertrack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initMap must run before init, because init may call getDrawLineDate, which clears aMap.
        // initViewPager builds the pager adapter that drawStore refreshes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_map_trail);
        x.view().inject(this);
        setHeader();
        initMap();
        init();
        initViewPager();
        mapView.onCreate(savedInstanceState);
        thePopupWindow();
        // Without intent data, the logged-in user's department and member ids replace the intent
        // default of 0 and a load starts. Integer.valueOf throws if a stored id is not numeric.
        if (!isFromMapPerson) {
            depsId=Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getDepid());
            memberId=Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getMemberid());
            company_tv.setText(ZjSQLUtil.getInstance().getUserInfo().getDepname() + "  " + ZjSQLUtil.getInstance().getUserInfo().getRealname());
            getDrawLineDate();
        }
    }

    /**
     * 初始化地图相关参数
     */
    private void initMap() {
        // Reuses an existing map object and only fetches it from the MapView the first time.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mUiSetting = aMap.getUiSettings();
        mUiSetting.setTiltGesturesEnabled(false);
        // Marker taps are routed to onMarkerClick, which links them to the card pager.
        aMap.setOnMarkerClickListener(this);
    }

    /**
     * 标题设置
     */
    private void setHeader() {
        setHeaderTitle("拜访人员轨迹");
    }

    /**
     * 事件初始化
     */
    private void init() {
        Intent intent = getIntent();
        isFromMapPerson = intent.getBooleanExtra("isFromMapPerson", false);
        deparmentName = intent.getStringExtra("deparmentName");
        memberName = intent.getStringExtra("memberName");
        // With no extra, memberId is 0, which keeps getDrawLineDate from requesting anything.
        memberId = intent.getIntExtra("memberId", 0);
        text_time.setOnClickListener(this);
        company_tv.setOnClickListener(this);
        // Defaults the query to today, so the first load shows today's track.
        searchDate = fmtDate.format(new Date());
        text_time.setText(searchDate);
        if (isFromMapPerson) {
            company_tv.setText(deparmentName + " " + memberName);
            getDrawLineDate();
        }

    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Pages sit 15 px apart, and up to 3 pages on each side of the current one stay built.
        mViewPager.setPageMargin(15);
        mViewPager.setOffscreenPageLimit(3);
        pageApadter = new MyPagerApadter(this, storeList);
        mViewPager.setAdapter(pageApadter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Must run before lastIndex is updated: clearMarkers matches both the old
                // lastIndex and the new position. Going from page 2 to page 5 redraws marker 2
                // plain and marker 5 highlighted.
                clearMarkers(position);
                lastIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Every touch on the card container is handed to the pager, so swipes that land on the
        // container also move the pages.
        containers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }


    /**
     * maker点击监听
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Shows the card strip again, which the close button may have hidden.
        containers.setVisibility(View.VISIBLE);
        // The marker object is the store index set in drawSingleStore. Tapping the already current
        // marker redraws its highlight directly, because setting the pager to its current item
        // does not fire onPageSelected. For example, after close has unhighlighted marker 3 with
        // lastIndex still 3, tapping marker 3 highlights it again.
        if (lastIndex == ((Integer) marker.getObject()).intValue()) {
            clearMarkers(lastIndex);
        } else {
            mViewPager.setCurrentItem(((Integer) marker.getObject()).intValue());
        }
        // Returning true consumes the tap, so the map's default marker handling does not run.
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_tv:
                // Departments are fetched again on every open before the popup shows, so the list
                // reflects the latest server reply.
                loadData();
                showPopup(company_tv);
                break;
            case R.id.text_time:
                showTimeDialog();
                break;
            case R.id.image_right:
                showTimeDialog();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle passed on to it. onCreate is forwarded in onCreate,
        // and the rest here.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    private void loadData() {
        // Creates a new dialog on every call and stores it in the shared field that getMember and
        // getDrawLineDate also use.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the message and sends the user to login, "0" is success,
                    // and any other code shows the server's descr.
                    if (!result.equals("107")) {
                        if (result.equals("0")) {
                            companyList.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            int size = jsonArray.length();
                            ZjBaseSelectBean st;
                            for (int i = 0; i < size; i++) {
                                st = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                                companyList.add(st);
                            }
                            // When opened from another screen, the first department whose name
                            // equals deparmentName is preselected and its members fetched. With no
                            // match, nothing is selected.
                            if (isFromMapPerson) {
                                for (int i = 0; i < companyList.size(); i++) {
                                    if (companyList.get(i).getName().equals(deparmentName)) {
                                        select_company = companyList.get(i);
                                        depsId = companyList.get(i).getId();
                                        getMember();
                                        break;
                                    }
                                }
                            }
                            adapter_compary.refersh(companyList);
                        } else {
                            ToastUtil.showMessage(VisitMapTrailActivity.this, jsonObject.getString("descr"));
                        }
                    } else {
                        ToastUtil.showMessage(VisitMapTrailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitMapTrailActivity.this);
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure in the reply ends up here as a single generic
                    // toast.
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    // The finally block dismisses the dialog on every path, including the early
                    // return on an empty reply.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }


    /**
     * Loads the members of department depsId into personnelList. It expects loadingDailog to have
     * been created already by loadData or getDrawLineDate.
     */
    public void getMember() {
        loadingDailog.show();
        Api.getmemberbydep(depsId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    // The result codes are handled the same way as in loadData.
                    String result = jsonObject.getString("result");
                    if (!result.equals("107")) {
                        if (result.equals("0")) {
                            personnelList.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            int size = jsonArray.length();
                            ZjBaseSelectBean st;
                            for (int i = 0; i < size; i++) {
                                st = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                                personnelList.add(st);
                            }
                            // Points the member adapter back at personnelList, undoing the empty
                            // list set when a department is clicked.
                            adapter_people.refersh(personnelList);
                        } else {
                            ToastUtil.showMessage(VisitMapTrailActivity.this, jsonObject.getString("descr"));
                        }
                    } else {
                        ToastUtil.showMessage(VisitMapTrailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitMapTrailActivity.this);
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * The picker's month is zero-based, the same as Calendar.MONTH, so it is stored unchanged. The
     * new day is formatted into searchDate, and the track for the current memberId is reloaded.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, month);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            searchDate = fmtDate.format(dateAndTime.getTime());
            text_time.setText(searchDate);
            getDrawLineDate();

        }
    };


    /**
     * Opens on the day held in dateAndTime, which starts as today and then follows the last pick.
     */
    private void showTimeDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener,
                dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH));
        // setMaxDate exists from API 11 on. It blocks picking a day after today.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        }
        datePickerDialog.show();
    }

    private void getDrawLineDate() {
        // The map is cleared before the guard, so with no member or date the previous track and
        // markers still disappear.
        aMap.clear();
        if (memberId == 0 || searchDate.equals("")) {
            return;
        }
        // This may run before loadData has ever created the dialog, for example from onCreate.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.drawTrate(memberId, searchDate, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is dismissed first, so every branch below leaves it closed.
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(VisitMapTrailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitMapTrailActivity.this);
                    } else if (result.equals("0")) {
                        // The track is drawn before the stores, and store 0 starts highlighted. A
                        // malformed coordinate makes Double.valueOf throw, which reaches the catch
                        // below as "加载失败".
                        membertrack = jsonObject.getJSONArray("membertrack");
                        storeList = MyJsonUtils.jsonToListClass(jsonObject.getString("storevisitlist"), MyUserStore.class);
                        srawTrack(membertrack);
                        drawStore(storeList, 0);
                    } else {
                        ToastUtil.showMessage(VisitMapTrailActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    loadingDailog.dismiss();
                    ToastUtil.showMessage(VisitMapTrailActivity.this, "加载失败");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only closes the dialog and shows no message.
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * Bounding box of the drawn track. srawTrack seeds the minimums from the first point, widens
     * the box as points arrive, and then frames the camera on it.
     */
    private double maxLongtitude = 0, maxLatitude = 0, minLongtitude = 0, minLatitude = 0;

    /**
     * 绘制轨迹线
     *
     * @param arr
     */
    private void srawTrack(JSONArray arr) {
        // An empty track draws nothing and leaves the camera where it was.
        if (arr.length() > 0) {
            try {
                // Each point string is "longitude,latitude". The first point of the first segment
                // seeds the minimums.
                String latlngs = arr.getJSONArray(0).getString(0);
                String[] pointArr = latlngs.split(",");

                minLongtitude = Double.valueOf(pointArr[0]);
                minLatitude = Double.valueOf(pointArr[1]);
                // The last accepted point is kept across segments, so a repeat is skipped even
                // when it opens the next segment.
                double lastLongtitude = 0;
                double lastLatitude = 0;
                for (int i = 0; i < arr.length(); i++) {
                    // Each inner array becomes its own polyline, so separate segments are never
                    // joined by a line.
                    List<LatLng> islandLatLngs = new ArrayList<>();
                    JSONArray jsonArray = arr.getJSONArray(i);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        pointArr = jsonArray.getString(k).split(",");
                        // Skips points with an empty coordinate and exact repeats of the previous
                        // point. For example, "120.1,30.2" followed by "120.1,30.2" adds one
                        // LatLng, not two.
                        if (pointArr[0].equals("") || pointArr[1].equals("") || (lastLongtitude == Double.valueOf(pointArr[0]) && lastLatitude == Double.valueOf(pointArr[1]))) {
                            continue;
                        }
                        lastLongtitude = Double.valueOf(pointArr[0]);
                        lastLatitude = Double.valueOf(pointArr[1]);
                        if (lastLongtitude > maxLongtitude) {
                            maxLongtitude = lastLongtitude;
                        }
                        if (lastLatitude > maxLatitude) {
                            maxLatitude = lastLatitude;
                        }
                        if (lastLongtitude < minLongtitude) {
                            minLongtitude = lastLongtitude;
                        }
                        if (lastLatitude < minLatitude) {
                            minLatitude = lastLatitude;
                        }
                        // LatLng takes latitude first, which is the reverse of the order in the
                        // string.
                        islandLatLngs.add(new LatLng(lastLatitude, lastLongtitude));
                    }
                    BitmapDescriptor custom = BitmapDescriptorFactory.fromResource(R.drawable.trate_line);
                    // Each segment is drawn 32 px wide with the trate_line texture instead of a
                    // plain colour.
                    PolylineOptions options = new PolylineOptions().addAll(islandLatLngs).setCustomTexture(custom).width(32);
                    aMap.addPolyline(options);
                }
                // Two opposite corners are enough to define the box. The camera then animates to
                // fit it with 18 px padding.
                LatLngBounds bounds = new LatLngBounds.Builder()
                        .include(new LatLng(maxLatitude, maxLongtitude))
                        .include(new LatLng(minLatitude, minLongtitude)).build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 18));
            } catch (JSONException e) {
                // Only JSON structure errors are caught here. Number format errors travel up to
                // the caller's catch.
                e.printStackTrace();
            }
        }
    }

    /**
     * 绘制maker
     *
     * @param list
     * @param curIndex
     */
    private void drawStore(List<MyUserStore> list, int curIndex) {
        // lastIndex is set before the markers are drawn, so when setCurrentItem fires
        // onPageSelected, clearMarkers sees the same index for both old and new.
        lastIndex = curIndex;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                drawSingleStore(i, curIndex);
            }
        }
        // The pager gets the same list used for the markers, so card i and the marker labelled i+1
        // describe the same visit.
        pageApadter.refersh(list);
        mViewPager.setCurrentItem(curIndex);
    }


    /**
     * Adds the marker for storeList entry i, highlighted when i equals curIndex.
     */
    private void drawSingleStore(int i, int curIndex) {
        if (storeList.size() < i) {
            return;
        }
        MarkerOptions options = new MarkerOptions();
        // Markers use the sign-in coordinates, not the store's own coordinates, and they are
        // parsed from strings with Double.valueOf.
        options.position(new LatLng(Double.valueOf(storeList.get(i).getSigninlat()),
                Double.valueOf(storeList.get(i).getSigninlng())));
        TextView tv;
        tv = newMarker(i);
        // The current store gets the _r background and 12 sp text. All other stores get _b and 10
        // sp.
        if (i == curIndex) {
            tv.setBackgroundResource(R.drawable.marker_trail_r);
            tv.setTextSize(12);
        } else {
            tv.setBackgroundResource(R.drawable.marker_trail_b);
            tv.setTextSize(10);

        }
        // The styled TextView is rendered into the marker's bitmap icon.
        options.icon(BitmapDescriptorFactory.fromView(tv));
        Marker mapMark = aMap.addMarker(options);
        // The Integer index stored here is what onMarkerClick and clearMarkers cast back to find a
        // store.
        mapMark.setObject(i);
    }


    private TextView newMarker(int i) {
        TextView tv = new TextView(this);
        // Labels are 1-based: index 0 shows "1".
        String text = (i + 1) + "";
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setGravity(Gravity.CENTER);
        // A 20 px bottom padding raises the number inside its background.
        tv.setPadding(0, 0, 0, 20);
        return tv;
    }

    /**
     * Redraws only the markers for the old lastIndex and for curIndex, among those
     * getMapScreenMarkers returns. Passing -1, as the close button does, matches only the old
     * marker, which is redrawn without highlight.
     */
    private void clearMarkers(int curIndex) {
        List<Marker> mSelectMrkers = aMap.getMapScreenMarkers();
        for (int i = 0; i < mSelectMrkers.size(); i++) {
            Marker marker = mSelectMrkers.get(i);
            if (lastIndex == ((Integer) marker.getObject()).intValue() || curIndex == ((Integer) marker.getObject()).intValue()) {
                Log.v("IGJDOGHDOK", ">>>>" + i + "     " + lastIndex + "     " + curIndex);
                marker.remove();
                drawSingleStore(((Integer) marker.getObject()).intValue(), curIndex);
            }
        }
    }

    private void thePopupWindow() {
        // One popup holds two lists: departments in list_company and their members in list_people.
        view = LayoutInflater.from(this).inflate(R.layout.popup_select_area_menu, null);
        list_company = (ListView) view.findViewById(R.id.lv_city);
        list_people = (ListView) view.findViewById(R.id.lv_district);
        // Tapping the popup's root area closes it.
        view.findViewById(R.id.popup_area_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The adapters are built over the shared lists, so loadData's in-place refill shows up
        // without swapping lists.
        adapter_compary = new MyPopupAdapter(companyList);
        adapter_people = new MyPopupAdapter(personnelList);
        list_company.setAdapter(adapter_compary);
        list_people.setAdapter(adapter_people);
        list_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a department drops any chosen member, shows only the department name,
                // empties the member list and fetches its members. The popup stays open for a
                // member pick.
                select_company = companyList.get(position);
                select_people = null;
                adapter_compary.setSelect(select_company);
                company_tv.setText(select_company.getName());
                adapter_people.refersh(new ArrayList<ZjBaseSelectBean>());
                depsId = companyList.get(position).getId();
                getMember();
            }
        });
        list_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select_people = personnelList.get(position);
                adapter_people.setSelect(select_people);
                // Assumes a department was chosen in this popup or matched by name first, since
                // select_company is read here.
                company_tv.setText(select_company.getName() + " " + select_people.getName());
                // A member pick sets memberId, reloads the track for searchDate, and then closes
                // the popup.
                memberId = personnelList.get(position).getId();
                getDrawLineDate();
                popupWindow.dismiss();//关闭菜单
            }
        });
        // Focusable and full-screen, so taps anywhere in it are handled by the popup rather than
        // the activity.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());// outside touches are ignored without a background
        popupWindow.setContentView(view);
        // The dismiss listener does nothing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void showPopup(TextView view) {
        showAsDropDowns(popupWindow, view, 0, 2);
    }

    /**
     * On API 24 and above, the popup's height is set to the screen height minus the anchor's
     * bottom edge and offsetY, so it fills only the space below the anchor. For example, a 1920 px
     * screen, an anchor bottom at 300 and an offset of 2 give 1618 px. Below API 24, the popup is
     * shown with its height as it is.
     */
    public void showAsDropDowns(PopupWindow popupWindow, View anchor, int offsetX, int offsetY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);

            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom - offsetY;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchor, offsetX, offsetY);
        } else {
            popupWindow.showAsDropDown(anchor, offsetX, offsetY);
        }
    }

    /**
     * Adapter for both popup lists. The selected entry is drawn in new_purple and the rest in
     * new_grey1.
     */
    private class MyPopupAdapter extends BaseAdapter {
        private List<ZjBaseSelectBean> popList;
        private ZjBaseSelectBean select;

        public MyPopupAdapter(List<ZjBaseSelectBean> popList) {
            this.popList = popList;
        }

        @Override
        public int getCount() {
            return popList.size();
        }

        @Override
        public Object getItem(int position) {
            return popList.get(position);
        }

        /**
         * The selection is kept by object but compared by name in getView, so any entries sharing
         * that name are all highlighted.
         */
        public void setSelect(ZjBaseSelectBean select) {
            this.select = select;
            notifyDataSetChanged();
        }

        /**
         * Replaces the list reference instead of copying items, so later changes to the passed
         * list show up too.
         */
        public void refersh(List<ZjBaseSelectBean> popList) {
            this.popList = popList;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder saved in the tag and skip a findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(VisitMapTrailActivity.this).inflate(R.layout.item_area, parent, false);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv_area_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (select != null && TextUtils.equals(select.getName(), popList.get(position).getName())) {
                holder.textView.setTextColor(getResources().getColor(R.color.new_purple));
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            holder.textView.setText(popList.get(position).getName());
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * Pages are store visit cards that open detail screens. The close button hides the strip and
     * unhighlights the current marker.
     */
    public class MyPagerApadter extends PagerAdapter {
        private Context context;
        private List<MyUserStore> list;

        public MyPagerApadter(Context context, List<MyUserStore> list) {
            this.context = context;
            this.list = list;
        }

        public void refersh(List<MyUserStore> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so a new load never
            // shows old cards.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup v, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager, null);
            TextView logoTv = (TextView) view.findViewById(R.id.logo_info_tv);
            ImageView closeIv = (ImageView) view.findViewById(R.id.close_iv);
            TextView nameTv = (TextView) view.findViewById(R.id.name_info_tv);
            TextView contentTv = (TextView) view.findViewById(R.id.content_info_tv);
            RelativeLayout containerRl = (RelativeLayout) view.findViewById(R.id.container_rl);
            RelativeLayout containerTabRl = (RelativeLayout) view.findViewById(R.id.container_tab_rl);
            // The tag container is expected to hold at least four TextView children. All four
            // start empty, hidden and at 12 sp.
            for (int i = 0; i < 4; i++) {
                ((TextView) containerTabRl.getChildAt(i)).setText("");
                ((TextView) containerTabRl.getChildAt(i)).setTextSize(12);
                ((TextView) containerTabRl.getChildAt(i)).setVisibility(View.GONE);
            }
            String result = "";
            // A null or empty visitresult becomes "". "".split(",") gives one empty element, so
            // the first tag is then shown with no text.
            if (!StringUtils.isEmpty(list.get(position).getVisitresult())) {
                result = list.get(position).getVisitresult();
            }

            // visitresult is a comma-separated list of tags. Only the first four get a view.
            String[] visitResults = result.split(",");
            for (int i = 0; i < visitResults.length; i++) {
                if (i <= 3) {
                    ((TextView) containerTabRl.getChildAt(i)).setText(visitResults[i]);
                    ((TextView) containerTabRl.getChildAt(i)).setVisibility(View.VISIBLE);
                }
            }
            // Measures with unspecified bounds before the tag widths are worked out.
            containerRl.measure(0, 0);
            // Space for the tags is the screen width minus 130 dp.
            int width = ScreenUtil.getScreenWidth(VisitMapTrailActivity.this) - ScreenUtil.dip2px(VisitMapTrailActivity.this, 130);
            Log.v("KDNOGPFMVB", ">>>>屏幕宽   " + ScreenUtil.getScreenWidth(VisitMapTrailActivity.this) + "    " + ScreenUtil.dip2px(VisitMapTrailActivity.this, 130));
            boolean isGone = false;
            // Only as many tags as were filled, and never more than four, are checked for fit.
            int count = visitResults.length > 4 ? 4 : visitResults.length;
            int usedWidth = 0;
            // Adds each tag's text width plus 8 dp. Tags that fit while the running total stays
            // under width are styled. At the first overflow, the tag becomes "..." if more than 40
            // dp was left before it; otherwise it is hidden and the previous tag becomes "...".
            // For example, with width 800 px and tags of 300, 300 and 250, the third overflows at
            // 850 with 200 left, and at 40 dp = 120 px it shows "...".
            for (int i = 0; i < count; i++) {
                float tagPadding = ScreenUtil.dip2px(VisitMapTrailActivity.this, 8);
                float tagWidth = Layout.getDesiredWidth(((TextView) containerTabRl.getChildAt(i)).getText(), ((TextView) containerTabRl.getChildAt(i)).getPaint()) + tagPadding;
                usedWidth = (int) (usedWidth + tagWidth);
                if (usedWidth < width) {
                    ((TextView) containerTabRl.getChildAt(i)).setVisibility(View.VISIBLE);
                    ((TextView) containerTabRl.getChildAt(i)).setBackgroundResource(R.drawable.white_stoke_greylight_solid);
                    ((TextView) containerTabRl.getChildAt(i)).setPadding(6, 6, 6, 6);
                } else {
                    // Once one tag has overflowed, every later tag is hidden.
                    if (isGone) {
                        ((TextView) containerTabRl.getChildAt(i)).setVisibility(View.GONE);
                    } else {
                        float leftoverWidth = width - (usedWidth - tagWidth);
                        if (leftoverWidth > ScreenUtil.dip2px(VisitMapTrailActivity.this, 40)) {
                            ((TextView) containerTabRl.getChildAt(i)).setVisibility(View.VISIBLE);
                            ((TextView) containerTabRl.getChildAt(i)).setText("...");
                            ((TextView) containerTabRl.getChildAt(i)).setBackgroundResource(R.color.white);
                            ((TextView) containerTabRl.getChildAt(i)).setPadding(6, 6, 6, 6);
                        } else {
                            ((TextView) containerTabRl.getChildAt(i)).setVisibility(View.GONE);
                            // A first tag that overflows has no previous tag to turn into "...",
                            // so it is only hidden.
                            if (i >= 1) {
                                ((TextView) containerTabRl.getChildAt(i - 1)).setVisibility(View.VISIBLE);
                                ((TextView) containerTabRl.getChildAt(i - 1)).setText("...");
                                ((TextView) containerTabRl.getChildAt(i - 1)).setBackgroundResource(R.color.white);
                                ((TextView) containerTabRl.getChildAt(i)).setPadding(6, 6, 6, 6);
                            }
                        }
                    }
                    // Marks that overflow has happened, so the tags after this one are hidden.
                    isGone = true;
                }
                Log.v("KDNOGPFMVB", ">>>>width for  " + ScreenUtil.getScreenWidth(VisitMapTrailActivity.this) + " widthss   " + width + "  width " + usedWidth + "  eee    " + ScreenUtil.dip2px(VisitMapTrailActivity.this, 40));
            }
            nameTv.setText(list.get(position).getStorename());
            // Card numbers match the marker labels up to 99. For example, position 98 shows "99"
            // and position 99 shows "99+".
            if (position > 98) {
                logoTv.setText("99+");
            } else {
                logoTv.setText((position + 1) + "");
            }
            contentTv.setText(list.get(position).getAddress());
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unhighlights the current marker and hides the strip. lastIndex is kept, so
                    // tapping that marker again restores the highlight.
                    clearMarkers(-1);
                    containers.setVisibility(View.GONE);

                }
            });
            // Tapping the card opens StoreDetailActivity for that store's storeid.
            containerRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VisitMapTrailActivity.this, StoreDetailActivity.class);
                    intent.putExtra("storeid", list.get(position).getStoreid());
                    startActivity(intent);
                }
            });
            // Tapping the tag row opens that visit's details with its visit id, store id and name.
            containerTabRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VisitMapTrailActivity.this, TerminalVisitDetailsActivtiy.class);
                    intent.putExtra("storevisitid", list.get(position).getVisitid());
                    intent.putExtra("storeid", list.get(position).getStoreid());
                    intent.putExtra("storename", list.get(position).getStorename());
                    startActivity(intent);
                }
            });
            v.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added to the container.
            container.removeView((View) object);
        }
    }


    /**
     * One store visit from the reply's "storevisitlist", built by MyJsonUtils.jsonToListClass.
     * Coordinates are kept as strings and parsed when markers are drawn. In this file, only the
     * sign-in pair is placed on the map.
     */
    public class MyUserStore {
        private int visitid;
        private int storeid;
        private String storename;
        private String signinlng;
        private String signinlat;
        private String storelng;
        private String storelat;
        private String remark;
        private String address;
        private String visitresult;

        public int getVisitid() {
            return visitid;
        }

        public void setVisitid(int visitid) {
            this.visitid = visitid;
        }

        public int getStoreid() {
            return storeid;
        }

        public void setStoreid(int storeid) {
            this.storeid = storeid;
        }

        public String getStorename() {
            return storename;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public String getSigninlng() {
            return signinlng;
        }

        public void setSigninlng(String signinlng) {
            this.signinlng = signinlng;
        }

        public String getSigninlat() {
            return signinlat;
        }

        public void setSigninlat(String signinlat) {
            this.signinlat = signinlat;
        }

        public String getStorelng() {
            return storelng;
        }

        public void setStorelng(String storelng) {
            this.storelng = storelng;
        }

        public String getStorelat() {
            return storelat;
        }

        public void setStorelat(String storelat) {
            this.storelat = storelat;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getVisitresult() {
            return visitresult;
        }

        public void setVisitresult(String visitresult) {
            this.visitresult = visitresult;
        }
    }
}
