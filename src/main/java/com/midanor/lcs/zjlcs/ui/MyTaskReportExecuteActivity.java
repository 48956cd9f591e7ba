/*
 * Shows one custom task and lets the user carry it out. The task's details are loaded by taskId
 * and written into read-only fields and option rows. The user can attach up to nine photos, each
 * uploaded together with the current location. The execution description, location and photo URLs
 * are then submitted. The intent extra operatetype sets the mode: 0 fills the location from the
 * device fix, any other value shows the server address, and 2 makes the screen read-only. imgUrls
 * is the photo list that the grid, the upload, the photo viewer result and the submit all share;
 * while it holds fewer than nine photos, its last entry is an empty string that the grid draws as
 * the add-photo cell.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyTaskReportExecuteBean;
import com.midanor.lcs.zjlcs.bean.MyTaskReportExecuteChild2Bean;
import com.midanor.lcs.zjlcs.bean.OptionItemBean2;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 执行中心的任务详情
 */
public class MyTaskReportExecuteActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
    /**
     * Section that a click on ll_up_or_down shows and hides; isShowOrHidden records whether it is
     * showing.
     */
    private LinearLayout ll_main_contacts;
    //增加option 的线性布局
    private LinearLayout ll_contacts;
    /**
     * Forced visible in initView whatever the layout's default is.
     */
    private LinearLayout ll_oa_order;
    private LinearLayout ll_up_or_down;
    private MyGridView mgv_scene_photos;
    private EditText et_oa_number;
    private EditText et_task_title;
    private EditText et_task_detail;
    private EditText et_task_detail2;
    private TextView txtRight;
    private TextView tv_up_or_down;
    private TextView tv_select_persons;
    private TextView tv_task_type;
    /**
     * Set only when loadData gets result "0"; initDetailData reads everything from it.
     */
    private MyTaskReportExecuteBean myTaskReportExecuteBean;
    private LayoutInflater inflater;
    /**
     * Mode from the intent, 0 when the extra is absent. It is checked in initHeader, addListener,
     * initDetailData, onLocationChanged and the grid click handler.
     */
    private int operatetype;
    private AMapLocationClient mlocationClient;
    private TextView tv_time_start;
    private TextView tv_time_finish;
    private TextView tv_task_detail_number;
    private TextView tv_task_detail_number2;
    private ListPopupWindow popWindow;
    //获取option返回的list
    private ArrayList<OptionItemBean2> beanList;
    /**
     * Read from the SPUtils cache "cache_common" on each onCreate.
     */
    private ZjCommonInfoBean commonbean;

    //多个执行人
    public static List<ZjPersonSelectBean> taskExecutePerson = new ArrayList<>();
    public static JSONArray taskExecutePersonJson = new JSONArray();
    private int taskId;
    /**
     * Request code passed when ChoosePersonItem is opened from onClick.
     */
    private static int REQUEST_PERSON_CODE = 33;
    private String taskname;
    private TextView tv_task_location;
    private JSONArray listoptions;
    /**
     * True while ll_main_contacts is visible; it starts false, so the first click shows the
     * section.
     */
    private boolean isShowOrHidden = false;
    private TextView tv_create_person;
    private TextView tv_create_time;
    //图片上传需要的类
    private static final int REQUEST_CODE_TAKE_PHOTO = 0x11; // 拍照
    private static final int REQUEST_CODE_CHECK_PHOTO = 0x10; // 查看照片
    private byte[] fileBytes;
    private UserInfo mUserInfo;
    /**
     * Overwritten, together with latitude, by each successful fix in onLocationChanged.
     */
    private double longitude = 116.413554;
    private double latitude = 39.911013;
    /**
     * Empty until a location fix succeeds. uploadimg refuses to upload while it is empty and
     * restarts location instead.
     */
    private String currentLocation = "";
    /**
     * At most nine entries. When there are fewer than nine photos, the list ends with "" (the add
     * cell); uploadimg and the viewer result both rely on that.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();
    /**
     * Created lazily by loadData or uploadimg and then reused; addTask always replaces it with a
     * new dialog.
     */
    private LoadingDailog loadingDailog;
    /**
     * One calendar shared by both date pickers, so each picker opens on the date last chosen in
     * either one.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Output Uri of the camera intent. It is saved in onSaveInstanceState and restored in
     * onCreate, so onActivityResult can still upload the photo if the activity was recreated in
     * between.
     */
    private Uri imgUri;
    private MyGridViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must come first: setContentView has to run before any findViewById in initHeader
        // and initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_report_mytask);
        inflater = LayoutInflater.from(this);
        // Both extras default to 0 when missing; taskId 0 is still sent to the server as is.
        operatetype = getIntent().getIntExtra("operatetype", 0);
        taskId = getIntent().getIntExtra("taskId", 0);
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        // initHeader and initView must run before addListener, which registers listeners on
        // txtRight, ll_up_or_down and et_task_detail2 that these two methods look up.
        initHeader();
        initView();

        addListener();
        // Resets the static executor list and its JSON twin so no selection from an earlier
        // instance carries over.
        taskExecutePerson.clear();
        taskExecutePersonJson = new JSONArray();
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");

        // Location is started on a worker thread; the result arrives later in onLocationChanged
        // and fills currentLocation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAMap();
            }
        }).start();
        // Runs at the same time as the location request; for mode 0, the order in which they
        // finish does not matter because they write to different fields.
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    /**
     * Shows the loading dialog and fetches the task by taskId. Result "0" parses the bean and
     * fills the screen, "107" shows the server's descr and calls ZjUtils.ExitAndtoLogin, and any
     * other code only shows descr. Any exception, including one thrown inside initDetailData,
     * shows "加载失败" (load failed).
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "数据加载中...");
        }
        loadingDailog.show();
        Api.getcustomtaskdetailsll(appContext, taskId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The finally block still dismisses the dialog on this early return and on the
                    // others below.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskReportExecuteActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskReportExecuteActivity.this);
                        return;
                    } else if (result.equals("0")) {
                        myTaskReportExecuteBean = MyJsonUtils.jsonToBean(response.toString(), MyTaskReportExecuteBean.class);
                        initDetailData();
                    } else {
                        ToastUtil.showMessage(MyTaskReportExecuteActivity.this, response.getString("descr"));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Copies the loaded task fields into the views; it is called only after
     * myTaskReportExecuteBean is set.
     */
    private void initDetailData() {
        tv_task_type.setText(myTaskReportExecuteBean.getCustomtaskdetails().getTasktypename());
        et_task_title.setText(myTaskReportExecuteBean.getCustomtaskdetails().getTaskname());
        tv_time_start.setText(myTaskReportExecuteBean.getCustomtaskdetails().getStarttime());
        tv_time_finish.setText(myTaskReportExecuteBean.getCustomtaskdetails().getEndtime());
        tv_create_person.setText(myTaskReportExecuteBean.getCustomtaskdetails().getCreator());
        tv_create_time.setText(myTaskReportExecuteBean.getCustomtaskdetails().getCreatetime());
        et_oa_number.setText(myTaskReportExecuteBean.getCustomtaskdetails().getOacode());
        et_task_detail.setText(myTaskReportExecuteBean.getCustomtaskdetails().getTaskdescription());

        // Adds one disabled label/value row per task option to ll_contacts, labelled with the
        // option name followed by ":".
        for (int i = 0; i < myTaskReportExecuteBean.getCustomtaskdetails().getListtaskoption().size(); i++) {
            LinearLayout readerView2 = (LinearLayout) inflater.inflate(R.layout.item_option, null);
            TextView tv_name2 = (TextView) readerView2.findViewById(R.id.tv_name);
            EditText et_value_ = (EditText) readerView2.findViewById(R.id.et_value_);
            tv_name2.setText(String.valueOf(myTaskReportExecuteBean.getCustomtaskdetails().getListtaskoption().get(i).getExecutionoptionname() + ":"));
            et_value_.setText(String.valueOf(myTaskReportExecuteBean.getCustomtaskdetails().getListtaskoption().get(i).getExecutionoptionvalue()));
            et_value_.setEnabled(false);
            ll_contacts.addView(readerView2);
        }

        et_task_detail2.setText(myTaskReportExecuteBean.getCustomtaskdetails().getExecutiondescription());
        // In mode 2 the execution description is shown but cannot be edited.
        if (operatetype == 2) {
            et_task_detail2.setEnabled(false);
        }
        // Replaces the list built in addListener with the server's list, then appends the add
        // cell. With nine server photos the list reaches 10 entries, and index 9 (the add cell) is
        // removed, which leaves nine photos and no add cell.
        imgUrls = myTaskReportExecuteBean.getCustomtaskdetails().getListimgurl();
        imgUrls.add("");
        if (imgUrls.size() == 10) {
            imgUrls.remove(9);
        }
        // A new adapter is needed because imgUrls now refers to a different list object.
        adapter = new MyGridViewAdapter(imgUrls);
        mgv_scene_photos.setAdapter(adapter);

        // For modes other than 0 the saved address is shown; in mode 0, onLocationChanged fills
        // the field from the device instead.
        if (operatetype != 0) {
            tv_task_location.setText(myTaskReportExecuteBean.getCustomtaskdetails().getAddress());
        }
    }

    /**
     * Builds the client only once, configured for a single high-accuracy fix that reports back to
     * this activity. mLocationOption is a field declared further down.
     */
    private void initAMap() {
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为单次定位
            mLocationOption.setOnceLocation(true);

            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Location is stopped on every callback, so uploadimg has to call startLocation again when
        // it needs a new fix.
        mlocationClient.stopLocation();
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                // Joins province, city, district, street, street number and AOI name with no
                // separators; uploadimg sends this string with each photo.
                currentLocation = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum() + aMapLocation.getAoiName();
                //自动定位开关
                if (operatetype == 0) {
                    tv_task_location.setText(currentLocation);
                }
            } else {
                // Error code 12 gets a toast asking to enable permission and a log line with the
                // code and info; any other non-zero code asks the user to type the address. A null
                // location is ignored.
                if (aMapLocation.getErrorCode() == 12) {
                    ToastUtil.showMessage(this, "定位失败，请开启权限！");
                    ZjLog.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                } else {
                    ToastUtil.showMessage(this, "定位失败，请手动填写地址！");
                }

            }
        }
    }

    /**
     * Nothing to do here; location is started by initAMap, not through this LocationSource
     * callback.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }


    @Override
    public void deactivate() {
        // Stops and destroys the client, then clears the field so that a later initAMap builds a
        // new one.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * Only looks up views; listeners are attached in addListener and content is filled in by
     * initDetailData.
     */
    private void initView() {
        ll_main_contacts = (LinearLayout) findViewById(R.id.ll_main_contacts);
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
        ll_oa_order = (LinearLayout) findViewById(R.id.ll_oa_order);
        ll_up_or_down = (LinearLayout) findViewById(R.id.ll_up_or_down);
        ll_oa_order.setVisibility(View.VISIBLE);
        mgv_scene_photos = (MyGridView) findViewById(R.id.mgv_scene_photos);
        et_oa_number = (EditText) findViewById(R.id.et_oa_number);
        tv_up_or_down = (TextView) findViewById(R.id.tv_up_or_down);
        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        et_task_title = (EditText) findViewById(R.id.et_task_title);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_create_person = (TextView) findViewById(R.id.tv_create_person);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_task_location = (TextView) findViewById(R.id.tv_task_location);
        tv_time_finish = (TextView) findViewById(R.id.tv_time_finish);
        tv_select_persons = (TextView) findViewById(R.id.tv_select_persons);
        et_task_detail = (EditText) findViewById(R.id.et_task_detail);
        et_task_detail2 = (EditText) findViewById(R.id.et_task_detail2);
        tv_task_detail_number = (TextView) findViewById(R.id.tv_task_detail_number);
        tv_task_detail_number2 = (TextView) findViewById(R.id.tv_task_detail_number2);

    }


    private void addListener() {
        ll_up_or_down.setOnClickListener(this);
        txtRight.setOnClickListener(this);
        // After every edit the counter shows the current length over 200, for example "37/200" for
        // 37 characters; this watcher only displays the count.
        et_task_detail2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_task_detail_number2.setText(et_task_detail2.getText().toString().length() + "/200");
            }
        });
        // The add cell is added unless the mode is 2. initDetailData replaces this list once the
        // task has loaded.
        if (operatetype != 2) {
            imgUrls.add("");
        }
        adapter = new MyGridViewAdapter(imgUrls);
        mgv_scene_photos.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled camera or viewer results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                uploadimg(imgUri);
            } else if (requestCode == REQUEST_CODE_CHECK_PHOTO) {
                // The local list hides the field here. The field is cleared and refilled rather
                // than replaced, so it stays the same list object that uploadimg and addTask use.
                List<String> imgUrls = (List<String>) data.getSerializableExtra("image_urls");
                if (imgUrls == null) {
                    return;
                }
                this.imgUrls.clear();

                // For example, eight returned photos become nine entries ending in the add cell,
                // and nine returned photos stay nine entries with no add cell.
                if (imgUrls.size() < 9) {
                    this.imgUrls.addAll(imgUrls);
                    this.imgUrls.add("");
                } else {
                    this.imgUrls.addAll(imgUrls);
                }

                adapter = new MyGridViewAdapter(this.imgUrls);
                mgv_scene_photos.setAdapter(adapter);
            }

        }
    }

    /**
     * Compresses the photo to bytes first. With no location yet, it shows a toast, restarts
     * location and drops this photo, so the user has to take it again. Otherwise it uploads the
     * bytes with the user's real name, position, currentLocation and taskname.
     */
    private void uploadimg(Uri uri) {
        ImageCompressUtil.compressImageToBytes(this, uri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] fileBytes) {
                if (null == currentLocation || currentLocation.equals("")) {
                    ToastUtil.showMessage(MyTaskReportExecuteActivity.this, "获取位置失败，请稍后重试");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The client field is read once into a local variable so that the null
                            // check and startLocation act on the same object.
                            AMapLocationClient client = mlocationClient;
                            if (client != null) {
                                client.startLocation();
                            } else {
                                initAMap();
                            }
                        }
                    }).start();
                } else {
                    // The user info and token are read from ZjSQLUtil at upload time, not when the
                    // activity is created.
                    mUserInfo = ZjSQLUtil.getInstance().getUserInfo();
                    String token = ZjSQLUtil.getInstance().getToken();
                    if (loadingDailog == null) {
                        loadingDailog = LoadingDailog.createLoadingDialog(MyTaskReportExecuteActivity.this, "图片上传中...");
                    }
                    loadingDailog.show();
                    Api.uploadInventedFile(token, fileBytes, mUserInfo.getRealname(), mUserInfo.getPosition(), currentLocation, taskname, appContext, new Response.Listener<JSONObject>() {
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed before parsing so that every result path, including
                            // exceptions, closes the dialog.
                            loadingDailog.dismiss();
                            try {
                                if (TextUtils.isEmpty(response.toString())) {
                                    return;
                                }
                                String result = response.getString("result");
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(MyTaskReportExecuteActivity.this, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(MyTaskReportExecuteActivity.this);
                                    return;
                                } else if (result.equals("0")) {
                                    String imgUrl = response.getString("url");
                                    // Caches the compressed bytes locally under the returned URL.
                                    ZjSQLUtil.getInstance().saveImageToLocal(imgUrl, fileBytes);
                                    // Inserts the new URL before the last entry, which is the add
                                    // cell, because uploads only start from that cell. For
                                    // example, [a, b, ""] becomes [a, b, c, ""]. With eight photos
                                    // the list reaches 10 entries, and the add cell at index 9 is
                                    // removed.
                                    imgUrls.add(imgUrls.size() - 1, imgUrl);
                                    if (imgUrls.size() == 10) {
                                        imgUrls.remove(9);
                                    }
                                    adapter = new MyGridViewAdapter(imgUrls);
                                    mgv_scene_photos.setAdapter(adapter);

                                } else {
                                    ToastUtil.showMessage(MyTaskReportExecuteActivity.this, response.getString("descr"));
                                }
                            } catch (Exception e) {
                                ToastUtil.showMessage(MyTaskReportExecuteActivity.this, "上传失败");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(appContext, "网络异常");
                        }
                    });
                }
            }
        });
    }

    /**
     * The "完成" (done) button that submits the task stays at its layout visibility in mode 2 and is
     * made visible in every other mode.
     */
    private void initHeader() {
        setHeaderTitle("任务详情");
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("完成");
        if (operatetype != 2) {
            txtRight.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Checks, in order, that the description is not empty and that the location is not empty, then
     * submits taskId, the location text, the photo URLs and the description. On result "0" it
     * sends two broadcasts and closes the screen.
     */
    private void addTask() {
        if (et_task_detail2.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "现场描述不能为空");
            return;
        }

        JSONArray arr = new JSONArray();
        for (int i = 0; i < imgUrls.size(); i++) {
            // The empty add-cell entry is skipped, so [a, b, ""] is sent as ["a","b"].
            if (!imgUrls.get(i).equals("")) {
                arr.put(imgUrls.get(i));
            }
        }
        if (tv_task_location.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "地点不能为空");
            return;
        }
        // A new dialog is created for each save, replacing any earlier one held in the field.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
        loadingDailog.show();

        Api.executeMyTask(appContext, taskId, tv_task_location.getText().toString(), arr, et_task_detail2.getText().toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskReportExecuteActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskReportExecuteActivity.this);
                        return;
                    } else if (result.equals("0")) {
                        ToastUtil.showMessage(MyTaskReportExecuteActivity.this, "保存成功！");
                        // Notifies receivers of the MyTaskActivity.updateKey action and then,
                        // through sendBroadcast(), HomeFragment's receiver, and only after that
                        // finishes the activity.
                        Intent intent = new Intent(MyTaskActivity.updateKey);
                        sendBroadcast(intent);
                        sendBroadcast();
                        finish();
                    } else {
                        ToastUtil.showMessage(MyTaskReportExecuteActivity.this, response.getString("descr"));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "保存失败");
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // Dispatches by view id. addListener registers only txt_right and ll_up_or_down with this
        // listener.
        switch (v.getId()) {
            case R.id.txt_right:
                addTask();
                break;
            case R.id.ll_up_or_down:
                // Flips the section and its arrow icon, keeping isShowOrHidden in step with the
                // section's visibility.
                if (isShowOrHidden) {
                    ll_main_contacts.setVisibility(View.GONE);
                    isShowOrHidden = false;
                    tv_up_or_down.setBackgroundResource(R.drawable.img_down);
                } else {
                    ll_main_contacts.setVisibility(View.VISIBLE);
                    tv_up_or_down.setBackgroundResource(R.drawable.img_up);
                    isShowOrHidden = true;
                }
                break;
            case R.id.tv_select_persons:
                startActivityForResult(new Intent(this, ChoosePersonItem.class), REQUEST_PERSON_CODE);
                break;
            case R.id.tv_time_start:
                // Both pickers open on the shared dateAndTime, not on the date already shown in
                // the field.
                new DatePickerDialog(this, startDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_time_finish:
                new DatePickerDialog(this, finishDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
                break;

        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(TextView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        NewPopAdapter popAdapter = new NewPopAdapter(this, list);
        popWindow.setAdapter(popAdapter);

        //anchor: 弹出列表的锚点控件
        popWindow.setAnchorView(textview);
        // getWidth returns 0 if the anchor has not been laid out yet.
        int width = textview.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textview.setText(list.get(position).getName());
                textview.setTag("" + list.get(position).getId());
                getOptionListById(list.get(position).getId());
                popWindow.dismiss();
            }
        });
    }

    /**
     * On result "0" it parses optionlist into beanList, then clears ll_contacts and rebuilds it
     * with editable rows. Result "107" shows descr and leaves through ZjUtils.ExitAndtoLogin.
     */
    private void getOptionListById(int id) {
        Api.getOptionList(appContext, id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskReportExecuteActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskReportExecuteActivity.this);
                        return;
                    } else if (result.equals("0")) {
                        beanList = (ArrayList<OptionItemBean2>) MyJsonUtils.jsonToListClass(response.getString("optionlist"), OptionItemBean2.class);
                        ll_contacts.removeAllViews();
                        addEditText();
                    } else {
                        ToastUtil.showMessage(MyTaskReportExecuteActivity.this, response.getString("descr"));
                        return;
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Adds one editable row per entry in beanList, labelled with the option name, capped at its
     * optionlength and hinted with its placeholder. An isrequired of 1 or 0 sets the same label
     * text; any other value leaves the label as inflated.
     */
    private void addEditText() {
        for (int i = 0; i < beanList.size(); i++) {
            LinearLayout readerView2 = (LinearLayout) inflater.inflate(R.layout.item_option, null);
            TextView tv_name2 = (TextView) readerView2.findViewById(R.id.tv_name);
            EditText et_value_ = (EditText) readerView2.findViewById(R.id.et_value_);
            if (beanList.get(i).getIsrequired() == 1) {
                tv_name2.setText(beanList.get(i).getOptionname() + ":");
            } else if (beanList.get(i).getIsrequired() == 0) {
                tv_name2.setText(beanList.get(i).getOptionname() + ":");
            }
            // For example, an optionlength of 20 stops input at 20 characters, and 0 allows no
            // input.
            et_value_.setFilters(new InputFilter[]{new InputFilter.LengthFilter(beanList.get(i).getOptionlength())});
            et_value_.setHint(beanList.get(i).getDataplaceholder());
            ll_contacts.addView(readerView2);

        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addCheckBox() {
        ll_contacts.removeAllViews();
        for (int i = 0; i < beanList.size(); i++) {

            CheckBox checkbox = new CheckBox(this);
            checkbox.setChecked(true);
            checkbox.setEnabled(false);
            checkbox.setButtonDrawable(R.drawable.xsxd_btn_ok);
            checkbox.setPaddingRelative(20, 10, 0, 10);
            checkbox.setText(beanList.get(i).getOptionname());
            checkbox.setTextSize(14);
            checkbox.setTextColor(getResources().getColor(R.color.black));
            ll_contacts.addView(checkbox);

        }
    }


    /*
     * 监听给定控件的touch事件，此处即为EditeText的touch事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on so normal touch handling
        // goes ahead.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its rectangle in
     * window coordinates. For example, a box at left 40, top 300, width 600, height 100 keeps the
     * keyboard for a touch at (100,350) and hides it for one at (100,450). Touches exactly on an
     * edge count as outside.
     */
    private boolean isShouldHideInput(View view, MotionEvent ev) {
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token is ignored. HIDE_NOT_ALWAYS hides the keyboard unless it was shown
        // explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void sendBroadcast() {
        // Delegates to HomeFragment; addTask calls it after the updateKey broadcast.
        HomeFragment.sendBroadcastMessageReceiver(this);
    }

    /**
     * Both date listeners write the chosen day into the shared calendar and format it as
     * yyyy-MM-dd. monthOfYear is zero-based, as Calendar.MONTH expects, so no adjustment is
     * needed.
     */
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
        }
    };
    DatePickerDialog.OnDateSetListener finishDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
        }
    };

    //AMap定位配置
    private AMapLocationClientOption mLocationOption;


    /**
     * Grid adapter over the photo list. dataList holds the list it was given by reference; getView
     * reads the activity's imgUrls, which is the same list because every adapter is built from
     * imgUrls right after the list changes.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        ArrayList<String> dataList = new ArrayList<>();

        public MyGridViewAdapter(ArrayList<String> list) {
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
            // If the grid already has a child at this position, that view and the holder in its
            // tag are reused.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyTaskReportExecuteActivity.this).inflate(R.layout.item_photos, null);
                holder = new ViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The empty entry draws the add-photo icon; any other entry loads its URL with a
            // default placeholder.
            if (imgUrls.get(position).equals("")) {
                ZjImageLoad.getInstance().loadImage("", holder.img_photos, 0, R.drawable.wanshanziliao_btn_photo2);
            } else {
                ZjImageLoad.getInstance().loadImage(imgUrls.get(position), holder.img_photos, 0, R.drawable.photo_default_icon);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the add cell launches the camera and keeps the returned Uri for
                    // onActivityResult.
                    if (imgUrls.get(position).equals("")) {
                        imgUri = ZjPhotographUtils.getInstance().fromPhotograph(MyTaskReportExecuteActivity.this, REQUEST_CODE_TAKE_PHOTO);
                    } else {
                        // Below nine entries the last entry is dropped before the list goes to the
                        // viewer; for example, [a, b, ""] becomes [a, b]. Mode 2 passes false
                        // flags and no location, and every other mode passes true flags and
                        // currentLocation.
                        if (imgUrls.size() < 9) {
                            ArrayList<String> arrayList = new ArrayList<String>();
                            arrayList.clear();
                            arrayList.addAll(imgUrls.subList(0, imgUrls.size() - 1));
                            if (operatetype != 2) {
                                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, MyTaskReportExecuteActivity.this, arrayList, position, true, true, true, currentLocation);
                            } else {
                                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, MyTaskReportExecuteActivity.this, arrayList, position, false, false, false, null);
                            }
                        } else {
                            if (operatetype != 2) {
                                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, MyTaskReportExecuteActivity.this, imgUrls, position, true, true, true, currentLocation);
                            } else {
                                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, MyTaskReportExecuteActivity.this, imgUrls, position, false, false, false, null);
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView img_photos;
        }
    }
}
