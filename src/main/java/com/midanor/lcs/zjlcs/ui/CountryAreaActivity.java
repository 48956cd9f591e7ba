/*
 * Presents a fixed set of countries and areas with dialing codes and returns the chosen name and
 * code to the caller. loadData attaches pinyin, sorts areaList by its first pinyin character,
 * builds allList as the hot entries followed by the sorted entries, and records in alphaIndexer
 * where each initial first appears in areaList. The main list renders allList with section
 * headers. Sidebar touches and user scrolling show the current initial in a floating overlay,
 * which OverlayThread hides one second after the last update through the main-thread handler.
 * Non-empty search text swaps in a second list backed by areaList, and a tap on either list
 * returns its row.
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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.CountryArea;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyLetterListView;
import com.midanor.lcs.zjlcs.util.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 选择国家和地区
 */
public class CountryAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ListView listView_search;
    private EditText edit_search;
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>(); // 存放存在的汉语拼音首字母和与之对应的列表位置
    private TextView overlay; // 对话框首字母TextView
    private MyLetterListView myLetterListView;
    /**
     * True only while the scroll state is touch-scroll or fling, so onScroll updates the overlay
     * for user scrolling but not for setSelection jumps made by the letter sidebar, which clears
     * this flag.
     */
    private boolean isScroll = false;
    /**
     * Every country and area, sorted by first pinyin character in loadData; the indices in
     * alphaIndexer refer to this list, not to allList.
     */
    private ArrayList<CountryArea> areaList = new ArrayList<CountryArea>();
    /**
     * Replaced in loadData by the areaList object itself, so both names refer to one list and the
     * search list's rows and clicks agree.
     */
    private ArrayList<CountryArea> searchList = new ArrayList<CountryArea>();
    /**
     * Entries shown under the hot header at the top of the main list; each of them also appears in
     * areaList.
     */
    private ArrayList<CountryArea> hotCountryList = new ArrayList<>();
    /**
     * Rows of the main list: hotCountryList followed by the sorted areaList, so a row index is
     * offset by hotCountryList.size() relative to areaList.
     */
    private ArrayList<CountryArea> allList = new ArrayList<>();
    private ListAdapter listAdapter;
    private SearchListAdapter searchAdapter;
    private TextView txt_right;
    /**
     * Posted to handler to hide the overlay; the same instance is reused so that removeCallbacks
     * can cancel a pending hide.
     */
    private OverlayThread overlayThread;
    /**
     * Bound to the main looper and used only for postDelayed and removeCallbacks; handleMessage
     * does nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countryarea);

        overlayThread = new OverlayThread();

        // Views must be found before listeners are attached to them, and the overlay must exist
        // before any scroll or sidebar event sets its text. loadData runs after the adapters are
        // attached, but because it still runs inside onCreate the lists are filled before they are
        // first laid out.
        initHeader();
        initView();
        addListner();
        initOverlay();
        loadData();
    }

    /**
     * Builds the list data in a fixed order: pinyin first, then the sort that reads it, then
     * allList from the sorted list, then the index that must match areaList's final order.
     */
    private void loadData() {

        CountryArea countryArea = new CountryArea();
        countryArea.setCityName("美国");
        countryArea.setCityCode("+1");
        hotCountryList.add(countryArea);
        areaList.add(countryArea);

        CountryArea countryArea2 = new CountryArea();
        countryArea2.setCityName("中国");
        countryArea2.setCityCode("+86");
        hotCountryList.add(countryArea2);
        areaList.add(countryArea2);
        
        CountryArea countryArea3 = new CountryArea();
        countryArea3.setCityName("中国香港");
        countryArea3.setCityCode("+852");
        areaList.add(countryArea3);

        CountryArea countryArea4 = new CountryArea();
        countryArea4.setCityName("中国澳门");
        countryArea4.setCityCode("+853");
        hotCountryList.add(countryArea4);
        areaList.add(countryArea4);

        CountryArea countryArea5 = new CountryArea();
        countryArea5.setCityName("中国台湾");
        countryArea5.setCityCode("+886");
        areaList.add(countryArea5);

        // Pinyin has to be set before sorting, because comparator and getAlpha read getPinyin and
        // comparator calls substring on it.
        for (CountryArea countryArea1 : areaList) {
            countryArea1.setPinyin(PingYinUtil.getPingYin(countryArea1.getCityName()));
        }
        // Assigns the reference, not a copy, so the sort below reorders searchList too.
        searchList = areaList;

        // Only the first pinyin character is compared, and Collections.sort is stable, so entries
        // sharing an initial keep the order in which they were added above.
        Collections.sort(areaList, comparator);
        // Hot entries go first, matching the hot-header branch in ListAdapter.getView and the
        // hotCountryList.size() offset in the sidebar listener.
        allList.addAll(hotCountryList);
        allList.addAll(areaList);

        // Records the first index of each run of equal initials. For example, sorted initials A,
        // A, C, C give A→0 and C→2. This relies on the sort above placing equal initials next to
        // each other.
        for (int i = 0; i < areaList.size(); i++) {
            String currentStr = getAlpha(areaList.get(i).getPinyin());
            String previewStr = (i - 1) >= 0 ? getAlpha(areaList.get(i - 1).getPinyin()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = getAlpha(areaList.get(i).getPinyin());
                alphaIndexer.put(name, i);
            }
        }
    }

    private void addListner() {
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        // Updates the overlay while the user drags or flings the main list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reset first so that idle, or any other state, clears the flag.
                isScroll = false;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScroll = true;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isScroll) {
                    return;
                }
                // firstVisibleItem indexes allList because the main list's adapter is backed by
                // it; the overlay shows the uppercased first pinyin character of that row, hot
                // rows included.
                String text = allList.get(firstVisibleItem).getPinyin().substring(0, 1).toUpperCase();
                overlay.setText(text);
                overlay.setVisibility(View.VISIBLE);
                // Cancels the pending hide so the overlay stays visible until one second after the
                // last scroll update.
                handler.removeCallbacks(overlayThread);
                // 延迟overlayThread的运行
                handler.postDelayed(overlayThread, 1000);
            }
        });
    }


    private void initHeader() {
        setHeaderTitle("选择国家和地区");
    }

    private void initView() {
        edit_search = (EditText) findViewById(R.id.edit_search);
        myLetterListView = (MyLetterListView) this.findViewById(R.id.myLetterListView);
        listView = (ListView) findViewById(R.id.listView);
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        listView_search = (ListView) findViewById(R.id.listView_search);
        searchAdapter = new SearchListAdapter();
        listView_search.setAdapter(searchAdapter);
        listView_search.setOnItemClickListener(this);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text hides the indexed list and the sidebar and shows the search list,
                // refreshing its adapter, which lists areaList; clearing the text restores the
                // indexed list.
                if (!(s.toString() == null || "".equals(s.toString()))) {
                    listView.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.GONE);
                    listView_search.setVisibility(View.VISIBLE);
                    searchAdapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.VISIBLE);
                    myLetterListView.setVisibility(View.VISIBLE);
                    listView_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Both lists share this handler. The parent's id tells which list was tapped, because a
     * position means a row of allList in the main list and a row of searchList in the search list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // The launching intent is reused as the result, so any extras it already carried are
        // returned alongside cityName and cityCode.
        Intent intent = getIntent();
        if (parent.getId() == R.id.listView) {
            intent.putExtra("cityName", allList.get(position).getCityName());
            intent.putExtra("cityCode", allList.get(position).getCityCode());
        } else {
            intent.putExtra("cityName", searchList.get(position).getCityName());
            intent.putExtra("cityCode", searchList.get(position).getCityCode());
        }
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Adds the letter overlay as its own application window that cannot take touch or focus, so it
     * floats over the lists without blocking the sidebar; it starts invisible and stays attached
     * until onDestroy.
     */
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending hide before removing the overlay window, so OverlayThread does not
        // run against a view already removed from the window manager. The removal is needed
        // because the view was added straight to the window manager, not to this activity's
        // layout.
        handler.removeCallbacks(overlayThread);
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        super.onDestroy();
    }

    /**
     * Adapter for the main list over allList; clicks look up rows by position in allList, not
     * through getItem.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_country_item, null);
                holder.linl_firstetter = (LinearLayout) convertView.findViewById(R.id.linl_firstetter);
                holder.txt_fistletter = (TextView) convertView.findViewById(R.id.txt_fistletter);
                holder.text_country = (TextView) convertView.findViewById(R.id.text_country);
                holder.text_areacode = (TextView) convertView.findViewById(R.id.text_areacode);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows in the hot block show a header only at position 0, labelled 热门城市. The rest of
            // the block hides it, because recycled views may still carry a visible header.
            if (position < hotCountryList.size()) {
                if (position == 0) {
                    holder.linl_firstetter.setVisibility(View.VISIBLE);
                    holder.txt_fistletter.setText("热门城市");
                } else {
                    holder.linl_firstetter.setVisibility(View.GONE);
                }
            } else {
                // A sorted row shows a letter header when its initial differs from the row above.
                // The first sorted row, at position hotCountryList.size(), is compared with the
                // last hot row.
                String currentStr = getAlpha(allList.get(position).getPinyin());
                String previewStr = (position - 1) >= 0 ? getAlpha(allList.get(position - 1).getPinyin()) : " ";
                if (!previewStr.equals(currentStr)) {
                    holder.linl_firstetter.setVisibility(View.VISIBLE);
                    holder.txt_fistletter.setText(currentStr);
                } else {
                    holder.linl_firstetter.setVisibility(View.GONE);
                }
            }


            holder.text_country.setText(allList.get(position).getCityName());
            holder.text_areacode.setText(allList.get(position).getCityCode());
            return convertView;
        }

        private class ViewHolder {
            TextView txt_fistletter;
            TextView text_country;
            TextView text_areacode;
            LinearLayout linl_firstetter;
        }

    }

    /**
     * Adapter for the search list, showing every entry of areaList without headers.
     */
    public class SearchListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return areaList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_country_item, null);
                holder.linl_firstetter = (LinearLayout) convertView.findViewById(R.id.linl_firstetter);
                holder.text_country = (TextView) convertView.findViewById(R.id.text_country);
                holder.text_areacode = (TextView) convertView.findViewById(R.id.text_areacode);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row layout is shared with the main list, so its header block is hidden on every
            // bind.
            holder.linl_firstetter.setVisibility(View.GONE);
            holder.text_country.setText(areaList.get(position).getCityName());
            holder.text_areacode.setText(areaList.get(position).getCityCode());
            return convertView;
        }

        private class ViewHolder {
            TextView text_country;
            TextView text_areacode;
            LinearLayout linl_firstetter;
        }

    }

    /**
     * 获取首字母（大写），非字母时返回 "#"
     */
    private String getAlpha(String str) {
        // Null or blank input maps to #, the bucket for anything that does not start with a
        // letter.
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        // Only the first character after trimming is tested: for example, " abc" gives A and "1x"
        // gives #.
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首个字符是不是字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();

        } else {
            return "#";
        }
    }

    /**
     * Orders entries by the first character of their pinyin only, using String.compareTo, so an
     * uppercase initial sorts before any lowercase one.
     */
    Comparator comparator = new Comparator<CountryArea>() {
        @Override
        public int compare(CountryArea lhs, CountryArea rhs) {
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            int flag = a.compareTo(b);
            if (flag == 0) {
                return a.compareTo(b);
            } else {
                return flag;
            }
        }
    };

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        public void onTouchingLetterChanged(final String s) {
            // Clears isScroll so that the setSelection jump below does not also drive the scroll
            // overlay.
            isScroll = false;
            // Letters with no entries are ignored, leaving the list and the overlay unchanged.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                // alphaIndexer holds areaList indices, so the size of the hot block is added to
                // reach the allList row. For example, with three hot entries, an initial first
                // seen at index 2 selects row 5.
                listView.setSelection(position + hotCountryList.size());
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                // 延迟overlayThread的运行
                handler.postDelayed(overlayThread, 1000);
            }
        }

    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {

        /**
         * Runs on the main thread through handler, not on a separate thread, so it can change the
         * view directly.
         */
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }


}
