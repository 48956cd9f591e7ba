/*
 * Collects the details of a competing product before it is submitted: up to two photos, a series,
 * a price, packing rules, an optional grade, a purchase channel, a transaction price and a
 * server-defined set of label fields. On creation it reads the intent extras and fetches the label
 * fields and the brand's series list. Grades come from the cached common info, or from a fetch
 * when the cache is empty. Tapping a label row opens a label-picker screen; its result returns
 * through onActivityResult into addlable, which keeps addlablelist and the row text in step.
 * Photos are taken, compressed and uploaded, and the returned URLs are kept in mUrlList;
 * submitting validates, posts everything, broadcasts refreshes and finishes three other
 * activities.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.google.gson.Gson;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddCompetitiveListBean;
import com.midanor.lcs.zjlcs.bean.AddLableBean;
import com.midanor.lcs.zjlcs.bean.LableInfoBean;
import com.midanor.lcs.zjlcs.bean.LableTypeBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjSeriesBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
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
 * Also serves as the item click listener of the label list, so onItemClick below handles only
 * label rows; the series/grade dialog installs its own listener.
 */
public class AddCompetitiveListMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.listview)
    private MyListView listview;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;

    @ViewInject(R.id.image1)
    ImageView image1;
    @ViewInject(R.id.image2)
    ImageView image2;
    //第1次照相默认显示的图片。
    @ViewInject(R.id.image_takephoto)
    ImageView image_takephoto;
    @ViewInject(R.id.rl_takephoto)
    RelativeLayout rl_takephoto;
    @ViewInject(R.id.txt_right)
    TextView txt_right;
    @ViewInject(R.id.series_msg_tv)
    TextView series_msg_tv;
    @ViewInject(R.id.price_msg_et)
    TextView price_msg_et;
    @ViewInject(R.id.packingspecifications_msg_et)
    TextView packingspecifications_msg_et;
    @ViewInject(R.id.gradename_msg_tv)
    TextView gradename_msg_tv;
    @ViewInject(R.id.buy_price_msg_et)
    TextView buy_price_msg_et;
    @ViewInject(R.id.transaction_price_msg_et)
    TextView transaction_price_msg_et;

    /**
     * Used only to turn the "Data" extra into the product bean.
     */
    Gson gson = new Gson();
    /**
     * Raw JSON from the "Data" extra; init parses it into bean, whose product id must later parse
     * as an integer when the form is submitted.
     */
    private String data;
    /**
     * Falls back to 0 when the "storeid" extra is absent.
     */
    private int storeid;
    private String brandid;
    private String categoryid;
    private ListAdapter adapter;

    private AddCompetitiveListBean bean;
    /**
     * Replaced by a new instance on every showTypeDialog call; the dialog's own item listener
     * dismisses it through this field.
     */
    SelectMerchandisingTypeDialog dialog;
    /**
     * One loading dialog shared by every request on this screen; whichever method needs it first
     * creates it. The label and series requests started in onCreate both show it, and the first
     * response to arrive dismisses it.
     */
    LoadingDailog loadingDailog;

    /**
     * Backing list of the selection dialog's adapter; it is refilled from serieslist or gradelist
     * just before each dialog opens.
     */
    List<ZjBaseSelectBean> dialogList = new ArrayList<>();
    List<ZjBaseSelectBean> gradelist = new ArrayList<>();
    /**
     * After getSeriesdata runs, index 0 always holds the "新建系列" placeholder, which the dialog
     * treats as "create a new series" instead of a selection.
     */
    private List<ZjBaseSelectBean> serieslist = new ArrayList<>();
    /**
     * Tells the shared dialog listener whether a tap sets the series view or the grade view.
     */
    int dialogType = -1; //0系列  1等级

    /**
     * Its order matches image1 then image2; an upload only adds a URL while the list holds fewer
     * than two.
     */
    private List<String> mUrlList = new ArrayList<>();//图片URL集合
    private byte[] fileBytes; //压缩后图片的BIN文件
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a camera result that arrives after
     * the activity was recreated can still find the photo's location.
     */
    private Uri imgUri;// 页面调用系统相机后，得到的存储图像的URI
    private ZjCommonInfoBean commonbean;
    private String titleimg0;
    private String titleimg1;


    //拍照的requestCode
    public static final int PHOTOGRAPH_REQUESTCODE = 3;
    //裁剪的requestCode
    public static final int CUTPHOTO_REQUESTCODE = 4;
    //多级
    public static final int ADDLABLE_MULTISTAGE = 0x0100;
    //自定义单选
    public static final int ADDLABLE_SINGLE_CUSTOM = 0x0101;
    //普通单选
    public static final int ADDLABLE_SINGLE_ORDINARY = 0x0102;
    //图片查看
    public static final int REQUEST_CODE_GET_PHOTO = 2;
    /**
     * Label field definitions from the server; each one also carries the joined selected names
     * (alllablename) and the red flag that the row adapter reads.
     */
    private List<LableTypeBean> lablelist = new ArrayList<>();
    /**
     * Index of the label row tapped last; addlable writes the picker's result back into this row.
     */
    private int position;
    /**
     * Picks across all label fields, each tagged with its field id; on submit they are serialized
     * into a JSON array.
     */
    private List<AddLableBean> addlablelist = new ArrayList<>();
    private List<AddLableBean> addtemplist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_competitive_list_message);
        // Injection must follow setContentView and precede init, because init already uses the
        // injected views.
        x.view().inject(this);
        setHeaderTitle("完善竞品信息");
        txt_right.setVisibility(View.VISIBLE);
        // init must run first: it creates the adapter that loadlable's callback refreshes and sets
        // the brandid that getSeriesdata uses.
        init();
        if (savedInstanceState != null) {
            // Restored after init so the Uri from the camera launch survives recreation.
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        loadlable();
        getSeriesdata(brandid);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    /**
     * 加载标签列表
     */
    private void loadlable() {
        // Created lazily and reused; every show below is matched by a dismiss in the response or
        // error path.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.getlabelfieldsbydepid(4, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // "107" shows the message and then calls ExitAndtoLogin; any other value
                    // except "0" only shows descr; "0" carries the field list.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveListMessageActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, response.getString("descr"));
                    } else {
                        // Replaces lablelist outright; the adapter reads the field on each call,
                        // so notifying it is enough to show the new rows.
                        lablelist = (ArrayList<LableTypeBean>) MyJsonUtils.jsonToListClass(response.getString("fieldList"), LableTypeBean.class);
                        int size = lablelist.size();
                    }
                } catch (Exception e) {
                } finally {
                    // The finally block also runs after the early return and after a parse
                    // exception, so the dialog is dismissed on every response. The list is
                    // refreshed and scrolled only when at least one field arrived.
                    loadingDailog.dismiss();
                    if (lablelist.size() <= 0) {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    scrollview.smoothScrollTo(0, 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only toasts; lablelist stays empty and the label section shows no rows.
                ToastUtil.showMessage(appContext, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }


    private void init() {
        data = getIntent().getStringExtra("Data");
        storeid = getIntent().getIntExtra("storeid", 0);
        brandid = getIntent().getStringExtra("brandid");
        categoryid = getIntent().getStringExtra("categoryid");
        titleimg0 = getIntent().getStringExtra("titleimg0");
        titleimg1 = getIntent().getStringExtra("titleimg1");
        // Gson yields null for a null string, so a missing extra leaves bean null.
        bean = gson.fromJson(data, AddCompetitiveListBean.class);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        //初始化数据
        if (StringUtils.isEmpty(titleimg0) && StringUtils.isEmpty(titleimg1)) {
            rl_takephoto.setVisibility(View.VISIBLE);
        } else {
            rl_takephoto.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(titleimg0)) {
                ZjImageLoad.getInstance().loadImage(titleimg0, image1, 0, R.drawable.photo_default_icon);
                image1.setVisibility(View.VISIBLE);
                mUrlList.add(titleimg0);
            }
            if (StringUtils.isNotEmpty(titleimg1)) {
                ZjImageLoad.getInstance().loadImage(titleimg1, image2, 0, R.drawable.photo_default_icon);
                image2.setVisibility(View.VISIBLE);
                mUrlList.add(titleimg1);
                // The take-photo button is hidden only once the second slot is filled, since two
                // photos is the limit.
                image_takephoto.setVisibility(View.GONE);
            }
        }

        // Grades come from the "cache_common" cache; on a miss they are fetched, and gradelist
        // stays empty until that response arrives, so a grade dialog opened earlier lists nothing.
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (commonbean == null) {
            loadCommonData();
        } else {
            gradelist = commonbean.getCommonproductgradelist();
        }

    }

    /**
     * Binds clicks on the six listed views to this method through annotation-based event
     * injection.
     */
    @Event(value = {R.id.txt_right, R.id.image_takephoto, R.id.image1, R.id.image2, R.id.series_msg_tv, R.id.gradename_msg_tv})
    private void theClick(View view) {
        switch (view.getId()) {
            case R.id.txt_right:
                cummitDate();
                break;
            case R.id.image_takephoto:
                //拍照
                imgUri = ZjPhotographUtils.getInstance().fromPhotograph(this, PHOTOGRAPH_REQUESTCODE);
                break;
            case R.id.image1:
                // Opens the image pager on the first photo; the pager returns the possibly edited
                // list under REQUEST_CODE_GET_PHOTO.
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 0, true, false, false, null);
                break;
            case R.id.image2:
                ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO, this, mUrlList, 1, true, false, false, null);
                break;
            case R.id.series_msg_tv:
                // dialogList is copied before showTypeDialog, because the dialog's adapter reads
                // it.
                dialogList.clear();
                dialogList.addAll(serieslist);
                dialogType = 0;
                showTypeDialog();
                break;
            case R.id.gradename_msg_tv:
                dialogList.clear();
                dialogList.addAll(gradelist);
                dialogType = 1;
                showTypeDialog();
                break;
        }

    }

    /**
     * 设置必填红色未填
     */
    private void setRedColor() {
        // Series and price are always colored red here, whether filled or not; their hints show
        // only when they are empty.
        series_msg_tv.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        price_msg_et.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        for (LableTypeBean mbean : lablelist) {
            // A field is flagged red when it is required and has no picked names; the flag is
            // cleared otherwise, so fixed rows turn grey again.
            if (mbean.isNotnull() && StringUtils.isEmpty(mbean.getAlllablename())) {
                mbean.setIsred(true);
            } else {
                mbean.setIsred(false);
            }
            // A single-choice field that holds more than one label stops the loop with an alert.
            // For example, with labellist of size 2 the alert appears and the method returns
            // without notifying the adapter, so later fields keep their old flags.
            if (!mbean.isIsmultiple() && mbean.getLabellist().size() > 1) {
                new AlertDialog(this).setTitleInVisible().setContent("“" + mbean.getFieldname() + "”信息填写有误，请修正后再提交").setOnOnlySureClickListener(new AlertDialog.OnSureClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                return;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 提交数据
     */
    private void cummitDate() {
        // Checks run in order: at least one photo, a chosen series, a non-empty price and every
        // required label field. The first one missing shows the incomplete-form dialog and aborts;
        // the grade is optional.
        if (mUrlList.size() == 0) {
            showDialog();
            return;
        }
        if (series_msg_tv.getTag() == null) {
            showDialog();
            return;
        }
        // The tag is the int id set by the dialog or by the new-series result (request code 6).
        int seriesid = (int) series_msg_tv.getTag();
        String pricetag = price_msg_et.getText().toString().trim();
        if (StringUtils.isEmpty(pricetag)) {
            showDialog();
            return;
        }
        for (LableTypeBean mbean : lablelist) {
            if (mbean.isNotnull() && StringUtils.isEmpty(mbean.getAlllablename())) {
                showDialog();
                return;
            }
        }
        String packrules = packingspecifications_msg_et.getText().toString().trim();
        int gradeid = 0;
        if (gradename_msg_tv.getTag() != null) {
            // A grade not chosen is sent as 0.
            gradeid = (int) gradename_msg_tv.getTag();
        }

        String buychannel = buy_price_msg_et.getText().toString().trim();
        String sailprice = transaction_price_msg_et.getText().toString().trim();
        JSONArray jsonArray = new JSONArray();
        // Each pick is serialized to JSON text and parsed back into a JSONObject; a record that
        // fails to parse is logged and left out.
        for (AddLableBean addrecord : addlablelist) {
            try {
                JSONObject jsonObject = new JSONObject(MyJsonUtils.objectToJson(addrecord));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The URLs are joined with single spaces: ["a","b"] builds "a b " and the trim below
        // leaves "a b".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mUrlList.size(); i++) {
            String imgurl = mUrlList.get(i) + " ";
            sb.append(imgurl);
        }
        if (mUrlList.size() > 0) {
            // 去掉末尾多余的空格
            sb.setLength(sb.length() - 1);
        }
        // The price text is passed as postamount and the series id as storeseriesid.
        loadDate(sb.toString(), jsonArray, gradeid, packrules, sailprice, buychannel, pricetag, seriesid, brandid, categoryid);
    }

    private void showDialog() {
        // Recolors the missing required fields before the alert is shown.
        setRedColor();
        new AlertDialog(this).setTitleInVisible().setContent("您的竞品信息尚未填写完整，请补全后提交").setOnOnlySureClickListener(new AlertDialog.OnSureClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    private void loadDate(String inventedImgUrl, JSONArray labelistinfo, int gradeid, String packrules, String sailprice, String buychannel, String postamount, int storeseriesid, String brandid, String categoryid) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The product id from the "Data" bean must be a decimal integer string; Integer.parseInt
        // throws otherwise, before the request is sent.
        Api.addcompetingbypublic(appContext, inventedImgUrl, labelistinfo, Integer.parseInt(bean.getProductid()), gradeid, packrules, sailprice, buychannel, postamount, storeid, storeseriesid, brandid, categoryid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveListMessageActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, response.getString("descr"));
                    } else {
                        //通知列表刷新
                        OnSalesCompetingActivity.sendBroadcastMessageReceiver(AddCompetitiveListMessageActivity.this);
                        //通知门店详情刷新
                        Intent mintent = new Intent("com.midanor.lcs.zjlcs.ui.THESTOREDETAIL_DATEREFERSH");
                        sendBroadcast(mintent);
                        ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, response.getString("descr"));
                        AppManager.getAppManager().finishActivity(AddCompetitiveListInfoActivity.class);
                        AppManager.getAppManager().finishActivity(AddCompetitiveListActivity.class);
                        AppManager.getAppManager().finishActivity(OnSalesCompetingActivity.class);
                        finish();
                    }
                } catch (JSONException e) {
                    // Only JSON parsing failures land here; the finally block still dismisses the
                    // loading dialog.
                    ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, "价格记录失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, "网络异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTOGRAPH_REQUESTCODE:
                // The camera case relies on imgUri stored when the camera was launched, which
                // onCreate restores after recreation.
                ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri);
                uploadimg(imgUri);
                break;
            case CUTPHOTO_REQUESTCODE:
                // The crop case takes its Uri from the result intent and also overwrites imgUri.
                imgUri = data.getData();
                uploadimg(imgUri);
                break;
            // 6 is the request code the dialog uses to launch AddBrandSeriesActivity. The new
            // series is selected at once and appended to serieslist so the next dialog lists it.
            case 6:
                ZjBaseSelectBean bean = (ZjBaseSelectBean) data.getSerializableExtra("zjBaseSelectBean");
                series_msg_tv.setText(bean.getName());
                series_msg_tv.setTag(bean.getId());
                serieslist.add(bean);
                break;
            case REQUEST_CODE_GET_PHOTO:
                // Replaces mUrlList with the pager's list so deletions there take effect. Size 0
                // shows only the take-photo button, size 1 shows image1 and the button, size 2
                // shows both images and no button.
                mUrlList = data.getStringArrayListExtra("image_urls");
                image1.setVisibility(mUrlList.size() > 0 ? View.VISIBLE : View.GONE);
                image2.setVisibility(mUrlList.size() > 1 ? View.VISIBLE : View.GONE);
                image_takephoto.setVisibility(mUrlList.size() < 2 ? View.VISIBLE : View.GONE);
                if (mUrlList.size() == 1) {
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(0), image1, 0, R.drawable.photo_default_icon);
                } else if (mUrlList.size() == 2) {
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(0), image1, 0, R.drawable.photo_default_icon);
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(1), image2, 0, R.drawable.photo_default_icon);
                }
                break;
            case ADDLABLE_MULTISTAGE:
                //多级多选
                addlable(data, true);
                break;
            case ADDLABLE_SINGLE_CUSTOM:
                //自定义单层多选
                addlable(data, false);
                break;
            case ADDLABLE_SINGLE_ORDINARY:
                //普通单层多选
                addlable(data, false);
                break;
        }
    }

    /***
     * 添加标签
     * @param isfield 是否可以添加到标签信息
     */
    private void addlable(Intent data, boolean isfield) {
        // The picker's list replaces this field's earlier picks rather than adding to them.
        addtemplist = (List<AddLableBean>) data.getSerializableExtra("addlist");
        // Removes every pick whose field id matches the tapped row. After a removal the next
        // element shifts into index i, so i is stepped back: with matches at 1 and 2, removing
        // index 1 sets i to 0, and the loop then returns to index 1 and removes the former index
        // 2.
        for (int i = 0; i < addlablelist.size(); i++) {
            if (addlablelist.get(i).getFieldId() == lablelist.get(position).getFieldid()) {
                addlablelist.remove(addlablelist.get(i));
                --i;
            }
        }
        if (addtemplist != null && addtemplist.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (AddLableBean addrecord : addtemplist) {
                addlablelist.add(addrecord);
                sb.append(addrecord.getLabelName());
                sb.append(",");
            }
            // The names are joined with commas and the trailing one is cut: "A,B," becomes "A,B".
            lablelist.get(position).setAlllablename(sb.substring(0, sb.length() - 1));
        } else {
            // An empty pick clears the names, so a required field fails the submit check again.
            lablelist.get(position).setAlllablename("");
        }

        if (isfield) {
            // Rebuilds the field's labellist from the picks; onItemClick passes that list to the
            // multistage picker, so the picker opens with the current selection.
            if (lablelist.get(position).getLabellist() != null) {
                lablelist.get(position).getLabellist().clear();
            } else {
                lablelist.get(position).setLabellist(new ArrayList<LableInfoBean>());
            }
            for (AddLableBean addrecord : addtemplist) {
                LableInfoBean mbean = new LableInfoBean();
                mbean.setIscustom(false);
                mbean.setStorelabelname(addrecord.getLabelName());
                mbean.setStorelabelid(addrecord.getLabelId());
                lablelist.get(position).getLabellist().add(mbean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 上传图片.
     */
    private void uploadimg(final Uri imgUri) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        ImageCompressUtil.compressImageToBytes(this, imgUri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] fileBytes) {
                Api.uploadInventedFile(ZjSQLUtil.getInstance().getToken(), fileBytes, null, null, null, null, appContext, new Response.Listener<JSONObject>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void onResponse(JSONObject object) {
                        // Dismissed before the response is parsed, so every path through the
                        // response leaves the dialog closed.
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(object.toString())) {
                                return;
                            }
                            String result = object.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, object.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AddCompetitiveListMessageActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, object.getString("descr"));
                            } else {
                                String url = object.getString("url");
                                // The compressed bytes are cached under the server URL.
                                ZjSQLUtil.getInstance().saveImageToLocal(url, fileBytes);
                                // The slot follows the current list size. With two URLs already
                                // present, the new URL is cached but neither kept nor shown.
                                if (mUrlList.size() == 0) {
                                    mUrlList.add(url);
                                    image1.setVisibility(View.VISIBLE);
                                    image2.setVisibility(View.GONE);
                                    image_takephoto.setVisibility(View.VISIBLE);
                                    image1.setTag(url);
                                    ZjImageLoad.getInstance().loadImage(url, image1, 0, R.drawable.photo_default_icon);
                                } else if (mUrlList.size() == 1) {
                                    mUrlList.add(url);
                                    image1.setVisibility(View.VISIBLE);
                                    image2.setVisibility(View.VISIBLE);
                                    image_takephoto.setVisibility(View.GONE);
                                    image2.setTag(url);
                                    ZjImageLoad.getInstance().loadImage(url, image2, 0, R.drawable.photo_default_icon);
                                }

                            }
                        } catch (Exception e) {
                            // Any exception while handling the response, including a missing
                            // "url", ends here with a toast.
                            ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, "上传头像失败");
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

    private void showTypeDialog() {
        // A new dialog is built on each call, so its adapter reflects dialogList as just refilled.
        dialog = new SelectMerchandisingTypeDialog(this);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);
        dialog.show();
    }

    /**
     * On success the parsed common info is cached under "cache_common" and supplies gradelist. A
     * failing parse is silently dropped, and a network error only toasts.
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
                        ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveListMessageActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, response.getString("descr"));
                    } else {
                        ZjCommonInfoBean bean = ZjCommonInfoBean.parse(response);
                        SPUtils.getInstance().setCache("cache_common", bean);
                        gradelist = bean.getCommonproductgradelist();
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
     * Row adapter for the selection dialog, showing the name of each entry in dialogList.
     */
    private class mListAdapter extends BaseAdapter {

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
            ViewHolder holder;
            // Rows are inflated once and their holder kept in the view tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddCompetitiveListMessageActivity.this).inflate(R.layout.item_popwindow_detail_merchandising, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(dialogList.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }

    }

    /**
     * Row adapter for the label fields: each row shows the field name, a required marker and the
     * joined picked names.
     */
    private class ListAdapter extends BaseAdapter {


        public ListAdapter() {

        }

        @Override
        public int getCount() {
            return lablelist.size();
        }

        @Override
        public Object getItem(int i) {
            return lablelist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(AddCompetitiveListMessageActivity.this).inflate(R.layout.listview_editmyterminaldetail, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //标签名称，*号，标签内容
            holder.tv_labletype.setText(Html.fromHtml(lablelist.get(i).getFieldname()));
            // tv_view is shown only for required fields.
            if (lablelist.get(i).isNotnull()) {
                holder.tv_view.setVisibility(View.VISIBLE);
            } else {
                holder.tv_view.setVisibility(View.GONE);
            }
            holder.tv_lablename.setText(lablelist.get(i).getAlllablename());
            // The red prompt appears only when setRedColor flagged the row and it is still empty;
            // once names arrive the row shows them in grey.
            if (lablelist.get(i).isred() && StringUtils.isEmpty(lablelist.get(i).getAlllablename())) {
                holder.tv_lablename.setText("请选择标签！");
                holder.tv_lablename.setTextColor(getResources().getColor(R.color.new_red));
            } else {
                holder.tv_lablename.setText(lablelist.get(i).getAlllablename());
                holder.tv_lablename.setTextColor(getResources().getColor(R.color.new_grey2));
            }
            return view;
        }

        private class ViewHolder {
            private TextView tv_labletype, tv_view, tv_lablename;


            public ViewHolder(View itemView) {
                tv_view = (TextView) itemView.findViewById(R.id.tv_view);
                tv_labletype = (TextView) itemView.findViewById(R.id.tv_labletype);
                tv_lablename = (TextView) itemView.findViewById(R.id.tv_lablename);
            }
        }
    }


    /**
     * Bottom sheet listing dialogList. A tap routes by dialogType to the series or grade view and
     * then dismisses the sheet.
     */
    private class SelectMerchandisingTypeDialog extends Dialog {
        private ListView mlistview;
        private TextView textView;

        public SelectMerchandisingTypeDialog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_detail_merchandising_comppetitive);
            mlistview = (ListView) findViewById(R.id.listview);
            textView = (TextView) findViewById(R.id.textView);
            textView.setVisibility(View.GONE);
            mlistview.setAdapter(new mListAdapter());
            mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    switch (dialogType) {
                        case 0:
                            // Index 0 of the series list is the placeholder added by
                            // getSeriesdata. It launches AddBrandSeriesActivity with request code
                            // 6 instead of selecting, and its result is handled in
                            // onActivityResult.
                            if (i == 0) {
                                AddBrandSeriesActivity.toActivityForResult(AddCompetitiveListMessageActivity.this, 6, "", brandid);
                            } else {
                                series_msg_tv.setTag(dialogList.get(i).getId());
                                series_msg_tv.setText(dialogList.get(i).getName());
                            }
                            break;
                        case 1:
                            // Grades have no placeholder, so every index is a real selection.
                            gradename_msg_tv.setTag(dialogList.get(i).getId());
                            gradename_msg_tv.setText(dialogList.get(i).getName());
                            break;
                    }
                    // Dismisses through the outer field, which holds this instance because
                    // showTypeDialog assigns it before show.
                    dialog.dismiss();

                }
            });
            // Set after setContentView so the sheet spans the full screen width.
            getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered so addlable writes the picker's result back to this row.
        this.position = position;
        if (lablelist.get(position).isFieldmulitylevel()) {
            if (lablelist.get(position).isIsmultiple()) {
                Intent intent0 = new Intent(this, CurrencyAddMultistageLableActiviy.class);
                intent0.putExtra("lablelist", (Serializable) lablelist.get(position).getLabellist());
                intent0.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent0.putExtra("labeltype", 4);
                startActivityForResult(intent0, ADDLABLE_MULTISTAGE);
            } else {
                Intent intent0 = new Intent(this, CurrencySingleAddMultistageLableActiviy.class);
                intent0.putExtra("lablelist", (Serializable) lablelist.get(position).getLabellist());
                intent0.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent0.putExtra("labeltype", 4);
                startActivityForResult(intent0, ADDLABLE_MULTISTAGE);
            }
        } else {
            if (lablelist.get(position).isFieldallowcustom()) {
                if (lablelist.get(position).isIsmultiple()) {
                    Intent intent0 = new Intent(this, CurrencyAddCustomLableActiviy.class);
                    intent0.putExtra("labelnames", lablelist.get(position).getAlllablename());
                    intent0.putExtra("fieldid", lablelist.get(position).getFieldid());
                    intent0.putExtra("labeltype", 3);
                    startActivityForResult(intent0, ADDLABLE_SINGLE_CUSTOM);
                } else {
                    Intent intent0 = new Intent(this, CurrencySingleAddCustomLableActiviy.class);
                    intent0.putExtra("labelnames", lablelist.get(position).getAlllablename());
                    intent0.putExtra("fieldid", lablelist.get(position).getFieldid());
                    intent0.putExtra("labeltype", 3);
                    startActivityForResult(intent0, ADDLABLE_SINGLE_CUSTOM);
                }

            } else {
                if (!lablelist.get(position).isFieldmulitylevel() && !lablelist.get(position).isFieldallowcustom()) {
                    if (lablelist.get(position).isIsmultiple()) {
                        Intent intent0 = new Intent(this, CurrencyAddOrdinaryLableActiviy.class);
                        intent0.putExtra("fieldid", lablelist.get(position).getFieldid());
                        intent0.putExtra("labelnames", lablelist.get(position).getAlllablename());
                        intent0.putExtra("labeltype", 3);
                        startActivityForResult(intent0, ADDLABLE_SINGLE_ORDINARY);
                    } else {
                        Intent intent0 = new Intent(this, CurrencySingleAddOrdinaryLableActiviy.class);
                        intent0.putExtra("fieldid", lablelist.get(position).getFieldid());
                        intent0.putExtra("labelnames", lablelist.get(position).getAlllablename());
                        intent0.putExtra("labeltype", 3);
                        startActivityForResult(intent0, ADDLABLE_SINGLE_ORDINARY);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds serieslist from scratch: the "新建系列" placeholder first, then each series the server
     * returns for the brand. A failed request leaves only the placeholder.
     */
    public void getSeriesdata(String brandid) {
        serieslist.clear();
        ZjBaseSelectBean bean = new ZjBaseSelectBean();
        // serieslist was just cleared, so the placeholder's id is always 0.
        bean.setId(serieslist.size());
        bean.setName("新建系列");
        serieslist.add(bean);
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.productbrandseriesget(brandid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveListMessageActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, response.getString("descr"));
                    } else {
                        // Each entry is mapped to a selection bean holding the series id and name,
                        // after the placeholder.
                        JSONArray array = response.getJSONArray("brandserieslistinfo");
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            ZjSeriesBean mbean = ZjSeriesBean.parse(array.getJSONObject(i));
                            ZjBaseSelectBean mtagobject = new ZjBaseSelectBean();
                            mtagobject.setId(mbean.getId());
                            mtagobject.setName(mbean.getSeriesname());
                            serieslist.add(mtagobject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Dismissed on every response path, including the early return and JSON
                    // errors.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddCompetitiveListMessageActivity.this, "网络异常");
            }
        });
    }
}
