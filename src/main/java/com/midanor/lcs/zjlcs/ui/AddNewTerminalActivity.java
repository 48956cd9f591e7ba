/*
 * Collects a new terminal's storefront photo, name, optional licence number and map-picked
 * address, then passes them on as a ZjMemberstoreDetailBean to a follow-up screen. A photo taken
 * through SelectDailog comes back in onActivityResult and goes to uploadimg, which compresses and
 * uploads it and keeps the returned url in imgUrl. The "next" button runs LoadDate, which will not
 * continue until imgUrl, the name and the address text are all set. Province, city and district
 * ids come from AreaDataBaseHelper.findcityid, and each lookup uses the previous level's id as its
 * parent. These ids are first filled from launch extras and later from the static regeocodeAddress
 * after the map screen returns. With no licence number the bean goes straight to
 * EditMyTerminalDetailActivity; otherwise searchTerminal asks the server and opens
 * AddSearchTerminalActivity only when matching stores come back.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddTerminalBean;
import com.midanor.lcs.zjlcs.bean.ZjMemberstoreDetailBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.termmapview.NotMeStoreBean;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddNewTerminalActivity extends BaseActivity {

    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    /**
     * Request code for LocationMapActivity; it must differ from PHOTOGRAPH_REQUESTCODE (3) and
     * CUTPHOTO_REQUESTCODE (4) so onActivityResult can tell the three results apart.
     */
    private final int REQUEST_LOCATION = 18;
    public static final int PHOTOGRAPH_REQUESTCODE = 3;
    private static final int CUTPHOTO_REQUESTCODE = 4;
    /**
     * Output Uri for the camera picture, set when the camera is launched and read again in the
     * PHOTOGRAPH_REQUESTCODE branch, because the camera result carries no data of its own.
     */
    private Uri imgUri;
    @ViewInject(R.id.image_title)
    private ImageView image_title;
    @ViewInject(R.id.name_newTerminal_et)
    EditText name_newTerminal_et;
    @ViewInject(R.id.regNum_newTerminal_et)
    EditText regNum_newTerminal_et;
    @ViewInject(R.id.address_newTerminal_et)
    EditText address_newTerminal_et;
    @ViewInject(R.id.address_newTerminal_tv)
    TextView address_newTerminal_tv;
    /**
     * Read but never assigned in this class; while it is null, the REQUEST_LOCATION branch drops
     * the map result.
     */
    public static RegeocodeAddress regeocodeAddress;
    /**
     * These starting coordinates are overwritten in initView by the "lat"/"lng" extras, whose own
     * fallbacks are slightly different numbers.
     */
    private double longitude = 116.413554;
    private double latitude = 39.911013;
    /**
     * Set only after a successful upload; LoadDate refuses to go on while it is empty.
     */
    private String imgUrl;
    private String storeName;
    private String licenseno;
    private byte[] fileBytes;
    private LoadingDailog loadingDailog;
    private List<AddTerminalBean> licenselist = new ArrayList<>();//内部商家执照集合
    private List<AddTerminalBean> storenamelist = new ArrayList<>();

    private int storeid;
    private String address;
    private String cityname;
    private String provincename;
    private String districtname;
    /**
     * Region ids are kept as the strings returned by findcityid and are turned into ints only when
     * a bean is built.
     */
    private String provinceid;
    private String cityid;
    private String districtid;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping imgUri lets a camera result still find its file if the activity is recreated
        // while the camera app is in front; without it, uploadimg would get a null Uri.
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_new_terminal);
        // Injection has to run before initHelder and initView, because both use injected views
        // such as txt_right and address_newTerminal_tv.
        x.view().inject(this);
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        initHelder();
        initView();
    }

    private void initHelder() {
        setHeaderTitle("新增终端");
        // The header swaps the back arrow for a cancel label and turns the right-hand text into
        // the "next" action handled by chouseTheClcik.
        findViewById(R.id.back_imv).setVisibility(View.GONE);
        findViewById(R.id.tv_title_cancel).setVisibility(View.VISIBLE);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("下一步");
    }

    @Event(R.id.tv_title_cancel)
    private void cancleClick(View view){
        finish();
    }


    private void initView() {
        // Position and region names come from the launching intent; a missing coordinate falls
        // back to the default given here.
        latitude = getIntent().getDoubleExtra("lat", 39.9071582);
        longitude = getIntent().getDoubleExtra("lng", 116.398639);
        address = getIntent().getStringExtra("address");
        cityname = getIntent().getStringExtra("currnetCityName");   //查看城市
        provincename = getIntent().getStringExtra("currentPrivateName");
        districtname = getIntent().getStringExtra("currentDistrictName");

        //provincename中储存的是省名，findcityid 去查找省id
        provinceid = AreaDataBaseHelper.findcityid("0",provincename);

        // Lookups chain from parent to child: the province under "0", the city under the province
        // id, and the district under the city id. With no city name, the city is looked up under
        // the province id using the province name.
        if (cityname == null) {
            //provinceid为省id，无市名时用省名查找市id
            cityid = AreaDataBaseHelper.findcityid(provinceid, provincename);
        }else {
            //retionid provinceid为省id cityname为市名。
            cityid = AreaDataBaseHelper.findcityid(provinceid, cityname);
        }

        //districtname为区名字
        districtid = AreaDataBaseHelper.findcityid(cityid, districtname);

        address_newTerminal_tv.setText(address);
    }

    @Event({R.id.image__title_ll, R.id.txt_right, R.id.address_newTerminal_tv})
    private void chouseTheClcik(View view) {
        switch (view.getId()) {
            case R.id.image__title_ll:
                new SelectDailog(AddNewTerminalActivity.this).show();
                break;
            case R.id.txt_right:
                LoadDate();
                break;
            case R.id.address_newTerminal_tv:
                Intent myIntent = new Intent(AddNewTerminalActivity.this, LocationMapActivity.class);
                myIntent.putExtra("longitude", longitude);
                myIntent.putExtra("latitude", latitude);
                myIntent.putExtra("isaddnewstore", true);
                myIntent.putExtra("addNewTerminalActivity", true);
                // The chosen place comes back through the REQUEST_LOCATION branch of
                // onActivityResult.
                startActivityForResult(myIntent, REQUEST_LOCATION);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored, so the photo and location
        // stay as they were.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case PHOTOGRAPH_REQUESTCODE://---------从拍照一回来的数据
                    // The camera has written into the imgUri chosen before launch, so data is not
                    // read here.
                    uploadimg(imgUri);
                    break;
                case CUTPHOTO_REQUESTCODE://---------从相册一回来的数据
                    // An album pick returns the chosen image's Uri in the result intent.
                    imgUri = data.getData();
                    uploadimg(imgUri);
                    break;
                case REQUEST_LOCATION:
                    if (regeocodeAddress == null) {
                        return;
                    }
                    latitude = data.getDoubleExtra("latitude", 39.911013);
                    longitude = data.getDoubleExtra("longitude", 116.413554);

                    // Each level is replaced only when the geocoder supplied it. An empty city
                    // falls back to the province name, matching initView's rule, so cityid is
                    // still looked up under provinceid. An empty district keeps the earlier
                    // district name and id.
                    if (!StringUtils.isEmpty(regeocodeAddress.getProvince())) {
                        provincename = regeocodeAddress.getProvince();
                        provinceid = AreaDataBaseHelper.findcityid("0", regeocodeAddress.getProvince());
                    }
                    if (!StringUtils.isEmpty(regeocodeAddress.getCity())) {
                        cityname = regeocodeAddress.getCity();
                        cityid = AreaDataBaseHelper.findcityid(provinceid, regeocodeAddress.getCity());
                    }else {
                        cityname = regeocodeAddress.getProvince();
                        cityid = AreaDataBaseHelper.findcityid(provinceid, regeocodeAddress.getProvince());
                    }
                    if (!StringUtils.isEmpty(regeocodeAddress.getDistrict())) {
                        districtname = regeocodeAddress.getDistrict();
                        districtid = AreaDataBaseHelper.findcityid(cityid, regeocodeAddress.getDistrict());
                    }
                    // The region names are removed from the formatted address so that address
                    // keeps only the rest. For example, "ProvCityDistStreet 1" becomes "Street 1",
                    // and the label shows the geocoder's province, city and district again in
                    // front of it.
                    address = regeocodeAddress.getFormatAddress();
                    if (provincename != null) address = address.replace(provincename, "");
                    if (cityname != null) address = address.replace(cityname, "");
                    if (districtname != null) address = address.replace(districtname, "");
                    address_newTerminal_tv.setText(regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict() + address);
                    break;
            }
    }

    private void LoadDate() {
        // Hints turn red before any check, so every empty required field is flagged on the first
        // press; the checks after the photo check just return without a message.
        changeColor();
        if (StringUtils.isEmpty(imgUrl)) {
            // A missing photo is the only failure with its own visual cue: the camera icon turns
            // red.
            image_title.setBackgroundResource(R.drawable.camera_red);
            return;
        }
        storeName = name_newTerminal_et.getText().toString().trim();
        if (StringUtils.isEmpty(storeName)) {
            return;
        }
        if (StringUtils.isEmpty(address_newTerminal_tv.getText().toString().trim())) {
            return;
        }
        licenseno = regNum_newTerminal_et.getText().toString().trim();
        // An empty licence number skips the server search and goes straight to the edit screen.
        if (StringUtils.isEmpty(licenseno)) {
            //跳到编辑我的终端界面
            IntentEditMyTerm();
        } else {
            searchTerminal();
        }
    }

    /**
     * 跳到编辑我的终端界面
     **/
    private void IntentEditMyTerm() {
        // Builds the bean from the current fields and region state. Ids are parsed only when
        // non-empty, so a region that lookup could not resolve is left unset. This activity stays
        // open behind the new screen.
        Intent intent = new Intent(AddNewTerminalActivity.this, EditMyTerminalDetailActivity.class);

        ZjMemberstoreDetailBean myTermDetailBean = new ZjMemberstoreDetailBean();

        myTermDetailBean.setLng(longitude);
        myTermDetailBean.setLat(latitude);
        myTermDetailBean.setLicenseno(licenseno);
        myTermDetailBean.setName(name_newTerminal_et.getText().toString().trim());
        myTermDetailBean.setProvincename(provincename);
        myTermDetailBean.setCityname(cityname);
        myTermDetailBean.setDistrictname(districtname);
        if (!StringUtils.isEmpty(provinceid)) {
            myTermDetailBean.setProvinceid(Integer.parseInt(provinceid));
        }
        if (!StringUtils.isEmpty(cityid)) {
            myTermDetailBean.setCityid(Integer.parseInt(cityid));
        }
        if (!StringUtils.isEmpty(districtid)) {
            myTermDetailBean.setDistrictid(Integer.parseInt(districtid));
        }
        myTermDetailBean.setAddress(address);
        myTermDetailBean.setStorepic(imgUrl);
        // The free-text address remark is kept apart from the geocoded address stored by
        // setAddress.
        myTermDetailBean.setAddressremark("" + address_newTerminal_et.getText().toString().trim());

        intent.putExtra("bean", myTermDetailBean);

        startActivity(intent);
    }

    private void changeColor() {
        name_newTerminal_et.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        address_newTerminal_tv.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
    }

    /**
     * Searches stores by licence number around the current coordinates. One loading dialog is
     * created lazily and reused on later presses, and it is closed in both the success and the
     * error callback.
     */
    public void searchTerminal() {//获取内部商家执照
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getnotmestorelist(true,"",licenseno, longitude, latitude, 200, 1, 0,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }

                    String result = jsonObject.getString("result");

                    // Result "107" shows the server's message and calls ZjUtils.ExitAndtoLogin;
                    // any other non-"0" result only shows the message. Only "0" reads storelist.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddNewTerminalActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, jsonObject.getString("descr"));
                    } else {
                        List<NotMeStoreBean> termSearchList = MyJsonUtils.jsonToListClass(jsonObject.getJSONArray("storelist").toString(), NotMeStoreBean.class);
                        Intent intent = new Intent(AddNewTerminalActivity.this,AddSearchTerminalActivity.class);
                        // No matches is handled the same way as having no licence number: the edit
                        // screen opens directly.
                        if (termSearchList.size() <= 0) {
                            //跳到编辑我的终端界面
                            IntentEditMyTerm();
                        } else {
                            //跳到搜索终端界面
                            intent.putExtra("licenselist",(Serializable)termSearchList);
                            ZjMemberstoreDetailBean myTermDetailBean = new ZjMemberstoreDetailBean();

                            myTermDetailBean.setLng(longitude);
                            myTermDetailBean.setLat(latitude);
                            // The licence number is read again from the field, not from licenseno,
                            // so an edit made while the request was running is picked up.
                            myTermDetailBean.setLicenseno(regNum_newTerminal_et.getText().toString().trim());
                            myTermDetailBean.setName(name_newTerminal_et.getText().toString().trim());
                            myTermDetailBean.setProvincename(provincename);
                            myTermDetailBean.setCityname(cityname);
                            myTermDetailBean.setDistrictname(districtname);
                            if (!StringUtils.isEmpty(provinceid)) {
                                myTermDetailBean.setProvinceid(Integer.parseInt(provinceid));
                            }
                            if (!StringUtils.isEmpty(cityid)) {
                                myTermDetailBean.setCityid(Integer.parseInt(cityid));
                            }
                            if (!StringUtils.isEmpty(districtid)) {
                                myTermDetailBean.setDistrictid(Integer.parseInt(districtid));
                            }

                            myTermDetailBean.setAddress(address);

                            myTermDetailBean.setStorepic(imgUrl);
                            myTermDetailBean.setAddressremark("" + address_newTerminal_et.getText().toString().trim());

                            intent.putExtra("bean", myTermDetailBean);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // Any parsing failure, such as a missing key, ends here with a generic
                    // message; the finally block closes the dialog on every path, including the
                    // early return.
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    if (loadingDailog.isShowing()) loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (loadingDailog.isShowing()) loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Creates a new loading dialog on each call and replaces the shared reference. It compresses
     * the image to bytes and uploads them with the stored token. On result "0" it caches the bytes
     * locally under the returned url, then records the url and shows it in image_title.
     */
    private void uploadimg(Uri imgUri) {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        loadingDailog.show();

        ImageCompressUtil.compressImageToBytes(this, imgUri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(byte[] fileBytes) {
                Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), fileBytes, null, null, null, null, appContext, new Response.Listener<JSONObject>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Dismissing before parsing closes the dialog on every response branch,
                        // including exceptions.
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(jsonObject.toString())) {
                                return;
                            }
                            String result = jsonObject.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(AddNewTerminalActivity.this, jsonObject.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AddNewTerminalActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(AddNewTerminalActivity.this, jsonObject.getString("descr"));
                            } else {
                                String url = jsonObject.getString("url");
                                //本地保存图片和图片url对照
                                ZjSQLUtil.getInstance().saveImageToLocal(url, fileBytes);
                                imgUrl = url;
                                ZjImageLoad.getInstance().loadImage(imgUrl, image_title, 10, R.drawable.zhongduan_icon_shop);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(AddNewTerminalActivity.this, "上传图片失败");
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
     * 选择相册，拍照，取消
     */
    public class SelectDailog extends Dialog {

        public TextView cancel;

        public SelectDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.dialog_select);

            cancel = (TextView) findViewById(R.id.cancel);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            findViewById(R.id.txt_fromPhotograph).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // The returned Uri must be stored in imgUri, because the
                    // PHOTOGRAPH_REQUESTCODE branch uploads from it rather than from the result
                    // intent.
                    imgUri = ZjPhotographUtils.getInstance().fromPhotograph(AddNewTerminalActivity.this, PHOTOGRAPH_REQUESTCODE);
                }
            });
            ((TextView) findViewById(R.id.txt_fromAlbum)).setVisibility(View.GONE);
            findViewById(R.id.txt_fromAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    //跳到相册
                    ZjPhotographUtils.getInstance().fromAlbum(AddNewTerminalActivity.this, CUTPHOTO_REQUESTCODE);
                }
            });
        }

    }


}
