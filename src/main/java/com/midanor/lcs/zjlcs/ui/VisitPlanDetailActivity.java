/*
 * Shows one visit plan: the current user's name and avatar, the plan's target sale and planned
 * visit count, and a breakdown of planned visits by level. The VisitPlanBean arrives in the intent
 * under "bean", and the breakdown rows are read from the local cache by that plan's
 * notificationid. This screen sends no network request.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.DetaillistBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.VisitPlanBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.util.ArrayList;
import java.util.List;

public class VisitPlanDetailActivity extends BaseActivity {
    private ImageView user_icon;
    private TextView user_name;
    private TextView target_sale;
    private TextView plan_count;
    private ScrollView scrollView;
    private ListAdapter adapter;
    private List<DetaillistBean> list;
    private MyListView listview;
    private VisitPlanBean bean;
    private String headerTitle;

    /**
     * Starts the given activity class with a plain intent that carries no extras.
     */
    public static void toActivity(Activity activity, Class claxx) {
        Intent intent = new Intent(activity, claxx);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_plan_detail);
        // Requires the "bean" extra set by VisitPlanActivity's item click; when it is absent,
        // getSerializableExtra returns null and getTitle throws.
        bean = (VisitPlanBean) getIntent().getSerializableExtra("bean");
        headerTitle = bean.getTitle();
        list = new ArrayList<>();
        // The empty list made on the previous line is replaced; the adapter reads whatever
        // findAllDeataillist returns.
        list = ZjSQLUtil.getInstance().findAllDeataillist(bean.getNotificationid());
        initHeader();
        initView();
    }

    private void initHeader() {
        setHeaderTitle(headerTitle);
    }

    private void initView() {
        user_icon = imageViewById(R.id.user_icon);
        user_name = textViewById(R.id.text_username);
        target_sale = textViewById(R.id.target_sale);
        plan_count = textViewById(R.id.plan_count);
        // Name and avatar come from the cached UserInfo, not from the plan bean.
        UserInfo userInfo = ZjSQLUtil.getInstance().getUserInfo();
        user_name.setText(userInfo.getRealname());
        ZjImageLoad.getInstance().loadImage(userInfo.getAvatar(), user_icon, 300, R.drawable.weizhuce);
        // Appending "" makes these values Strings, so setText never takes them as resource ids.
        target_sale.setText(bean.getTargetsale() + "");
        plan_count.setText(bean.getPlancount() + "");
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.smoothScrollTo(0, 0);
        listview = (MyListView) findViewById(R.id.listview);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);

    }

    /**
     * listview adapter
     */
    private class ListAdapter extends BaseAdapter {
        /**
         * Reads the list set once in onCreate; nothing here reloads or changes it afterwards.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            MyViewHolder holder;
            // Inflates a row only when no recycled view is offered, and keeps its holder in the
            // tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(VisitPlanDetailActivity.this).inflate(R.layout.visit_plan_detail_list_item,
                        null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // Each row shows the level name and the planned visit count for that level.
            DetaillistBean bean = list.get(position);
            holder.shopType.setText(bean.getLevelname());
            holder.visitCount.setText(bean.getPlancount() + "");
            return convertView;
        }

        private class MyViewHolder {
            private TextView shopType;
            private TextView visitCount;

            public MyViewHolder(View view) {
                shopType = (TextView) view.findViewById(R.id.shopType);
                visitCount = (TextView) view.findViewById(R.id.visitCount);
            }
        }
    }
}
