/*
 * Lets the user create a customer record or edit an existing one. The record covers names, phone,
 * address, suppliers, contacts, invoice details and attached photos or files. With no userInfo
 * extra it starts a one-shot AMap fix to prefill the address; otherwise it copies userInfo into
 * the form. Other screens return results through onActivityResult and through the public static
 * fields supplierList, suppliertypes and regeocodeAddress. Tapping the header's right button
 * checks the form, uploads any newly added photos first, then posts either addsimplestore or
 * editsimplestore. On success it broadcasts two refresh actions and finishes with RESULT_OK.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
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
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ChargepersonBean;
import com.midanor.lcs.zjlcs.bean.ImageItem;
import com.midanor.lcs.zjlcs.bean.IndividualFIle;
import com.midanor.lcs.zjlcs.bean.IndividualUserInfo;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.PopupListOptionFromBottom;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageDisplayer;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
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
 * Acts as its own click handler, AMap location listener and LocationSource; the LocationSource
 * activate callback is left empty.
 */
public class AddIndividualUserActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
    /**
     * Request code for AddOrEditContactsActivity, used both when adding a contact and when editing
     * a row.
     */
    public static final int EDIT_CONTACTS = 0x103;
    public static final int ISLOADDATA = 1;
    public static final int REQUEST_LOCATION = 0x6;
    /**
     * Public static and recreated in every onCreate, so the list from a previous instance is
     * dropped; filled by loadsupplierData and searched when a single supplier id must be turned
     * into a name.
     */
    public static List<ZjBaseSelectBean> supplierList;
    /**
     * Ids of the selected suppliers, sent with save and edit; in edit mode it is seeded from
     * userInfo's cooporglist and read again when the supplier chooser returns.
     */
    public static JSONArray suppliertypes;
    /**
     * Read when the map picker returns; it must hold province, city and district or the picked
     * location is ignored.
     */
    public static RegeocodeAddress regeocodeAddress;
    private static final int PHOTOGRAPH_REQUESTCODE = 3;
    private static final int REQUEST_CHOOSEPHOTO = 0x8;//选择图片
    private static final int REQUEST_CODE_GET_AREA = 0x1;
    private static final int REQUEST_SEEPHOTO = 0x9;//查看图片
    /**
     * Grid of attached photos and files, driven by ImagePublishAdapter with an extra add tile at
     * the end.
     */
    @ViewInject(R.id.mgv_files)
    private MyGridView mgv_files;

    /**
     * Invoice fields are copied from userInfo.getInvoice() in setData and read back into
     * invoiceJson on submit.
     */
    @ViewInject(R.id.et_invoice_title)
    private EditText et_invoice_title;
    @ViewInject(R.id.et_taxpayer_number)
    private EditText et_taxpayer_number;
    @ViewInject(R.id.et_open_bank)
    private EditText et_open_bank;
    @ViewInject(R.id.et_phone_number)
    private EditText et_phone_number;
    @ViewInject(R.id.et_bank_account)
    private EditText et_bank_account;
    @ViewInject(R.id.et_invoice_address)
    private EditText et_invoice_address;

    /**
     * Lists contactlist through ContactAdapter; tapping a row opens the contact editor at that
     * position.
     */
    @ViewInject(R.id.contactlistview)
    private MyListView contactlistview;
    @ViewInject(R.id.tv_invoice_kind)
    private TextView tv_invoice_kind;
    @ViewInject(R.id.tv_invoice_type)
    private TextView tv_invoice_type;

    /**
     * These views are looked up by id in initView rather than injected, so initView must run
     * before setData or addListener touch them.
     */
    private EditText edit_organizationname;
    private EditText edit_personalname;
    private EditText edit_contactinformation;
    private TextView text_supplier;
    private EditText et_store_address_detail;
    private TextView text_storeaddress;
    private TextView tv_map;
    private TextView tv_textnumber;
    private TextView eidt_remarks;

    private IndividualUserInfo userInfo;

    /**
     * Passed to editsimplestore only; defaults to 0 when the caller gives no extra.
     */
    private int visitresultid;
    /**
     * When true, the contact editor is also given userInfo's store id; this assumes userInfo is
     * not null.
     */
    private boolean isstoredetail;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    /**
     * Starting coordinates handed to the map picker until a location fix, userInfo or a picker
     * result replaces them.
     */
    private double longitude = 116.413554;
    private double latitude = 39.911013;
    /**
     * Returned to the caller under the "isloaddata" extra by finishactivity.
     */
    private boolean isloaddata = false;

    /**
     * Street-level part of the address sent to the server; filled from the location fix, userInfo
     * or the picker's formatted address.
     */
    private String addressDetail = "";
    private String organizationname;
    private String personalname;
    private String contactinformation;
    private String storeaddress;
    private String remark;
    /**
     * province, city and district are sent separately; the submit check needs at least one of them
     * to be non-empty.
     */
    private String province;
    private String city;
    private String district;
    private String addressremark;
    /**
     * Both codes use 0 and 1, matching the index picked in the bottom popups: kind 0 is personal
     * and 1 is enterprise, type 0 is ordinary VAT and 1 is special VAT.
     */
    private int invoiceKind = 0;
    private int invoiceType = 0;
    private Date date;
    private ContactAdapter contactAdapter;
    /**
     * Rebuilt on each submit: already-uploaded files are re-sent with their metadata, and URLs
     * returned by the upload are appended after them.
     */
    private JSONArray filesJsonArray;
    private LoadingDailog loadingDailog;
    /**
     * Camera output URI from SelectDailog; it is saved in onSaveInstanceState so the camera result
     * can still be read if the activity is recreated.
     */
    private Uri imgUri;
    /**
     * Entries marked isAdd hold local compressed image paths that still need uploading; the others
     * describe files already stored on the server. In edit mode this is replaced by
     * userInfo.getFiles().
     */
    private List<IndividualFIle> files = new ArrayList<>();
    private ImagePublishAdapter mAdapter;
    private JSONObject invoiceJson;
    private List<ChargepersonBean> contactlist = new ArrayList<>();
    /**
     * Images returned by the album chooser, held here until mHandler processes them.
     */
    private List<ImageItem> incomingDataList = new ArrayList<>();

    /**
     * Pass null userInfo for add mode or an existing record for edit mode; the result comes back
     * under REQUEST_CODE_GET_AREA.
     */
    public static void toActivityForResult(Activity ctx, IndividualUserInfo userInfo, int visitresultid) {
        Intent intent = new Intent(ctx, AddIndividualUserActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("visitresultid", visitresultid);
        ctx.startActivityForResult(intent, REQUEST_CODE_GET_AREA);
    }

    /**
     * Bound to the main looper, so the album result is processed on the UI thread after
     * onActivityResult has returned.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_CHOOSEPHOTO) {
                // For each chosen image, a compressed copy is written to a DCIM path named from
                // the current millisecond time. A new local (isAdd) image entry pointing at that
                // copy is then appended to files.
                for (int i = 0; i < incomingDataList.size(); i++) {
                    date = new Date();
                    incomingDataList.get(i).thumbnailPath = ZjPhotographUtils.getInstance().getDCIMaddresTo(String.valueOf(date.getTime()));
                    ZjPictureUtil.publishCompressPhoto(incomingDataList.get(i).sourcePath, incomingDataList.get(i).thumbnailPath);
                    IndividualFIle iteam = new IndividualFIle();
                    iteam.setAdd(true);

                    iteam.setFiletype(0);
                    iteam.setFileurl(incomingDataList.get(i).thumbnailPath);
                    iteam.setDesturl(incomingDataList.get(i).thumbnailPath);
                    files.add(iteam);
                }
                // A fresh adapter over files replaces the old one, which also covers add mode,
                // where mAdapter was built over null.
                mgv_files.setAdapter(new ImagePublishAdapter(files));
            }
        }
    };

    /**
     * Stops the client first, because only one fix is wanted. Error code 0 fills the coordinates
     * and the address text. Code 12 shows a permission hint and logs the error. Any other code
     * asks the user to enter the address by hand.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mlocationClient.stopLocation();
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位类型
                aMapLocation.getLocationType();
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                // The coordinates are already stored, but the address fields and text stay
                // unchanged unless province, city and district are all present.
                if ((aMapLocation == null) || (aMapLocation.getProvince() == null) || (aMapLocation.getCity() == null) || (aMapLocation.getDistrict() == null)) {
                    return;
                }
                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                district = aMapLocation.getDistrict();
                // For example, street "A Rd", number "5" and AOI "Mall" give addressDetail "A
                // Rd5Mall", shown after province, city and district with no separators.
                addressDetail = aMapLocation.getStreet() + aMapLocation.getStreetNum() + aMapLocation.getAoiName();
                text_storeaddress.setText(province + city + district + addressDetail);

            } else if (aMapLocation.getErrorCode() == 12) {
                ToastUtil.showMessage(this, "定位失败，请开启权限！");
                ZjLog.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            } else {
               ToastUtil.showMessage(this,"定位失败，请手动填写地址！");
            }
        }
    }

    /**
     * Builds the client only once, because of the null guard. It requests a single high-accuracy
     * fix that is delivered to onLocationChanged. onCreate calls it from a worker thread in add
     * mode.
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
            // One-shot mode means the client stops after the first result; onLocationChanged also
            // stops it explicitly.
            mLocationOption.setOnceLocation(true);

            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    /**
     * Releases the client and clears the field, so a later initAMap call would build a new one.
     */
    @Override
    public void deactivate() {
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

    /**
     * Injection and initView must come before anything touches views. ContactAdapter is attached
     * before setData, because setData notifies it after filling contactlist. The static supplier
     * state is reset here, before edit mode refills suppliertypes and loadsupplierData refills
     * supplierList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addindividualuser);
        x.view().inject(this);
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        // In add mode the caller stored a null userInfo extra, so this yields null.
        userInfo = (IndividualUserInfo) getIntent().getExtras().get("userInfo");
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        isstoredetail = getIntent().getBooleanExtra("isstoredetail", false);
        contactAdapter = new ContactAdapter();
        contactlistview.setAdapter(contactAdapter);
        initView();
        initHeader();
        addListener();
        supplierList = new ArrayList<>();
        suppliertypes = new JSONArray();
        // Add mode: locate in the background to prefill the address, and give the grid an adapter
        // over null, which shows only the add tile.
        if (userInfo == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initAMap();
                }
            }).start();
            mAdapter = new ImagePublishAdapter(null);
        } else {
            // Preselected suppliers are marked checked and their ids seeded into suppliertypes, so
            // an unchanged edit resubmits the same suppliers.
            if (userInfo.getCooporglist() != null && userInfo.getCooporglist().size() > 0) {
                for (ZjBaseSelectBean iteam : userInfo.getCooporglist()) {
                    iteam.setIschecked(true);
                    suppliertypes.put(iteam.getId());
                }
            }
            files = userInfo.getFiles();
            mAdapter = new ImagePublishAdapter(files);
            setData();
        }
        loadsupplierData();
        mgv_files.setAdapter(mAdapter);
        // The tile at index files.size() is the add tile. Images added locally open in a
        // publish-style pager with deletion off, images from the server open through
        // ZjImagePagerActivity.toActivityForResult, and any other file type opens its URL in
        // MyWebActivity.
        mgv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == files.size()) {     // 添加照片
                    new SelectDailog(AddIndividualUserActivity.this).show();
                } else {
                    List<String> urlList = new ArrayList<>();
                    urlList.add(files.get(position).getDesturl());
                    if (files.get(position).getFiletype() == 0) {
                        if (files.get(position).isAdd()) {
                            Intent in = new Intent(AddIndividualUserActivity.this, ZjImagePagerActivity.class);
                            in.putExtra("image_urls", (Serializable) urlList);
                            in.putExtra("starindex", 0);
                            in.putExtra("ispublish", true);
                            in.putExtra("noDelete", true);
                            startActivity(in);
                        } else {
                            ZjImagePagerActivity.toActivityForResult(0, AddIndividualUserActivity.this,
                                    urlList, 0, false, false, false, null);
                        }
                    }else{
                        Intent in = new Intent(appContext, MyWebActivity.class);
                        in.putExtra("url", files.get(position).getDesturl());
                        startActivity(in);
                    }
                }
            }
        });
    }

    /**
     * Fetches the supplier list into the static supplierList. Result "107" shows the message and
     * logs the user out, any other value besides "0" shows the server message, and "0" parses each
     * cooporglist entry.
     */
    private void loadsupplierData() {
        Api.getdepcooporglist(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    if (TextUtils.isEmpty(obj.toString())) {
                        return;
                    }
                    String result = obj.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddIndividualUserActivity.this, obj.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddIndividualUserActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddIndividualUserActivity.this, obj.getString("descr"));
                    } else {
                        JSONArray cooporglist = obj.getJSONArray("cooporglist");
                        int cooporglistNums = cooporglist.length();
                        for (int i = 0; i < cooporglistNums; i++) {
                            ZjBaseSelectBean base = ZjBaseSelectBean.parse(cooporglist.getJSONObject(i));
                            supplierList.add(base);
                        }
                    }
                } catch (Exception e) {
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
     * 设置IndividualUserInfo数据
     */
    private void setData() {
        // The address parts are copied into the fields as well as the text view, so an edit can be
        // submitted without picking the address again.
        edit_organizationname.setText(userInfo.getCompanyname());
        edit_personalname.setText(userInfo.getContactname());
        edit_contactinformation.setText(userInfo.getContactphonenumber());
        text_storeaddress.setText(userInfo.getProvincename() + userInfo.getCityname() + userInfo.getDistrictname() + userInfo.getAddress());
        et_store_address_detail.setText(userInfo.getAddressremark());
        province = userInfo.getProvincename();
        city = userInfo.getCityname();
        district = userInfo.getDistrictname();
        addressDetail = userInfo.getAddress();
        // Appends to contactlist rather than replacing it, then refreshes the list, which reads
        // contactlist directly.
        if (userInfo.getChargepersonlist() != null) {
            contactlist.addAll(userInfo.getChargepersonlist());
            contactAdapter.notifyDataSetChanged();
        }
        if (userInfo.getCooporglist() != null && userInfo.getCooporglist().size() > 0) {
            // One supplier shows its name and several show a count, for example three suppliers
            // show "3个".
            if (userInfo.getCooporglist().size() == 1) {
                text_supplier.setText(userInfo.getCooporglist().get(0).getName());
            } else if (userInfo.getCooporglist().size() > 1) {
                text_supplier.setText(userInfo.getCooporglist().size() + "个");
            }
        }
        longitude = userInfo.getLng();
        latitude = userInfo.getLat();
        eidt_remarks.setText(StringUtils.clearNull(userInfo.getRemark()));
        // Without invoice data the invoice codes stay 0 and the invoice fields are left as laid
        // out.
        if (userInfo.getInvoice()==null){
            return;
        }
        //发票信息
        invoiceKind =userInfo.getInvoice().getInvoicekind();
        // Codes other than 0 or 1 leave the label as it is.
        if (invoiceKind==0){
            tv_invoice_kind.setText("个人");
        }else if (invoiceKind==1){
            tv_invoice_kind.setText("企业");
        }
        invoiceType = userInfo.getInvoice().getType();
        if (invoiceType==0){
            tv_invoice_type.setText("普通增值税发票");
        }else if (invoiceType==1){
            tv_invoice_type.setText("专用增值税发票");
        }
        et_invoice_title.setText(userInfo.getInvoice().getTitle());
        et_taxpayer_number.setText(userInfo.getInvoice().getTaxpayernumber());
        et_open_bank.setText(userInfo.getInvoice().getOpenbank());
        et_bank_account.setText(userInfo.getInvoice().getBankaccount());
        et_phone_number.setText(userInfo.getInvoice().getPhonenumber());
        et_invoice_address.setText(userInfo.getInvoice().getInvoiceaddress());
    }

    /**
     * Address text and the map link both open the same map picker; the supplier text opens the
     * chooser.
     */
    private void addListener() {
        text_storeaddress.setOnClickListener(this);
        tv_map.setOnClickListener(this);
        text_supplier.setOnClickListener(this);
    }

    /**
     * The title reflects the mode: null userInfo means add, otherwise edit.
     */
    private void initHeader() {
        if (userInfo == null) {
            setHeaderTitle("新增团购客户");
        } else {
            setHeaderTitle("编辑团购客户");
        }
        TextView completion = (TextView) findViewById(R.id.txt_right);
        completion.setText("完成");
        completion.setVisibility(View.VISIBLE);

        completion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hints turn red on every submit attempt, so the fields that must be filled stand
                // out.
                changeRedColor();
                organizationname = edit_organizationname.getText().toString().trim();
                personalname = edit_personalname.getText().toString().trim();
                contactinformation = edit_contactinformation.getText().toString().trim();
                storeaddress = text_storeaddress.getText().toString().trim();
                addressremark = et_store_address_detail.getText().toString().trim();
                remark = eidt_remarks.getText().toString().trim();
                // Personal name is required. The address text must be non-empty and at least one
                // of province, city or district must be set; any other case asks the user to
                // choose an address.
                if (TextUtils.isEmpty(personalname)) {
                    ToastUtil.showMessage(AddIndividualUserActivity.this, "个人名称不能为空!");
                } else if (!StringUtils.isEmpty(storeaddress) && (!StringUtils.isEmpty(province) || !StringUtils.isEmpty(city) || !StringUtils.isEmpty(district))) {
                    //可以添加
                    //发票信息
                    invoiceJson = new JSONObject();
                    try {
                        invoiceJson.put("invoicekind",invoiceKind);
                        invoiceJson.put("type",invoiceType);
                        invoiceJson.put("title",et_invoice_title.getText().toString().trim());
                        invoiceJson.put("taxpayernumber",et_taxpayer_number.getText().toString().trim());
                        invoiceJson.put("taxpayernumber",et_taxpayer_number.getText().toString().trim());
                        invoiceJson.put("phonenumber",et_phone_number.getText().toString().trim());
                        invoiceJson.put("invoiceaddress",et_invoice_address.getText().toString().trim());
                        invoiceJson.put("openbank",et_open_bank.getText().toString().trim());
                        invoiceJson.put("bankaccount",et_bank_account.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Files are split by isAdd. Local ones are collected as File objects for
                    // upload, and server ones are re-sent with filename, fileurl, desturl and
                    // filetype.
                    filesJsonArray = new JSONArray();
                    ArrayList<File> fileList = new ArrayList<>();
                    if (files.size() > 0) {
                        for (int k = 0; k < files.size(); k++) {
                            if (files.get(k).isAdd()) {
                                fileList.add(new File(files.get(k).getFileurl()));
                            } else {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("filename", files.get(k).getFilename());
                                    jsonObject.put("fileurl", files.get(k).getFileurl());
                                    jsonObject.put("desturl", files.get(k).getDesturl());
                                    jsonObject.put("filetype", files.get(k).getFiletype());
                                    filesJsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Uploading happens before saving because filesJsonArray needs the server
                    // URLs. On success each returned URL is appended as a filetype 0 entry that
                    // carries only fileurl; on failure nothing is saved.
                    if (fileList.size() > 0) {
                        if (loadingDailog == null) {
                            loadingDailog = LoadingDailog.createLoadingDialog(AddIndividualUserActivity.this, "图片上传中...");
                        }
                        loadingDailog.show();
                        Api.uploadTrueFile(appContext, fileList, 0, "", new HttpApiClient.OnRequestListener() {
                            @Override
                            public void onSuccess(JSONObject obj) {
                                try {
                                    JSONArray urls = obj.getJSONArray("urls");
                                    for (int i = 0; i < urls.length(); i++) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("filetype", 0);
                                        jsonObject.put("fileurl", urls.get(i));
                                        filesJsonArray.put(jsonObject);
                                    }
                                    loadingDailog.dismiss();
                                    // Null userInfo means add, so save creates a new record;
                                    // otherwise edit updates the existing store.
                                    if (userInfo == null) {
                                        save(addressremark, organizationname, personalname, contactinformation, addressDetail, remark);
                                    } else {
                                        edit(addressremark, organizationname, personalname, contactinformation, addressDetail, remark);
                                    }
                                } catch (JSONException e) {
                                    loadingDailog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(VolleyError error) {
                                loadingDailog.dismiss();
                                ToastUtil.showMessage(appContext, "上传图片失败");
                            }
                        });
                    } else {
                        // No new local files, so the record is saved at once with only the re-sent
                        // server file entries.
                        if (userInfo == null) {
                            save(addressremark, organizationname, personalname, contactinformation, addressDetail, remark);
                        } else {
                            edit(addressremark, organizationname, personalname, contactinformation, addressDetail, remark);
                        }
                    }
                } else {
                    ToastUtil.showMessage(AddIndividualUserActivity.this, "请选择地址!");
                }

            }
        });
        // Keeps the counter in line with the remarks length; for example 37 characters show
        // "37/200".
        eidt_remarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                tv_textnumber.setText(eidt_remarks.getText().toString().length() + "/200");
            }
        });
    }

    private void changeRedColor() {
        edit_personalname.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        edit_contactinformation.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        text_storeaddress.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
    }


    /**
     * Posts the new record with the current address, coordinates, suppliertypes, invoiceJson,
     * filesJsonArray and the contacts from getcontact. On result "0" it broadcasts two refresh
     * actions and finishes; "107" logs the user out. The dialog is dismissed in the finally block
     * on every parsed response.
     */
    private void save(String addressremark, String organizationname, String personalname, String contactinformation, String addressDetail, String remark) {
        // A new dialog replaces any upload dialog stored in loadingDailog, which has already been
        // dismissed by then.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
        loadingDailog.show();
        Api.addsimplestore(filesJsonArray, invoiceJson, getcontact(),addressremark, organizationname, personalname, contactinformation, addressDetail, province, city, district, String.valueOf(longitude), String.valueOf(latitude), remark, suppliertypes, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    if (TextUtils.isEmpty(obj.toString())) {
                        return;
                    }
                    String result = obj.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddIndividualUserActivity.this, obj.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddIndividualUserActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddIndividualUserActivity.this, obj.getString("descr"));
                    } else {
                        ToastUtil.showMessage(AddIndividualUserActivity.this, "保存成功！");
                        Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE");
                        intent.putExtra("type", "EditMyTerminalDetailActivity");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("com.midanor.lcs.zjlcs.ui.THE_STORE_DETAIL_DATEREFERSH");
                        sendBroadcast(intent1);
                        finishactivity();
                    }
                } catch (Exception e) {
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
     * Same flow as save but against editsimplestore, adding visitresultid and userInfo's store id
     * as a string; it needs userInfo to be non-null.
     */
    private void edit(String addressremark, String organizationname, String personalname, String contactinformation, String addressDetail, String remark) {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
        loadingDailog.show();
        Api.editsimplestore(filesJsonArray, invoiceJson,getcontact(), visitresultid,addressremark, userInfo.getStoreid() + "", organizationname, personalname, contactinformation, addressDetail, province, city, district, String.valueOf(longitude), String.valueOf(latitude), remark, suppliertypes, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    if (TextUtils.isEmpty(obj.toString())) {
                        return;
                    }
                    String result = obj.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddIndividualUserActivity.this, obj.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddIndividualUserActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddIndividualUserActivity.this, obj.getString("descr"));
                    } else {
                        ToastUtil.showMessage(AddIndividualUserActivity.this, "个人信息修改成功！");
                        Intent intent = new Intent("com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE");
                        intent.putExtra("type", "EditMyTerminalDetailActivity");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("com.midanor.lcs.zjlcs.ui.THE_STORE_DETAIL_DATEREFERSH");
                        sendBroadcast(intent1);
                        finishactivity();
                    }
                } catch (Exception e) {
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
     * Reuses the launching intent as the result, adding the isloaddata flag before finishing with
     * RESULT_OK.
     */
    public void finishactivity() {
        Intent mIntent = getIntent();
        mIntent.putExtra("isloaddata", isloaddata);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    private void initView() {
        edit_organizationname = (EditText) findViewById(R.id.edit_organizationname);
        edit_personalname = (EditText) findViewById(R.id.edit_personalname);
        edit_contactinformation = (EditText) findViewById(R.id.edit_contactinformation);
        et_store_address_detail = (EditText) findViewById(R.id.et_store_address_detail);
        text_storeaddress = (TextView) findViewById(R.id.text_storeaddress);
        text_supplier = (TextView) findViewById(R.id.text_supplier);
        tv_map = (TextView) findViewById(R.id.tv_map);
        tv_textnumber = (TextView) findViewById(R.id.tv_textnumber);
        eidt_remarks = (EditText) findViewById(R.id.eidt_remarks);
    }

    /**
     * The supplier chooser uses ChooseItem.GROUPEDITSTORE both as its isfrom extra and as the
     * request code checked in onActivityResult. Both address views start the map picker at the
     * current coordinates.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_supplier://供货方
                Intent intent = new Intent(AddIndividualUserActivity.this, ChooseItem.class);
                intent.putExtra("isfrom", ChooseItem.GROUPEDITSTORE);
                startActivityForResult(intent, ChooseItem.GROUPEDITSTORE);
                break;
            case R.id.text_storeaddress://地址
                Intent intent2 = new Intent(AddIndividualUserActivity.this, LocationMapActivity.class);
                intent2.putExtra("isFromIndividualUser", true);
                intent2.putExtra("longitude", longitude);
                intent2.putExtra("latitude", latitude);
                intent2.putExtra("isaddnewstore", true);
                startActivityForResult(intent2, REQUEST_LOCATION);
                break;
            case R.id.tv_map://地图
                Intent intent3 = new Intent(AddIndividualUserActivity.this, LocationMapActivity.class);
                intent3.putExtra("isFromIndividualUser", true);
                intent3.putExtra("longitude", longitude);
                intent3.putExtra("latitude", latitude);
                intent3.putExtra("isaddnewstore", true);
                startActivityForResult(intent3, REQUEST_LOCATION);
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled; cancelled returns leave the form unchanged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOCATION) {
                // The picker's address comes from the static regeocodeAddress, not the intent; if
                // any of its three parts is null the result is dropped.
                if (regeocodeAddress == null || regeocodeAddress.getProvince() == null || regeocodeAddress.getCity() == null || regeocodeAddress.getDistrict() == null) {
                    return;
                }
                // At least one contact must exist before a picked location is accepted. Otherwise
                // a dialog is shown and the picked location is discarded.
                if (contactlist.size() == 0) {
                    showDialog("请添加至少一个联系人!");
                    return;
                }
                longitude = data.getDoubleExtra("longitude",116.413554);
                latitude = data.getDoubleExtra("latitude", 39.911013);
                province = regeocodeAddress.getProvince();
                city = regeocodeAddress.getCity();
                // A non-null but empty city falls back to the province name; for example, province
                // "P" with city "" stores city "P".
                if (StringUtils.isEmpty(regeocodeAddress.getCity())) {//直辖市
                    city = province;
                }
                //如果城市为空使用省份代替
                district = regeocodeAddress.getDistrict();
                addressDetail = regeocodeAddress.getFormatAddress();
                text_storeaddress.setText(regeocodeAddress.getFormatAddress());
            } else if (requestCode == ChooseItem.GROUPEDITSTORE) {
                // Reads suppliertypes after the chooser returns. One id is looked up in
                // supplierList by comparing ids as strings, and its name is shown, or the label is
                // left as it was if no entry matches. More than one id shows a count, and none
                // clears the label.
                if (suppliertypes.length() == 1) {
                    try {
                        for (int i = 0; i < supplierList.size(); i++) {
                            if (supplierList.get(i).getId().toString().equals(suppliertypes.getString(0))) {
                                text_supplier.setText(supplierList.get(i).getName());
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (suppliertypes.length() > 1) {
                    text_supplier.setText(suppliertypes.length() + "个");
                } else {
                    text_supplier.setText("");
                }
            }
            else if (requestCode==EDIT_CONTACTS){
                // The whole contact list is replaced by the one returned from the editor;
                // ContactAdapter reads the field on every call, so notifying is enough.
                contactlist = (List<ChargepersonBean>) data.getSerializableExtra("chargepersonlist");
                contactAdapter.notifyDataSetChanged();
            }
            else if (requestCode == PHOTOGRAPH_REQUESTCODE) {
                try {
                    // Turns the saved camera URI into a file path. Only 9 entries are allowed this
                    // way, so a photo taken when files already holds 9 or more is ignored.
                    String path = new File(new URI(imgUri.toString())).getPath();
                    if (files.size() < 9 && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
                        ImageItem item = new ImageItem();
                        item.sourcePath = path;
                        date = new Date();
                        item.thumbnailPath = ZjPhotographUtils.getInstance().getDCIMaddresTo(String.valueOf(date.getTime()));
                        // The compressed copy, not the camera original, becomes both fileurl and
                        // desturl of the new local entry.
                        ZjPictureUtil.publishCompressPhoto(item.sourcePath, item.thumbnailPath);
                        IndividualFIle iteam = new IndividualFIle();
                        iteam.setAdd(true);

                        iteam.setFiletype(0);
                        iteam.setFileurl(item.thumbnailPath);
                        iteam.setDesturl(item.thumbnailPath);
                        files.add(iteam);
                        mgv_files.setAdapter(new ImagePublishAdapter(files));
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CHOOSEPHOTO) {
                // The list is handed to mHandler, which compresses and appends each image on the
                // next main-loop pass.
                incomingDataList = (List<ImageItem>) data.getSerializableExtra("image_list");
                mHandler.sendEmptyMessage(REQUEST_CHOOSEPHOTO);
            }
        }
    }

    /**
     * On each touch-down outside the focused EditText the keyboard is hidden; the event is still
     * passed on, so the tap also reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle; edges count as outside because the checks are strict.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(((event.getX() > left) && (event.getX() < right)) && ((event.getY() > top) && (event.getY() < bottom)));
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * An empty message is replaced by a default prompt; the single confirm button only closes the
     * dialog.
     */
    private void showDialog(String content) {
        if (StringUtils.isEmpty(content)) {
            content = "您的终端信息尚未填写完整，请补全后提交";
        }
        new AlertDialog(this).setTitleInVisible().setContent(content)
                .setOnOnlySureClickListener(new AlertDialog.OnSureClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Each contact is turned into JSON text by MyJsonUtils and parsed back into a JSONObject; a
     * contact whose text fails to parse is skipped and the rest are kept.
     */
    private JSONArray getcontact() {
        JSONArray chargepersonlist = new JSONArray();
        for (ChargepersonBean iteam : contactlist) {
            try {
                chargepersonlist.put(new JSONObject(MyJsonUtils.objectToJson(iteam)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return chargepersonlist;
    }

    /**
     * Shows name, title and first contact number for each entry of the activity's contactlist,
     * reading the field on every call so a replaced list shows after notifyDataSetChanged.
     */
    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactlist.size();
        }

        @Override
        public Object getItem(int position) {
            return contactlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag, so the three lookups happen only
            // once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddIndividualUserActivity.this).inflate(R.layout.listview_myterminaldetail_contact, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_contactname.setText(contactlist.get(position).getChargeperson());
            holder.tv_position.setText(contactlist.get(position).getTitle());
            holder.tv_phonenumber.setText(contactlist.get(position).getFirstcontact());
            // Hands the whole list and this row's position to the editor; the edited list comes
            // back under EDIT_CONTACTS and replaces contactlist.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddIndividualUserActivity.this, AddOrEditContactsActivity.class);
                    intent.putExtra("chargepersonlist",(Serializable)contactlist);
                    intent.putExtra("position",position);
                    if (isstoredetail){
                        intent.putExtra("storeid",userInfo.getStoreid());
                    }
                    startActivityForResult(intent,EDIT_CONTACTS);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_contactname;
            private TextView tv_position;
            private TextView tv_phonenumber;

            public ViewHolder(View view) {
                tv_contactname = (TextView) view.findViewById(R.id.tv_contactname);
                tv_position = (TextView) view.findViewById(R.id.tv_position);
                tv_phonenumber = (TextView) view.findViewById(R.id.tv_phonenumber);
            }
        }

    }


    @Event({R.id.ll_invoice_kind,R.id.ll_invoice_type,R.id.tv_addcontacts})
    private void  onclick(View view){
        switch (view.getId()){
            case R.id.ll_invoice_kind://抬头类型
                String[] invoiceKindOptions = {"个人", "企业"};
                new PopupListOptionFromBottom(this, invoiceKindOptions, tv_invoice_kind.getText().toString()).setTitle("请选择抬头类型").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
                    @Override
                    public void onMakeSure(ArrayList<Integer> mSelectedOption, ArrayList<String> mSelectedValue) {
                        // The picked index is stored directly as the code, so option order must
                        // match the 0 and 1 codes used in setData.
                        invoiceKind = mSelectedOption.get(0);
                        tv_invoice_kind.setText(mSelectedValue.get(0));
                    }
                }).showPopupWindow();
                break;
            case R.id.ll_invoice_type://发票类型
                String[] invoiceTypeOptions = {"普通增值税发票", "专用增值税发票"};
                new PopupListOptionFromBottom(this, invoiceTypeOptions, tv_invoice_type.getText().toString()).setTitle("请选择发票类型").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
                    @Override
                    public void onMakeSure(ArrayList<Integer> mSelectedOption, ArrayList<String> mSelectedValue) {
                        invoiceType = mSelectedOption.get(0);
                        tv_invoice_type.setText(mSelectedValue.get(0));
                    }
                }).showPopupWindow();
                break;
            case R.id.tv_addcontacts://增加联系人
                // Opens the contact editor in add mode with the current list; the result is
                // handled under EDIT_CONTACTS like a row edit.
                Intent addintent = new Intent(this, AddOrEditContactsActivity.class);
                addintent.putExtra("chargepersonlist",(Serializable)contactlist);
                addintent.putExtra("isadd",true);
                if (isstoredetail){
                    addintent.putExtra("storeid",userInfo.getStoreid());
                }
                startActivityForResult(addintent,EDIT_CONTACTS);
                break;
        }
    }


    /**
     * Free slots under a limit of 15, passed to the album chooser; for example 4 files leave 11,
     * and null or empty leaves 15.
     */
    private int getAvailableSize() {
        int availSize = 0;
        if (files == null || files.size() == 0) {
            availSize = 15;
        } else {
            availSize = 15 - files.size();
        }
        return availSize;
    }

    /**
     * 图片适配器
     */
    private class ImagePublishAdapter extends BaseAdapter {
        /**
         * Holds the list it was given, not a copy, so deleting here removes the entry from the
         * activity's files when the two are the same list.
         */
        private List<IndividualFIle> files;

        ImagePublishAdapter(List<IndividualFIle> files) {
            this.files = files;
        }

        /**
         * Null shows just the add tile. Fewer than 15 files show one extra add tile, for example 3
         * files give a count of 4. Exactly 15 shows no add tile.
         */
        @Override
        public int getCount() {
            if (files == null) {
                return 1;
            }
            if (files != null && files.size() == 15) {
                return 15;
            }
            return files.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            if (files != null && files.size() == 15) return files.get(i);
            if (files != null && (i - 1) >= 0 && i <= files.size()) {
                return files.get(i - 1);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated on every call. The position equal to the list size is the add
         * tile, with name and delete hidden; any other position shows the entry's preview and a
         * working delete.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View convertView = View.inflate(AddIndividualUserActivity.this, R.layout.item_photos_file_add, null);
            ImageView file = (ImageView) convertView.findViewById(R.id.img_file);
            TextView tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            tv_file_name.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
            if (isShowAddItem(i)) {
                file.setImageResource(R.drawable.btn_add_pic);
                tv_file_name.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
            } else {
                IndividualFIle file_iteam = files.get(i);
                // Type 0 is an image, loaded from the local path when isAdd and from desturl
                // otherwise. Types 1 to 7 and 0xff get document icons, and any other value keeps
                // the layout's default image.
                switch (files.get(i).getFiletype()) {
                    case 0:
                        tv_file_name.setVisibility(View.GONE);
                        if (files.get(i).isAdd()) {
                            ImageDisplayer.getInstance(AddIndividualUserActivity.this).displayBmp(file, files.get(i).getFileurl(), "");
                        } else {
                            ZjImageLoad.getInstance().loadImage(files.get(i).getDesturl(), file, 0, R.drawable.photo_default_icon);
                        }
                        break;
                    case 0xff:
                        file.setImageResource(R.drawable.icon_file_other);
                        break;
                    case 1:
                        file.setImageResource(R.drawable.icon_file_zip);
                        break;
                    case 2:
                        file.setImageResource(R.drawable.icon_file_zip);
                        break;
                    case 3:
                        file.setImageResource(R.drawable.icon_file_excel);
                        break;
                    case 4:
                        file.setImageResource(R.drawable.icon_file_word);
                        break;
                    case 5:
                        file.setImageResource(R.drawable.icon_file_ppt);
                        break;
                    case 6:
                        file.setImageResource(R.drawable.icon_file_pdf);
                        break;
                    case 7:
                        file.setImageResource(R.drawable.icon_file_other);
                        break;
                }
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by the position captured when the row was built, then redraws so
                        // the positions and add tile are recomputed.
                        files.remove(i);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * The add tile is the slot just past the last file; with 15 files the count is 15, so no
         * position reaches 15 and no add tile appears.
         */
        private boolean isShowAddItem(int position) {
            int size = files == null ? 0 : files.size();
            return position == size;
        }
    }

    /**
     * Bottom chooser between camera and album. The camera path keeps its returned URI in imgUri
     * for the PHOTOGRAPH_REQUESTCODE result, and the album path passes the remaining slot count.
     */
    public class SelectDailog extends Dialog {
        public TextView cancel;

        public SelectDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.dialog_select);
            cancel = (TextView) findViewById(R.id.cancel);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.txt_fromPhotograph).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URI must be stored before the camera returns, since onActivityResult
                    // reads the photo only through imgUri.
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(AddIndividualUserActivity.this, PHOTOGRAPH_REQUESTCODE);
                    dismiss();
                }
            });
            findViewById(R.id.txt_fromAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddIndividualUserActivity.this, ImageBucketChooseActivity.class);
                    intent.putExtra("can_add_image_size", getAvailableSize());
                    startActivityForResult(intent, REQUEST_CHOOSEPHOTO);
                    dismiss();
                }
            });
        }
    }
}
