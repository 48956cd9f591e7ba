/*
 * Shows the user's stores as a list sorted by the first letter of each store's pinyin code, with a
 * letter sidebar for jumping, a name search box and four dropdown filters. onCreate fills the
 * filter option lists, either from the cached common info or from loadCommonData, then
 * checkDataUpdate compares the cached datatag with the server's and calls either loadData (fetch
 * and cache the JSON under KEY) or loadLocalData (parse the cached JSON). Both loaders fill
 * memberstorelist, sort it, index the first position of each letter in alphaIndexer and copy the
 * result into datalist. After that, datalist holds the full loaded list and memberstorelist is
 * what the adapter shows: search and filters rebuild memberstorelist from datalist, and issearch
 * tells back handling whether to restore the full list or leave. The intent's flag decides the
 * title, the right-hand header control and what tapping a store does.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjMemberStoreBean;
import com.midanor.lcs.zjlcs.bean.ZjVisitTaskMsgBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyLetterListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.PingYinUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTerminalActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request code for the add-store screen; onActivityResult reloads the list only for this code
     * when the returned intent carries isloaddata true.
     */
    public static final int ISLOADDATA = 1;
    private LoadingDailog loadingDailog;
    private String authorToken;
    private LinearLayout linear_nodata;
    private TextView txtTitle, text_grade, text_display, text_type, text_cooperation, txt_right;
    private EditText edit_search;
    private RelativeLayout rl_search;
    private ImageView image_right;
    /**
     * Filter option lists; each starts with one shared id-0 entry named 不限, followed by the
     * server-supplied options, and getPopWindow shows one of them in a dropdown.
     */
    private List<ZjBaseSelectBean> gradeList = new ArrayList<ZjBaseSelectBean>();
    private List<ZjBaseSelectBean> displayList = new ArrayList<ZjBaseSelectBean>();
    private List<ZjBaseSelectBean> typeList = new ArrayList<ZjBaseSelectBean>();
    private List<ZjBaseSelectBean> cooperationList = new ArrayList<ZjBaseSelectBean>();
    /**
     * Selected filter ids, where 0 means no filter on that field; selectData only overwrites an id
     * when the matching label has a non-null tag.
     */
    private int gradeId = 0, displayId = 0, typeId = 0, cooperationId = 0;
    private ZjCommonInfoBean commonbean;
    private MyLetterListView myLetterListView;
    private ListAdapter listAdapter;
    private ListView listView;
    /**
     * SharedPreferences key under which the whole store-list response is cached; it is also sent
     * to Api.checkDataUpdate, and the cached JSON's datatag field is read back from it.
     */
    private String KEY = "store_memberstore";
    /**
     * Values are indices into the sorted full list as built at load time; the sidebar passes them
     * straight to listView.setSelection.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();// 存放存在的汉语拼音首字母和与之对应的列表位置
    private TextView overlay;// 对话框首字母textview
    /**
     * memberstorelist is the list the adapter reads; datalist keeps every store from the last load
     * and is the source that search and filters copy from.
     */
    private ArrayList<ZjMemberStoreBean> memberstorelist = new ArrayList<ZjMemberStoreBean>();
    private ArrayList<ZjMemberStoreBean> datalist = new ArrayList<ZjMemberStoreBean>();
    private OverlayThread overlayThread;// 隐藏首字母对话框
    /**
     * True while a name search or any non-zero filter narrows the list; back and onBackPressed
     * check it to restore the full list instead of closing.
     */
    private boolean issearch = false;
    private ListPopupWindow popWindow;
    /**
     * Launch mode from the intent extra: 0 opens store details, 1 starts a sales order, 2 returns
     * the picked store to the caller; it also picks the title and the right-hand header control.
     */
    private int flag = 0;
    /**
     * Main-looper handler with an empty handleMessage; it only posts and cancels overlayThread to
     * hide the letter overlay.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
        }
    };

    /**
     * Starts the given activity class with the flag extra that onCreate reads; callers choose the
     * mode here.
     */
    public static void toActivity(Activity activity, Class cls, int flag) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("flag", flag);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myterminal);
        // With cached common info the four option lists are filled before the screen shows;
        // otherwise loadCommonData fills them when its response arrives, and until then the
        // dropdowns have no entries.
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (commonbean == null) {
            loadCommonData();
        } else {
            // The same instance goes into all four lists; its id 0 is what selectData treats as no
            // filter.
            ZjBaseSelectBean bean = new ZjBaseSelectBean();
            bean.setId(0);
            bean.setName("不限");
            gradeList.add(bean);
            displayList.add(bean);
            typeList.add(bean);
            cooperationList.add(bean);
            if (commonbean.getStorelevellist() != null) {
                gradeList.addAll(commonbean.getStorelevellist());
            }
            if (commonbean.getExhibitiontypelist() != null) {
                displayList.addAll(commonbean.getExhibitiontypelist());
            }
            if (commonbean.getStoretypelist() != null) {
                typeList.addAll(commonbean.getStoretypelist());
            }
            if (commonbean.getCommoncooptypelist() != null) {
                cooperationList.addAll(commonbean.getCommoncooptypelist());
            }
        }
        // Read before initView, which uses flag to choose between the add icon and the text button
        // in the header.
        flag = getIntent().getIntExtra("flag", 0);
        // The overlay must exist before any scroll or letter event, because both handlers call
        // setText on it.
        initOverlay();
        overlayThread = new OverlayThread();
        initView();
        setTitle("终端管理");
        addListner();
        // Needs edit_search and rl_search, so it has to run after initView.
        distinguish();
        // Starts the load chain; the list stays empty until a response arrives.
        checkDataUpdate();
    }

    private void distinguish() {
        rl_search.setVisibility(View.VISIBLE);
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(s.toString())) {
                    gradeId = 0;
                    displayId = 0;
                    typeId = 0;
                    cooperationId = 0;
                    text_grade.setText("等级");
                    text_grade.setTag(null);
                    text_grade.setTextColor(getResources().getColor(R.color.black_05));
                    text_display.setText("展示方式");
                    text_display.setTag(null);
                    text_display.setTextColor(getResources().getColor(R.color.black_05));
                    text_type.setText("类型");
                    text_type.setTag(null);
                    text_type.setTextColor(getResources().getColor(R.color.black_05));
                    text_cooperation.setText("合作方式");
                    text_cooperation.setTag(null);
                    text_cooperation.setTextColor(getResources().getColor(R.color.black_05));
                    traverse(s.toString());
                } else {
                    // Refills the list from datalist; the activity stays open despite the method's
                    // name.
                    finishActivity();
                    issearch = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        txtTitle.setText(title);
    }

    /**
     * Rebuilds the shown list from datalist on every keystroke, so deleting characters widens the
     * results again; String.contains is case-sensitive, e.g. "Mart" matches "City Mart" but not
     * "city mart". The no-data view shows when nothing matches.
     */
    private void traverse(String name) {
        issearch = true;
        memberstorelist.clear();
        for (int i = 0; i < datalist.size(); i++) {
            if (datalist.get(i).getStorename().contains(name)) {
                memberstorelist.add(datalist.get(i));
            }
        }
        if (memberstorelist.size() >= 1) {
            linear_nodata.setVisibility(View.GONE);
        } else {
            linear_nodata.setVisibility(View.VISIBLE);
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Header back button: while a search or filter is active, the first press restores the full
     * list and clears the text, which also fires onTextChanged with empty text; the next press
     * finishes.
     */
    @Override
    public void back(View v) {
        if (issearch) {
            finishActivity();
            edit_search.setText("");
            issearch = false;
        } else {
            finish();
        }
    }

    /**
     * Resets the shown list to every loaded store and refreshes the adapter; it does not close the
     * activity.
     */
    private void finishActivity() {
        memberstorelist.clear();
        memberstorelist.addAll(datalist);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (issearch) {
            finishActivity();
            edit_search.setText("");
            issearch = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks the server whether the cached store list is current, showing the loading dialog that
     * loadData later reuses; loadData depends on this method having created it.
     */
    private void checkDataUpdate() {
        authorToken = ZjSQLUtil.getInstance().getToken();
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.checkDataUpdate(authorToken, KEY, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server's descr and calls ZjUtils.ExitAndtoLogin; any
                    // other result except "0" only shows descr and stops, leaving the list empty.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTerminalActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTerminalActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyTerminalActivity.this, jsonObject.getString("descr"));
                        return;
                    }
                    // olddatatag is "" when nothing is cached, otherwise the cached JSON's
                    // datatag. The network is used when either tag is empty or they differ, e.g.
                    // cached "a1" and server "a2" calls loadData, while both "a1" calls
                    // loadLocalData.
                    String olddatatag = SPUtils.getInstance().getStringSP(KEY).equals("") ? "" : new JSONObject(SPUtils.getInstance().getStringSP(KEY)).getString("datatag");
                    if (olddatatag.equals("") || jsonObject.getString("datatag").equals("") ||
                            !olddatatag.equals(jsonObject.getString("datatag"))) {
                        loadData();
                    } else {
                        loadLocalData();
                    }
                } catch (Exception e) {
                    // Any exception here, including a missing JSON key, ends in the same generic
                    // toast.
                    ToastUtil.showMessage(appContext, "失败");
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
     * Fetches the full list from the network; it is called from the datatag check and from
     * onActivityResult, and the second call reloads without checking the tag.
     */
    private void loadData() {
        loadingDailog.show();
        Api.getmemberstorelist(authorToken, null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTerminalActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTerminalActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyTerminalActivity.this, jsonObject.getString("descr"));
                        return;
                    }
                    // The raw response is cached before parsing, so the next checkDataUpdate can
                    // compare its datatag and loadLocalData can rebuild the list from it.
                    SPUtils.getInstance().setStringSP(KEY, jsonObject.toString());
                    memberstorelist.clear();
                    JSONArray memberstores = jsonObject.getJSONArray("memberstorelist");
                    int size = memberstores.length();
                    for (int i = 0; i < size; i++) {
                        ZjMemberStoreBean memberstoreBean = ZjMemberStoreBean.parse(memberstores.getJSONObject(i));
                        // The pinyin code drives sorting, the sidebar index and the scroll overlay
                        // letter.
                        memberstoreBean.setCode(PingYinUtil.getPingYin(memberstoreBean.getStorename()));
                        memberstorelist.add(memberstoreBean);
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    loadingDailog.dismiss();
                    // Collections.sort is stable, so stores with the same first code character
                    // keep their server order.
                    Collections.sort(memberstorelist, comparator);
                    // Records the first index of each letter, e.g. codes "anda", "aixin", "bei"
                    // give A→0 and B→2. For i = 0 the previous value " " never equals a getAlpha
                    // result, so the first store is always indexed.
                    for (int i = 0; i < memberstorelist.size(); i++) {
                        String currentStr = getAlpha(memberstorelist.get(i).getCode());
                        String previewStr = (i - 1) >= 0 ? getAlpha(memberstorelist.get(i - 1)
                                .getCode()) : " ";
                        if (!previewStr.equals(currentStr)) {
                            String name = getAlpha(memberstorelist.get(i).getCode());
                            alphaIndexer.put(name, i);
                        }
                    }
                    if (txtTitle != null) {
                        // Only flag 0 gets the store-management title; every other flag shows the
                        // sales-order title with the same count.
                        if (flag == 0) {
                            setTitle("终端管理(" + memberstorelist.size() + ")");
                        } else {
                            setTitle("销售下单(" + memberstorelist.size() + ")");
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                    if (memberstorelist.size() >= 1) {
                        linear_nodata.setVisibility(View.GONE);
                    } else {
                        linear_nodata.setVisibility(View.VISIBLE);
                    }
                    // Copied last so that search and filters start from the freshly sorted list.
                    datalist.clear();
                    datalist.addAll(memberstorelist);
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
     * Same pipeline as loadData, but fed from the cached string. A pinyin failure on one name
     * falls back to the code of a fixed placeholder name, so one bad name does not abort the loop;
     * only JSONException reaches the outer catch.
     */
    private void loadLocalData() {
        try {
            JSONObject jsonObject = new JSONObject(SPUtils.getInstance().getStringSP(KEY));
            memberstorelist.clear();
            JSONArray memberstores = jsonObject.getJSONArray("memberstorelist");
            int size = memberstores.length();
            for (int i = 0; i < size; i++) {
                ZjMemberStoreBean memberstoreBean = ZjMemberStoreBean.parse(memberstores.getJSONObject(i));
                try {
                    memberstoreBean.setCode(PingYinUtil.getPingYin(memberstoreBean.getStorename()));
                } catch (Exception e) {
                    memberstoreBean.setCode(PingYinUtil.getPingYin("最后"));
                }
                memberstorelist.add(memberstoreBean);
            }
            Collections.sort(memberstorelist, comparator);
            for (int i = 0; i < memberstorelist.size(); i++) {
                String currentStr = getAlpha(memberstorelist.get(i).getCode());
                String previewStr = (i - 1) >= 0 ? getAlpha(memberstorelist.get(i - 1)
                        .getCode()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(memberstorelist.get(i).getCode());
                    alphaIndexer.put(name, i);
                }
            }
            if (txtTitle != null) {
                if (flag == 0) {
                    setTitle("终端管理(" + memberstorelist.size() + ")");
                } else {
                    setTitle("销售下单(" + memberstorelist.size() + ")");
                }
            }
            listAdapter.notifyDataSetChanged();
            if (memberstorelist.size() >= 1) {
                linear_nodata.setVisibility(View.GONE);
            } else {
                linear_nodata.setVisibility(View.VISIBLE);
            }
            datalist.clear();
            datalist.addAll(memberstorelist);
        } catch (JSONException e) {
            ToastUtil.showMessage(appContext, "加载数据失败");
        }
    }

    /**
     * Wires the letter sidebar and a scroll listener that flashes the first letter of the top
     * visible store.
     */
    private void addListner() {
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only user-driven scrolls set isScroll; a sidebar touch clears it, so the scroll
                // caused by setSelection does not overwrite the letter the user touched.
                if (i == SCROLL_STATE_TOUCH_SCROLL || i == SCROLL_STATE_FLING) {
                    isScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (!isScroll) {
                    return;
                }
                // i is the first visible position; the bound check covers an empty or shrunken
                // list. The overlay shows the raw first code character in upper case, unlike
                // getAlpha, which maps non-letters to "#", and an empty code would throw here.
                if (i < memberstorelist.size()) {
                    String txt = memberstorelist.get(i).getCode().substring(0, 1).toUpperCase();
                    overlay.setText(txt);
                    overlay.setVisibility(View.VISIBLE);
                    // Cancelling before reposting restarts the one-second timer, so the overlay
                    // stays visible while scrolling continues.
                    handler.removeCallbacks(overlayThread);
                    // 延迟一秒后执行，让overlay为不可见
                    handler.postDelayed(overlayThread, 1000);
                }
            }
        });
    }

    /**
     * position indexes memberstorelist directly, so it matches whatever search or filter is
     * showing. Flag 1 stores a visit message holding only the store id as a string on appContext
     * before opening the order screen; flag 2 returns the id and name with RESULT_OK.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (flag == 0) {
            Intent intent = new Intent(MyTerminalActivity.this, StoreDetailActivity.class);
            intent.putExtra("storeid", memberstorelist.get(position).getStoreid());
            startActivity(intent);
        } else if (flag == 1) {
            ZjVisitTaskMsgBean visitTaskMsgBean = new ZjVisitTaskMsgBean();
            visitTaskMsgBean.setStoreid(memberstorelist.get(position).getStoreid() + "");
            appContext.setVisitTaskMsg(visitTaskMsgBean);
            SalesOrderActivity.toActivity(MyTerminalActivity.this, SalesOrderActivity.class);
        } else if (flag == 2) {
            Intent intent = getIntent();
            intent.putExtra("storeId",memberstorelist.get(position).getStoreid());
            intent.putExtra("storeName",memberstorelist.get(position).getStorename());
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Set by touch or fling scrolling and cleared by sidebar touches.
     */
    private boolean isScroll = false;

    /**
     * Orders only by the first character of each code, comparing char values, so digits sort
     * before upper case and upper case before lower case; equal first characters give 0 on both
     * paths.
     */
    Comparator comparator = new Comparator<ZjMemberStoreBean>() {
        @Override
        public int compare(ZjMemberStoreBean o1, ZjMemberStoreBean o2) {
            int m1 = o1.getCode().substring(0, 1).compareTo(o2.getCode().substring(0, 1));
            if (m1 == 0) {
                return o1.getCode().substring(0, 1).compareTo(o2.getCode().substring(0, 1));
            }
            return m1;
        }
    };

    private void initView() {
        image_right = (ImageView) findViewById(R.id.image_right);
        // Flag 0 shows the add-store icon; every other flag shows the text button that opens
        // IndividualUserActivity.
        if (flag == 0) {
            image_right.setVisibility(View.VISIBLE);
        } else {
            txt_right = (TextView) findViewById(R.id.txt_right);
            txt_right.setVisibility(View.VISIBLE);
            txt_right.setText("团购下单");
            txt_right.setOnClickListener(this);
        }
        image_right.setOnClickListener(this);
        text_grade = (TextView) findViewById(R.id.text_grade);
        text_grade.setOnClickListener(this);
        text_display = (TextView) findViewById(R.id.text_display);
        text_display.setOnClickListener(this);
        text_type = (TextView) findViewById(R.id.text_type);
        text_type.setOnClickListener(this);
        text_cooperation = (TextView) findViewById(R.id.text_cooperation);
        text_cooperation.setOnClickListener(this);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        edit_search = (EditText) findViewById(R.id.edit_search);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        linear_nodata = (LinearLayout) findViewById(R.id.linear_nodata);
        myLetterListView = (MyLetterListView) findViewById(R.id.myLetterListView);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter reads memberstorelist directly, so every change to that list needs
        // notifyDataSetChanged.
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setCompoundDrawables uses the drawable's existing bounds, so they are set first; the
        // popup's dismiss listener swaps it back to the down arrow.
        Drawable nav_up = getResources().getDrawable(
                R.drawable.xuanzhongup);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        switch (v.getId()) {
            case R.id.image_right:
                Intent intent = new Intent(this, AddTerminalDetailActivity.class);
                intent.putExtra("storeid", "");
                intent.putExtra("audit", 0);
                // The result comes back to onActivityResult under ISLOADDATA.
                startActivityForResult(intent, ISLOADDATA);
                break;
            case R.id.txt_right:
                IndividualUserActivity.toActivity(MyTerminalActivity.this, true);
                break;
            case R.id.text_grade: // 等级
                text_grade.setCompoundDrawables(null, null, nav_up, null);
                getPopWindow(text_grade, gradeList);
                // ListPopupWindow needs API 11, which is why show is guarded by the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.text_display: // 展示方式
                text_display.setCompoundDrawables(null, null, nav_up, null);
                getPopWindow(text_display, displayList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.text_type:  //类型
                text_type.setCompoundDrawables(null, null, nav_up, null);
                getPopWindow(text_type, typeList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.text_cooperation: //合作方式
                text_cooperation.setCompoundDrawables(null, null, nav_up, null);
                getPopWindow(text_cooperation, cooperationList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            default:
                break;
        }
    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {
        /**
         * Letters with no stores have no entry in alphaIndexer and do nothing; isScroll is cleared
         * first so the scroll caused by setSelection does not replace the letter shown.
         */
        @Override
        public void onTouchingLetterChanged(final String s) {
            isScroll = false;
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                listView.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    // 初始化汉语拼音首字母弹出提示框
    private void initOverlay() {
        // Inflated without a parent and added straight to the WindowManager as a non-touchable,
        // non-focusable application window, so touches pass through it; onDestroy must remove it.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        if (m != null && overlay != null) {
            m.addView(overlay, layoutParams);
        }
    }

    /**
     * Cancels any pending hide and removes the overlay window; nulling the field keeps the removal
     * from running twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(overlayThread);
        if (overlay != null) {
            ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
            overlay = null;
        }
    }

    /**
     * Returns the upper-case first non-blank character when it is an ASCII letter, otherwise "#":
     * " beijing" gives "B", "3d" gives "#", and null or blank give "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the add screen returned RESULT_OK with isloaddata true; the reload
        // goes straight to the network.
        if (requestCode == ISLOADDATA && resultCode == RESULT_OK && data.getBooleanExtra("isloaddata", false)) {
            loadData();
        }
    }

    /**
     * Clearing non-empty search text first fires onTextChanged with empty text, which restores the
     * full list, so dropdown filters never combine with a name search. A new popup is built on
     * each click, twice the label's width.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        if (!edit_search.getText().toString().equals("")) {
            edit_search.setText("");
        }
        popWindow = new ListPopupWindow(this);
        NewPopAdapter adapter = new NewPopAdapter(this, list);
        popWindow.setAdapter(adapter);
        popWindow.setAnchorView(textview);
        int width = textview.getWidth();
        popWindow.setWidth(width * 2);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the 不限 entry puts its id 0 into the tag and restores the label's
                // default caption and colour, which clears that filter; any other choice shows the
                // option name in blue with its id as the tag.
                if (!list.get(position).getName().equals("不限")) {
                    textview.setText(list.get(position).getName());
                    textview.setTag(list.get(position).getId());
                    textview.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    textview.setTag(list.get(position).getId());
                    textview.setTextColor(getResources().getColor(R.color.black_05));
                    switch (textview.getId()) {
                        case R.id.text_grade:
                            textview.setText("等级");
                            break;
                        case R.id.text_display:
                            textview.setText("展示方式");
                            break;
                        case R.id.text_type:
                            textview.setText("类型");
                            break;
                        case R.id.text_cooperation:
                            textview.setText("合作方式");
                            break;
                    }
                }
                // The filters apply as soon as an option is picked, then the popup closes and its
                // dismiss listener restores the down arrow.
                selectData();
                popWindow.dismiss();
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable nav_up = getResources().getDrawable(
                        R.drawable.down);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                textview.setCompoundDrawables(null, null, nav_up, null);
            }
        });
    }

    /**
     * Reads the four ids from the label tags, sets issearch when any is non-zero, copies datalist
     * and removes stores that fail any active filter, so the filters combine with AND. For
     * example, grade 2 with type 5 keeps a store with level 2 and type 5 and drops one with level
     * 2 and type 3.
     */
    private void selectData() {
        if (text_grade.getTag() != null) {
            gradeId = (int) text_grade.getTag();
        }
        if (text_display.getTag() != null) {
            displayId = (int) text_display.getTag();
        }
        if (text_type.getTag() != null) {
            typeId = (int) text_type.getTag();
        }
        if (text_cooperation.getTag() != null) {
            cooperationId = (int) text_cooperation.getTag();
        }
        if (gradeId == 0 && displayId == 0 && typeId == 0 && cooperationId == 0) {
            issearch = false;
        } else {
            issearch = true;
        }
        memberstorelist.clear();
        memberstorelist.addAll(datalist);
        //等级
        if (gradeId != 0) {
            // The loop runs backwards so removing an element does not shift the indices still to
            // be checked.
            for (int i = memberstorelist.size() - 1; i >= 0; i--) {
                if (memberstorelist.get(i).getLevelid() != gradeId) {
                    memberstorelist.remove(memberstorelist.get(i));
                }
            }
        }
        //展示方式
        if (displayId != 0) {
            for (int i = memberstorelist.size() - 1; i >= 0; i--) {
                // Display type is a membership test on the store's list of exhibition types; the
                // other three filters compare a single value for equality.
                if (!memberstorelist.get(i).getExhibitiontypes().contains(displayId)) {
                    memberstorelist.remove(memberstorelist.get(i));
                }
            }
        }
        //类型
        if (typeId != 0) {
            for (int i = memberstorelist.size() - 1; i >= 0; i--) {
                if (memberstorelist.get(i).getStoretype() != typeId) {
                    memberstorelist.remove(memberstorelist.get(i));
                }
            }
        }
        //合作方式
        if (cooperationId != 0) {
            for (int i = memberstorelist.size() - 1; i >= 0; i--) {
                if (memberstorelist.get(i).getCorptype() != cooperationId) {
                    memberstorelist.remove(memberstorelist.get(i));
                }
            }
        }
        if (memberstorelist.size() >= 1) {
            linear_nodata.setVisibility(View.GONE);
        } else {
            linear_nodata.setVisibility(View.VISIBLE);
        }
        listAdapter.notifyDataSetChanged();
    }

    private void loadCommonData() {
        // Parses the common info and caches it under cache_common, so later launches fill the
        // lists in onCreate. Any exception, including a null sublist in the addAll calls, is
        // swallowed silently and leaves whatever entries were already added.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTerminalActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTerminalActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyTerminalActivity.this, jsonObject.getString("descr"));
                        return;
                    }
                    ZjCommonInfoBean bean = ZjCommonInfoBean.parse(jsonObject);
                    SPUtils.getInstance().setCache("cache_common", bean);
                    ZjBaseSelectBean base = new ZjBaseSelectBean();
                    base.setId(0);
                    base.setName("不限");
                    gradeList.add(base);
                    displayList.add(base);
                    typeList.add(base);
                    cooperationList.add(base);
                    gradeList.addAll(bean.getStorelevellist());
                    displayList.addAll(bean.getExhibitiontypelist());
                    typeList.addAll(bean.getStoretypelist());
                    cooperationList.addAll(bean.getCommoncooptypelist());
                } catch (Exception e) {
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Holder-pattern adapter over memberstorelist; getItem and getItemId return fixed values, so
     * onItemClick reads the list by position instead.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memberstorelist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopHolder shopHolder = null;
            if (convertView == null) {
                shopHolder = new ShopHolder();
                // Rows are inflated without a parent and reused through the tag set below.
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_myterminal_item, null);
                shopHolder.netimage_shoplogo = (NetworkImageView) convertView.findViewById(R.id.netimage_shoplogo);
                shopHolder.txt_shopname = (TextView) convertView.findViewById(R.id.txt_shopname);
                convertView.setTag(shopHolder);
            } else {
                shopHolder = (ShopHolder) convertView.getTag();
            }
            shopHolder.txt_shopname.setText(memberstorelist.get(position).getStorename());
            // Store picture loaded into the row, with the store icon as the fallback drawable.
            ZjImageLoad.getInstance().loadImage(memberstorelist.get(position).getStorepic(), shopHolder.netimage_shoplogo, 0, R.drawable.add_linshibaifang_icon_store);
            return convertView;
        }

        private class ShopHolder {
            private NetworkImageView netimage_shoplogo;
            private TextView txt_shopname;
        }
    }

    /**
     * On each touch-down, hides the keyboard when the focused view is an EditText and the touch
     * lands outside it; the event is still dispatched as usual either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                IBinder token = v.getWindowToken();
                hideSoftInput(token);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares window-relative coordinates with strict bounds, so a touch exactly on the edge
        // counts as outside: a field at left 20 with width 300 hides the keyboard for x = 20 and
        // keeps it for x = 21.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * A null token, such as from a detached view, skips the call; HIDE_NOT_ALWAYS leaves a
     * keyboard that was shown explicitly open.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
