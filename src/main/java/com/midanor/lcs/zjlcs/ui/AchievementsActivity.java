/*
 * Shows the user's performance figures: it fetches one summary from Api.getachievementdetail,
 * draws the overall rate in the CircleProgressView and lists each per-item row through the inner
 * ListAdapter. onCreate runs initHeader, initView and loadData in that order, because the response
 * callback writes to mCircleBar and adapter, which initView creates. The activity and the adapter
 * share datalist: the callback appends the parsed rows and the adapter reads them by position. The
 * header's right-hand text opens the calculation rules page in WebActivity.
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

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AchievementsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.CircleProgressView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AchievementsActivity extends BaseActivity {

    private CircleProgressView mCircleBar;


    /**
     * Filled only by the loadData callback, and read by ListAdapter for its count and row text.
     */
    private List<AchievementsBean> datalist = new ArrayList<>();
    private ListAdapter adapter;
    private ListView listView;

    private LoadingDailog loadingDailog;
    /**
     * Overall rate as a percentage-style number; it picks the ring's start angle and colour and is
     * shown with two-decimal formatting.
     */
    private Double totalcrate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        initHeader();
        initView();
        loadData();
    }

    private void initHeader() {

        setHeaderTitle("我的绩效");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("计算规则");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AchievementsActivity.this, WebActivity.class);
                intent.putExtra("title", "绩效计算规则");
                intent.putExtra("weburl", "http://m.app-portal.example/Achievement/AchievementRule");
                AchievementsActivity.this.startActivity(intent);

            }
        });
    }

    private void initView() {
        mCircleBar = (CircleProgressView) findViewById(R.id.circleProgressbar);
        // Shows a zero ring until the response arrives, so the view is never blank while the
        // dialog spins.
        mCircleBar.setProgress("0.00");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    private void loadData() {
        // The dialog is created lazily and kept in the field, so repeated loads reuse one
        // instance.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getachievementdetail(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // Result codes are compared as strings: "107" forces a logout, "0" is success,
                    // and any other value only shows the server's descr text.
                    String result = response.getString("result");

                    if (result.equals("107")) {
                        ToastUtil.showMessage(AchievementsActivity.this, response.getString("descr"));
                        // Leaves this screen for login; the return still runs the finally block,
                        // so the dialog is dismissed.
                        ZjUtils.ExitAndtoLogin(AchievementsActivity.this);
                        return;
                    }

                    if (!result.equals("0")) {
                        ToastUtil.showMessage(AchievementsActivity.this, response.getString("descr"));
                    } else {
                        totalcrate = response.getDouble("totalcrate");

                        // Three bands, e.g. 50 gives a red ring starting at 0, 65 gives
                        // blue-violet starting at -90, and 80.5 gives green starting at -90.
                        if (totalcrate <= 50) {
                            mCircleBar.setProgressViewStart(0);
                            mCircleBar.setProgressViewColor(R.color.circleprogressview_color_red);
                        } else if (totalcrate > 50 && totalcrate <= 80) {
                            mCircleBar.setProgressViewStart(-90);
                            mCircleBar.setProgressViewColor(R.color.circleprogressview_color_blueviolet);
                        } else {
                            mCircleBar.setProgressViewStart(-90);
                            mCircleBar.setProgressViewColor(R.color.circleprogressview_color_green);
                        }
                        mCircleBar.setProgress(ZjUtils.decimalFormat(totalcrate));

                        JSONArray array = response.getJSONArray("list");
                        int length = array.length();
                        AchievementsBean item = null;
                        // Rows are appended in response order; the list is not cleared first, so
                        // it relies on loadData running once per activity.
                        for (int i = 0; i < length; i++) {
                            item = AchievementsBean.parse(array.getJSONObject(i));
                            datalist.add(item);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Runs on every outcome of the try, including the early returns, a non-zero
                    // result and a parse exception, so the list is refreshed and the dialog closed
                    // in each case.
                    adapter.notifyDataSetChanged();
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures skip the finally above, so the dialog must be dismissed here as
                // well.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

    }

    /**
     * Backs the ListView directly from datalist; only getCount and getView are used to draw rows.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalist.size();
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
            ViewHolder holder = null;
            // Standard view-holder reuse: a new row is inflated and its child views cached in the
            // tag once, and recycled rows fetch them from the tag instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext)
                        .inflate(R.layout.listview_achievement_item, null);

                holder.ll_rootview = (LinearLayout) convertView.findViewById(R.id.ll_rootview);
                holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
                holder.text_cquantity = (TextView) convertView.findViewById(R.id.text_cquantity);
                holder.text_crate = (TextView) convertView.findViewById(R.id.text_crate);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Alternating stripes: position 0 is white, 1 is light grey, 2 white again, and so on.
            if (position % 2 == 0) {
                holder.ll_rootview.setBackgroundColor(0xffffffff);
            } else {
                holder.ll_rootview.setBackgroundColor(0xfffafafa);
            }


            // Each row reads its bean fresh by position, so recycled views always show the current
            // item's content, quantity and rate.
            holder.text_content.setText(datalist.get(position).getContent());
            holder.text_cquantity.setText(datalist.get(position).getCquantity());
            holder.text_crate.setText(datalist.get(position).getCrate());

            return convertView;
        }

        private class ViewHolder {
            private LinearLayout ll_rootview;
            private TextView text_content;
            private TextView text_cquantity;
            private TextView text_crate;

        }

    }

}
