/*
 * Lists the members marked for special attention, grouped under initial letters, with a side
 * letter bar and a floating letter overlay. Each onResume reloads the members whose isconcern is
 * true from the local database, derives a pinyin key for each, sorts by its first character, and
 * records in alphaIndexer the first row of each initial. Touching a letter jumps to that row, and
 * user scrolling shows the current initial. Both update a window-level overlay that OverlayThread
 * hides one second after the last update. A row opens the member's profile, and its call icon
 * opens the dialer.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.MailMemberBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyLetterListView;
import com.midanor.lcs.zjlcs.util.PingYinUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 特别关注
 */
public class SpecialAttentionActiviy extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListAdapter listAdapter;

    /**
     * Maps each label returned by getAlpha to the first row position carrying it; rebuilt by
     * processData on every load.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    /**
     * Backs the adapter directly, so row positions are indices into this list.
     */
    private List<MailMemberBean> mailPersonList = new ArrayList<>();

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.myLetterListView)
    private MyLetterListView myLetterListView;

    /**
     * Added to the window manager in initOverlay and removed in onDestroy.
     */
    private TextView overlay;
    private OverlayThread overlayThread;

    /**
     * Main-looper handler that handles no messages; it is used only to post and cancel
     * overlayThread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * True only while the user is dragging or flinging the list.
     */
    private boolean isScroll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialattention);
        x.view().inject(this);
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        initHeader();
        addListner();

        initOverlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume makes the list reflect the database each time the screen returns
        // to the front.
        loaddata();
    }

    private void loaddata() {
        // Both are cleared before refilling, so stale rows and letter positions from the last load
        // do not remain.
        mailPersonList.clear();
        alphaIndexer.clear();
        List<MailMemberBean> mailMemberBeanList = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(MailMemberBean.class, "isconcern", "=", true);
        mailPersonList.addAll(mailMemberBeanList);
        // processData must run before notifyDataSetChanged, because getView reads the namepinyin
        // keys set there.
        processData();
        listAdapter.notifyDataSetChanged();
    }


    public void initHeader() {
        setHeaderTitle("特别关注");
    }


    private void processData() {
        for (MailMemberBean planBean : mailPersonList) {
            // Each branch leaves a non-empty key: "**" for a missing name, the raw name when
            // pinyin conversion yields nothing, otherwise the pinyin. getAlpha later turns "**"
            // into "#".
            if (planBean.getRealname() == null || StringUtils.isEmpty(planBean.getRealname())) {
                planBean.setNamepinyin("**");
            } else if (StringUtils.isEmpty(PingYinUtil.getPingYin(planBean.getRealname()))) {
                planBean.setNamepinyin(planBean.getRealname());
            } else {
                planBean.setNamepinyin(PingYinUtil.getPingYin(planBean.getRealname()));
            }
        }
        // Collections.sort is stable, so members sharing a first character keep their database
        // order.
        Collections.sort(mailPersonList, comparator);
        // Example: keys li, liu, wang give L→0 and W→2. put overwrites, so a label that reappears
        // after a different one points at its last run.
        for (int i = 0; i < mailPersonList.size(); i++) {
            String currentStr = getAlpha(mailPersonList.get(i).getNamepinyin());
            String previewStr = (i - 1) >= 0 ? getAlpha(mailPersonList.get(i - 1).getNamepinyin()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = getAlpha(mailPersonList.get(i).getNamepinyin());
                alphaIndexer.put(name, i);
            }
        }
    }

    /**
     * 排序
     */
    Comparator comparator = new Comparator<MailMemberBean>() {

        @Override
        public int compare(MailMemberBean lhs, MailMemberBean rhs) {

            // Compares only the first character of each key, which processData has set for every
            // member before sorting.
            return lhs.getNamepinyin().substring(0, 1).compareTo(rhs.getNamepinyin().substring(0, 1));
        }
    };

    private void addListner() {
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Reset on every state change, so returning to idle stops the overlay updates in
                // onScroll.
                isScroll = false;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    isScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                if (!isScroll) {
                    return;
                }
                // Uses the raw first character uppercased rather than getAlpha, so a "**" key
                // shows "*" here while its group header shows "#".
                String text = mailPersonList.get(firstVisibleItem).getNamepinyin().substring(0, 1).toUpperCase();
                overlay.setText(text);
                overlay.setVisibility(View.VISIBLE);
                // Removing and then posting restarts the one-second timer, so the overlay hides
                // one second after the last update.
                handler.removeCallbacks(overlayThread);

                //1秒后隐藏字母浮层
                handler.postDelayed(overlayThread, 1000);

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PersonalInfoActivity.class);
        // position indexes mailPersonList directly, since no header views are added to this list.
        intent.putExtra("memberid", mailPersonList.get(position).getMemberid());
        startActivity(intent);
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            isScroll = false;
            // Letters with no member are ignored. isScroll is cleared first so scroll events
            // caused by setSelection do not overwrite the touched letter.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                listView.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                //1秒后隐藏字母浮层
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Runs on the main looper through handler, one second after the last post.
            overlay.setVisibility(View.GONE);
        }
    }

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

            ViewHolder holder;

            // Standard view-holder reuse: the child views are looked up once per inflated row and
            // cached in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_mailfragment_item, null);
                holder.txt_fistletter = (TextView) convertView.findViewById(R.id.txt_fistletter);
                holder.image_title = (ImageView) convertView.findViewById(R.id.image_title);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_position = (TextView) convertView.findViewById(R.id.text_position);
                holder.image_call = (ImageView) convertView.findViewById(R.id.image_call);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Same rule as processData: the letter header is shown only on the first row of each
            // label and hidden on recycled rows that are not first.
            String currentStr = getAlpha(mailPersonList.get(position).getNamepinyin());
            String previewStr = (position - 1) >= 0 ? getAlpha(mailPersonList.get(position - 1).getNamepinyin()) : " ";
            if (!previewStr.equals(currentStr)) {
                holder.txt_fistletter.setVisibility(View.VISIBLE);
                holder.txt_fistletter.setText(currentStr);
            } else {
                holder.txt_fistletter.setVisibility(View.GONE);
            }

            // Loads the avatar with title_icon as the placeholder drawable.
            ZjImageLoad.getInstance().loadImage(mailPersonList.get(position).getAvatar(), holder.image_title, 10, R.drawable.title_icon);
            holder.text_name.setText(mailPersonList.get(position).getRealname());

            // Shows "position/department" when both are present, otherwise whichever exists,
            // otherwise empty text; the last branch clears text left on a recycled row.
            if (!StringUtils.isEmpty(mailPersonList.get(position).getDepname()) && !StringUtils.isEmpty(mailPersonList.get(position).getPosition())) {
                holder.text_position.setText(mailPersonList.get(position).getPosition() + "/" + mailPersonList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(mailPersonList.get(position).getDepname())) {
                holder.text_position.setText(mailPersonList.get(position).getDepname());
            } else if (!StringUtils.isEmpty(mailPersonList.get(position).getPosition())) {
                holder.text_position.setText(mailPersonList.get(position).getPosition());
            } else {
                holder.text_position.setText("");
            }
            //判断打电话 icon显示
            if (mailPersonList.get(position).getIsprivate() != null && mailPersonList.get(position).getIsprivate()) {
                // The icon is hidden only when isprivate is true; a null value counts as not
                // private.
                holder.image_call.setVisibility(View.GONE);
            } else {
                holder.image_call.setVisibility(View.VISIBLE);
            }
            //tag
            holder.image_call.setTag(mailPersonList.get(position).getPhonenumber());
            //点击打电话回调接口
            holder.image_call.setOnClickListener(new View.OnClickListener() {
                // The number is read from the tag at click time, so it matches the row's current
                // binding. ACTION_DIAL opens the dialer with the number filled in but does not
                // place the call.
                public void onClick(View v) {
                    Uri uri = Uri.parse("tel:" + (String) v.getTag());
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            ImageView image_title;
            TextView txt_fistletter;
            TextView text_name;
            TextView text_position;
            ImageView image_call;
        }
    }

    /**
     * 初始化悬浮窗体
     */
    private void initOverlay() {
        overlayThread = new OverlayThread();
        // Inflated without a parent because the view is added straight to the window manager.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // Not touchable and not focusable, so touches pass through to the list and letter bar
        // beneath; translucent for a see-through background.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, params);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending hide before the overlay is removed, so run() never touches a detached
        // view. The window view is removed before super.onDestroy so it does not outlive the
        // activity.
        handler.removeCallbacks(overlayThread);
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        super.onDestroy();
    }

    /**
     * Examples: " wang" → "W", "张" → "#", and null or blank → "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        // Only the first non-space character is tested against the letter pattern; a letter is
        // returned uppercased.
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

}
