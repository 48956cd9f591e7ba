/*
 * Lets a user add a new vivid-display record for a store or edit an existing one passed in the
 * intent. onCreate reads the extras, takes the grade and type lists from cache or the server,
 * builds the fixed state list, fetches brands, sets up the views for add or edit mode, and starts
 * a one-shot location request on a new thread. Each selector opens a bottom dialog that writes the
 * chosen id into the TextView's tag and the name into its text. Saving reads those tags, checks
 * them, and posts them. Up to two photo URLs are kept in step in mUrlList and filesurl. Taking a
 * photo compresses and uploads it, and the returned URL fills the next free slot. On success the
 * caller gets RESULT_OK with an isloaddata flag.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ImageUtils;
import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjMerchandisingBean;
import com.midanor.lcs.zjlcs.bean.ZjMerchandisingImageBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.FileUtil;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：添加生动化陈列类型<br>
 */
public class AddVividTypeActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener {

    /**
     * Results from both the editable photo pager and toBigImage come back under this code. When
     * they return RESULT_OK they are handled by the REQUEST_CODE_GET_PHOTO case in onActivityResult.
     */
    public static final int REQUEST_CODE_GET_PHOTO = 2;
    /**
     * Passed to fromPhotograph when the take-photo view is tapped; a RESULT_OK under this code
     * refreshes the gallery and uploads the file at imgUri.
     */
    public static final int PHOTOGRAPH_REQUESTCODE = 3;
    /**
     * A RESULT_OK under this code takes data.getData() as the photo URI and uploads it.
     */
    public static final int CUTPHOTO_REQUESTCODE = 4;

    /*****************控件****************************/
    private LinearLayout ll_parent;//父容器，伸缩布局
    /**
     * Its text shows the chosen brand name and its tag holds the chosen id; saveData refuses to
     * post while the tag is null or empty.
     */
    private TextView textview_brand;//品牌
    /**
     * The tag holds the type id, set by the dialog or restored from the "last_vivid_type"
     * preference in add mode.
     */
    private TextView textview_type;//生动化类型
    /**
     * The tag holds the grade id picked in the dialog; in edit mode eidtData falls back to the
     * bean's grade while it is unset.
     */
    private TextView textview_grade;//评分
    /**
     * The text of text_state, not its tag, decides whether saving asks for confirmation and which
     * boolean eidtData sends; both views are hidden in add mode.
     */
    private TextView text_state,text05;//类型状态
    /**
     * Its text is parsed as a double; an empty value or one equal to zero blocks both save paths.
     */
    private EditText edite_bottlenum;//分布个数
    /**
     * image1 and image2 show the first and second photo; image_takephoto stays visible while fewer
     * than two photos are held.
     */
    private ImageView image1,image2,image_takephoto;//陈列图片

    /**
     * Replaced by a new instance on each showTypeDialog call; the item-click handler dismisses the
     * one stored here.
     */
    private SelectMerchandisingTypeDialog dialog;//选择弹框
    /**
     * Reassigned by every flow that shows a loading dialog (common data, save, edit, upload);
     * their callbacks dismiss whatever instance this field holds when they run.
     */
    private LoadingDailog loadingDailog;//加载动画
    /**
     * Null means add mode and non-null means edit mode; this choice decides which views get click
     * listeners, what initView fills, and whether saving calls saveData or eidtData.
     */
    private ZjMerchandisingBean bean;//待编辑的生动化陈列bean
    /**
     * Read from the SPUtils cache key "cache_common"; when it is absent, loadCommonData fetches
     * the lists and stores them under that key.
     */
    private ZjCommonInfoBean commonbean;//常用信息数据bean
    /**
     * Kept in the saved instance state so the camera result can still find the file if the
     * activity is recreated while the camera is open.
     */
    private Uri imgUri;//拍照图片路径

    /*****************type****************************/
    List<ZjBaseSelectBean> vividgradelist = new ArrayList<ZjBaseSelectBean>();//评分list
    /**
     * Holds the two fixed state entries added by getTypedata.
     */
    List<ZjBaseSelectBean> typelist = new ArrayList<ZjBaseSelectBean>();//状态list
    /**
     * Appended to by the getBranddata response, one entry per brand in "brandlistinfo".
     */
    List<ZjBaseSelectBean> brandlist = new ArrayList<ZjBaseSelectBean>();//品牌list
    /**
     * Replaced from the common-info bean like the grade list and checked for null the same way
     * before the type dialog opens.
     */
    List<ZjBaseSelectBean> vividtypelist = new ArrayList<ZjBaseSelectBean>();//生动化陈列类型list
    /**
     * The one list mListAdapter reads; onClick clears it and copies the chosen source list in
     * before each dialog opens.
     */
    List<ZjBaseSelectBean> dialoglist = new ArrayList<ZjBaseSelectBean>();//选择dialog的数据list

    /**
     * 0 brand, 1 type, 2 grade, 3 state; the dialog's item click reads it to decide which TextView
     * receives the selection.
     */
    private int dialogType=0;//当前点击dialog的类型

    /*****************data****************************/
    private String number;//分布个数
    private String grade;//评分类型id
    private String type;//生动化陈列类型id
    private String brandid;//品牌id
    private String storeid;//商店id
    private String storename;//商店名称
    /**
     * Stays null until a successful location callback; uploadimg passes whatever it holds at
     * upload time.
     */
    private String currentLocation;//当前位置
    private int visitresultid;//拜访结果id
    /**
     * Photo URLs sent with both save calls, in the same order as mUrlList; initView trims to two,
     * uploadimg appends only while fewer than two are held, and the pager result rebuilds at most
     * two.
     */
    private JSONArray filesurl = new JSONArray();//url jsonarray

    private List<String> mUrlList = new ArrayList<String>();//url集合
    /**
     * Set true only after a successful save or edit and returned to the caller by finishactivity.
     */
    private boolean isloaddata=false;//是否刷新数据
    /**
     * Both location fields are created once by initAMap and reused by onLocationChanged to stop
     * the client.
     */
    private AMapLocationClientOption mLocationOption = null;//定位参数
    private AMapLocationClient mlocationClient = null;//定位client

    /**
     * @param activity
     * @param storename 商店名称
     * @param bean      待编辑的生动化陈列bean
     */
    public static void toActivity(Activity activity, String storename, String storeid, ZjMerchandisingBean bean,int visitresultid) {
        // Started with request code 1, so the caller gets the isloaddata result in its own
        // onActivityResult; the extra keys must match those read in onCreate.
        Intent intent = new Intent(activity, AddVividTypeActivity.class);
        intent.putExtra("storename", storename);
        intent.putExtra("bean", bean);
        intent.putExtra("visitresultid", visitresultid);
        intent.putExtra("storeid", storeid);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addvividtype);
        bean = (ZjMerchandisingBean) getIntent().getSerializableExtra("bean");
        // visitresultid falls back to 0 when the extra is missing; bean may be null, which selects
        // add mode.
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        storeid = getIntent().getStringExtra("storeid");
        storename = getIntent().getStringExtra("storename");

        // When the cache is empty the lists are filled later, in the network callback, so until
        // then the grade and type lists stay the empty ones from the field initialisers.
        commonbean= (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if(commonbean==null){
            loadCommonData();
        }else{
            vividgradelist=commonbean.getVividgradelist();
            vividtypelist = commonbean.getVividtypelist();
        }
        // initView must run before addListner and before the header's save handler is used,
        // because both read the views initView looks up.
        getTypedata();
        getBranddata();
        initView();
        initHeader();
        addListner();
        // Restores the camera output URI so a PHOTOGRAPH_REQUESTCODE result after recreation still
        // uploads the right file.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        // Location is requested off the main thread; the single fix comes back through
        // onLocationChanged.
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
        // Keeps the pending camera URI across recreation; onCreate reads it back under the same
        // key.
        outState.putParcelable("imgUri", imgUri);
    }

    /**
     * 初始化定位
     */
    private void initAMap() {
        // The null check means a second call does not create another client. The options ask for
        // one high-accuracy fix and then the client reports once.
        if (null == mlocationClient) {
            //初始化client
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果：
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 定位回调
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stopped at the first callback whatever the outcome, matching the once-only option.
        mlocationClient.stopLocation();
        if (aMapLocation != null) {
            // Error code 0 is a usable fix; code 12 gets a separate toast asking for permission,
            // and every other code a generic failure toast.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();
                // The parts are joined with no separator, in the order province, city, district,
                // street, number, then AOI name, and the result is sent with each photo upload.
                currentLocation = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum() + aMapLocation.getAoiName();
            } else if (aMapLocation.getErrorCode() == 12) {
                ToastUtil.showMessage(this, "定位失败，请开启权限！");
            } else {
                ToastUtil.showMessage(this, "定位失败");
            }
        }
    }

    /**
     * Puts the drawable on the right of the text; setBounds is needed because setCompoundDrawables
     * draws with the drawable's own bounds.
     */
    private void changeorderby(TextView txt, int resId) {
        Drawable drawable = ImageUtils.getDrawable(txt.getContext(), resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txt.setCompoundDrawables(null, null, drawable, null);
    }

    private void addListner() {
        // The brand can be picked only when adding; the down-arrow icon marks it as selectable.
        if (bean == null) {
            //选择品牌
            textview_brand.setOnClickListener(this);
            changeorderby(textview_brand, R.drawable.sc_btn_dwon_nor);
        }
        // Grade, state and the photo views get listeners in both modes, though the state view is
        // hidden in add mode.
        textview_grade.setOnClickListener(this);
        text_state.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image_takephoto.setOnClickListener(this);
    }

    private void loadCommonData() {
        // getBranddata keeps its dialog in a local of its own, so the callbacks below dismiss
        // this one.
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        // Fills the grade and type lists only when the cache had none; the save paths do not wait
        // for this call.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(),appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // "107" means the token is no longer valid and leads to logout; any other
                    // value besides "0" shows the server's "descr"; "0" is success. The save,
                    // edit, brand and upload callbacks use the same scheme.
                    String result = response.getString("result");
                    if(result.equals("107")){//token失效
                        ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddVividTypeActivity.this);
                    }else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                    } else {
                        ZjCommonInfoBean newsinfoDataBean = ZjCommonInfoBean.parse(response);
                        // Cached so later openings take the lists from SPUtils without a request.
                        SPUtils.getInstance().setCache("cache_common",newsinfoDataBean);
                        vividgradelist=newsinfoDataBean.getVividgradelist();
                        vividtypelist=newsinfoDataBean.getVividtypelist();
                    }
                } catch (Exception e) {
                } finally {
                    // The finally block also dismisses the dialog after the early return on an
                    // empty response and after any parse exception.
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

    private void initHeader() {
        setHeaderTitle("添加生动化陈列");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        // The header's right button is the save action for both modes.
        txt_right.setText("保存");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing "结束" asks for confirmation first; any other state text saves at once.
                if(text_state.getText().equals("结束")){
                    final FinishDailog dialog1 = new FinishDailog(AddVividTypeActivity.this);
                    dialog1.show();
                    dialog1.makesure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.cancel();
                            // bean is checked here, inside the confirm click, not when the header
                            // button was set up.
                            if (bean != null) {
                                eidtData();
                            } else {
                                saveData();
                            }
                        }
                    });
                    dialog1.cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.cancel();
                        }
                    });
                }else {
                    if (bean != null) {
                        eidtData();
                    } else {
                        saveData();
                    }
                }
            }
        });
    }

    /**
     * 保存生动化陈列新数据
     */
    private void saveData() {
        // The tags hold the ids the dialog stored; a tag left as null or empty blocks saving with
        // a toast.
        if (textview_brand.getTag()==null||StringUtils.isEmpty(String.valueOf(textview_brand.getTag()))) {
            ToastUtil.showMessage(this, "请选择品牌！");
            return;
        }
        if (textview_type.getTag()==null||StringUtils.isEmpty(String.valueOf(textview_type.getTag()))) {
            ToastUtil.showMessage(this, "请选择生动化类型！");
            return;
        }
        if (textview_grade.getTag()==null||StringUtils.isEmpty(String.valueOf(textview_grade.getTag()))) {
            ToastUtil.showMessage(this, "请选择评分！");
            return;
        }

        // For example "3" passes, while "" or "0.0" shows the same prompt and stops.
        number = edite_bottlenum.getText().toString();
        if (StringUtils.isEmpty(number)) {
            ToastUtil.showMessage(this, "请添加分布个数！");
            return;
        }
        if (Double.parseDouble(number) == 0) {
            ToastUtil.showMessage(this, "请添加分布个数！");
            return;
        }
        // At least one uploaded photo URL is required before the request goes out.
        if (filesurl.length() == 0) {
            ToastUtil.showMessage(this, "请添加生动化陈列照片！");
            return;
        }
        // The ids are read only after every check has passed.
        grade = String.valueOf(textview_grade.getTag());
        brandid = String.valueOf(textview_brand.getTag());
        type = String.valueOf(textview_type.getTag());
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 保存中...");
        loadingDailog.show();
        // Sends the brand, type and grade ids, count, photo URLs, store id and visit result id to
        // create the record.
        Api.addvividinfov2(brandid, type, grade,number,filesurl,storeid, visitresultid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if(result.equals("107")){//token失效
                        ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddVividTypeActivity.this);
                    }else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                    } else {
                        // Marks the caller's list as stale before finishing with RESULT_OK.
                        isloaddata=true;
                        ToastUtil.showMessage(AddVividTypeActivity.this, "保存成功");
                        finishactivity();
                    }
                } catch (Exception e) {
                } finally {
                    loadingDailog.dismiss();
                    // Stored in the finally block, so it runs after any response that reaches the
                    // try; a type tag 5 with text "A" is saved as "5_A", which initView splits to
                    // preselect that type next time a record is added.
                    SPUtils.getInstance().setStringSP("last_vivid_type",new StringBuilder().append(textview_type.getTag()).append("_").append(textview_type.getText().toString()).toString());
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
     * 编辑旧的数据
     */
    private void eidtData() {
        // The bean's values are the defaults; a non-empty tag replaces them. In edit mode brand
        // and type have no click listeners, so in practice only the grade can change here.
        brandid = String.valueOf(bean.getBrandid());
        type = String.valueOf(bean.getVividtypeid());
        grade = String.valueOf(bean.getGrade());
        if (textview_brand.getTag()!=null &&!StringUtils.isEmpty(String.valueOf(textview_brand.getTag()))) {
            brandid = String.valueOf(textview_brand.getTag());
        }
        if (textview_type.getTag()!=null &&!StringUtils.isEmpty(String.valueOf(textview_type.getTag()))) {
            type = String.valueOf(textview_type.getTag());
        }
        if (textview_grade.getTag()!=null &&!StringUtils.isEmpty(String.valueOf(textview_grade.getTag()))) {
            grade = String.valueOf(textview_grade.getTag());
        }

        number = edite_bottlenum.getText().toString();
        // Both checks share one prompt; when the text is empty, parseDouble is skipped.
        if (StringUtils.isEmpty(number)||(Double.parseDouble(number) == 0)) {
            ToastUtil.showMessage(this, "请添加分布个数");
            return;
        }
        if (filesurl.length() == 0) {
            ToastUtil.showMessage(this, "请添加生动化陈列照片！");
            return;
        }
        String typestate = text_state.getText().toString().trim();
        boolean state;
        // Any state text other than "进行中", such as "结束", sends true.
        state = !typestate.equals("进行中");
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 保存中...");
        loadingDailog.show();

        // Sends the record id as a string together with the grade, count, state flag, photos, type
        // and visit result id.
        Api.editvividinfov2(bean.getId() + "", grade, number + "",state,filesurl,type, visitresultid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if(result.equals("107")){//token失效
                        ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddVividTypeActivity.this);
                    }else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                    } else {
                        isloaddata=true;
                        ToastUtil.showMessage(AddVividTypeActivity.this, "保存成功");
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

    private void initView() {
        // Looks up every view used later; this must happen before addListner and initHeader touch
        // them.
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        textview_brand = (TextView) findViewById(R.id.textview_brand);
        textview_type = (TextView) findViewById(R.id.textview_type);
        textview_grade = (TextView) findViewById(R.id.textview_grade);
        text_state = (TextView) findViewById(R.id.text_state);
        text05 = (TextView) findViewById(R.id.text05);
        edite_bottlenum = (EditText) findViewById(R.id.edite_bottlenum);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image_takephoto = (ImageView) findViewById(R.id.image_takephoto);

        // In add mode the type selector is enabled and the last saved type, stored as "id_name",
        // is shown.
        if (bean == null) {//添加
            textview_type.setOnClickListener(this);
            String last_type= SPUtils.getInstance().getStringSP("last_vivid_type");
            if(!StringUtils.isEmpty(last_type)){
                // For "12_Name" the text becomes "Name" and the tag "12"; saving turns the tag
                // into a string either way, so a restored tag and one set by the dialog are sent
                // the same way.
                textview_type.setText(last_type.substring(last_type.indexOf("_")+1));
                textview_type.setTag(last_type.substring(0,last_type.indexOf("_")));
            }
            // State and both photo slots are hidden in add mode; only the take-photo view is
            // shown.
            text_state.setVisibility(View.GONE);
            text05.setVisibility(View.GONE);
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image_takephoto.setVisibility(View.VISIBLE);
        } else {//编辑
            // Edit mode shows the state row and fills every field from the bean.
            text_state.setVisibility(View.VISIBLE);
            text05.setVisibility(View.VISIBLE);
            textview_brand.setText(bean.getBrandname());
            textview_type.setText(bean.getVividname());
            // Clears the arrow icon, since the type cannot be picked again when editing.
            textview_type.setCompoundDrawables(null,null,null,null);

            textview_grade.setText(bean.getGradename());
            edite_bottlenum.setText(bean.getDistributionnumber() + "");
            if (bean.isDisabled()) {
                text_state.setText("结束");
            } else {
                text_state.setText("进行中");
            }
            // Removes from the end down to index 2, so a list of four drops indexes 3 and 2 and
            // keeps the first two; this changes the bean's own list.
            if (bean.getVividphotourl() != null && bean.getVividphotourl().size() > 0) {
                //规定view显示
                if (bean.getVividphotourl().size() > 2) {
                    for (int i = bean.getVividphotourl().size() - 1; i >= 2; i--) {
                        bean.getVividphotourl().remove(i);
                    }
                }
                // Both URL holders are filled from the same trimmed list, so their orders match.
                for (String url : bean.getVividphotourl()) {
                    filesurl.put(url);
                    mUrlList.add(url);
                }
                // Two photos fill both slots and hide the take-photo view; one photo fills image1
                // and leaves the take-photo view for a second.
                if (bean.getVividphotourl().size() == 2) {
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image_takephoto.setVisibility(View.GONE);
                    ZjImageLoad.getInstance().loadImage(bean.getVividphotourl().get(0), image1, 0,R.drawable.photo_default_icon);
                    ZjImageLoad.getInstance().loadImage(bean.getVividphotourl().get(1), image2, 0,R.drawable.photo_default_icon);
                } else if(bean.getVividphotourl().size() == 1){
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.GONE);
                    image_takephoto.setVisibility(View.VISIBLE);
                    ZjImageLoad.getInstance().loadImage(bean.getVividphotourl().get(0), image1, 0,R.drawable.photo_default_icon);
                }
            } else {
                image_takephoto.setVisibility(View.VISIBLE);
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
            }

            // Each history entry becomes an inflated row with its date and up to two thumbnails,
            // appended to ll_parent.
            for (ZjMerchandisingImageBean imagebean : bean.getImagelist()) {
                View addvividimageview = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.view_addvivid_image, null);
                TextView text_date = (TextView) addvividimageview.findViewById(R.id.text_date);
                // These locals hide the image1 and image2 fields inside the loop; final lets the
                // click listeners reach this row's views.
                final ImageView image1 = (ImageView) addvividimageview.findViewById(R.id.image1);
                final ImageView image2 = (ImageView) addvividimageview.findViewById(R.id.image2);
                if (!StringUtils.isEmpty(imagebean.getDate())) {
                    text_date.setText(imagebean.getDate());
                    // Keeps only the part before the first space, so "A B" is shown as "A".
                    if (imagebean.getDate().contains(" ")) {
                        text_date.setText(imagebean.getDate().substring(0, imagebean.getDate().indexOf(" ")));
                    }
                }
                // One image leaves the second view INVISIBLE so it still takes up space; no images
                // hides both with GONE.
                if (imagebean.getImages().size() > 0) {
                    if (imagebean.getImages().size() == 1) {
                        image2.setVisibility(View.INVISIBLE);
                        ZjImageLoad.getInstance().loadImage(imagebean.getImages().get(0), image1, 0,R.drawable.photo_default_icon);
                        // The tag holds the URL that toBigImage reads when the thumbnail is
                        // tapped.
                        image1.setTag(imagebean.getImages().get(0));
                        image1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toBigImage(image1);
                            }
                        });
                    }else{
                        ZjImageLoad.getInstance().loadImage(imagebean.getImages().get(0), image1, 0,R.drawable.photo_default_icon);
                        ZjImageLoad.getInstance().loadImage(imagebean.getImages().get(1), image2, 0,R.drawable.photo_default_icon);
                        image1.setTag(imagebean.getImages().get(0));
                        image1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toBigImage(image1);
                            }
                        });
                        image2.setTag(imagebean.getImages().get(1));
                        image2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toBigImage(image2);
                            }
                        });
                    }
                }else{
                    image1.setVisibility(View.GONE);
                    image2.setVisibility(View.GONE);
                }
                ll_parent.addView(addvividimageview);
            }
        }
    }

    /**
     * Wraps the URL from the view's tag in a one-element list and opens the pager at index 0; the
     * first boolean is false here and true for the editable slots in onClick.
     */
    private void toBigImage(ImageView image) {
        List<String> imagesPath = new ArrayList<String>();
        imagesPath.add((String) image.getTag());
        ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, imagesPath, 0, false, true, false, null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        // Each selector sets dialogType and refills dialoglist before a new dialog is built,
        // because the adapter reads dialoglist when it is shown.
        switch (v.getId()) {
            case R.id.textview_brand://选择品牌
                dialogType = 0;
                dialoglist.clear();
                dialoglist.addAll(brandlist);
                showTypeDialog();
                break;
            case R.id.textview_type://选择生动化陈列类型
                dialogType = 1;
                dialoglist.clear();
                // The type and grade lists come from the common-info bean and may be null; then no
                // dialog opens.
                if (vividtypelist != null) {
                    dialoglist.addAll(vividtypelist);
                    showTypeDialog();
                }
                break;
            case R.id.textview_grade: //评分
                dialogType = 2;
                dialoglist.clear();
                if (vividgradelist != null) {
                    dialoglist.addAll(vividgradelist);
                    showTypeDialog();
                }
                break;
            case R.id.text_state://状态
                dialogType = 3;
                dialoglist.clear();
                dialoglist.addAll(typelist);
                showTypeDialog();
                break;
            case R.id.image1:
                // Both slots open the pager over the whole mUrlList, at index 0 or 1; the returned
                // list is applied in onActivityResult.
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 0, true, true, false, null);
                break;
            case R.id.image2:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 1, true, true, false, null);
                break;
            case R.id.image_takephoto://图片选择
                // Keeps the camera output URI returned by fromPhotograph so the result handler can
                // upload that file.
                imgUri= ZjPhotographUtils.getInstance().fromPhotograph(this,PHOTOGRAPH_REQUESTCODE);
                break;
        }
    }

    /**
     * 获得陈列状态类型list
     */
    public void getTypedata() {
        // Ids 0 and 1 go into the state tag when picked, but the save paths read the state's text,
        // not this id.
        ZjBaseSelectBean bean = new ZjBaseSelectBean();
        bean.setName("进行中");
        bean.setId(0);
        typelist.add(bean);
        ZjBaseSelectBean bean1 = new ZjBaseSelectBean();
        bean1.setName("结束");
        bean1.setId(1);
        typelist.add(bean1);
    }

    /**
     * 获得品牌list
     */
    public void getBranddata() {
        // The finally block dismisses this dialog even when a JSONException stops the loop.
        final LoadingDailog loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        Api.productbrandget(false,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if(result.equals("107")){//token失效
                        ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddVividTypeActivity.this);
                    }else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                    } else {
                        // Each brand is turned into a ZjBaseSelectBean with the brand's id and
                        // name, so the brand dialog shows the same fields as the others.
                        JSONArray jsonArray = response.getJSONArray("brandlistinfo");
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ZjBrandBean productBrandBean = ZjBrandBean.parse(jsonObject);
                            ZjBaseSelectBean bean = new ZjBaseSelectBean();
                            bean.setId(productBrandBean.getId());
                            bean.setName(productBrandBean.getBrandname());
                            brandlist.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddVividTypeActivity.this, "网络异常");
            }
        });
    }

    /**
     * 显示弹框
     */
    private void showTypeDialog() {
        // A new dialog is built on every call and anchored to the bottom of the screen with its
        // own animation style.
        dialog = new SelectMerchandisingTypeDialog(this);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the held URLs and imgUri stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GET_PHOTO:
                    // The pager's returned list replaces mUrlList, and filesurl is then rebuilt
                    // from it so the two stay in the same order.
                    mUrlList = data.getStringArrayListExtra("image_urls");

                    // Clears filesurl by removing index 0 as many times as it had items, for
                    // example twice for two URLs; JSONArray.remove needs KitKat, older versions
                    // use the FileUtil helper.
                    int size = filesurl.length();
                    for (int i = 0; i < size; i++) {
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
                    // The rebuilt array and slots follow the returned list; an empty list hides
                    // both slots and shows only the take-photo view.
                    if (mUrlList.size() == 1) {
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.GONE);
                        image_takephoto.setVisibility(View.VISIBLE);
                        ZjImageLoad.getInstance().loadImage(mUrlList.get(0), image1, 0, R.drawable.photo_default_icon);
                        filesurl.put(mUrlList.get(0));
                    } else if (mUrlList.size() == 2) {
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image_takephoto.setVisibility(View.GONE);
                        ZjImageLoad.getInstance().loadImage(mUrlList.get(0), image1, 0, R.drawable.photo_default_icon);
                        ZjImageLoad.getInstance().loadImage(mUrlList.get(1), image2, 0, R.drawable.photo_default_icon);
                        filesurl.put(mUrlList.get(0));
                        filesurl.put(mUrlList.get(1));
                    } else {
                        image1.setVisibility(View.GONE);
                        image2.setVisibility(View.GONE);
                        image_takephoto.setVisibility(View.VISIBLE);
                    }
                    break;
                case PHOTOGRAPH_REQUESTCODE:
                    // The gallery is refreshed before the upload, using the URI kept since the
                    // camera was started.
                    ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri);// 刷新通知图库
                    uploadimg(imgUri);
                    break;
                case CUTPHOTO_REQUESTCODE://裁剪成功返回
                    imgUri= data.getData();
                    uploadimg(imgUri);
                    break;
            }
        }
    }

    /**
     * 上传陈列图片
     */
    private void uploadimg(Uri imgUri) {
        // Compresses the image to bytes first; the upload, local save and slot update all run in
        // the callback.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        loadingDailog.show();
        ImageCompressUtil.compressImageToBytes(this, imgUri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(byte[] bytes) {
                // The upload sends the token, real name and position of the stored user with the
                // current location and store name.
                UserInfo userInfo = ZjSQLUtil.getInstance().getUserInfo();
                Api.uploadInventedFile(userInfo.getAuthtoken(), bytes, userInfo.getRealname(), userInfo.getPosition(), currentLocation, storename, appContext, new Response.Listener<JSONObject>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so an early return or exception leaves no
                        // dialog showing.
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if(result.equals("107")){//token失效
                                ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AddVividTypeActivity.this);
                            }else if(!result.equals("0")){//失败
                                ToastUtil.showMessage(AddVividTypeActivity.this, response.getString("descr"));
                            }else{
                                String conversationurl = response.getString("url");
                                // The bytes are saved locally under the returned URL; if that
                                // fails, the URL is not added and a storage toast is shown.
                                if(!ZjSQLUtil.getInstance().saveImageToLocal(conversationurl,bytes)){
                                    ToastUtil.showMessage(appContext, "内存紧张，请适当清理");
                                    return;
                                }
                                // The URL goes into the next free slot: with 0 held it shows in
                                // image1; with 1 held it shows in image2 and the take-photo view
                                // is hidden.
                                if (filesurl.length() == 0) {
                                    filesurl.put(conversationurl);
                                    mUrlList.add(conversationurl);
                                    image1.setVisibility(View.VISIBLE);
                                    image2.setVisibility(View.GONE);
                                    image_takephoto.setVisibility(View.VISIBLE);
                                    ZjImageLoad.getInstance().loadImage(conversationurl, image1, 0, R.drawable.photo_default_icon);
                                } else if (filesurl.length()==1) {
                                    filesurl.put(conversationurl);
                                    mUrlList.add(conversationurl);
                                    image1.setVisibility(View.VISIBLE);
                                    image2.setVisibility(View.VISIBLE);
                                    image_takephoto.setVisibility(View.GONE);
                                    ZjImageLoad.getInstance().loadImage(conversationurl, image2, 0, R.drawable.photo_default_icon);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling the response ends in this toast; no URL
                            // is added.
                            ToastUtil.showMessage(AddVividTypeActivity.this, "上传头像失败");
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
        });
    }

    /**
     * 返回数据
     */
    public void finishactivity() {
        // Returns the intent that started this activity, with the isloaddata flag added, as the
        // RESULT_OK data.
        Intent intent = getIntent();
        intent.putExtra("isloaddata", isloaddata);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 自定义确认dialog
     */
    public class FinishDailog extends Dialog {
        /**
         * The two buttons are public so initHeader can attach its own confirm and cancel listeners
         * after showing the dialog.
         */
        public TextView makesure;
        public TextView cancel;

        public FinishDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.finish_vivid_dialog);
            makesure= (TextView) findViewById(R.id.makesure);
            cancel= (TextView) findViewById(R.id.cancel);
        }

    }

    /**
     * Reads dialoglist live on every call, so it shows whatever onClick copied in last; the item
     * id is just the position.
     */
    private class mListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dialoglist.size();
        }

        @Override
        public Object getItem(int position) {
            return dialoglist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddVividTypeActivity.this).inflate(R.layout.item_popwindow_detail_merchandising, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(dialoglist.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }

    /**
     * 自定义选择类型dialog
     */
    private class SelectMerchandisingTypeDialog extends Dialog {
        private ListView typeListView;
        private TextView textView;

        public SelectMerchandisingTypeDialog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_detail_merchandising);

            typeListView = (ListView) findViewById(R.id.listview);
            textView = (TextView) findViewById(R.id.textView);

            // A click writes the item's id to the tag and its name to the text of the TextView
            // chosen by dialogType, then dismisses through the outer dialog field, which holds
            // this instance.
            typeListView.setAdapter(new mListAdapter());
            typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialogType == 0) {
                        textview_brand.setTag(dialoglist.get(position).getId());
                        textview_brand.setText(dialoglist.get(position).getName());
                    } else if (dialogType == 1) {
                        textview_type.setTag(dialoglist.get(position).getId());
                        textview_type.setText(dialoglist.get(position).getName());
                    } else if (dialogType == 2) {
                        textview_grade.setTag(dialoglist.get(position).getId());
                        textview_grade.setText(dialoglist.get(position).getName());
                    } else if (dialogType == 3) {
                        text_state.setTag(dialoglist.get(position).getId());
                        text_state.setText(dialoglist.get(position).getName());
                    }
                    dialog.dismiss();
                }
            });
            // Set after setContentView so the dialog spans the screen width and is only as tall as
            // its list.
            getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
