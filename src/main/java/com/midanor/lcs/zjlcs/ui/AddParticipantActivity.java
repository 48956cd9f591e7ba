/*
 * Shows workers sorted by the first letter of their pinyin, with letter headers, a side letter bar
 * for jumping, and a search list, and lets the user tick workers whose names collect in addList.
 * loadData fills workerList, adds pinyin, sorts with comparator and builds alphaIndexer, which
 * maps each letter to its first row; ListAdapter headers and the letter bar both depend on that
 * sorted order. A TextView overlay added to the window shows the current letter while scrolling or
 * touching the bar, and OverlayThread, posted on the main-thread handler, hides it 1000 ms later.
 * searchList refers to the same list object as workerList, so both adapters and onItemClick share
 * the same WorkerInfo selection flags.
 */
package com.midanor.lcs.zjlcs.ui;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.WorkerInfo;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyLetterListView;
import com.midanor.lcs.zjlcs.util.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @Description: 添加参与人员
 * @ClassName: AddParticipantActivity
 **/
public class AddParticipantActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Non-empty text here swaps the sorted list and letter bar for listView_search.
     */
    private EditText edit_search;

    /**
     * Floating letter hint attached to the window in initOverlay and removed in onDestroy; it is
     * null until initOverlay runs.
     */
    private TextView overlay;

    /**
     * Side letter bar; touches go to LetterListViewListener, which jumps listView through
     * alphaIndexer.
     */
    private MyLetterListView myLetterListView;

    private ListView listView, listView_search;

    /**
     * Both adapters render straight from the activity's lists, so any change to those lists must
     * be followed by notifyDataSetChanged.
     */
    private ListAdapter listAdapter;
    private SearchListAdapter searchAdapter;

    /**
     * Runnable that hides the overlay; the same instance is posted and removed, so removeCallbacks
     * cancels a pending hide before a new one is scheduled.
     */
    private OverlayThread overlayThread;

    /**
     * Uppercase first letter (or "#") mapped to the index of the first sorted row with that
     * letter, e.g. rows C, C, D give C→0 and D→2.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();

    /**
     * Header action that toasts the selected names.
     */
    private TextView txt_right;

    //所有人员信息集合
    private ArrayList<WorkerInfo> workerList = new ArrayList<>();

    //搜索人员信息集合
    private ArrayList<WorkerInfo> searchList = new ArrayList<>();

    //添加人员信息集合
    private List<String> addList = new ArrayList<>();

    /**
     * Runs overlay-hiding callbacks on the main thread; only postDelayed and removeCallbacks are
     * used, so handleMessage has nothing to do.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        /**
         * 处理消息
         * @param msg 消息对象
         */
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Gates the scroll-driven overlay: set true by a user drag or fling, cleared when the letter
     * bar jumps the list, so the setSelection jump does not also trigger the scroll hint.
     */
    private boolean isScroll = false;

    @Override
    public void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        // The steps below run in a needed order: initView and initOverlay create the views that
        // the listeners and the overlay runnable touch, and loadData runs last to fill and sort
        // the list the adapters read.
        setContentView(R.layout.activity_addparticipant);
        //初始化标题线程
        overlayThread =  new OverlayThread();
        //初始化头部
        initHeader();
        //初始化视图
        initView();
        //添加滑动监听
        addListner();
        //初始化首字母提示框
        initOverlay();
        //加载数据
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Fixed sample workers; only the user name is set here and the pinyin is added in the loop
        // below.
        WorkerInfo worker1 = new WorkerInfo();
        worker1.setUserName("陈红");
        workerList.add(worker1);
        WorkerInfo worker2 = new WorkerInfo();
        worker2.setUserName("陈丽");
        workerList.add(worker2);
        WorkerInfo worker3 = new WorkerInfo();
        worker3.setUserName("陈龙");
        workerList.add(worker3);
        WorkerInfo worker4 = new WorkerInfo();
        worker4.setUserName("大张伟");
        workerList.add(worker4);
        WorkerInfo worker5 = new WorkerInfo();
        worker5.setUserName("董金元");
        workerList.add(worker5);
        WorkerInfo worker6 = new WorkerInfo();
        worker6.setUserName("王乐乐");
        workerList.add(worker6);
        WorkerInfo worker7 = new WorkerInfo();
        worker7.setUserName("李新喜");
        workerList.add(worker7);
        WorkerInfo worker8 = new WorkerInfo();
        worker8.setUserName("张金柱");
        workerList.add(worker8);
        WorkerInfo worker9 = new WorkerInfo();
        worker9.setUserName("程金龙");
        workerList.add(worker9);
        WorkerInfo worker10 = new WorkerInfo();
        worker10.setUserName("刘丽华");
        workerList.add(worker10);
        //获取拼音，便于排序
        for(WorkerInfo worker : workerList){
            // Pinyin is stored on each worker because comparator, getAlpha and the scroll hint all
            // read getNamePinyin, and an empty pinyin would make their substring(0, 1) throw.
            worker.setNamePinyin(PingYinUtil.getPingYin(worker.getUserName()));
        }
        //给搜索集合赋值
        searchList = workerList;

        //排序
        Collections.sort(workerList,comparator);
        // Records a row index whenever the first letter differs from the previous row's; the " "
        // used for row 0 never equals a getAlpha result, so row 0 always starts a group.
        for(int i = 0; i < workerList.size(); i++){
            //当前首字母
            String currentStr = getAlpha(workerList.get(i).getNamePinyin());
            //上一个首字母，如果不存在为空
            String previewStr = (i - 1) >= 0?getAlpha(workerList.get(i - 1).getNamePinyin()):" ";
            if(!previewStr.equals(currentStr)){
                String name = getAlpha(workerList.get(i).getNamePinyin());
                alphaIndexer.put(name, i);
            }
        }
    }

    /**
     * 添加滑动监听
     */
    private void addListner() {
        // The letter bar jumps the list; the scroll listener keeps the overlay in step with manual
        // scrolling.
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a real drag or fling turns the hint on; SCROLL_STATE_IDLE leaves isScroll
                // as it is, so the hint keeps following later scroll callbacks until a letter-bar
                // touch clears it.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    isScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isScroll) {
                    return;
                }

                // firstVisibleItem indexes the sorted workerList, so the hint shows that row's
                // first pinyin letter uppercased; unlike getAlpha, a non-letter is shown as is
                // rather than as "#".
                String text = workerList.get(firstVisibleItem).getNamePinyin().substring(0, 1).toUpperCase();
                overlay.setText(text);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling before reposting makes the hint vanish 1000 ms after the last scroll
                // event rather than after the first.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);

            }
        });

    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        setHeaderTitle("添加参与人员");
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addList holds user names in the order they were ticked.
                ToastUtil.showMessage(AddParticipantActivity.this,addList.toString());
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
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
        // Only visibility is switched here; the search adapter shows whatever searchList holds,
        // which is the same list as workerList.
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text restores the sorted list and letter bar and hides the search list.
                if(s.toString()!=null && !"".equals(s.toString())){
                    listView.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.GONE);
                    listView_search.setVisibility(View.VISIBLE);
                    searchAdapter.notifyDataSetChanged();
                }else{
                    listView.setVisibility(View.VISIBLE);
                    myLetterListView.setVisibility(View.VISIBLE);
                    listView_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 点击监听
     * @param parent parent
     * @param view view
     * @param position position
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row toggles its isShow flag and adds or removes the user name; remove drops
        // the first equal name, so two workers with the same name share one entry per tick.
        if(parent.getId()==R.id.listView){
            if(workerList.get(position).isShow()){
                workerList.get(position).setIsShow(false);
                addList.remove(workerList.get(position).getUserName());
            }else{
                workerList.get(position).setIsShow(true);
                addList.add(workerList.get(position).getUserName());
            }
            listAdapter.notifyDataSetChanged();
        }else{
            // searchList and workerList are the same object, so toggling here also changes the
            // tick shown in the main list.
            if(searchList.get(position).isShow()){
                searchList.get(position).setIsShow(false);
                addList.remove(workerList.get(position).getUserName());
            }else{
                searchList.get(position).setIsShow(true);
                addList.add(workerList.get(position).getUserName());
            }
            searchAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 按拼音首字母排序
     */
     Comparator comparator = new Comparator<WorkerInfo>() {
        /**
         * 如果compare()返回>0的结果，表示a比b大
         * 如果compare()返回<0的结果，表示的b比a大。
         * 如果a=b，则compare()返回值为0。
         * @param o1
         * @param o2
         * @return
         */
        @Override
        public int compare(WorkerInfo o1, WorkerInfo o2) {
            //获取拼音首字母
            String c1 = o1.getNamePinyin().substring(0, 1);
            // Only the first character of each pinyin is compared, so the result is 0 whenever the
            // first letters match and the ternary returns res in both branches.
            String c2 = o2.getNamePinyin().substring(0, 1);
            int res = c1.compareTo(c2);
            return (res == 0)?c1.compareTo(c2):res;
        }
    };

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads workerList directly, so the adapter reflects sorting and isShow changes once
            // notified.
            return workerList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their ViewHolder from the tag, so every field below must be
            // reset for the new position.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_addparticipant_item, null);
                holder.linl_firstetter = (LinearLayout) convertView.findViewById(R.id.linl_firstetter);
                holder.txt_fistletter = (TextView) convertView.findViewById(R.id.txt_fistletter);
                holder.net_title = (NetworkImageView) convertView.findViewById(R.id.net_title);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_position = (TextView) convertView.findViewById(R.id.text_position);
                holder.image_xuanze = (ImageView) convertView.findViewById(R.id.image_xuanze);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text_name.setText(workerList.get(position).getUserName());
            String currentStr = getAlpha(workerList.get(position).getNamePinyin());
            // A letter header is shown when this row's letter differs from the row above, the same
            // rule loadData uses for alphaIndexer, so the bar jumps land on header rows.
            String previewStr = (position - 1) >= 0 ? getAlpha(workerList.get(position - 1).getNamePinyin()) : " ";
            if (!previewStr.equals(currentStr)) {
                holder.linl_firstetter.setVisibility(View.VISIBLE);
                holder.txt_fistletter.setText(currentStr);
            } else {
                holder.linl_firstetter.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the row width the same whether or not the tick is
            // shown.
            if(workerList.get(position).isShow()){
                holder.image_xuanze.setVisibility(View.VISIBLE);
            }else{
                holder.image_xuanze.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            LinearLayout linl_firstetter;
            TextView txt_fistletter;
            NetworkImageView net_title;
            TextView text_name;
            TextView text_position;
            ImageView image_xuanze;
        }
    }

    public class SearchListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Same list object as workerList, so the count and order match the main list.
            return searchList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_searchaddparticipant_item, null);
                holder.net_title = (NetworkImageView) convertView.findViewById(R.id.net_title);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_position = (TextView) convertView.findViewById(R.id.text_position);
                holder.image_xuanze = (ImageView) convertView.findViewById(R.id.image_xuanze);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This layout has no letter header, so only the name and tick state are bound.
            holder.text_name.setText(searchList.get(position).getUserName());
            if(searchList.get(position).isShow()){
                holder.image_xuanze.setVisibility(View.VISIBLE);
            }else{
                holder.image_xuanze.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            NetworkImageView net_title;
            TextView text_name;
            TextView text_position;
            ImageView image_xuanze;
        }
    }

    /**
     * 初始化汉语拼音首字母弹出提示框
     */
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because it is added straight to the window manager below.
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // A wrap-content application window that is not touchable or focusable, so the hint never
        // steals touches or keyboard focus from the list.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(
                WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    public void onDestroy() {
        // Drops any pending hide so the runnable cannot touch the overlay after it is removed.
        handler.removeCallbacks(overlayThread);
        // Removes the view added to the window in initOverlay so it does not outlive the activity.
        if (overlay != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
        }
        super.onDestroy();
    }

    /**
     * 获取首字母
     * @param str 字符串
     * @return String
     */
    private String getAlpha(String str) {
        // Null or blank input gives "#", the same bucket used for names whose pinyin starts with a
        // non-letter.
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        // Takes the first non-space character; for " wang" this is 'w', returned as "W", while
        // "3a" gives "#".
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式匹配
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * @Description: 隐藏首字母提示框
     * @ClassName: OverlayThread
     **/
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Hides with GONE; the scroll listener and letter bar set it VISIBLE again.
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 侦听
     * @ClassName: LetterListViewListener
     **/
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        /**
         * 当字母被触摸的时候
         * @param s 字母
         */
        @Override
        public void onTouchingLetterChanged(String s) {
            // Clears the scroll flag so the listView.setSelection jump does not also drive the
            // scroll hint.
            isScroll = false;
            // Letters with no worker are ignored, so the list does not move and no hint appears.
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
}
