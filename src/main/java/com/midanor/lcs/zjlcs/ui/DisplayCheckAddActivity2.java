/*
 * Collects a shelf display check for a store visit and submits it to the server. The user picks a
 * display position from a bottom dialog, picks competitor products in another screen, enters shelf
 * facing and bottle counts, takes up to nine photos and adds a remark. Each photo is compressed
 * and uploaded right after capture, and its returned URL is kept in imgList, where a trailing
 * empty string stands for the add-photo tile drawn by MyGridAdapter. A one-shot AMap fix fills
 * address, which is sent with every photo upload. commit validates the fields in order, builds
 * JSON arrays from selectList and imgList and, on success, broadcasts a refresh and opens the
 * share screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ThisPermission;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 陈列增加
 */
public class DisplayCheckAddActivity2 extends BaseActivity implements AMapLocationListener{

    /**
     * These request codes tell apart the three results handled in onActivityResult: camera
     * capture, return from the image pager, and the competitor product picker.
     */
    public static final int PHOTOGRAPH_REQUESTCODE = 3;
    private static final int REQUEST_CODE_GET_PHOTO = 289;
    private static final int PRODUCTONSALE = 2329;

    @ViewInject(R.id.tv_title_cancel)
    private TextView tv_title_cancel;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.image_right)
    private ImageView image_right;
    @ViewInject(R.id.text_display_way)
    private TextView text_display_way;   //陈列位置
    @ViewInject(R.id.text_organizationname)
    private TextView text_organizationname;//竞品在售
    @ViewInject(R.id.text_display_row)
    private EditText text_display_row;  //货架排面数
    @ViewInject(R.id.text_display_bottle)
    private EditText text_display_bottle; //陈列瓶数
    @ViewInject(R.id.tv_display_photo_sum)
    private TextView tv_display_photo_sum;//陈列照片
    @ViewInject(R.id.gv_display_photo)
    private MyGridView img_gridView;

    @ViewInject(R.id.et_visit_plan_mark)
    private EditText et_visit_plan_mark;
    @ViewInject(R.id.tv_visit_plan_mark_sum)
    private TextView tv_visit_plan_mark_sum;

    /**
     * A new dialog is created on each tap of the display position field; the item click handler
     * dismisses it through this field.
     */
    private SelectMerchandisingTypeDialog dialog;

    /**
     * The camera writes to this URI. It is kept across recreation in onSaveInstanceState because
     * onActivityResult reads it to upload the photo.
     */
    private Uri imgUri;// 图片Uri
    private MyGridAdapter imgAdapter;// 图片适配器
    /**
     * Holds the uploaded photo URLs followed by one empty string that marks the add-photo tile;
     * new URLs are inserted just before that last entry.
     */
    private List<String> imgList;// 图片列表
    private ThisPermission permission;
    private LoadingDailog loadingDailog;

    private ZjCommonInfoBean commonbean;
    /**
     * Display position choices from the common info bean; the list stays empty until the cached
     * bean or the network response supplies them.
     */
    private List<ZjBaseSelectBean> dialogList = new ArrayList<>();

    /**
     * Last address from the location callback; it is null until a fix arrives and is passed as is
     * to each photo upload.
     */
    private String address;

    /**
     * 高德定位
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Competitor products as "name&&&&id" strings, as returned by the product picker; commit
     * splits each one on the separator.
     */
    private List<String> selectList = new ArrayList<>();

    /**
     * Both values come from the launching intent and default to 0 when the extra is missing.
     */
    private int storeId = 0;
    private int salevisitresultid = 0;

    /**
     * Request fields that commit fills just before the submit call; vividtypeid comes from the tag
     * of text_display_way.
     */
    private int vividtypeid = 0;
    private boolean iscompetitor; //是否有竞品在售
    private JSONArray listvividproduct;//竞品在售商品
    private int shelvesnum;//货架排面数
    private int productnum;//陈列瓶数
    private String remark;//拜访计划备注
    private JSONArray listattachment;

    /**
     * The set-up order matters: views are injected first, then the header, common data, intent
     * extras, photo grid and remark counter, and finally the permission helper and location start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_check_add);
        // xUtils injection must run before any method that touches the annotated views, and it
        // also binds the @Event click handlers.
        x.view().inject(this);
        initHeadlerView();
        getCommonDate();
        // The intent keys read here are "storeId" and "visitresultid", while the product picker is
        // given the key "storeid".
        storeId = getIntent().getIntExtra("storeId",0);
        salevisitresultid = getIntent().getIntExtra("visitresultid",0);
        initView();   //初始化上传图片gridview
        initEdTextInput();

        // Created before initAmap because onLocationChanged uses permission in its error cases.
        permission = new ThisPermission(DisplayCheckAddActivity2.this);
        // After recreation the camera URI is restored so that a pending capture result can still
        // be uploaded.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        initAmap();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    /**
     * 初始化高德定位信息
     */
    private void initAmap(){
        //初始化定位
        if(mlocationClient == null) {
            // The client and its options are built only once; a later call to initAmap just
            // restarts location with the same settings.
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // In one-shot mode the listener gets a single result per startLocation call, which is
            // enough to tag uploaded photos with an address.
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.startLocation();

    }

    private void initHeadlerView() {
        setHeaderTitle("新增陈列检查");
        // The back arrow is hidden, so the user leaves through the cancel text, and the right text
        // submits.
        findViewById(R.id.back_imv).setVisibility(View.GONE);
        txt_right.setVisibility(View.VISIBLE);
        tv_title_cancel.setVisibility(View.VISIBLE);
    }

    /**
     * The right header text submits through commit, and the cancel text closes the screen without
     * saving.
     */
    @Event({R.id.tv_title_cancel,R.id.txt_right})
    private void titleClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                commit();
                break;
            case R.id.tv_title_cancel:
                finish();
                break;
        }
    }

    @Event({R.id.text_display_way,R.id.text_organizationname})
    private void displayClck(View v) {
        switch (v.getId()) {
            case R.id.text_display_way:
                showTypeDialog();
                break;
            case R.id.text_organizationname:
                // Passes the current selection and a flag saying the request comes from this
                // screen; the picked list comes back under PRODUCTONSALE.
                Intent intent = new Intent(DisplayCheckAddActivity2.this,CompetingProductsOnSaleActivity.class);
                intent.putExtra("storeid",storeId);
                intent.putExtra("productSelectList",(Serializable) selectList);
                intent.putExtra("isFromDisplayCheckAdd",true);
                startActivityForResult(intent,PRODUCTONSALE);
                break;
        }
    }

    /**
     * Validation stops at the first missing item, checked in the order position, competitor
     * products, shelf facings, bottle count, photos. The first four failures only turn all four
     * hints red, while a photo failure shows a toast. The loading dialog is shown and the request
     * sent only after every check passes.
     */
    private void commit() {
        if (StringUtils.isEmpty(text_display_way.getText().toString().trim())){
            setColorChange();
            return;
        }
        // The tag holds the id that the dialog's item click sets together with the text, so a
        // non-empty text filled through that path always has a tag.
        vividtypeid = (int) text_display_way.getTag(); //陈列位置
        if (selectList == null || selectList.size() <= 0){
            setColorChange();
            return;
        }else {
            //竞品在售的商品id和name
            text_organizationname.setText("已选择"+selectList.size()+"件商品");
            // Each entry is split on "&&&&" into name, then id: for example "Cola&&&&15" becomes
            // {"productname":"Cola","productid":"15"}. A JSON error on one entry only skips that
            // entry.
            listvividproduct = new JSONArray();
            for (int i = 0; i < selectList.size(); i++) {
                JSONObject product = new JSONObject();
                try {
                    product.put("productname", selectList.get(i).split("&&&&")[0]);
                    product.put("productid", selectList.get(i).split("&&&&")[1]);
                    listvividproduct.put(product);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (StringUtils.isEmpty(text_display_row.getText().toString().trim())){
            setColorChange();
            return;
        }
        shelvesnum = Integer.valueOf(text_display_row.getText().toString()); //货架排面数

        if (StringUtils.isEmpty(text_display_bottle.getText().toString().trim())){
            setColorChange();
            return;
        }
        productnum = Integer.valueOf(text_display_bottle.getText().toString()); //陈列瓶数

        if (imgList.size() == 0) {
            Toast.makeText(appContext, "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // When only the placeholder is left, index 0 holds the empty string, which means no photo
        // has been uploaded yet.
        if (StringUtils.isEmpty(imgList.get(0))){
            Toast.makeText(appContext, "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        }else {
            // The placeholder and any other empty entries are left out, so listattachment holds
            // only uploaded URLs.
            listattachment = new JSONArray();
            for (String img : imgList){
                if (!StringUtils.isEmpty(img)){
                    listattachment.put(img);
                }
            }
        }

        // The remark is the only field commit does not check, so it may be sent empty.
        remark = et_visit_plan_mark.getText().toString().trim();
        loadingDailog = LoadingDailog.createLoadingDialog(DisplayCheckAddActivity2.this, "提交中...");
        loadingDailog.show();

        // Both callbacks dismiss the loading dialog; the error callback shows a network message.
        Api.addmainvividinfov2(storeId,salevisitresultid,vividtypeid,iscompetitor,listvividproduct,shelvesnum,productnum,remark,listattachment,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                try {
                    // An empty body ends handling without a message, and the finally block still
                    // dismisses the dialog.
                    if (TextUtils.isEmpty(json.toString())) {
                        return;
                    }
                    String result = json.getString("result");
                    // Result "107" shows a message and calls ZjUtils.ExitAndtoLogin. Any other
                    // code except "0" shows the server's descr and leaves the form filled so the
                    // user can try again.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(DisplayCheckAddActivity2.this, json.getString("descr"));
                        ZjUtils.ExitAndtoLogin(DisplayCheckAddActivity2.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(DisplayCheckAddActivity2.this, json.getString("descr"));
                    } else {
                        ToastUtil.showMessage(DisplayCheckAddActivity2.this, json.getString("descr"));
                        // A broadcast with DisplayCheckActivity.updateKey lets listeners reload.
                        // The share screen then opens with the URL, title and description from the
                        // response, and this screen finishes.
                        sendBroadcast(new Intent(DisplayCheckActivity.updateKey));
                        Intent intent = new Intent(DisplayCheckAddActivity2.this,VisitShareActiviy.class);
                        intent.putExtra("title","陈列创建成功");
                        intent.putExtra("shareurl",json.getString("shareurl"));
                        intent.putExtra("sharetitle",json.getString("sharetitle"));
                        intent.putExtra("sharedesc",json.getString("sharedesc"));
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // When a key is missing or another exception is thrown, the failure message
                    // appears only if the dialog is still showing; the finally block dismisses it
                    // in any case.
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(DisplayCheckAddActivity2.this, "获取信息失败");
                    }
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDailog.isShowing()) {
                    loadingDailog.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Marks all four required fields at once, whichever one failed; hints show only on empty
     * fields, so filled fields look unchanged.
     */
    private void setColorChange(){
        text_display_way.setHintTextColor(getResources().getColor(R.color.new_red));
        text_organizationname.setHintTextColor(getResources().getColor(R.color.new_red));
        text_display_row.setHintTextColor(getResources().getColor(R.color.new_red));
        text_display_bottle.setHintTextColor(getResources().getColor(R.color.new_red));
    }

    private void getCommonDate(){
        // Common info is read from the SPUtils cache under "cache_common". Only when nothing is
        // cached is it loaded from the server, which then fills dialogList asynchronously.
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (commonbean == null) {
            loadCommonData();
        } else {
            dialogList = commonbean.getVividtypelist();
        }
    }

    /**
     * The photo list starts with only the add-photo placeholder, so the grid shows a single upload
     * tile.
     */
    private void initView() {
        imgList = new ArrayList<>();
        imgList.add("");
        imgAdapter = new MyGridAdapter();
        img_gridView.setAdapter(imgAdapter);
        img_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Tapping the last tile while the list has at most nine entries opens the camera.
                // For example, 8 photos plus the placeholder make 9 entries, so tapping index 8
                // captures, and after the upload the list has 10 entries.
                if (imgList.size() <= 9 && position == imgList.size() - 1) {
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(DisplayCheckAddActivity2.this, PHOTOGRAPH_REQUESTCODE);

                } else {
                    // A tap on a photo removes the last entry whenever an empty string is found,
                    // which drops the trailing placeholder before the list is passed to the pager.
                    // The REQUEST_CODE_GET_PHOTO result appends the placeholder again.
                    for (int i = 0; i < imgList.size(); i++) {
                        if ("".equals(imgList.get(i))) {
                            imgList.remove(imgList.size() - 1);
                        }
                    }
                    Intent intent = new Intent(DisplayCheckAddActivity2.this, ZjImagePagerActivity.class);
                    intent.putExtra("image_urls", (Serializable) imgList);
                    // Viewing always starts at index 0, not at the tapped photo.
                    intent.putExtra("starindex", 0);
                    intent.putExtra("isBackResult",true);
                    startActivityForResult(intent, REQUEST_CODE_GET_PHOTO);

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOGRAPH_REQUESTCODE:
                    // imgUri is the URI returned by fromPhotograph or restored in onCreate; the
                    // photo is made visible in the DCIM folder and then uploaded.
                    ZjPhotographUtils.getInstance().refreshDCIM(DisplayCheckAddActivity2.this, imgUri);
                    uploadimg(imgUri);
                    break;
                case REQUEST_CODE_GET_PHOTO:
                    //图片返回
                    imgList.add("");
                    break;
                case PRODUCTONSALE:
                    // The picker's list replaces the whole selection, and the label is updated
                    // only when that list is non-empty.
                    selectList = data.getStringArrayListExtra("productSelectList");
                    if (selectList.size() > 0) {
                        text_organizationname.setText("已选择"+selectList.size()+"件商品");
                    }
                    break;

            }

        }

    }

    private void initEdTextInput(){
        et_visit_plan_mark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live character count and turns it red once the count reaches 200.
                tv_visit_plan_mark_sum.setText(s.length() + "");
                if (s.length() >= 200){
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_red));
                }else {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey2));
                }
            }
        });

    }

    /**
     * 选择陈列位置的弹窗
     */
    private void showTypeDialog() {
        // The dialog is anchored at the bottom with its own animation style, and its list reads
        // dialogList as it is when shown.
        dialog = new SelectMerchandisingTypeDialog(this);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);
        dialog.show();
    }

    /**
     * Lists the display positions from dialogList. A tap stores the id as the tag and the name as
     * the text of text_display_way, which commit reads back.
     */
    private class SelectMerchandisingTypeDialog extends Dialog {

        private ListView typeListView;
        private TextView textView;

        public SelectMerchandisingTypeDialog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_detail_merchandising_comppetitive);
            typeListView = (ListView) findViewById(R.id.listview);
            textView = (TextView) findViewById(R.id.textView);
            textView.setVisibility(View.GONE);
            typeListView.setAdapter(new DialogListAdapter());
            typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // 选择陈列位置后回填到界面
                    text_display_way.setTag(dialogList.get(position).getId());
                    text_display_way.setText(dialogList.get(position).getName());
                    dialog.dismiss();

                }
            });

            // The dialog window is stretched to the screen width, and its height follows the
            // content.
            Window window = this.getWindow();
            android.view.WindowManager.LayoutParams layoutParams = window
                    .getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

    }

    /**
     * Adapter over dialogList that shows each entry's name; rows are reused through a ViewHolder
     * stored in the view tag.
     */
    private class DialogListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dialogList.size();
        }

        @Override
        public Object getItem(int position) {
            return dialogList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(DisplayCheckAddActivity2.this).inflate(
                        R.layout.item_popwindow_detail_merchandising, null);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text.setText(dialogList.get(position).getName());

            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }

    }

    /**
     * 获取资源列表
     */
    private void loadCommonData() {
        // Fetches common info with the stored token. On result "0" the parsed bean is cached under
        // the same key getCommonDate reads, and its display position list replaces dialogList; any
        // exception while parsing is swallowed without a message.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                try {
                    if (TextUtils.isEmpty(json.toString())) {
                        return;
                    }
                    String result = json.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(DisplayCheckAddActivity2.this, json.getString("descr"));
                        ZjUtils.ExitAndtoLogin(DisplayCheckAddActivity2.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(DisplayCheckAddActivity2.this, json.getString("descr"));
                    } else {
                        commonbean = ZjCommonInfoBean.parse(json);
                        SPUtils.getInstance().setCache("cache_common", commonbean);
                        dialogList = commonbean.getVividtypelist();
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
     * Shows a loading dialog, compresses the image at uri to bytes, and uploads them with the
     * user's real name, position and the last known address. On result "0" the bytes are saved
     * locally under the returned URL, and the URL is inserted before the placeholder.
     */
    private void uploadimg(final Uri uri){
        loadingDailog = LoadingDailog.createLoadingDialog(DisplayCheckAddActivity2.this, "图片上传中...");
        loadingDailog.show();
        ImageCompressUtil.compressImageToBytes(DisplayCheckAddActivity2.this, uri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] fileBytes) {
                final UserInfo userInfo = ZjSQLUtil.getInstance().getUserInfo();
                Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), fileBytes, userInfo.getRealname(), userInfo.getPosition(), address,null, appContext, new Response.Listener<JSONObject>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONObject json) {
                        // The dialog is dismissed before parsing, so the loading state ends for
                        // every outcome; an exception then shows an upload failure message.
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(json.toString())) {
                                return;
                            }
                            String result = json.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(DisplayCheckAddActivity2.this, json.getString("descr"));
                                ZjUtils.ExitAndtoLogin(DisplayCheckAddActivity2.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(DisplayCheckAddActivity2.this, json.getString("descr"));
                            } else {
                                final String url = json.getString("url");
                                ZjSQLUtil.getInstance().saveImageToLocal(url,fileBytes);
                                //图片个数
                                tv_display_photo_sum.setText("(" + imgList.size());
                                // Inserting at size-1 keeps the placeholder last: for example, [a,
                                // ""] becomes [a, b, ""].
                                imgList.add(imgList.size() - 1, url);
                                imgAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(DisplayCheckAddActivity2.this, "上传图片失败");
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
     * Grid adapter over imgList. The last entry draws the upload image without a delete button,
     * and the other entries load their URL with a default image.
     */
    public class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int i) {
            return imgList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(DisplayCheckAddActivity2.this).inflate(R.layout.item_detial_info_gv, viewGroup, false);
                holder = new ViewHolder();
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.img_show_item_gv);
                holder.iv_delect = (ImageView) convertView.findViewById(R.id.img_cancel_item_gv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset on every bind because views are recycled and may have been
            // hidden for another position.
            holder.iv_delect.setVisibility(View.VISIBLE);

            // Positions beyond 8 are hidden, so at most nine tiles show; with nine photos the
            // trailing placeholder at index 9 disappears, which stops further captures.
            if (position > 8){//只显示前9项
                holder.iv_pic.setVisibility(View.GONE);
                holder.iv_delect.setVisibility(View.GONE);
            }else {
                holder.iv_pic.setVisibility(View.VISIBLE);
                holder.iv_delect.setVisibility(View.VISIBLE);

                //设置图片
                if (position == imgList.size() - 1) {
                    ZjImageLoad.getInstance().loadImage("",holder.iv_pic,0, R.drawable.v2_updateimage);
                    holder.iv_delect.setVisibility(View.GONE);
                } else {
                    ZjImageLoad.getInstance().loadImage(imgList.get(position),holder.iv_pic,0,R.drawable.img_product_default);
                }
            }
            // The listener captures the position of this bind; after removal, notifyDataSetChanged
            // rebinds every tile so the captured indexes match the list again.
            holder.iv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgList.remove(position);
                    //图片个数
                    tv_display_photo_sum.setText("(" + imgList.size());
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }


        class ViewHolder {
            ImageView iv_pic, iv_delect;
        }
    }

    /**
     * Handles the one-shot result. Code 0 stores the address; code 12 opens the app details
     * settings and logs the error; code 13 opens them only when permission.initGPS returns true;
     * any other code shows a failure toast. A null result is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (null != loc) {
            //解析定位结果
            if (loc.getErrorCode() == 0) {
                int locType = loc.getLocationType();
                address = loc.getAddress();
            } else if (loc.getErrorCode() == 12) {
                permission.openAppDetails();
                ZjLog.e("AmapError", "location Error, ErrCode:" + loc.getErrorCode() + ", errInfo:" + loc.getErrorInfo());
            } else if (loc.getErrorCode() == 13) {
                if (permission.initGPS()) {
                    permission.openAppDetails();
                }
            } else {
                ToastUtil.showMessage(DisplayCheckAddActivity2.this, "定位失败，可能信号不是很稳定！");
            }
        }
    }
}
