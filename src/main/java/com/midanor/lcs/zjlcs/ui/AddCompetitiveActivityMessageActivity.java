/*
 * Records a competitor's promotion at one store: the user enters a title, a description, a date
 * range, competing products, label values and up to nine photos, then taps the header's right
 * button to submit. On create it reads the store id and name from the intent, loads the label
 * fields from the server into lablelist, and starts a one-shot location request. Product and label
 * choices come back from child activities through onActivityResult, which fills selectList and
 * addlablelist. checkdata validates the form into promotioninfo, then a Handler message compresses
 * and uploads the photos, and only once the upload returns URLs does saveData post the record and
 * finish with RESULT_OK.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.AddLableBean;
import com.midanor.lcs.zjlcs.bean.ImageItem;
import com.midanor.lcs.zjlcs.bean.LableInfoBean;
import com.midanor.lcs.zjlcs.bean.LableTypeBean;
import com.midanor.lcs.zjlcs.bean.ZjCompetingPromotionNewBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ImageDisplayer;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjPictureUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own location listener and as the click listener of the label list, so the location
 * client calls onLocationChanged and listview calls onItemClick.
 */
public class AddCompetitiveActivityMessageActivity extends BaseActivity implements AMapLocationListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;
    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;
    @ViewInject(R.id.text_terminalname)
    private TextView text_terminalname;
    @ViewInject(R.id.text_productname)
    private TextView text_productname;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.edit_content)
    private EditText edit_content;
    @ViewInject(R.id.listview)
    private MyListView listview;
    @ViewInject(R.id.edit_activitytname)
    private EditText edit_activitytname;
    @ViewInject(R.id.gridview)
    private MyGridView mGridView;
    @ViewInject(R.id.tv_photo_number)
    private TextView tv_photo_number;
    @ViewInject(R.id.tv_visit_plan_mark_sum)
    private TextView tv_visit_plan_mark_sum;
    @ViewInject(R.id.recycle_product)
    private RecyclerView recycle_product;
    @ViewInject(R.id.line_product)
    private View line_product;
    @ViewInject(R.id.line_h)
    private View line_h;
    private int storeid;
    private String storename;
    /**
     * Each entry is one product string split on "&&&&": field 0 is the display name, field 1 the
     * numeric id parsed in checkdata, and field 2, when exactly three fields are present, the
     * image that ProductAdapter loads. The list returned by the product picker replaces it as a
     * whole.
     */
    private List<String> selectList = new ArrayList<>();
    /**
     * Rebuilt from selectList on each checkdata call and sent as the promotion's product ids.
     */
    private List<Integer> selectIdList = new ArrayList<>();
    /**
     * Label fields loaded from the server; ListAdapter draws one row per entry, and onItemClick
     * and addlable index into it by row position.
     */
    private List<LableTypeBean> lablelist = new ArrayList<>();
    /**
     * Row of lablelist that was clicked last; addlable reads it when the label editor returns, so
     * it must still point at the same row by then.
     */
    private int position;
    /**
     * Chosen labels of all fields in one list, each tagged with its field id; addlable replaces
     * the entries of one field at a time, and saveData sends the whole list as a JSON array.
     */
    private List<AddLableBean> addlablelist = new ArrayList<>();
    /**
     * Labels returned by the most recent label editor; addlable also reads it to rebuild a
     * multistage field's label objects.
     */
    private List<AddLableBean> addtemplist = new ArrayList<>();
    //------------------------------照片相关--------------------
    private static final int REQUEST_CHOOSEPHOTO = 8;// 选择照片
    /**
     * Request code of the image pager; its result carries the thumbnail paths that remain after
     * the user deleted any.
     */
    private static final int REQUEST_SEEPHOTO = 9;   //查看照片
    /**
     * Handler message that starts compress-and-upload; no activity result uses this value.
     */
    private static final int PROCESS_PICTURES = 16;// 将图片压缩
    private ImagePublishAdapter mAdapter;
    /**
     * Photos picked so far; each item's sourcePath is the original file and its thumbnailPath a
     * compressed copy. The grid shows these items, plus an add tile while fewer than nine are
     * held.
     */
    private List<ImageItem> mDataList = new ArrayList<>();
    /**
     * Thumbnail paths in the same order as mDataList; they are passed to the image pager and
     * matched against its result.
     */
    List<String> mUrlList = new ArrayList<>();//存放的图片路径
    /**
     * Server URLs from the last upload, stored into promotioninfo just before saving.
     */
    List<String> images = new ArrayList<>();//传给服务器的路径
    /**
     * Shown as the limit in the photo counter; the grid and the checks on adding photos use the
     * literal 9.
     */
    private int photonumber = 9;//照片的数量
    private Date date;
    /**
     * Target URI of the pending camera capture; onSaveInstanceState stores it, so the result can
     * still be read if the activity is recreated while the camera is open.
     */
    private Uri imgUri;
    private static final int PHOTOGRAPH_REQUESTCODE = 3; // 拍照
    private LinearLayoutManager linearLayoutManager;
    private ProductAdapter productAdapter;
    private ListAdapter adapter;
    /**
     * Request code for the competing-product picker; its result replaces selectList.
     */
    private final int PRODUCTONSALE = 2;
    /**
     * Dates in yyyy-MM-dd form as set by the picker dialogs; both strings stay empty until a date
     * is chosen.
     */
    private String startdate = "";
    private String endtime = "";
    private AMapLocationClientOption mLocationOption = null;
    /**
     * These three request codes decide how onActivityResult handles a label result: all three go
     * through addlable, but only the multistage code rebuilds the field's label objects.
     */
    public static final int ADDLABLE_MULTISTAGE = 256;//添加多级标签的打标
    public static final int ADDLABLE_SINGLE_CUSTOM = 257;//添加自定义标签的打标
    public static final int ADDLABLE_SINGLE_ORDINARY = 258;//添加标准标签的打标
    private AMapLocationClient mlocationClient = null;
    /**
     * Address from a successful location fix; it stays null when the fix fails.
     */
    private String currentLocation;
    /**
     * Created lazily by whichever of loadlable or saveData runs first, then shared by them and by
     * the upload callbacks, each of which dismisses it.
     */
    private LoadingDailog loadingDailog;
    /**
     * Record built up field by field in checkdata and in the upload callback, then serialized to
     * JSON in saveData.
     */
    ZjCompetingPromotionNewBean promotioninfo = new ZjCompetingPromotionNewBean();

    /**
     * Starts this screen for a result; the caller gets RESULT_OK only after a successful save.
     * onCreate reads storeid and storename back, and storeid falls back to 0 when the extra is
     * missing.
     */
    public static void toActivityForResult(int requestCode, Activity context, int storeid, String storename) {
        Intent intent = new Intent(context, AddCompetitiveActivityMessageActivity.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra("storename", storename);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcompetitiveactivitymessage);
        x.view().inject(this);
        storeid = getIntent().getIntExtra("storeid", 0);
        storename = getIntent().getStringExtra("storename");
        setHeader();
        initView();
        // Restores the pending camera URI, so a photo taken before the activity was recreated can
        // still be added.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        // Until the label response arrives lablelist is empty, so the label list shows no rows and
        // cannot be clicked.
        loadlable();
        // Location setup runs on a new thread; initAMap checks mlocationClient for null, so the
        // client is built and started only once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAMap();
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    /**
     * Creates and starts the location client only when none exists yet; setOnceLocation(true) asks
     * for a single fix, which is delivered to onLocationChanged.
     */
    private void initAMap() {
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stopped on the first callback whatever the outcome, so a failed fix is not retried on
        // this screen.
        mlocationClient.stopLocation();//定位一次就删除
        if (aMapLocation != null) {
            // Error code 0 keeps the address; code 12 gets the toast that asks the user to enable
            // the permission, and any other code gets a generic failure toast.
            if (aMapLocation.getErrorCode() == 0) {
                // The return value is discarded and has no effect on currentLocation.
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                currentLocation = aMapLocation.getAddress();
            } else if (aMapLocation.getErrorCode() == 12) {
                ToastUtil.showMessage(this, "定位失败，请开启权限！");
            } else {
                ToastUtil.showMessage(this, "定位失败");
            }
        }
    }

    /**
     * Binds the three collections to their views: selectList to the horizontal product
     * RecyclerView, lablelist to the label list, and mDataList to the photo grid.
     */
    private void initView() {
        text_terminalname.setText(storename);
        // Clearing the listener and the compound drawables leaves the store name as plain text
        // that does nothing when tapped.
        text_terminalname.setOnClickListener(null);
        text_terminalname.setCompoundDrawables(null, null, null, null);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_product.setHasFixedSize(true);
        recycle_product.setLayoutManager(linearLayoutManager);
        productAdapter = new ProductAdapter();
        recycle_product.setAdapter(productAdapter);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Looks up the grid again by the same id that xUtils already injected into this field.
        mGridView = (MyGridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position equal to the photo count is the trailing add tile, which starts the
                // camera and keeps the target URI for the result; any other position opens the
                // pager at that photo. Example: with 2 photos, taps on positions 0 and 1 open the
                // pager and a tap on 2 starts the camera. With 9 photos the add tile is not drawn,
                // so no position equals 9.
                if (i == getDataSize()) {
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(AddCompetitiveActivityMessageActivity.this, PHOTOGRAPH_REQUESTCODE);
                } else {
                    Intent intent = new Intent(AddCompetitiveActivityMessageActivity.this, ZjImagePagerActivity.class);
                    // Passes mUrlList, the thumbnail paths; the pager's result under the same key
                    // replaces it in onActivityResult.
                    intent.putExtra("image_urls", (Serializable) mUrlList);
                    intent.putExtra("starindex", i);
                    intent.putExtra("ispublish", true);
                    startActivityForResult(intent, REQUEST_SEEPHOTO);
                }
            }
        });
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the description's length in characters, e.g. "12" after twelve characters
                // are typed.
                tv_visit_plan_mark_sum.setText(edit_content.getText().toString().length() + "");
            }
        });
    }

    /**
     * Fetches the label fields with the argument 5 and replaces lablelist when the result is "0".
     * The loading dialog is shown before the request and is dismissed on success, on error and on
     * early return.
     */
    private void loadlable() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(AddCompetitiveActivityMessageActivity.this, "加载中...");
        }
        loadingDailog.show();
        Api.getlabelfieldsbydepid(5, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty response returns early, but the finally block below still dismisses
                    // the dialog.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String res = response.getString("result");
                    // Result "107" shows the server's descr and calls ZjUtils.ExitAndtoLogin; "0"
                    // parses fieldList into LableTypeBean objects; any other value only shows
                    // descr.
                    if (res.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveActivityMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveActivityMessageActivity.this);
                    } else if (res.equals("0")) {
                        lablelist = MyJsonUtils.jsonToListClass(response.getString("fieldList"), LableTypeBean.class);
                        lablelist.size();
                    } else {
                        ToastUtil.showMessage(AddCompetitiveActivityMessageActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                } finally {
                    // Reached on every outcome, including a swallowed parse exception that leaves
                    // lablelist unchanged. The list is refreshed and scrolled to the top only when
                    // at least one field is present.
                    loadingDailog.dismiss();
                    if (lablelist.size() > 0) {
                        adapter.notifyDataSetChanged();
                        scrollview.smoothScrollTo(0, 0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * Shows the header's right text button, whose click reaches checkdata through the click
     * handler.
     */
    private void setHeader() {
        setHeaderTitle("添加活动信息");
        TextView textView = (TextView) findViewById(R.id.txt_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText("完成");
    }

    /**
     * 提交数据
     */
    private void saveData() {
        // Serializes promotioninfo and every entry of addlablelist into JSON. A JSONException is
        // only printed, so the request still goes out with whatever had been built before the
        // exception.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(MyJsonUtils.objectToJson(promotioninfo));
            for (AddLableBean bean : addlablelist) {
                jsonArray.put(new JSONObject(MyJsonUtils.objectToJson(bean)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token comes from the local database and is sent with the request.
        String token = ZjSQLUtil.getInstance().getToken();
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(AddCompetitiveActivityMessageActivity.this, "加载中...");
        }
        loadingDailog.show();
        // Called only from the photo upload callback, after images has been set on promotioninfo,
        // so the record always carries the server URLs of the uploaded photos.
        Api.setcompetingpromotion(token, jsonArray, jsonObject, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String res = response.getString("result");
                    if (res.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveActivityMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveActivityMessageActivity.this);
                    } else if (res.equals("0")) {
                        // On "0" the screen broadcasts the refresh action string so any receiver
                        // of that action can reload, sets RESULT_OK for the caller and closes.
                        sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.THESTOREDETAIL_DATEREFERSH"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showMessage(AddCompetitiveActivityMessageActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    // Any exception while reading the response shows a save-failed toast; the
                    // finally block dismisses the dialog either way.
                    ToastUtil.showMessage(AddCompetitiveActivityMessageActivity.this, "保存失败");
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, hides the soft keyboard when the touch lands outside the focused
        // EditText, then passes the event on unchanged so the tap still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否隐藏软键盘
     */
    private boolean isShouldHideInput(View view, MotionEvent env) {
        // Only a focused EditText can trigger hiding; its window position from getLocationInWindow
        // is compared with the touch point. Example: a field at left 40, top 200, 300 wide and 80
        // high covers x 40 to 340 and y 200 to 280, so a touch at (100, 300) returns true. The
        // comparisons are strict, so a touch exactly on an edge also counts as outside.
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (env.getX() > left && env.getX() < right && env.getY() > top && env.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // A null window token does nothing.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * xUtils binds this to the five listed views. The product row opens the picker with the
     * current selectList so earlier choices carry over; the two date rows open year-month-day
     * pickers that set both the visible text and the stored string; the right header button starts
     * checkdata.
     */
    @Event(value = {R.id.ll_time_start, R.id.ll_time_end, R.id.ll_productname, R.id.img_left, R.id.txt_right}, type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ll_productname:
                // The picker's result comes back under PRODUCTONSALE in onActivityResult.
                CompetingProductsOnSaleActivity.toActivityForResult(PRODUCTONSALE, this, storeid, selectList);
                break;
            case R.id.img_left:
                break;
            case R.id.ll_time_start:
                DatePickDialog dialog = new DatePickDialog(this);
                //设置日期类型
                dialog.setType(DateType.TYPE_YMD);
                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd");
                //设置选择回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date, String dateString) {
                        tv_time_start.setText(dateString);
                        startdate = dateString;
                    }
                });
                dialog.show();
                break;
            case R.id.ll_time_end:
                DatePickDialog dialog1 = new DatePickDialog(this);
                //设置日期类型
                dialog1.setType(DateType.TYPE_YMD);
                //设置消息体的显示格式，日期格式
                dialog1.setMessageFormat("yyyy-MM-dd");
                //设置选择回调
                dialog1.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date, String dateString) {
                        tv_time_end.setText(dateString);
                        endtime = dateString;
                    }
                });
                dialog1.show();
                break;
            //保存
            case R.id.txt_right:
                checkdata();
                break;
        }
    }

    /**
     * Picks the label editor by two flags of the clicked field: multi-level fields go to the
     * multistage editors, otherwise fields that allow custom labels go to the custom editors,
     * otherwise the ordinary editors; ismultiple then picks the multi-choice or single-choice
     * variant. Example: a field with fieldmulitylevel false, fieldallowcustom true and ismultiple
     * false opens CurrencySingleAddCustomLableActiviy with labeltype 3.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved so addlable knows which field the returned labels belong to.
        this.position = position;
        if (lablelist.get(position).isFieldmulitylevel()) {
            if (lablelist.get(position).isIsmultiple()) {
                Intent intent = new Intent(this, CurrencyAddMultistageLableActiviy.class);
                // Multistage editors receive the field's current label objects, while the custom
                // and ordinary editors receive the joined label names instead.
                intent.putExtra("lablelist", (Serializable) lablelist.get(position).getLabellist());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 4);
                startActivityForResult(intent, ADDLABLE_MULTISTAGE);
            } else {
                Intent intent = new Intent(this, CurrencySingleAddMultistageLableActiviy.class);
                intent.putExtra("lablelist", (Serializable) lablelist.get(position).getLabellist());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 4);
                startActivityForResult(intent, ADDLABLE_MULTISTAGE);
            }
        } else if (lablelist.get(position).isFieldallowcustom()) {  //自定义标签
            if (lablelist.get(position).isIsmultiple()) {
                Intent intent = new Intent(this, CurrencyAddCustomLableActiviy.class);
                intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 3);
                startActivityForResult(intent, ADDLABLE_SINGLE_CUSTOM);
            } else {
                Intent intent = new Intent(this, CurrencySingleAddCustomLableActiviy.class);
                intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 3);
                startActivityForResult(intent, ADDLABLE_SINGLE_CUSTOM);
            }
        } else if (!lablelist.get(position).isFieldmulitylevel() && !lablelist.get(position).isFieldallowcustom()) {   //标准标签
            if (lablelist.get(position).isIsmultiple()) {
                Intent intent2 = new Intent(this, CurrencyAddOrdinaryLableActiviy.class);
                intent2.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent2.putExtra("labelnames", lablelist.get(position).getAlllablename());
                intent2.putExtra("labeltype", 3);
                startActivityForResult(intent2, ADDLABLE_SINGLE_ORDINARY);
            } else {
                Intent intent2 = new Intent(this, CurrencySingleAddOrdinaryLableActiviy.class);
                intent2.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent2.putExtra("labelnames", lablelist.get(position).getAlllablename());
                intent2.putExtra("labeltype", 3);
                startActivityForResult(intent2, ADDLABLE_SINGLE_ORDINARY);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so cancelling a picker or editor leaves all
        // state as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PRODUCTONSALE:  //选择竞品回调
                    // Replaces selectList as a whole; an empty selection hides the product strip
                    // and shows the plain divider, while a non-empty one shows the strip and
                    // redraws it.
                    selectList = data.getStringArrayListExtra("productSelectList");
                    if (selectList.size() == 0) {
                        line_h.setVisibility(View.VISIBLE);
                        line_product.setVisibility(View.GONE);
                        recycle_product.setVisibility(View.GONE);
                    } else {
                        line_h.setVisibility(View.GONE);
                        line_product.setVisibility(View.VISIBLE);
                        recycle_product.setVisibility(View.VISIBLE);
                        productAdapter.notifyDataSetChanged();
                        // Resets the product hint to grey, undoing the red that changeColor sets
                        // when no product was chosen.
                        text_productname.setHintTextColor(getResources().getColor(R.color.new_grey2));
                    }
                    break;
                case ADDLABLE_MULTISTAGE:  //添加多级标签的打标
                    // Only multistage results rebuild the field's label objects; custom and
                    // ordinary results update just the joined names.
                    addlable(data, true);
                    break;
                case ADDLABLE_SINGLE_CUSTOM: //添加自定义标签的打标
                    addlable(data, false);
                    break;
                case ADDLABLE_SINGLE_ORDINARY: //添加标准标签的打标
                    addlable(data, false);
                    break;
                case REQUEST_CHOOSEPHOTO: //从相册筛选
                    // Appends the album picks, then the handler makes new compressed copies for
                    // every item in mDataList, earlier ones included, on the main thread.
                    List<ImageItem> list = (List<ImageItem>) data.getSerializableExtra("image_list");
                    if (list != null) {
                        mDataList.addAll(list);
                        mHandler.sendEmptyMessage(REQUEST_CHOOSEPHOTO);
                    }
                    break;
                case REQUEST_SEEPHOTO:   //查看图片
                    // Keeps only the photos whose thumbnail path is still in the returned list, in
                    // mDataList order. Example: thumbnails a, b, c with a returned list of a and c
                    // leave mDataList as a, c, and the counter reads "(2/7)".
                    List<ImageItem> imageItems = new ArrayList<>();
                    mUrlList.clear();
                    ArrayList<String> urls = data.getStringArrayListExtra("image_urls");
                    mUrlList.addAll(urls);
                    for (ImageItem imageItem : mDataList) {
                        for (int i = 0; i < mUrlList.size(); i++) {
                            if (imageItem.thumbnailPath.equals(mUrlList.get(i))) {
                                imageItems.add(imageItem);
                            }
                        }
                    }
                    mDataList.clear();
                    mDataList.addAll(imageItems);
                    tv_photo_number.setText("(" + mUrlList.size() + "/" + (photonumber - mUrlList.size()) + ")");
                    mAdapter.notifyDataSetChanged();
                    break;
                case PHOTOGRAPH_REQUESTCODE:  //拍照返回
                    //刷新照相机拍照的图片
                    ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri);
                    String path = null;
                    try {
                        // Converts the file URI to a path; a malformed URI is only printed and no
                        // photo is added.
                        path = new File(new URI(imgUri.toString())).getPath();
                        // Adds the photo only while fewer than nine are held. The compressed copy
                        // is written to a new path named from the current time in milliseconds,
                        // and that path is the one the grid and the pager use.
                        if (mDataList.size() < 9 && resultCode == RESULT_OK) {
                            if (!TextUtils.isEmpty(path)) {
                                ImageItem imageItem = new ImageItem();
                                imageItem.sourcePath = path;
                                date = new Date();
                                imageItem.thumbnailPath = ZjPhotographUtils.getInstance().getDCIMaddresTo(String.valueOf(date.getTime()));
                                ZjPictureUtil.publishCompressPhoto(imageItem.sourcePath, imageItem.thumbnailPath);
                                mUrlList.add(imageItem.thumbnailPath);
                                mDataList.add(imageItem);
                                // This counter shows the count over the limit, e.g. "(3/9)" after
                                // a third photo.
                                tv_photo_number.setText("(" + mUrlList.size() + "/" + photonumber + ")");
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Replaces all labels of the field at position with those the editor returned, then redraws
     * the label list; remove is true only for multistage results.
     */
    private void addlable(Intent data, boolean remove) {
        //删除该字段之前已加的标签
        addtemplist = (List<AddLableBean>) data.getSerializableExtra("addlist");
        // Removes every addlablelist entry with this field's id, stepping i back after each
        // removal so the entry that slides into its place is not skipped.
        for (int i = 0; i < addlablelist.size(); i++) {
            if (addlablelist.get(i).getFieldId() == lablelist.get(position).getFieldid()) {
                addlablelist.remove(addlablelist.get(i));
                i--;
            }
        }
        if (addtemplist != null && addtemplist.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (AddLableBean bean : addtemplist) {
                addlablelist.add(bean);
                sb.append(bean.getLabelName()).append(",");
            }
            // Drops the trailing comma. Example: labels A and B build "A,B," and store "A,B"; an
            // empty result stores "" so the row shows no names.
            lablelist.get(position).setAlllablename(sb.substring(0, sb.length() - 1));
        } else {
            lablelist.get(position).setAlllablename("");
        }
        // For multistage fields the label objects are rebuilt from the returned beans, so
        // reopening the editor shows the current choice; an existing list is cleared in place
        // rather than replaced.
        if (remove) {  //多级标签修改页面显示的标签
            if (lablelist.get(position).getLabellist() != null) {
                lablelist.get(position).getLabellist().clear();
            } else {
                lablelist.get(position).setLabellist(new ArrayList<LableInfoBean>());
            }
            for (AddLableBean bean : addtemplist) {
                LableInfoBean infoBean = new LableInfoBean();
                infoBean.setIscustom(false);
                infoBean.setStorelabelname(bean.getLabelName());
                infoBean.setStorelabelid(bean.getLabelId());
                lablelist.get(position).getLabellist().add(infoBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取当前已选择的图片的数量
     */
    private int getDataSize() {
        // Photo count used by the grid click to find the add tile; a null list counts as 0.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 还可添加的图片数量
     */
    private int getAvailableSize() {
        // Remaining slots out of nine, never below 0; passed to the album picker. Example: 7
        // photos leave 2.
        int availSize = 9 - mDataList.size();
        if (availSize >= 0) {
            return availSize;
        }
        return 0;
    }

    /**
     * 图片压缩Handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so both messages do their file work on the UI thread.
        // PROCESS_PICTURES compresses every thumbnail, uploads the files, stores the returned URLs
        // and then calls saveData; REQUEST_CHOOSEPHOTO makes new compressed copies for album
        // picks.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROCESS_PICTURES:// 照片压缩并上传
                    ArrayList<String> pathList = new ArrayList<>();
                    // Collects the thumbnail paths, which are already compressed copies, for a
                    // second compression pass before upload.
                    for (int i = 0; i < mDataList.size(); i++) {
                        pathList.add(mDataList.get(i).thumbnailPath);
                    }
                    ImageCompressUtil.compressImages(appContext, pathList, new ImageCompressUtil.OnMoreCompressCallBack() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ArrayList<File> files, ArrayList<String> list) {
                            // Upload errors, JSON errors and compression errors each dismiss the
                            // loading dialog; only a parsed URL list goes on to saveData.
                            Api.uploadTrueFile(appContext, files, 0, "", new HttpApiClient.OnRequestListener() { // 上传图片地址
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    try {
                                        // Cleared first so a repeated submission does not keep
                                        // URLs from an earlier attempt; the order of the server's
                                        // urls array is kept.
                                        images.clear();
                                        JSONArray urls = jsonObject.getJSONArray("urls");
                                        int length = urls.length();
                                        for (int i = 0; i < length; i++) {
                                            images.add(urls.getString(i));
                                        }
                                        promotioninfo.setImages(images);
                                        saveData();
                                    } catch (JSONException e) {
                                        loadingDailog.dismiss();
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                    loadingDailog.dismiss();
                                    ToastUtil.showMessage(appContext, "上传图片失败");
                                }
                            });
                        }

                        @Override
                        public void onError(int index, Throwable error) {
                            loadingDailog.dismiss();
                        }
                    });
                    break;
                case REQUEST_CHOOSEPHOTO:  // 为相册选择的图片生成压缩图
                    // Each item gets a new thumbnail path named from the current time in
                    // milliseconds, and mUrlList is rebuilt in the same order as mDataList.
                    mUrlList.clear();
                    for (int i = 0; i < mDataList.size(); i++) {
                        date = new Date();
                        mDataList.get(i).thumbnailPath = ZjPhotographUtils.getInstance().getDCIMaddresTo(String.valueOf(date.getTime()));
                        ZjPictureUtil.publishCompressPhoto(mDataList.get(i).sourcePath, mDataList.get(i).thumbnailPath);
                        mUrlList.add(mDataList.get(i).thumbnailPath);
                    }
                    // Shows the count and the slots left, e.g. "(4/5)" for four photos.
                    tv_photo_number.setText("(" + mUrlList.size() + "/" + (photonumber - mUrlList.size()) + ")");
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Photo grid with one trailing add tile while fewer than nine photos are held; at nine the
     * count is nine and the add tile is gone. Example: 3 photos give a count of 4 with the add
     * tile at position 3.
     */
    private class ImagePublishAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (mDataList == null) {
                return 1;
            } else if (mDataList.size() == 9) {
                return 9;
            } else {
                return mDataList.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            if (mDataList != null && mDataList.size() == 9) {
                return mDataList.get(position);
            } else if (mDataList != null) {
                if (position - 1 < 0 || position > mDataList.size())
                    return null;
                return mDataList.get(position - 1);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call inflates a new tile.
            convertView = View.inflate(AddCompetitiveActivityMessageActivity.this, R.layout.item_publish, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
            if (isShowAddItem(position)) {
                imageView.setImageResource(R.drawable.btn_add_pic);
            } else {
                // Shows the photo from its thumbnail path, with the source path also given to the
                // displayer.
                ImageItem item = mDataList.get(position);
                ImageDisplayer.getInstance(AddCompetitiveActivityMessageActivity.this).displayBmp(imageView, item.thumbnailPath, item.sourcePath);
            }
            return convertView;
        }

        /**
         * 判断当前item是否显示为 " + "号图片
         */
        private boolean isShowAddItem(int position) {
            // True only for the position just past the last photo, which with nine photos is never
            // drawn.
            int size = mDataList == null ? 0 : mDataList.size();
            return position == size;
        }
    }

    /**
     * Dialog offering a camera option that stores the target URI in imgUri for
     * PHOTOGRAPH_REQUESTCODE; the album row and its divider are hidden, though the album click
     * still opens the bucket chooser with the remaining slot count.
     */
    public class SelectDailog extends Dialog {

        public TextView cancel;

        public SelectDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.dialog_select);
            cancel = (TextView) findViewById(R.id.cancel);
            findViewById(R.id.txt_fromAlbum).setVisibility(View.GONE);
            View line = findViewById(R.id.line);
            line.setVisibility(View.GONE);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectDailog.this.dismiss();
                }
            });
            findViewById(R.id.txt_fromPhotograph).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(AddCompetitiveActivityMessageActivity.this, PHOTOGRAPH_REQUESTCODE);
                    SelectDailog.this.dismiss();
                }
            });
            findViewById(R.id.txt_fromAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AddCompetitiveActivityMessageActivity.this, ImageBucketChooseActivity.class);
                    intent.putExtra("can_add_image_size", getAvailableSize());
                    AddCompetitiveActivityMessageActivity.this.startActivityForResult(intent, REQUEST_CHOOSEPHOTO);
                    SelectDailog.this.dismiss();
                }
            });
        }
    }

    /**
     * Holds the image and the name of one product tile in the horizontal strip.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView tv_product;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_product);
            tv_product = (TextView) itemView.findViewById(R.id.tv_product_name);

        }
    }

    /**
     * Binds each selectList entry to one tile of the horizontal product strip.
     */
    public class ProductAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_competingactivity_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder competingproductsonsale = (ViewHolder) holder;
            // An entry with exactly three "&&&&" fields shows the first as the name and loads the
            // image from the third, passing R.drawable.addtakephoto to the loader; any other entry
            // shows only the first field. Example: "Cola&&&&17&&&&p.jpg" shows Cola with the image
            // p.jpg.
            if (selectList.get(position).split("&&&&").length == 3) {
                competingproductsonsale.tv_product.setText(selectList.get(position).split("&&&&")[0]);
                ZjImageLoad.getInstance().loadImage(selectList.get(position).split("&&&&")[2], competingproductsonsale.image, 0, R.drawable.addtakephoto);
            } else {
                competingproductsonsale.tv_product.setText(selectList.get(position).split("&&&&")[0]);
            }
        }

        @Override
        public int getItemCount() {
            // A null selectList counts as empty.
            if (selectList == null)
                return 0;
            else
                return selectList.size();
        }
    }

    /**
     * One row per label field, showing the field name rendered as HTML and the joined names of the
     * chosen labels.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lablelist.size();
        }

        @Override
        public Object getItem(int position) {
            return lablelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse the holder kept in their tag, so both branches below must set
            // the text and the color.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddCompetitiveActivityMessageActivity.this).inflate(R.layout.listview_competingactivity_lable, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_labletype.setText(Html.fromHtml(lablelist.get(position).getFieldname()));
            // A field flagged red by changeColor with nothing chosen shows a red prompt instead of
            // an empty name; once a name is set the row turns black again, even if the flag is
            // still set.
            if (lablelist.get(position).isred() && StringUtils.isEmpty(lablelist.get(position).getAlllablename())) {
                holder.tv_lablename.setText("请选择标签！");
                holder.tv_lablename.setTextColor(getResources().getColor(R.color.new_red));
            } else {
                holder.tv_lablename.setText(lablelist.get(position).getAlllablename());
                holder.tv_lablename.setTextColor(getResources().getColor(R.color.v_black_title));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_lablename;
            private TextView tv_labletype;

            public ViewHolder(View convertView) {
                tv_labletype = (TextView) convertView.findViewById(R.id.tv_labletype);
                tv_lablename = (TextView) convertView.findViewById(R.id.tv_lablename);
            }
        }
    }

    /**
     * 改变颜色
     */
    private void changeColor() {
        // Turns the hints of the title, description and start date red, and the product hint only
        // when nothing is selected; hints show only in empty fields, so filled fields look
        // unchanged.
        edit_activitytname.setHintTextColor(getResources().getColor(R.color.new_red));
        if(selectList.size() == 0){
            text_productname.setHintTextColor(getResources().getColor(R.color.new_red));
        }
        edit_content.setHintTextColor(getResources().getColor(R.color.new_red));
        tv_time_start.setHintTextColor(getResources().getColor(R.color.new_red));
        // Sets the red flag on each required field that has no labels; a single-choice field
        // holding more than one label object shows an error dialog and returns before the list
        // redraw.
        for (LableTypeBean bean : lablelist) {
            if (bean.isNotnull() && StringUtils.isEmpty(bean.getAlllablename())) {
                bean.setIsred(true);
            } else {
                bean.setIsred(false);
            }
            if (!bean.isIsmultiple() && bean.getLabellist().size() > 1) {
                showDialog("“" + bean.getFieldname() + "”信息填写有误，请修正后再提交");
                return;
            }
        }
        adapter.notifyDataSetChanged();
     }

    /**
     * Shows a message with only a confirm button, whose listener does nothing.
     */
    private void showDialog(String message) {
        new AlertDialog(this).setTitleInVisible().setContent(message).setOnOnlySureClickListener(new AlertDialog.OnSureClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * 检查输入的数据
     */
    private void checkdata() {
        // Checks in a fixed order and stops at the first failure with a dialog: single-choice
        // conflicts, title, products, description, start date, date order, required labels, then
        // at least one photo. Each step that passes writes its value into promotioninfo before the
        // next check, so a failed run leaves partial values that the next run overwrites.
        changeColor();
        // Repeats changeColor's test so submission stops when a single-choice field holds more
        // than one label; the dialog was already shown there. Every field's label list must be
        // non-null here.
        for (LableTypeBean bean : lablelist) {
            if (!bean.isIsmultiple() && bean.getLabellist().size() > 1) {
                return;
            }
        }
        promotioninfo.setStoreid(storeid);
        String title = edit_activitytname.getText().toString().trim();
        // Rejects an empty title or one equal to the placeholder text shown.
        if (StringUtils.isEmpty(title) || title.equals("（请选择参加活动的竞品）")) {
            showDialog("请填写活动名称！");
            return;
        } else {
            promotioninfo.setTitle(title);
        }
        selectIdList.clear();
        for (int i = 0; i < selectList.size(); i++) {
            String parts[] = selectList.get(i).split("&&&&");
            // Takes the second "&&&&" field as the product id; Integer.valueOf throws if it is not
            // a number.
            selectIdList.add(Integer.valueOf(parts[1]));
        }
        if (selectIdList.size() == 0) {
            showDialog("请选择参加活动的竞品！");
            return;
        }
        promotioninfo.setProductids(selectIdList);
        String content = edit_content.getText().toString().trim();
        if (StringUtils.isEmpty(content) || content.equals("请填写活动内容描述...")) {
            showDialog("请填写活动内容描述！");
            return;
        } else {
            promotioninfo.setDescr(content);
        }
        // The end date has no emptiness check of its own; it is stored as it is and
        // ZjUtils.contrastDate decides whether the pair is accepted.
        if (StringUtils.isEmpty(startdate) || startdate.trim().length() == 0) {
            showDialog("请选择活动的起始时间！");
            return;
        } else {
            promotioninfo.setStartdate(startdate);
        }
        promotioninfo.setEnddate(endtime);
        boolean is_enough_time = ZjUtils.contrastDate(startdate, endtime);
        if (!is_enough_time) {
            showDialog("请选择正确的时间段！");
            return;
        }
        for (LableTypeBean bean : lablelist) {
            if (bean.isNotnull() && StringUtils.isEmpty(bean.getAlllablename())) {
                showDialog("请选择" + bean.getFieldname() + "标签！");
                return;
            }
        }
        // A missing photo is reported with a toast rather than the dialog the other checks use.
        if (mDataList.size() == 0) {
            ToastUtil.showMessage(this, "请添加竞品活动图片！");
            return;
        }
        // Passes control to the handler's compress-and-upload path, which ends in saveData.
        mHandler.sendEmptyMessage(PROCESS_PICTURES);
    }

}
