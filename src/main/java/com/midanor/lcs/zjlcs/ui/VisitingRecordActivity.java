/*
 * Lists a store's visit records page by page. onCreate shows the store name, binds the list to an
 * adapter over a shared list and loads page 1. A scroll listener asks for the next page once the
 * last row is on screen. loadData uses loading and hasMore so that only one request runs at a time
 * and none is sent after a short page. Each successful response appends beans, advances pageindex
 * and refreshes both the adapter and the empty-state label. Result 107 sends the user back to
 * login.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.VisitRecordBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端的拜访记录：按 extra "storeid" 分页加载（getvisitrecordlist），标题下显示 "storename"，滑到底自动加载下一页
 */
public class VisitingRecordActivity extends BaseActivity {

    /**
     * Sent to the server as the page size; a reply shorter than this marks the last page.
     */
    private static final int PAGE_SIZE = 20;

    private int storeid;
    /**
     * The next page to request; it starts at 1 and only moves on after a successful reply.
     */
    private int pageindex = 1;
    /**
     * True while a request is out, so repeated scroll events do not start a second one.
     */
    private boolean loading;
    /**
     * Set to false after a short page; no request is sent after that.
     */
    private boolean hasMore = true;
    /**
     * Shared by the adapter and loadData; rows are only ever appended here.
     */
    private final List<VisitRecordBean> list = new ArrayList<>();
    private ListAdapter adapter;
    private TextView tv_nodata;
    /**
     * Created on the first load and reused for every later request.
     */
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiting_record);
        setHeaderTitle("拜访记录");
        // Defaults to 0 when the extra is missing, and is then sent as "0".
        storeid = getIntent().getIntExtra("storeid", 0);
        TextView tv_storename = (TextView) findViewById(R.id.tv_visiting_storename);
        tv_storename.setText(getIntent().getStringExtra("storename"));
        tv_nodata = (TextView) findViewById(R.id.tv_visiting_nodata);
        ListView listView = (ListView) findViewById(R.id.lv_visiting_record);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后一行露出时加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadData();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // Skips the call while a request is running or after the last page has arrived.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        // Shown for each request; it is dismissed in the finally block or in the error listener.
        loadingDailog.show();
        Api.getvisitrecordlist(ZjSQLUtil.getInstance().getToken(), String.valueOf(storeid), pageindex, PAGE_SIZE, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // This early return still passes through finally, which clears loading
                            // and dismisses the dialog.
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            // Result "107" shows the server's message and then logs out to the
                            // login screen.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(VisitingRecordActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(VisitingRecordActivity.this);
                                return;
                            }
                            // Any other non-zero result leaves pageindex unchanged, so the next
                            // trigger asks for the same page again.
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(VisitingRecordActivity.this, response.getString("descr"));
                                return;
                            }
                            JSONArray array = response.getJSONArray("visitResultList");
                            for (int i = 0; i < array.length(); i++) {
                                list.add(VisitRecordBean.parse(array.getJSONObject(i)));
                            }
                            // 不足一页说明已经到底
                            hasMore = array.length() >= PAGE_SIZE;
                            // Example: 20 rows in a reply keep hasMore true and move pageindex
                            // from 1 to 2; a reply with 7 rows sets hasMore false, and loading
                            // stops.
                            pageindex++;
                            adapter.notifyDataSetChanged();
                            // The label appears only when no record has loaded at all.
                            tv_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            // Missing or malformed fields end up here; pageindex stays where it
                            // was.
                            ToastUtil.showMessage(VisitingRecordActivity.this, "加载拜访记录失败");
                        } finally {
                            loading = false;
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure also clears loading, so a later scroll can try the
                        // same page again.
                        loading = false;
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Reads the activity's list directly; the item id is just the position.
     */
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
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with the parent but not attaching lets the row take its layout params
                // from the ListView.
                convertView = LayoutInflater.from(VisitingRecordActivity.this).inflate(R.layout.item_visiting_record, parent, false);
                holder = new ViewHolder();
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_visiting_avatar);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_visiting_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_visiting_time);
                holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_visiting_remark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VisitRecordBean bean = list.get(position);
            ZjImageLoad.getInstance().loadImage(bean.getAvatar(), holder.iv_avatar, 10, R.drawable.title_icon);
            // Every field is set on each bind, so a recycled row keeps nothing from its previous
            // record.
            holder.tv_name.setText(bean.getRealname());
            holder.tv_time.setText(ZjUtils.getFormateDate(bean.getCreatetime()));
            holder.tv_remark.setText(bean.getRemark());
            return convertView;
        }
    }

    /**
     * Stored with setTag on each row view so the findViewById lookups happen once per row.
     */
    private static class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name, tv_time, tv_remark;
    }
}
