/*
 * Creates or edits one bottle-cap verification record for a store. The user picks products, enters
 * a cap count and a remark, and attaches up to nine photos. All photos live in imgList:
 * server-hosted ones carry the ISFROMWEBTAG suffix, and a trailing empty string stands for the
 * "add" tile. The grid adapter, the camera result and the submit path all read and rewrite that
 * list. Submitting validates the inputs, compresses and uploads only the local photos, merges the
 * returned URLs with the hosted ones into imgurls, then posts the record through commit. A
 * one-shot AMap location fix fills address, which is stamped into the upload text.
 */
package com.midanor.lcs.zjlcs.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.CapVerificationBean;
import com.midanor.lcs.zjlcs.bean.CapVerificationChildBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.PermissionListener;
import com.midanor.lcs.zjlcs.util.ThisPermission;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 瓶盖核销添加
 */
public class CapVerificationAddActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Suffix appended to photos that already exist on the server, so imgList can tell them from
     * local file paths. For example, "a.jpg" becomes "a.jpg%isFromWeb%". It is stripped again
     * before loading or submitting.
     */
    private static String                 ISFROMWEBTAG            = "%isFromWeb%";
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to route
     * camera, image-viewer and product-picker results.
     */
    public static final int               PHOTOGRAPH_REQUESTCODE  = 3;
    private static final int              PRODUCTONSALE           = 2329;
    private static final int              REQUEST_CODE_GET_PHOTO  = 289;

    /**
     * These view fields are filled by x.view().inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.txt_right)
    private TextView                      txt_right;
    @ViewInject(R.id.tv_title_cancel)
    private TextView                      tv_title_cancel;

    @ViewInject(R.id.text_organizationname)
    private TextView                      text_organizationname;                                      //已选商品

    @ViewInject(R.id.text_display_bottle)
    private EditText                      text_display_bottle;                                        // 瓶盖数量
    @ViewInject(R.id.et_visit_plan_mark)
    private EditText                      et_visit_plan_mark;                                         // 备注
    @ViewInject(R.id.tv_visit_plan_mark_sum)
    private TextView                      tv_visit_plan_mark_sum;
    @ViewInject(R.id.tv_display_photo_sum)
    private TextView                      tv_display_photo_sum;                                       //图片数
    @ViewInject(R.id.gv_display_photo)
    private MyGridView                    img_gridView;
    /**
     * Reads imgList directly, so any change to imgList must be followed by notifyDataSetChanged.
     */
    private MyGridAdapter                 imgAdapter;
    /**
     * Created lazily in uploadfilebatch; commit calls show on it, so commit relies on
     * uploadfilebatch having run first.
     */
    private LoadingDailog                 loadingDailog;

    private AMapLocationClientOption      mLocationOption;
    private AMapLocationClient            mlocationClient;
    /**
     * Address from the last successful location fix; stays null until onLocationChanged receives
     * one.
     */
    private String                        address;
    private ThisPermission                permission;

    /**
     * Holds photo entries in display order, plus a trailing "" add-tile placeholder whenever there
     * are fewer than nine photos.
     */
    private ArrayList<String>             imgList;

    private CapVerificationBean           capVerificationBean;
    private ZjCommonInfoBean              commonbean;
    /**
     * Filled with the vivid type list from cached or freshly fetched common info.
     */
    private List<ZjBaseSelectBean>        dialogList              = new ArrayList<>();
    /**
     * Each entry has the form "name&&&&id", the same format the product picker returns;
     * uploadfilebatch splits on the separator to recover ids.
     */
    private List<String>                  selectList              = new ArrayList<>();
    /*
      * storeId：传进来的门店id
      * visitresultid: 传给服务器的id
      * productids:选择的商品id
      * productnum：瓶盖数
       */
    private int                           storeId                 = 0;
    /**
     * Sent to the server as salevisitresultid.
     */
    private int                           visitresultid           = 0;
    /**
     * Rebuilt from selectList on every submit attempt.
     */
    private List<Integer>                 productids;                                                 //选择的商品id集合
    private int                           productnum;                                                 //瓶盖数
    private String                        remark;                                                     //备注
    /**
     * Final URL list sent by commit; replaced on each submit, with hosted URLs placed ahead of
     * newly uploaded ones.
     */
    private List<String>                  imgurls                 = new ArrayList();                  //已上传的图片
    /**
     * Taken from the "openPhoto" extra; when true, onCreate launches the camera screen
     * immediately.
     */
    private boolean                       openCamera;
    /**
     * Hosted photo URLs with the tag removed; rebuilt on each submit.
     */
    private List<String>                  imgsFromWeb;
    /**
     * 0 means add mode. A nonzero value switches titles and toasts to edit wording, triggers the
     * prefill in initData, and is sent as the record id.
     */
    private int                           capid                   = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cap_verification_add);
        // Injection must come first, because every init call below touches the injected views.
        x.view().inject(this);
        getCommonDate();
        storeId = getIntent().getIntExtra("storeId", 0);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        capid = getIntent().getIntExtra("capid", 0);
        openCamera = getIntent().getBooleanExtra("openPhoto", false);
        // initView creates imgList and imgAdapter, so it must run before initData, which clears
        // and refills the list and notifies the adapter.
        initHeadlerView();
        initView();
        initEdTextInput();
        // The permission helper must exist before initAmap starts locating, because
        // onLocationChanged may call into it.
        permission = new ThisPermission(CapVerificationAddActivity.this);
        initAmap();
        initData();
        // The camera opens straight away with the photos already loaded by initData, so edit-mode
        // photos are kept in the list it returns.
        if (openCamera) {
            Intent intent = new Intent(appContext, TakePhotoActivity.class);
            ArrayList<String> takeList = new ArrayList<>();
            takeList.addAll(imgList);
            // Drops the trailing add-tile placeholder so TakePhotoActivity receives only real
            // photos; the size check guards an empty list.
            if (takeList.size() > 0 && takeList.get(takeList.size() - 1).equals("")) {
                takeList.remove(takeList.size() - 1);
            }
            intent.putExtra(TakePhotoActivity.RESLUT_PHOTO_LIST, takeList);
            startActivityForResult(intent, PHOTOGRAPH_REQUESTCODE);
        }

    }

    private void initData() {
        // Edit mode only. Requires the "capVerificationBean" extra, since it is dereferenced
        // without a null check.
        if (capid != 0) {
            capVerificationBean = (CapVerificationBean) getIntent().getSerializableExtra("capVerificationBean");
            text_display_bottle.setText(capVerificationBean.getTotal() + "");
            // An empty stored remark is shown as the placeholder text "无" rather than left blank.
            if (StringUtils.isEmpty(capVerificationBean.getRemark())) {
                et_visit_plan_mark.setText("无");
            } else {
                et_visit_plan_mark.setText(capVerificationBean.getRemark() + "");
            }

            ArrayList<CapVerificationChildBean> childBean = capVerificationBean.getProducts();
            for (int i = 0; i < childBean.size(); i++) {
                // Rebuilds selections in the "name&&&&id" form that uploadfilebatch later splits.
                selectList.add(childBean.get(i).getName() + "&&&&" + childBean.get(i).getId());
            }
            text_organizationname.setText("已选择" + selectList.size() + "件商品");
            imgList.clear();
            for (int i = 0; i < capVerificationBean.getImgurls().size(); i++) {
                // Tags each hosted URL so the adapter loads it remotely and the upload step keeps
                // it instead of re-uploading it.
                imgList.add(i, capVerificationBean.getImgurls().get(i) + ISFROMWEBTAG);

            }
            tv_display_photo_sum.setText("(" + imgList.size());
            // The placeholder is appended only below nine photos. With three hosted photos the
            // list becomes three tagged entries plus "", and the counter shows "(3"; with nine, no
            // add tile appears.
            if (imgList.size() < 9) {
                imgList.add(imgList.size(), "");
            }

            imgAdapter.notifyDataSetChanged();
        }
    }


    private void initAmap() {
        // The client is built only once; startLocation still runs on every call. A single
        // high-accuracy fix is requested, delivered to onLocationChanged.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
                       //声明mLocationOption对象
            mLocationOption = new AMapLocationClientOption();
                       //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置只获取一次定位
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);

        }
        mlocationClient.startLocation();
    }

    private void initHeadlerView() {
        // The title reflects add or edit mode. The back icon is hidden, so the cancel text is the
        // visible way out.
        if (capid == 0) {
            setHeaderTitle("新增瓶盖核销");
        } else {
            setHeaderTitle("编辑瓶盖核销");
        }

        findViewById(R.id.back_imv).setVisibility(View.GONE);
        txt_right.setVisibility(View.VISIBLE);
        tv_title_cancel.setVisibility(View.VISIBLE);
    }


    @Event({R.id.tv_title_cancel, R.id.txt_right})
    private void titleClick(View view) {
        // Cancel finishes without saving; the right header button starts validation and upload
        // through uploadfilebatch.
        switch (view.getId()) {
            case R.id.tv_title_cancel:
                finish();
                break;
            case R.id.txt_right:
                uploadfilebatch(imgList);
                break;
            default:
                break;
        }
    }


    @Event(value = R.id.text_organizationname)
    private void displayClck(View v) {
        switch (v.getId()) {
            case R.id.text_organizationname:
                // Passes the current selectList so earlier choices appear preselected; the
                // picker's result comes back under PRODUCTONSALE.
                Intent intent1 = new Intent(this, CompetingProductsOnSaleActivity.class);
                intent1.putExtra("storeid", storeId);
                intent1.putExtra("isNotShowPrice", true);
                intent1.putExtra("productSelectList", (Serializable) selectList);
                intent1.putExtra("isFromDisplayCheckAdd", true);
                startActivityForResult(intent1, PRODUCTONSALE);

                break;
        }
    }

    private void commit() {
        // Precondition: the cap count field holds an integer string. uploadfilebatch checks it is
        // non-empty before this runs.
        productnum = Integer.valueOf(text_display_bottle.getText().toString());
        loadingDailog.show();
        remark = et_visit_plan_mark.getText().toString().trim();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // capid is 0 for a new record, so one endpoint serves both add and edit.
        map.put("id", capid);
        map.put("storeid", storeId);
        map.put("total", productnum);
        map.put("productids", productids);
        map.put("imgurls", imgurls);
        map.put("remark", remark);
        map.put("salevisitresultid", visitresultid);
        Api.postRequest(CapVerificationAddActivity.this, Api.SETBOTTLECAPSELT(), map, new HttpApiClient.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject t) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                if (capid == 0) {
                    ToastUtil.showMessage(appContext, "瓶盖核销添加成功");
                } else {
                    ToastUtil.showMessage(appContext, "瓶盖核销编辑成功");
                }

                // The broadcast lets the listing screen refresh, and RESULT_OK tells the caller
                // the save succeeded.
                sendBroadcast(new Intent(CapVerificationActivity.updateKey));
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onError(VolleyError t) {
                // On failure the dialog is dismissed and the screen stays open, so the user can
                // submit again.
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
            }
        });
    }

    private void setColorChange() {
        // Red hints mark the required product and cap-count fields when validation stops the
        // submit.
        text_organizationname.setHintTextColor(getResources().getColor(R.color.new_red));
        text_display_bottle.setHintTextColor(getResources().getColor(R.color.new_red));
    }

    //======================================数据设置与回调================================================================
    private void getCommonDate() {
        // Uses cached common info when present; otherwise fetches it asynchronously, and
        // loadCommonData fills dialogList later.
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (commonbean == null) {
            loadCommonData();
        } else {
            dialogList = commonbean.getVividtypelist();
        }

    }

    private void initView() {
        imgList = new ArrayList<>();
        // Starts with only the placeholder, so the grid initially shows a single add tile.
        imgList.add("");
        imgAdapter = new MyGridAdapter();
        img_gridView.setAdapter(imgAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOGRAPH_REQUESTCODE:
                    imgList.clear();
                    // The returned list replaces imgList entirely, and the placeholder is re-added
                    // below nine photos, the same rule used in initData.
                    imgList.addAll(data.getStringArrayListExtra(TakePhotoActivity.RESLUT_PHOTO_LIST));
                    tv_display_photo_sum.setText("(" + imgList.size());
                    if (imgList.size() < 9) {
                        imgList.add(imgList.size(), "");
                    }
                    imgAdapter.notifyDataSetChanged();
                    break;
                // Results from the image viewer are ignored.
                case REQUEST_CODE_GET_PHOTO:

                    break;
                case PRODUCTONSALE:
                    // selectList is always replaced, but the label only updates when the selection
                    // is non-empty; an empty result makes the next submit stop at validation.
                    selectList = data.getStringArrayListExtra("productSelectList");
                    if (selectList.size() > 0) {
                        text_organizationname.setText("已选择" + selectList.size() + "件商品");
                    }
                    break;

            }
        }
    }


    private void initEdTextInput() {
        et_visit_plan_mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remark length, and turns the counter red once it reaches 200
                // characters.
                tv_visit_plan_mark_sum.setText(s.length() + "");
                if (s.length() >= 200) {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_red));
                } else {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey2));
                }
            }
        });
    }


    /**
     * Renders imgList as photo tiles plus an optional add tile. Each item view is inflated fresh
     * on every call and is not recycled.
     */
    public class MyGridAdapter extends BaseAdapter {


        public MyGridAdapter() {

        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(CapVerificationAddActivity.this).inflate(R.layout.item_detial_info_gv, parent, false);
            final ImageView bg = (ImageView) view.findViewById(R.id.img_show_item_gv);
            final ImageView add = (ImageView) view.findViewById(R.id.img_show_item_add);
            final ImageView cancel = (ImageView) view.findViewById(R.id.img_cancel_item_gv);
            cancel.setVisibility(View.VISIBLE);
            // Only a last entry equal to "" becomes the add tile, which has no delete button.
            if (position == imgList.size() - 1 && imgList.get(imgList.size() - 1).equals("")) {
                add.setVisibility(View.VISIBLE);
                bg.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
            } else {
                // Tagged entries are loaded from the server with the tag stripped, falling back to
                // a default drawable; others load as local files.
                if (imgList.get(position).contains(ISFROMWEBTAG)) {
                    ZjImageLoad.getInstance().loadImage(imgList.get(position).replace(ISFROMWEBTAG, ""), bg, 0, R.drawable.img_product_default);

                } else {

                    ZjImageLoad.getInstance().loadLocalImage(imgList.get(position), bg);
                }
                add.setVisibility(View.GONE);
                bg.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
            }
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera opens only after camera permission is granted; denial does
                    // nothing.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(appContext, TakePhotoActivity.class);
                            ArrayList<String> takeList = new ArrayList<>();
                            takeList.addAll(imgList);
                            // Strips the placeholder so only real photos go to the camera screen.
                            if (takeList.get(takeList.size() - 1).equals("")) {
                                takeList.remove(takeList.size() - 1);
                            }
                            intent.putExtra(TakePhotoActivity.RESLUT_PHOTO_LIST, takeList);
                            startActivityForResult(intent, PHOTOGRAPH_REQUESTCODE);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {

                        }
                    });
                }
            });


            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-screen viewer at the tapped index. Positions match because
                    // the placeholder is always last.
                    Intent intent1 = new Intent(CapVerificationAddActivity.this, ZjImagePagerActivity.class);
                    ArrayList<String> takeList = new ArrayList<>();
                    takeList.addAll(imgList);
                    if (takeList.get(takeList.size() - 1).equals("")) {
                        takeList.remove(takeList.size() - 1);
                    }
                    intent1.putExtra("image_urls", takeList);
                    intent1.putExtra("starindex", position);
                    intent1.putExtra("ispublish", true);
                    intent1.putExtra("noDelete", true);
                    intent1.putExtra("isBackResult", true);
                    startActivityForResult(intent1, REQUEST_CODE_GET_PHOTO);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tapped photo. The counter subtracts one to leave out the
                    // trailing placeholder.
                    imgList.remove(position);
                    tv_display_photo_sum.setText("(" + (imgList.size() - 1));
                    // A full grid of nine photos has no placeholder. Removing one leaves eight
                    // real photos, so the add tile is restored.
                    if (imgList.size() == 8 && !imgList.get(imgList.size() - 1).equals("")) {
                        imgList.add(imgList.size(), "");
                    }
                    MyGridAdapter.this.notifyDataSetChanged();
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv_pic;
            ImageView iv_pic_add;
            ImageView iv_delect;
        }
    }


    /**
     * 拿到常用基本信息
     */
    private void loadCommonData() {
        // Fetches common info with the stored token.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // If the response text is empty, the method stops quietly with no message.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server's descr and calls ExitAndtoLogin. Any other
                    // non-"0" result only shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CapVerificationAddActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CapVerificationAddActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {

                        ToastUtil.showMessage(CapVerificationAddActivity.this, jsonObject.getString("descr"));
                        return;
                    }

                    // On success the parsed bean is cached under "cache_common", which
                    // getCommonDate reads on later launches, and dialogList is filled from it.
                    ZjCommonInfoBean bean = ZjCommonInfoBean.parse(jsonObject);
                    SPUtils.getInstance().setCache("cache_common", bean);
                    dialogList = bean.getVividtypelist();
                } catch (Exception e) {
                    e.printStackTrace();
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
     * 地图定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 stores the address. Code 12 opens the app details screen and logs the
        // error. Code 13 opens it only when initGPS returns true. Any other code shows a toast.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                address = amapLocation.getAddress();

            } else if (amapLocation.getErrorCode() == 12) {
                permission.openAppDetails();
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            } else if (amapLocation.getErrorCode() == 13) {
                if (permission.initGPS()) {
                    permission.openAppDetails();
                }
            } else {
                ToastUtil.showMessage(CapVerificationAddActivity.this, "定位失败，可能信号不是很稳定！");
            }
        }
    }
    // ====================================上传图片================================================================


    /**
     * 上传图片，但要与原有的图片比较据需要是新增的图片
     *
     * @param imgs 当前所有的图片
     */
    private void uploadfilebatch(final ArrayList<String> imgs) {
        // Validation runs in order: products selected, cap count entered, at least one photo. The
        // first failure stops the submit.
        if (selectList == null || selectList.size() <= 0) {
            setColorChange();
            return;
        } else {
            text_organizationname.setText("已选择" + selectList.size() + "件商品");
        }
        if (StringUtils.isEmpty(text_display_bottle.getText().toString().trim())) {
            setColorChange();
            return;
        }
        if (imgList.size() == 0) {
            Toast.makeText(appContext, "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.isEmpty(imgList.get(0))) {
            Toast.makeText(appContext, "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        }

        productids = new ArrayList<>();

        // Takes the id part after the separator and skips blank ids; for example, "Cola&&&&42"
        // adds 42.
        for (int i = 0; i < selectList.size(); i++) { //选择的商品id
            String s1 = selectList.get(i).split("&&&&")[1];
            if (!TextUtils.isEmpty(s1)) {
                productids.add(Integer.valueOf(s1));
            }
        }

        final ArrayList<String> noWebImges = new ArrayList<>();
        imgsFromWeb = new ArrayList<>();
        // Splits photos into hosted URLs (tag removed) and local paths. The "" placeholder has no
        // tag, so it lands among the local paths. For example, [a.jpg tagged, /sd/b.jpg, ""] gives
        // hosted [a.jpg] and local [/sd/b.jpg, ""].
        for (int i = 0; i < imgs.size(); i++) {  //筛选出来非网络的图片
            if (imgs.get(i).contains(ISFROMWEBTAG)) {
                imgsFromWeb.add(imgs.get(i).replace(ISFROMWEBTAG, ""));
            } else {
                noWebImges.add(imgs.get(i));
            }
        }
        // When the placeholder is last, it is removed from the local list so it is never
        // compressed or uploaded.
        if (StringUtils.isEmpty(imgList.get(imgs.size() - 1))) {
            noWebImges.remove(noWebImges.size() - 1);
        }
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }

        // Only local photos are compressed and uploaded. The upload text joins real name, position
        // and address with a literal backslash-n, since "\\n" yields those two characters rather
        // than a line break.
        if (noWebImges.size() > 0) {
            loadingDailog.show();
            ImageCompressUtil.compressImages(appContext, noWebImges, new ImageCompressUtil.OnMoreCompressCallBack() {
                @Override
                public void onSuccess(ArrayList<File> files, ArrayList<String> paths) {
                    String text = ZjSQLUtil.getInstance().getUserInfo().getRealname() + "    " + ZjSQLUtil.getInstance().getUserInfo().getPosition() + "\\n"
                            + address;
                    Api.uploadTrueFile(appContext, files, 0, text, new HttpApiClient.OnRequestListener() {
                        @Override
                        public void onSuccess(JSONObject t) {
                            try {
                                // Returned URLs replace imgurls, then hosted URLs are inserted at
                                // the front in order. For example, hosted [a] and uploaded [b, c]
                                // give [a, b, c].
                                imgurls = MyJsonUtils.jsonToListClass(t.getString("urls"), String.class);
                                if (imgsFromWeb.size() > 0) {
                                    for (int i = 0; i < imgsFromWeb.size(); i++) {
                                        imgurls.add(i, imgsFromWeb.get(i));
                                    }
                                }
                                commit();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError t) {
                            // Upload failure dismisses the dialog and shows a toast; a compression
                            // error dismisses it with no message.
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(appContext, "上传图片失败");
                        }
                    });
                }

                @Override
                public void onError(int errorCode, Throwable e) {
                    loadingDailog.dismiss();
                }

                @Override
                public void onStart() {

                }

            });
        } else {
            // With nothing new to upload, imgurls is reset to only the already-hosted URLs before
            // submitting.
            imgurls.clear();
            if (imgsFromWeb.size() > 0) {
                for (int i = 0; i < imgsFromWeb.size(); i++) {
                    imgurls.add(i, imgsFromWeb.get(i));
                }
            }
            commit();
        }

    }


}
