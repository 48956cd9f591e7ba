/*
 * Shows the member stores as a letter-indexed, checkable list and submits the checked store ids as
 * temporary visits. On creation it asks the server whether the list changed by comparing datatags
 * with the response cached in SPUtils under KEY; a match parses the cache, otherwise it refetches
 * and re-caches. Both paths drop stores already in today's temporary visits, sort by code, build
 * the letter index and snapshot the result into oldshoplist. Search text filters oldshoplist into
 * shopList, which the adapter shows, and clearing it or going back restores the full list.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.umeng.analytics.MobclickAgent;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjMemberStoreBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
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
import org.xutils.db.table.DbModel;

/**
 * 添加临时拜访
 */
public class NewAddTemporaryVisitActivity extends BaseActivity {

    /**
     * Used both as the SPUtils key of the cached store-list response and as the key sent to the
     * update check.
     */
    private String KEY = "store_memberstore";
    /**
     * Dialog shown while the store list loads and while checked stores are submitted;
     * loadingDailog belongs to the update check alone.
     */
    private LoadingDailog mLoadingDailog;
    private LoadingDailog loadingDailog;
    private MyLetterListView myLetterListView;
    /**
     * Maps a letter from getAlpha, or "#", to the first shopList position whose code starts with
     * it, so the side letter bar can jump there.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    private ListView listView;
    private ListAdapter listAdapter;
    private TextView overlay;
    private OverlayThread overlayThread;
    private TextView txt_right;
    /**
     * Rows the adapter shows; during a search it holds only the matches, and these are the same
     * bean objects held in oldshoplist.
     */
    private ArrayList<ZjMemberStoreBean> shopList = new ArrayList<ZjMemberStoreBean>();
    private String mToken;
    private View ll_nodata;
    private EditText edit_search;
    private RelativeLayout rl_datalist;
    /**
     * Full list captured after each load, used as the source for searches and for restoring after
     * one.
     */
    private ArrayList<ZjMemberStoreBean> oldshoplist = new ArrayList<ZjMemberStoreBean>();
    private boolean issearch = false;//默认不是搜索

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newaddtemporaryvisit);
        overlayThread = new OverlayThread();
        initHeader();
        initView();
        addListner();
        initOverlay();
        checkDataUpdate();
    }

    @Override
    public void back(View v) {
        if (issearch) {
            finishActivity();
            edit_search.setText(""); //清空
            issearch = false;//搜索完成
        } else {
            finish();
        }
    }

    private void finishActivity() {
        // 先记录下有没有选择的数据
        for (int i = 0; i < oldshoplist.size(); i++) {
            for (int j = 0; j < shopList.size(); j++) {
                if (oldshoplist.get(i).getStorename().equals(shopList.get(j).getStorename())) {
                    if (shopList.get(j).ischecde()) {
                        oldshoplist.get(i).setIschecde(true);
                    }
                }
            }
        }
        shopList.clear();
        shopList.addAll(oldshoplist);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (issearch) {
            finishActivity();
            edit_search.setText(""); //清空
            issearch = false;//搜索完成
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 判断数据是否有更新
     */
    private void checkDataUpdate() {
        // Token kept in mTokenfor the later list request and for the submit request.
        mToken = ZjSQLUtil.getInstance().getToken();
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.checkDataUpdate(mToken, KEY, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    // An empty response body ends the handling with no message and no list.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result "107" shows the server's text and hands off to
                    // ZjUtils.ExitAndtoLogin; "0" goes on to the datatag check; any other code
                    // only shows the server's text.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(NewAddTemporaryVisitActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(NewAddTemporaryVisitActivity.this);
                    } else if (result.equals("0")) {
                        String item = "";
                        // The cached value is the whole earlier response, so its datatag is read
                        // from it; with no cache, item stays empty and a fetch is forced.
                        if (!SPUtils.getInstance().getStringSP(KEY).equals("")) {
                            JSONObject local_object = new JSONObject(SPUtils.getInstance().getStringSP(KEY));
                            String local_dtatag = local_object.getString("datatag");// 取出本地的dataTag
                            item = local_dtatag;
                        }
                        // Both tags must be non-empty and equal to reuse the cache; for example a
                        // local "a1" against a server "a1" loads locally, while "a1" against "a2"
                        // refetches.
                        if (!item.equals("") && !response.getString("datatag").equals("")
                                && item.equals(response.getString("datatag"))) {
                            loadLocalData();// 加载本地信息
                        } else {
                            loadData();// 重新请求接口
                        }
                    } else {
                        ToastUtil.showMessage(NewAddTemporaryVisitActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                    MobclickAgent.reportError(NewAddTemporaryVisitActivity.this, e);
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
     * 获取客户列表
     */
    private void loadData() {
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();
        // No second argument is passed, and the result is handled like the cached data in
        // loadLocalData.
        Api.getmemberstorelist(mToken, null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(NewAddTemporaryVisitActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(NewAddTemporaryVisitActivity.this);
                    } else if (result.equals("0")) {
                        // The raw response is cached before parsing so the next update check can
                        // read its datatag and reuse it.
                        SPUtils.getInstance().setStringSP(KEY, response.toString());
                        JSONArray memberstorelist = response.getJSONArray("memberstorelist");
                        if (memberstorelist.length() != 0) {
                            int length = memberstorelist.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = memberstorelist.getJSONObject(i);
                                ZjMemberStoreBean objectBean = ZjMemberStoreBean.parse(jsonObject);
                                // The code holds the store name's pinyin and drives both the sort
                                // order and the letter index.
                                objectBean.setCode(PingYinUtil.getPingYin(objectBean.getStorename()));
                                shopList.add(objectBean);
                            }
                            List<DbModel> modelList = ZjSQLUtil.getInstance().getTodayTemporary();
                            // Removes stores already planned as temporary visits today; walking j
                            // downward keeps the indexes of unvisited entries valid after a
                            // removal, and break removes at most one bean per record.
                            for (int i = modelList.size() - 1; i >= 0; i--) {
                                for (int j = shopList.size() - 1; j >= 0; j--) {
                                    if (modelList.get(i).getInt("storeid") == shopList.get(j).getStoreid()) {
                                        shopList.remove(j);
                                        break;
                                    }
                                }
                            }
                            // showData sorts before the snapshot, so oldshoplist keeps the sorted
                            // order that searches and restores rely on.
                            showData();
                            oldshoplist.clear();
                            oldshoplist.addAll(shopList);
                        } else {
                            nodatashow();
                        }
                    } else {
                        nodatashow();
                        ToastUtil.showMessage(NewAddTemporaryVisitActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    nodatashow();
                    ToastUtil.showMessage(NewAddTemporaryVisitActivity.this, "获取信息失败");
                } finally {
                    mLoadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                nodatashow();
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        try {
            // Reads the response that loadData cached; a missing or malformed cache lands in the
            // JSONException branch.
            JSONObject jsonObject = new JSONObject(SPUtils.getInstance().getStringSP(KEY));
            JSONArray memberstorelist = jsonObject.getJSONArray("memberstorelist");
            if (memberstorelist.length() == 0) {
                nodatashow();
            } else {
                for (int i = 0; i < memberstorelist.length(); i++) {
                    JSONObject obj = memberstorelist.getJSONObject(i);
                    ZjMemberStoreBean objectBean = ZjMemberStoreBean.parse(obj);
                    objectBean.setCode(PingYinUtil.getPingYin(objectBean.getStorename()));
                    shopList.add(objectBean);
                }
                List<DbModel> modelList = ZjSQLUtil.getInstance().getTodayTemporary();
                // Unlike the network path, this removal is skipped when the database returns null
                // or no records.
                if (modelList != null && modelList.size() > 0 && shopList.size() > 0) {
                    for (int i = modelList.size() - 1; i >= 0; i--) {
                        for (int j = shopList.size() - 1; j >= 0; j--) {
                            if (modelList.get(i).getInt("storeid") == shopList.get(j).getStoreid()) {
                                shopList.remove(j);
                                break;
                            }
                        }
                    }
                }
                showData();
                oldshoplist.clear();
                oldshoplist.addAll(shopList);
            }
        } catch (JSONException e) {
            ToastUtil.showMessage(appContext, "加载数据失败");
        }
    }

    /**
     * Collects today's temporary store ids as a flat JSONArray, or returns null when there are
     * none.
     */
    private JSONArray getTodayTemporary() {
        List<DbModel> modelList = ZjSQLUtil.getInstance().getTodayTemporary();
        if (modelList != null && modelList.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < modelList.size(); i++) {
                array.put(modelList.get(i).getInt("storeid"));
            }
            return array;
        }
        return null;
    }

    /**
     * Swaps the list area for the empty-state view.
     */
    private void nodatashow() {
        ll_nodata.setVisibility(View.VISIBLE);
        rl_datalist.setVisibility(View.GONE);
    }

    private void showData() {
        // Sorts by the first character of each code only, and the sort is stable, so stores
        // sharing that character keep their parsed order.
        Collections.sort(shopList, comparator);
        for (int i = 0; i < shopList.size(); i++) {
            String currentStr = getAlpha(shopList.get(i).getCode());
            // A blank string as the previous value makes index 0 always start a section. For codes
            // "an", "bei", "bo" this records A to 0 and B to 1, and skips index 2.
            String previewStr = (i - 1) >= 0 ? getAlpha(shopList.get(i - 1).getCode()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = getAlpha(shopList.get(i).getCode());
                alphaIndexer.put(name, i);
            }
        }
        if (shopList != null) {
            // The title shows how many stores are listed after today's visits have been removed.
            setHeaderTitle("添加临时拜访" + "(" + shopList.size() + ")");
        } else {
            setHeaderTitle("添加临时拜访(0)");
        }
        listAdapter.notifyDataSetChanged();
    }

    private void addListner() {
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only real user scrolling turns on the scroll letter; the letter bar turns it off
                // so its own setSelection does not replace the touched letter.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    isScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isScroll) {
                    return;
                }
                // Shows the first character of the top row's code in upper case, for example
                // "zhang" gives "Z", and restarts the one-second timer that hides it.
                if (firstVisibleItem < shopList.size()) {
                    String name = shopList.get(firstVisibleItem).getCode();
                    String txt = String.valueOf(name.substring(0, 1)).toUpperCase();
                    overlay.setText(txt);
                    overlay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(overlayThread);
                    handler.postDelayed(overlayThread, 1000);
                }
            }

        });
    }


    private void initHeader() {
        setHeaderTitle("添加临时拜访");
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("添加");
        txt_right.setVisibility(View.VISIBLE);
        // The header's right-hand text acts as the submit button.
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTemporaryVisit();
            }
        });
    }

    private void initView() {
        myLetterListView = (MyLetterListView) findViewById(R.id.myLetterListView);
        listView = (ListView) findViewById(R.id.listView);
        listAdapter = new ListAdapter();
        edit_search = (EditText) findViewById(R.id.edit_search);
        listView.setAdapter(listAdapter);
        ll_nodata = findViewById(R.id.ll_nodata);
        rl_datalist = (RelativeLayout) findViewById(R.id.rl_datalist);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box ends the search and restores the full list, carrying over
                // checked marks.
                if (StringUtils.isEmpty(s.toString())) {
                    finishActivity();
                    issearch = false;
                    return;
                }
                traverse(s.toString());
            }
        });
    }
    /**
     * Case-sensitive substring match on the store name, drawn from the full list each time, so
     * narrowing and widening the query both work. The letter index is not rebuilt for the filtered
     * rows.
     */
    private void traverse(String search) {
        issearch = true;
        shopList.clear();
        for (int i = 0; i < oldshoplist.size(); i++) {
            String name = oldshoplist.get(i).getStorename();
            if (name.contains(search)) {
                shopList.add(oldshoplist.get(i));
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void initOverlay() {
        // The letter bubble is its own application window that can take neither touch nor focus,
        // so it floats over the list without blocking it; onDestroy must remove it again.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    public void onDestroy() {
        // Pending hide callbacks are dropped before the overlay window is removed, so none runs
        // against a removed view.
        handler.removeCallbacks(overlayThread);
        if (overlay != null) {
            WindowManager windowManager = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(overlay);
        }
        super.onDestroy();
    }


    /**
     * Used only to post and cancel the delayed overlay hide on the main thread; it handles no
     * messages.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Stops onScroll from overwriting the bubble while setSelection moves the list.
            isScroll = false;
            // Letters with no stores in the list are ignored, so the list does not move and no
            // bubble appears.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                listView.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    /**
     * True after a user drag or fling; set false by the letter bar.
     */
    private boolean isScroll = false;

    /**
     * Hides the letter bubble; posted with a one-second delay and re-posted on each letter change,
     * so the bubble stays up until a second passes without a change.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Compares only the first character of each code, so every code must be non-empty here; when
     * the characters are equal, the second compareTo also gives 0.
     */
    Comparator comparator = new Comparator<ZjMemberStoreBean>() {
        @Override
        public int compare(ZjMemberStoreBean lhs, ZjMemberStoreBean rhs) {
            String a = lhs.getCode().substring(0, 1);
            String b = rhs.getCode().substring(0, 1);
            int flag = a.compareTo(b);
            if (flag == 0) {
                return a.compareTo(b);
            } else {
                return flag;
            }
        }
    };

    /**
     * Reads rows straight from shopList by position; getItem and getItemId carry no data.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shopList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ShopHolder holder;
            // Recycled row views keep their child views in a ShopHolder tag so they are not looked
            // up again.
            if (view == null) {
                holder = new ShopHolder();
                view = LayoutInflater.from(appContext).inflate(R.layout.listview_shopname_item, null);
                holder.cb_shop = (CheckBox) view.findViewById(R.id.cb_shop);
                holder.netimage_shoplogo = (NetworkImageView) view.findViewById(R.id.netimage_shoplogo);
                holder.txt_shopname = (TextView) view.findViewById(R.id.txt_shopname);
                view.setTag(holder);
            } else {
                holder = (ShopHolder) view.getTag();
            }
            final ZjMemberStoreBean bean = shopList.get(i);

            holder.txt_shopname.setText(bean.getStorename());
            // The checkbox is set from the bean every time, since a recycled row may still show
            // the state of another store.
            if (bean.ischecde()) {
                holder.cb_shop.setChecked(true);
            } else {
                holder.cb_shop.setChecked(false);
            }
            final CheckBox checkBox = holder.cb_shop;
            // Listeners are set again on each bind so they capture this row's bean rather than one
            // the view showed before. The checkbox has already toggled itself when its click
            // arrives, so its new state is copied.
            holder.cb_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bean.setIschecde(checkBox.isChecked());
                }

            });
            // A tap elsewhere on the row toggles the box by hand and keeps the bean in step.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox c = checkBox;
                    boolean checked = c.isChecked();
                    c.setChecked(!checked);
                    bean.setIschecde(!checked);
                }
            });
            // Loads the store picture into the row, with a store icon as fallback.
            ZjImageLoad.getInstance().loadImage(bean.getStorepic(), holder.netimage_shoplogo, 0, R.drawable.add_linshibaifang_icon_store);
            return view;
        }

        private class ShopHolder {
            CheckBox cb_shop;
            NetworkImageView netimage_shoplogo;
            TextView txt_shopname;
        }

    }

    /**
     * Turns a code into its section letter: null or blank gives "#", otherwise the first non-space
     * character is upper-cased if it is an ASCII letter and "#" if not. For example "  bei" gives
     * "B", "3d" gives "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    private void saveTemporaryVisit() {
        // Sends only checked beans from shopList, so during a search only checked matches are
        // included; each entry is an object holding one storeid.
        JSONArray array = new JSONArray();
        for (int i = 0; i < shopList.size(); i++) {
            ZjMemberStoreBean bean = shopList.get(i);
            if (bean.ischecde()) {
                JSONObject object = new JSONObject();
                try {
                    object.put("storeid", bean.getStoreid());
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // With nothing checked the user is prompted and no request is made.
        if (array.length() == 0) {
            ToastUtil.showMessage(NewAddTemporaryVisitActivity.this, "请选择要添加的店铺");
            return;
        }
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();
        Api.addtempplan(mToken, array, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mLoadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return ;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(NewAddTemporaryVisitActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(NewAddTemporaryVisitActivity.this);
                    } else if (result.equals("0"))
                    {
                        // On success the caller receives RESULT_OK and the screen closes; other
                        // results keep the screen open with the server's text.
                        NewAddTemporaryVisitActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showMessage(NewAddTemporaryVisitActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(NewAddTemporaryVisitActivity.this, "添加临时拜访异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
}
