/*
 * Shows the stores a user can pick for an online order, letting them search by name and jump
 * through the list by first letter, then opens product selection for the tapped store. On create
 * it asks the server whether the store data has changed. If not, it reuses the last full response
 * cached in SPUtils under KEY; otherwise it downloads the list and caches it again. Each load or
 * search rebuilds tempStoreList, and processData then fills pinyin, sorts, and indexes first
 * letters before the adapter is refreshed. A floating overlay window shows the current letter and
 * is hidden one second after the last scroll or letter touch.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyLetterListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.PingYinUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 在线订单选择客户（门店）
 */
public class OnlineOrderSelectCustomerActivity2 extends BaseActivity {

    @ViewInject(R.id.myLetterListView)
    private MyLetterListView myLetterListView;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;

    private ListAdapter listAdapter;
    private LoadingDailog loadingDailog;

    /**
     * storeList holds every store from the last load, while tempStoreList is what the adapter
     * displays. Search rebuilds tempStoreList from storeList. Both lists hold the same bean
     * objects, so pinyin and placeholder names set by processData also show up in storeList.
     */
    public ArrayList<ZjStoreSelectBean> storeList, tempStoreList;  //门店对象

    /**
     * Maps an uppercase letter, or "#", to the index of the first matching store in the sorted
     * tempStoreList; processData rebuilds it after every reload or search.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    private TextView overlay;  //对话框首字母
    private OverlayThread overlayThread;
    /**
     * Used both as the data key sent to the update check and as the SPUtils key holding the whole
     * cached list response.
     */
    private String KEY = "store_memberstore";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineorder_selectcustomer2);
        // Views must be injected before addListner and addFilter, which attach listeners to the
        // injected fields.
        x.view().inject(this);
        overlayThread = new OverlayThread();
        addListner();
        initOverlay();
        // Created before the adapter is attached, because getCount reads this list as soon as the
        // ListView asks for rows.
        tempStoreList = new ArrayList<>();
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);

        addFilter();  //过滤

        checkDataUpdate();  //检测数据
    }

    /**
     * 搜索过滤
     */
    private void addFilter() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-sensitive substring test on the store name. An empty query
                // matches every store, so clearing the box restores the full list. Before any data
                // has loaded, storeList is null and the empty state is shown.
                tempStoreList.clear();

                if (storeList != null) {
                    for (int i = 0; i < storeList.size(); i++) {
                        if (storeList.get(i).getStorename().contains(s.toString().toString())) {
                            tempStoreList.add(storeList.get(i));
                        }
                    }
                }

                if (tempStoreList.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                }

                // Re-sorting and re-indexing the filtered list keeps the letter bar positions
                // pointing into what is actually displayed.
                processData();

                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 检测数据更新
     */
    private void checkDataUpdate() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.checkDataUpdate(null, KEY, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                loadingDailog.dismiss();
                try {

                    if (TextUtils.isEmpty(json.toString()))
                        return;
                    String resultResult = json.getString("result");
                    // "107" sends the user back to login, any other code except "0" only shows the
                    // server message, and "0" goes on to compare data tags.
                    if (resultResult.equals("107")) {
                        ToastUtil.showMessage(OnlineOrderSelectCustomerActivity2.this, json.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnlineOrderSelectCustomerActivity2.this);
                        return;
                    }
                    if (!resultResult.equals("0")) {
                        ToastUtil.showMessage(OnlineOrderSelectCustomerActivity2.this, json.getString("descr"));
                        return;
                    } else {

                        //與本地对比
                        String localResultDataTag = SPUtils.getInstance().getStringSP(KEY).equals("") ? "" : new JSONObject(SPUtils.getInstance().getStringSP(KEY)).getString("datatag");
                        // The cache is reused only when both tags are non-empty and equal. For
                        // example, a cached tag of "t1" and a server tag of "t1" loads locally,
                        // while a differing tag or no cached response downloads again.
                        if (!localResultDataTag.equals("") && !json.getString("datatag").equals("") && localResultDataTag.equals(json.getString("datatag"))) {
                            //加载本地数据，无需重新请求
                            loadLocalData();
                        } else {
                            loadData();
                        }
                    }

                } catch (Exception e) {
                    // Any parsing failure, including a cached value that is not valid JSON, only
                    // shows a toast and loads nothing.
                    ToastUtil.showMessage(appContext, "失败");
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
     * 加载数据
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        // Returns go through the finally block, so every outcome dismisses the dialog and updates
        // the empty view.
        Api.getMemberStorelistV2(appContext, 0, 0, 0, 0, 0,
                true, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            if (TextUtils.isEmpty(result.toString()))
                                return;
                            String resultResult = result.getString("result");
                            if (resultResult.equals("107")) {
                                ToastUtil.showMessage(OnlineOrderSelectCustomerActivity2.this,
                                        result.getString("descr"));
                                ZjUtils.ExitAndtoLogin(OnlineOrderSelectCustomerActivity2.this);
                                return;
                            }
                            if (!resultResult.equals("0")) {
                                ToastUtil.showMessage(OnlineOrderSelectCustomerActivity2.this,
                                        result.getString("descr"));
                                return;
                            } else {
                                // The raw response is cached before parsing, so a later
                                // loadLocalData sees exactly what the server sent, together with
                                // its datatag.
                                SPUtils.getInstance().setStringSP(KEY, result.toString());

                                String storelist = result.getString("memberstorelist");
                                storeList = (ArrayList<ZjStoreSelectBean>) MyJsonUtils.jsonToListClass(storelist, ZjStoreSelectBean.class);

                                if (storeList != null) {
                                    // Appends to tempStoreList rather than replacing it, so it
                                    // relies on the list's current contents.
                                    tempStoreList.addAll(storeList);
                                }
                                processData();
                            }

                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "加载失败");
                        } finally {
                            loadingDailog.dismiss();
                            listAdapter.notifyDataSetChanged();

                            if (tempStoreList.size() > 0) {
                                ll_nodata.setVisibility(View.GONE);
                            } else {
                                ll_nodata.setVisibility(View.VISIBLE);
                            }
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
     * 加载本地数据
     */
    private void loadLocalData() {
        try {
            // Reads the list out of the response cached by loadData, using the same
            // memberstorelist field.
            String storelist = new JSONObject(SPUtils.getInstance().getStringSP(KEY)).getString("memberstorelist");
            storeList = (ArrayList<ZjStoreSelectBean>) MyJsonUtils.jsonToListClass(storelist, ZjStoreSelectBean.class);

            if (storeList != null) {
                tempStoreList.addAll(storeList);
            }
            processData();

            listAdapter.notifyDataSetChanged();

            if (tempStoreList.size() > 0) {
                ll_nodata.setVisibility(View.GONE);
            } else {
                ll_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            ToastUtil.showMessage(appContext, "加载数据失败");
        }
    }

    @Event(R.id.public_common_title_left_icon)
    private void titleBack(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        // The overlay was added straight to the WindowManager, so it must be removed by hand, and
        // any pending hide is cancelled first so it cannot touch the removed view.
        handler.removeCallbacks(overlayThread);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(overlay);
        super.onDestroy();
    }


    /**
     * 获取字符串首字母（大写），非英文字母返回#
     */
    private String getAlpha(String str) {
        // Null or blank input falls into the "#" group. For example, "beijing" gives "B", "Anhui"
        // gives "A", and "123" gives "#".
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);

        // 正则表达式,判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * Only the first pinyin character is compared, and the test is case-sensitive, so uppercase
     * initials sort before lowercase ones. Collections.sort is stable, so stores sharing an
     * initial keep their previous relative order.
     */
    Comparator comparator = new Comparator<ZjStoreSelectBean>() {
        public int compare(ZjStoreSelectBean lhs, ZjStoreSelectBean rhs) {
            String first = lhs.getNamepinyin().substring(0, 1);
            String last = rhs.getNamepinyin().substring(0, 1);
            return first.compareTo(last);
        }
    };

    /**
     * Fills namepinyin for each shown store, sorts by it, then records where each letter group
     * starts. The pinyin must be set before sorting, because the comparator reads it.
     */
    private void processData() {
        alphaIndexer.clear();
        for (ZjStoreSelectBean remindBean : tempStoreList) {
            if (remindBean.getStorename() == null || StringUtils.isEmpty(remindBean.getStorename())) {
                // A store without a name gets a placeholder name, and its pinyin is derived from
                // that placeholder, so it still sorts and indexes.
                remindBean.setStorename("无名氏");
                remindBean.setNamepinyin(PingYinUtil.getPingYin(remindBean.getStorename()));
            } else {
                //汉字转化成为拼音。有的汉字转化为拼音的时候会出现空的情况
                if (StringUtils.isEmpty(PingYinUtil.getPingYin(remindBean.getStorename()))) {
                    // When conversion yields nothing, the raw name is used so the comparator and
                    // getAlpha still have a non-empty string.
                    remindBean.setNamepinyin(remindBean.getStorename());
                } else {
                    remindBean.setNamepinyin(PingYinUtil.getPingYin(remindBean.getStorename()));
                }
            }
        }

        Collections.sort(tempStoreList, comparator);

        //记录每个首字母第一次出现的位置
        for (int i = 0, length = tempStoreList.size(); i < length; i++) {
            String currentAlpha = getAlpha(tempStoreList.get(i).getNamepinyin());
            // getAlpha never returns a space, so index 0 always starts a group. For example,
            // sorted pinyin "anhui", "beijing", "boxing" gives A→0 and B→1.
            String previewAlpha = (i - 1) >= 0 ? getAlpha(tempStoreList.get(i - 1).getNamepinyin()) : " ";
            if (!previewAlpha.equals(currentAlpha)) {
                String name = getAlpha(tempStoreList.get(i).getNamepinyin());
                alphaIndexer.put(name, i);
            }
        }
    }


    // 添加滑动监听
    private void addListner() {
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only finger drags and flings count as user scrolling, so a jump made by
                // setSelection from the letter bar does not replace the overlay letter.
                isScroll = false;

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScroll = true;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isScroll) {
                    return;
                }
                // 首字母截取
                String name = tempStoreList.get(firstVisibleItem)
                        .getNamepinyin().substring(0, 1).toUpperCase();
                overlay.setText(name);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling the pending hide before posting a new one makes the overlay vanish
                // one second after the last scroll event, not the first.
                handler.removeCallbacks(overlayThread);
                // 延迟隐藏
                handler.postDelayed(overlayThread, 1000);
            }
        });
    }

    /**
     * 初始化首字母提示框
     */
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);

        overlay.setVisibility(View.INVISIBLE);
        // The overlay is its own application window that is neither focusable nor touchable, so it
        // floats over the list without taking input. It is inflated with no parent because the
        // WindowManager becomes its parent.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * A Runnable posted to the main-thread handler, not a separate thread; it only hides the
     * overlay.
     */
    private class OverlayThread implements Runnable {
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    private boolean isScroll = false;

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s) {
            // Clearing the flag keeps the scroll caused by setSelection from rewriting the overlay
            // text. Letters with no stores in alphaIndexer are ignored.
            isScroll = false;

            Integer position;
            if ((position = alphaIndexer.get(s)) != null) {
                listView.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    // 用于延迟隐藏overlay
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * 列表
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Every adapter method reads tempStoreList, so rows always reflect the latest filter
            // and sort.
            return tempStoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return tempStoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their injected ViewHolder in the view tag, so the view lookup
            // happens only once per inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.item_order_customer, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ZjImageLoad.getInstance().loadImage(tempStoreList.get(position).getStorepic(), viewHolder.image_title, 10, R.drawable.img_store_noram);
            viewHolder.text_name.setText(tempStoreList.get(position).getStorename());
            viewHolder.text_position.setText(tempStoreList.get(position).getAddress());

            viewHolder.tv_address_icon.setVisibility(View.VISIBLE);

            // A new listener is set on every bind, so a recycled row opens the store for its
            // current position, not for the position it was first inflated for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OnlineOrderSelectCustomerActivity2.this, OnlineOrderSelectProductActivity.class);
                    // The next screen receives the store id and display name under the keys
                    // storeId and storeName.
                    intent.putExtra("storeId", tempStoreList.get(position).getStoreid());
                    intent.putExtra("storeName", tempStoreList.get(position).getStorename());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class ViewHolder {

            @ViewInject(R.id.image_title)
            ImageView image_title;
            @ViewInject(R.id.ll_item)
            LinearLayout ll_item;
            @ViewInject(R.id.txt_fistletter)
            TextView txt_fistletter;
            @ViewInject(R.id.text_name)
            TextView text_name;
            @ViewInject(R.id.text_position)
            TextView text_position;
            @ViewInject(R.id.linl_firstetter)
            LinearLayout linl_firstetter;
            @ViewInject(R.id.tv_address_icon)
            TextView tv_address_icon;
        }
    }

}
