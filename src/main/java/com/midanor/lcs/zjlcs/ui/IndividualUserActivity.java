/*
 * Lists contacts fetched from the server, sorted by the first letter of their pinyin, with a
 * letter bar for jumping, a floating letter overlay while scrolling, and a text filter that swaps
 * in a second list. loadData fills individualUserInfolist, processData sorts it and builds
 * alphaIndexer, and ListAdapter renders it. Each edit of the search box rebuilds searchList for
 * SearchListAdapter. isback records which list is showing, so the back key and back button first
 * leave the search before closing the screen. Tapping a row either starts a sales order for that
 * store or opens its detail screen, and a detail result that asks for a reload fetches the list
 * again.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.IndividualUserInfo;
import com.midanor.lcs.zjlcs.bean.ZjVisitTaskMsgBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyLetterListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.PingYinUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndividualUserActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private ListView listView_search;

    private EditText edit_search;
    private ListView listView;
    private LinearLayout ll_nodata;//没有数据
    private MyLetterListView myLetterListView;
    private TextView overlay;
    private OverlayThread overlayThread;
    /**
     * Keys are what getAlpha returns, an uppercase letter or "#", and each value is the first
     * position of that key in the sorted list.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();//存放存在的汉语拼音首字母和与之对应的列表位置
    private ArrayList<IndividualUserInfo> individualUserInfolist = new ArrayList<>();//所有联系人
    private ArrayList<IndividualUserInfo> searchList = new ArrayList<>();//搜索结果
    private SearchListAdapter searchAdapter;
    private ListAdapter listAdapter;

    /**
     * True while the full list is showing and false while search results are showing, so back only
     * closes the screen from the full list.
     */
    private boolean isback = true;
    private boolean isloaddata = false;
    private boolean issalesorder = false;
    /**
     * The flag travels as the "issalesorder" extra, which onCreate reads with a default of false,
     * and it decides both the header's add button and what a row tap does.
     */
    public static void toActivity(Activity activity, boolean issalesorder) {
        Intent intent = new Intent(activity, IndividualUserActivity.class);
        intent.putExtra("issalesorder", issalesorder);
        activity.startActivity(intent);

    }

    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the flag must be read before initHeader, the views and adapters must
        // exist before listeners attach and before loadData's callback calls notifyDataSetChanged,
        // and overlayThread must exist before any scroll posts it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individualuser);
        issalesorder = getIntent().getBooleanExtra("issalesorder",false);
        overlayThread = new OverlayThread();
        initHeader();
        initView();
        addListner();
        initOverlay();
        loadData();
    }

    private void loadData() {
        loadingDailog = LoadingDailog.createLoadingDialog(IndividualUserActivity.this, "加载中...");
        loadingDailog.show();
        // The server reply is handled through three cases of "result": "107" shows descr and
        // leaves for login, any other non-"0" value shows descr when it is non-empty, and "0"
        // replaces the list with the parsed "list" array.
        Api.getsimplestorelist("", appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            if (TextUtils.isEmpty(object.toString())) {
                                return;
                            }
                            String result = object.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(IndividualUserActivity.this, object.getString("descr"));
                                ZjUtils.ExitAndtoLogin(IndividualUserActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                if (!StringUtils.isEmpty(object.getString("descr"))) {
                                    ToastUtil.showMessage(IndividualUserActivity.this, object.getString("descr"));
                                }
                                return;
                            }
                            // Clearing before parsing means a reload replaces the old contacts
                            // instead of appending to them.
                            individualUserInfolist.clear();
                            JSONArray array = object.getJSONArray("list");
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                IndividualUserInfo userInfo = IndividualUserInfo.parse(array.getJSONObject(i));
                                individualUserInfolist.add(userInfo);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "失败");
                        } finally {
                            // The finally block also runs after the early returns above, so on a
                            // "107" or error result the dialog still closes and the existing list
                            // is reprocessed and redrawn. A transport error takes the separate
                            // error listener, which only closes the dialog and shows a message.
                            loadingDailog.dismiss();
                            processData();
                            setNoData();
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDailog.dismiss();

                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                }

        );
    }

    /**
     * The sort key is chosen per user: an empty or null contact name gets the pinyin of that name,
     * a name whose pinyin comes back empty falls back to the company name, and any other name uses
     * its pinyin. Sorting and the letter index both read this key.
     */
    private void processData() {
        for (IndividualUserInfo userInfo : individualUserInfolist) {
            if (userInfo.getContactname() == null || StringUtils.isEmpty(userInfo.getContactname())) {
                userInfo.setContactnamepinyin(PingYinUtil.getPingYin(userInfo.getContactname()));
            } else {
                if (StringUtils.isEmpty(PingYinUtil.getPingYin(userInfo.getContactname()))) {
                    userInfo.setContactnamepinyin(userInfo.getCompanyname());
                } else {
                    userInfo.setContactnamepinyin(PingYinUtil.getPingYin(userInfo.getContactname()));
                }
            }
        }
        // Collections.sort is stable, and the comparator looks only at the first character, so
        // users sharing a first character keep the order the server sent them in.
        Collections.sort(individualUserInfolist, comparator);
        //处理后将索引保存在indexer中
        for (int i = 0; i < individualUserInfolist.size(); i++) {
            String currentStr = getAlpha(individualUserInfolist.get(i).getContactnamepinyin());

            String previewStr = (i - 1) >= 0 ? getAlpha(individualUserInfolist.get(i - 1).getContactnamepinyin()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = getAlpha(individualUserInfolist.get(i).getContactnamepinyin());
                alphaIndexer.put(name, i);
            }
        }

    }


    /**
     * Compares only the first character of each pinyin key, case-sensitively; a null or empty key
     * becomes "" and sorts before every non-empty one.
     */
    Comparator comparator = new Comparator<IndividualUserInfo>() {

        @Override

        public int compare(IndividualUserInfo user1, IndividualUserInfo user2) {

            //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序

            return firstChar(user1.getContactnamepinyin()).compareTo(firstChar(user2.getContactnamepinyin()));

        }

    };

    private String firstChar(String key) {
        return key == null || key.isEmpty() ? "" : key.substring(0, 1);
    }

    /**
     * Matches are a case-sensitive substring test on the contact name only, not on the pinyin key.
     * An empty result shows the no-data view.
     */
    private void getSearchData(String str) {
        searchList.clear();
        for (int i = 0; i < individualUserInfolist.size(); i++) {
            if (individualUserInfolist.get(i).getContactname().contains(str)) {
                searchList.add(individualUserInfolist.get(i));
            }
        }

        if (searchList.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.GONE);
        }
        searchAdapter.notifyDataSetChanged();
    }


    private void addListner() {
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isScroll is true only during touch scrolling or a fling, so scrolls caused by
                // code, such as setSelection from the letter bar, do not show the overlay.
                isScroll = false;
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScroll = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isScroll = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (!isScroll) {
                    return;
                }
                // The overlay shows the raw first character of the first visible row's key,
                // uppercased, and not the getAlpha result, so a digit appears as itself rather
                // than "#".
                String text = firstChar(individualUserInfolist.get(firstVisibleItem).getContactnamepinyin()).toUpperCase();
                overlay.setText(text);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting it again restarts the one-second timer,
                // so the overlay stays up while scrolling continues and disappears a second after
                // it stops.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        });
    }

    private boolean isScroll = false;

    /**
     * Bound to the main looper so the overlay-hiding runnable runs on the UI thread. No messages
     * are sent to it here; it is used only for posting and cancelling that runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

        }
    };


    private void initHeader() {
        setHeaderTitle("团购用户");
        //非销售订单时显示右边添加按钮
        if (!issalesorder) {
            ImageView imageView_right = (ImageView) findViewById(R.id.image_right);
            imageView_right.setVisibility(View.VISIBLE);
            imageView_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the add screen for a result; onActivityResult reloads when that result
                    // carries isloaddata true.
                    AddIndividualUserActivity.toActivityForResult(IndividualUserActivity.this, null, 0);

                }
            });
        }

    }

    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        edit_search = (EditText) findViewById(R.id.edit_search);
        myLetterListView = (MyLetterListView) findViewById(R.id.myLetterListView);
        listView = (ListView) findViewById(R.id.listView);
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        listView_search = (ListView) findViewById(R.id.listView_search);
        searchAdapter = new SearchListAdapter();
        listView_search.setAdapter(searchAdapter);
        listView_search.setOnItemClickListener(this);
        // Only afterTextChanged acts. Empty text restores the full list and letter bar, and any
        // other text filters and shows the search list, with isback tracking which of the two is
        // visible.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() == null || "".equals(s.toString())) {
                    listView.setVisibility(View.VISIBLE);
                    myLetterListView.setVisibility(View.VISIBLE);
                    listView_search.setVisibility(View.GONE);
                    setNoData();
                    isback = true;
                } else {
                    getSearchData(s.toString());
                    listView.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.GONE);
                    listView_search.setVisibility(View.VISIBLE);
                    isback = false;
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 搜索列表的位置对应搜索结果
        ArrayList<IndividualUserInfo> list = parent == listView_search ? searchList : individualUserInfolist;
        // In sales-order mode the chosen store id is stored as the app's current visit task before
        // SalesOrderActivity opens; otherwise the store's detail screen opens for a result.
        if (issalesorder) {
            ZjVisitTaskMsgBean visitTaskMsgBean = new ZjVisitTaskMsgBean();
            visitTaskMsgBean.setStoreid("" + list.get(position).getStoreid());
            appContext.setVisitTaskMsg(visitTaskMsgBean);
            SalesOrderActivity.toActivity(this, SalesOrderActivity.class);
        } else {
            IndividualUserInfoActivity.toActivityForResult(this, list.get(position).getStoreid());
        }
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return individualUserInfolist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row through the ViewHolder kept in its tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(appContext).inflate(R.layout.listview_individualuser_item, null);
                holder.rela_userinfo = (RelativeLayout) view.findViewById(R.id.rela_userinfo);
                holder.text_username = (TextView) view.findViewById(R.id.text_username);
                holder.text_address = (TextView) view.findViewById(R.id.text_address);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.text_username.setText(individualUserInfolist.get(i).getContactname());
            // The address line joins province, city, district and street with no separators.
            holder.text_address.setText(individualUserInfolist.get(i).getProvincename() + individualUserInfolist.get(i).getCityname() + individualUserInfolist.get(i).getDistrictname() + individualUserInfolist.get(i).getAddress());


            return view;
        }

        private class ViewHolder {
            RelativeLayout rela_userinfo;
            TextView text_username;
            TextView text_address;

        }
    }


    public class SearchListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Same row binding as ListAdapter, but reads from searchList, so positions here are
         * positions in the filtered results.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(appContext).inflate(R.layout.listview_individualuser_item, null);
                holder.rela_userinfo = (RelativeLayout) view.findViewById(R.id.rela_userinfo);
                holder.text_username = (TextView) view.findViewById(R.id.text_username);
                holder.text_address = (TextView) view.findViewById(R.id.text_address);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.text_username.setText(searchList.get(i).getContactname());
            holder.text_address.setText(searchList.get(i).getProvincename() + searchList.get(i).getCityname() + searchList.get(i).getDistrictname() + searchList.get(i).getAddress());


            return view;
        }

        private class ViewHolder {
            RelativeLayout rela_userinfo;
            TextView text_username;
            TextView text_address;

        }
    }

    /**
     * Posted with a delay through handler, not run as a thread; it hides the floating letter.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Clearing isScroll stops the jump caused by setSelection from also driving the scroll
            // overlay.
            isScroll = false;
            // Letters with no users are absent from alphaIndexer, so touching them does nothing.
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

    private void initOverlay() {
        // The overlay is added straight to the window manager, not to the layout, with
        // not-touchable and not-focusable flags so touches and focus pass through to the list
        // below.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new
                WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending hide before the overlay is removed, and the overlay must leave the
        // window manager here because it was added there directly.
        handler.removeCallbacks(overlayThread);
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        super.onDestroy();
    }

    /**
     * Gives the uppercase first letter after trimming, or "#" for null, blank or a non-letter
     * start. For example, "zhang" gives "Z" and "1abc" gives "#".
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

    /**
     * While search is showing, back clears the text, which the text watcher turns into a return to
     * the full list, and only a back press from the full list finishes the screen. The back key
     * never reaches super.onKeyDown and always returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isback) {
                    finish();
                } else {
                    edit_search.setText("");
                    listView.setVisibility(View.VISIBLE);
                    listView_search.setVisibility(View.GONE);
                    setNoData();
                    listAdapter.notifyDataSetChanged();
                    isback = true;
                }
                return false;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Same back rules as the back key, for a view click.
     */
    public void back(View view) {
        if (isback) {
            finish();
        } else {
            edit_search.setText("");
            listView.setVisibility(View.VISIBLE);
            listView_search.setVisibility(View.GONE);
            setNoData();
            listAdapter.notifyDataSetChanged();
            isback = true;
        }
    }

    /**
     * Reflects only the full list; search results set the same view in getSearchData.
     */
    public void setNoData() {
        if (individualUserInfolist.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the returned intent asks for it through its isloaddata extra; the
        // request code is not checked, so results from the add screen and the detail screen are
        // treated the same.
        if (resultCode == Activity.RESULT_OK) {
            isloaddata = data.getBooleanExtra("isloaddata", false);
            if(isloaddata){
                loadData();
            }

        }
    }

}
