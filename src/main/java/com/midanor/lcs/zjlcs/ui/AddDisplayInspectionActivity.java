/*
 * Lets the user record a display inspection for one store visit and submit it to the server.
 * loaddata fetches the form definition: grade options, selectable tags and label fields. The user
 * then rates with either a star bar or three radio buttons, ticks tags, fills label fields through
 * picker activities, takes photos and writes a remark. Picker results come back through
 * onActivityResult, which uses the saved row position to update addlablelist and the row text. On
 * submit, uploadfilebatch checks the grade, the photos and the required labels, compresses and
 * uploads the photos with a caption that includes the located address, and then save posts the
 * record with the returned photo URLs. Shared state: grade, imageurl (local paths plus a trailing
 * empty placeholder for the add cell), addlablelist and position.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.AddDisplayInspectionBean;
import com.midanor.lcs.zjlcs.bean.AddLableBean;
import com.midanor.lcs.zjlcs.bean.LableInfoBean;
import com.midanor.lcs.zjlcs.bean.LableTypeBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.MyRatingBar;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ThisPermission;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加陈列检查界面
 */
public class AddDisplayInspectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, AMapLocationListener {
    @ViewInject(R.id.edit_remarks)
    private EditText edit_remarks;
    @ViewInject(R.id.mygridview)
    private MyGridView mygridview;
    @ViewInject(R.id.lablelistview)
    private MyListView lablelistview;
    private LoadingDailog loadingDailog;
    /**
     * Selected grade id; 0 means not rated yet, which makes uploadfilebatch stop with a toast. It
     * is set by the star listener or by the radio group.
     */
    private int grade;
    /**
     * Tags shown as checkboxes in mygridview; save reads their checked flags to build the tagid
     * list.
     */
    private List<ZjBaseSelectBean> datalist = new ArrayList<>();
    /**
     * Label fields from the server, one list row each; the alllablename of each row is the summary
     * text that addlable rewrites and uploadfilebatch validates.
     */
    private List<LableTypeBean> lablelist = new ArrayList<>();
    private MyGridViewAdapter gridViewAdapter;
    private LableAdapter lableAdapter;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;//备注字数
    /**
     * Both ids default to 0 when the launching intent lacks the extra; save sends them unchanged.
     */
    private int vividstoreid;
    private int visitresultid;
    @ViewInject(R.id.mRatingBar)
    private MyRatingBar mRatingBar;//星星评级
    @ViewInject(R.id.rg_foot)
    private RadioGroup rg_foot;
    private PhotoGridViewAdapter photoadapter;
    /**
     * Photo grid model: local paths followed by an empty-string placeholder that draws the add
     * cell, kept only while there are fewer than nine photos. During submit it briefly holds the
     * server URLs instead.
     */
    private ArrayList<String> imageurl = new ArrayList<>();
    @ViewInject(R.id.photomygridview)
    private MyGridView photomygridview;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    /**
     * Index of the label row last tapped; addlable applies the picker result to this row, so it
     * must still point at the same field when the result arrives.
     */
    private int position;
    private static final int REQUEST_CODE_CHECK_PHOTO = 0x10;
    /**
     * Labels chosen across all fields, each carrying its field id so addlable can replace one
     * field's entries; sent as labelList.
     */
    private List<AddLableBean> addlablelist = new ArrayList<>();
    private List<AddLableBean> addtemplist = new ArrayList<>();
    public static final int PHOTOGRAPH_REQUESTCODE = 0x11;
    //添加标签需要用到的
    public static final int ADDLABLE_MULTISTAGE = 0x100;//多级标签
    public static final int ADDLABLE_SINGLE_CUSTOM = 0x101;//自定义标签
    public static final int ADDLABLE_SINGLE_ORDINARY = 0x102;//普通标签
    private AddDisplayInspectionBean displayInspectionBean;
    @ViewInject(R.id.rb_notqualified)
    private RadioButton rb_notqualified;
    @ViewInject(R.id.rb_qualified)
    private RadioButton rb_qualified;
    @ViewInject(R.id.rb_excellent)
    private RadioButton rb_excellent;
    private ThisPermission permission;//权限处理
    private boolean openCamera;
    @ViewInject(R.id.tv_display_photo_sum)
    private TextView tv_display_photo_sum;//拍的照片数
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Address from the last successful location fix, used in the photo caption; stays null until
     * such a fix arrives.
     */
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are injected before any field is read, and imageurl gets its placeholder
        // before any adapter that counts it is created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddispay_inspection);
        x.view().inject(this);
        vividstoreid = getIntent().getIntExtra("vividstoreid", 0);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        openCamera = getIntent().getBooleanExtra("openCamera", false);
        // Seeds the placeholder so the photo grid starts with a single add cell and
        // uploadfilebatch sees zero real photos.
        imageurl.add("");
        permission = new ThisPermission(this);
        // Location starts before the form loads so the address has time to arrive before the user
        // submits.
        initAmap();
        initview();
        loaddata();
        if (openCamera) {//进来直接打开拍照
            Intent intent = new Intent(appContext, TakePhotoActivity.class);
            // An empty list opens the camera with no existing photos; the taken paths come back
            // through PHOTOGRAPH_REQUESTCODE.
            ArrayList<String> photos = new ArrayList<>();
            intent.putExtra(TakePhotoActivity.RESLUT_PHOTO_LIST, photos);
            startActivityForResult(intent, PHOTOGRAPH_REQUESTCODE);
        }
    }

    private void initAmap() {
        // The client and its options are created once; later calls only restart location on the
        // existing client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(true);
            // Options are applied after the listener is set and before startLocation, and
            // setOnceLocation makes each start deliver a single fix.
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null callback is ignored. Error 0 stores the address, 12 opens the app details screen
        // and logs, and 13 opens it only when permission.initGPS() returns true. Any other code
        // shows a weak-signal toast.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                address = amapLocation.getAddress();
            } else if (amapLocation.getErrorCode() == 12) {
                permission.openAppDetails();
                ZjLog.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            } else if (amapLocation.getErrorCode() == 13) {
                if (permission.initGPS()) {
                    permission.openAppDetails();
                }
            } else {
                ToastUtil.showMessage(this, "定位失败，可能信号不是很稳定！");
            }
        }
    }

    private void initview() {
        // The right header text is shown because tapping it triggers savedate through the xUtils
        // @Event binding.
        setHeaderTitle("添加陈列检查");
        txt_right.setVisibility(View.VISIBLE);
        mRatingBar.setClickable(true);
        // Starts with no stars; loaddata later sets the star count and a default of three when the
        // server picks star mode.
        mRatingBar.setStar(0);
        gridViewAdapter = new MyGridViewAdapter();
        mygridview.setAdapter(gridViewAdapter);
        lableAdapter = new LableAdapter();
        lablelistview.setAdapter(lableAdapter);
        lablelistview.setOnItemClickListener(this);
        photoadapter = new PhotoGridViewAdapter();
        photomygridview.setAdapter(photoadapter);
        edit_remarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the trimmed length against 200: "  ab " gives "2/200". The limit is only
                // displayed here, not enforced.
                tv_count.setText(edit_remarks.getText().toString().trim().length() + "/" + 200);
            }
        });

        mRatingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            public void onRatingChange(float RatingCount) {
                // A rating below one star is ignored, so grade keeps its previous value, which is
                // 0 at first.
                if (RatingCount < 1) {
                    return;
                }
                text_score.setVisibility(View.VISIBLE);
                // The star count maps to an index in gradeenum: three stars gives index 2, so
                // grade becomes that entry's id and the score text reads "<id>分  <name>". This
                // needs loaddata to have set displayInspectionBean already.
                int index = (int) (RatingCount - 1);
                grade = displayInspectionBean.getGradeenum().get(index).getId();
                text_score.setText(displayInspectionBean.getGradeenum().get(index).getId() + "分  " + displayInspectionBean.getGradeenum().get(index).getName());
                // The tag grid appears at or below half of the bar's child count, using integer
                // division: with five children the threshold is 2, so one or two stars show the
                // tags and three or more hide them.
                if (RatingCount <= mRatingBar.getChildCount() / 2) {
                    mygridview.setVisibility(View.VISIBLE);
                } else {
                    mygridview.setVisibility(View.GONE);
                }
            }
        });
        rg_foot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button's tag holds the grade id that loaddata assigned. Only the
                // not-qualified choice shows the tag grid.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_notqualified://不合格
                        mygridview.setVisibility(View.VISIBLE);
                        grade = (int) rb_notqualified.getTag();
                        break;
                    case R.id.rb_qualified://合格
                        mygridview.setVisibility(View.GONE);
                        grade = (int) rb_qualified.getTag();
                        break;
                    case R.id.rb_excellent://优秀
                        mygridview.setVisibility(View.GONE);
                        grade = (int) rb_excellent.getTag();
                        break;
                }
            }
        });
    }

    @ViewInject(R.id.text_score)
    private TextView text_score;

    private void loaddata() {
        if (loadingDailog == null) {
            // The dialog is created once and reused by later loads and by save.
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Posts with no parameters; the response defines the grade mode, the grade options, the
        // tags and the label fields.
        Api.postRequest(this, Api.DEALVIVIDCHECKINFO(), null, new HttpApiClient.OnRequestListener() {

            @Override
            public void onSuccess(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    // The value is discarded. A missing "datatag" key throws JSONException, which
                    // skips parsing and shows the network toast.
                    response.getString("datatag");
                    displayInspectionBean = MyJsonUtils.jsonToBean(response.toString(), AddDisplayInspectionBean.class);
                    if (displayInspectionBean.getFieldList() != null) {
                        // The list fields are replaced by new references; both adapters read the
                        // fields on every call, so the notify in finally shows the new data.
                        lablelist = displayInspectionBean.getFieldList();
                    }
                    if (displayInspectionBean.getTaglist() != null) {
                        datalist = displayInspectionBean.getTaglist();
                    }
                    // gradeshowtype 0 selects stars, with one star per gradeenum entry. Any other
                    // value selects the radio group.
                    if (displayInspectionBean.getGradeshowtype() == 0) {// 星级
                        mRatingBar.setVisibility(View.VISIBLE);
                        mRatingBar.setStarCount(displayInspectionBean.getGradeenum().size());// 设置星级
                        mRatingBar.setStar((float) 3.0);// 默认是3
                        mRatingBar.invalidate();
                    } else {// 优秀合格不合格
                        rg_foot.setVisibility(View.VISIBLE);
                        // 优秀合格不合格
                        if (displayInspectionBean.getGradeenum().size() > 3) {
                            // Radio mode uses gradeenum entries 1 to 3 and skips entry 0. It fills
                            // the buttons only when there are more than three entries, for example
                            // four.
                            rb_notqualified.setText(displayInspectionBean.getGradeenum().get(1).getName());
                            rb_notqualified.setTag(displayInspectionBean.getGradeenum().get(1).getId());

                            rb_qualified.setText(displayInspectionBean.getGradeenum().get(2).getName());
                            rb_qualified.setTag(displayInspectionBean.getGradeenum().get(2).getId());

                            rb_excellent.setText(displayInspectionBean.getGradeenum().get(3).getName());
                            rb_excellent.setTag(displayInspectionBean.getGradeenum().get(3).getId());
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext, "网络异常");
                } finally {
                    // Runs on success and on JSONException, so the lists are redrawn with whatever
                    // was loaded.
                    gridViewAdapter.notifyDataSetChanged();
                    lableAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed load only closes the dialog; the form stays empty and can still be
                // submitted, where validation stops it.
                loadingDailog.dismiss();
            }
        });
    }

    @Event(R.id.txt_right)
    private void savedate(View view) {
        // Submitting always starts from the photo list, which may still end with the empty
        // placeholder.
        uploadfilebatch(imageurl);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved so the picker result can be matched back to this row in addlable.
        this.position = position;
        // The picker depends on the field kind. Multilevel fields use the multistage pickers with
        // labeltype 4 and get the field's current labellist. Fields that allow custom labels use
        // the custom pickers, and other fields use the ordinary pickers; both get labeltype 3 and
        // the current comma-joined names. Each kind has a multi-select and a single-select screen.
        if (lablelist.get(position).isFieldmulitylevel()) {// 多级的标签
            if (lablelist.get(position).isIsmultiple()) {//多选
                Intent intent = new Intent(this, CurrencyAddMultistageLableActiviy.class);
                intent.putExtra("lablelist", (Serializable) lablelist.get(position).getLabellist());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 4);
                startActivityForResult(intent, ADDLABLE_MULTISTAGE);
            } else {//单选
                Intent intent = new Intent(this, CurrencySingleAddMultistageLableActiviy.class);
                intent.putExtra("lablelist", (Serializable) lablelist.get(position).getLabellist());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 4);
                startActivityForResult(intent, ADDLABLE_MULTISTAGE);
            }
        } else if (lablelist.get(position).isFieldallowcustom()) {// 可自定义标签、可控字段
            if (lablelist.get(position).isIsmultiple()) {//多选
                Intent intent = new Intent(this, CurrencyAddCustomLableActiviy.class);
                intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 3);
                startActivityForResult(intent, ADDLABLE_SINGLE_CUSTOM);
            } else {//单选
                Intent intent = new Intent(this, CurrencySingleAddCustomLableActiviy.class);
                intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labeltype", 3);
                startActivityForResult(intent, ADDLABLE_SINGLE_CUSTOM);
            }
        } else if (!lablelist.get(position).isFieldmulitylevel() && !lablelist.get(position).isFieldallowcustom()) {//普通标签
            if (lablelist.get(position).isIsmultiple()) {//多选
                Intent intent = new Intent(this, CurrencyAddOrdinaryLableActiviy.class);
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                intent.putExtra("labeltype", 3);
                startActivityForResult(intent, ADDLABLE_SINGLE_ORDINARY);
            } else {//单选
                Intent intent = new Intent(this, CurrencySingleAddOrdinaryLableActiviy.class);
                intent.putExtra("fieldid", lablelist.get(position).getFieldid());
                intent.putExtra("labelnames", lablelist.get(position).getAlllablename());
                intent.putExtra("labeltype", 3);
                startActivityForResult(intent, ADDLABLE_SINGLE_ORDINARY);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers leave labels and photos unchanged.
        if (resultCode == RESULT_OK) {
            // Only multistage results pass true, which also rebuilds the field's labellist from
            // the picked labels.
            switch (requestCode) {
                case ADDLABLE_MULTISTAGE://多级标签
                    addlable(data, true);
                    break;
                case ADDLABLE_SINGLE_CUSTOM://自定义标签
                    addlable(data, false);
                    break;
                case ADDLABLE_SINGLE_ORDINARY: //普通标签
                    addlable(data, false);
                    break;
                case PHOTOGRAPH_REQUESTCODE:
                    // The camera returns the full photo list, so the old list is replaced rather
                    // than appended to.
                    imageurl.clear();
                    imageurl.addAll(data.getStringArrayListExtra(TakePhotoActivity.RESLUT_PHOTO_LIST));
                    // The count is the number of real photos, taken before the placeholder is
                    // added back.
                    tv_display_photo_sum.setText("(" + imageurl.size());
                    // The add cell comes back only while there are fewer than nine photos: with 9
                    // returned paths no placeholder is added.
                    if (imageurl.size() < 9) {
                        imageurl.add("");
                    }
                    photoadapter = new PhotoGridViewAdapter();
                    photomygridview.setAdapter(photoadapter);
                    break;
            }

        }
    }

    /**
     * @param type 是否同步label对象中的List<LableInfoBean>
     */
    private void addlable(Intent data, boolean type) {
        // Replaces this field's selections in three steps: it drops the old entries for the field
        // id, appends the picked ones and rebuilds the row summary. For picks A and B the buffer
        // is "A,B," and the substring drops the trailing comma to give "A,B". A null or empty
        // result clears the summary.
        addtemplist = (List<AddLableBean>) data.getSerializableExtra("addlist");
        // After each remove, i-- keeps the loop on the element that slid into the freed slot, so
        // back-to-back entries for the same field are all removed.
        for (int i = 0; i < addlablelist.size(); i++) {
            if (addlablelist.get(i).getFieldId() == lablelist.get(position).getFieldid()) {
                addlablelist.remove(addlablelist.get(i));
                i--;
            }
        }
        if (addtemplist != null && addtemplist.size() > 0) {
            StringBuffer labelnames = new StringBuffer();
            for (AddLableBean lAddLableBean : addtemplist) {
                addlablelist.add(lAddLableBean);
                labelnames.append(lAddLableBean.getLabelName()).append(",");
            }
            lablelist.get(position).setAlllablename(labelnames.substring(0, labelnames.length() - 1));
        } else {
            lablelist.get(position).setAlllablename("");
        }
        if (type) {// 多级标签类型，label对象中的List<LableInfoBean>需要同步数据
            // The labellist is cleared in place if it exists, or created if it doesn't, so the
            // next picker launch gets exactly the current picks as non-custom LableInfoBean
            // entries.
            if (lablelist.get(position).getLabellist() != null) {
                lablelist.get(position).getLabellist().clear();
            } else {
                lablelist.get(position).setLabellist(new ArrayList<LableInfoBean>());
            }
            for (AddLableBean lableBean : addtemplist) {
                LableInfoBean lableInfoBean = new LableInfoBean();
                lableInfoBean.setIscustom(false);
                lableInfoBean.setStorelabelname(lableBean.getLabelName());
                lableInfoBean.setStorelabelid(lableBean.getLabelId());
                lablelist.get(position).getLabellist().add(lableInfoBean);
            }
        }
        lableAdapter.notifyDataSetChanged();
    }

    /**
     * 提交照片
     */
    private void uploadfilebatch(ArrayList<String> imagepaths) {
        // Checks run in a fixed order: grade, then photos, then label fields, and the first
        // failure stops with a toast. After that the photos are compressed and uploaded, and save
        // runs with their URLs.
        if (grade == 0) {
            ToastUtil.showMessage(this, "请您评分后提交");
            return;
        }
        // Works on a copy so removing the placeholder does not change the grid's list.
        ArrayList<String> filepath = new ArrayList<>();
        filepath.addAll(imagepaths);
        // Only a trailing placeholder is removed; a list holding just the placeholder becomes
        // empty and triggers the photo toast.
        if (filepath.size() > 0 && filepath.get(filepath.size() - 1).equals("")) {
            filepath.remove(filepath.size() - 1);
        }
        if (filepath.size() == 0) {
            ToastUtil.showMessage(this, "请您拍照后提交");
            return;
        }
        // 检查必填项和单选项
        for (LableTypeBean lableTypeBean : lablelist) {
            // A required field must have a non-empty summary; its name is quoted in the message.
            if (lableTypeBean.isNotnull() && StringUtils.isEmpty(lableTypeBean.getAlllablename())) {
                ToastUtil.showMessage(this, "“" + lableTypeBean.getFieldname() + "”为必填项，请修正后再提交");
                return;
            } else {
                if (!lableTypeBean.isIsmultiple()) {
                    // A single-select field fails if its labellist holds more than one entry, for
                    // example two.
                    if (lableTypeBean.getLabellist().size() > 1) {
                        ToastUtil.showMessage(this, "“" + lableTypeBean.getFieldname() + "”信息填写有误，请修正后再提交");
                        return;
                    }
                }
            }
        }
        // A new submit dialog replaces the earlier one, and save then shows and dismisses this
        // same instance.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "提交中...");
        loadingDailog.show();
        ImageCompressUtil.compressImages(appContext, filepath, new ImageCompressUtil.OnMoreCompressCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<File> imageFile, ArrayList<String> compressImgPaths) {
                // The caption is the user's real name, four spaces and the position, then a
                // backslash followed by n (the Java literal "\\n" is two characters, not a
                // newline), then the address.
                String text = ZjSQLUtil.getInstance().getUserInfo().getRealname() + "    " + ZjSQLUtil.getInstance().getUserInfo().getPosition() + "\\n" + address;
                Api.uploadTrueFile(appContext, imageFile, 0, text, new HttpApiClient.OnRequestListener() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // The urls array is taken in response order and replaces the contents
                            // of imageurl.
                            JSONArray jsonArray = response.getJSONArray("urls");
                            int length = jsonArray.length();
                            // The local paths are replaced by the server URLs in response order
                            // while save() builds its request, then put back for a later submit.
                            ArrayList<String> localpaths = new ArrayList<>(imageurl);
                            imageurl.clear();
                            for (int i = 0; i < length; i++) {
                                imageurl.add(jsonArray.getString(i));
                            }
                            save();
                            imageurl.clear();
                            imageurl.addAll(localpaths);
                        } catch (JSONException e) {
                            // A malformed upload response only closes the dialog, so the local
                            // photo list stays in place for another attempt.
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
            public void onError(int errorCode, Throwable e) {
                // A compression failure closes the dialog without a message.
                loadingDailog.dismiss();
            }
        });
    }

    private void save() {
        // Only the ids of checked tags are sent; unchecked or never-touched tags are left out.
        List<Integer> tagid = new ArrayList<>();
        for (ZjBaseSelectBean baseSelectBean : datalist) {
            if (baseSelectBean.ischecked()) {
                tagid.add(baseSelectBean.getId());
            }
        }

        // After uploadfilebatch this dialog already exists, so show reuses it.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("vividstoreid", vividstoreid);
        map.put("salevisitresultid", visitresultid);
        map.put("grade", grade);
        map.put("gradeshowtype", displayInspectionBean.getGradeshowtype());
        map.put("remark", edit_remarks.getText().toString().trim());
        map.put("tagid", tagid);
        // Drops a trailing empty placeholder so it is not sent as a photo URL.
        if (StringUtils.isEmpty(imageurl.get(imageurl.size() - 1))) {
            imageurl.remove(imageurl.get(imageurl.size() - 1));
        }
        map.put("imageurl", imageurl);
        map.put("labelList", addlablelist);

        Api.postRequest(this, Api.CREATEVIVIDINFO(), map, new HttpApiClient.OnRequestListener() {

            @Override
            public void onSuccess(JSONObject response) {
                loadingDailog.dismiss();
                // The broadcast lets listeners for VividnessDetailsActivity.updateKey refresh. The
                // result screen is then opened and this screen finishes.
                sendBroadcast(new Intent(VividnessDetailsActivity.updateKey));
                Intent intent = new Intent(AddDisplayInspectionActivity.this, VisitShareActiviy.class);
                intent.putExtra("title", "添加检查成功");
                intent.putExtra("isshare", false);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the dialog closes and the form stays as it was, so the user can
                // submit again.
                loadingDailog.dismiss();
            }
        });

    }

    /**
     * Draws one checkbox per tag from datalist and writes checks back into the bean.
     */
    private class MyGridViewAdapter extends BaseAdapter {

        public MyGridViewAdapter() {
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewholder;
            if (convertView == null) {
                // Inflating with a null parent means the layout's root layout parameters are not
                // applied.
                convertView = LayoutInflater.from(AddDisplayInspectionActivity.this).inflate(R.layout.grideview_adddisplay_inspection_item, null);
                viewholder = new ViewHolder();
                viewholder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.checkbox.setText(datalist.get(position).getName());
            // The listener is replaced on every bind, so it always writes to the row now shown in
            // this recycled view.
            viewholder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        datalist.get(position).setIschecked(true);
                    } else {
                        datalist.get(position).setIschecked(false);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Draws each label field as a row with its name, a required marker and the chosen-label
     * summary.
     */
    private class LableAdapter extends BaseAdapter {

        public LableAdapter() {
        }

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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewholder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddDisplayInspectionActivity.this).inflate(R.layout.listview_editmyterminaldetail, null);
                viewholder = new ViewHolder(convertView);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // The first row hides its divider line; every other row shows it.
            if (position == 0) {
                viewholder.line.setVisibility(View.GONE);
            } else {
                viewholder.line.setVisibility(View.VISIBLE);
            }
            // Field names go through Html.fromHtml, so any markup in them is rendered.
            viewholder.tv_labletype.setText(Html.fromHtml(lablelist.get(position).getFieldname()));
            if (lablelist.get(position).isNotnull()) {
                viewholder.tv_view.setVisibility(View.VISIBLE);
            } else {
                viewholder.tv_view.setVisibility(View.GONE);
            }
            viewholder.tv_lablename.setText(lablelist.get(position).getAlllablename());
            // When isred is set and nothing is chosen, the row shows a red prompt; otherwise it
            // shows the summary in the normal colour.
            if (lablelist.get(position).isred() && StringUtils.isEmpty(lablelist.get(position).getAlllablename())) {
                viewholder.tv_lablename.setText("请选择标签！");
                viewholder.tv_lablename.setTextColor(getResources().getColor(R.color.new_red));
            } else {
                viewholder.tv_lablename.setText(lablelist.get(position).getAlllablename());
                viewholder.tv_lablename.setTextColor(getResources().getColor(R.color.v_black_title));
            }

            return convertView;
        }

        /**
         * Holds the four views of one label row so recycled rows skip the lookups.
         */
        private class ViewHolder {
            private TextView tv_view;
            private TextView tv_labletype;
            private TextView tv_lablename;
            private View line;

            public ViewHolder(View convertView) {
                this.tv_view = (TextView) convertView.findViewById(R.id.tv_view);
                this.tv_labletype = (TextView) convertView.findViewById(R.id.tv_labletype);
                this.tv_lablename = (TextView) convertView.findViewById(R.id.tv_lablename);
                this.line = convertView.findViewById(R.id.line);
            }

        }

    }

    /**
     * Holds the checkbox of one tag cell in mygridview.
     */
    private class ViewHolder {
        CheckBox checkbox;
    }

    /**
     * Draws imageurl as a grid: an empty entry is the add cell and any other entry is a photo
     * thumbnail with a close button.
     */
    private class PhotoGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageurl.size();
        }

        @Override
        public Object getItem(int position) {
            return imageurl.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewViewHolder viewHolder;
            // The view already in the grid at this index is reused before convertView, so each
            // index keeps its own cell view.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(AddDisplayInspectionActivity.this).inflate(R.layout.item_photos_v2, null);
                viewHolder = new GridViewViewHolder();
                viewHolder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                viewHolder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
                viewHolder.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewViewHolder) convertView.getTag();
            }

            if (StringUtils.isEmpty(imageurl.get(position))) {
                viewHolder.img_add.setVisibility(View.VISIBLE);
                viewHolder.img_photos.setVisibility(View.GONE);
                viewHolder.iv_close.setVisibility(View.GONE);
            } else {
                viewHolder.img_add.setVisibility(View.GONE);
                viewHolder.img_photos.setVisibility(View.VISIBLE);
                viewHolder.iv_close.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadLocalImage(imageurl.get(position), viewHolder.img_photos);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add cell opens the camera with the current photos, minus the
                    // placeholder, so the camera returns the full updated list.
                    if (StringUtils.isEmpty(imageurl.get(position))) {//最后一个·
                        Intent intent = new Intent(appContext, TakePhotoActivity.class);
                        ArrayList<String> photos = new ArrayList<>();
                        photos.addAll(imageurl);
                        if (StringUtils.isEmpty(photos.get(photos.size() - 1))) {
                            photos.remove(photos.size() - 1);
                        }
                        intent.putExtra(TakePhotoActivity.RESLUT_PHOTO_LIST, photos);
                        startActivityForResult(intent, PHOTOGRAPH_REQUESTCODE);
                    } else {
                        // A photo cell opens the pager without deletion. Because the placeholder
                        // is always last, removing it leaves the tapped index valid as starindex.
                        Intent intent = new Intent(AddDisplayInspectionActivity.this, ZjImagePagerActivity.class);
                        ArrayList<String> photos = new ArrayList<>();
                        photos.addAll(imageurl);
                        if (StringUtils.isEmpty(photos.get(photos.size() - 1))) {
                            photos.remove(photos.size() - 1);
                        }
                        intent.putExtra("image_urls", photos);
                        intent.putExtra("starindex", position);
                        intent.putExtra("ispublish", true);
                        intent.putExtra("noDelete", true);
                        startActivity(intent);
                    }
                }
            });
            viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a photo updates the count as size - 1, which subtracts the
                    // placeholder from the total.
                    if (StringUtils.isNotEmpty(imageurl.get(position))) {
                        imageurl.remove(position);
                        tv_display_photo_sum.setText("(" + (imageurl.size() - 1));
                        // If nine photos were shown with no add cell, removing one leaves eight
                        // real paths, so the placeholder is appended and the add cell comes back.
                        if (imageurl.size() == 8 && StringUtils.isNotEmpty(imageurl.get(imageurl.size() - 1))) {//图片底下不为“”,则需要手动添加
                            imageurl.add(imageurl.size(), "");
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the thumbnail, add icon and close button of one photo cell.
     */
    private class GridViewViewHolder {
        ImageView img_photos;
        ImageView img_add;
        ImageView iv_close;
    }

}
