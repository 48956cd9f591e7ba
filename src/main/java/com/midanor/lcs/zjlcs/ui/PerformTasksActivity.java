/*
 * Drives a screen where the user records one execution of a task: a description, a location, a
 * phone number, photos, and a list of option fields defined by the server. On create it reads the
 * task identifiers from the launching intent and starts a one-shot location fix on a background
 * thread. In edit mode (isedidt) it loads the saved execution and then the option list; otherwise
 * it loads only the option list. Photos are taken with the camera, compressed and uploaded
 * together with the current location text, and the returned URLs are kept in imgUrls. A trailing
 * empty string in imgUrls marks the grid's add-photo cell. The save button validates the fields,
 * reads option values from the inflated option rows in order, and sends either an update or a new
 * execution, finishing with RESULT_OK on success.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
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
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OptionItemBean2;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskEditBean;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskEditOptionsBean;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 界面名称：执行任务界面
 */
public class PerformTasksActivity extends BaseActivity implements AMapLocationListener, LocationSource {

    /**
     * Static, and read in onActivityResult for request code 6. When it is null, that result leaves
     * the location text unchanged.
     */
    public static RegeocodeAddress regeocodeAddress;// 逆地址信息
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    /**
     * Request code for the image pager. Its result replaces the photo list.
     */
    private static final int REQUEST_CODE_CHECK_PHOTO = 16;
    /**
     * Request code for the camera. Its result uploads the picture at imgUri.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 17;
    private LoadingDailog loadingDailog;
    @ViewInject(R.id.ll_contacts)
    private LinearLayout ll_contacts;
    /**
     * Address text built from the last successful fix. uploadimg refuses to upload while this is
     * empty and starts locating again instead.
     */
    private String currentLocation;
    private UserInfo mUserInfo;
    private byte[] fileBytes;
    @ViewInject(R.id.mgv_scene_photos)
    private MyGridView mgv_scene_photos;
    /**
     * Uploaded image URLs followed by an empty string, which is the add-photo cell. getView reads
     * this list directly, so it must stay in step with the adapter's list.
     */
    private ArrayList<String> imgUrls = new ArrayList<String>();
    private MyGridViewAdapter adapter;
    /**
     * File Uri the camera writes to. It is kept in the saved state so it survives recreation of
     * the activity while the camera is in front.
     */
    private Uri imgUri;
    @ViewInject(R.id.tv_task_detail_number)
    private TextView tv_task_detail_number;
    @ViewInject(R.id.et_task_detail)
    private EditText et_task_detail;
    @ViewInject(R.id.tv_task_location)
    private TextView tv_task_location;
    @ViewInject(R.id.et_phone_number)
    private EditText et_phone_number;

    /**
     * Rebuilt from the option rows on every save and sent with the request.
     */
    private JSONArray listoptions;// 执行任务 的选项结果；
    /**
     * Description loaded in edit mode (empty otherwise). The header button turns blue only when
     * the trimmed text differs from it.
     */
    private String content = "";
    /**
     * Execution id taken from the loaded details; only the update request sends it.
     */
    private int executionid;

    private LayoutInflater inflater;
    /**
     * Option definitions from the server, in the same order as the child rows of ll_contacts. It
     * stays null until the options load, and save refuses to run while it is null.
     */
    private ArrayList<OptionItemBean2> beanList;
    private int taskid;
    private String taskname;
    /**
     * Saved execution loaded in edit mode. Its option values are matched to beanList by index.
     */
    private ZjMyTaskEditBean taskEditBean;// 编辑任务对象
    @ViewInject(R.id.tv_des)
    private TextView tv_des;
    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.line_b)
    private View line_b;
    private int timingid;
    /**
     * True for editing an existing execution. It picks both the loading path and which save
     * request is sent.
     */
    private boolean isedidt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performtask);
        // Injection must run before initHeader, which uses the injected views.
        x.view().inject(this);
        initHeader();
        // Missing extras fall back to 0, null and false, so a bare intent opens a new execution
        // for task 0.
        taskid = getIntent().getIntExtra("taskid", 0);
        taskname = getIntent().getStringExtra("taskname");
        timingid = getIntent().getIntExtra("timingid", 0);
        isedidt = getIntent().getBooleanExtra("isedidt", false);
        // Restores the camera Uri saved in onSaveInstanceState, so a photo taken before recreation
        // can still be uploaded.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        // The location fix is started off the main thread. Its callback fills tv_task_location and
        // currentLocation.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 启动定位
                initAMap();
            }
        }).start();
        inflater = LayoutInflater.from(this);
        // Edit mode loads the saved execution first; that response then calls initListOptions, so
        // the saved values can be filled into the option rows.
        if (isedidt) {
            loaddata();
        } else {
            initListOptions(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would have a null imgUri when the camera result
        // arrives.
        outState.putParcelable("imgUri", imgUri);
    }

    // 加载数据
    private void loaddata() {
        // The dialog is created once and reused by every request on this screen, so it keeps the
        // message it was first created with.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // Fetches the saved execution for taskid and timingid; the listener runs on the response.
        Api.getcustomtaskexecutiondetailsv2(taskid, timingid, AppContext.getAppContext(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An empty response is ignored; the finally block still dismisses the
                            // dialog.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            // Result "107" shows the server's descr and exits to login. Any other
                            // non-"0" result only shows descr.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(PerformTasksActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                                return;
                            }
                            taskEditBean = MyJsonUtils.jsonToBean(response.toString(), ZjMyTaskEditBean.class);
                            executionid = taskEditBean.getExecuteid();
                            content = taskEditBean.getExecutiondescription();
                            et_task_detail.setText(taskEditBean.getExecutiondescription());
                            tv_task_location.setText(taskEditBean.getAddress());
                            et_phone_number.setText(taskEditBean.getPhone());
                            // imgUrls is replaced by the server's list, so the adapter must be
                            // recreated; the old adapter still counts the old list. Example: 3
                            // URLs plus "" gives 4 cells with the add cell last. With 9 URLs the
                            // list reaches 10, and index 9 (the "") is removed, so no add cell is
                            // shown.
                            imgUrls = taskEditBean.getListimgurl();
                            imgUrls.add("");
                            if (imgUrls.size() == 10) {
                                imgUrls.remove(9);
                            }
                            adapter = new MyGridViewAdapter(imgUrls);
                            mgv_scene_photos.setAdapter(adapter);
                            // Existing values are filled in only when the saved task has option
                            // values.
                            if (taskEditBean.getListoptions().size() > 0)
                                initListOptions(true);
                            else
                                initListOptions(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every path, including the early returns and parse
                            // exceptions, so the dialog is never left open after a reply.
                            if (loadingDailog.isShowing()) {
                                loadingDailog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure leaves the form empty and never loads the option list.
                        if (loadingDailog.isShowing()) {
                            loadingDailog.dismiss();
                        }
                        ToastUtil.showMessage(PerformTasksActivity.this, "网络异常");
                    }
                });

    }


    /**
     * Fetches the task's option definitions and inflates one row per option into ll_contacts, in
     * list order. When isEdit is true, each row is prefilled from the saved option at the same
     * index.
     */
    private void initListOptions(boolean isEdit) {// 获取的附属选项界面
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "数据加载中...");
        loadingDailog.show();
        Api.getTaskOptions(appContext, taskid, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(PerformTasksActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                        return;
                    }
                    beanList = (ArrayList<OptionItemBean2>) MyJsonUtils
                            .jsonToListClass(response.getString("optionlist"), OptionItemBean2.class);
                    // The section title and divider lines stay hidden when the task has no
                    // options.
                    if (beanList.size() > 0) {
                        tv_des.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        line_b.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < beanList.size(); i++) {
                        // Rows are added in beanList order; saveMyTask reads row i as option i, so
                        // this order must not change.
                        LinearLayout ll_contact = (LinearLayout) inflater.inflate(R.layout.item_option, null);
                        TextView tv_name = (TextView) ll_contact.findViewById(R.id.tv_name); // 标题
                        EditText et_value = (EditText) ll_contact.findViewById(R.id.et_value_);
                        // Required and optional options get the same label; the required flag is
                        // enforced only when saving.
                        if (beanList.get(i).getIsrequired() == 1) {
                            tv_name.setText(beanList.get(i).getOptionname() + ":");
                        } else if (beanList.get(i).getIsrequired() == 0) {
                            tv_name.setText(beanList.get(i).getOptionname() + ":");
                        }
                        // Caps typing at the server's optionlength for that option.
                        et_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(beanList.get(i).getOptionlength())});
                        // Datatype 1 gets a numeric keyboard; any other value gets plain text.
                        if (beanList.get(i).getDatatype() == 1) {// 数字
                            et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {// 字符
                            et_value.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        et_value.setHint(beanList.get(i).getDataplaceholder());
                        if (isEdit) {
                            // Saved option values are matched to the server options by position,
                            // so both lists must share the same order. Options past the end of a
                            // shorter saved list stay empty. The saved values go into the text.
                            if (taskEditBean.getListoptions() != null && i < taskEditBean.getListoptions().size() && taskEditBean.getListoptions().get(i).getExecutionoptionvalue() != null)
                                et_value.setText(taskEditBean.getListoptions().get(i).getExecutionoptionvalue());
                        }
                        ll_contacts.addView(ll_contact);
                    }
                } catch (Exception e) {
                    // Any exception shows a failure toast. Rows already added before the exception
                    // stay on screen.
                    ToastUtil.showMessage(appContext, "加载失败");
                    return;
                } finally {
                    // Dismissed on every path, including the early returns above.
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

    @SuppressWarnings("unchecked")
    private void initHeader() {
        // The button starts gray and turns blue only through the text watcher below.
        setHeaderTitle("执行任务");
        setHeaderRightGray("完成");
        et_task_detail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current character count over 200. For example, typing "abc" shows
                // "3/200".
                tv_task_detail_number.setText(Html.fromHtml(
                        "<font color='#1f1f1f'>" + et_task_detail.getText().toString().length() + "</font>/200"));
                // In a new execution content is "", so any non-blank text turns the button blue.
                // In edit mode the text must also differ from the saved description.
                if (StringUtils.isNotEmpty(et_task_detail.getText().toString().trim())
                        && !content.equals(et_task_detail.getText().toString().trim())) {
                    setHeaderRightBule("完成");
                } else {
                    setHeaderRightGray("完成");
                }
            }
        });
        // Starts the grid with a single add-photo cell. In edit mode loaddata later replaces this
        // list.
        imgUrls.add("");
        adapter = new MyGridViewAdapter(imgUrls);
        mgv_scene_photos.setAdapter(adapter);
    }

    /**
     * Holds the two image views of a grid cell, stored as the cell's tag.
     */
    private class ViewHolder {
        ImageView img_photos;
        ImageView iv_close;
    }

    /**
     * dataList sets the count and item values, but getView reads imgUrls. A new adapter is built
     * whenever imgUrls is replaced.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        ArrayList<String> dataList = new ArrayList<String>();

        public MyGridViewAdapter(ArrayList<String> data) {
            dataList = data;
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
            // 已存在的子视图直接复用
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(PerformTasksActivity.this).inflate(R.layout.item_photos_v2, null);
                holder = new ViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                holder.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The empty-string cell is the add button: its delete icon is hidden and it shows the
            // default drawable.
            if (imgUrls.get(position).equals("")) {
                holder.iv_close.setVisibility(View.GONE);
                ZjImageLoad.getInstance().loadImage("", holder.img_photos, 0, R.drawable.touxiang_zhongduan);
            } else {
                holder.iv_close.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(imgUrls.get(position), holder.img_photos, 0,
                        R.drawable.photo_default_icon);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the add cell opens the camera and keeps the target Uri in imgUri for
                    // onActivityResult.
                    if (imgUrls.get(position).equals("")) {
                        imgUri = ZjPhotographUtils.getInstance().fromPhotograph(PerformTasksActivity.this, REQUEST_CODE_TAKE_PHOTO);
                        // 拍照
                    } else {
                        ArrayList<String> imgUrlsTemp = new ArrayList<>();
                        // Below nine entries the last entry is the add cell, so it is left out of
                        // the pager. For example, 4 entries (3 URLs and "") open the pager with 3
                        // images.
                        if (imgUrls.size() < 9) {
                            imgUrlsTemp.clear();
                            imgUrlsTemp.addAll(imgUrls.subList(0, imgUrls.size() - 1));
                            ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, PerformTasksActivity.this,
                                    imgUrlsTemp, position, true, false, false, null);
                        } else {
                            ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, PerformTasksActivity.this,
                                    imgUrls, position, true, false, false, null);

                        }
                    }
                }
            });
            holder.iv_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The add cell cannot be deleted. Removing a URL shifts later cells down and
                    // refreshes the grid.
                    if (StringUtils.isNotEmpty(imgUrls.get(position))) {
                        imgUrls.remove(position);
                        notifyDataSetChanged();
                        ToastUtil.showMessage(PerformTasksActivity.this, "删除照片成功");
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Bound to the tv_save click by the xUtils Event annotation.
     */
    @SuppressWarnings("unchecked")
    @Event(value = {R.id.tv_save})
    private void saveMyTask(View view) {
        // Collects only real URLs, leaving out the add-cell placeholder.
        JSONArray ltimgList = new JSONArray();
        for (int i = 0; i < imgUrls.size(); i++) {// 跳过添加占位项
            if (!imgUrls.get(i).equals("")) {
                ltimgList.put(imgUrls.get(i));
            }
        }
        // The checks run in order and stop at the first failure, with one toast each.
        if (et_task_detail.getText().toString().equals("") || et_task_detail.getText().equals("请添加详细描述")) {
            ToastUtil.showMessage(this, "描述不能为空");
            return;
        }
        if (tv_task_location.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "地点不能为空");
            return;
        }
        // A null beanList means the option list never loaded, so the option rows cannot be read.
        if (beanList == null) {
            ToastUtil.showMessage(this, "加载失败");
            return;
        }
        listoptions = new JSONArray();
        if (isedidt) {// 编辑任务的编辑
            for (int i = 0; i < beanList.size(); i++) {               // 代码表示选项结果；
                // Each option row's first child is a LinearLayout whose second child is the value
                // EditText, as laid out by item_option.
                LinearLayout ll_contact = (LinearLayout) ll_contacts.getChildAt(i);
                LinearLayout ll = (LinearLayout) ll_contact.getChildAt(0);
                String optionValue = ((EditText) ll.getChildAt(1)).getText().toString();
                // The first empty required option stops the save, and nothing is sent.
                if (beanList.get(i).getIsrequired() == 1) {// 必填项目
                    if (optionValue.equals("")) {
                        ToastUtil.showMessage(this, beanList.get(i).getOptionname() + "不能为空");
                        return;
                    }
                }
                // The update request uses keys prefixed with "executionoption"; the new-execution
                // branch below uses "exoption" keys.
                JSONObject object = new JSONObject();
                try {
                    object.put("executionoptionid", beanList.get(i).getOptionid());
                    object.put("executionoptionname", beanList.get(i).getOptionname());
                    object.put("executionoptionvalue", optionValue);
                    listoptions.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (loadingDailog == null) {
                loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
            }
            loadingDailog.show();
            // Update sends executionid, the phone number, the image URLs, the description and the
            // options.
            Api.updatecustomtaskexecutionv2(appContext, executionid, timingid,
                    tv_task_location.getText().toString(),
                    et_phone_number.getText().toString(),
                    ltimgList, et_task_detail.getText().toString(), listoptions,
                    false, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (TextUtils.isEmpty(response.toString())) {
                                    return;
                                }
                                String result = response.getString("result");
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(PerformTasksActivity.this);
                                    return;
                                }
                                if (!result.equals("0")) {
                                    ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                                    return;
                                }
                                // Success returns RESULT_OK to the caller and closes the screen.
                                setResult(RESULT_OK);
                                finish();
                            } catch (Exception e) {
                            } finally {
                                // Parse exceptions are swallowed here; the dialog is still
                                // dismissed.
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
            // Same row walk and required check as the edit branch, but with the new-execution key
            // names.
            for (int i = 0; i < beanList.size(); i++) {               // 代码表示选项结果；
                LinearLayout ll_contact = (LinearLayout) ll_contacts.getChildAt(i);
                LinearLayout ll = (LinearLayout) ll_contact.getChildAt(0);
                String optionValue = ((EditText) ll.getChildAt(1)).getText().toString();
                if (beanList.get(i).getIsrequired() == 1) {// 必填项目
                    if (optionValue.equals("")) {
                        ToastUtil.showMessage(this, beanList.get(i).getOptionname() + "不能为空");
                        return;
                    }
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("exoptionId", beanList.get(i).getOptionid());
                    object.put("exoptionname", beanList.get(i).getOptionname());
                    object.put("exoptionvalue", optionValue);
                    listoptions.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (loadingDailog == null) {
                loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
            }
            loadingDailog.show();
            // The new execution sends taskid instead of executionid, a trimmed location, and no
            // phone number.
            Api.executecustomtaskv2(taskid, timingid, tv_task_location.getText().toString().trim(), ltimgList, et_task_detail.getText().toString(), true,
                    listoptions, false, appContext, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (TextUtils.isEmpty(response.toString())) {
                                    return;
                                }
                                String result = response.getString("result");
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(PerformTasksActivity.this);
                                    return;
                                }
                                if (!result.equals("0")) {
                                    ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                                    return;
                                }
                                setResult(RESULT_OK);
                                // Besides RESULT_OK, it broadcasts MyTaskActivity2.updateKey, so
                                // receivers registered for that action can react.
                                sendBroadcast(new Intent(MyTaskActivity2.updateKey));
                                finish();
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


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of every request code are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6:// 选择位置
                if (regeocodeAddress == null){
                    break;
                }
                tv_task_location.setText(regeocodeAddress.getFormatAddress());
                break;
            case REQUEST_CODE_TAKE_PHOTO:// 拍照
                // Uploads the photo the camera wrote to the Uri saved when it was launched.
                uploadimg(imgUri);
                break;
            case REQUEST_CODE_CHECK_PHOTO:// 查看大图
                // The pager returns the remaining URLs under "image_urls". A null extra leaves the
                // grid unchanged.
                List<String> imgUrlstmp = (List<String>) data.getSerializableExtra("image_urls");
                if (imgUrlstmp == null) {
                    return;
                }
                imgUrls.clear();
                // For example, 5 URLs give 6 cells with the add cell last, while 9 URLs give 9
                // cells and no add cell.
                if (imgUrlstmp.size() < 9) {
                    imgUrls.addAll(imgUrlstmp);
                    imgUrls.add("");
                } else {
                    imgUrls.addAll(imgUrlstmp);

                }
                adapter = new MyGridViewAdapter(imgUrls);
                mgv_scene_photos.setAdapter(adapter);
                break;
        }
    }

    // 定位的第一步 配置定位
    private void initAMap() {
        // Builds a client only when none exists, so repeated calls do not create a second
        // client; an existing client is started again.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        } else {
            mlocationClient.startLocation();
        }
    }

    // 位置变化
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {//定位之后的回调时间
        // Stops the client after each callback, whether it succeeded or failed.
        mlocationClient.stopLocation();
        if (amapLocation != null) {
            // Error code 0 is success. The address text is then built and replaces whatever the
            // location field held.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();//可在其中解析amapLocation获取相应内容。
                // Overwrites the start coordinates declared further down.
                longitude = amapLocation.getLongitude();
                latitude = amapLocation.getLatitude();
                // Joins province, city, district, street, street number and area name with no
                // separators. The same string is sent with each photo upload.
                currentLocation = amapLocation.getProvince()
                        + amapLocation.getCity()
                        + amapLocation.getDistrict()
                        + amapLocation.getStreet()
                        + amapLocation.getStreetNum()
                        + amapLocation.getAoiName();
                tv_task_location.setText(currentLocation);
            } else if (amapLocation.getErrorCode() == 12) {
                ToastUtil.showMessage(this, "定位失败，请开启权限！");
                ZjLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            } else {
                //定位失败
                ToastUtil.showMessage(this, "定位失败，请手动填写地址！");
            }
        }
    }

    /**
     * Compresses the image at the Uri to bytes, then uploads them together with the user's name,
     * position, the current location and the task name.
     */
    private void uploadimg(Uri uri) {
        ImageCompressUtil.compressImageToBytes(this, uri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] fileBytes) {
                // Without a location the photo is dropped, a toast is shown and locating starts
                // again, so the user must take the photo again after a fix.
                if (StringUtils.isEmpty(currentLocation)) {
                    ToastUtil.showMessage(PerformTasksActivity.this, "获取位置失败，请稍后重试");
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // 启动定位
                            initAMap();
                        }
                    }).start();
                    return;
                }
                // User info and token are read from the local database at upload time.
                mUserInfo = ZjSQLUtil.getInstance().getUserInfo();
                String token = ZjSQLUtil.getInstance().getToken();
                if (loadingDailog == null)
                    loadingDailog = LoadingDailog.createLoadingDialog(PerformTasksActivity.this, "图片上传中...");
                loadingDailog.show();
                Api.uploadInventedFile(token, fileBytes, mUserInfo.getRealname(), mUserInfo.getPosition(),
                        currentLocation, taskname, appContext, new Response.Listener<JSONObject>() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onResponse(JSONObject response) {
                                // Dismissed before parsing, so the early returns below leave no
                                // dialog open.
                                loadingDailog.dismiss();
                                try {
                                    if (TextUtils.isEmpty(response.toString())) {
                                        return;
                                    }
                                    String result = response.getString("result");
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(PerformTasksActivity.this);
                                        return;
                                    }
                                    if (!result.equals("0")) {
                                        ToastUtil.showMessage(PerformTasksActivity.this, response.getString("descr"));
                                        return;
                                    }
                                    String url = response.getString("url");
                                    // Caches the uploaded bytes locally under the returned URL.
                                    ZjSQLUtil.getInstance().saveImageToLocal(url, fileBytes);
                                    // Inserts before the trailing add cell. For example, ["a", ""]
                                    // becomes ["a", "b", ""]. A ninth photo makes 10 entries, and
                                    // index 9 (the "") is removed, so the add cell disappears.
                                    imgUrls.add(imgUrls.size() - 1, url);
                                    if (imgUrls.size() == 10) {
                                        imgUrls.remove(9);
                                    }
                                    adapter = new MyGridViewAdapter(imgUrls);
                                    mgv_scene_photos.setAdapter(adapter);
                                } catch (Exception e) {
                                    // Any parse failure shows an upload-failure toast, and the
                                    // list stays unchanged.
                                    ToastUtil.showMessage(PerformTasksActivity.this, "上传头像失败");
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
     * Stops and destroys the client and clears the field, so the next initAMap call builds a new
     * client.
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
    public void activate(OnLocationChangedListener listener) {


    }

    /**
     * Start coordinates, replaced by each successful fix.
     */
    private double longitude = 116.413554;
    private double latitude = 39.911013;

    /**
     * 点击空白区域隐藏键盘.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down is checked, and the event is always passed on to super, so the tap
        // still reaches its target view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The field's position in the window is compared with the touch point to decide
            // whether the touch fell inside it.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on the field's edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // When the focused view is not an EditText, or nothing has focus, the keyboard is left
        // alone.
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    private void hideSoftInput(IBinder token) {
        // A null token, from a view no longer attached to a window, is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
