/*
 * Shows a list of members as a pickable contact list, sorted and grouped by the first letter of
 * each name's pinyin, and hands the chosen members back to the caller as an activity result.
 * onCreate takes the member list from DistributionInfoActivity and restores the check flags from
 * the previous selection. dealWithData then runs processData on a worker thread, and mhandler
 * attaches ListAdapter on the main thread once sorting and letter indexing are done. A side letter
 * bar and list scrolling both show a floating overlay letter, which a delayed Runnable hides
 * again. In single-select mode one tap returns that member at once; otherwise the back-header
 * button returns every checked member.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.midanor.lcs.zjlcs.bean.MailListBean;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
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
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectPersons2Activity extends BaseActivity {
    /**
     * Static, so the current selection outlives this instance. It is rebuilt from the check flags
     * of memberList before each result is sent back.
     */
    public static ArrayList<MailMemberBean> selectPerson;
    /**
     * When opened from DistributionInfoActivity this is that activity's own list object, so check
     * flags and the sorting done here also change the caller's list.
     */
    public ArrayList<MailMemberBean> memberList;
    public String isFrom;
    public boolean isSingleSelect;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Maps an upper-case letter (or "#") to the index of the first member in that letter group.
     * The letter bar uses it to jump within the list.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    private TextView overlay;
    private OverlayThread overlayThread;
    private ListAdapter listAdapter;
    @ViewInject(R.id.myLetterListView)
    private MyLetterListView myLetterListView;
    /**
     * Its handleMessage does nothing. It is only used to post and cancel the delayed OverlayThread
     * that hides the overlay letter.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
        }
    };
    @ViewInject(R.id.tv_checked_person_sum)
    private TextView tv_checked_person_sum;
    private LoadingDailog loadingDailog;
    /**
     * Created without a Looper, so it runs on the thread that builds the activity, the main
     * thread. That is why the adapter can be attached here after the worker thread sends message
     * 1.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                listAdapter = new ListAdapter();
                listView.setAdapter(listAdapter);
                loadingDailog.dismiss();
            }
        }
    };
    /**
     * True only while the user is dragging or flinging the list. It keeps programmatic jumps from
     * changing the overlay letter.
     */
    private boolean isScroll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_persons);
        x.view().inject(SelectPersons2Activity.this);
        setHeaderTitle("选择配送工");

        // isFrom must be present: it is compared with equals below without a null check.
        isFrom = getIntent().getStringExtra("isFrom");
        isSingleSelect = getIntent().getBooleanExtra("isSingleSelect", false);

        if (isFrom.equals("DistributionInfoActivity")) {
            memberList = DistributionInfoActivity.memberList;
            selectPerson = new ArrayList<>();
            if (DistributionInfoActivity.selectMember != null) {
                selectPerson.add(DistributionInfoActivity.selectMember);
            }

        } else {
            memberList = new ArrayList<>();
        }

        // Clears every flag first, so flags left over from an earlier visit to the shared list
        // cannot stay checked.
        for (int i = 0; i < memberList.size(); i++) {
            memberList.get(i).setIschecked(false);
        }
        // Matches members by memberid compared as strings, so an id stored as a number matches one
        // stored as text. The inner loop stops at the first match.
        if (selectPerson != null && selectPerson.size() > 0) {
            for (int i = 0; i < memberList.size(); i++) {
                for (int j = 0; j < selectPerson.size(); j++) {
                    if (String.valueOf(memberList.get(i).getMemberid())
                            .equals(String.valueOf(selectPerson.get(j).getMemberid()))) {
                        memberList.get(i).setIschecked(true);
                        break;
                    }
                }
            }
        } else {
            selectPerson = new ArrayList<>();
        }

        // overlayThread must exist before the listeners can post it. initOverlay must run before
        // any scroll or letter event can call setText on overlay.
        overlayThread = new OverlayThread();
        addListner();
        initOverlay();
        dealWithData();

        // Multi-select mode gets a header button, and the title shows how many members are already
        // checked when the screen opens.
        if (!isSingleSelect) {
            setHeaderRightBule("完成");
            int checked = checkedPersonSum();

            if (checked > 0) {
                setHeaderTitle("已选择 " + checked + " 位执行人");
            }
        }
        View footerView = getLayoutInflater().inflate(R.layout.activity_select_persons_bottom, null);
        listView.addFooterView(footerView);

    }

    /**
     * Shows the loading dialog, then sorts and indexes off the main thread. The adapter is only
     * created in mhandler afterwards, so the list never shows unsorted data. The dialog is reused
     * if it already exists.
     */
    private void dealWithData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                processData();
                Message msg = new Message();
                msg.what = 1;
                mhandler.sendMessage(msg);
            }
        }).start();
    }

    @Event(R.id.iv_header_back_blue)
    private void beSure(View view) {
        // Clears the list and fills it again from the flags. Members unchecked during this visit
        // are dropped, and order follows the sorted memberList.
        selectPerson.clear();
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).isIschecked() == true) {
                selectPerson.add(memberList.get(i));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("selectPerson", selectPerson);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Counts the checked members with a full pass over memberList. It is called on every tap in
     * multi-select mode to refresh the title.
     */
    private int checkedPersonSum() {
        int i = 0;
        for (int j = 0; j < memberList.size(); j++) {
            if (memberList.get(j).isIschecked() == true) {
                i++;
            }
        }
        return i;
    }

    /**
     * Returns the upper-cased first non-blank character if it is an ASCII letter, otherwise "#".
     * For example "zhang" gives "Z", "3li" gives "#", and null or "  " give "#".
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
     * Runs on the worker thread started by dealWithData. It fills namepinyin, sorts memberList,
     * builds alphaIndexer and, in single-select mode, moves the logged-in member to the top.
     */
    private void processData() {
        for (MailMemberBean data2 : memberList) {

            // A member without a real name gets a fixed placeholder name, and its pinyin is taken
            // from that placeholder. This keeps namepinyin non-empty for sorting and grouping.
            if (data2.getRealname() == null
                    || StringUtils.isEmpty(data2.getRealname())) {
                data2.setRealname("无名氏");
                data2.setNamepinyin(PingYinUtil.getPingYin(data2.getRealname()));
            } else {
                // If pinyin conversion yields nothing, the raw name is used as its own pinyin, so
                // the first character used by the comparator is still present.
                if (StringUtils.isEmpty(PingYinUtil.getPingYin(data2
                        .getRealname()))) {
                    data2.setNamepinyin(data2.getRealname());
                } else {
                    data2.setNamepinyin(PingYinUtil.getPingYin(data2
                            .getRealname()));
                }
            }
        }
        // Collections.sort is stable, so members with the same initial keep their earlier relative
        // order.
        Collections.sort(memberList, comparator);

        // Records the index of each change of initial. For example, sorted pinyins "an", "bo",
        // "bi" give A to 0 and B to 1.
        for (int dex = 0; dex < memberList.size(); dex++) {
            String currentStr = getAlpha(memberList.get(dex).getNamepinyin());
            String previewStr = (dex - 1) >= 0 ? getAlpha(memberList.get(
                    dex - 1).getNamepinyin()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = getAlpha(memberList.get(dex).getNamepinyin());
                alphaIndexer.put(name, dex);
            }
        }

        // Runs after alphaIndexer is built. It finds the logged-in member by id and moves it to
        // index 0, leaving the rest in sorted order. It stops after the first match.
        if (isSingleSelect) {
            for (int i = 0; i < memberList.size(); i++) {
                if (ZjSQLUtil.getInstance().getMemberId().equals(String.valueOf(memberList.get(i).getMemberid()))) {
                    MailMemberBean data = memberList.get(i);
                    memberList.remove(i);
                    memberList.add(0, data);
                    return;
                }
            }
            return;
        }

    }

    /**
     * Compares only the first character of namepinyin with String.compareTo. Ordering is therefore
     * by character code, so upper-case initials sort before lower-case ones.
     */
    Comparator comparator = new Comparator<MailMemberBean>() {
        @Override
        public int compare(MailMemberBean o1, MailMemberBean o2) {
            return o1.getNamepinyin().substring(0, 1).compareTo(o2.getNamepinyin().substring(0, 1));
        }
    };

    /**
     * Adds the overlay letter as a separate window of application type. Because it is not
     * focusable and not touchable, touches pass through to the list underneath. It starts
     * invisible.
     */
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending hide before removing the overlay window. Without this the Runnable
        // could run after the view has left the window manager.
        handler.removeCallbacks(overlayThread);
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        super.onDestroy();
    }

    private void addListner() {
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        // Shows the initial of the first visible row while the user scrolls.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Resets on every state change, so only touch scrolling and flinging set the flag.
                // Idle turns it off.
                isScroll = false;
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == SCROLL_STATE_FLING) {
                    isScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (!isScroll) {
                    return;
                }
                String text = memberList.get(firstVisibleItem).getNamepinyin().substring(0, 1).toUpperCase();
                overlay.setText(text);
                overlay.setVisibility(View.VISIBLE);
                // Re-posting on each scroll event pushes the hide back, so the overlay disappears
                // one second after the last scroll event.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);
            }
        });
    }

    /**
     * Reads memberList directly, so calls to notifyDataSetChanged after flag changes are enough to
     * refresh the rows.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            final ViewHolder viewHolder;
            // Recycles row views: a new row is inflated and its ViewHolder fields injected only
            // when there is no convertView to reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                v = LayoutInflater.from(appContext)
                        .inflate(R.layout.listview_person_item, null);
                x.view().inject(viewHolder, v);
                v.setTag(viewHolder);
            } else {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
            }

            // Shows the letter header only on the first row of each initial group, using the same
            // grouping rule as alphaIndexer.
            String currentStr = getAlpha(memberList.get(position).getNamepinyin());
            String previewStr = (position - 1) >= 0 ? getAlpha(memberList.get(
                    position - 1).getNamepinyin()) : " ";
            if (!previewStr.equals(currentStr)) {
                if (position > -1) {
                    viewHolder.linl_firstetter.setVisibility(View.VISIBLE);
                    viewHolder.txt_fistletter.setText(currentStr);
                } else {
                    viewHolder.linl_firstetter.setVisibility(View.GONE);
                }
            } else {
                viewHolder.linl_firstetter.setVisibility(View.GONE);
            }


            // In single-select mode row 0 holds the logged-in member moved out of sort order, so
            // it gets no letter header.
            if (position == 0 && isSingleSelect) {
                viewHolder.linl_firstetter.setVisibility(View.GONE);
            }
            // The logged-in member's row shows a fixed label instead of the real name. The stored
            // user id is parsed as an integer for the comparison.
            if (Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getMemberid()).intValue() == memberList.get(position).getMemberid()) {
                viewHolder.text_name.setText("我");
            } else {
                viewHolder.text_name.setText(memberList.get(position).getRealname());
            }

            ZjImageLoad.getInstance().loadImage(memberList.get(position).getAvatar(),
                    viewHolder.image_title, 1000, R.drawable.weizhuce);
            // Builds the subtitle from whichever of position and department name are present. With
            // both it shows "position - department"; with neither it clears the text so a recycled
            // row shows nothing old.
            if (memberList.get(position).getDepname() != null && memberList.get(position).getPosition() != null) {
                viewHolder.text_position.setText(memberList.get(position).getPosition() + " - " + memberList.get(position).getDepname());
            } else if (memberList.get(position).getDepname() != null && memberList.get(position).getPosition() == null) {
                viewHolder.text_position.setText(memberList.get(position).getDepname());
            } else if (memberList.get(position).getDepname() == null && memberList.get(position).getPosition() != null) {
                viewHolder.text_position.setText(memberList.get(position).getPosition());
            } else {
                viewHolder.text_position.setText("");
            }

            // Single-select and multi-select rows each show a different checkbox. Both are set
            // from the same flag below, so either one reflects the current state.
            if (isSingleSelect) {
                viewHolder.cb_persons_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cb_persons_check_more.setVisibility(View.VISIBLE);
            }

            if (memberList.get(position).isIschecked() == true) {
                viewHolder.cb_persons_check.setChecked(true);
                viewHolder.cb_persons_check_more.setChecked(true);
            } else {
                viewHolder.cb_persons_check.setChecked(false);
                viewHolder.cb_persons_check_more.setChecked(false);
            }

            // A new listener is set on each bind, so the captured position and viewHolder always
            // match the row being shown.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Single-select: clears every flag, marks this member, and returns it straight
                    // away as the only entry with RESULT_OK.
                    if (isSingleSelect) {
                        for (int i = 0; i < memberList.size(); i++) {
                            memberList.get(i).setIschecked(false);
                        }
                        memberList.get(position).setIschecked(true);
                        selectPerson.clear();
                        selectPerson.add(memberList.get(position));
                        Intent intent = new Intent();
                        intent.putExtra("selectPerson", selectPerson);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // Multi-select: the checkbox state drawn from the flag is read as the
                        // current value and flipped. The title then shows the new count, or the
                        // default title when the count is zero.
                        if (viewHolder.cb_persons_check.isChecked() == true || viewHolder.cb_persons_check_more.isChecked() == true) {
                            memberList.get(position).setIschecked(false);
                        } else {
                            memberList.get(position).setIschecked(true);
                        }
                        int sum = checkedPersonSum();
                        if (sum > 0) {
                            setHeaderTitle("已选择 " + sum + " 位执行人");
                        } else {
                            setHeaderTitle("选择执行人");
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return v;
        }

        /**
         * Fields are filled by xUtils injection from the inflated row layout through the
         * ViewInject ids.
         */
        private class ViewHolder {
            @ViewInject(R.id.image_title)
            ImageView image_title;
            @ViewInject(R.id.text_name)
            TextView text_name;
            @ViewInject(R.id.txt_fistletter)
            TextView txt_fistletter;
            @ViewInject(R.id.linl_firstetter)
            LinearLayout linl_firstetter;
            @ViewInject(R.id.text_position)
            TextView text_position;
            @ViewInject(R.id.cb_persons_check)
            CheckBox cb_persons_check;
            @ViewInject(R.id.cb_persons_check_more)
            CheckBox cb_persons_check_more;
        }
    }

    /**
     * Jumps the list to the first member of the touched letter and shows that letter in the
     * overlay. Letters not in alphaIndexer are ignored.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Clears isScroll so the onScroll call caused by setSelection does not replace the
            // overlay letter with a row's initial.
            isScroll = false;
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
     * Not started as a thread. It is a Runnable posted on handler, so it runs on the main thread
     * and can hide the overlay.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads members from the contact API and passes them through dealWithData again, which
     * re-sorts them and builds a new adapter.
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.contact("", appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            // Result "107" leads to the login screen, any other non-"0" result
                            // shows the server's description if it has one, and "0" replaces the
                            // member list.
                            String ret = response.getString("result");
                            Log.v("DMFFEOVUFH", ">>>>  " + response.toString());
                            if (ret.equals("107")) {
                                ToastUtil.showMessage(appContext, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(SelectPersons2Activity.this);
                            } else if (!ret.equals("0")) {
                                if (!StringUtils.isEmpty(response.getString("descr"))) {
                                    ToastUtil.showMessage(appContext, response.getString("descr"));
                                }
                            } else {
                                memberList.clear();
                                // Stores the response's datatag in shared preferences with "=="
                                // appended before the member list is parsed.
                                SPUtils.getInstance().setStringSP("oa_contactlist", response.getString("datatag") + "==");
                                List<MailMemberBean> data = MyJsonUtils.jsonToBean(response.toString(), MailListBean.class).getMemberlist();
                                // Copies the id, names, pinyin, avatar and department fields into
                                // new beans. The department name is only copied when it is not
                                // empty, so empty values stay null and the adapter's subtitle
                                // checks treat them as missing.
                                for (int i = 0; i < data.size(); i++) {
                                    MailMemberBean bean = new MailMemberBean();
                                    bean.setMemberid(data.get(i).getMemberid());
                                    bean.setRealname(data.get(i).getRealname());
                                    bean.setNamepinyin(data.get(i).getNamepinyin());
                                    bean.setAvatar(data.get(i).getAvatar());
                                    bean.setDepid(data.get(i).getDepid());
                                    if (!StringUtils.isEmpty(data.get(i).getDepname())) {
                                        bean.setDepname(data.get(i).getDepname());
                                    }
                                    memberList.add(bean);
                                }
                                // The loading dialog shown above is dismissed by mhandler once
                                // this second processing pass is done.
                                dealWithData();
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog is dismissed only if it is still showing,
                        // and then a network error toast is shown.
                        if (loadingDailog.isShowing()) {
                            loadingDailog.dismiss();
                        }
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

}
