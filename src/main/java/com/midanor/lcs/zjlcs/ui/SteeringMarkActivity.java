/*
 * Collects a supervision score for a store and posts it to the server through Api.addinspect. The
 * user fills in a star rating, a comment with a live character counter, up to nine photos that are
 * each uploaded right after capture, an optional voice note, one or more auditors and optional CC
 * persons. In on-site mode the user also picks a department and a person from popups fed by
 * Api.mydeps and Api.getmemberbydep. Child screens report back through onActivityResult, while
 * five public static selection lists are cleared in onCreate and summarized on each onResume. A
 * one-shot AMap location result supplies the address text sent with each photo upload, and a
 * successful submit broadcasts via HomeFragment and finishes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.view.Audio.MediaManager;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.FileUtil;
import com.midanor.lcs.zjlcs.util.ImageCompressUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 督导打分界面
 */

public class SteeringMarkActivity extends BaseActivity implements OnClickListener,AMapLocationListener{

    @ViewInject(R.id.rb_score)
    private RatingBar rb_score;
    @ViewInject(R.id.edit_comment)
    private EditText edit_comment;
    @ViewInject(R.id.text_wordsnumber)
    private TextView text_wordsnumber;
    @ViewInject(R.id.gv_images)
    private MyGridView gv_images;
    /**
     * Grid adapter over mUrlList; while fewer than nine photos exist it appends a camera cell
     * after them.
     */
    private MyGridViewAdapter imageadapter;
    @ViewInject(R.id.text_department)
    private TextView text_department;
    @ViewInject(R.id.text_person)
    private TextView text_person;
    @ViewInject(R.id.text_lookhistory) //生动化陈列
    private TextView text_lookhistory;
    @ViewInject(R.id.gv_examine_person)//审核人
    private MyGridView gv_examine_person;
    private ExamineAdapter examineAdapter;
    @ViewInject(R.id.text_addauditor) //添加审核人
    private TextView text_addauditor;
    @ViewInject(R.id.gv_cc_person)//抄送人
    private MyGridView gv_cc_person;
    private CCAdapter ccAdapter;
    @ViewInject(R.id.text_addcc) //添加抄送人
    private TextView text_addcc;
    @ViewInject(R.id.ll_steering)
    private LinearLayout ll_steering;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    /**
     * Department choices for the popup; loadCompanyData fills it once, starting with a "全部" entry
     * whose id is 0.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();//部门
    /**
     * Person choices for the selected department; each rebuild by getMember or by picking
     * department 0 starts with "全部" id 0.
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<ZjBaseSelectBean>();//人员

    /**
     * Values taken from the launching Intent in onCreate, except inspectormemberid, which is the
     * logged-in user's member id; in on-site mode memberid is overwritten by popup choices, with
     * "0" meaning no person chosen.
     */
    private String storeid,typeitemid,memberid,title,membername,inspectormemberid;
    /**
     * Selected department id; 0 stands for the "全部" entry, and getMember only runs for a nonzero
     * value.
     */
    private int depId = 0;
    private String depname;
    /**
     * True in on-site mode, which shows the department and person pickers, hides the history link
     * and requires a person before submit.
     */
    private boolean isuncorrelated;
    /**
     * Maximum shown in the word counter as nowlen/length, for example "12/500"; nowlen is
     * refreshed after every edit.
     */
    private int length = 500;// 给定的最大长度
    private int nowlen = 0; // 当前已输入的长度

    private LoadingDailog loadingDailog;
    /**
     * Uri the camera writes into; onSaveInstanceState keeps it across recreation so the
     * PHOTOGRAPH_REQUESTCODE result can still upload it.
     */
    private Uri imgUri;//拍照时图片的Uri
    public static final int PHOTOGRAPH_REQUESTCODE = 3;//拍照
    public static final int REQUEST_CODE_GET_PHOTO = 2;// 查看大图

    private ListPopupWindow popWindow;

    /**
     * Server URLs of uploaded photos in grid order; the photo pager result may replace the whole
     * list.
     */
    private List<String> mUrlList = new ArrayList<>();
    private byte[] fileBytes;
    /**
     * Photo URLs sent by submit; it is emptied and refilled from mUrlList on each submit, so
     * photos removed from the grid drop out.
     */
    private JSONArray filesurl = new JSONArray();

    private final static int CODE_ADD_PERSON = 17;// 添加联系人
    private final static int CODE_EDIT_PERSON = 18;// 编辑联系人

    /**
     * Auditors as maps read by the keys personId, personName and personImage; submit stops unless
     * at least one is present.
     */
    private ArrayList<HashMap<String, Object>> examinePersonList = new ArrayList<>();
    /**
     * Index of the auditor being replaced, set before the picker opens and read when
     * CODE_EDIT_PERSON returns.
     */
    private int tempPosition = 0;

    private final static int CC_ADD_PERSON = 19;// 添加抄送人
    private final static int CC_EDIT_PERSON = 20;// 编辑抄送人
    private ArrayList<HashMap<String, Object>> ccPersonList = new ArrayList<>();
    /**
     * Same role as tempPosition, for the CC person being replaced under CC_EDIT_PERSON.
     */
    private int cctempPosition = 0;

    //录音
    @ViewInject(R.id.tv_audio_time)
    private TextView tv_audio_time;
    @ViewInject(R.id.ll_audio_play)
    private LinearLayout ll_audio_play;
    @ViewInject(R.id.ll_audio_to_recording)
    private LinearLayout ll_audio_to_recording;
    /**
     * URL and length of the recorded voice note from the recording screen; deleteAudio resets them
     * to "" and 0.
     */
    private String audioUrl;
    private float audioTime;
    private static final int RESPONSE_RECORDING = 32;//录音界面返回的requestCode
    //选择的生动化陈列id
    public static List<ZjBaseSelectBean> vividids = new ArrayList<>();
    /**
     * Together with vividids, these five shared static lists hold items this class never adds
     * itself; here they are only cleared in onCreate, summarized in onResume and turned into id
     * arrays by submit.
     */
    public static List<ZjBaseSelectBean> competitorids = new ArrayList<>();
    public static List<ZjBaseSelectBean> competitoractiveids = new ArrayList<>();
    public static List<ZjBaseSelectBean> promotionids = new ArrayList<>();
    public static List<ZjBaseSelectBean> orderids = new ArrayList<>();

    /**
     * Address text set only by onLocationChanged on error code 0, and passed to each photo upload.
     */
    private String currentLocation;
    //定位需要的声明
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;//定位

    /**
     * Store name from the storename extra, sent with each photo upload.
     */
    private String storeName = "";
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores imgUri before any activity result needs it.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        setContentView(R.layout.activity_steering_mark);
        x.view().inject(this);
        // The inspector is the locally stored current user, not an intent extra.
        inspectormemberid = ZjSQLUtil.getInstance().getUserInfo().getMemberid();
        storeid = getIntent().getStringExtra("storeid");//店铺id
        typeitemid = getIntent().getStringExtra("typeitemid");//template中typeitemid
        memberid = getIntent().getStringExtra("memberid");//督导id
        title = getIntent().getStringExtra("title");//标题
        isuncorrelated = getIntent().getBooleanExtra("isuncorrelated",false);//是否是现场督导
        depname = getIntent().getStringExtra("depname");//部门名称
        membername = getIntent().getStringExtra("membername");//人员名称
        // depId stays 0 when the extra is missing or empty; a non-numeric value would make
        // parseInt throw NumberFormatException.
        if(!StringUtils.isEmpty(getIntent().getStringExtra("depId"))){
            depId= Integer.parseInt(getIntent().getStringExtra("depId"));//部门id
        }

        storeName = getIntent().getStringExtra("storename");

        // Clears the shared static selections so a new form starts without choices left from an
        // earlier one.
        vividids.clear();
        competitorids.clear();
        competitoractiveids.clear();
        promotionids.clear();
        orderids.clear();

        // Order matters: initView reads isuncorrelated, depname, membername and depId set above;
        // location setup runs on a separate thread so onCreate does not wait for it.
        initHeader();
        initView();
        addListener();

        //在子线程中初始化定位
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAMap();
            }
        }).start();
    }

    /**
     * Creates the AMap client once, in high-accuracy one-shot mode with this activity as listener;
     * the null check stops a second call from creating another client.
     */
    private void initAMap() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(true);//true:只定位一次
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stops the client on the first callback, matching the one-shot option.
        mlocationClient.stopLocation();
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();//获取当前定位结果来源
                // Joins province, city, district, street, street number and area name into one
                // string with no separators.
                currentLocation = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict()
                        + aMapLocation.getStreet() + aMapLocation.getStreetNum() + aMapLocation.getAoiName();
            } else if (aMapLocation.getErrorCode() == 12) {
                // Error code 12 gets a permission toast and any other nonzero code a generic
                // failure toast; in both cases currentLocation keeps its earlier value.
                ToastUtil.showMessage(this, "定位失败，请开启权限！");
            } else {
                ToastUtil.showMessage(this, "定位失败");
            }
        }
    }

    /**
     * Opens the recorder; its result arrives as RESPONSE_RECORDING with the audioTime and audioUrl
     * extras.
     */
    @Event(value = R.id.ll_audio_to_recording)
    private void toRecording(View view){
        startActivityForResult(new Intent(SteeringMarkActivity.this,AudioRecordActiviy.class),RESPONSE_RECORDING);
    }

    @Event(value = R.id.ll_audio_play)
    private void playAudio(View view){
        // Plays the recorded URL and releases the shared MediaManager player when playback ends.
        MediaManager.playOnLineSound(SteeringMarkActivity.this, audioUrl, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MediaManager.release();
            }
        });
    }
    /**
     * Discards the voice note: shows the record row again and clears the URL and length that
     * submit would send.
     */
    @Event(value = R.id.img_delete)
    private void deleteAudio(View view){
        ll_audio_to_recording.setVisibility(View.VISIBLE);
        ll_audio_play.setVisibility(View.GONE);
        audioUrl = "";
        audioTime = 0;
        tv_audio_time.setText(ZjUtils.getFormatInt(audioTime)+"''");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any player still active when the screen closes during playback.
        MediaManager.release();
    }

    /**
     * Recomputed on each resume from the static lists, so the history label follows their current
     * contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //stringbuffer获取多个选择栏目及其中的项数，并显示在正确的位置
        int checkboxItemNum = vividids.size()+competitorids.size()+competitoractiveids.size()+promotionids.size()+orderids.size();
        if(checkboxItemNum > 0){
            StringBuffer buffer =new  StringBuffer();
            // More than three items: counts per category, e.g. 2 vivid and 3 competitor items give
            // "已选   生动化陈列2项；竞品信息3项；".
            if(checkboxItemNum > 3){
                buffer.append("已选   ");
                if(vividids.size() > 0)
                    buffer.append("生动化陈列"+vividids.size()+"项；");
                if(competitorids.size() > 0)
                    buffer.append("竞品信息"+competitorids.size()+"项；");
                if (competitoractiveids.size() > 0)
                    buffer.append("竞品活动"+competitoractiveids.size()+"项；");
                if(promotionids.size() > 0)
                    buffer.append("促销信息"+promotionids.size()+"项；");
                if(orderids.size() > 0)
                    buffer.append("订单信息"+orderids.size()+"项；");
            }else{
                // One to three items: each is listed by category and name with a trailing comma,
                // e.g. "已选   生动化陈列-A,订单信息-B," before the last comma is cut.
                buffer.append("已选   ");
                for (ZjBaseSelectBean zjBaseSelectBean : vividids) {
                    buffer.append("生动化陈列-"+zjBaseSelectBean.getName()+",");
                }
                for (ZjBaseSelectBean zjBaseSelectBean : competitorids) {
                    buffer.append("竞品信息-"+zjBaseSelectBean.getName()+",");
                }
                for (ZjBaseSelectBean zjBaseSelectBean : competitoractiveids) {
                    buffer.append("竞品活动-"+zjBaseSelectBean.getName()+",");
                }
                for (ZjBaseSelectBean zjBaseSelectBean : promotionids) {
                    buffer.append("促销信息-"+zjBaseSelectBean.getName()+",");
                }
                for (ZjBaseSelectBean zjBaseSelectBean : orderids) {
                    buffer.append("订单信息-"+zjBaseSelectBean.getName()+",");
                }
                // Cuts from the last comma to the end; at least one item was appended on this
                // path, so a comma exists.
                buffer.delete(buffer.lastIndexOf(","), buffer.length());
            }
            text_lookhistory.setText(buffer);
        }else{
            // With nothing selected, the link text returns to the default prompt.
            text_lookhistory.setText("查看历史详情参照评分");
        }

    }

    private void initHeader() {
        setHeaderTitle(title);
    }

    private void addListener() {
        text_addauditor.setOnClickListener(this);
        text_addcc.setOnClickListener(this);
        txt_right.setOnClickListener(this);
        text_department.setOnClickListener(this);
        text_person.setOnClickListener(this);
        text_lookhistory.setOnClickListener(this);
    }

    /**
     * In on-site mode, loads departments and shows the names passed in; members load only when a
     * department id came with the intent.
     */
    private void initView() {
        if (isuncorrelated){
            loadCompanyData();
            text_lookhistory.setVisibility(View.GONE);
            ll_steering.setVisibility(View.VISIBLE);
            text_department.setText(depname);
            text_person.setText(membername);
            // getMember shows loadingDailog, which loadCompanyData has just created.
            if(depId != 0){
                getMember();
            }
        }
        txt_right.setText("提交");
        txt_right.setVisibility(View.VISIBLE);
        // All three adapters read the activity's lists directly, so changing a list and then
        // calling notify or setAdapter redraws its grid.
        imageadapter= new MyGridViewAdapter();
        gv_images.setAdapter(imageadapter);

        examineAdapter = new ExamineAdapter();
        gv_examine_person.setAdapter(examineAdapter);

        ccAdapter = new CCAdapter();
        gv_cc_person.setAdapter(ccAdapter);

        edit_comment.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // Counts characters after each change, e.g. typing "好的" shows "2/500".
                nowlen = edit_comment.getText().toString().length();//得到当前字符长度
                text_wordsnumber.setText(nowlen+"/"+length);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        Intent intent;
        // Department and person open a dropdown, the add buttons open MailListActivity for a
        // result, the history link starts SteeringMarkTwoLevelActiviy with storeid, and the header
        // button submits.
        switch (v.getId()){
            case R.id.text_department://部门
                getPopWindow(text_department,companyList);
                // ListPopupWindow is only available from Honeycomb on, so show is guarded by the
                // SDK level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.text_person://人员
                getPopWindow(text_person,personnelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.text_addauditor://添加审核人
                // The reply comes back to onActivityResult as CODE_ADD_PERSON with a personmap
                // extra.
                intent = new Intent(SteeringMarkActivity.this, MailListActivity.class);
                intent.putExtra("isFromAddPerson",true);
                startActivityForResult(intent, CODE_ADD_PERSON);
                break;
            case R.id.text_lookhistory://查看历史详情
                intent = new Intent(SteeringMarkActivity.this, SteeringMarkTwoLevelActiviy.class);
                intent.putExtra("storeid",storeid);
                startActivity(intent);
                break;
            case R.id.text_addcc://添加抄送人
                // Same picker as for auditors; only the request code CC_ADD_PERSON tells the
                // result apart.
                intent = new Intent(SteeringMarkActivity.this, MailListActivity.class);
                intent.putExtra("isFromAddPerson",true);
                startActivityForResult(intent, CC_ADD_PERSON);
                break;
            case R.id.txt_right:
                submit();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        // A new popup is built on each open, so it shows the list's current contents and writes
        // into the TextView it was given.
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this,list));
        popWindow.setAnchorView(textview);
        // Matches the popup width to its anchor view.
        int  width = textview.getWidth();
        popWindow.setWidth(width);
        // Modal, so a tap outside closes the popup instead of reaching the views below.
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The anchor view keeps the chosen name as its text and the chosen id as its tag.
                textview.setText(list.get(position).getName());
                textview.setTag(list.get(position).getId());
                switch (textview.getId()){
                    case R.id.text_department://部门

                        // Switching to a different department resets the person to "全部" with tag 0
                        // and memberid "0", so an on-site submit asks for a person again.
                        if(depId != list.get(position).getId()){
                            text_person.setText("全部");
                            text_person.setTag(0);
                            memberid = "0";
                        }
                        depId = list.get(position).getId();

                        // A real department reloads its members; choosing "全部" (id 0) leaves only
                        // the "全部" person entry.
                        if(depId != 0){
                            getMember();
                        }else{
                            personnelList.clear();
                            ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                            zjBaseSelectBean.setId(0);
                            zjBaseSelectBean.setName("全部");
                            personnelList.add(zjBaseSelectBean);
                        }
                        break;
                    case R.id.text_person://人员
                        memberid = list.get(position).getId()+"";
                        break;
                }
                popWindow.dismiss();
            }
        });
        // On close, the down drawable is set at its minimum size on the right side of the anchor
        // text.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable top;
                top = getResources().getDrawable(R.drawable.down);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                textview.setCompoundDrawables(null, null, top, null);
            }
        });
    }

    /**
     * 加载部门数据
     */
    private void loadCompanyData() {
        // The dialog is created here and reused by getMember and submit.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // Result "107" shows descr and calls ZjUtils.ExitAndtoLogin, "0" fills the
                        // lists, and any other value shows descr.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(SteeringMarkActivity.this,response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(SteeringMarkActivity.this);
                        } else if (result.equals("0")) {
                            
                            // Departments start with "全部" id 0 so the picker can return to no
                            // department, followed by the entries of list in server order.
                            ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                            zjBaseSelectBean.setId(0);
                            zjBaseSelectBean.setName("全部");
                            companyList.add(zjBaseSelectBean);

                            JSONArray jsonArray = response.getJSONArray("list");
                            for (int i=0,len=jsonArray.length();i<len;i++){
                                zjBaseSelectBean = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                                companyList.add(zjBaseSelectBean);
                            }
                            
                            // Seeds the person list with one "全部" entry so its picker has
                            // something to show before a department is picked.
                            zjBaseSelectBean = new ZjBaseSelectBean();
                            zjBaseSelectBean.setId(0);
                            zjBaseSelectBean.setName("全部");
                            personnelList.add(zjBaseSelectBean);

                        }  else {
                            ToastUtil.showMessage(SteeringMarkActivity.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    // The dialog closes in finally, whether parsing worked or a JSON error led to
                    // the load-failure toast.
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            // On network errors the dialog closes, a toast appears and the lists keep their
            // contents.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Fetches the members of depId; loadingDailog must already exist, which holds on the on-site
     * path after loadCompanyData.
     */
    public void getMember() {
        loadingDailog.show();
        Api.getmemberbydep(depId,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(SteeringMarkActivity.this,response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(SteeringMarkActivity.this);
                            
                        } else if (result.equals("0")) {
                            
                            // On success the list is rebuilt from scratch with "全部" id 0 first,
                            // e.g. two returned members give three choices.
                            personnelList.clear();
                            ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                            zjBaseSelectBean.setId(0);
                            zjBaseSelectBean.setName("全部");
                            personnelList.add(zjBaseSelectBean);
                            JSONArray jsonArray = response.getJSONArray("list");
                            for (int i=0,len=jsonArray.length();i<len;i++){
                                zjBaseSelectBean = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                                personnelList.add(zjBaseSelectBean);
                            }
                        } else {
                            ToastUtil.showMessage(SteeringMarkActivity.this, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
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

    /**
     * 提交打分和图片
     */
    private void submit() {
        // On-site mode needs a real person: an empty memberid or "0" stops the submit.
        if (isuncorrelated){
            if (StringUtils.isEmpty(memberid) || memberid.equals("0")){
                ToastUtil.showMessage(this,"请选择督导对象！");
                return;
            }
        }
        // Empties filesurl by removing index 0 once per old entry, e.g. three old URLs take three
        // removals; JSONArray.remove exists only from KitKat, so older versions use
        // FileUtil.JSONArray_remove.
        int oldFileCount = filesurl.length();
        for (int i = 0; i < oldFileCount; i++) {
            //删除已经添加到jsonarray中的但已经不在list中的图片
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
        // Refills from mUrlList so the array sent matches the grid at the moment of submit.
        for (int i = 0; i < mUrlList.size(); i++) {
            //将最新的图片添加到jsonarray中
            filesurl.put(mUrlList.get(i));
        }
        // Keeps the first character of the rating text, e.g. 3.5 becomes "3.5" and then "3", and
        // 0.0 gives "0".
        String score = String.valueOf(rb_score.getRating()).substring(0,1);
        if (StringUtils.isEmpty(score)){
            ToastUtil.showMessage(this,"请打分！");
            return;
        }
        String comment = edit_comment.getText().toString();
        if (StringUtils.isEmpty(comment)){
            ToastUtil.showMessage(this,"请添加评语！");
            return;
        }
        // Auditor ids in list order; with none chosen the submit stops below.
        JSONArray auditpersonids = new JSONArray();
        if (examinePersonList.size() > 0) {
            for (int i = 0; i < examinePersonList.size(); i++) {
                auditpersonids.put(examinePersonList.get(i).get("personId"));
            }
        }
        if (auditpersonids.length() == 0){
            ToastUtil.showMessage(this,"请选择审核人！");
            return;
        }
        // CC ids are optional; an empty array is sent when none are chosen.
        JSONArray ccpersonids = new JSONArray();
        if (ccPersonList.size() > 0) {
            for (int i = 0; i < ccPersonList.size(); i++) {
                ccpersonids.put(ccPersonList.get(i).get("personId"));
            }
        }
        // Each static selection list becomes a JSON array of its item ids, empty when nothing is
        // selected.
        JSONArray vivididsJson = new JSONArray();
        if (vividids.size() > 0) {
            for (int i = 0; i < vividids.size(); i++) {
                vivididsJson.put(vividids.get(i).getId());
            }
        }
        JSONArray competitoridsJson = new JSONArray();
        if (competitorids.size() > 0) {
            for (int i = 0; i < competitorids.size(); i++) {
                competitoridsJson.put(competitorids.get(i).getId());
            }
        }
        JSONArray competitoractiveidsJson = new JSONArray();
        if (competitoractiveids.size() > 0) {
            for (int i = 0; i < competitoractiveids.size(); i++) {
                competitoractiveidsJson.put(competitoractiveids.get(i).getId());
            }
        }
        JSONArray promotionidsJson = new JSONArray();
        if (promotionids.size() > 0) {
            for (int i = 0; i < promotionids.size(); i++) {
                promotionidsJson.put(promotionids.get(i).getId());
            }
        }
        JSONArray orderidsJson = new JSONArray();
        if (orderids.size() > 0) {
            for (int i = 0; i < orderids.size(); i++) {
                orderidsJson.put(orderids.get(i).getId());
            }
        }
        // Creates the dialog only if neither loadCompanyData nor uploadimg made one earlier.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The audio length passes through ZjUtils.getFormatInt and back through Integer.valueOf,
        // so the returned text must parse as an int.
        Api.addinspect(inspectormemberid,memberid,storeid,typeitemid,comment,filesurl,audioUrl,Integer.valueOf(ZjUtils.getFormatInt(audioTime)),score,auditpersonids,ccpersonids,vivididsJson,competitoridsJson,competitoractiveidsJson,promotionidsJson,orderidsJson,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // An empty body returns without a toast; finally still closes the dialog.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SteeringMarkActivity.this,jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeringMarkActivity.this);
                    } else if (result.equals("0")) {
                        // On success the home broadcast is sent before the screen finishes.
                        HomeFragment.sendBroadcastMessageReceiver(SteeringMarkActivity.this);//发送广播

                        // On-site mode puts the member and department values on the launching
                        // intent and returns it with RESULT_OK.
                        if (isuncorrelated){
                            Intent intent=getIntent();
                            intent.putExtra("memberId",memberid+"");
                            intent.putExtra("depId",depId+"");
                            intent.putExtra("membername",membername);
                            intent.putExtra("depname",depname);
                            setResult(RESULT_OK,intent);
                        }
                        finish();
                    } else {
                        ToastUtil.showMessage(SteeringMarkActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {

                } finally {
                    loadingDailog.dismiss();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled child screens leave all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOGRAPH_REQUESTCODE:
                    // Refreshes the gallery for the captured file, then compresses and uploads it;
                    // the grid updates when the upload answers.
                    ZjPhotographUtils.getInstance().refreshDCIM(this, imgUri);//刷新照片
                    uploadimg(imgUri);//上传图片到服务器
                    break;
                case REQUEST_CODE_GET_PHOTO:
                    // Replaces the photo list with the image_urls list returned by the pager.
                    mUrlList = data.getStringArrayListExtra("image_urls");
                    imageadapter.notifyDataSetChanged();
                    break;
                case CODE_ADD_PERSON: //添加审核人
                    // The picker returns a HashMap under personmap, which is appended to the
                    // auditors; setting the adapter again redraws the grid from the list.
                    HashMap<String, Object> personmap = (HashMap<String, Object>) data.getExtras().get("personmap");
                    examinePersonList.add(personmap);
                    gv_examine_person.setAdapter(examineAdapter);
                    break;
                case CODE_EDIT_PERSON: //编辑审核人
                    HashMap<String, Object> editedPersonmap = (HashMap<String, Object>) data.getExtras().get("personmap");
                    // Replaces the auditor at tempPosition, the index saved when that auditor's
                    // photo was tapped.
                    examinePersonList.set(tempPosition,editedPersonmap);
                    gv_examine_person.setAdapter(examineAdapter);
                    break;
                case CC_ADD_PERSON://添加抄送人
                    HashMap<String, Object> ccmap = (HashMap<String, Object>) data.getExtras().get("personmap");
                    ccPersonList.add(ccmap);
                    gv_cc_person.setAdapter(ccAdapter);
                    break;
                case CC_EDIT_PERSON://编辑抄送人
                    HashMap<String, Object> editedCcmap = (HashMap<String, Object>) data.getExtras().get("personmap");
                    // Replaces the CC person at cctempPosition, the index saved when that person's
                    // photo was tapped.
                    ccPersonList.set(cctempPosition,editedCcmap);
                    gv_cc_person.setAdapter(ccAdapter);
                    break;
                case RESPONSE_RECORDING:
                    ll_audio_to_recording.setVisibility(View.GONE);
                    ll_audio_play.setVisibility(View.VISIBLE);
                    // A missing audioTime extra reads as 0.
                    audioTime = data.getFloatExtra("audioTime",0);
                    audioUrl = data.getStringExtra("audioUrl");
                    tv_audio_time.setText(ZjUtils.getFormatInt(audioTime)+"''");
                    break;
            }
        }
    }


    /**
     * Compresses the photo to bytes and uploads them with the user's token, real name and position
     * plus the current address and store name, then adds the returned URL to the grid.
     */
    private void uploadimg(Uri imgUri) {
        // Replaces loadingDailog with an upload dialog; a later submit reuses this same instance.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "图片上传中...");
        loadingDailog.show();
        ImageCompressUtil.compressImageToBytes(this, imgUri, new ImageCompressUtil.OnCompressoByteCallBack() {
            @Override
            public void onSuccess(final byte[] fileBytes) {
                UserInfo userinfo = ZjSQLUtil.getInstance().getUserInfo();
                Api.uploadInventedFile(userinfo.getAuthtoken(), fileBytes,
                        userinfo.getRealname(), userinfo.getPosition(),
                        currentLocation,storeName,
                        appContext,
                        new Response.Listener<JSONObject>() {
                            @TargetApi(Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                loadingDailog.dismiss();
                                try {
                                    if (TextUtils.isEmpty(jsonObject.toString())) {
                                        return;
                                    }
                                    String result = jsonObject.getString("result");
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(SteeringMarkActivity.this,jsonObject.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(SteeringMarkActivity.this);
                                    } else if (result.equals("0")) {
                                        // The server URL becomes the grid entry, and the bytes are
                                        // stored locally under that URL.
                                        String url = jsonObject.getString("url");//获取服务器返回的图片地址
                                        ZjSQLUtil.getInstance().saveImageToLocal(url, fileBytes);//保存图片到本地数据库
                                        // Skips duplicates, so the same returned URL yields only
                                        // one grid cell.
                                        if(!mUrlList.contains(url)){
                                            mUrlList.add(url);//更新图片显示数组
                                        }
                                    } else {
                                        ToastUtil.showMessage(SteeringMarkActivity.this, jsonObject.getString("descr"));
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showMessage(SteeringMarkActivity.this, "上传头像失败");
                                }finally {
                                    // The grid refreshes in finally, even after an error result or
                                    // an exception.
                                    imageadapter.notifyDataSetChanged();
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
     * Caches a photo cell's ImageView in the view tag.
     */
    private class ViewHolder {
        ImageView image;
    }

    /**
     * Shows photos followed by an add cell: fewer than nine URLs give size+1 cells, e.g. 4 URLs
     * make 5 with position 4 as the camera button, while nine or more give only the photos.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (mUrlList.size() < 9) {
                return mUrlList.size() + 1;
            } else {
                return mUrlList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no URL, so it returns an empty string.
            if (position == mUrlList.size()) {
                return  "";
            }
            return mUrlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SteeringMarkActivity.ViewHolder holder;
            // Holder reuse: inflate and tag once, then read the ImageView back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SteeringMarkActivity.this).inflate(R.layout.grideview_steering_markiamge_item, null);
                holder = new SteeringMarkActivity.ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (SteeringMarkActivity.ViewHolder) convertView.getTag();
            }
            // Photo cells load their URL with photo_default_icon as fallback; the last cell loads
            // "" so only the camera drawable shows.
            if (mUrlList.size() < 9) {
                if (position != mUrlList.size()) {
                    //加载已上传的图片
                    ZjImageLoad.getInstance().loadImage(mUrlList.get(position),
                            holder.image, 0, R.drawable.photo_default_icon);
                } else {
                    ZjImageLoad.getInstance().loadImage("",
                            holder.image, 0, R.drawable.wanshanziliao_btn_photo);
                }
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Decided at click time: the last position opens the camera and stores its
                        // Uri in imgUri, and any other position opens the pager at that photo for
                        // REQUEST_CODE_GET_PHOTO.
                        if (position == mUrlList.size()) {
                            imgUri = ZjPhotographUtils.getInstance().fromPhotograph(SteeringMarkActivity.this, PHOTOGRAPH_REQUESTCODE);
                        } else {
                            ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO,SteeringMarkActivity.this,
                                    mUrlList,position,true,false,false,null);
                        }
                    }
                });
            } else  {
                // With nine or more photos there is no add cell, so every cell opens the pager.
                ZjImageLoad.getInstance().loadImage(mUrlList.get(position),
                        holder.image, 0, R.drawable.photo_default_icon);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_GET_PHOTO,SteeringMarkActivity.this,
                                mUrlList,position,true,false,false,null);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Holds an auditor cell's views so they are looked up once per inflated cell.
     */
    private class AuditorViewHolder {
        ImageView img_photos,img_delete,img_right;
        TextView tv_person_name;
    }

    /**
     * Lists auditors with photo, name, delete button and an arrow toward the next entry; tapping a
     * photo picks a replacement.
     */
    private class ExamineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return examinePersonList.size();
        }

        @Override
        public Object getItem(int position) {
            return examinePersonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //复用GridView中已存在的子视图
            if (parent != null && parent.getChildCount() > position) {
                // When the GridView already has a child at this position, that child is reused
                // instead of convertView, so each position keeps its own view.
                convertView = parent.getChildAt(position);
            }
            AuditorViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SteeringMarkActivity.this).inflate(R.layout.item_examine_person, null);
                holder = new AuditorViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                convertView.setTag(holder);
            } else {
                holder = (AuditorViewHolder) convertView.getTag();
            }
            holder.img_delete.setVisibility(View.VISIBLE);
            holder.img_right.setVisibility(View.VISIBLE);
            holder.tv_person_name.setVisibility(View.VISIBLE);
            //最后一个审核人不显示箭头
            if (position == examinePersonList.size() - 1 ){
                // The arrow points to a following auditor, so the last one hides it; it is set
                // visible first because a reused view may still be GONE.
                holder.img_right.setVisibility(View.GONE);
            }
            // Appends "?o" to personImage before loading, with img_default as the fallback.
            ZjImageLoad.getInstance().loadImage(examinePersonList.get(position).get("personImage") + "?o",
                    holder.img_photos,300,R.drawable.img_default);
            holder.tv_person_name.setText(examinePersonList.get(position).get("personName").toString());
            holder.img_photos.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers which auditor to replace when CODE_EDIT_PERSON returns.
                    tempPosition = position;
                    Intent intent = new Intent(SteeringMarkActivity.this, MailListActivity.class);
                    intent.putExtra("isFromAddPerson",true);
                    startActivityForResult(intent, CODE_EDIT_PERSON);
                }
            });

            //是否显示删除按钮
            holder.img_delete.setVisibility(View.VISIBLE);
            // personId is compared numerically through its string form, so an id of 0 written as
            // "0" or "0.0" gets no delete button.
            if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0){
                holder.img_delete.setVisibility(View.GONE);
            }
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the position captured when the view was bound, then notifies so the
                    // grid rebinds with new positions.
                    examinePersonList.remove(position);
                    examineAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * Holds a CC cell's views, mirroring AuditorViewHolder.
     */
    private class CCViewHolder {
        ImageView img_photos,img_delete,img_right;
        TextView tv_person_name;
    }

    /**
     * Same layout and behavior as ExamineAdapter for CC persons, except that the arrow stays
     * hidden and edits use CC_EDIT_PERSON with cctempPosition.
     */
    private class CCAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ccPersonList.size();
        }

        @Override
        public Object getItem(int position) {
            return ccPersonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //复用GridView中已存在的子视图
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            CCViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SteeringMarkActivity.this).inflate(R.layout.item_examine_person, null);
                holder = new CCViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                convertView.setTag(holder);
            } else {
                holder = (CCViewHolder) convertView.getTag();
            }
            holder.img_delete.setVisibility(View.VISIBLE);
            holder.img_right.setVisibility(View.GONE);
            holder.tv_person_name.setVisibility(View.VISIBLE);
            ZjImageLoad.getInstance().loadImage(ccPersonList.get(position).get("personImage") + "?o",
                    holder.img_photos,300,R.drawable.img_default);
            holder.tv_person_name.setText(ccPersonList.get(position).get("personName").toString());
            holder.img_photos.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cctempPosition = position;
                    Intent intent = new Intent(SteeringMarkActivity.this, MailListActivity.class);
                    intent.putExtra("isFromAddPerson",true);
                    startActivityForResult(intent, CC_EDIT_PERSON);
                }
            });
            holder.img_delete.setVisibility(View.VISIBLE);
            // As with auditors, an id of 0 hides the delete button.
            if (Double.valueOf(ccPersonList.get(position).get("personId").toString()) == 0){
                holder.img_delete.setVisibility(View.GONE);
            }
            holder.img_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the bound position and refreshes the CC grid.
                    ccPersonList.remove(position);
                    ccAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }
}
