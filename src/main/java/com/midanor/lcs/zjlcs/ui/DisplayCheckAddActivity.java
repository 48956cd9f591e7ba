/*
 * Records a new display check for a store. The user picks a display type from a bottom dialog,
 * chooses products in a separate activity, enters row and bottle counts and a remark, and attaches
 * photos. The right title button runs uploadfilebatch, which checks the fields, compresses the
 * photos and uploads them with a watermark built from the user's name, position and the address
 * from a one-shot AMap location. When the upload returns URLs, it calls commit to post the record.
 * The photo grid is driven by imgList, which ends with an empty-string placeholder cell while
 * fewer than nine photos are listed; the adapter, the result handler and the upload code all
 * depend on that layout.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.midanor.lcs.zjlcs.api.HttpApiClient;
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
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.File;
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
 * Implements AMapLocationListener so that onLocationChanged receives the single location fix
 * requested in initAmap.
 */
public class DisplayCheckAddActivity extends BaseActivity implements AMapLocationListener {
    /**
     * The result for this request code is accepted but ignored in onActivityResult; the image
     * pager is only viewed.
     */
    private static final int REQUEST_CODE_GET_PHOTO = 289;
    /**
     * Request code for the product picker; its result replaces selectList.
     */
    private static final int PRODUCTONSALE = 2329;
    public static final int PHOTOGRAPH_REQUESTCODE = 3;
    @ViewInject(R.id.tv_title_cancel)
    private TextView tv_title_cancel;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;

    @ViewInject(R.id.text_display_way)
    private TextView text_display_way;        //陈列方式

    @ViewInject(R.id.text_organizationname)
    private TextView text_organizationname;   //所选陈列商品

    @ViewInject(R.id.text_display_row)
    private EditText text_display_row;  //陈列排

    @ViewInject(R.id.text_display_bottle)
    private EditText text_display_bottle;   //瓶数

    @ViewInject(R.id.et_visit_plan_mark)
    private EditText et_visit_plan_mark; //备注

    @ViewInject(R.id.image_right)
    private ImageView image_right;

    @ViewInject(R.id.gv_display_photo)
    private MyGridView img_gridView;

    @ViewInject(R.id.tv_display_photo_sum)
    private TextView tv_display_photo_sum;
    @ViewInject(R.id.tv_visit_plan_mark_sum)
    private TextView tv_visit_plan_mark_sum;

    /**
     * Holds the local photo paths in order, plus a trailing "" placeholder that renders as the add
     * cell whenever fewer than nine photos are present.
     */
    private ArrayList<String> imgList;
    private MyGridAdapter imgAdapter;

    private Uri imgUri;
    private byte[] fileBytes;

    private SelectMerchandisingTypeDialog dialog;
    /**
     * Starts empty, so the type dialog lists nothing until cached or fetched common data assigns
     * the vivid type list.
     */
    private List<ZjBaseSelectBean> dialogList = new ArrayList<>();

    private ZjCommonInfoBean commonbean;
    private boolean iscompetitor;

    /**
     * Each entry has the form "name&&&&id"; uploadfilebatch splits it into the product name and
     * the id.
     */
    private List<String> selectList = new ArrayList<>();

    /**
     * storeId and visitresultid come from the launching intent and default to 0 when the extras
     * are missing.
     */
    private int storeId = 0;
    private int visitresultid = 0;
    /**
     * These request fields are filled by uploadfilebatch and commit just before the add call and
     * are not read elsewhere.
     */
    private int productnum;
    private int shelvesnum;
    private String remark;
    private JSONArray listattachment;
    private JSONArray listvividproduct;
    private int vividtypeid = 0;

    /**
     * Created lazily in uploadfilebatch; commit's callbacks assume it already exists, because
     * commit is only reached through that path.
     */
    private LoadingDailog loadingDailog;
    private boolean openCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_check_add);
        x.view().inject(this);
        initHeadlerView();
        getCommonDate();
        storeId = getIntent().getIntExtra("storeId", 0);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        openCamera = getIntent().getBooleanExtra("openPhoto", false);
        initView();
        initEdTextInput();
        permission = new ThisPermission(this);
        initAmap();
        if (openCamera) {

            // With the openPhoto extra, the camera screen opens right away with an empty list, and
            // its result fills the grid through PHOTOGRAPH_REQUESTCODE.
            Intent intent = new Intent(appContext, TakePhotoActivity.class);
            ArrayList<String> list = new ArrayList<>();
            intent.putExtra(TakePhotoActivity.RESLUT_PHOTO_LIST, list);
            startActivityForResult(intent, PHOTOGRAPH_REQUESTCODE);
        }

    }

    /**
     * Builds the client and its options only on the first call, then starts a high-accuracy,
     * once-only location; each later call reuses the same client and starts another single fix.
     */
    private void initAmap() {

        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);

        }
        //启动定位
        mlocationClient.startLocation();
    }


    private void initHeadlerView() {
        setHeaderTitle("新增陈列检查");
        View backImg = findViewById(R.id.back_imv);
        backImg.setVisibility(View.GONE);
        txt_right.setVisibility(View.VISIBLE);
        tv_title_cancel.setVisibility(View.VISIBLE);

    }


    /**
     * Cancel just closes the screen; the right button starts the whole submit chain (checks,
     * compression, upload, commit) with the grid list, placeholder included.
     */
    @Event(value = {R.id.tv_title_cancel, R.id.txt_right})
    private void titleClick(View v) {
        switch (v.getId()) {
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

    /**
     * The display-way field opens the type dialog; the product field opens the product picker with
     * the store id and the current selection, with prices hidden.
     */
    @Event(value = {R.id.text_display_way, R.id.text_organizationname})
    private void displayClck(View v) {
        switch (v.getId()) {
            case R.id.text_display_way:

                showTypeDialog();
                break;

            case R.id.text_organizationname:
                Intent intent2 = new Intent(this, CompetingProductsOnSaleActivity.class);
                intent2.putExtra("storeid", storeId);
                intent2.putExtra("isNotShowPrice", true);
                intent2.putExtra("productSelectList", (Serializable) selectList);
                intent2.putExtra("isFromDisplayCheckAdd", true);
                startActivityForResult(intent2, PRODUCTONSALE);
                break;

        }

    }

    /**
     * 添加陈列检查
     */
    private void commit() {

        shelvesnum = Integer.valueOf(text_display_row.getText().toString());
        productnum = Integer.valueOf(text_display_bottle.getText().toString());

        loadingDailog.show();

        remark = et_visit_plan_mark.getText().toString().trim();
        Api.addmainvividinfov2(storeId, visitresultid, vividtypeid, iscompetitor, listvividproduct, shelvesnum, productnum, remark, listattachment, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    // An empty response body ends the callback with no message; the finally block
                    // still dismisses the dialog.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(DisplayCheckAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(DisplayCheckAddActivity.this);

                    } else if (!result.equals("0")) {

                        ToastUtil.showMessage(DisplayCheckAddActivity.this, response.getString("descr"));
                    } else {
                        ToastUtil.showMessage(DisplayCheckAddActivity.this, response.getString("descr"));
                        // Broadcasts DisplayCheckActivity.updateKey so a listening list screen can
                        // reload, then replaces this screen with the share page, using the share
                        // fields from the response.
                        sendBroadcast(new Intent(DisplayCheckActivity.updateKey));
                        Intent intent = new Intent(DisplayCheckAddActivity.this, VisitShareActiviy.class);
                        intent.putExtra("title", "陈列创建成功");
                        intent.putExtra("shareurl", response.getString("shareurl"));
                        intent.putExtra("sharetitle", response.getString("sharetitle"));
                        intent.putExtra("sharedesc", response.getString("sharedesc"));
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    loadingDailog.dismiss();
                    try {
                        ToastUtil.showMessage(DisplayCheckAddActivity.this, "获取信息失败");
                    } catch (Exception e1) {
                    }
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
     * Turns all four required hints red at once, whichever check failed, so the user sees every
     * required field.
     */
    private void setColorChange() {
        text_display_way.setHintTextColor(getResources().getColor(R.color.new_red));
        text_organizationname.setHintTextColor(getResources().getColor(R.color.new_red));
        text_display_row.setHintTextColor(getResources().getColor(R.color.new_red));
        text_display_bottle.setHintTextColor(getResources().getColor(R.color.new_red));
    }


    /**
     * 获取公共选择数据
     */
    private void getCommonDate() {
        // Reads common data from the "cache_common" cache. On a miss, loadCommonData fetches it
        // asynchronously, and dialogList stays empty until that response arrives.
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (commonbean == null) {
            loadCommonData();
        } else {
            dialogList = commonbean.getVividtypelist();
        }

    }


    /**
     * Starts with a lone placeholder, so the grid opens showing only the add cell.
     */
    private void initView() {
        imgList = new ArrayList<>();
        imgList.add("");
        imgAdapter = new MyGridAdapter();
        img_gridView.setAdapter(imgAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GET_PHOTO:
                    break;

                case PHOTOGRAPH_REQUESTCODE:

                    // The camera screen receives the current photos and returns the full set, so
                    // the list is replaced rather than appended. For example, 3 returned paths
                    // become 3 photos plus a placeholder, 4 cells in all; 9 returned paths get no
                    // placeholder, so no add cell is shown.
                    imgList.clear();
                    imgList.addAll(data.getStringArrayListExtra(TakePhotoActivity.RESLUT_PHOTO_LIST));
                    tv_display_photo_sum.setText("(" + imgList.size());
                    if (imgList.size() < 9) {
                        imgList.add(imgList.size(), "");
                    }
                    imgAdapter.notifyDataSetChanged();
                    break;
                case PRODUCTONSALE:
                    // Replaces the selection wholesale; when the returned list is empty, the label
                    // keeps its previous text.
                    selectList = data.getStringArrayListExtra("productSelectList");
                    if (selectList.size() > 0) {
                        text_organizationname.setText("已选择" + selectList.size() + "件商品");
                    }

                    break;

                default:

                    break;
            }
        }

    }


    /**
     * Renders imgList as a grid, in which only the last cell, when it holds "", is the add button
     * and every other cell is a photo with a delete button.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(DisplayCheckAddActivity.this).inflate(R.layout.item_detial_info_gv, viewGroup, false);
                holder = new ViewHolder();
                holder.iv_pic = view.findViewById(R.id.img_show_item_gv);
                holder.iv_pic_add = view.findViewById(R.id.img_show_item_add);
                holder.iv_delect = view.findViewById(R.id.img_cancel_item_gv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.iv_delect.setVisibility(View.VISIBLE);
            // A cell is the add button only when it is the last position and holds the empty
            // placeholder; with nine photos no cell matches.
            if (i == (imgList.size() - 1) && imgList.get(imgList.size() - 1).equals("")) {
                holder.iv_pic_add.setVisibility(View.VISIBLE);
                holder.iv_pic.setVisibility(View.GONE);
                holder.iv_delect.setVisibility(View.GONE);

            } else {
                ZjImageLoad.getInstance().loadLocalImage(imgList.get(i), holder.iv_pic);
                holder.iv_pic_add.setVisibility(View.GONE);
                holder.iv_pic.setVisibility(View.VISIBLE);
                holder.iv_delect.setVisibility(View.VISIBLE);

            }
            // Listeners are rebound on every getView call so that each captures the current
            // position i, because recycled views keep their old holders.
            holder.iv_pic_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(appContext, TakePhotoActivity.class);

                    // The placeholder is stripped so the camera screen receives only real photo
                    // paths.
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(imgList);
                    if (list.get(list.size() - 1).equals("")) {
                        list.remove(list.size() - 1);
                    }
                    intent.putExtra(TakePhotoActivity.RESLUT_PHOTO_LIST, list);
                    startActivityForResult(intent, PHOTOGRAPH_REQUESTCODE);
                }
            });
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DisplayCheckAddActivity.this, ZjImagePagerActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(imgList);
                    if (list.get(list.size() - 1).equals("")) {
                        list.remove(list.size() - 1);
                    }
                    intent.putExtra("image_urls", list);
                    // The placeholder is always last, so i indexes the same photo in the stripped
                    // list.
                    intent.putExtra("starindex", i);
                    intent.putExtra("ispublish", true);
                    intent.putExtra("noDelete", true);
                    intent.putExtra("isBackResult", true);
                    startActivityForResult(intent, REQUEST_CODE_GET_PHOTO);
                }
            });
            holder.iv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the tapped photo by its position; the list is redrawn once the
                    // placeholder has been restored.
                    imgList.remove(i);
                    tv_display_photo_sum.setText("(" + (imgList.size() - 1));
                    // If the list was full (nine photos, no placeholder), a delete leaves eight
                    // photos with a photo last, so a placeholder is appended to bring the add cell
                    // back.
                    if (imgList.size() == 8 && !imgList.get(imgList.size() - 1).equals("")) {
                        imgList.add(imgList.size(), "");

                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }


        class ViewHolder {
            ImageView iv_pic_add;
            ImageView iv_pic;
            ImageView iv_delect;
        }
    }


    /**
     * Updates a live character count for the remark, which turns red from 200 characters on; the
     * watcher itself does not limit the length.
     */
    private void initEdTextInput() {
        et_visit_plan_mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_visit_plan_mark_sum.setText("" + s.length());
                if (s.length() >= 200) {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_red));
                } else {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey2));
                }
            }
        });

    }

    /**
     * Builds a new dialog on each open and stores it in the field so the item click handler can
     * dismiss it; it slides in from the bottom.
     */
    private void showTypeDialog() {
        dialog = new SelectMerchandisingTypeDialog(this);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);
        dialog.show();
    }


    /**
     * Reads dialogList on every call, so a dialog opened after loadCommonData finishes shows the
     * fetched types.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(DisplayCheckAddActivity.this).inflate(R.layout.item_popwindow_detail_merchandising, null);
                holder = new ViewHolder();
                holder.text = convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ZjBaseSelectBean bean = dialogList.get(position);
            holder.text.setText(bean.getName());

            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }

    }

    /**
     * A full-width list dialog whose title text is hidden; choosing a row sets the display-way
     * field and closes the dialog.
     */
    private class SelectMerchandisingTypeDialog extends Dialog {
        private TextView textView;
        private ListView typeListView;

        public SelectMerchandisingTypeDialog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_detail_merchandising_comppetitive);
            typeListView = findViewById(R.id.listview);
            textView = findViewById(R.id.textView);
            textView.setVisibility(View.GONE);
            typeListView.setAdapter(new DialogListAdapter());
            typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The type id goes into the view's tag and the name into its text.
                    // uploadfilebatch treats non-empty text as proof that the tag is set before
                    // casting it to int.
                    text_display_way.setTag(dialogList.get(position).getId());
                    text_display_way.setText(dialogList.get(position).getName());
                    dialog.dismiss();

                }
            });
            //设置dialog的宽度充满全屏
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }


    /**
     * On result "0", parses the common info, caches it under the key that getCommonDate reads, and
     * exposes its vivid type list to the dialog. "107" sends the user to login; parse errors are
     * only printed.
     */
    private void loadCommonData() {
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");

                    if (result.equals("107")) {
                        ToastUtil.showMessage(DisplayCheckAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(DisplayCheckAddActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(DisplayCheckAddActivity.this, response.getString("descr"));
                    } else {
                        commonbean = ZjCommonInfoBean.parse(response);
                        SPUtils.getInstance().setCache("cache_common", commonbean);
                        dialogList = commonbean.getVividtypelist();

                    }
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


    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Stays null until a fix with error code 0 arrives; it is used only in the photo watermark.
     */
    private String address; //获取的坐标地址
    private ThisPermission permission;


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {


            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();
                address = aMapLocation.getAddress();
            } else if (aMapLocation.getErrorCode() == 12) {
                permission.openAppDetails();
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            } else if (aMapLocation.getErrorCode() == 13) {
                if (permission.initGPS()) {
                    permission.openAppDetails();
                }
            } else {
                ToastUtil.showMessage(this, "定位失败，可能信号不是很稳定！");
            }
        }
    }

    /**
     * 批量上传图片
     *
     * @param list
     */
    private void uploadfilebatch(final ArrayList<String> list) {
        if (StringUtils.isEmpty(text_display_way.getText().toString().trim())) {

            setColorChange();
            return;
        }
        // Safe to unbox here only because the non-empty text check above means a type was chosen
        // in the dialog, which set the tag.
        vividtypeid = (int) text_display_way.getTag();
        if (selectList != null && selectList.size() > 0) {
            text_organizationname.setText("已选择" + selectList.size() + "件商品");
        } else {

            setColorChange();
            return;
        }
        listvividproduct = new JSONArray();
        // Converts each selection entry into a product object, for example "Cola&&&&15" becomes
        // productname "Cola" and productid "15"; any text after a second separator is ignored.
        for (int i = 0; i < selectList.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("productname", selectList.get(i).split("&&&&")[0]);
                object.put("productid", selectList.get(i).split("&&&&")[1]);
                listvividproduct.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isEmpty(text_display_row.getText().toString().trim())) {
            setColorChange();
            return;
        }

        if (StringUtils.isEmpty(text_display_bottle.getText().toString().trim())) {
            setColorChange();
            return;
        }

        // With no photos, imgList is just [""], so the check on the first cell is the one that
        // catches an empty grid.
        if(imgList.size()==0){
            Toast.makeText(appContext, "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        }else {
            if (StringUtils.isEmpty(imgList.get(0))){
                Toast.makeText(appContext, "请上传图片", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The list passed in is imgList, so the index refers to its last cell; a trailing
        // placeholder is dropped so that only real files are compressed.
        final ArrayList<String> requestList = new ArrayList<>();
        requestList.addAll(list);
        if (StringUtils.isEmpty(imgList.get(requestList.size() - 1))) {
            requestList.remove(requestList.size() - 1);
        }

        // The loading dialog stays up through compression, upload and commit; every failure branch
        // below dismisses it.
        if (loadingDailog == null) loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        ImageCompressUtil.compressImages(appContext, requestList, new ImageCompressUtil.OnMoreCompressCallBack() {

            @Override
            public void onSuccess(final ArrayList<File> param, ArrayList<String> compressPath) {
                // The Java literal "\\n" yields a backslash followed by n, not a newline, so those
                // two characters reach the upload call between the position and the address.
                String waterContent = ZjSQLUtil.getInstance().getUserInfo().getRealname() + "    " + ZjSQLUtil.getInstance().getUserInfo().getPosition() + "\\n" + address;
                Api.uploadTrueFile(appContext, param, 0, waterContent, new HttpApiClient.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        try {


                            // The returned "urls" array becomes the attachment list for commit. If
                            // the key is missing, the dialog is dismissed and nothing is
                            // submitted.
                            listattachment = response.getJSONArray("urls");
                            commit();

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
            }

            @Override
            public void onError(int messageId, Throwable e) {
                loadingDailog.dismiss();
            }

            @Override
            public void onStart() {

            }

        });
    }

}
