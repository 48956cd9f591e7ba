/*
 * Lists the inspection types the server returns for one member, each row showing a name and a
 * grade, and sends each tap to either a marking screen or a record-detail screen. onCreate reads
 * the member and department extras from the launching intent, sets up the header and list, then
 * calls loadData, which rebuilds datalist and refreshes the adapter. The same extras are passed on
 * to the screens opened from here. A RESULT_OK reply under request code 17 replaces those extras
 * and reloads the list.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SteeringDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UncorrelatedSteeringActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.listView)
    private ListView listView; // 内容列表

    private LoadingDailog loadingDailog;
    private ListAdapter listAdapter;
    private String memberId;

    /**
     * ISREFRESH and ISUNCORRELATED both hold 17, so the marking screen started with ISUNCORRELATED
     * passes the ISREFRESH check in onActivityResult when it returns RESULT_OK.
     */
    private int ISREFRESH = 17;
    private int ISUNCORRELATED = 17;
    private String depname;
    private String membername;
    private String depId;

    /**
     * Rows behind ListAdapter, in server order; onItemClick indexes it by list position, so row
     * positions and list indices match one to one.
     */
    private List<SteeringDetailBean> datalist = new ArrayList<>();

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_uncorrelated_steering);
        x.view().inject(this);
        memberId = getIntent().getStringExtra("memberId");
        depname = getIntent().getStringExtra("depname");
        membername = getIntent().getStringExtra("membername");
        depId = getIntent().getStringExtra("depId");
        initHeader();
        addListener();
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        loadData();
    }


    private void addListener() {
        txt_right.setOnClickListener(this);
    }


    private void initHeader() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("督导");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("督导记录");
    }


    /**
     * Shows a loading dialog and asks for the inspection types of memberId, passing an empty
     * string as the second argument. The result is handled on the listener callbacks.
     */
    private void loadData() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getinspecttypebydept(memberId, "", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result "107" shows the server's descr and hands off to
                    // ZjUtils.ExitAndtoLogin, "0" rebuilds the list, and any other code only shows
                    // descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(UncorrelatedSteeringActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(UncorrelatedSteeringActivity.this);
                    } else if (result.equals("0")) {
                        // Cleared before refilling so a reload after marking replaces the rows
                        // instead of appending duplicates.
                        datalist.clear();
                        JSONArray array = response.getJSONArray("inspecttypelist");
                        int count = array.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Each array element becomes one row; a parse or key failure here
                            // jumps to the catch, leaving only the rows added so far.
                            SteeringDetailBean bean = SteeringDetailBean.parse(jsonObject);
                            datalist.add(bean);
                        }
                    } else {
                        ToastUtil.showMessage(UncorrelatedSteeringActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    // Catches any exception in the block, for example a missing "result" or
                    // "inspecttypelist" key, and shows a generic load-failed toast.
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    // finally also runs after the early return on an empty response and after the
                    // 107 branch, so every delivered response closes the dialog and redraws the
                    // list.
                    loadingDailog.dismiss();
                    listAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The network-error path only closes the dialog, so the rows from the last
                // successful load stay on screen.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's right-hand button opens the supervision record list for the same member
            // and department, marked with isuncorrelated set to true.
            case R.id.txt_right:
                Intent intent = new Intent(UncorrelatedSteeringActivity.this, SteeringRecordActivity.class);
                intent.putExtra("memberid", memberId);
                intent.putExtra("isuncorrelated", true);
                intent.putExtra("depname", depname);
                intent.putExtra("membername", membername);
                intent.putExtra("depId", depId);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty grade means the type is not yet graded, so the marking screen opens for a
        // result. Otherwise the recorded inspection opens by its inspect id.
        if (StringUtils.isEmpty(datalist.get(position).getGrade())) {
            Intent intent = new Intent(UncorrelatedSteeringActivity.this, SteeringMarkActivity.class);
            intent.putExtra("typeitemid", String.valueOf(datalist.get(position).getId()));
            intent.putExtra("memberid", memberId);
            intent.putExtra("title", datalist.get(position).getName());
            intent.putExtra("isuncorrelated", true);
            intent.putExtra("depname", depname);
            intent.putExtra("membername", membername);
            intent.putExtra("depId", depId);
            startActivityForResult(intent, ISUNCORRELATED);
        } else {
            Intent intent = new Intent(UncorrelatedSteeringActivity.this, SteeringRecordDetailActivity.class);
            intent.putExtra("id", String.valueOf(datalist.get(position).getInspectid()));
            intent.putExtra("memberid", memberId);
            startActivity(intent);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under code 17 triggers a reload. The four fields are overwritten from the
        // reply, so any extra it omits becomes null before loadData runs.
        if (resultCode == RESULT_OK) {
            if (requestCode == ISREFRESH) {
                depname = data.getStringExtra("depname");
                memberId = data.getStringExtra("memberId");
                membername = data.getStringExtra("membername");
                depId = data.getStringExtra("depId");
                loadData();
            }
        }
    }


    /**
     * Reads datalist directly, so notifyDataSetChanged must follow any change to it; rows are
     * recycled through a ViewHolder kept in the view tag.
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

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the cached
            // holder skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_steeringdetail_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_grade = (TextView) convertView.findViewById(R.id.text_grade);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text_name.setText(datalist.get(position).getName());
            // The grade text is shown as given, so an ungraded type shows an empty grade field.
            holder.text_grade.setText(datalist.get(position).getGrade());
            return convertView;
        }

        private class ViewHolder {
            TextView text_name;
            TextView text_grade;
        }
    }

}
