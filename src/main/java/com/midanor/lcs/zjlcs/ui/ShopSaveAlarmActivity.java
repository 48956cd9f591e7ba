/*
 * Shows the terminal stock warning list and opens a warning detail screen for any tapped row.
 * Callers enter through the static toActivity, which puts the fixed header title and the
 * notification extras in the intent and picks the request code from the new message count.
 * onCreate reads only the title; initView then builds the row list and the adapter, and
 * initOperate attaches the row click. The adapter takes its size from list and inflates
 * shop_save_alarm_item rows, keeping their four TextViews in a ViewHolder stored as the view tag.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端库存预警
 */
public class ShopSaveAlarmActivity extends BaseActivity {

    private String headerTitle;

    private ListView listView;

    private ListAdapter adapter;

    private List<String> list;

    public static void toActivity(Activity activity, int notifiType, int newMessageCount) {
        Intent intent = new Intent(activity, ShopSaveAlarmActivity.class);
        intent.putExtra("headerTitle", "终端库存预警");
        intent.putExtra("notifiType", notifiType);
        intent.putExtra("newMessageCount", newMessageCount);
        // The request code is 0 when there are new messages and 2 otherwise; for example, a count
        // of 3 starts with 0, and a count of 0 or less starts with 2, letting the caller tell the
        // two cases apart in onActivityResult.
        if (newMessageCount > 0)
            activity.startActivityForResult(intent, 0);
        else activity.startActivityForResult(intent, 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_save_alarm);

        headerTitle = getIntent().getStringExtra("headerTitle");

        initHeader();
        initView();
        initOperate();
    }

    private void initHeader() {
        setHeaderTitle(headerTitle);
    }

    private void initView() {
        listView = listViewById(R.id.listview);
        // list must exist before the adapter is attached, because getCount reads its size on the
        // first layout.
        list = new ArrayList<>();
        loadData();
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    private void initOperate() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is not used, so every row opens the same detail screen with no
                // extras.
                toActivity(ShopSaveAlarmActivity.this, WarningDetailActivity.class);
            }
        });
    }

    private void loadData() {
        for (int i = 0; i < 10; i++) {
        }
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(ShopSaveAlarmActivity.this).inflate(R.layout.shop_save_alarm_item, null);
                // The holder looks up the row's four TextViews once, when the row is inflated, and
                // is kept on the view tag for reuse.
                convertView.setTag(new ViewHolder(convertView));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        private class ViewHolder {                //listView每一项显示的内容
            private TextView time, title, content, newsTime;

            public ViewHolder(View view) {
                time = (TextView) view.findViewById(R.id.time);
                title = (TextView) view.findViewById(R.id.title);
                content = (TextView) view.findViewById(R.id.content);
                newsTime = (TextView) view.findViewById(R.id.newsTime);
            }
        }
    }

}
