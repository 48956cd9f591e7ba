/*
 * Screen where the user fills in and submits one execution of a task: a description, a location, a
 * phone number, photos, and a set of option fields defined by the server. On create it reads the
 * intent extras. In edit mode initData loads the saved execution and then calls initListOptions to
 * build the option rows and prefill them. Otherwise initListOptions runs directly. A background
 * thread starts a single AMap location fix. The result fills the location text (only when not
 * editing) and currentLocation, which uploadimg needs before it will upload a compressed photo.
 * Photo URLs live in imgUrls, where an empty string marks the "add photo" cell. saveMyTask
 * validates the inputs, builds option JSON from the inflated rows in beanList order, and calls
 * editMyTask or finishMyTask depending on isEdit.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OptionItemBean2;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskEditBean;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskEditOptionsBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行任务界面
 */
public class MyTaskExecuteActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {

    /**
     * Request codes for the photo pager and the camera. onActivityResult dispatches on these and
     * also on the literal code 6, which handles a picked address.
     */
    private static final int REQUEST_CODE_CHECK_PHOTO = 16;
    private static final int REQUEST_CODE_TAKE_PHOTO = 17;
    private EditText et_phone_number, et_task_detail;
    private ImageView image_takephoto;
    private TextView tv_task_detail_number, tv_task_location, tv_save_Right, tv_des;
    private Uri imgUri;
    private LinearLayout ll_main_contacts, ll_contacts;

    //经纬度、城市信息
    private double longitude = 116.413554, latitude = 39.911013;
    /**
     * Area ids found through AreaDataBaseHelper.findcityid as a chain: the province is looked up
     * under parent "0", the city under the province id, and the district under the city id. They
     * are set from the location callback or from a picked address.
     */
    private String provinceid, cityid, districtid;
    /**
     * Static and public, so it is set outside this class; onActivityResult reads it only for
     * request code 6 and returns early when it is null.
     */
    public static RegeocodeAddress regeocodeAddress;//地址编码参数

    /**
     * Uploaded image URLs in display order, with an empty string as the trailing "add photo" cell.
     * Every adapter here is built on this same list, and getView reads it directly.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();
    private MyGridView mgv_scene_photos;
    private MyGridViewAdapter adapter;
    /**
     * Task id from the intent, 0 when absent. It is sent with getTaskOptions and finishMyTask,
     * while editing uses executionid instead.
     */
    private int taskId;
    private UserInfo mUserInfo;
    private ImageView image_title, image1, image2;
    private byte[] fileBytes;
    private String taskname;
    /**
     * Address string built in onLocationChanged. It stays null until a fix succeeds, and uploadimg
     * refuses to upload while it is empty.
     */
    private String currentLocation;
    /**
     * Rebuilt as a fresh array on every save attempt, so values from a rejected attempt never
     * carry over.
     */
    private JSONArray listoptions;
    /**
     * Created lazily and then reused by every loader and uploader. Only the first call site to
     * create it sets its message, because later sites skip creation once it exists.
     */
    private LoadingDailog loadingDailog;
    /**
     * Option definitions from the server. Index i matches child i of ll_contacts, and saveMyTask
     * depends on that pairing. It stays null until options load, and saving is refused in that
     * state.
     */
    private ArrayList<OptionItemBean2> beanList;
    private LayoutInflater inflater;
    private boolean isEdit;
    private int executionid;
    /**
     * Saved execution loaded by initData. It must be set before initListOptions(true) runs,
     * because that call reads its option values for prefilling.
     */
    private ZjMyTaskEditBean taskEditBean;

    /**
     * The view setup and addListener must run before the data loads: addListener seeds imgUrls
     * with the placeholder and creates the first adapter, which initData later replaces.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_task);
        initHeader();
        initView();
        addListener();
        taskId = this.getIntent().getIntExtra("taskId", 0);
        taskname = this.getIntent().getStringExtra("taskname");
        isEdit = this.getIntent().getBooleanExtra("isEdit", false);
        executionid = this.getIntent().getIntExtra("executionid", 0);
        // Restores the camera output Uri so a photo taken just before the activity was recreated
        // can still be uploaded in onActivityResult.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        inflater = LayoutInflater.from(this);
        // Edit mode loads the saved execution first, and that load then triggers the option
        // loading. A new execution loads only the options.
        if (isEdit) {
            initData();
        } else {
            initListOptions(false);
        }

        // Location setup runs on a separate thread. The client is created there on the first call,
        // and the fix arrives later through onLocationChanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAMap();
            }
        }).start();
    }

    /**
     * Saves imgUri across recreation. It is the only state persisted here; typed field values rely
     * on the views' own state saving.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    /**
     * Fetches the option definitions for taskId and inflates one item_option row per option into
     * ll_contacts, in list order. With isEdit true, each row is prefilled from taskEditBean.
     * Result "0" builds the rows, result "107" shows the server message and calls
     * ZjUtils.ExitAndtoLogin, and any other result only shows the message.
     */
    private void initListOptions(final boolean isEdit) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "数据加载中...");
        }
        loadingDailog.show();
        Api.getTaskOptions(appContext, taskId
                , new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Every branch reads "result" first, so a response without it throws
                            // into the catch below and shows the load-failure toast.
                            if (!TextUtils.isEmpty(response.toString())) {
                                String result = response.getString("result");
                                if (!result.equals("107")) {
                                    if (result.equals("0")) {
                                        beanList = (ArrayList<OptionItemBean2>) MyJsonUtils.jsonToListClass(response.getString("optionlist"), OptionItemBean2.class);
                                        // The option section header is shown only when at least
                                        // one option exists; with an empty list no rows are added
                                        // and it stays as laid out.
                                        if (beanList.size() > 0) {
                                            tv_des.setVisibility(View.VISIBLE);
                                        }
                                        for (int i = 0; i < beanList.size(); i++) {
                                            LinearLayout ll_contact = (LinearLayout) inflater.inflate(R.layout.item_option, null);
                                            TextView name = (TextView) ll_contact.findViewById(R.id.tv_name);
                                            EditText editText = (EditText) ll_contact.findViewById(R.id.et_value_);
                                            if (beanList.get(i).getIsrequired() == 1) {
                                                name.setText(beanList.get(i).getOptionname() + ":");
                                            } else if (beanList.get(i).getIsrequired() == 0) {
                                                name.setText(beanList.get(i).getOptionname() + ":");
                                            }
                                            // The server's optionlength caps how many characters
                                            // can be typed. For example, 20 stops input at the
                                            // 20th character.
                                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(beanList.get(i).getOptionlength())});
                                            // Datatype 1 gets a numeric keyboard; every other
                                            // value falls back to plain text input.
                                            if (beanList.get(i).getDatatype() == 1) {
                                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                            } else {
                                                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                                            }
                                            editText.setHint(beanList.get(i).getDataplaceholder());
                                            if (isEdit && taskEditBean.getListoptions() != null && i < taskEditBean.getListoptions().size()) {
                                                // Saved option values are paired with the loaded
                                                // options by position. The saved list must be in the
                                                // same order; options past the end of a shorter
                                                // saved list stay empty.
                                                if (taskEditBean.getListoptions().get(i).getExecutionoptionvalue() != null) {
                                                    editText.setText(taskEditBean.getListoptions().get(i).getExecutionoptionvalue());
                                                }
                                            }
                                            ll_contacts.addView(ll_contact);
                                        }


                                    } else {
                                        ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                                    }
                                } else {
                                    ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(MyTaskExecuteActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "加载失败");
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
     * The right header text acts as the submit button; onClick routes its id to saveMyTask.
     */
    private void initHeader() {
        setHeaderTitle("执行任务");
        tv_save_Right = (TextView) findViewById(R.id.txt_right);
        tv_save_Right.setText("完成");
        tv_save_Right.setVisibility(View.VISIBLE);
    }

    private void initView() {
        ll_main_contacts = (LinearLayout) findViewById(R.id.ll_main_contacts);
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
        et_task_detail = (EditText) findViewById(R.id.et_task_detail);
        tv_task_detail_number = (TextView) findViewById(R.id.tv_task_detail_number);
        tv_des = (TextView) findViewById(R.id.tv_des);
        mgv_scene_photos = (MyGridView) findViewById(R.id.mgv_scene_photos);
        tv_task_location = (TextView) findViewById(R.id.tv_task_location);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        image_title = (ImageView) findViewById(R.id.image_title);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image_takephoto = (ImageView) findViewById(R.id.image_takephoto);
    }

    /**
     * Besides the click listeners, this keeps the character counter in step with the description
     * and seeds the photo grid.
     */
    private void addListener() {
        tv_task_location.setOnClickListener(this);
        tv_save_Right.setOnClickListener(this);
        et_task_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 200. For example, 37 typed characters display as
                // "37/200".
                tv_task_detail_number.setText(et_task_detail.getText().toString().length() + "/200");
            }
        });
        // The empty string is the add-photo cell, so a new execution starts with one tappable cell
        // and no photos.
        imgUrls.add("");
        adapter = new MyGridViewAdapter(imgUrls);
        mgv_scene_photos.setAdapter(adapter);
    }

    /**
     * Loads the saved execution by executionid and copies its description, address and phone into
     * the views. It then rebuilds the photo grid from the saved URLs and chains into
     * initListOptions. Result "107" shows the server message and calls ExitAndtoLogin; other
     * failures are only printed.
     */
    private void initData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "数据加载中...");
        }
        loadingDailog.show();
        Api.getcustomtaskexecutiondetails(appContext, executionid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (!result.equals("107")) {
                            if (result.equals("0")) {
                                taskEditBean = MyJsonUtils.jsonToBean(response.getString("executiondetails"), ZjMyTaskEditBean.class);
                                et_task_detail.setText(taskEditBean.getExecutiondescription());
                                tv_task_location.setText(taskEditBean.getAddress());
                                et_phone_number.setText(taskEditBean.getPhone());
                                // The saved list object itself becomes imgUrls, so later adds and
                                // removes change that list.
                                imgUrls = taskEditBean.getListimgurl();
                                imgUrls.add("");
                                // Appending the placeholder to nine saved photos gives ten
                                // entries; removing index 9 drops the placeholder again, so a full
                                // grid shows nine photos and no add cell.
                                if (imgUrls.size() == 10) {
                                    imgUrls.remove(9);
                                }

                                adapter = new MyGridViewAdapter(imgUrls);
                                mgv_scene_photos.setAdapter(adapter);
                                // Prefilling is requested only when the saved execution has option
                                // values. Otherwise the rows are built empty, just as for a new
                                // execution.
                                if (taskEditBean.getListoptions().size() > 0) {
                                    initListOptions(true);
                                } else {
                                    initListOptions(false);
                                }

                            } else {
                                ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                            }
                        } else {
                            ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(MyTaskExecuteActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Only the header's submit text leads anywhere; the location text has a case but no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                saveMyTask();
                break;
            case R.id.tv_task_location:
                break;
        }
    }

    /**
     * Validates the form, then submits. Non-empty image URLs are collected first, skipping the
     * placeholder. The description must be non-empty, then the location, and the options must have
     * loaded. Each option row is read in order, and the first required option left empty stops the
     * save with a toast before any request is sent. For example, with options [A required, B
     * optional] and A empty, "A不能为空" is shown and nothing is submitted.
     */
    private void saveMyTask() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < imgUrls.size(); i++) {
            if (!imgUrls.get(i).equals("")) {
                jsonArray.put(imgUrls.get(i));
            }
        }
        if (et_task_detail.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "描述不能为空");
            return;
        } else if (tv_task_location.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "地点不能为空");
            return;
        }
        if (beanList == null) {
            ToastUtil.showMessage(this, "加载失败");
            return;
        }
        listoptions = new JSONArray();
        if (isEdit) {
            for (int i = 0; i < beanList.size(); i++) {
                // Relies on row i of ll_contacts matching beanList entry i, and on the EditText
                // being the second child of each inflated row.
                LinearLayout ll = (LinearLayout) ll_contacts.getChildAt(i);
                EditText editText = (EditText) ll.getChildAt(1);
                String value = editText.getText().toString();
                if (beanList.get(i).getIsrequired() == 1 && value.equals("")) {
                    ToastUtil.showMessage(this, beanList.get(i).getOptionname() + "不能为空");
                    return;
                } else {
                    // Edit mode uses the "executionoption…" key names, while the new-execution
                    // branch below uses "exoption…" names for the same three values.
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("executionoptionid", beanList.get(i).getOptionid());
                        jo.put("executionoptionname", beanList.get(i).getOptionname());
                        jo.put("executionoptionvalue", value);
                        listoptions.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (loadingDailog == null) {
                loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
            }
            loadingDailog.show();

            // Updates the existing execution by executionid. On result "0" it returns RESULT_OK
            // and closes; other results only show the server message.
            Api.editMyTask(appContext, executionid, tv_task_location.getText().toString(), et_phone_number.getText().toString(), jsonArray, et_task_detail.getText().toString(), listoptions, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (!TextUtils.isEmpty(response.toString())) {
                            String result = response.getString("result");
                            if (!result.equals("107")) {
                                if (result.equals("0")) {
                                    ToastUtil.showMessage(MyTaskExecuteActivity.this, "修改成功！");
                                    MyTaskExecuteActivity.this.setResult(Activity.RESULT_OK);
                                    MyTaskExecuteActivity.this.finish();
                                } else {
                                    ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                                }
                            } else {
                                ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(MyTaskExecuteActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showMessage(appContext, "修改失败");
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
        } else {
            for (int i = 0; i < beanList.size(); i++) {
                LinearLayout ll = (LinearLayout) ll_contacts.getChildAt(i);
                EditText editText = (EditText) ll.getChildAt(1);
                String value = editText.getText().toString();
                if (beanList.get(i).getIsrequired() == 1 && value.equals("")) {
                    ToastUtil.showMessage(this, beanList.get(i).getOptionname() + "不能为空");
                    return;
                } else {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("exoptionId", beanList.get(i).getOptionid());
                        jo.put("exoptionname", beanList.get(i).getOptionname());
                        jo.put("exoptionvalue", value);
                        listoptions.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (loadingDailog == null) {
                loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
            }
            loadingDailog.show();

            // Submits a new execution under taskId. On success it broadcasts
            // MyTaskActivity.updateKey before returning RESULT_OK and closing.
            Api.finishMyTask(appContext, taskId, tv_task_location.getText().toString(), et_phone_number.getText().toString(), jsonArray, et_task_detail.getText().toString(), listoptions, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (!TextUtils.isEmpty(response.toString())) {
                            String result = response.getString("result");
                            if (!result.equals("107")) {
                                if (result.equals("0")) {
                                    ToastUtil.showMessage(MyTaskExecuteActivity.this, "保存成功！");
                                    Intent intent = new Intent(MyTaskActivity.updateKey);
                                    sendBroadcast(intent);
                                    MyTaskExecuteActivity.this.setResult(Activity.RESULT_OK);
                                    MyTaskExecuteActivity.this.finish();
                                } else {
                                    ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                                }
                            } else {
                                ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(MyTaskExecuteActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showMessage(appContext, "保存失败");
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
    }

    /**
     * Only RESULT_OK results are handled; cancelled camera or picker returns are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Picked address: the area ids are resolved along the province, city, district chain,
            // then the formatted address replaces the location text.
            if (requestCode == 6) {
                if (regeocodeAddress == null) {
                    return;
                }
                if (regeocodeAddress.getProvince() != null) {
                    provinceid = AreaDataBaseHelper.findcityid("0", regeocodeAddress.getProvince());//查找省份id
                }
                if (regeocodeAddress.getCity() != null) {
                    cityid = AreaDataBaseHelper.findcityid(provinceid, regeocodeAddress.getCity());
                }
                if (regeocodeAddress.getDistrict() != null) {
                    districtid = AreaDataBaseHelper.findcityid(cityid, regeocodeAddress.getDistrict());
                }
                tv_task_location.setText(regeocodeAddress.getFormatAddress());
            }
            // The camera wrote its picture to imgUri, which was set when the add cell was tapped
            // or restored in onCreate.
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                uploadimg(imgUri);
            }
            // The pager returns the photo list left after the user's changes. imgUrls is refilled
            // in place, so existing references to it stay valid.
            if (requestCode == REQUEST_CODE_CHECK_PHOTO) {
                //选择图片
                List<String> arr = (List<String>) data.getSerializableExtra("image_urls");
                if (arr == null) return;
                imgUrls.clear();
                // The add cell is re-appended only below nine photos. For example, 3 returned URLs
                // give [a, b, c, ""], while 9 give nine photos and no add cell.
                if (arr.size() < 9) {
                    imgUrls.addAll(arr);
                    imgUrls.add("");
                } else {
                    imgUrls.addAll(arr);
                }
                adapter = new MyGridViewAdapter(imgUrls);
                mgv_scene_photos.setAdapter(adapter);
            }
        }
    }

    /**
     * Caches the cell's ImageView in the view tag, so a reused cell skips findViewById.
     */
    private class ViewHolder {
        ImageView img_photos;
    }

    /**
     * Grid adapter for the photo cells. Every call site passes imgUrls, so dataList and the
     * imgUrls field that getView reads are the same list.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        ArrayList<String> dataList = new ArrayList<>();

        public MyGridViewAdapter(ArrayList<String> dataList) {
            this.dataList = dataList;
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
            // If the grid already holds a child at this position, that child is reused instead of
            // convertView. A cell therefore keeps one view across repeated getView calls.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyTaskExecuteActivity.this).inflate(R.layout.item_photos, null);
                holder = new ViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The empty-string entry draws the add-photo drawable; real URLs load through
            // ZjImageLoad with a default icon while loading.
            if (imgUrls.get(position).equals("")) {
                ZjImageLoad.getInstance().loadImage("", holder.img_photos, 0, R.drawable.wanshanziliao_btn_photo2);
            } else {
                ZjImageLoad.getInstance().loadImage(imgUrls.get(position), holder.img_photos, 0, R.drawable.photo_default_icon);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the add cell opens the camera and stores the output Uri in imgUri
                    // for request code 17. Tapping a photo opens the pager for request code 16.
                    if (imgUrls.get(position).equals("")) {
                        //拍照
                        imgUri = ZjPhotographUtils.getInstance().fromPhotograph(MyTaskExecuteActivity.this, REQUEST_CODE_TAKE_PHOTO);
                    } else if (imgUrls.size() < 9) {
                        //图片预览
                        ArrayList<String> list = new ArrayList<>();
                        list.clear();
                        // Below nine entries the last item is passed over as the placeholder. For
                        // example, [a, b, ""] sends [a, b] to the pager.
                        list.addAll(imgUrls.subList(0, imgUrls.size() - 1));
                        ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, MyTaskExecuteActivity.this, list, position, true, false, false, null);
                    } else {
                        //图片预览
                        ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, MyTaskExecuteActivity.this, imgUrls, position, true, false, false, null);
                    }
                }
            });

            // Long-pressing a photo removes it and rebuilds the grid; the add cell ignores long
            // presses. Returning true consumes the event, so the click handler does not also fire.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!imgUrls.get(position).equals("")) {
                        imgUrls.remove(position);
                        adapter = new MyGridViewAdapter(imgUrls);
                        mgv_scene_photos.setAdapter(adapter);
                        ToastUtil.showMessage(MyTaskExecuteActivity.this, "删除照片成功");
                    }
                    return true;
                }
            });

            return convertView;
        }
    }


    /**
     * Compresses the image at uri to bytes, then uploads them with the user's real name, position,
     * currentLocation and task name. A returned URL is cached locally with those bytes and
     * inserted into the grid.
     */
    private void uploadimg(Uri uri) {
        ImageCompressUtil.compressImageToBytes(this, uri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] fileBytes) {
                // Without a location fix the photo is dropped: the user is told to retry and a new
                // fix is requested in the background.
                if (TextUtils.isEmpty(currentLocation)) {
                    ToastUtil.showMessage(MyTaskExecuteActivity.this, "获取位置失败，请稍后重试");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            initAMap();
                        }
                    }).start();
                    return;
                }
                mUserInfo = ZjSQLUtil.getInstance().getUserInfo();
                String token = ZjSQLUtil.getInstance().getToken();
                if (loadingDailog == null) {
                    loadingDailog = LoadingDailog.createLoadingDialog(MyTaskExecuteActivity.this, "图片上传中...");
                }
                loadingDailog.show();
                Api.uploadInventedFile(token, fileBytes, mUserInfo.getRealname(), mUserInfo.getPosition(),
                        currentLocation, taskname, appContext,
                        new Response.Listener<JSONObject>() {

                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onResponse(JSONObject response) {
                                // Dismissed before parsing, so the dialog closes even if reading
                                // the response throws.
                                loadingDailog.dismiss();
                                try {
                                    if (!TextUtils.isEmpty(response.toString())) {
                                        String result = response.getString("result");
                                        if (result.equals("107")) {
                                            ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                                            ZjUtils.ExitAndtoLogin(MyTaskExecuteActivity.this);
                                        } else if (result.equals("0")) {
                                            String imgUrl = response.getString("url");
                                            //保存到本地
                                            ZjSQLUtil.getInstance().saveImageToLocal(imgUrl, fileBytes);
                                            // Inserts before the last entry, which is the
                                            // placeholder. For example, [a, ""] becomes [a, url,
                                            // ""]. Reaching ten entries removes index 9, the
                                            // placeholder, so nine photos fill the grid.
                                            imgUrls.add(imgUrls.size() - 1, imgUrl);
                                            if (imgUrls.size() == 10) {
                                                imgUrls.remove(9);
                                            }
                                            adapter = new MyGridViewAdapter(imgUrls);
                                            mgv_scene_photos.setAdapter(adapter);
                                        } else {
                                            ToastUtil.showMessage(MyTaskExecuteActivity.this, response.getString("descr"));
                                        }
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showMessage(MyTaskExecuteActivity.this, "上传头像失败");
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

    //高德地图定位参数
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Created on the first initAMap call and set back to null by deactivate, so the next initAMap
     * builds and configures a new client.
     */
    private AMapLocationClient mlocationClient = null;

    /**
     * The first call configures high accuracy and once-only mode, so each start gives one callback
     * to onLocationChanged. Later calls just start the existing client again.
     */
    private void initAMap() {
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();

            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果：
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } else {
            mlocationClient.startLocation();
        }
    }

    /**
     * 高德定位回调方法
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Stops the client on every callback, so the fix is taken once per start whether or not it
        // succeeded.
        mlocationClient.stopLocation();
        if (amapLocation != null) {
            // Error code 0 is success. Code 12 gets a permission toast plus a log line, and any
            // other code asks the user to type the address.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();//获取当前定位结果来源
                longitude = amapLocation.getLongitude();
                latitude = amapLocation.getLatitude();
                //1.根据定位结果 获取省市县
                if (amapLocation.getProvince() != null && !StringUtils.isEmpty(amapLocation.getProvince())) {
                    provinceid = AreaDataBaseHelper.findcityid("0", amapLocation.getProvince());//查找省份id
                }
                if (amapLocation.getCity() != null && !StringUtils.isEmpty(amapLocation.getCity())) {
                    cityid = AreaDataBaseHelper.findcityid(provinceid, amapLocation.getCity());
                }
                if (amapLocation.getDistrict() != null && !StringUtils.isEmpty(amapLocation.getDistrict())) {
                    districtid = AreaDataBaseHelper.findcityid(cityid, amapLocation.getDistrict());
                }
                // While editing, the saved address shown in the field is kept; only a new
                // execution takes the located address as its text.
                if (!isEdit) {

                    tv_task_location.setText(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum() + amapLocation.getAoiName());

                }
                // Always refreshed on success, even while editing, so photo uploads keep using the
                // latest located address.
                currentLocation = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum() + amapLocation.getAoiName();//地址拍照水印地址
            } else if (amapLocation.getErrorCode() == 12) {
                //定位失败,参照错误码表，解决问题
                ToastUtil.showMessage(this, "定位失败，请开启权限！");
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            } else {
                ToastUtil.showMessage(this, "定位失败，请手动填写地址！");
            }
        }
    }

    /**
     * 实现定位资源接口的方法
     */
    @Override
    public void activate(OnLocationChangedListener listener) {

    }

    /**
     * Stops and destroys the client, then clears the reference so initAMap creates a new one.
     */
    @Override
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;

    }

    /**
     * 监听ACTION_DOWN  判断当前焦点区域所是editText--->则响应事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, if an EditText has focus and the touch falls outside it, the
        // keyboard is hidden. The event is always passed on, so the touched view still receives
        // it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击EditText由外部区域  则隐藏键盘
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused view's rectangle in window coordinates. The
        // comparisons are strict, so a touch exactly on an edge counts as outside. For example, an
        // EditText at (0, 200) sized 300×50 spans y 200–250, so a touch at y=260 returns true. A
        // non-EditText focus, or no focus at all, never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A view detached from its window has no token, so nothing is hidden. HIDE_NOT_ALWAYS
        // leaves the keyboard up if the user opened it explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }




}
