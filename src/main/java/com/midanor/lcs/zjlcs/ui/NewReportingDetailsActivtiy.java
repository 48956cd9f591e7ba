/*
 * Shows one task report fetched from the server and, unless the screen was opened in approval
 * mode, lets the user write an execution description, add scene photos with the camera and submit
 * them. A one-shot AMap location fills the address text and the currentLocation string. Photo
 * upload requires that string and submission sends it. The imgUrls list is shared by the load
 * callback, the grid adapter, the camera and pager results and the upload callback. An empty
 * string at its end marks the add-photo tile, and the code trims the list back whenever it reaches
 * 10 entries. onCreate runs initTitle, then initAMap, then loaddata, so the location fix and the
 * details response can arrive in either order.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import android.widget.LinearLayout;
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
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ExecutorBean;
import com.midanor.lcs.zjlcs.bean.NewReprotingDetailsBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskDetailListOptionsBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Gets location fixes through AMapLocationListener. Of the LocationSource methods, activate does
 * nothing and deactivate stops and releases the location client.
 */
public class NewReportingDetailsActivtiy extends BaseActivity implements AMapLocationListener, LocationSource {
    /**
     * The camera and the image pager are started with these two codes, and onActivityResult uses
     * them to tell the two results apart.
     */
    private final static int REQUEST_CODE_CHECK_PHOTO = 16;
    private final static int REQUEST_CODE_TAKE_PHOTO = 17;

    @ViewInject(R.id.text_address)
    private TextView text_address;
    @ViewInject(R.id.image_up)
    private ImageView image_up;
    @ViewInject(R.id.text_plan)
    private TextView text_plan;
    @ViewInject(R.id.text_time)
    private TextView text_time;
    @ViewInject(R.id.image_select)
    private ImageView image_select;
    @ViewInject(R.id.text_founder)
    private TextView text_founder;
    @ViewInject(R.id.text_participant)
    private TextView text_participant;
    @ViewInject(R.id.text_describe)
    private TextView text_describe;
    @ViewInject(R.id.text_oanumber)
    private TextView text_oanumber;
    @ViewInject(R.id.ll_contacts)
    private LinearLayout ll_contacts;
    @ViewInject(R.id.text_remindtime)
    private TextView text_remindtime;
    @ViewInject(R.id.text_repeat)
    private TextView text_repeat;
    @ViewInject(R.id.edit_comment)
    private EditText edit_comment;
    @ViewInject(R.id.text_wordsnumber)
    private TextView text_wordsnumber;
    @ViewInject(R.id.image_more)
    private ImageView image_more;
    @ViewInject(R.id.ll_more)
    private LinearLayout ll_more;
    @ViewInject(R.id.mgv_scene_photos)
    private MyGridView mgv_scene_photos;
    @ViewInject(R.id.line)
    private View line;

    /**
     * Paths of the scene photos shown in the grid. When the list ends with an empty string, that
     * entry is the add-photo tile rather than a photo, and submission skips it.
     */
    private List<String> imgUrls = new ArrayList<>();
    private MyGridViewAdapter adapter;
    /**
     * taskid, timingid and datastatus come from the intent and default to 0; loaddata sends all
     * three, and submission sends taskid and timingid.
     */
    private int taskid;
    private int timingid;
    private int datastatus;
    /**
     * True means read-only: no finish button, a non-focusable comment box, and no add-photo
     * placeholder after loading.
     */
    private boolean isApproval;
    /**
     * Created lazily by whichever of load, submit or upload runs first, with that caller's text,
     * and then reused by the others.
     */
    private LoadingDailog loadingDailog;
    private NewReprotingDetailsBean detailsBean;
    /**
     * Stays empty until a fix with error code 0. uploadimg refuses to upload while it is empty,
     * and submission sends it unchanged, even when it is empty.
     */
    private String currentLocation = "";
    private UserInfo mUserInfo;
    /**
     * Output URI of the camera shot. It is saved in onSaveInstanceState so that a recreated
     * activity can still upload the photo when the camera result arrives.
     */
    private Uri imgUri;
    private byte[] fileBytes;
    //高德定位相关类
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Start values that are kept until a successful fix overwrites them.
     */
    private double longitude = 116.413554;
    private double latitude = 39.911013;
    private String taskname;
    /**
     * Set after a successful fix. If loaddata's response arrives later, it then leaves the device
     * address in place instead of the server address.
     */
    private boolean islocation = false;
    private LayoutInflater inflater;

    /**
     * Builds a client only when none exists; an existing client is started again, so a second
     * call locates once more.
     */
    private void initAMap() {
        // Once-location mode gives a single fix per start, and onLocationChanged stops the client
        // on every callback, so each later location attempt comes back through this method.
        if (mlocationClient == null) {
            //初始化高德定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为单次定位
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } else {
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Stopping comes first, so the client is idle whatever the outcome. A new attempt needs
        // startLocation again.
        mlocationClient.stopLocation();
        if (amapLocation != null) {
            // Error code 0 is success. Code 12 gets the toast asking to enable permission plus a
            // log line. Any other nonzero code gets the toast asking for a manual address.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。mapLocation:获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLocationType();
                //获取经度
                longitude = amapLocation.getLongitude();
                //获取纬度
                latitude = amapLocation.getLatitude();
                islocation = true;
                // The address is built by joining province, city, district, street, street number
                // and AOI name with no separators.
                currentLocation = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict()
                        + amapLocation.getStreet() + amapLocation.getStreetNum() + amapLocation.getAoiName();
                text_address.setText(currentLocation);
            } else if (amapLocation.getErrorCode() == 12) {
                ToastUtil.showMessage(this, "定位失败，请开启权限！");
                //定位失败
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            } else {
                ToastUtil.showMessage(this, "定位失败，请手动填写地址！");
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {
        // The client is destroyed and then set to null, so the next initAMap builds a fresh client
        // with its options.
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
        if (savedInstanceState != null) {
            // Restored before anything else, so a camera result delivered to a recreated activity
            // still knows which file to upload.
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        setContentView(R.layout.activity_newreportingdetails);
        // Injection must run before initTitle, which configures edit_comment.
        x.view().inject(NewReportingDetailsActivtiy.this);

        inflater = LayoutInflater.from(this);
        taskid = getIntent().getIntExtra("taskid", 0);
        timingid = getIntent().getIntExtra("timingid", 0);
        datastatus = getIntent().getIntExtra("datastatus", 0);
        isApproval = getIntent().getBooleanExtra("isApproval", false);

        initTitle();
        initAMap();
        loaddata();
    }


    private void loaddata() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Success and error callbacks both dismiss the loading dialog. The success path also
        // dismisses it again in finally, so every exit closes it.
        Api.getcustomtaskdetailsllv2(taskid, timingid, datastatus, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // Result "107" shows the server text and exits to login. Any other result
                        // except "0" only shows the server text. Only "0" fills the screen.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(NewReportingDetailsActivtiy.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(NewReportingDetailsActivtiy.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(NewReportingDetailsActivtiy.this, response.getString("descr"));
                        } else {
                            detailsBean = MyJsonUtils.jsonToBean(response.toString(), NewReprotingDetailsBean.class);
                            imgUrls = detailsBean.getListimgurl();
                            // Example: 3 server URLs in edit mode become [u1,u2,u3,""]. With 9
                            // server URLs the placeholder makes 10, and the next check removes
                            // index 9, leaving 9 photos with no add tile.
                            if (!isApproval) {
                                imgUrls.add("");//加一个空字符串
                            }
                            if (imgUrls.size() == 10) {
                                imgUrls.remove(9);//去除最后一个空字符串
                            }
                            // The list can only be empty here in approval mode with no photos, and
                            // then the separator line is hidden.
                            if (imgUrls.size() == 0) {
                                line.setVisibility(View.GONE);
                            }
                            // The adapter is given this same list object, so later edits to
                            // imgUrls are edits to the adapter's data.
                            adapter = new MyGridViewAdapter(imgUrls);
                            mgv_scene_photos.setAdapter(adapter);
                            taskname = detailsBean.getTaskname();
                            text_plan.setText(detailsBean.getTaskname());
                            if (detailsBean.isStarmark()) {
                                image_up.setImageResource(R.drawable.star_red);
                            } else {
                                image_up.setImageResource(R.drawable.star_hui);
                            }
                            text_time.setText(ZjUtils.getFormateDate(detailsBean.getRepeatstarttime()) + "~" + ZjUtils.getFormateDate(detailsBean.getRepeatendtime()));
                            if (detailsBean.isallowendedit()) {
                                image_select.setImageResource(R.drawable.new_purple_select_press_btn);
                            } else {
                                image_select.setImageResource(R.drawable.new_purple_select_btn);
                            }
                            text_founder.setText(detailsBean.getTaskcreator().getMembername());
                            // Names are joined with "、". Each step reads the current text back
                            // from the view, so on a first load with an empty view the result
                            // looks like "A、B、C".
                            for (ExecutorBean executorBean : detailsBean.getExecutorlist()) {
                                if (StringUtils.isEmpty(text_participant.getText().toString())) {
                                    text_participant.setText(executorBean.getMembername());
                                } else {
                                    text_participant.setText(text_participant.getText().toString() + "、" + executorBean.getMembername());
                                }
                            }
                            text_describe.setText(detailsBean.getRemark());
                            text_oanumber.setText(detailsBean.getOacode() + "");
                            // One read-only row is inflated per task option, showing "name:" and
                            // its value, and appended to ll_contacts in list order.
                            for (int i = 0; i < detailsBean.getListtaskoption().size(); i++) {
                                LinearLayout itemview = (LinearLayout) inflater.inflate(R.layout.item_option, null);
                                TextView tv_name = (TextView) itemview.findViewById(R.id.tv_name);
                                EditText et_value_ = (EditText) itemview.findViewById(R.id.et_value_);
                                tv_name.setText(detailsBean.getListtaskoption().get(i).getExecutionoptionname() + ":");
                                et_value_.setText(detailsBean.getListtaskoption().get(i).getExecutionoptionvalue() + "");
                                et_value_.setEnabled(false);
                                ll_contacts.addView(itemview);
                            }
                            text_remindtime.setText(detailsBean.getAheaddesc());
                            text_repeat.setText(detailsBean.getRepeatdesc());
                            edit_comment.setText(detailsBean.getExecutiondescription());
                            // The server address is used only while no device fix has succeeded. A
                            // later fix overwrites it in onLocationChanged.
                            if(!islocation){//没有定位到，显示后台的地址
                                text_address.setText(detailsBean.getAddress());
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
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

    //查看参与人
    @Event(R.id.text_participant)
    private void toparticipant(View view) {
        // This relies on detailsBean having been set by a successful loaddata response.
        Intent intent = new Intent(NewReportingDetailsActivtiy.this, TaskParticipantActiviy.class);
        intent.putExtra("executorlist", (Serializable) detailsBean.getExecutorlist());
        startActivity(intent);
    }

    //更多选项
    @Event(R.id.image_more)
    private void checkmore(View view) {
        // The image_more button toggles the extra section and swaps its own arrow icon to match.
        if (ll_more.getVisibility() == View.VISIBLE) {
            ll_more.setVisibility(View.GONE);
            ((ImageView) view).setImageResource(R.drawable.down_btn);
        } else {
            ll_more.setVisibility(View.VISIBLE);
            ((ImageView) view).setImageResource(R.drawable.up_btn);
        }
    }

    private void initTitle() {
        setHeaderTitle("新增报备");
        // In approval mode there is no finish button and the comment box cannot take focus. In
        // edit mode it takes focus straight away.
        if (!isApproval) {
            setHeaderRightBule("完成");
            edit_comment.setFocusableInTouchMode(true);
            edit_comment.setFocusable(true);
            edit_comment.requestFocus();
        } else {
            edit_comment.setFocusable(false);
            edit_comment.setFocusableInTouchMode(false);
        }
        edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length out of 200. For example, "abc" shows
                // "3/200".
                text_wordsnumber.setText((edit_comment.getText().toString()).length() + "/200");
            }
        });
    }

    /**
     * 完成按钮
     *
     * @param view
     */
    @Event(R.id.btn_confirm)
    private void updatecustomtaskllv2(View view) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        JSONArray jsonArray = new JSONArray();
        // Empty strings (the add-photo placeholder) are skipped, so only real photo URLs are sent.
        for (int i = 0; i < imgUrls.size(); i++) {
            if (!imgUrls.get(i).equals("")) {
                jsonArray.put(imgUrls.get(i));
            }
        }
        String executiondescription = edit_comment.getText().toString().trim();
        // Rejects an empty comment or one equal to the hint text. The dialog is dismissed before
        // returning, because it was already shown above.
        if (StringUtils.isEmpty(executiondescription) || executiondescription.equals("请输入您对此商品的评价")) {
            ToastUtil.showMessage(this, "请输入您对此商品的评价！");
            loadingDailog.dismiss();
            return;
        }
        // currentLocation is sent as it stands. If no fix has succeeded, it is empty.
        Api.updatecustomtaskllv2(taskid, timingid, currentLocation, jsonArray, executiondescription, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(NewReportingDetailsActivtiy.this, response.getString("descr"));

                            ZjUtils.ExitAndtoLogin(NewReportingDetailsActivtiy.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(NewReportingDetailsActivtiy.this, response.getString("descr"));
                        } else {
                            // On success the activity finishes.
                            ToastUtil.showMessage(NewReportingDetailsActivtiy.this, "执行完成!");
                            finish();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // imgUri was stored when the camera was launched from the placeholder tile, or
                // restored in onCreate after recreation.
                uploadimg(imgUri);
            } else if (requestCode == REQUEST_CODE_CHECK_PHOTO) {
                // The pager returns the photo list it was given, possibly edited. A null list
                // leaves the grid as it was.
                List<String> tempList = (List<String>) data.getSerializableExtra("image_urls");
                if (tempList == null) {
                    return;
                }
                imgUrls.clear();
                //以前的数据是9个、10个的，删除多余的
                if (tempList.size() < 9) {
                    imgUrls.addAll(tempList);
                    imgUrls.add("");
                } else {
                    imgUrls.addAll(tempList);
                }
                adapter = new MyGridViewAdapter(imgUrls);
                mgv_scene_photos.setAdapter(adapter);
            }
        }
    }

    private class ViewHolder {
        ImageView img_photos;
    }

    /**
     * getCount reads dataList while getView reads the activity's imgUrls. Every place that
     * replaces or rebuilds imgUrls creates a new adapter, so both refer to the same list when the
     * grid uses them.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        List<String> dataList = new ArrayList<>();

        public MyGridViewAdapter(List<String> imgUrls) {
            this.dataList = imgUrls;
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
            // If the grid already has a child at this position, that child is rebound instead of
            // the supplied convertView.
            if (parent != null && parent.getChildCount() > position){
                convertView = parent.getChildAt(position);
            }
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(NewReportingDetailsActivtiy.this).inflate(R.layout.item_photos, null);
                //创建一个ViewHolder
                holder = new ViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                //将holder与convertVie绑定
                convertView.setTag(holder);
            } else {
                //通过convertView获取ViewHolder，convertVie的getTag获取的就是ViewHolder对象
                holder = (ViewHolder) convertView.getTag();
            }
            // The placeholder entry shows the add-photo drawable. A real path is loaded with a
            // default icon.
            if (imgUrls.get(position).equals("")) {
                ZjImageLoad.getInstance().loadImage("", holder.img_photos, 0, R.drawable.wanshanziliao_btn_photo2);
            } else {
                ZjImageLoad.getInstance().loadImage(imgUrls.get(position), holder.img_photos,0, R.drawable.photo_default_icon);
            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the placeholder launches the camera and keeps its output URI for
                    // onActivityResult. Tapping a photo opens the pager instead.
                    if (imgUrls.get(position).equals("")) {
                        imgUri = ZjPhotographUtils.getInstance().fromPhotograph(NewReportingDetailsActivtiy.this,REQUEST_CODE_TAKE_PHOTO);
                    } else {
                        //以前的数据是9个、10个的，删除多余的
                        if (imgUrls.get(imgUrls.size() - 1).equals("")) {
                            ArrayList<String> tempList = new ArrayList<>();
                            tempList.clear();
                            tempList.addAll(imgUrls.subList(0, imgUrls.size() - 1));
                            ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, NewReportingDetailsActivtiy.this, tempList, position, true, true, true, currentLocation);
                        } else {
                            ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, NewReportingDetailsActivtiy.this, imgUrls, position, true, true, true, currentLocation);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Compresses the image at the given URI to bytes and uploads it together with the user's real
     * name, position, currentLocation and task name.
     */
    private void uploadimg(Uri data) {
        ImageCompressUtil.compressImageToBytes(NewReportingDetailsActivtiy.this, data, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(byte[] bytes) {
                // Without a location, the photo is dropped after a toast and a new location
                // attempt is started on a separate thread. The user then has to take the photo
                // again.
                if(StringUtils.isEmpty(currentLocation)){
                    ToastUtil.showMessage(NewReportingDetailsActivtiy.this, "获取位置失败，请稍后重试");
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            initAMap();
                        }
                    }).start();
                    return;
                }
                mUserInfo = ZjSQLUtil.getInstance().getUserInfo();
                // User info and token are read from the local database at upload time, not when
                // the screen opens.
                String token = ZjSQLUtil.getInstance().getToken();
                if (loadingDailog == null) {
                    loadingDailog = LoadingDailog.createLoadingDialog(NewReportingDetailsActivtiy.this, "图片上传中...");
                }
                loadingDailog.show();

                // This callback dismisses the dialog at its start, since it has no finally block.
                Api.uploadInventedFile(token, bytes,mUserInfo.getRealname(), mUserInfo.getPosition(),currentLocation,taskname,appContext, new Response.Listener<JSONObject>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void onResponse(JSONObject response) {
                        loadingDailog.dismiss();
                        try {
                            if (!TextUtils.isEmpty(response.toString())) {
                                String result = response.getString("result");
                                if (result.equals("0")) {
                                    String url = response.getString("url");
                                    // The uploaded bytes are cached locally under the URL the
                                    // server returned.
                                    ZjSQLUtil.getInstance().saveImageToLocal(url,bytes);
                                    // The URL is inserted before the last entry, which is the
                                    // placeholder. Example: [a,b,""] becomes [a,b,url,""]. With 8
                                    // photos plus the placeholder, the insert gives 10 entries,
                                    // and the placeholder is removed, leaving 9 photos.
                                    imgUrls.add(imgUrls.size()-1,url);
                                    if(imgUrls.size()==10){
                                        imgUrls.remove(imgUrls.size()-1);
                                    }
                                    adapter = new MyGridViewAdapter(imgUrls);
                                    mgv_scene_photos.setAdapter(adapter);
                                } else {
                                    ToastUtil.showMessage(NewReportingDetailsActivtiy.this, response.getString("descr"));
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(NewReportingDetailsActivtiy.this, "上传失败");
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
}
