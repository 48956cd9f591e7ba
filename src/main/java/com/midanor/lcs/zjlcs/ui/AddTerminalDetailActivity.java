/*
 * Runs the screen that creates a store record, or edits an existing one when it is started with a
 * non-empty storeid. onCreate resets the shared static lists and id arrays, finds the views and
 * starts a supplier fetch. When that fetch ends, edit mode loads the store into the form through
 * loadData and initData, and add mode shows the camera button and hides the two photo slots. The
 * picker lists come from the SPUtils cache or from getcommoninfo, and add mode also takes a
 * one-shot AMap fix to fill the region and street fields. The map screen, the area result, the
 * image preview, the ChooseItem choosers and the camera and crop steps all report back through
 * onActivityResult, which updates the same fields. Uploaded photos become the cover (storepic) or
 * up to two extra pictures, and saving validates the form, calls addstoreinfo or editstoreinfo,
 * and finishes with isloaddata in the result Intent.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.Area;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.FileUtil;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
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

/**
 * Acts as its own AMap location listener and map LocationSource; activate is empty, so location
 * requests in this class start only in initAMap.
 */
public class AddTerminalDetailActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
    // 获得地区的请求码
    private static final int REQUEST_CODE_GET_AREA = 1;
    /**
     * Codes for the photo flow: a cover shot under PHOTOGRAPH_REQUESTCODE is cropped and comes
     * back under SAVEPHOTO_REQUESTCODE, an extra shot is uploaded straight away, and
     * CUTPHOTO_REQUESTCODE uploads the Uri in the returned Intent. These values must differ from
     * ChooseItem.ADDSTORE and ChooseItem.ADDDISPLAY, because onActivityResult tests those chooser
     * codes before it reaches the switch on these.
     */
    public static final int PHOTOGRAPH_REQUESTCODE = 3;// 拍照照片
    public static final int CUTPHOTO_REQUESTCODE = 4;// 调用系统裁剪
    public static final int SAVEPHOTO_REQUESTCODE = 5;// 裁剪保存
    public static final int REQUEST_LOCATION = 6;//定位结果
    public static final int REQUEST_CODE_GET_PHOTO = 2;// 预览


    //终端标题
    private TextView text_state;
    private ImageView image_title;
    //门店照片
    private ImageView image1;
    private ImageView image2;
    private ImageView image_takephoto;
    //布局
    private LinearLayout ll_parent;
    // 供应商
    private LinearLayout ll_supplier;
    //门店名称
    private EditText edit_shopname;
    //负责人
    private EditText edit_personincharge;
    //联系方式
    private EditText edit_contactinformation;
    //营业电话
    private EditText edit_promotiontype;
    //覆盖面积
    private EditText edit_operatingarea;
    //最大库存件数
    private EditText edit_maximuminventory;
    //当前库存件数
    private EditText edit_nowimuminventory;
    //地址
    private EditText edit_detailaddress;
    //日期选择
    private TextView text_yearofoperation;
    //门店类型
    private TextView text_shoptype;
    //门店等级
    private TextView text_shoplevel;
    //地区归属
    private TextView text_geographicalattribution;
    //具体位置
    private TextView text_storeaddress;
    //合作情况
    private TextView text_cooperationsituation;
    //合作供应商
    private TextView text_supplier;
    //展示方式
    private TextView text_displaymode;
    //添加门店按钮
    private ImageView image_add;
    private ImageView image_delete;
    //添加供应商
    private ImageView supplier_add;
    private ImageView supplier_delete;
    //备注
    private EditText eidt_remarks;

    private String TAG = "AddTerminalDetail";
    private String name;//门店名称
    private String chargeperson;//负责人姓名
    private String chargepersoncontact;//负责人联系方式
    private String businesstel;//营业电话
    private String foundtime;//营业日期
    private String storetype;//门店类型
    private String areatype;//地理位置类型
    private String maxstorage;//最大库存件数
    private String stock;//实时库存件数
    private String areasize;//覆盖面积
    private String address;//详细店址
    private String cooperationtype;//合作情况
    private String provinceid;
    private String cityid;
    private String districtname;
    /**
     * Starts at "0" and changes only when a fix, a map pick, an area result or the loaded store
     * supplies a district, so a save without any district sends "0".
     */
    private String districtid = "0";
    private String provincename;
    private String cityname;
    private String leveltyid;//门店等级id



    //最新地图定位
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    /**
     * Coordinates sent with a new store; these defaults stand until a fix or a map pick replaces
     * them. longitude and latitude follow the chosen point, while the current pair changes only on
     * a fix, so the map screen receives both the chosen and the last fixed position.
     */
    private double longitude = 116.413554;
    private double latitude = 39.911013;
    private double currentLongitude = 116.413554;
    private double currentLatitude = 39.911013;
    /**
     * Never assigned in this class; the REQUEST_LOCATION result reads the address parts from here
     * rather than from the returned Intent, and ignores the whole result, coordinates included,
     * while this is null.
     */
    public static RegeocodeAddress regeocodeAddress;

    private ListPopupWindow popWindow;
    List<ZjBaseSelectBean> shoptypeList = new ArrayList<>();
    List<ZjBaseSelectBean> shoplevelList = new ArrayList<>();
    List<ZjBaseSelectBean> geographiList = new ArrayList<>();
    List<ZjBaseSelectBean> cooperList = new ArrayList<>();
    /**
     * Static and shared with other screens; onCreate clears it, and arriving common data replaces
     * the reference with the exhibition type list, which the ADDDISPLAY result searches to show
     * the name of a single chosen id.
     */
    public static List<ZjBaseSelectBean> displayList = new ArrayList<>(); //展示方式
    List<ZjBaseSelectBean> adddisplayList = new ArrayList<>();
    /**
     * Filled by loadsupplierData after onCreate empties it; the ADDSTORE result searches it to
     * show the name of a single chosen supplier.
     */
    public static List<ZjBaseSelectBean> supplierList = new ArrayList<>();//供应商
    /**
     * URL of the uploaded cover photo, set from the loaded store or from a cover upload; the save
     * handler stops with a toast while it is empty, so every saved store has one.
     */
    String storepic = "";
    /**
     * Ids of the chosen display types and suppliers, passed as they are to the save calls. They
     * are static and recreated in onCreate, and the chooser results read their length and first
     * entry here instead of reading the returned Intent.
     */
    public static JSONArray exhibitiontypes;
    public static JSONArray suppliertypes;
    /**
     * URLs of the extra photos sent on save, kept in step with mUrlList, which feeds the preview
     * screen; initData and uploadimg each add at most two.
     */
    private JSONArray filesurl = new JSONArray();
    private byte[] fileBytes; // 文件内容
    //图片
    private Uri imgUri;
    private List<String> mUrlList = new ArrayList<String>();
    private int audit;//审核标志
    private ZjCommonInfoBean commonbean;
    /**
     * Decides what the next camera result becomes: true for the cover, which is cropped and then
     * stored in storepic, false for an extra photo, which is uploaded uncropped.
     */
    private boolean istitle = true;
    private String remark;//备注
    private String[] exhibitiontypenames;  //展示方式名字
    private String storeid;
    private LoadingDailog loadingDailog;
    /**
     * Set to true only after a save succeeds; finishactivity puts it into the result Intent.
     */
    private boolean isloaddata = false;
    //门店位置
    private TextView tv_map;

    /**
     * Starts this screen for a result with request code 1; an empty storeid opens it in add mode,
     * and any other value opens that store for editing.
     */
    public static void toActivity(Activity from, String storeid,int audit) {
        Intent intent = new Intent(from, AddTerminalDetailActivity.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra ("audit",audit);
        from.startActivityForResult(intent, REQUEST_CODE_GET_AREA);
    }

    //地图定位
    private void initAMap() {
        // Does nothing while a client exists, and deactivate nulls the field, so a later call
        // builds a new one. The options ask for a single high-accuracy fix, delivered to
        // onLocationChanged.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Stops the client before it reads the result, so the request ends on a failed fix too.
        mlocationClient.stopLocation();
        if (amapLocation != null) {
            // Error code 0 marks success. Both the chosen and the current coordinates take the
            // fix, and each region id is looked up by name, with the previous level's id as the
            // parent.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                longitude = amapLocation.getLongitude();
                currentLongitude = longitude;
                latitude = amapLocation.getLatitude();
                currentLatitude = latitude;
                if (!StringUtils.isEmpty(amapLocation.getProvince())) {
                    provincename = amapLocation.getProvince();
                    // The province is looked up under parent "0"; an empty province name leaves
                    // provinceid and provincename as they were.
                    provinceid = AreaDataBaseHelper.findcityid("0", amapLocation.getProvince());
                }
                if (!StringUtils.isEmpty(amapLocation.getCity())) {
                    cityname = amapLocation.getCity();
                    cityid = AreaDataBaseHelper.findcityid(provinceid, amapLocation.getCity());
                } else {
                    cityname = amapLocation.getProvince();
                    cityid = AreaDataBaseHelper.findcityid(provinceid, amapLocation.getProvince());
                }
                // An empty district leaves districtid and districtname unchanged, so districtid
                // may still hold its default "0".
                if (!StringUtils.isEmpty(amapLocation.getDistrict())) {
                    districtname = amapLocation.getDistrict();
                    districtid = AreaDataBaseHelper.findcityid(cityid, amapLocation.getDistrict());
                }
                // Shows the raw names from the fix, not the looked-up ids, and overwrites the
                // street field, so anything typed there before the fix arrived is replaced.
                text_storeaddress.setText(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict());
                edit_detailaddress.setText(amapLocation.getStreet() + amapLocation.getStreetNum() + amapLocation.getAoiName());
            } else {
                // Error 12 gets the permission message and a log line; any other error code asks
                // the user to enter the address by hand.
                if(amapLocation.getErrorCode() == 12){
                    ToastUtil.showMessage(this,"定位失败，请开启权限！");
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    ZjLog.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }else{
                    ToastUtil.showMessage(this,"定位失败，请手动填写地址！");
                }
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client before it drops the reference, so the next initAMap call
        // starts from a new client.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addterminaldetail);
        // Restored before anything else, so that a camera result which arrives after recreation
        // still finds the Uri.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        storeid = getIntent().getStringExtra("storeid");
        audit = getIntent().getIntExtra("audit",0);
        // The static lists and arrays outlive this activity, so each creation empties or recreates
        // them; otherwise selections from an earlier visit would carry over into this form and its
        // save.
        if (displayList == null) {
            displayList = new ArrayList<>();
        }
        displayList.clear();
        if (supplierList == null) {
            supplierList = new ArrayList<>();
        }
        supplierList.clear();
        exhibitiontypes = new JSONArray();
        suppliertypes = new JSONArray();
        // The views are looked up and their listeners attached before the supplier fetch starts,
        // because its callbacks touch image_takephoto, the photo slots and the form fields.
        initHeader();
        initView();
        addListener();
        // Starts the chain supplier list, afterSuppliers, then in edit mode loadData and initData,
        // so the loaded store's ids are stored only after the supplier names have been fetched.
        loadsupplierData();

        //获取共用基础数据
         commonbean = (ZjCommonInfoBean) SPUtils.getInstance ().getCache ("cache_common");
        if (commonbean == null) {
            loadCommonData ();
        } else{
            shoptypeList = commonbean.getStoretypelist();
            geographiList = commonbean.getCommonareatypelist();
            cooperList = commonbean.getCommoncooptypelist();
            displayList = commonbean.getExhibitiontypelist();
            adddisplayList = commonbean.getExhibitiontypelist();
            shoplevelList = commonbean.getStorelevellist();
        }
        //新增门店时自动定位
        if (StringUtils.isEmpty(storeid))
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initAMap();
                }
            }).start();

    }
    /**
     * The store loaded by loadData; initData fills the form from it and editstore takes the store
     * id from it, so it must be set before an edit is saved.
     */
    private ZjMemberstoreDetailBean bean;
    private void loadCommonData() {
        // Fetches the shared picker lists, caches them under "cache_common" and points each picker
        // list field at the new lists.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try { // 如果返回数据为空
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String res = jsonObject.getString("result");
                    // All responses in this class follow one result scheme: "107" shows the
                    // message and sends the user to log in again, any other value except "0" shows
                    // the message, and "0" carries the data.
                    if (res.equals("107")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddTerminalDetailActivity.this);
                    } else if (!res.equals("0")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                    } else {
                        ZjCommonInfoBean bean = ZjCommonInfoBean.parse(jsonObject);
                        SPUtils.getInstance().setCache("cache_common", bean);
                        shoptypeList = bean.getStoretypelist();
                        geographiList = bean.getCommonareatypelist();
                        cooperList = bean.getCommoncooptypelist();
                        displayList = bean.getExhibitiontypelist();
                        adddisplayList = bean.getExhibitiontypelist();
                        shoplevelList = bean.getStorelevellist();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void loadsupplierData() {
        // The dialog is created once and reused by loadData, which is why it is dismissed before
        // afterSuppliers may show it again.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getdepcooporglist(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try { // 如果返回数据为空
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String res = jsonObject.getString("result");
                    if (res.equals("107")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddTerminalDetailActivity.this);
                    } else if (!res.equals("0")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                    } else {
                        // Each entry is appended to the static supplierList that onCreate emptied,
                        // so it holds only this fetch's suppliers.
                        JSONArray jsonArray = jsonObject.getJSONArray("cooporglist");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            ZjBaseSelectBean bean = ZjBaseSelectBean.parse (jsonArray.getJSONObject (i));
                            supplierList.add(bean);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // 无论结果如何都继续加载门店信息或显示拍照入口
                    loadingDailog.dismiss();
                    // This runs even after an error result or an exception.
                    afterSuppliers();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure still goes on to afterSuppliers, so an edit form loads even
                // when the supplier names could not be fetched.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
                afterSuppliers();
            }
        });
    }

    /** In edit mode it goes on to load the store, and in add mode it shows only the camera button. */
    private void afterSuppliers() {
        if (!StringUtils.isEmpty (storeid)) {
            loadData ();
        } else{
            image_takephoto.setVisibility(View.VISIBLE);
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
        }
    }

    /**
     * 查询终端信息
     */
    private void loadData() {
        // Creates the dialog only if loadsupplierData has not already made one; on success the
        // parsed store goes into bean and initData fills the form.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getstoreinfo(storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try { // 如果返回数据为空
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String res = jsonObject.getString("result");
                    if (res.equals("107")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddTerminalDetailActivity.this);
                    } else if (!res.equals("0")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                    } else {
                        bean = ZjMemberstoreDetailBean.parse (jsonObject);
                        initData();
                    }
                } catch (Exception e) {
                    // A parse or fill failure shows a short failure toast; the finally block still
                    // dismisses the dialog after this return.
                    ToastUtil.showMessage(appContext, "失败");
                    return;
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
     * Shows the loaded store in the form, so that a save sends its values for the fields the user
     * leaves as they are. The tags hold the ids as Strings, as getPopWindow sets them.
     */
    private void initData() {
        // storepic takes the loaded cover, so a save without a new photo keeps it; the hint text
        // is hidden only when there is a cover to show.
        storepic = StringUtils.clearNull(bean.getStorepic());
        if (!StringUtils.isEmpty(storepic)) {
            text_state.setVisibility(View.GONE);
            ZjImageLoad.getInstance().loadImage(storepic, image_title, 10, R.drawable.addtakephoto);
        }
        edit_shopname.setText(StringUtils.clearNull(bean.getName()));
        edit_personincharge.setText(StringUtils.clearNull(bean.getChargeperson()));
        edit_contactinformation.setText(StringUtils.clearNull(bean.getChargepersoncontact()));
        edit_promotiontype.setText(StringUtils.clearNull(bean.getBusinesstel()));
        text_yearofoperation.setText(StringUtils.clearNull(bean.getFoundtime()));
        text_shoptype.setText(StringUtils.clearNull(bean.getStoretypename()));
        // A tag is set only when its id exists, and it is stored as a String so that the save's
        // (String) casts succeed; a missing id leaves the tag null, and the save passes null on.
        if (bean.getStoretype() != null) {
            text_shoptype.setTag(bean.getStoretype() + "");
        }
        text_shoplevel.setText(StringUtils.clearNull(bean.getLevelname()));
        if (bean.getLevelid() != null) {
            text_shoplevel.setTag(bean.getLevelid() + "");
        }
        text_geographicalattribution.setText(StringUtils.clearNull(bean.getAreatypename()));
        if (bean.getAreatype() != null) {
            text_geographicalattribution.setTag(bean.getAreatype() + "");
        }
        text_cooperationsituation.setText(StringUtils.clearNull(bean.getCooperationtypename()));
        if (bean.getCooperationtype() != null) {
            text_cooperationsituation.setTag(bean.getCooperationtype() + "");
        }
        // Numbers are shown only when present; the save turns an empty field back into "0".
        if (bean.getMaxstorage() != null) {
            edit_maximuminventory.setText(bean.getMaxstorage() + "");
        }
        if (bean.getStock() != null) {
            edit_nowimuminventory.setText(bean.getStock() + "");
        }
        // An area of 0.0 or less leaves the field empty, and the save then sends "0".
        if (bean.getAreasize() > 0.0) {
            edit_operatingarea.setText(bean.getAreasize() + "");
        }
        // Region ids replace those from a fix only when present, while all three names are
        // reassigned every time.
        if (bean.getProvinceid() != null) {
            provinceid = bean.getProvinceid() + "";
        }
        if (bean.getCityid() != null) {
            cityid = bean.getCityid() + "";
        }
        if (bean.getDistrictid() != null) {
            districtid = bean.getDistrictid() + "";
        }
        provincename = StringUtils.clearNull(bean.getProvincename());
        cityname = StringUtils.clearNull(bean.getCityname());
        districtname = StringUtils.clearNull(bean.getDistrictname());
        text_storeaddress.setText(provincename + cityname + districtname);
        edit_detailaddress.setText(StringUtils.clearNull(bean.getAddress()));
        eidt_remarks.setText(StringUtils.clearNull(bean.getRemark()));
        // The same rule as the pickers' results: one name, or a count.
        if (!StringUtils.isEmpty(StringUtils.clearNull(bean.getExhibitiontypes()))) {
            // The comma-separated id string gives one String entry per id, so "3,7" becomes
            // ["3","7"], the form that the ADDDISPLAY result compares against.
            for (String id : bean.getExhibitiontypes().split(",")) {
                exhibitiontypes.put(id);
            }
        }
        if (bean.getExhibitiontypenames() != null) {
            exhibitiontypenames = bean.getExhibitiontypenames().split(",");
            // For example, the names "A,B,C" split into three entries and the label reads "3个".
            text_displaymode.setText(exhibitiontypenames.length == 1 ? exhibitiontypenames[0] : exhibitiontypenames.length + "个");
        }
        if (bean.getCooporglist() != null && bean.getCooporglist().size() > 0) {
            for (ZjBaseSelectBean coop : bean.getCooporglist()) {
                // Each supplier of the loaded store adds its id to suppliertypes, which the save
                // sends back unchanged unless the chooser alters it.
                suppliertypes.put(coop.getId());
            }
            text_supplier.setText(bean.getCooporglist().size() == 1 ? bean.getCooporglist().get(0).getName() : bean.getCooporglist().size() + "个");
        }
        // At most two extra photos are kept, as when they are taken here.
        for (int i = 0; bean.getFiles() != null && i < bean.getFiles().size() && i < 2; i++) {
            filesurl.put(bean.getFiles().get(i));
            mUrlList.add(bean.getFiles().get(i));
        }
        // Slot visibility follows the count: 0 photos shows only the camera button, 1 shows image1
        // and the camera, and 2 shows both photos and hides the camera, so no third photo can be
        // added.
        image1.setVisibility(mUrlList.size() > 0 ? View.VISIBLE : View.GONE);
        image2.setVisibility(mUrlList.size() > 1 ? View.VISIBLE : View.GONE);
        image_takephoto.setVisibility(mUrlList.size() > 1 ? View.GONE : View.VISIBLE);
        if (mUrlList.size() > 0) {
            ZjImageLoad.getInstance().loadImage(mUrlList.get(0), image1, 0, R.drawable.photo_default_icon);
        }
        if (mUrlList.size() > 1) {
            ZjImageLoad.getInstance().loadImage(mUrlList.get(1), image2, 0, R.drawable.photo_default_icon);
        }
    }

    private void addListener() {
        // Every clickable field and image goes to onClick, which branches on the view id; the save
        // button has its own listener in initHeader.
        text_yearofoperation.setOnClickListener(this);
        text_shoptype.setOnClickListener(this);
        text_geographicalattribution.setOnClickListener(this);
        text_storeaddress.setOnClickListener(this);
        text_shoplevel.setOnClickListener(this);
        text_cooperationsituation.setOnClickListener(this);
        tv_map.setOnClickListener(this);
        text_displaymode.setOnClickListener(this);
        text_supplier.setOnClickListener(this);
        image_add.setOnClickListener(this);
        image_delete.setOnClickListener(this);
        image_title.setOnClickListener(this);
        supplier_add.setOnClickListener(this);
        supplier_delete.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image_takephoto.setOnClickListener(this);
    }

    private void initHeader() {
        // The same title and 保存 button serve add and edit mode; the save handler picks the request
        // by storeid.
        setHeaderTitle("新增终端");
        TextView tv_right = (TextView)findViewById(R.id.txt_right);
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //名称
                name = edit_shopname.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtil.showMessage(AddTerminalDetailActivity.this, "店铺名不能为空!");
                    return;
                }
                //负责人姓名
                chargeperson = edit_personincharge.getText().toString().trim();
                if (StringUtils.isEmpty(chargeperson)) {
                    ToastUtil.showMessage(AddTerminalDetailActivity.this, "负责人不能为空!");
                    return;
                }
                //联系方式
                chargepersoncontact = edit_contactinformation.getText().toString().trim();
                if (StringUtils.isEmpty(chargepersoncontact)) {
                    ToastUtil.showMessage(AddTerminalDetailActivity.this, "联系方式不能为空!");
                    return;
                }
                //店铺图片
                if (StringUtils.isEmpty(storepic)) {
                    ToastUtil.showMessage(AddTerminalDetailActivity.this, "请上传门头照片!");
                    return;
                }
                //营业电话
                businesstel = edit_promotiontype.getText().toString().trim();
                //营业日期
                foundtime = text_yearofoperation.getText().toString().trim();
                //门店类型
                storetype = (String) (text_shoptype.getTag());
                //门店等级
                leveltyid = (String) (text_shoplevel.getTag());

                //地理位置类型
                areatype = (String) (text_geographicalattribution.getTag());
                //最大库存件数
                maxstorage = edit_maximuminventory.getText().toString().trim();
                // An empty numeric field is sent as "0" rather than as an empty string.
                if (StringUtils.isEmpty(maxstorage)) {
                    maxstorage = "0";
                }
                //实时库存件数
                stock = edit_nowimuminventory.getText().toString().trim();

                if (StringUtils.isEmpty(stock)) {
                    stock = "0";
                }
                //覆盖面积
                areasize = edit_operatingarea.getText().toString().trim();
                if (StringUtils.isEmpty(areasize)) {
                    areasize = "0";
                }
                //详细店铺地址
                address = edit_detailaddress.getText().toString().trim();
                if (StringUtils.isEmpty(address)) {
                    ToastUtil.showMessage(AddTerminalDetailActivity.this, "请填写详细店铺地址!");
                    return;
                }
                cooperationtype = (String) (text_cooperationsituation.getTag());
                remark = eidt_remarks.getText().toString().trim();
                // These two checks use the label text, not the tag or the id array, so a label
                // that initData filled counts as chosen.
                if (StringUtils.isEmpty(text_cooperationsituation.getText().toString())) {
                    ToastUtil.showMessage(AddTerminalDetailActivity.this, "请选择合作情况!");
                    return;
                }
                if (StringUtils.isEmpty(text_displaymode.getText().toString())) {
                    ToastUtil.showMessage(AddTerminalDetailActivity.this, "请选择展示方式!");
                    return;
                }
                //添加门店
                if (StringUtils.isEmpty(storeid)) {
                    addstore();
                } else{
                    //编辑门店
                   editstore();
                }
            }
        });
    }

    //添加门店
    private void addstore() {
        // Each save creates a new dialog and stores it in the shared field, so this request's
        // callbacks dismiss this one.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
        loadingDailog.show();
        // Only the add call sends coordinates, as text from String.valueOf, along with the form
        // fields, the region ids and names, the extra photo URLs and both id arrays.
        Api.addstoreinfo(String.valueOf (longitude),String.valueOf (latitude),storepic,  "", name, foundtime, "", "", chargeperson, chargepersoncontact, businesstel, storetype, areatype, maxstorage, stock, areasize, cooperationtype, address, provinceid, cityid, districtid, provincename, cityname, districtname, filesurl, exhibitiontypes, remark,leveltyid,suppliertypes, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try { // 如果返回数据为空
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String res = jsonObject.getString("result");
                    if (res.equals("107")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddTerminalDetailActivity.this);
                    } else if (!res.equals("0")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                    } else {
                        // On success isloaddata becomes true, so the result Intent carries true,
                        // and the screen closes.
                        isloaddata = true;
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, "保存成功！");
                        finishactivity();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                    return;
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

    //编辑门店
    private void editstore() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
        loadingDailog.show();
        // The edit call names the store by bean's id, not by the storeid extra, and sends no
        // coordinates.
        Api.editstoreinfo(bean.getStoreid () +"", name,storepic,chargeperson,chargepersoncontact,businesstel,foundtime,storetype,leveltyid,areatype,maxstorage,stock,areasize,provinceid,cityid,districtid,provincename,cityname,districtname,address,cooperationtype,exhibitiontypes,remark,filesurl,suppliertypes, 0,"",appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try { // 如果返回数据为空
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String res = jsonObject.getString("result");
                    if (res.equals("107")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddTerminalDetailActivity.this);
                    } else if (!res.equals("0")) {
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));
                    } else {
                        isloaddata = true;
                        ToastUtil.showMessage(AddTerminalDetailActivity.this, "保存成功！");
                        finishactivity();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                    return;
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

    //初始化view
    private void initView() {
        // Must run before addListener, which uses every view found here.
        text_state = (TextView) findViewById(R.id.text_state);
        image_title = (ImageView) findViewById(R.id.image_title);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image_takephoto = (ImageView) findViewById(R.id.image_takephoto);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_supplier = (LinearLayout) findViewById(R.id.ll_supplier);
        edit_shopname = (EditText) findViewById(R.id.edit_shopname);
        edit_personincharge = (EditText) findViewById(R.id.edit_personincharge);
        edit_contactinformation = (EditText) findViewById(R.id.edit_contactinformation);
        edit_promotiontype = (EditText) findViewById(R.id.edit_promotiontype);
        edit_operatingarea = (EditText) findViewById(R.id.edit_operatingarea);
        edit_maximuminventory = (EditText) findViewById(R.id.edit_maximuminventory);
        edit_nowimuminventory = (EditText) findViewById(R.id.edit_nowimuminventory);
        edit_detailaddress = (EditText) findViewById(R.id.edit_detailaddress);
        text_yearofoperation = (TextView) findViewById(R.id.text_yearofoperation);
        text_shoptype = (TextView) findViewById(R.id.text_shoptype);
        text_shoplevel = (TextView) findViewById(R.id.text_shoplevel);
        text_geographicalattribution = (TextView) findViewById(R.id.text_geographicalattribution);
        text_storeaddress = (TextView) findViewById(R.id.text_storeaddress);
        text_cooperationsituation = (TextView) findViewById(R.id.text_cooperationsituation);
        tv_map = (TextView) findViewById(R.id.tv_map);
        text_supplier = (TextView) findViewById(R.id.text_supplier);
        text_displaymode = (TextView) findViewById(R.id.text_displaymode);
        image_add = (ImageView) findViewById(R.id.image_add);
        image_delete = (ImageView) findViewById(R.id.image_delete);
        supplier_add = (ImageView) findViewById(R.id.supplier_add);
        supplier_delete = (ImageView) findViewById(R.id.supplier_delete);
        eidt_remarks = (EditText) findViewById(R.id.eidt_remarks);


    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.image_title: //店铺图片
                // The flag is set before the camera starts, so the later result knows whether the
                // shot is the cover or an extra photo.
                istitle = true;
                imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this,
                        PHOTOGRAPH_REQUESTCODE);
                break;
            case R.id.image_takephoto: //店铺图片
                istitle = false;
                imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this,
                        PHOTOGRAPH_REQUESTCODE);
                break;
            case R.id.image1: //预览图片
                // Opens the preview at index 0 or 1 of mUrlList; its REQUEST_CODE_GET_PHOTO result
                // returns the URLs that are left.
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 0, true, false, false, null);
                break;
            case R.id.image2://预览图片
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 1, true, false, false, null);
                break;
            case R.id.text_cooperationsituation: //合作情况
                // Each picker builds a fresh popup for its own list and shows it only on HONEYCOMB
                // or later, where ListPopupWindow exists; a null list ends the click with no
                // popup.
                if(cooperList == null)
                return;
                getPopWindow(text_cooperationsituation, cooperList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if(popWindow == null)
                    return;
                    popWindow.show();
                }
                break;
            case R.id.text_yearofoperation://营业日期
                // The dialog opens at the last picked date, today at first, and cannot go beyond
                // the current time.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
                break;
            case R.id.text_shoptype: //门店类型
                if(shoptypeList == null)
                    return;
                getPopWindow(text_shoptype, shoptypeList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if(popWindow == null)
                        return;
                    popWindow.show();
                }
                break;
            case R.id.text_shoplevel: //门店等级
                if(shoplevelList == null)
                    return;
                getPopWindow(text_shoplevel, shoplevelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if(popWindow == null)
                        return;
                    popWindow.show();
                }
                break;
            case R.id.text_geographicalattribution: //地理位置
                if(geographiList == null)
                    return;
                getPopWindow(text_geographicalattribution, geographiList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if(popWindow == null)
                        return;
                    popWindow.show();
                }
                break;
            case R.id.text_supplier://供应商
                // Both choosers open ChooseItem with the "isfrom" extra equal to their request
                // code, and their results are read back from the static id arrays.
                intent = new Intent(this, ChooseItem.class);  //新增门店时选供应商
                intent.putExtra("isfrom", ChooseItem.ADDSTORE);
                startActivityForResult(intent, ChooseItem.ADDSTORE);
                break;
            case R.id.text_displaymode://展示方式
                intent = new Intent(this, ChooseItem.class);  //新增门店时加展示方式
                intent.putExtra("isfrom", ChooseItem.ADDDISPLAY);
                startActivityForResult(intent, ChooseItem.ADDDISPLAY);
                break;
            case R.id.text_storeaddress: // 具体位置
                // Both location entries open the same map screen with the chosen and the last
                // fixed coordinates; its result updates the region and the detail address.
                Intent intent2 = new Intent(this,LocationMapActivity.class);
                intent2.putExtra("longitude", longitude);
                intent2.putExtra("latitude", latitude);
                intent2.putExtra("currentLongitude", currentLongitude);
                intent2.putExtra("currentLatitude", currentLatitude);
                startActivityForResult(intent2,REQUEST_LOCATION);
                break;
            case R.id.tv_map: // 门店位置
                Intent intent1 = new Intent(this,LocationMapActivity.class);
                intent1.putExtra("longitude", longitude);
                intent1.putExtra("latitude", latitude);
                intent1.putExtra("currentLongitude", currentLongitude);
                intent1.putExtra("currentLatitude", currentLatitude);
                startActivityForResult(intent1,REQUEST_LOCATION);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        // Every call builds a new window and adapter and stores them in popWindow; onClick then
        // shows it, and an item click dismisses it.
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this,list));
        popWindow.setAnchorView(textview);
        // The popup takes the width of the field it is anchored to.
        int width = textview.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tag holds the id as a String, which the save casts back with (String).
                textview.setText(list.get(i).getName());
                textview.setTag(list.get(i).getId() +"");
                // Choosing an item named "无" in any picker removes every child of ll_parent after
                // the first, so four children become one; with one child, nothing changes.
                if(textview.getText ().toString ().trim ().equals ("无") && ll_parent.getChildCount()>1){
                    ll_parent.removeViews (1,ll_parent.getChildCount ()-1);
                }
                popWindow.dismiss();
            }
        });
    }

    /**
     * 重写函数，处理返回结果
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored. The branches test request codes in order, so
        // the chooser codes must not equal the photo codes in the final switch.
        if (resultCode == RESULT_OK) {
            // The map result takes its coordinates from the Intent, keeping the old values as
            // defaults, and its address parts from the static regeocodeAddress; the id lookups
            // follow the same rules as onLocationChanged.
            if (requestCode == REQUEST_LOCATION){
                //地图定位结果
                if(regeocodeAddress == null)
                    return;
                latitude = data.getDoubleExtra("latitude",latitude);
                longitude = data.getDoubleExtra("longitude",longitude);
                if (!StringUtils.isEmpty(regeocodeAddress.getProvince())) {
                    provincename = regeocodeAddress.getProvince();
                    provinceid = AreaDataBaseHelper.findcityid("0", regeocodeAddress.getProvince());
                }
                if (!StringUtils.isEmpty(regeocodeAddress.getCity())) {
                    cityname = regeocodeAddress.getCity();
                    cityid = AreaDataBaseHelper.findcityid(provinceid, regeocodeAddress.getCity());
                } else {
                    cityname = regeocodeAddress.getProvince();
                    cityid = AreaDataBaseHelper.findcityid(provinceid, regeocodeAddress.getProvince());
                }
                if (!StringUtils.isEmpty(regeocodeAddress.getDistrict())) {
                    districtname = regeocodeAddress.getDistrict();
                    districtid = AreaDataBaseHelper.findcityid(cityid, regeocodeAddress.getDistrict());
                }
                text_storeaddress.setText(regeocodeAddress.getProvince()  + regeocodeAddress.getCity() + regeocodeAddress.getDistrict());
                // The detail address is the formatted address with the region text removed, so a
                // region "ABC" and a formatted address "ABC Road 1" leave " Road 1".
                edit_detailaddress.setText(regeocodeAddress.getFormatAddress().replace (text_storeaddress.getText ().toString (),""));
            }else if (requestCode == REQUEST_CODE_GET_AREA) {
                // An area result replaces all three ids and the region label but leaves
                // provincename, cityname and districtname unchanged.
                provinceid = ((Area) data.getSerializableExtra("province")).getCityId();
                cityid = ((Area) data.getSerializableExtra("city")).getCityId();
                districtid = ((Area) data.getSerializableExtra("county")).getCityId();
                text_storeaddress.setText((((Area) data.getSerializableExtra("province")).getCityName()) + ((Area) data.getSerializableExtra("city")).getCityName() + ((Area) data.getSerializableExtra("county")).getCityName());
            } else if (requestCode == REQUEST_CODE_GET_PHOTO) {
                // The preview returns the URLs still kept. filesurl is emptied by removing index 0
                // once per old entry (JSONArray.remove needs KITKAT, and older systems use
                // FileUtil) and is then rebuilt from the list.
                mUrlList = data.getStringArrayListExtra("image_urls");
                int length = filesurl.length();
                for (int i = 0; i < length; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        filesurl.remove(0);
                    } else {
                        try {
                            FileUtil.JSONArray_remove(0, filesurl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only one or two URLs refill the slots and filesurl; any other count, zero
                // included, hides both photos and leaves filesurl empty.
                if (mUrlList.size() == 1) {
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(0), image1, 0, R.drawable.photo_default_icon);
                    filesurl.put(mUrlList.get(0));
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.GONE);
                    image_takephoto.setVisibility(View.VISIBLE);
                } else if (mUrlList.size() == 2) {
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(0), image1, 0, R.drawable.photo_default_icon);
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(1), image2, 0, R.drawable.photo_default_icon);
                    filesurl.put(mUrlList.get(0));
                    filesurl.put(mUrlList.get(1));
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image_takephoto.setVisibility(View.GONE);
                } else {
                    image1.setVisibility(View.GONE);
                    image2.setVisibility(View.GONE);
                    image_takephoto.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == ChooseItem.ADDSTORE) {
                    // 只选了一个供应商时显示其名称
                    if (suppliertypes.length() == 1) {
                        // The returned Intent is not read. A single id in suppliertypes is matched
                        // as a String against the supplierList ids to show that supplier's name,
                        // and the label keeps its old text if none matches; 3 ids show "3个", and
                        // none clears the label.
                        try {
                            for (int j = 0; j < supplierList.size(); j++) {
                                if (supplierList.get(j).getId().toString().equals(suppliertypes.getString(0))) {
                                    text_supplier.setText(supplierList.get(j).getName());
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (suppliertypes.length() > 1) {
                        text_supplier.setText(suppliertypes.length() + "个");
                    }
                    else{
                        text_supplier.setText("");
                    }
            } else if (requestCode == ChooseItem.ADDDISPLAY) {
                // Display types follow the same rule against displayList; an empty array clears
                // the label, which then makes the save stop at the display type check.
                if (exhibitiontypes.length() == 1) {
                        try{
                            for (int j = 0; j < displayList.size(); j++) {
                                if (displayList.get(j).getId().toString().equals(exhibitiontypes.getString(0))) {
                                    text_displaymode.setText(displayList.get(j).getName());
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                } else if (exhibitiontypes.length() > 1) {
                        text_displaymode.setText(exhibitiontypes.length() + "个");
                }
                else{
                    text_displaymode.setText("");
                }
            } else {
                switch (requestCode) {

                    case PHOTOGRAPH_REQUESTCODE: //处理拍照之后的照片
                        //imgUri为空时改用返回数据中的Uri
                        if (imgUri == null) {
                            // When neither the saved Uri nor the returned one exists, there is no
                            // picture to process, so the flow stops with a toast.
                            if (data.getData() == null) {
                                ToastUtil.showMessage(this,
                                        "运行内存不足，请释放内存");
                                return;
                            }
                            imgUri = data.getData();
                        }
                        // refreshDCIM runs on the Uri first. The cover then goes to cropping,
                        // whose output Uri replaces imgUri and comes back under
                        // SAVEPHOTO_REQUESTCODE, while an extra photo is uploaded directly.
                        ZjPhotographUtils.getInstance().refreshDCIM(this,
                                imgUri);
                        if (istitle) {
                            // 开始裁剪图片
                            imgUri = ZjPhotographUtils.getInstance().cutphto(this, imgUri,
                                    SAVEPHOTO_REQUESTCODE);

                        } else {
                            // 开始上传图片
                            uploadimg(imgUri);
                        }
                        break;
                    // Takes the Uri from the returned Intent, unlike SAVEPHOTO_REQUESTCODE, which
                    // uploads the Uri stored when cropping started.
                    case CUTPHOTO_REQUESTCODE:// 拍照裁剪
                        imgUri = data.getData();
                        uploadimg(imgUri);
                        break;
                    // imgUri here is the crop output Uri set when cropping started.
                    case SAVEPHOTO_REQUESTCODE:// 此处上传到服务器
                        uploadimg(imgUri);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 上传图片
     *
     * @param imgUri
     */
    private void uploadimg(final Uri imgUri) {
        // Shows a dialog, compresses the image to bytes in ImageCompressUtil and uploads them; the
        // dialog closes when the upload answers or fails.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        loadingDailog.show();
        ImageCompressUtil.compressImageToBytes(this, imgUri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] bytes) {
                Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), bytes, null, null, null, null, appContext, new Response.Listener<JSONObject>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The dialog is dismissed before parsing, so every response, even one that
                        // cannot be parsed, closes it.
                        loadingDailog.dismiss();
                        try {
                            // 如果返回数据为空
                            if (TextUtils.isEmpty(jsonObject.toString())) {
                                return;
                            }
                            String res = jsonObject.getString("result");

                            if (res.equals("107")) {
                                ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));

                                ZjUtils.ExitAndtoLogin(AddTerminalDetailActivity.this);
                            } else if (!res.equals("0")) {
                                ToastUtil.showMessage(AddTerminalDetailActivity.this, jsonObject.getString("descr"));

                            } else {
                                String url = jsonObject.getString("url");
                                // The compressed bytes are saved locally together with the
                                // returned URL.
                                ZjSQLUtil.getInstance().saveImageToLocal(url, bytes);
                                // istitle, as the most recent camera click left it, decides
                                // whether the URL replaces the cover or joins the extra photos.
                                if (istitle) { //更换门店封面
                                    storepic = url;
                                    if(StringUtils.isEmpty(storepic)){
                                        text_state.setVisibility (View.VISIBLE);
                                    }
                                    else
                                        text_state.setVisibility (View.GONE);
                                    ZjImageLoad.getInstance().loadImage(url, image_title, 10, R.drawable.addtakephoto);
                                } else { //更换底下图片
                                // Extra photos fill the first free slot: with 0 stored the URL
                                // goes to image1, and with 1 it goes to image2 and the camera
                                // button hides; with 2 already stored the URL is not kept.
                                if(filesurl.length () == 0){
                                    filesurl.put(url);
                                    mUrlList.add (url);
                                    image1.setVisibility(View.VISIBLE);
                                    image2.setVisibility(View.GONE);
                                    image_takephoto.setVisibility(View.VISIBLE);
                                    image1.setTag(url);
                                    ZjImageLoad.getInstance().loadImage(url, image1, 0, R.drawable.photo_default_icon);
                                }else  if(filesurl.length () == 1){
                                    filesurl.put(url);
                                    mUrlList.add (url);
                                    image1.setVisibility(View.VISIBLE);
                                    image2.setVisibility(View.VISIBLE);
                                    image_takephoto.setVisibility(View.GONE);
                                    image2.setTag(url);
                                    ZjImageLoad.getInstance().loadImage(url, image2, 0, R.drawable.photo_default_icon);
                                }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure shows the upload-failed toast; the dialog is
                            // already closed by this point.
                            ToastUtil.showMessage(AddTerminalDetailActivity.this, "上传头像失败");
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
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, a focused EditText gives up the keyboard when the touch falls
        // outside it; the event is always passed on, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The bounds come from the view's position in the window plus its size: left 20, top
            // 300 and a size of 200 by 50 give 20 to 220 across and 300 to 350 down, so a touch at
            // (100, 320) keeps the keyboard and one at (100, 400) hides it.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void finishactivity(){
        // Returns the launching Intent itself with the isloaddata extra added, so the caller also
        // gets back the storeid and audit extras it sent.
        Intent intent = getIntent ();
        intent.putExtra ("isloaddata",isloaddata);
        setResult (RESULT_OK,intent);
        finish ();
    }
    /**
     * Holds the last picked date and seeds the next date dialog, so reopening the picker starts at
     * the previous choice.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, as Calendar.MONTH is, so a monthOfYear of 2 is formatted
            // as "03" by the yyyy-MM-dd pattern.
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            text_yearofoperation.setText (fmtDate.format (dateAndTime.getTime ()));
        }
    };
}
