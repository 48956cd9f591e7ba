/*
 * Collects and submits the full profile of a retail terminal: name, store-front photo, type,
 * level, area, address, contacts, labels, invoice details and up to two extra photos. onCreate
 * reads the starting ZjMemberstoreDetailBean from the intent and then takes one of three loading
 * paths. Labels are loaded by store, or the whole bean is fetched by storeid, or blank label
 * fields are loaded; each path ends in initData, which copies the bean into fields and views.
 * Pickers, child activities and onActivityResult update those fields, and uploadimg stores
 * returned URLs. saveData checks the required inputs in a fixed order and then calls editStore or
 * addStore, each of which sends one request built from the same fields.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddLableBean;
import com.midanor.lcs.zjlcs.bean.ChargepersonBean;
import com.midanor.lcs.zjlcs.bean.LableInfoBean;
import com.midanor.lcs.zjlcs.bean.LableTypeBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.PopupListOptionFromBottom;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.FileUtil;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//完善终端信息
public class EditMyTerminalDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
  /**完善终端信息：联系人*/
  public static final int EDIT_CONTACTS = 259;
  /**
   * Index of the label row last tapped in lablelist. onItemClick sets it before starting a label
   * picker, and addlable reads it when the result comes back, so it must not change between those
   * two calls.
   */
  private int position;
  /**
   * Store id from the intent, 0 when absent. A nonzero value makes onCreate fetch the whole store
   * record, and it is passed unchanged to addStore.
   */
  private int storeid;
  private ZjMemberstoreDetailBean detailbean;
  /**
   * True when editing an existing store: labels are loaded by store, the address opens the
   * correction screen, and saving goes through editStore instead of addStore.
   */
  private boolean isstoredetail;
  /**
   * Coordinates start from the bean in initData and are replaced by the location results; both are
   * sent with the save request.
   */
  private double longitude;
  private double latitude;
  private String provincename;
  private String cityname;
  private String address;
  /**
   * Id from the intent, 0 when absent. Together with storeid it decides whether tapping the
   * address only shows the map or opens the picker that returns a new location.
   */
  private int publicid;
  @ViewInject(R.id.tv_textnumber)
  TextView tv_textnumber;
  //场地性质  供货商
  public static List<ZjBaseSelectBean> displayList=new ArrayList<>();
  /**
   * Supplier choices, filled by loadsupplierData. It is static, so it outlives this instance, and
   * the result handler for code 102 reads it to map a single chosen id back to a name.
   */
  public static List<ZjBaseSelectBean> supplierList=new ArrayList<>();
  @ViewInject(R.id.txt_right)
  private TextView txt_right;
  @ViewInject(R.id.edit_shopname)
  private EditText edit_shopname;
  @ViewInject(R.id.scrollview)
  private ScrollView scrollview;

  /**终端类型*/
  @ViewInject(R.id.text_shoptype)
  private TextView text_shoptype;
  /**终端等级*/
  @ViewInject(R.id.text_shoplevel)
  private TextView text_shoplevel;
  @ViewInject(R.id.ll_store_status)
  private LinearLayout ll_store_status;
  /**店铺位置*/
  @ViewInject(R.id.text_storeaddress)
  private TextView text_storeaddress;
  /**详细位置*/
  @ViewInject(R.id.edit_detailaddress)
  private EditText edit_detailaddress;
  /**经营面积*/
  @ViewInject(R.id.edit_operatingarea)
  EditText edit_operatingarea;
  @ViewInject(R.id.edit_promotiontype)
  EditText edit_promotiontype;
  /**最大库存*/
  @ViewInject(R.id.edit_maximuminventory)
  EditText edit_maximuminventory;
  private ContactAdapter contactAdapter;
  private LableAdapter lableAdapter;
  @ViewInject(R.id.contactlistview)
  private MyListView contactlistview;
  @ViewInject(R.id.lablelistview)
  private MyListView lablelistview;
  private String  businesstel;//促销类型
  private String foundtime;//开业时间
  private String maxstorage;
  /**地理归属*/
  @ViewInject(R.id.text_geographicalattribution)
  private TextView text_geographicalattribution;
  private String  areasize;//面积
  private int areatype;
  private String licenseno;//证件号
  private String externalcode;//终端编号
  @ViewInject(R.id.image_title)
  private ImageView image_title;

  //联系人信息
  private List<ChargepersonBean> contactlist=new ArrayList<>();
  //场地信息
  @ViewInject(R.id.text_displaymode)
  TextView text_displaymode;
  //供货商
  @ViewInject(R.id.text_supplier)
  TextView text_supplier;
  @ViewInject(R.id.text_yearofoperation)
  TextView text_yearofoperation;//运营年份

  private String name;
  /**供货商*/
  public static JSONArray suppliertypes;
  /**场地性质*/
  public static JSONArray exhibitiontypes;
  //店铺等级
  private int leveltyid;
  /**
   * Area ids come first from the bean. After a location result they are recomputed through
   * AreaDataBaseHelper.findcityid, each level using its parent's id.
   */
  private int provinceid;
  private int cityid;
  private int districtid;
  /**门牌号*/
  private String addressremark;
  private String districtname;
  private int storetype;
  /**合作情况*/
  private int cooperationtype;
  @ViewInject(R.id.text_cooperationsituation)
  TextView text_cooperationsituation;
  @ViewInject(R.id.eidt_remarks)
  EditText eidt_remarks;
  private String remark;
  /**
   * Comma-split display names of the site types. When there is exactly one name it is shown;
   * otherwise the count is shown with the suffix 个.
   */
  private String[] exhibitiontypenames;
  @ViewInject(R.id.number_z_info_et)
  private EditText number_z_info_et;
  //门头照
  private String storepic;
  @ViewInject(R.id.image1)
  ImageView image1;
  @ViewInject(R.id.image2)
  ImageView image2;
  @ViewInject(R.id.image_takephoto)
  ImageView image_takephoto;
  /**
   * Server URLs of the extra photos, in the form the save request sends (at most two). mUrlList
   * holds the same URLs as a List for the image viewer, and every path that changes one of them
   * also updates the other.
   */
  private JSONArray filesurl = new JSONArray();
  /**
   * Request codes for startActivityForResult; onActivityResult switches on them. The cut and save
   * codes start an upload of imgUri or the returned data URI.
   */
  public static final int REQUEST_CODE_GET_PHOTO = 2;
  public static final int PHOTOGRAPH_REQUESTCODE = 3;
  public static final int CUTPHOTO_REQUESTCODE = 4;
  public static final int SAVEPHOTO_REQUESTCODE = 5;

  /**
   * Static address that onActivityResult reads for REQUEST_LOCATION. It must already be filled
   * when that result arrives; if it is null the result is ignored and nothing about the location
   * changes.
   */
  public static RegeocodeAddress regeocodeAddress;
  /**地图地址跳转 中标*/
  public static final  int REQUEST_LOCATION = 6;
  public static final  int REQUEST_ERROR_LOCATION = 7;
  private LoadingDailog loadingDailog;
  /**
   * Label fields shown by LableAdapter. initData replaces the list with the bean's list, so rows
   * and the bean share the same LableTypeBean objects.
   */
  private List<LableTypeBean> lablelist = new ArrayList<LableTypeBean>();
  /**
   * The three label request codes choose how addlable treats the result; only ADDLABLE_MULTISTAGE
   * also rebuilds the row's LableInfoBean list.
   */
  public static final int ADDLABLE_MULTISTAGE =256;
  public static final int ADDLABLE_SINGLE_CUSTOM =257;
  public static final int ADDLABLE_SINGLE_ORDINARY =258;
  /**
   * Built fresh by saveData just before each submit, and passed as the first argument of both
   * store requests.
   */
  private JSONObject invoiceJson;
  /**
   * 0 and 1 match the two options of the picker ("个人"/"企业" for kind, normal/special VAT for type).
   * The picker's index is stored directly, so the option order in onclick must match this mapping.
   */
  private int invoiceKind=0;
  private int invoiceType=0;
  @ViewInject(R.id.tv_invoice_kind)
  private TextView tv_invoice_kind;
  @ViewInject(R.id.tv_invoice_type)
  private TextView tv_invoice_type;
  @ViewInject(R.id.et_invoice_title)
  private EditText et_invoice_title;
  @ViewInject(R.id.et_taxpayer_number)
  private EditText et_taxpayer_number;
  @ViewInject(R.id.et_open_bank)
  private EditText et_open_bank;
  @ViewInject(R.id.et_bank_account)
  private EditText et_bank_account;
  @ViewInject(R.id.et_phone_number)
  private EditText et_phone_number;
  @ViewInject(R.id.et_invoice_address)
  private EditText et_invoice_address;
  @ViewInject(R.id.et_terminalnumber)
  private EditText et_terminalnumber;
  private ZjCommonInfoBean commonbean;
  private int visitresultid;
  /**
   * Option lists for the bottom pickers, filled from the cached or fetched common info. The picker
   * index selects an entry here, so each list must stay in the same order as the names that were
   * shown.
   */
  List<ZjBaseSelectBean> dialogList=new ArrayList<>();
  List<ZjBaseSelectBean> shoplevelList=new ArrayList<>();
  List<ZjBaseSelectBean> shoptypeList=new ArrayList<>();
  List<ZjBaseSelectBean> geographiList=new ArrayList<>();
  List<ZjBaseSelectBean> cooperList=new ArrayList<>();
  /**
   * Shared name buffer for the single-choice pickers. It is cleared and refilled from the matching
   * bean list each time a picker opens.
   */
  ArrayList<String> dialoglist=new ArrayList<>();
  /**
   * Keeps the camera output URI across recreation, because the camera result handler uploads
   * imgUri and the field would otherwise be null after the activity is rebuilt.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("imgUri", imgUri);
  }

  /**
   * Views are injected before initheader touches them. Supplier and common lists load alongside
   * the main load, and the main load differs by mode, but every successful response ends in
   * initData.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_editmyterminaldetail);
    x.view().inject(this);
    // Restores the URI saved in onSaveInstanceState, so a photo taken before the activity was
    // recreated can still be uploaded.
    if (savedInstanceState != null) {
      imgUri = savedInstanceState.getParcelable("imgUri");
    }
    initheader();
    // Requires the intent to carry extras with a "bean" entry. In the storeid branch this object
    // is later replaced by the fetched record.
    detailbean = (ZjMemberstoreDetailBean) getIntent().getExtras().getSerializable("bean");
    storeid = getIntent().getIntExtra("storeid",0);
    publicid = getIntent().getIntExtra("publicid",0);
    isstoredetail= getIntent().getBooleanExtra("isstoredetail",false);
    visitresultid=getIntent().getIntExtra("visitresultid",0);
    // Adapters are attached before any data arrives. They read contactlist and lablelist on each
    // draw, so notifyDataSetChanged is enough once those fields change.
    contactAdapter = new ContactAdapter();
    contactlistview.setAdapter(contactAdapter);
    lableAdapter = new LableAdapter();
    lablelistview.setAdapter(lableAdapter);
    lablelistview.setOnItemClickListener(this);
    // These requests are independent of the detail load: they only fill picker lists and do not
    // call initData.
    loadsupplierData();
    loadCommon();
    // Three loading modes. With isstoredetail, the store's current labels are fetched. Otherwise a
    // nonzero storeid fetches the complete store record. Otherwise only the label field
    // definitions for a new entry are fetched.
    if(isstoredetail){
      loaddepartmentlable();
    }else{
      if(storeid!=0){
        getorgstoreinfo();
      }else{
        loadlable();
      }
    }
  }
  /**
   * Shows the header and the submit button, and keeps the remarks counter in sync with the text.
   */
  private void initheader(){
    setHeaderTitle("完善终端信息");
    txt_right.setVisibility(View.VISIBLE);

    eidt_remarks.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      // Reads the full text again on each change instead of using the Editable; for example, 37
      // characters show "37/200". The 200 is only displayed here and is not enforced.
      @Override
      public void afterTextChanged(Editable editable) {
        String remarks = eidt_remarks.getText().toString();
        tv_textnumber.setText(remarks.length()+"/200");

      }
    });
  }
  /**
   * Replaces the bean's label list with the labels stored for this store, then fills the form. The
   * dialog is created only on first use, so its message is the one the first caller passed.
   */
  private void loaddepartmentlable() {
    if(loadingDailog==null){
      loadingDailog=LoadingDailog.createLoadingDialog(this,"加载中...");
    }
    loadingDailog.show();
    Api.getlabellistbydepid(detailbean.getStoreid(),3,appContext, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject result) {
        // A return inside try still runs finally, so on an empty body the dialog is dismissed and
        // initData runs on the unchanged bean.
        try{
          if (TextUtils.isEmpty(result.toString())) {
            return;
          }
          String status = result.getString("result");
          // Status "107" shows the message and calls ZjUtils.ExitAndtoLogin; any other status
          // except "0" only shows the server's descr text.
          if (status.equals("107")) {
            ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
            ZjUtils.ExitAndtoLogin(EditMyTerminalDetailActivity.this);
          } else if (!status.equals("0")) {
            ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
          } else {
            detailbean.setStorelabellist((ArrayList<LableTypeBean>) MyJsonUtils.jsonToListClass(result.getString("labellist"),LableTypeBean.class));
          }
        } catch (Exception e) {
        } finally {
          // initData runs on success, on a server error and on a parse exception alike. The error
          // listener below only dismisses the dialog and does not call initData.
          loadingDailog.dismiss();
          initData();
        }
      }
    }, new Response.ErrorListener() {
      // On a network error the form is not populated, because initData is not called on this path.
      @Override
      public void onErrorResponse(VolleyError error) {
        ToastUtil.showMessage(appContext, "网络异常");
        loadingDailog.dismiss();
      }
    });
  }
  /**
   * Fetches the full store record for storeid and replaces detailbean with it, so initData shows
   * the server's values instead of the intent's bean.
   */
  private void getorgstoreinfo() {
    if(loadingDailog==null){
      loadingDailog=LoadingDailog.createLoadingDialog(this,"保存中...");
    }
    loadingDailog.show();
    Api.getorgstoreinfo(storeid, appContext, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject result) {
        try{
          if (TextUtils.isEmpty(result.toString())) {
            return;
          }
          String status = result.getString("result");
          if (status.equals("107")) {
            ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
            ZjUtils.ExitAndtoLogin(EditMyTerminalDetailActivity.this);
          } else if (!status.equals("0")) {
            ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
          } else {
            // The whole response body is mapped to the bean. If mapping throws, the catch shows
            // "失败", and initData then runs on the bean from the intent.
            detailbean = MyJsonUtils.jsonToBean(result.toString(),ZjMemberstoreDetailBean.class);
          }
        } catch (Exception e) {
          ToastUtil.showMessage(appContext, "失败");
        } finally {
          loadingDailog.dismiss();
          initData();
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
   * For a new entry, loads the label field definitions (the "fieldList" key) into the intent bean
   * so that the rows show with no labels chosen.
   */
  private void loadlable() {
    if(loadingDailog==null){
      loadingDailog=LoadingDailog.createLoadingDialog(this,"加载中...");
    }
    loadingDailog.show();
    Api.getlabelfieldsbydepid(3,appContext, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject result) {
        try{
          if (TextUtils.isEmpty(result.toString())) {
            return;
          }
          String status = result.getString("result");
          if (status.equals("107")) {
            ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
            ZjUtils.ExitAndtoLogin(EditMyTerminalDetailActivity.this);
          } else if (!status.equals("0")) {
            ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
          } else {
            detailbean.setStorelabellist((ArrayList<LableTypeBean>) MyJsonUtils.jsonToListClass(result.getString("fieldList"),LableTypeBean.class));
          }
        } catch (Exception e) {

        } finally {
          loadingDailog.dismiss();
          initData();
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
   * Copies the bean into fields and views. Fields are only overwritten when the bean's boxed value
   * is non-null, so missing values keep their Java default of 0. The method returns early if there
   * is no bean, and it stops before the invoice section if the bean has no invoice.
   */
  private void initData(){
    if(detailbean==null){
      return;
    }
    // The status row appears only when the bean reports a pending address change. Tapping it shows
    // the changed coordinates and address, not the current ones.
    if(detailbean.isAddressapproval()){
      ll_store_status.setVisibility(View.VISIBLE);
    }else{
      ll_store_status.setVisibility(View.GONE);
    }
   ll_store_status.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View view) {
       Intent intent=new Intent(EditMyTerminalDetailActivity.this, StoreInMapActivity.class);
       intent.putExtra("longitude",detailbean.getChangelng());
       intent.putExtra("latitude",detailbean.getChangelat());
       intent.putExtra("address",detailbean.getChangeaddress());
       startActivity(intent);
     }
   });
    // A later location result overwrites these with the newly picked point; saving sends whatever
    // they hold at that moment.
    longitude = detailbean.getLng();
    latitude = detailbean.getLat();

    if(detailbean.getLevelid()!=null){
      leveltyid=detailbean.getLevelid();
    }
    if(detailbean.getStoretype()!=null){
      storetype=detailbean.getStoretype();
    }
    if(detailbean.getAreatype()!=null){
      areatype=detailbean.getAreatype();
    }
    if(detailbean.getProvinceid()!=null){
      provinceid=detailbean.getProvinceid();
    }
    if(detailbean.getCityid()!=null){
      cityid=detailbean.getCityid();
    }
    if(detailbean.getDistrictid()!=null){
      districtid=detailbean.getDistrictid();
    }
    if(detailbean.getCooperationtype()!=null){
      cooperationtype=detailbean.getCooperationtype();
    }
    // Rebuilt from the comma list of ids. For example, "3,5" gives ["3","5"] as strings, which the
    // code 103 result handler compares against displayList ids.
    exhibitiontypes = new JSONArray();
    if(!StringUtils.isEmpty(StringUtils.clearNull(detailbean.getExhibitiontypes()))){
      String[] split = detailbean.getExhibitiontypes().split(",");
      if (split != null && split.length > 0) {
        for (String splitid : split) {
          exhibitiontypes.put(splitid);
        }
      }
    }
    // Rebuilt from the bean's supplier objects, which gives a JSONArray of ids in list order.
    suppliertypes = new JSONArray();
    if (detailbean.getCooporglist() != null && detailbean.getCooporglist().size() > 0) {
      for (ZjBaseSelectBean bean : detailbean.getCooporglist()) {
        suppliertypes.put(bean.getId());
      }
    }
    // Appends rather than replaces, so rows already in contactlist stay in the list.
    if(detailbean.getChargepersonlist()!=null){
      contactlist.addAll(detailbean.getChargepersonlist());
      contactAdapter.notifyDataSetChanged();
    }
    // For each label field, records each chosen label as an AddLableBean tagged with the field id;
    // addlable and getlabledata use these entries. It also joins the names for display, for
    // example "a" and "b" become "a,b".
    if(detailbean!=null&&detailbean.getStorelabellist()!=null&&detailbean.getStorelabellist().size()>0){
      lablelist=detailbean.getStorelabellist();
      for(LableTypeBean bean:lablelist){
        StringBuffer buffer = new StringBuffer();
        for(LableInfoBean info:bean.getLabellist()){
          AddLableBean addLableBean = new AddLableBean();
          addLableBean.setCustom(info.iscustom());
          addLableBean.setLabelName(info.getStorelabelname());
          addLableBean.setLabelId(info.getStorelabelid());
          addLableBean.setFieldId(bean.getFieldid());
          addlablelist.add(addLableBean);
          buffer.append(info.getStorelabelname());
          buffer.append(",");
        }
        // The trailing comma is cut only when at least one name was appended; fields with no
        // labels keep their Alllablename unchanged.
        if(buffer.length()>0){
          bean.setAlllablename(buffer.substring(0,buffer.length()-1));
        }
      }
      lableAdapter.notifyDataSetChanged();
    }

    ZjImageLoad.getInstance().loadImage(detailbean.getStorepic(),image_title,0,R.drawable.camera_grey);

    provincename = StringUtils.clearNull(detailbean.getProvincename());
    cityname = StringUtils.clearNull(detailbean.getCityname());
    districtname=StringUtils.clearNull(detailbean.getDistrictname());
    address = StringUtils.clearNull(detailbean.getAddress());
    addressremark = StringUtils.clearNull(detailbean.getAddressremark());
    storepic=StringUtils.clearNull(detailbean.getStorepic());
    edit_promotiontype.setText(StringUtils.clearNull(detailbean.getBusinesstel()));
    text_yearofoperation.setText(StringUtils.clearNull(detailbean.getFoundtime()));
    text_shoptype.setText(StringUtils.clearNull(detailbean.getStoretypename()));
    text_shoplevel.setText(StringUtils.clearNull(detailbean.getLevelname()));
    text_geographicalattribution.setText(StringUtils.clearNull(detailbean.getAreatypename()));
    // Only a positive area is shown, so the hint stays visible for 0. Maximum storage, by
    // contrast, is always written, including "0".
    if(detailbean.getAreasize()>0.0){
      edit_operatingarea.setText(StringUtils.clearNull(detailbean.getAreasize()+""));
    }
    edit_maximuminventory.setText(StringUtils.clearNull(detailbean.getMaxstorage()+""));
    // Shows the address as province, city, district and street joined with no separator. saveData
    // later strips the region prefix from this text again to recover the street part.
    text_storeaddress.setText(StringUtils.clearNull(provincename)+StringUtils.clearNull(cityname)+StringUtils.clearNull(districtname)+
        StringUtils.clearNull(detailbean.getAddress()));
    edit_detailaddress.setText(StringUtils.clearNull(detailbean.getAddressremark()));
    text_cooperationsituation.setText(StringUtils.clearNull(detailbean.getCooperationtypename()));
    number_z_info_et.setText(StringUtils.clearNull(detailbean.getLicenseno()+""));
    et_terminalnumber.setText(StringUtils.clearNull(detailbean.getExternalcode()+""));
    // One site type shows its name; two or more show the count, for example "2个"; an empty string
    // gives one empty name.
    if(detailbean.getExhibitiontypenames()!=null){
      exhibitiontypenames=detailbean.getExhibitiontypenames().split(",");
      if(exhibitiontypenames.length==1){
        text_displaymode.setText(exhibitiontypenames[0]);
      }else if(exhibitiontypenames.length>1){
        text_displaymode.setText(exhibitiontypenames.length+"个");
      }
    }
    if(detailbean.getCooporglist()!=null&&detailbean.getCooporglist().size()>0){
      if(detailbean.getCooporglist().size()==1){
        text_supplier.setText(detailbean.getCooporglist().get(0).getName());
      }else if(detailbean.getCooporglist().size()>1){
        text_supplier.setText(detailbean.getCooporglist().size()+"个");
      }
    }
    eidt_remarks.setText(StringUtils.clearNull(detailbean.getRemark()));
    edit_shopname.setText(StringUtils.clearNull(detailbean.getName()));
    //只保留前两张
    if (detailbean.getFiles() != null && detailbean.getFiles().size() > 0) {
      // Trims the bean's file list in place, keeping indices 0 and 1. For example, 4 files lose
      // indices 3 and then 2. Removing from the end keeps the lower indices stable.
      if(detailbean.getFiles().size()>2){
        for (int i=detailbean.getFiles().size()-1;i>=2;i--){
          detailbean.getFiles().remove(i);
        }
      }
      // Both photo collections receive the same URLs in the same order, which the viewer result
      // and uploadimg rely on.
      for(String url:detailbean.getFiles()){
        filesurl.put(url);
        mUrlList.add(url);
      }
      // Two photos hide the camera button, because the form holds at most two; one photo leaves it
      // visible for a second shot.
      if(detailbean.getFiles().size()==2){
        image1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.VISIBLE);
        image_takephoto.setVisibility(View.GONE);
        ZjImageLoad.getInstance().loadImage(detailbean.getFiles().get(0),image1,0,R.drawable.photo_default_icon);
        ZjImageLoad.getInstance().loadImage(detailbean.getFiles().get(1),image2,0, R.drawable.photo_default_icon);
      }else if(detailbean.getFiles().size()==1){
        image1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.GONE);
        image_takephoto.setVisibility(View.VISIBLE);
        ZjImageLoad.getInstance().loadImage(detailbean.getFiles().get(0),image1,0, R.drawable.photo_default_icon);
      }
    }else{
      image_takephoto.setVisibility(View.VISIBLE);
      image1.setVisibility(View.GONE);
      image2.setVisibility(View.GONE);
    }
    // Without invoice data the invoice views keep their layout defaults, and invoiceKind and
    // invoiceType stay 0.
    if(detailbean.getInvoice()==null){
      return;
    }
    // Only 0 and 1 change the labels; any other value is still stored and sent back but leaves the
    // text unchanged.
    invoiceKind=detailbean.getInvoice().getInvoicekind();
    if(invoiceKind==0){
      tv_invoice_kind.setText("个人");
    }else if (invoiceKind==1){
      tv_invoice_kind.setText("企业");
    }
    invoiceType=detailbean.getInvoice().getType();
    if(invoiceType==0){
      tv_invoice_type.setText("普通增值税发票");
    }else if (invoiceType==1){
      tv_invoice_type.setText("专用增值税发票");
    }
    et_invoice_title.setText(detailbean.getInvoice().getTitle());
    et_taxpayer_number.setText(detailbean.getInvoice().getTaxpayernumber());
    et_open_bank.setText(detailbean.getInvoice().getOpenbank());
    et_bank_account.setText(detailbean.getInvoice().getBankaccount());
    et_phone_number.setText(detailbean.getInvoice().getPhonenumber());
    et_invoice_address.setText(detailbean.getInvoice().getInvoiceaddress());

  }

   /**
    * Loads all supplier choices into the static supplierList. The list is cleared only on success,
    * so a failed request keeps the previous entries.
    */
   private void loadsupplierData(){
     Api.getdepcooporglist(appContext, new Response.Listener<JSONObject>() {
       @Override
       public void onResponse(JSONObject result) {
         try{
           if (TextUtils.isEmpty(result.toString())) {
             return;
           }
           String status = result.getString("result");
           if (status.equals("107")) {
             ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
             ZjUtils.ExitAndtoLogin(EditMyTerminalDetailActivity.this);
           } else if (!status.equals("0")) {
             ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
           } else {
             // Each cooporglist entry is parsed with ZjBaseSelectBean.parse, so list order follows
             // the server's order.
             supplierList.clear();
             JSONArray cooporglist = result.getJSONArray("cooporglist");
             int cooporglength=cooporglist.length();
             for(int i=0;i<cooporglength;i++){
               ZjBaseSelectBean bean = ZjBaseSelectBean.parse(cooporglist.getJSONObject(i));
               supplierList.add(bean);
             }
           }
         } catch (Exception e) {

         } finally {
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
   * Uses the common info cached under "cache_common" when present; otherwise it requests it, and
   * loadCommonData writes the cache for later screens.
   */
  private void loadCommon() {
    commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
    if(commonbean==null){
      loadCommonData();
    }else{
      shoptypeList=commonbean.getStoretypelist();
      geographiList=commonbean.getCommonareatypelist();
      cooperList=commonbean.getCommoncooptypelist();
      displayList=commonbean.getExhibitiontypelist();
      shoplevelList=commonbean.getStorelevellist();
    }
  }

  /**
   * Fetches the common info with the stored token, caches it under the same key, and assigns the
   * five picker lists. Until this returns, the pickers open with whatever lists they already held.
   */
  private void loadCommonData() {

    Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject result) {
        try{
          if (TextUtils.isEmpty(result.toString())) {
            return;
          }
          String status = result.getString("result");
          if (status.equals("107")) {
            ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
            ZjUtils.ExitAndtoLogin(EditMyTerminalDetailActivity.this);
          } else if (!status.equals("0")) {
            ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
          } else {
            // Caching before assignment means that a later loadCommon reads from the cache instead
            // of the network.
            ZjCommonInfoBean  bean = ZjCommonInfoBean.parse(result);
            SPUtils.getInstance().setCache("cache_common", bean);
            shoptypeList=bean.getStoretypelist();
              geographiList=bean.getCommonareatypelist();
            cooperList=bean.getCommoncooptypelist();
            displayList=bean.getExhibitiontypelist();
            shoplevelList=bean.getStorelevellist();
          }
        } catch (Exception e) {

        } finally {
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
   * Draws one row per label field: the field name as HTML, a marker for required fields, and the
   * joined label names or a red prompt.
   */
  private class LableAdapter extends BaseAdapter{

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

    /**
     * Rows are recycled through the ViewHolder stored in the view tag, so every view in the holder
     * is set on each call to clear values left from an earlier row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(EditMyTerminalDetailActivity.this).
            inflate(R.layout.listview_editmyterminaldetail, null);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Html.fromHtml renders any markup in the field name instead of showing the tags.
      holder.tv_labletype.setText(Html.fromHtml(lablelist.get(position).getFieldname()));
      if(lablelist.get(position).isNotnull()){
        holder.tv_view.setVisibility(View.VISIBLE);
      }else{
        holder.tv_view.setVisibility(View.GONE);
      }
      holder.tv_lablename.setText(lablelist.get(position).getAlllablename());

      // A row marked red by changeRedColor that still has no labels shows "请选择标签！" in red;
      // otherwise the joined names show in the normal title color.
      if(lablelist.get(position).isred()&&StringUtils.isEmpty(lablelist.get(position).getAlllablename())){
        holder.tv_lablename.setText("请选择标签！");
        holder.tv_lablename.setTextColor(getResources().getColor(R.color.new_red));
      }else{
        holder.tv_lablename.setText(lablelist.get(position).getAlllablename());
        holder.tv_lablename.setTextColor(getResources().getColor(R.color.v_black_title));
      }
      return convertView;
    }
    private class ViewHolder{
      private TextView tv_labletype;
      private TextView tv_lablename;
      private TextView tv_view;

      public ViewHolder(View view) {
        tv_view= (TextView) view.findViewById(R.id.tv_view);
        tv_labletype= (TextView) view.findViewById(R.id.tv_labletype);
        tv_lablename = (TextView)view.findViewById(R.id.tv_lablename);
      }
    }

  }

  /**
   * Lists contact name, title and first contact number. Tapping a row opens the editor with the
   * whole list and the row position.
   */
  private class ContactAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return contactlist.size();
    }

    @Override
    public Object getItem(int i) {
      return contactlist.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
      ViewHolder holder;
      if (view == null) {
        view = LayoutInflater.from(EditMyTerminalDetailActivity.this)
            .inflate(R.layout.listview_myterminaldetail_contact, null);
        holder = new ViewHolder(view);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      holder.tv_contactname.setText(contactlist.get(position).getChargeperson());
      holder.tv_position.setText(contactlist.get(position).getTitle());
      holder.tv_phonenumber.setText(contactlist.get(position).getFirstcontact());
      // The listener captures this row's position. The editor returns the full list under
      // EDIT_CONTACTS, and that list replaces contactlist.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(EditMyTerminalDetailActivity.this, AddOrEditContactsActivity.class);
          intent.putExtra("chargepersonlist",(Serializable) contactlist);
          intent.putExtra("position",position);
          if(isstoredetail){
            intent.putExtra("storeid",detailbean.getStoreid());
          }
          //编辑联系人
          startActivityForResult(intent, EDIT_CONTACTS);
        }
      });
      return view;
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
  /**
   * One xUtils click handler for all listed view ids, which switches on the clicked id. Pickers
   * write the chosen id into the view tag, and saveData reads it back.
   */
  @Event({R.id.image__title_ll
  ,R.id.image1,R.id.image2,R.id.text_shoptype,R.id.text_shoplevel,R.id.text_storeaddress,R.id.text_cooperationsituation,R.id.text_geographicalattribution,
      R.id.text_displaymode,R.id.txt_right,R.id.ll_invoice_kind,R.id.ll_invoice_type,R.id.tv_addcontacts,R.id.text_yearofoperation
  ,R.id.text_supplier,R.id.image_takephoto})
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void onclick(View view){
    switch (view.getId()){
      case R.id.back_imv://返回
        showDisDialog();
        break ;
      // The picker index becomes invoiceKind directly, so "个人" is 0 and "企业" is 1, matching
      // initData.
      case R.id.ll_invoice_kind://发票kind
        String[] invoicekind = {"个人", "企业"};
        PopupListOptionFromBottom popupFpkind = new PopupListOptionFromBottom(this, invoicekind, tv_invoice_kind.getText().toString());
        popupFpkind.setTitle("请选择抬头类型").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
          @Override
          public void onMakeSure(ArrayList<Integer> idlist, ArrayList<String> namelist) {
            invoiceKind = idlist.get(0);
            tv_invoice_kind.setText(namelist.get(0));
          }
        }).showPopupWindow();
        break;
      case R.id.ll_invoice_type://发票类型
        String[] invoicetype = {"普通增值税发票", "专用增值税发票"};
        PopupListOptionFromBottom popupFptype = new PopupListOptionFromBottom(EditMyTerminalDetailActivity.this, invoicetype, tv_invoice_type.getText().toString());
        popupFptype.setTitle("请选择发票类型").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
          @Override
          public void onMakeSure(ArrayList<Integer> idlist, ArrayList<String> namelist) {
            invoiceType = idlist.get(0);
            tv_invoice_type.setText(namelist.get(0));
          }
        }).showPopupWindow();
        break;
      // Shows the photo source dialog and marks the next upload as the store-front picture. show()
      // returns at once, so istitle is already true when the photo result arrives.
      case R.id.image__title_ll://门头照
        new SelectDailog(this).show();
        istitle=true;
        break;
      // Both thumbnails open the viewer on the full list starting at index 0. The viewer returns
      // the remaining URLs under REQUEST_CODE_GET_PHOTO.
      case R.id.image1:
        ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, EditMyTerminalDetailActivity.this, mUrlList, 0, true, false,
            false,null);
        break;
      case R.id.image2:
        ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, EditMyTerminalDetailActivity.this, mUrlList, 0, true, false,
            false,null);
        break;
      case R.id.txt_right://提交
        saveData();
        break;

      case R.id.text_shoptype://终端类型
        // The tag holds the id of the chosen entry, found by picker index in shoptypeList. If the
        // lists changed order after dialoglist was built, the wrong id would be stored.
        dialoglist.clear();

        for(ZjBaseSelectBean bean:shoptypeList){
          dialoglist.add(bean.getName());
        }
        PopupListOptionFromBottom popupTvshoptype = new PopupListOptionFromBottom(this, dialoglist, text_shoptype.getText().toString());
        popupTvshoptype.setTitle("请选择终端类型").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
          @Override
          public void onMakeSure(ArrayList<Integer> idlist, ArrayList<String> namelist) {
            text_shoptype.setTag(shoptypeList.get(idlist.get(0)).getId());
            text_shoptype.setText(namelist.get(0));
          }
        }).showPopupWindow();
        break;
      case R.id.text_shoplevel://终端等级
        dialoglist.clear();

        for(ZjBaseSelectBean bean:shoplevelList){
          dialoglist.add(bean.getName());
        }
        PopupListOptionFromBottom popuptvShoplevel = new PopupListOptionFromBottom(this, dialoglist, text_shoplevel.getText().toString());
        popuptvShoplevel.setTitle("请选择终端等级").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
          @Override
          public void onMakeSure(ArrayList<Integer> idlist, ArrayList<String> namelist) {
            text_shoplevel.setTag(shoplevelList.get(idlist.get(0)).getId());
            text_shoplevel.setText(namelist.get(0));
          }
        }).showPopupWindow();
        break;
      case R.id.text_geographicalattribution://地理归属
        dialoglist.clear();
        for(ZjBaseSelectBean bean:geographiList){
          dialoglist.add(bean.getName());
        }
        PopupListOptionFromBottom popuptvGeographical = new PopupListOptionFromBottom(this, dialoglist, text_geographicalattribution.getText().toString());
        popuptvGeographical.setTitle("请选择地理归属").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
          @Override
          public void onMakeSure(ArrayList<Integer> idlist, ArrayList<String> namelist) {
            text_geographicalattribution.setTag(geographiList.get(idlist.get(0)).getId());
            text_geographicalattribution.setText(namelist.get(0));
          }
        }).showPopupWindow();
        break;
      // Three address paths. For an existing store, the correction screen returns
      // REQUEST_ERROR_LOCATION. If storeid or publicid is set, the map is shown read-only with no
      // result. Otherwise the location picker returns REQUEST_LOCATION.
      case R.id.text_storeaddress:
        if(isstoredetail){
          Intent intent = new Intent(this, ModifyStoreAddressErrorActivity.class);
          intent.putExtra("longitude", longitude);
          intent.putExtra("latitude", latitude);
          intent.putExtra("storeid",detailbean.getStoreid());
          intent.putExtra("isFromEditMyTerminalDetail",true);
          startActivityForResult(intent, REQUEST_ERROR_LOCATION);
        }else{
          // The read-only map receives the full address text, built from the region names plus the
          // street and house number.
          if(storeid!=0||publicid!=0){
            Intent intent = new Intent(EditMyTerminalDetailActivity.this, StoreInMapActivity.class);
            intent.putExtra("longitude", longitude);
            intent.putExtra("latitude", latitude);
            intent.putExtra("address",StringUtils.clearNull(provincename) + StringUtils.clearNull(cityname) +
                StringUtils.clearNull(districtname)+StringUtils.clearNull(address)+StringUtils.clearNull(addressremark));
            startActivity(intent);
          }else{
            Intent intent = new Intent(this, LocationMapActivity.class);
            intent.putExtra("longitude", longitude);
            intent.putExtra("latitude", latitude);
            intent.putExtra("isFromEditMyTerminalDetail", true);
            intent.putExtra("isaddnewstore", true);
            startActivityForResult(intent, REQUEST_LOCATION);
          }
        }
        break;
      case R.id.text_cooperationsituation://合作情况
        dialoglist.clear();
        for(ZjBaseSelectBean bean:cooperList){
          dialoglist.add(bean.getName());
        }
        PopupListOptionFromBottom popuptvCooperationsituation = new PopupListOptionFromBottom(this, dialoglist, text_cooperationsituation.getText().toString());
        popuptvCooperationsituation.setTitle("请选择地理归属").setOnMakesureListener(new PopupListOptionFromBottom.OnMakesureListener() {
          @Override
          public void onMakeSure(ArrayList<Integer> idlist, ArrayList<String> namelist) {
            text_cooperationsituation.setTag(cooperList.get(idlist.get(0)).getId());
            text_cooperationsituation.setText(namelist.get(0));
          }
        }).showPopupWindow();
        break;

      // The site type and supplier choosers return codes 102 and 103. Their results are read from
      // the static exhibitiontypes and suppliertypes arrays, not from the intent.
      case R.id.text_displaymode://场地性质
        Intent intent1=new Intent(EditMyTerminalDetailActivity.this,ChooseItem.class);
        intent1.putExtra("isfrom",ChooseItem.EDITDISPLAY);
        startActivityForResult(intent1,ChooseItem.EDITDISPLAY);
        break;
      case R.id.text_supplier://供货商
        Intent intent2=new Intent(EditMyTerminalDetailActivity.this,ChooseItem.class);
        intent2.putExtra("isfrom",ChooseItem.EDITSTORE);
        startActivityForResult(intent2,ChooseItem.EDITSTORE);
        break;
      // Writes the picked date as yyyy-MM-dd text into the view, and saveData sends it as
      // foundtime.
      case R.id.text_yearofoperation://运营年份
        final DatePickDialog dialog = new DatePickDialog(this);
        dialog.setTitle("取消");
        //设置时间的显示格式
        dialog.setType(DateType.TYPE_YMD);
        //设置显示的格式
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnSureLisener(new OnSureLisener() {
          @Override
          public void onSure(Date date ,String curTime) {
            text_yearofoperation.setText(curTime);
          }
        });
        dialog.show();
        break;
      // Opens the contact editor in add mode with the current list; the returned list replaces
      // contactlist.
      case R.id.tv_addcontacts:
        Intent intent3 = new Intent(EditMyTerminalDetailActivity.this, AddOrEditContactsActivity.class);
        intent3.putExtra("chargepersonlist", (Serializable) contactlist);
        intent3.putExtra("isadd",true);
        if(isstoredetail){
          intent3.putExtra("storeid",detailbean.getStoreid());
        }
        startActivityForResult(intent3, EDIT_CONTACTS);
        break;
      // Marks the upload as an extra photo instead of the store front, then starts the camera and
      // keeps its output URI for the result handler.
      case R.id.image_takephoto://拍照上传
        istitle=false;
        imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this, PHOTOGRAPH_REQUESTCODE);
        break;
      default:
        break ;
    }
  }


  /**
   * Chooses where uploadimg puts a returned URL: true sets storepic, false adds to the extra
   * photos. Only the two photo click handlers set it.
   */
  private boolean istitle = true;
  /**
   * Output URI of the last camera or album request, saved across recreation. The upload handlers
   * read it after the result returns.
   */
  private Uri imgUri;

  /**
   * Only RESULT_OK results are handled; a cancelled result leaves every field unchanged. Codes 102
   * and 103 are handled as literals and match the chooser codes used in onclick.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (resultCode== RESULT_OK) {
      switch (requestCode) {
        // The editor returns the whole contact list, which replaces the reference the adapter
        // reads.
        case EDIT_CONTACTS:
          contactlist= (List<ChargepersonBean>) intent.getSerializableExtra("chargepersonlist");
          contactAdapter.notifyDataSetChanged();
          break;

        // The viewer returns the URLs that remain. filesurl is emptied by removing index 0 as many
        // times as it had entries, then refilled from the returned list in order. JSONArray.remove
        // exists only from KITKAT on, so older systems use FileUtil.JSONArray_remove.
        case REQUEST_CODE_GET_PHOTO://大图回调
          mUrlList = intent.getStringArrayListExtra("image_urls");
          int length1 = filesurl.length();
          for(int i=0;i<length1;i++){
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
          // With one URL left, the second thumbnail is hidden and the camera button comes back.
          // With two, both reload. An empty list leaves filesurl empty and the thumbnails
          // unchanged.
          if(mUrlList.size()==1){
            image2.setVisibility(View.GONE);
            image_takephoto.setVisibility(View.VISIBLE);
            ZjImageLoad.getInstance().loadImage(mUrlList.get(0),image1,0, R.drawable.photo_default_icon);
            filesurl.put(mUrlList.get(0));
          }else if(mUrlList.size()==2){
            ZjImageLoad.getInstance().loadImage(mUrlList.get(0),image1,0, R.drawable.photo_default_icon);
            ZjImageLoad.getInstance().loadImage(mUrlList.get(1),image2,0, R.drawable.photo_default_icon);
            filesurl.put(mUrlList.get(0));
            filesurl.put(mUrlList.get(1));
          }
          break;
        // Adds the camera file to the media gallery index, then uploads it; the result carries no
        // data, so the URI saved when the camera started is used.
        case PHOTOGRAPH_REQUESTCODE://拍照回调
          ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri);
          uploadimg(imgUri);
          break ;
        // Replaces imgUri with the URI the picker returned before uploading it.
        case CUTPHOTO_REQUESTCODE:
          imgUri=intent.getData();
          uploadimg(imgUri);
          break ;
        case SAVEPHOTO_REQUESTCODE:
          uploadimg(imgUri);
          break ;
        // Shows the supplier choice from the static id array. For example, ids ["12"] show the
        // name of the supplierList entry whose id string is "12", three ids show "3个", and none
        // clears the text.
        case 102:
          if(suppliertypes.length()==1){
            for(int i=0 ;i< supplierList.size();i++){
              try {
                if(supplierList.get(i).getId().toString().equals(suppliertypes.getString(0))){
                  text_supplier.setText(supplierList.get(i).getName());
                  break;
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }else if(suppliertypes.length()>1){
            text_supplier.setText(suppliertypes.length()+"个");
          }else{
            text_supplier.setText("");
          }
          break ;
        // Same rule for site types, matched against displayList. The text cleared here leaves the
        // field empty, and saveData then rejects the form.
        case 103:
          if(exhibitiontypes.length()==1){
              for(int i=0 ;i< displayList.size();i++){
                try {
                  if(displayList.get(i).getId().toString().equals(exhibitiontypes.getString(0))){
                    text_displaymode.setText(displayList.get(i).getName());
                    break;
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
          }else if(exhibitiontypes.length()>1){
            text_displaymode.setText(exhibitiontypes.length()+"个");
          }else{
            text_displaymode.setText("");
          }
          break ;

        // Takes the picked coordinates from the intent with fallback values, and the region names
        // from the static regeocodeAddress.
        case REQUEST_LOCATION:
          if(regeocodeAddress==null){
            return;
          }
          latitude = intent.getDoubleExtra("latitude", 39.911013);
          longitude = intent.getDoubleExtra("longitude", 116.413554);
          // The area ids are found level by level: the province with parent "0", the city under
          // the province id, the district under the city id. Each result is parsed with
          // Integer.parseInt.
          if (!StringUtils.isEmpty(regeocodeAddress.getProvince())) {
            provincename = regeocodeAddress.getProvince();
            provinceid =Integer.parseInt(AreaDataBaseHelper.findcityid("0",regeocodeAddress.getProvince()))  ;
          }
          // When the city is empty, the province name and its lookup under the province id stand
          // in for the city.
          if(!StringUtils.isEmpty(regeocodeAddress.getCity())){
            cityname=regeocodeAddress.getCity();
            cityid =Integer.parseInt(AreaDataBaseHelper.findcityid(provinceid+"",regeocodeAddress.getCity())) ;
          }else{
            cityname=regeocodeAddress.getProvince();
            cityid =Integer.parseInt(AreaDataBaseHelper.findcityid(provinceid+"",regeocodeAddress.getProvince())) ;
          }
          if(!StringUtils.isEmpty(regeocodeAddress.getDistrict())){
            districtname=regeocodeAddress.getDistrict();
            districtid=Integer.parseInt(AreaDataBaseHelper.findcityid(cityid+"",regeocodeAddress.getDistrict()));
          }
          text_storeaddress.setText(regeocodeAddress.getFormatAddress());
          break;
        // Applies the corrected address returned by the correction screen. The area ids are looked
        // up from the returned names (the province with an empty parent), and the new values are
        // stored as change* fields on the bean.
        case REQUEST_ERROR_LOCATION://中标三个地址
          latitude = intent.getDoubleExtra("latitude", 0.0);
          longitude = intent.getDoubleExtra("longitude", 0.0);
          provincename = intent.getStringExtra("provincename");
          cityname = intent.getStringExtra("cityname");
          districtname = intent.getStringExtra("districtname");
          address = intent.getStringExtra("address");
          provinceid =Integer.parseInt(AreaDataBaseHelper.findcityid("",provincename))  ;
          cityid =Integer.parseInt(AreaDataBaseHelper.findcityid(provinceid+"",cityname)) ;
          districtid=Integer.parseInt(AreaDataBaseHelper.findcityid(cityid+"",districtname));
          detailbean.setChangelat(latitude);
          detailbean.setChangelng(longitude);
          detailbean.setChangeaddress(provincename+cityname+districtname+address);
          // If the store had no coordinates at all (both 0.0), the new address replaces the shown
          // address and the house number is cleared. Otherwise the pending-change row is shown and
          // the bean is marked as awaiting approval.
          if(detailbean.getLat()==0.0&&detailbean.getLng()==0.0){//未中过标  改为地图说的详细地址
            ll_store_status.setVisibility(View.GONE);
            text_storeaddress.setText(detailbean.getChangeaddress());
            edit_detailaddress.setText("");
          }else{
            ll_store_status.setVisibility(View.VISIBLE);
            detailbean.setAddressapproval(true);
          }

          // Notifies the other screens registered for these actions that the store data changed,
          // even before the form is saved.
          sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity"));
          sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.THESTOREDETAIL_DATEREFERSH"));
          break;
        // Multi-level results also rebuild the row's label info list; custom and ordinary results
        // only update the chosen labels and display names.
        case ADDLABLE_MULTISTAGE:
          addlable(intent,true);
          break;
        case ADDLABLE_SINGLE_CUSTOM:
          addlable(intent,false);
          break;
        case ADDLABLE_SINGLE_ORDINARY:
          addlable(intent,false);
          break;

        default:
          break;
      }
    }
  }

  /**
   * Labels returned by the last picker. addlable reads it from the intent on each result.
   */
  private List<AddLableBean> addtemplist=new ArrayList<>();
  /**
   * Every chosen label for every field, each tagged with its field id. getlabledata serializes it
   * for saving.
   */
  private List<AddLableBean> addlablelist=new ArrayList<>();
  /**
   * Replaces the labels of the field at position. Entries for that field id are removed first,
   * then the returned ones are added and their names joined. For example, "x" and "y" give "x,y",
   * and an empty result clears the text. This relies on position being set by onItemClick.
   */
  private void addlable(Intent intent,boolean isfrommultistage){
    addtemplist= (List<AddLableBean>) intent.getSerializableExtra("addlist");
    // i-- after a removal makes the next pass look at the element that shifted into the current
    // index, so adjacent matches are not skipped.
    for(int i=0;i<addlablelist.size();i++){
      if(addlablelist.get(i).getFieldId()==lablelist.get(position).getFieldid()){
        addlablelist.remove(addlablelist.get(i));
        i--;
      }
    }
    // buffer1 always ends with a comma when this branch runs, so cutting the last character gives
    // the joined names.
    if(addtemplist!=null&&addtemplist.size()>0){
      StringBuffer buffer1 = new StringBuffer();
      for(AddLableBean bean:addtemplist){
        addlablelist.add(bean);
        buffer1.append(bean.getLabelName());
        buffer1.append(",");
      }
      lablelist.get(position).setAlllablename(buffer1.substring(0,buffer1.length()-1));
    }else{
      lablelist.get(position).setAlllablename("");
    }
    // For multi-level fields the row's LableInfoBean list is rebuilt from the returned labels
    // (marked not custom). onItemClick passes that list to the next multi-level picker.
    if(isfrommultistage){
      if(lablelist.get(position).getLabellist()!=null){
        lablelist.get(position).getLabellist().clear();
      }else{
        lablelist.get(position).setLabellist(new ArrayList<LableInfoBean>());
      }
        for(AddLableBean bean:addtemplist){
          LableInfoBean lableInfoBean2 = new LableInfoBean();
          lableInfoBean2.setIscustom(false);
          lableInfoBean2.setStorelabelname(bean.getLabelName());
          lableInfoBean2.setStorelabelid(bean.getLabelId());
          lablelist.get(position).getLabellist().add(lableInfoBean2);
        }
    }
    lableAdapter.notifyDataSetChanged();
  }
  /**
   * An empty content shows the generic "incomplete" message. The dialog has only a confirm button,
   * which just closes it.
   */
  private void showDialog(String content) {
    if (StringUtils.isEmpty(content)) {
      content = "您的终端信息尚未填写完整，请补全后提交";
    }
    new AlertDialog(this).setTitleInVisible()
        .setContent(content)
        .setOnOnlySureClickListener(new AlertDialog.OnSureClickListener() {
          @Override
          public void onClick(View v) {

          }
        })

        .show();
  }
  /**红色显示*/
  private void changeRedColor(){
    // Marks every required input red before validation, so the highlights show even if validation
    // stops at the first missing field. The store-front placeholder turns red only when no picture
    // is set.
    if(StringUtils.isEmpty(storepic)){
      ZjImageLoad.getInstance().loadImage("",image_title,0, R.drawable.camera_red);
    }
    edit_shopname.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
    text_shoptype.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
    text_shoplevel.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
    text_geographicalattribution.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
    text_cooperationsituation.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
    text_displaymode.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
    // Marks a label row red when it is required and has no names; LableAdapter draws these rows
    // with the red prompt.
    for(LableTypeBean bean:lablelist){
      if(bean.isNotnull()&&StringUtils.isEmpty(bean.getAlllablename())){
        bean.setIsred(true);
      }else{
        bean.setIsred(false);
      }
    }
    lableAdapter.notifyDataSetChanged();
  }
  /**
   * Validates in a fixed order and stops at the first failure with a dialog: name, store-front
   * photo, type, level, area type, address, required labels, single-choice label counts, contacts,
   * cooperation, site type. Then it collects the remaining inputs and calls editStore or addStore.
   */
  private void saveData() {
    changeRedColor();
     name =edit_shopname.getText().toString().trim();
     if(StringUtils.isEmpty(name)){
        showDialog("");
        return;
      }
    // The store-front URL comes only from initData or a successful upload; a picture that is still
    // uploading does not count.
    if(StringUtils.isEmpty(storepic)){
      showDialog("请上传一张门头照！");
      return;
    }
    if(StringUtils.isEmpty(text_shoptype.getText().toString().trim())){
      showDialog("");
      return;
    }
    // A picker choice overrides the id from initData; without one, the id loaded from the bean is
    // kept.
    if(text_shoptype.getTag()!=null){
      storetype=(int)text_shoptype.getTag();
    }
    if(StringUtils.isEmpty(text_shoplevel.getText().toString().trim())){
      showDialog("");
      return;
    }
    if(text_shoplevel.getTag()!=null){
      leveltyid=(int)text_shoplevel.getTag();
    }
    if(StringUtils.isEmpty(text_geographicalattribution.getText().toString().trim())){
      showDialog("");
      return;
    }
    if(text_geographicalattribution.getTag()!=null){
      areatype=(int)text_geographicalattribution.getTag();
    }
    // Strips the region prefix from the shown address to get the street part. For example, with
    // names A, B, C, "ABC road 1" becomes "road 1". The two shorter forms cover text that lacks
    // the city or the district.
    address = text_storeaddress.getText().toString().trim()
        .replace(provincename+cityname+districtname, "");
    address = address.replace(provincename + cityname, "");
    address = address.replace(provincename + districtname, "");
    addressremark=edit_detailaddress.getText().toString().trim();

      // An empty city takes the province name before the required check, so an address with only a
      // province still passes that test.
      if(StringUtils.isEmpty(cityname)){
        cityname=provincename;
      }
      if(StringUtils.isEmpty(provincename)||StringUtils.isEmpty(cityname)||StringUtils.isEmpty(address)){
        showDialog("");
        return;
      }
      // Required fields need some names. A single-choice field with more than one stored label is
      // rejected, and the message names that field.
      for(LableTypeBean bean:lablelist){
        if(bean.isNotnull()&&StringUtils.isEmpty(bean.getAlllablename())){
          showDialog("");
          return;
        }
        if(!bean.isIsmultiple()&&bean.getLabellist().size()>1){
          showDialog("“"+bean.getFieldname()+"”信息填写有误，请修正后再提交");
            return;
        }
      }
      //联系人信息为空
      if (contactlist.size() == 0) {
        // At least one contact is required.
        showDialog("请添加至少一个联系人!");
        return ;
      }

    if(StringUtils.isEmpty(text_cooperationsituation.getText().toString())){
      showDialog("");
      return;
    }
    if(text_cooperationsituation.getTag()!=null){
      cooperationtype=(int)text_cooperationsituation.getTag();
    }

    if(StringUtils.isEmpty(text_displaymode.getText().toString())){
      showDialog("");
      return;
    }

    businesstel=edit_promotiontype.getText().toString().trim();
      foundtime =text_yearofoperation.getText().toString().trim();
    maxstorage =edit_maximuminventory.getText().toString().trim();
      // Empty storage and area become "0", so the Integer.parseInt and Double.parseDouble calls in
      // the save requests receive a number.
      if(StringUtils.isEmpty(maxstorage)){
        maxstorage="0";
      }
      areasize =edit_operatingarea.getText().toString().trim();
        if(StringUtils.isEmpty(areasize)){
          areasize="0";
        }
    licenseno=number_z_info_et.getText().toString().trim();
    externalcode=et_terminalnumber.getText().toString().trim();
    remark =eidt_remarks.getText().toString().trim();

          // The invoice object is always built and sent, even when its inputs are empty. Kind and
          // type come from the stored picker indices.
          invoiceJson=new JSONObject();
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
    // Existing stores go through editStore, which also sends visitresultid; new stores go through
    // addStore.
    if(isstoredetail){
      editStore();
    }else{
      addStore();
    }
  }

  /**
   * Builds the label array for saving. Optional fields that have no chosen label get an entry in
   * addlablelist that carries only the field id.
   */
  private JSONArray getlabledata(){
    List<String> fieldlist=new ArrayList<>();
    // Starts with the ids of optional fields and removes every id that already has a chosen label,
    // which leaves the optional fields with nothing chosen.
    for(LableTypeBean lableTypeBean:lablelist){
      if (!lableTypeBean.isNotnull()){
        fieldlist.add(lableTypeBean.getFieldid()+"");
      }
    }
    for(AddLableBean addLableBean:addlablelist){
      if(fieldlist.contains(addLableBean.getFieldId()+"")){
        fieldlist.remove(addLableBean.getFieldId()+"");
      }
    }
    // Blank ids are skipped before parsing so that Integer.parseInt never sees an empty string.
    for(String field:fieldlist){
      if(StringUtils.isNotEmpty(field)){
        AddLableBean addLableBean=new AddLableBean();
        addLableBean.setFieldId(Integer.parseInt(field));
        addlablelist.add(addLableBean);
      }
    }
    JSONArray jsonArray=new JSONArray();
    // Only entries with a label name are serialized, so entries that hold only a field id stay in
    // addlablelist but are not sent. A JSON error on one entry skips only that entry.
    for(AddLableBean bean:addlablelist){
      try {
        if(StringUtils.isNotEmpty(bean.getLabelName())){
          jsonArray.put(new JSONObject(MyJsonUtils.objectToJson(bean)));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonArray;
  }

  /**
   * Serializes each contact through MyJsonUtils in list order. A contact that fails to convert is
   * left out, and the rest are still sent.
   */
  private JSONArray getcontact(){
    JSONArray jsonArray=new JSONArray();
    for(ChargepersonBean contact:contactlist){
      try {
        jsonArray.put(new JSONObject(MyJsonUtils.objectToJson(contact)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonArray;
  }
  /**
   * Sends the collected fields as a new store. On status "0" it broadcasts the change, finishes
   * this screen and closes the listed screens through AppManager. Other statuses only show the
   * server message.
   */
  private void addStore() {
        if(loadingDailog==null){
          loadingDailog=LoadingDailog.createLoadingDialog(this,"保存中...");
        }
        loadingDailog.show();
    // Argument order must match Api.addstoreinfo exactly: many parameters share a type, so a swap
    // would still compile. The parse calls rely on saveData having replaced empty values with "0".
    Api.addstoreinfo(invoiceJson,storeid, externalcode,publicid, storepic, "", name, addressremark, foundtime,
            "", licenseno, businesstel,
            storetype, areatype, Integer.parseInt(maxstorage), Double.parseDouble(areasize)
            , cooperationtype,longitude, latitude, address,
            provinceid, cityid, districtid,provincename, cityname, districtname, filesurl, exhibitiontypes,

            remark, leveltyid, 90, suppliertypes,
            getcontact(), getlabledata(),
            appContext, new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject jsonObject) {
                try {
                  if (TextUtils.isEmpty(jsonObject.toString())) {
                    return;
                  }

                  final String result = jsonObject.getString("result");
                  if (result.equals("107")) {
                    ToastUtil.showMessage(EditMyTerminalDetailActivity.this, jsonObject.getString("descr"));
                    ZjUtils.ExitAndtoLogin(EditMyTerminalDetailActivity.this);
                  } else if (!result.equals("0")) {
                    ToastUtil.showMessage(EditMyTerminalDetailActivity.this, jsonObject.getString("descr"));
                  } else {
                    // Any exception after this point is swallowed by the empty catch, and finally
                    // still dismisses the dialog.
                    ToastUtil.showMessage(EditMyTerminalDetailActivity.this, "保存成功！");
                    Intent mIntent = new Intent("com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE");
                    mIntent.putExtra("type", "EditMyTerminalDetailActivity");
                    sendBroadcast(mIntent);
                    finish();
                    AppManager.getAppManager().finishActivity(AddNewTerminalInfoActivity.class);
                    AppManager.getAppManager().finishActivity(AddSearchTerminalActivity.class);
                    AppManager.getAppManager().finishActivity(AddNewTerminalActivity.class);


                    AppManager.getAppManager().finishActivity(CustomerManagerAddActivity.class);
                    AppManager.getAppManager().finishActivity(NewTerminalMapActivity.class);

                    AppManager.getAppManager().finishActivity(CustomerManagerAddActivity.class);

                  }
                } catch (Exception e) {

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
   * Same request shape as addStore, but keyed by the bean's storeid and including visitresultid.
   * On success it broadcasts three refresh actions and returns RESULT_OK to the caller.
   */
  private void editStore() {
    if(loadingDailog==null){
      loadingDailog=LoadingDailog.createLoadingDialog(this,"保存中...");
    }
    loadingDailog.show();
    Api.editstoreinfo(invoiceJson,detailbean.getStoreid(), externalcode,publicid, storepic, "", name,
         addressremark, foundtime,"", licenseno, businesstel, storetype, areatype, Integer.parseInt(maxstorage), Double.parseDouble
            (areasize), cooperationtype,longitude, latitude, address,
        provinceid, cityid, districtid,provincename, cityname, districtname, filesurl, exhibitiontypes,
        remark, leveltyid, 90, suppliertypes,  getcontact(),
        getlabledata(), visitresultid,
        appContext, new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject result) {
            try {
              if (TextUtils.isEmpty(result.toString())) {
                return;
              }

              String status = result.getString("result");
              if (status.equals("107")) {
                ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
                ZjUtils.ExitAndtoLogin(EditMyTerminalDetailActivity.this);
              } else if (!status.equals("0")) {
                ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
              } else {
                // Each broadcast uses its own action string, so each listening screen decides by
                // action whether to reload.
                sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.THESTOREDETAIL_DATEREFERSH"));
                Intent mIntent = new Intent("com.midanor.lcs.zjlcs.ui.CUSTOM_BROAD_TYPE");
                mIntent.putExtra("type", "EditMyTerminalDetailActivity");
                sendBroadcast(mIntent);
                sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity"));
                setResult(RESULT_OK);
                finish();
              }

            } catch (Exception e) {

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
  //终端详情图片地址
  private List<String> mUrlList=new ArrayList<>();
  /**
   * Compresses the image to bytes, uploads them, and stores the returned URL either as the store
   * front or as the next free extra photo. The loading dialog is dismissed only from the upload
   * callbacks.
   */
  private void uploadimg(Uri imgUri){
    if(loadingDailog==null){
      loadingDailog=LoadingDailog.createLoadingDialog(this,"图片上传中...");
    }
    loadingDailog.show();
    // The callback shown handles only success; if compression never calls onSuccess, the dialog
    // stays open.
    ImageCompressUtil.compressImageToBytes(EditMyTerminalDetailActivity.this,imgUri,

        new ImageCompressUtil.OnCompressoByteCallBack() {
          @Override
          public void onSuccess(final byte[] fileBytes) {//这个是压缩好的流
            Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), fileBytes,
                null, null,
                null, null, appContext, new Response.Listener<JSONObject>() {
                  @Override
                  @TargetApi(Build.VERSION_CODES.KITKAT)
                  public void onResponse(JSONObject result) {
                    loadingDailog.dismiss();
                    try {

                      if (TextUtils.isEmpty(result.toString())) {
                        return;
                      }

                      String status = result.getString("result");
                      if (status.equals("107")) {
                        ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(EditMyTerminalDetailActivity.this);
                      } else if (!status.equals("0")) {
                        ToastUtil.showMessage(EditMyTerminalDetailActivity.this, result.getString("descr"));
                      } else {
                        // The uploaded bytes are also saved locally under the returned URL.
                        String url = result.getString("url");
                        ZjSQLUtil.getInstance().saveImageToLocal(url, fileBytes);
                        // istitle decides the slot. The store-front URL replaces the previous one
                        // and is shown with the grey camera placeholder.
                        if(istitle){

                          storepic=url;
                          ZjImageLoad.getInstance().loadImage(url,image_title,0, R.drawable.camera_grey);
                        }else{
                          //第一次
                          if(filesurl.length()==0){
                            // The first photo fills image1 and keeps the camera button visible for
                            // a second one.
                            filesurl.put(url);
                            mUrlList.add(url);
                            image1.setVisibility(View.VISIBLE);
                            image2.setVisibility(View.GONE);
                            image_takephoto.setVisibility(View.VISIBLE);
                            ZjImageLoad.getInstance().loadImage(url,image1,0, R.drawable.photo_default_icon);
                          }else if(filesurl.length()==1){
                            filesurl.put(url);
                            mUrlList.add(url);
                            image1.setVisibility(View.VISIBLE);
                            image2.setVisibility(View.VISIBLE);
                            image_takephoto.setVisibility(View.GONE);
                            ZjImageLoad.getInstance().loadImage(url,image2,0, R.drawable.photo_default_icon);
                          }
                        }
                      }
                    } catch (Exception e) {
                      ToastUtil.showMessage(EditMyTerminalDetailActivity.this, "上传图片失败");
                    } finally {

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

  /**
   * Asks before leaving. "放弃" closes the dialog and finishes the activity without saving; "再想想"
   * only closes the dialog.
   */
  private void showDisDialog(){
    final AlertDialog dialog = new AlertDialog(this);
    dialog.setTitle("是否放弃修改");
    dialog.setContentInVisible().setOnCancelClickListener("再想想", new AlertDialog.OnCancelClickListener() {
      @Override
      public void onClick(View view) {
                  dialog.dismiss();
      }
    }).setOnSureClickListener("放弃", new AlertDialog.OnSureClickListener() {
      @Override
      public void onClick(View view) {
        //回退
        dialog.dismiss();
        finish();

      }
    }).show();
  }

  /**
   * Stores the row index for addlable, then chooses a picker by field kind and by single or
   * multiple choice. Multi-level pickers get the current LableInfoBean list; custom and ordinary
   * pickers get the joined names.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.position=position;
    // Multi-level fields use labeltype 4 and return ADDLABLE_MULTISTAGE in both variants; custom
    // and ordinary fields use labeltype 3.
    if(lablelist.get(position).isFieldmulitylevel()){
      if(lablelist.get(position).isIsmultiple()){
        Intent intent2 = new Intent(EditMyTerminalDetailActivity.this, CurrencyAddMultistageLableActiviy.class);
        intent2.putExtra("lablelist",  (Serializable)lablelist.get(position).getLabellist());
        intent2.putExtra("fieldid",lablelist.get(position).getFieldid());
        intent2.putExtra("labeltype",4);
        startActivityForResult(intent2, ADDLABLE_MULTISTAGE);
      }else{
        Intent intent2 = new Intent(EditMyTerminalDetailActivity.this, CurrencySingleAddMultistageLableActiviy.class);
        intent2.putExtra("lablelist", (Serializable) lablelist.get(position).getLabellist());
        intent2.putExtra("fieldid",lablelist.get(position).getFieldid());
        intent2.putExtra("labeltype",4);
        startActivityForResult(intent2, ADDLABLE_MULTISTAGE);
      }
    }else if(lablelist.get(position).isFieldallowcustom()){
      // Custom fields return ADDLABLE_SINGLE_CUSTOM whether the picker allows one label or many.
      if(lablelist.get(position).isIsmultiple()){
        Intent intent2 = new Intent(EditMyTerminalDetailActivity.this, CurrencyAddCustomLableActiviy.class);
        intent2.putExtra("labelnames", lablelist.get(position).getAlllablename());
        intent2.putExtra("fieldid",lablelist.get(position).getFieldid());
        intent2.putExtra("labeltype",3);
        startActivityForResult(intent2, ADDLABLE_SINGLE_CUSTOM);
      }else{
        Intent intent2 = new Intent(EditMyTerminalDetailActivity.this, CurrencySingleAddCustomLableActiviy.class);
        intent2.putExtra("labelnames", lablelist.get(position).getAlllablename());
        intent2.putExtra("fieldid",lablelist.get(position).getFieldid());
        intent2.putExtra("labeltype",3);
        startActivityForResult(intent2, ADDLABLE_SINGLE_CUSTOM);
      }
    }else{
      //普通标签
      if(lablelist.get(position).isIsmultiple()){
        // Ordinary fields return ADDLABLE_SINGLE_ORDINARY in both variants; addlable treats them
        // the same as custom results.
        Intent intent2 = new Intent(EditMyTerminalDetailActivity.this, CurrencyAddOrdinaryLableActiviy.class);
        intent2.putExtra("fieldid",lablelist.get(position).getFieldid());
        intent2.putExtra("labelnames", lablelist.get(position).getAlllablename());
        intent2.putExtra("labeltype",3);
        startActivityForResult(intent2, ADDLABLE_SINGLE_ORDINARY);
      }else{
        Intent intent2 = new Intent(EditMyTerminalDetailActivity.this, CurrencySingleAddOrdinaryLableActiviy.class);
        intent2.putExtra("fieldid",lablelist.get(position).getFieldid());
        intent2.putExtra("labelnames", lablelist.get(position).getAlllablename());
        intent2.putExtra("labeltype",3);
        startActivityForResult(intent2, ADDLABLE_SINGLE_ORDINARY);
      }
    }
  }

  /**
   * Bottom dialog for choosing a photo source. Choosing the camera closes it and stores the new
   * output URI in the outer imgUri.
   */
  public class SelectDailog extends Dialog {

    public TextView cancel;

    public SelectDailog(Context context) {
      super(context, R.style.dialog_style);
      this.setContentView(R.layout.dialog_select);

      cancel = (TextView) findViewById(R.id.cancel);
      findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SelectDailog.this.dismiss();
        }
      });
      // The camera result arrives as PHOTOGRAPH_REQUESTCODE and uploads imgUri, whose slot the
      // caller's istitle decides.
      findViewById(R.id.txt_fromPhotograph).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SelectDailog.this.dismiss();
          imgUri = ZjPhotographUtils.getInstance().fromPhotograph(EditMyTerminalDetailActivity.this,PHOTOGRAPH_REQUESTCODE);
        }
      });
      //取消相册
      findViewById(R.id.txt_fromAlbum).setVisibility(View.GONE);
      // The album row and its divider are hidden, so only the camera choice can be tapped; the
      // album listener below goes with that hidden row.
      findViewById(R.id.line).setVisibility(View.GONE);
      findViewById(R.id.txt_fromAlbum).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SelectDailog.this.dismiss();
          ZjPhotographUtils.getInstance().fromAlbum(EditMyTerminalDetailActivity.this,CUTPHOTO_REQUESTCODE);
        }
      });
    }
  }

  /**
   * On each finger-down, hides the keyboard when the focused view is an EditText and the touch
   * lands outside it. The event is always passed on afterwards, so the tapped view still gets its
   * click.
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
   * Returns true only for a focused EditText touched outside its bounds. The bounds come from
   * getLocationInWindow plus the view size, and the strict comparisons count the border as
   * outside.
   */
  private boolean isShouldHideInput(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = {0, 0};
      //获取输入框当前的location位置
      v.getLocationInWindow(leftTop);
      // Example: an input at left 10, top 100, 200 wide and 50 high spans x 10 to 210 and y 100 to
      // 150. A tap at (300, 120) returns true.
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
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
   * A null token means the view is not attached to a window, so nothing is hidden.
   */
  private void hideSoftInput(IBinder token) {
    if (token != null) {
      InputMethodManager im = (InputMethodManager) getSystemService(
          INPUT_METHOD_SERVICE);
      im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
