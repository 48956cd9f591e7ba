/*
 * Lets the user pick a repeat rule and, for the weekly, fortnightly and monthly rules, a set of
 * days, then returns both to the caller. onCreate builds the week and month option lists first,
 * then maps the day ids passed in the intent back onto those option beans, then shows the rule
 * list. Two adapters share selectRepeat and selectRepeatList: tapping a rule swaps the day list
 * and clears chosen days, while tapping a day toggles it. The header button turns the chosen beans
 * back into ids and returns them under the same extra keys it received.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择重复
 */

public class SelectRepeatActivity extends BaseActivity {

    @ViewInject(R.id.lv_select_schedule_type)
    private ListView lv_select_schedule_type;
    @ViewInject(R.id.lv_select_repeat)
    private ListView lv_select_repeat;

    private MyListAdapter listAdapter;

    /**
     * Rule labels. The tapped label string itself is stored in selectRepeat and matched by text in
     * initSelectData and both adapters, so a label changed here must change in those comparisons
     * too.
     */
    private String[] strs = {"不重复", "每天", "每周", "每双周", "每月"};
    private List<ZjBaseSelectBean> monthList;
    private String[] strsMonth = {"不指定", "1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日"};
    private List<ZjBaseSelectBean> weekList;
    private String[] strsWeek = {"不指定", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Day ids received from the caller; finish(View) clears and refills this same list to build
     * the result.
     */
    private ArrayList<Integer> selectRepeatNumList;
    private String selectRepeat = "";
    /**
     * Chosen day beans, always taken from weekList or monthList, so the contains and remove calls
     * in MyListAdapter2 compare against the rows being shown.
     */
    private ArrayList<ZjBaseSelectBean> selectRepeatList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_repeat);
        x.view().inject(this);
        setHeaderTitle("重复");
        setHeaderRightBule("完成");
        // initData must run before initSelectData, which scans weekList and monthList to rebuild
        // the chosen beans.
        initData();
        initSelectData();
        listAdapter = new MyListAdapter(strs);
        lv_select_schedule_type.setAdapter(listAdapter);
    }

    /**
     * For each incoming id, the first bean with that id is added and ids with no match are
     * skipped. For example, ids [1, 0] under "每周" yield 周一 and 周日. With no ids, or a rule that is
     * neither weekly nor monthly, no day adapter is set here.
     */
    private void initSelectData() {
        selectRepeat = getIntent().getStringExtra("selectRepeat");
        selectRepeatNumList = (ArrayList<Integer>) getIntent().getSerializableExtra("selectRepeatNumList");
        selectRepeatList = new ArrayList<>();
        if (selectRepeatNumList != null && selectRepeatNumList.size() > 0) {
            if (TextUtils.equals(selectRepeat, "每周") || TextUtils.equals(selectRepeat, "每双周")) {
                for (int i = 0; i < selectRepeatNumList.size(); i++) {
                    for (int j = 0; j < weekList.size(); j++) {
                        if (selectRepeatNumList.get(i).intValue() == weekList.get(j).getId().intValue()) {
                            selectRepeatList.add(weekList.get(j));
                            break;
                        }
                    }
                }
                // The fortnightly rule reuses the weekly options, so both share the same ids.
                lv_select_repeat.setAdapter(new MyListAdapter2(weekList));
            } else if (TextUtils.equals(selectRepeat, "每月")) {
                for (int i = 0; i < selectRepeatNumList.size(); i++) {
                    for (int j = 0; j < monthList.size(); j++) {
                        if (selectRepeatNumList.get(i).intValue() == monthList.get(j).getId().intValue()) {
                            selectRepeatList.add(monthList.get(j));
                            break;
                        }
                    }
                }
                lv_select_repeat.setAdapter(new MyListAdapter2(monthList));
            }
        }
    }

    /**
     * Month ids equal the day number, so "15日" gets 15, and the leading "不指定" gets -1. Week ids
     * run 周一..周六 = 1..6, with 周日 = 0 and "不指定" = -1.
     */
    private void initData() {
        monthList = new ArrayList<>();
        for (int i = 0; i < strsMonth.length; i++) {
            ZjBaseSelectBean bean = new ZjBaseSelectBean();
            bean.setName(strsMonth[i]);
            if (i == 0) {
                bean.setId(-1);
            } else {
                bean.setId(i);
            }
            monthList.add(bean);
        }
        weekList = new ArrayList<>();
        for (int i = 0; i < strsWeek.length; i++) {
            ZjBaseSelectBean bean = new ZjBaseSelectBean();
            bean.setName(strsWeek[i]);
            if (i == 0) {
                bean.setId(-1);
            } else if (i == 7) {
                bean.setId(0);
            } else {
                bean.setId(i);
            }
            weekList.add(bean);
        }
    }

    /**
     * The selection is saved in the order the beans were added. With no day chosen, the result
     * holds an empty list. The call at the end goes to the Activity's no-argument finish(), not
     * this overload.
     */
    @Event(R.id.ll_header_right)
    private void finish(View view) {
        selectRepeatNumList.clear();
        if (selectRepeatList.size() > 0) {
            for (int i = 0; i < selectRepeatList.size(); i++) {
                selectRepeatNumList.add(selectRepeatList.get(i).getId());
            }
        }
        Intent intent = new Intent();
        intent.putExtra("selectRepeat", selectRepeat);
        intent.putExtra("selectRepeatNumList", selectRepeatNumList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rule list; the row whose label equals selectRepeat is shown in purple, the rest in grey.
     */
    private class MyListAdapter extends BaseAdapter {

        private String[] strs;

        public MyListAdapter(String[] strs) {
            this.strs = strs;
        }

        @Override
        public int getCount() {
            return strs.length;
        }

        @Override
        public Object getItem(int position) {
            return strs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectRepeatActivity.this).inflate(R.layout.item_schedule_type, null);
                holder = new viewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            holder.tv_schedule_name.setText(strs[position]);
            if (selectRepeat.equals(strs[position])) {
                holder.tv_schedule_name.setTextColor(getResources().getColor(R.color.new_purple));
            } else {
                holder.tv_schedule_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            // The listener is set on every bind, so a recycled row always reports its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRepeat = strs[position];
                    // Refreshes this list so the highlight moves to the tapped rule.
                    notifyDataSetChanged();
                    // Chosen days are cleared because ids from the previous rule do not apply to
                    // the new day list.
                    selectRepeatList.clear();
                    if (TextUtils.equals(selectRepeat, "每周") || TextUtils.equals(selectRepeat, "每双周")) {
                        lv_select_repeat.setAdapter(new MyListAdapter2(weekList));
                    } else if (TextUtils.equals(selectRepeat, "每月")) {
                        lv_select_repeat.setAdapter(new MyListAdapter2(monthList));
                    } else {
                        // Rules without day choices get an empty adapter, so any old day list
                        // disappears.
                        lv_select_repeat.setAdapter(new MyListAdapter2(new ArrayList<ZjBaseSelectBean>()));
                    }
                }
            });
            return convertView;
        }

        class viewHolder {
            @ViewInject(R.id.tv_line)
            private View view_line;
            @ViewInject(R.id.tv_schedule_name)
            private TextView tv_schedule_name;
            @ViewInject(R.id.tv_selected)
            private TextView tv_selected;
            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;
        }
    }

    /**
     * Day list for the chosen rule; it reads and edits the activity's selectRepeatList directly.
     */
    private class MyListAdapter2 extends BaseAdapter {

        private List<ZjBaseSelectBean> beanList;

        public MyListAdapter2(List<ZjBaseSelectBean> beanList) {
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectRepeatActivity.this).inflate(R.layout.item_schedule_type2, null);
                holder = new viewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            holder.tv_schedule_name.setText(beanList.get(position).getName());
            // With nothing chosen, row 0 ("不指定") is shown as the selected row.
            if (selectRepeatList.size() > 0) {
                if (selectRepeatList.contains(beanList.get(position))) {
                    holder.tv_schedule_name.setTextColor(getResources().getColor(R.color.new_purple));
                    holder.tv_selected.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_schedule_name.setTextColor(getResources().getColor(R.color.new_grey1));
                    holder.tv_selected.setVisibility(View.GONE);
                }
            } else {
                if (position == 0) {
                    holder.tv_schedule_name.setTextColor(getResources().getColor(R.color.new_purple));
                    holder.tv_selected.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_schedule_name.setTextColor(getResources().getColor(R.color.new_grey1));
                    holder.tv_selected.setVisibility(View.GONE);
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0 clears every choice; any other row toggles, so tapping 周一 twice adds
                    // it and then removes it.
                    if (position == 0) {
                        selectRepeatList.clear();
                    } else {
                        if (selectRepeatList.contains(beanList.get(position))) {
                            selectRepeatList.remove(beanList.get(position));
                        } else {
                            selectRepeatList.add(beanList.get(position));
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class viewHolder {
            @ViewInject(R.id.tv_line)
            private View view_line;
            @ViewInject(R.id.tv_schedule_name)
            private TextView tv_schedule_name;
            @ViewInject(R.id.tv_selected)
            private TextView tv_selected;
            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;
        }
    }
}
