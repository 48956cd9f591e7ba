/*
 * Shows a fixed list of reminder choices for a schedule entry and returns the chosen one to the
 * caller. onCreate reads the current choice from the "selectWarm" extra, then binds the strs array
 * through MyListAdapter. Each row compares its own text with that choice to decide whether it is
 * marked as selected. Tapping a row stores its text, puts it in the "selectWarm" result extra with
 * RESULT_OK and closes the screen, so the caller receives the label string itself rather than an
 * index.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 日程提醒时间
 */

public class SelectWarmActivity extends BaseActivity {

    @ViewInject(R.id.lv_celcet_schedule_type)
    private ListView lv_celcet_schedule_type;

    private MyListAdapter listAdapter;
    /**
     * Row labels; they double as the value sent back and the value matched against the incoming
     * extra, so changing a label changes what callers receive and what they must pass in.
     */
    private String[] strs = {"不提醒",
            "开始前10分钟",
            "开始前1小时",
            "开始前2小时",
            "开始前1天",
            "结束前10分钟",
            "结束前1小时",
            "结束前2小时",
            "结束前1天",
    };
    /**
     * Text of the currently selected option; rows are marked by string equality with it, not by
     * position.
     */
    private String selectWarm = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_warm);
        // Injection must follow setContentView so the annotated ListView can be found in the
        // inflated layout.
        x.view().inject(this);

        setHeaderTitle("提醒");

        selectWarm = getIntent().getStringExtra("selectWarm");

        listAdapter = new MyListAdapter(strs);
        lv_celcet_schedule_type.setAdapter(listAdapter);
    }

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
                convertView = LayoutInflater.from(SelectWarmActivity.this).inflate(R.layout.item_schedule_type, null);
                holder = new viewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            // Shows the divider only above the first end-based option, separating the four
            // start-based choices from the four end-based ones; every other row hides it, which
            // also resets recycled rows.
            if (strs[position].equals("结束前10分钟")) {
                holder.view_line.setVisibility(View.VISIBLE);
            } else {
                holder.view_line.setVisibility(View.GONE);
            }

            holder.tv_schedule_name.setText(strs[position]);
            // Both branches set the background and the tick, so a recycled view never keeps the
            // previous row's selected look.
            if (selectWarm.equals(strs[position])) {
                holder.ll_contacts.setBackgroundColor(getResources().getColor(R.color.new_grey5));
                holder.tv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.ll_contacts.setBackgroundColor(Color.TRANSPARENT);
                holder.tv_selected.setVisibility(View.GONE);
            }

            // A fresh listener is set on each bind so a recycled view reports its current
            // position, not the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWarm = strs[position];
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("selectWarm", strs[position]);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            return convertView;
        }

        class viewHolder {

            @ViewInject(R.id.tv_line)
            private View view_line;

            @ViewInject(R.id.tv_schedule_name)// 名字
            private TextView tv_schedule_name;

            @ViewInject(R.id.ll_contacts)// 列表
            private LinearLayout ll_contacts;

            @ViewInject(R.id.tv_selected)// 选中
            private TextView tv_selected;
        }
    }
}
