/*
 * Shows the company contact list as a letter-grouped list with a side letter bar, a floating
 * letter overlay and a search box, and either opens a person's details or returns the picked
 * person to the calling activity. Loading starts in onCreateView with checkDataUpdate, which
 * compares the server's data tag with the one kept in SPUtils under KEY and chooses between a full
 * download (loadData) and the SQLite cache. Either way loadconcernlist then fetches the followed
 * people and posts LOAD_INTERNET_DATA or LOAD_LOCAL_DATA to the main-thread handler. Those
 * messages rebuild mailPersonList as followed people first, then otherList, and end in
 * HANDLE_DATA, which rebuilds the letter index and refreshes the list. Cache writes run on a
 * background task and cache reads run on the main thread, both under CACHE_LOCK.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.midanor.lcs.zjlcs.bean.MailDepBean;
import com.midanor.lcs.zjlcs.bean.MailListBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.OrganizationStructureActiviy;
import com.midanor.lcs.zjlcs.ui.PersonalInfoActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.MyLetterListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Works as a contact browser or, when isFromAddPerson is set, as a picker that returns one person
 * to the hosting activity; it handles item clicks for both the main list and the search list.
 */
public class MailListFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    /**
     * Inflated only once and kept across onCreateView calls, so a recreated view hierarchy reuses
     * the same widgets.
     */
    private View view;
    /**
     * Serves both as the data key sent to the update check and as the SPUtils key under which the
     * last download's tag is stored with "==" appended.
     */
    private String KEY = "oa_contactlist";

    private LoadingDailog loadingDailog;
    private EditText edit_search;
    private ImageView image_delete;
    private ListView listView_search;
    private TextView text_structure;
    private RelativeLayout rl_listview;
    /**
     * Filled by getSearchData with matches from mailPersonList; read by SearchListAdapter and by
     * onItemClick for clicks on the search list.
     */
    private ArrayList<MailMemberBean> searchList = new ArrayList<MailMemberBean>();

    private SearchListAdapter searchAdapter;

    private MyLetterListView myLetterListView;
    // 存放所有首字母的list
    private List<String> letter = new ArrayList<>();
    // 用来显示首字母的滚动工具条
    private TextView newoverlay;
    private ListView listView;
    private ListAdapter listAdapter;
    // 每个首字母在list里面的位置（以首字母为键，List中的位置为值）
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    /**
     * Holds the last parsed download; while it is null, LOAD_INTERNET_DATA skips rebuilding the
     * lists.
     */
    private MailListBean mailListBean;
    private List<MailDepBean> maildepList = new ArrayList<>();
    /**
     * Rows shown by ListAdapter: followed people from topList first, then otherList; the row
     * positions here are what alphaIndexer and onItemClick use.
     */
    private List<MailMemberBean> mailPersonList = new ArrayList<>();
    /**
     * Members from the download or the cache; loadData assigns a new list here instead of filling
     * the existing one.
     */
    private List<MailMemberBean> otherList = new ArrayList<>();
    /**
     * Followed people; loadconcernlist sets each one's namepinyin to "★" so they group together at
     * the top.
     */
    private List<MailMemberBean> topList = new ArrayList<>();

    public static final int INITnewoverlay = 1;  //初始化 TextView
    public static final int LOAD_INTERNET_DATA = 2;  //加载网络数据
    public static final int LOAD_LOCAL_DATA = 3;  //加载本地数据
    public static final int HANDLE_DATA = 4;  //处理数据

    /**
     * Runs on the main looper, so every change to the shared lists and the adapters made through
     * these messages happens on the UI thread; only SaveDateAsyncTask works elsewhere, and it gets
     * copies.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case INITnewoverlay:
                    initnewoverlay();
                    break;
                // Network path. The save task runs in the background on copies of otherList and
                // maildepList taken once both hold the download.
                case LOAD_INTERNET_DATA:
                    // No download has been parsed, for example because the contact request failed
                    // or returned another result code, so the current rows are kept and only the
                    // refresh and dialog dismissal run.
                    if (mailListBean == null) {
                        handler.sendEmptyMessage(HANDLE_DATA);
                        break;
                    }
                    maildepList.clear();
                    maildepList.addAll(mailListBean.getDeplist());
                    // The lists are copied, so later clears of otherList or maildepList on the
                    // main thread do not change the lists the task iterates.
                    new SaveDateAsyncTask().execute(new ArrayList<MailMemberBean>(otherList), new ArrayList<MailDepBean>(maildepList));

                    // Followed people come first so their ★ group sits at the top of the list and
                    // heads the letter bar.
                    mailPersonList.clear();
                    mailPersonList.addAll(topList);
                    mailPersonList.addAll(otherList);

                    handler.sendEmptyMessage(HANDLE_DATA);

                    break;
                case LOAD_LOCAL_DATA:

                    // Cache path: all three lists are rebuilt from SQLite, with the freshly
                    // fetched topList kept in front.
                    maildepList.clear();

                    mailPersonList.clear();
                    otherList.clear();
                    mailPersonList.addAll(topList);
                    // Holding CACHE_LOCK keeps this read from seeing the tables while
                    // SaveDateAsyncTask is between clearing and rewriting them.
                    synchronized (CACHE_LOCK) {
                        otherList.addAll(ZjSQLUtil.getInstance().findAllDataByBean(MailMemberBean.class));
                        mailPersonList.addAll(otherList);
                        maildepList.addAll(ZjSQLUtil.getInstance().findAllDataByBean(MailDepBean.class));
                    }

                    handler.sendEmptyMessage(HANDLE_DATA);

                    break;

                case HANDLE_DATA:
                    // The index is rebuilt from mailPersonList before the adapter redraws, so the
                    // letter bar and the group headers describe the same rows.
                    processData();
                    listAdapter.notifyDataSetChanged();
                    // The dialog shown by the request methods is closed here once the rows are
                    // refreshed.
                    if (loadingDailog.isShowing()){
                        loadingDailog.dismiss();
                    }

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Static, so cache reads and writes from any instance of this fragment are serialized against
     * each other.
     */
    private static final Object CACHE_LOCK = new Object();
    private View overlayView;
    /**
     * A Runnable posted on the handler to hide the overlay; no thread is started for it.
     */
    private newoverlayThread newoverlayThread;
    /**
     * Set by LetterListViewListener after a successful letter jump; while it is false, onScroll
     * leaves the overlay alone.
     */
    private boolean isScroll = false;
    /**
     * Read from the arguments in onCreateView; when true, item clicks return the person to the
     * caller, and the call buttons and the structure link start hidden.
     */
    private boolean isFromAddPerson;

    /**
     * Points at the instance whose view was created most recently; it is set in onCreateView.
     */
    public static MailListFragment fragment;

    /**
     * Stores the picker flag in the arguments bundle, which the fragment keeps when the system
     * recreates it.
     */
    public static MailListFragment newInstance(boolean isFromAddPerson) {
        MailListFragment fragment = new MailListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromAddPerson",isFromAddPerson);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = this;
        // The view is inflated only the first time; later calls return the same hierarchy but
        // still bind the listeners again and restart loading.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_maillist,container,false);
        }
        // A missing flag defaults to false, which is browser mode.
        isFromAddPerson = getArguments().getBoolean("isFromAddPerson",false);
        newoverlayThread = new newoverlayThread();
        initView();
        addListner();
        // The overlay window is added through the handler after onCreateView returns;
        // onDestroyView drops this message if it has not run yet.
        handler.sendEmptyMessage(INITnewoverlay);
        // Passing false lets the stored tag decide whether to download again.
        checkDataUpdate(false);
        return view;
    }
    /**
     * 检查数据是否发生变化
     */
    public void checkDataUpdate(final boolean isswich) {

        // isswich forces a full download whatever the tags say; the login token is what this
        // request sends as the company id.
        String compamyId = ZjSQLUtil.getInstance().getToken();
        // The dialog is created lazily and shared by all three request methods, each of which
        // shows it again.
        if (loadingDailog == null){
            loadingDailog = LoadingDailog.createLoadingDialog(getActivity(),"加载中...");
        }

        loadingDailog.show();
        Api.checkDataUpdate(compamyId, KEY, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (TextUtils.isEmpty(response.toString())){
                        return;
                    }
                    String result = response.getString("result");
                    // Result 107 ends the session: the server's message is shown and the user is
                    // sent back to login.
                    if (result.equals("107")) {

                        ToastUtil.showMessage(activity,response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());

                    }
                    else if (result.equals("0")) {
                        String oldisupdate = "";
                        // Stored tags carry a trailing "==", so the test below appends it to the
                        // server tag. For example, stored "abc==" and datatag "abc" match and only
                        // the cache is read, while datatag "abd" forces a download.
                        if (SPUtils.getInstance().getStringSP(KEY).equals("")) {
                            oldisupdate = "";
                        } else {
                            oldisupdate = SPUtils.getInstance().getStringSP(KEY);
                        }
                        // A download is also forced when either tag is empty, so a first run, or a
                        // response without a tag, always fetches the full list.
                        if (isswich || oldisupdate.equals("") || response.getString("datatag").equals("")  || !oldisupdate.equals(response.getString("datatag") + "==")) {
                            loadData();
                        }else {
                            // The tags match, so the contact download is skipped and the list is
                            // rebuilt from the SQLite cache after the followed people are
                            // refreshed.
                            loadconcernlist(false);
                        }
                    }else{

                        if (loadingDailog.isShowing()) {
                            loadingDailog.dismiss();
                        }
                        ToastUtil.showMessage(getActivity(), response
                                .getString("descr"));
                    }

                } catch (Exception e) {
                    // Any exception in handling the response, such as a missing key, closes the
                    // dialog and shows a failure toast.
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                    ToastUtil.showMessage(appContext,"失败");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDailog.isShowing()){
                    loadingDailog.dismiss();
                }
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });

    }

    /**
     * Downloads the full contact list. Whatever the response holds, the finally block moves on to
     * loadconcernlist(true), whose handler path copes with a null mailListBean.
     */
    private void loadData() {

        if (loadingDailog == null){
            loadingDailog = LoadingDailog.createLoadingDialog(getActivity(),"加载中...");
        }
        loadingDailog.show();

        Api.contact("", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    if (TextUtils.isEmpty(response.toString()))
                    {
                        return;
                    }

                    String result = response.getString("result");
                    if (result.equals("107"))
                    {

                        ToastUtil.showMessage(activity, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());

                    } else if (result.equals("0"))
                    {

                        // The tag is stored with "==" appended, the form that checkDataUpdate
                        // compares against.
                        SPUtils.getInstance().setStringSP(KEY, response.getString("datatag") + "==");
                        mailListBean = MyJsonUtils.jsonToBean(response.toString(), MailListBean.class);
                        // otherList is replaced here, not refilled; the handler later appends it
                        // after topList.
                        otherList = mailListBean.getMemberlist();
                    }else{

                        if (!StringUtils.isEmpty(response.getString("descr"))) {
                            // 失败
                            ToastUtil.showMessage(getActivity(),
                                    response.getString("descr"));
                        }
                    }
                }catch (Exception e){
                    ToastUtil.showMessage(appContext,"失败");
                }finally {

                    // Runs even when the response was empty, failed to parse or carried another
                    // result code, so the download path always continues to the handler; only the
                    // error listener stops here.
                    loadconcernlist(true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDailog.isShowing()){
                    loadingDailog.dismiss();
                }

                ToastUtil.showMessage(appContext,"网络异常");
            }
        });

    }

    /**
     * Rebuilds the list from the cache after fetching the followed people again, without asking
     * whether the server data changed.
     */
    public void onRefresh() {

        loadconcernlist(false);

    }

    /**
     * isnet chooses which handler message follows: true after a download, false to read the SQLite
     * cache.
     */
    private void loadconcernlist(final boolean isnet) {

        if (loadingDailog == null){
            loadingDailog = LoadingDailog.createLoadingDialog(getActivity(),"加载中...");
        }
        loadingDailog.show();

        Api.getconcernlist(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())){
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {

                        ToastUtil.showMessage(activity,response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());

                    } else if (result.equals("0")) {

                        // The old list is cleared and then replaced by the newly parsed one.
                        topList.clear();
                        topList = (ArrayList) MyJsonUtils.jsonToListClass(
                                response.getString("myconcern"),
                                MailMemberBean.class);

                        // Every followed person gets the pinyin "★", which getAlpha keeps as its
                        // own group key, so they form one group ahead of the letters.
                        for (MailMemberBean mailMemberBean : topList) {
                            mailMemberBean.setNamepinyin("★");
                        }
                    }else{
                        if (!StringUtils.isEmpty(response.getString("descr"))) {
                            // 失败
                            ToastUtil.showMessage(getActivity(),
                                    response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext,"失败");
                }finally {
                    // As in loadData, the finally block runs for every response outcome, so the
                    // next handler step always follows.
                    if (isnet){

                        handler.sendEmptyMessage(LOAD_INTERNET_DATA);
                    }else{
                        handler.sendEmptyMessage(LOAD_LOCAL_DATA);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the download path continues, so contacts that were
                // already parsed still reach the list; the cache path stops with just a toast.
                if (isnet){
                    handler.sendEmptyMessage(LOAD_INTERNET_DATA);
                }
                if (loadingDailog.isShowing()){
                    loadingDailog.dismiss();
                }
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });

    }

    // 处理数据
    private void processData() {

        // Walks mailPersonList once and records the first row of each run of equal group keys. A
        // group is found only where the key differs from the previous row, so the list must
        // already be ordered by pinyin for each letter to appear once. Example: pinyin ★, ★, li,
        // liu, wang gives letter = [★, L, W] and alphaIndexer ★→0, L→2, W→4.
        letter.clear();
        for (int i = 0; i < mailPersonList.size(); i++) {
            String currentStr = getAlpha(mailPersonList.get(i).getNamepinyin());
            // Row 0 is compared with a space, which getAlpha never returns, so it always opens a
            // group.
            String preStr = (i - 1) >= 0 ? getAlpha(mailPersonList.get(i - 1)
                    .getNamepinyin()) : " ";
            if (!preStr.equals(currentStr)) {
                String name = getAlpha(mailPersonList.get(i).getNamepinyin());
                // A key seen again later overwrites its earlier position.
                alphaIndexer.put(name, i);
                letter.add(name);
            }
        }

        // The letter bar shows only the groups that are present, in list order.
        myLetterListView.setLetter(letter);
    }

    /**
     * Wires the letter bar to jump through the list, and list scrolling to update the floating
     * letter.
     */
    private void addListner() {
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Only after a letter-bar jump does scrolling update the overlay; plain scrolling
                // leaves it hidden.
                if (!isScroll){
                    return ;
                }
                // firstVisibleItem indexes mailPersonList, the data behind the main list.
                String name = mailPersonList.get(firstVisibleItem).getNamepinyin();
                if (StringUtils.isEmpty(name)){
                    return ;
                }
                // Unlike getAlpha, this takes the raw first character, so a name starting with a
                // digit shows that digit rather than "#".
                String text = name.substring(0, 1).toUpperCase();
                newoverlay.setText(text);
                newoverlay.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting it again restarts the one-second timer
                // on each scroll.
                handler.removeCallbacks(newoverlayThread);
                handler.postDelayed(newoverlayThread, 1000);

            }
        });
    }

    /**
     * Binds both lists to the same click handler; onItemClick tells them apart by the parent
     * view's id.
     */
    private void  initView() {

        edit_search = (EditText) view.findViewById(R.id.edit_search);
        image_delete = (ImageView) view.findViewById(R.id.image_delete);
        listView_search = (ListView) view.findViewById(R.id.listView_search);
        searchAdapter = new SearchListAdapter();
        listView_search.setAdapter(searchAdapter);
        listView_search.setOnItemClickListener(this);
        text_structure = (TextView) view.findViewById(R.id.text_structure);
        rl_listview = (RelativeLayout) view.findViewById(R.id.rl_listview);

          // In picker mode the link to the organization structure starts hidden.
          if (isFromAddPerson){
              text_structure.setVisibility(View.GONE);
          }else {
              text_structure.setVisibility(View.VISIBLE);
          }
        text_structure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), OrganizationStructureActiviy.class);
                startActivity(intent);
            }
        });
        myLetterListView = (MyLetterListView) view.findViewById(R.id.myLetterListView);
        listView = (ListView)view.findViewById(R.id.listView);
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edit_search.setText("");
            }
        });



        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty query brings back the grouped list; any other text filters the contacts
                // and shows the search list instead.
                if (s.toString()==null||"".equals(s.toString())){
                    listView_search.setVisibility(View.GONE);
                    image_delete.setVisibility(View.GONE);
                    text_structure.setVisibility(View.VISIBLE);
                    rl_listview.setVisibility(View.VISIBLE);
                }else{

                    getSearchData(s.toString());
                    text_structure.setVisibility(View.GONE);
                    rl_listview.setVisibility(View.GONE);
                    listView_search.setVisibility(View.VISIBLE);
                    image_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Matches are plain, case-sensitive substrings of the phone number or the real name, kept in
     * mailPersonList order; for example, "138" matches every number that contains 138.
     */
    private void getSearchData(String str){

        searchList.clear();
        for(int i=0;i<mailPersonList.size();i++){

            if (mailPersonList.get(i).getPhonenumber().contains(str)||mailPersonList.get(i).getRealname().contains(str)){

                searchList.add(mailPersonList.get(i));
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over searchList; its rows use the same layout as the main list but never show letter
     * headers.
     */
    public class SearchListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return searchList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; clicks read searchList by position instead of going through the
            // adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Each row view is inflated once, and its child views are cached in a ViewHolder
            // stored as the tag for reuse when the view is recycled.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(
                        R.layout.listview_mailfragment_item, null);
                viewHolder.image_title = (ImageView) convertView
                        .findViewById(R.id.image_title);
                // 姓名
                viewHolder.text_name = (TextView) convertView
                        .findViewById(R.id.text_name);
                // 职务
                viewHolder.text_position = (TextView) convertView
                        .findViewById(R.id.text_position);
                // 打电话
                viewHolder.image_call = (ImageView) convertView
                        .findViewById(R.id.image_call);



                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 加载并设置图片
            ZjImageLoad.getInstance().loadImage(searchList.get(position).getAvatar(),
                    viewHolder.image_title, 1000, R.drawable.little_title_defalut);

            viewHolder.text_name.setText(searchList.get(position).getRealname());

            // The subtitle is "position - department" when both are set, otherwise whichever one
            // is set, otherwise empty; for example, position Manager and department Sales gives
            // "Manager - Sales".
            if (!StringUtils.isEmpty(searchList.get(position).getDepname()) && !StringUtils.isEmpty(searchList.get(position).getPosition())) {


                viewHolder.text_position.setText(searchList.get(position).getPosition()+" - "+searchList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(searchList.get(position).getDepname())) {

                viewHolder.text_position.setText(searchList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(searchList.get(position).getPosition())) {

                viewHolder.text_position.setText(searchList.get(position).getPosition());
            } else {
                viewHolder.text_position.setText("");
            }

            // The dial button is hidden in picker mode and for members whose isprivate is true; a
            // null isprivate counts as not private.
            if (isFromAddPerson || (searchList.get(position).getIsprivate()!=null && searchList.get(position).getIsprivate())){

                viewHolder.image_call.setVisibility(View.GONE);
            }else{

                viewHolder.image_call.setVisibility(View.VISIBLE);
            }
            // The number travels in the view tag, and the listener reads it at click time, so a
            // recycled row dials the person it currently shows.
            viewHolder.image_call.setTag(searchList.get(position).getPhonenumber());
            viewHolder.image_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call itself.
                    Uri uri = Uri.parse("tel:" + ((String) (v.getTag())));
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
            });


            return convertView;
        }

        private class ViewHolder {
            // 头像
            ImageView image_title;
            // 姓名
            TextView text_name;
            // 职务
            TextView text_position;
            // 打电话
            ImageView image_call;
        }
    }

    /**
     * Adapter over mailPersonList that draws a group header above the first row of each group,
     * using the same getAlpha comparison as processData so the headers match the positions the
     * letter bar jumps to.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mailPersonList.size();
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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(
                        R.layout.listview_mailfragment_item, null);
                viewHolder.ll_fistletter = (LinearLayout) convertView.findViewById(R.id.ll_fistletter);
                viewHolder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
                viewHolder.txt_fistletter = (TextView) convertView.findViewById(R.id.txt_fistletter);
                viewHolder.image_title = (ImageView) convertView
                        .findViewById(R.id.image_title);
                // 姓名
                viewHolder.text_name = (TextView) convertView
                        .findViewById(R.id.text_name);
                // 职务
                viewHolder.text_position = (TextView) convertView
                        .findViewById(R.id.text_position);
                // 打电话
                viewHolder.image_call = (ImageView) convertView
                        .findViewById(R.id.image_call);



                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A header is shown when this row's key differs from the previous row's; row 0 is
            // compared with a space and so always gets one.
            String currentStr = MailListFragment.this.getAlpha(mailPersonList.get(position).getNamepinyin());
            String previewStr = (position - 1) >= 0 ? MailListFragment.this.getAlpha(mailPersonList.get(position - 1).getNamepinyin()) : " ";

            if (!previewStr.equals(currentStr)) {

                viewHolder.ll_fistletter.setVisibility(View.VISIBLE);
                viewHolder.txt_fistletter.setText(currentStr);
                // The ★ group of followed people also gets a caption; other groups clear it
                // because a recycled view may still carry it.
                if (currentStr.equals("★")){
                    viewHolder.tv_top.setText("特别关注");
                }else{
                    viewHolder.tv_top.setText("");
                }
            } else {
                viewHolder.ll_fistletter.setVisibility(View.GONE);
            }

            // 加载并设置图片
            ZjImageLoad.getInstance().loadImage(mailPersonList.get(position).getAvatar(),
                    viewHolder.image_title, 1000, R.drawable.little_title_defalut);

            viewHolder.text_name.setText(mailPersonList.get(position).getRealname());

            if (!StringUtils.isEmpty(mailPersonList.get(position).getDepname()) && !StringUtils.isEmpty(mailPersonList.get(position).getPosition())) {


                viewHolder.text_position.setText(mailPersonList.get(position).getPosition()+" - "+mailPersonList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(mailPersonList.get(position).getDepname())) {

                viewHolder.text_position.setText(mailPersonList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(mailPersonList.get(position).getPosition())) {

                viewHolder.text_position.setText(mailPersonList.get(position).getPosition());
            } else {
                viewHolder.text_position.setText("");
            }

            if (isFromAddPerson || (mailPersonList.get(position).getIsprivate()!=null && mailPersonList.get(position).getIsprivate())){

                viewHolder.image_call.setVisibility(View.GONE);
            }else{

                viewHolder.image_call.setVisibility(View.VISIBLE);
            }
            viewHolder.image_call.setTag(mailPersonList.get(position).getPhonenumber());
            viewHolder.image_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("tel:" + ((String) (v.getTag())));
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
            });


            return convertView;
        }

        private class ViewHolder {
            // 字母
            TextView txt_fistletter;
            LinearLayout ll_fistletter;
            // 特别关注
            TextView tv_top;
            // 头像
            ImageView image_title;
            // 姓名
            TextView text_name;
            // 职务
            TextView text_position;
            // 打电话
            ImageView image_call;
        }
    }


    /**
     * position indexes mailPersonList for the main list and searchList for the search list, since
     * each adapter draws from its own list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.listView){

            // Picker mode returns the id, name and avatar as a serializable map under "personmap"
            // with RESULT_OK, then closes the host activity.
            if (isFromAddPerson){

                Map<String,String> map = new HashMap<String,String>();
                // The id is concatenated with an empty string so that it is stored as text.
                map.put("personId",""+mailPersonList.get(position).getMemberid());
                map.put("personName",mailPersonList.get(position).getRealname());
                map.put("personImage",mailPersonList.get(position).getAvatar());
                Intent intent = new Intent();
                Bundle bundle =new Bundle();
                bundle.putSerializable("personmap", (Serializable) map);
                intent.putExtras(bundle);
                getActivity().setResult(getActivity().RESULT_OK,intent);
                getActivity().finish();
            }else{

                // Browser mode opens the person's details by member id.
                Intent intent = new Intent(getActivity(),PersonalInfoActivity.class);
                intent.putExtra("memberid", mailPersonList.get(position).getMemberid());
                startActivity(intent);
            }


        }else{

            if (isFromAddPerson){

                Map<String,String> map = new HashMap<String,String>();
                map.put("personId",""+searchList.get(position).getMemberid());
                map.put("personName",searchList.get(position).getRealname());
                map.put("personImage",searchList.get(position).getAvatar());
                Intent intent = new Intent();
                Bundle bundle =new Bundle();
                bundle.putSerializable("personmap", (Serializable) map);
                intent.putExtras(bundle);
                getActivity().setResult(getActivity().RESULT_OK,intent);
                getActivity().finish();
            }else{

                Intent intent = new Intent(getActivity(),PersonalInfoActivity.class);
                intent.putExtra("memberid",searchList.get(position).getMemberid());
                startActivity(intent);
            }


        }


    }

    /**
     * Adds a floating window that holds the overlay letter view; FLAG_NOT_FOCUSABLE and
     * FLAG_NOT_TOUCHABLE let touches and key input pass through to the activity beneath.
     */
    private void initnewoverlay() {

        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.newoverlay,
                null);
        newoverlay = (TextView) view.findViewById(R.id.text_overly);

        // Starts invisible; scrolling and letter touches show it, and newoverlayThread hides it
        // after a second.
        newoverlay.setVisibility(View.INVISIBLE);
        WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        mWindowManager.addView(view, windowParams);
        // Kept so that onDestroyView can remove the window, which is not part of the fragment's
        // own view hierarchy.
        overlayView = view;
    }

    @Override
    public void onDestroyView() {
        // A pending INITnewoverlay would add a window after the view is gone, so it is dropped
        // first.
        handler.removeMessages(INITnewoverlay);
        if (overlayView != null) {
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
            overlayView = null;
        }
        super.onDestroyView();
    }


    // 获取设置中心字母
    private String getAlpha(String str) {
        // Maps a pinyin to its group key: ★ or an uppercase ASCII letter taken from the first
        // non-blank character, and "#" for null, blank or anything else; "wang" gives "W", " li"
        // gives "L" and "3ab" gives "#".
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式
        Pattern pattern = Pattern.compile("^[★A-Za-z]+$");

        // Only the single first character is tested against the pattern.
        if (pattern.matcher(c + "").matches()) {

            // Uppercasing leaves ★ unchanged.
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * 根据当前触摸到的，去判断屏幕上被选中的是哪个字母
     *
     */
    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {

            // isScroll is true only after a letter found in alphaIndexer has been jumped to; a
            // letter with no group leaves it false, so later scrolling does not show the overlay.
            isScroll = false;
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                // setSelection brings the group's first row to the top of the list.
                listView.setSelection(position);
                newoverlay.setText(s);
                newoverlay.setVisibility(View.VISIBLE);
                // Any earlier hide is cancelled, so the overlay stays for a full second after the
                // last touch.
                handler.removeCallbacks(newoverlayThread);
                // 延迟一秒后执行，让newoverlay为不可见
                handler.postDelayed(newoverlayThread, 1000);

                isScroll = true;

            } else {
                isScroll = false;

            }

        }
    }

    // 设置overlay不可见
    private class newoverlayThread implements Runnable {

        @Override
        public void run() {
            // Runs on the main thread through handler.postDelayed, so it may change the view
            // directly.
            newoverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Rewrites the SQLite cache from the lists passed in: arg[0] holds the members and arg[1] the
     * departments.
     */
    private class SaveDateAsyncTask extends AsyncTask<Object,Object,Object>{
        @Override
        protected Object doInBackground(Object... arg) {

            List<MailMemberBean> members = (List<MailMemberBean>) arg[0];
            List<MailDepBean> deps = (List<MailDepBean>) arg[1];
            // The clear and the rewrite both happen under CACHE_LOCK, so LOAD_LOCAL_DATA reads
            // either the old tables or the complete new ones.
            synchronized (CACHE_LOCK) {
                ZjSQLUtil.getInstance().clearTable(MailMemberBean.class);
                // Rows are saved from the last list entry to the first.
                for (int i=members.size()-1;i>=0;i--){

                    ZjSQLUtil.getInstance().save(members.get(i));
                }

                ZjSQLUtil.getInstance().clearTable(MailDepBean.class);
                for (int i=deps.size()-1;i>=0;i--){

                    ZjSQLUtil.getInstance().save(deps.get(i));
                }
            }

            return null;
        }
    }
}
