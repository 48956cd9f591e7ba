/*
 * Shows a store's tags in a grid with a free-text tag field and a remark field, and saves the
 * chosen tags and remark back to the server. On creation it fetches the store's tag list and
 * remark through Api.getstoretag, taking the store id from the current visit task when one exists.
 * The grid adapter and the click handler share datalist and selectLabel: tapping a cell flips that
 * tag's istag flag and its place in selectLabel, and getView adds every tag flagged "true" to
 * selectLabel. Saving joins the selected tags with the typed text, splits them on spaces into a
 * JSON array and posts them through Api.addstoretag.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjTerminalBean;
import com.midanor.lcs.zjlcs.bean.ZjTerminalLabelBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZjTerminalLabelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Stays empty when the app context has no visit task message, and that empty id is then sent
     * to the server.
     */
    private String storeid = "";
    private ZjTerminalBean terminalBean;
    private MyGridView view_grid;
    private MyGridViewAdapter adapter;
    private EditText edit_label, edit_remark;
    private LoadingDailog mLoadingDailog;
    //标签数据
    private List<ZjTerminalLabelBean> datalist = new ArrayList<>();
    /**
     * Tag names chosen for saving. The contains checks before each add keep out duplicates, and
     * commit reads this list to build its payload.
     */
    private List<String> selectLabel = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminallabel);
        initHeader();
        initView();
        // Runs after initView because its callback writes to edit_remark and refreshes adapter.
        loadData();
    }

    private void initView() {
        view_grid = (MyGridView) findViewById(R.id.gv_common_application);
        adapter = new MyGridViewAdapter();
        view_grid.setAdapter(adapter);
        view_grid.setOnItemClickListener(this);

        edit_label = (EditText) findViewById(R.id.edit_label);
        edit_remark = (EditText) findViewById(R.id.edit_remark);
    }

    private void loadData() {
        if (appContext.getVisitTaskMsg() != null) {
            storeid = appContext.getVisitTaskMsg().getStoreid();
        }
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();
        Api.getstoretag(storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    // Result "107" shows the server's descr text and leaves for the login screen.
                    // Result "0" means success, and any other result only shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjTerminalLabelActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjTerminalLabelActivity.this);//退出并且到登陆界面
                    } else if (result.equals("0")) {
                        terminalBean = ZjTerminalBean.parse(response);
                        // Replaces the whole list object. The adapter reads the field on each
                        // call, so the notifyDataSetChanged in finally shows the new tags.
                        datalist = terminalBean.getTaglist();
                        edit_remark.setText(terminalBean.getStoreremark());
                    } else {
                        ToastUtil.showMessage(ZjTerminalLabelActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(ZjTerminalLabelActivity.this.appContext, "数据请求失败！");
                } finally {
                    // Also runs on the early return and after an exception, so the dialog closes
                    // whatever the response held.
                    mLoadingDailog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(ZjTerminalLabelActivity.this.appContext, "网络异常");
                // Only closes the dialog; the grid keeps whatever datalist already held.
                mLoadingDailog.dismiss();
            }
        });
    }

    private void initHeader() {
        setHeaderTitle("标签和备注");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("保存");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // Turns the list's bracketed text into space-separated names: [A, B] becomes "[A, B]",
        // then "A, B]", then "A, B ", then "A B ". Appending typed text "C" gives "A B C", which
        // splits into A, B and C. Several words typed in edit_label become separate tags.
        String selectLab = selectLabel.toString().substring(1).replace("]", " ").replace(",", "");
        String label = selectLab + edit_label.getText().toString().trim();
        String[] labelList = label.split(" ");
        JSONArray array = new JSONArray();
        for (int i = 0; i < labelList.length; i++) {
            array.put(labelList[i]);
        }
        String remark = edit_remark.getText().toString().trim();
        // Reads the id again at save time instead of relying on the value stored by loadData.
        if (appContext.getVisitTaskMsg() != null) {
            storeid = appContext.getVisitTaskMsg().getStoreid();
        }
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();
        Api.addstoretag(array, storeid, remark, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjTerminalLabelActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjTerminalLabelActivity.this);//退出并且到登陆界面
                    } else if (result.equals("0")) {
                        // Closes the dialog before finish() on success. The isShowing checks below
                        // then skip a second dismiss.
                        mLoadingDailog.dismiss();
                        ToastUtil.showMessage(ZjTerminalLabelActivity.this, "保存成功！");
                        finish();
                    } else {
                        ToastUtil.showMessage(ZjTerminalLabelActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(ZjTerminalLabelActivity.this.appContext, "标签添加失败！");
                } finally {
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(ZjTerminalLabelActivity.this.appContext, "网络异常");
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
            }
        });
    }

    /**
     * Cached on each cell through setTag so later getView calls skip findViewById.
     */
    private class ViewHolder {
        TextView text_label;
    }

    private class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // getTaglist may leave datalist null, and the count of 0 stops the grid from asking
            // for rows.
            if (datalist == null) {
                return 0;
            }
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the child the grid already holds at this position in place of the recycled
            // convertView. A new cell is inflated only when the grid has fewer children than
            // position + 1.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(appContext).inflate(R.layout.view_terminallable_item, null);
                holder = new ViewHolder();
                holder.text_label = (TextView) convertView.findViewById(R.id.text_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text_label.setText(datalist.get(position).getTagname());
            // Tags come with istag as the string "true" or "false". Tags marked "true" by the
            // server count as selected on first display. This method only ever adds to
            // selectLabel; removal happens in onItemClick.
            if (datalist.get(position).getIstag().equals("true")) {
                if (!selectLabel.contains(datalist.get(position).getTagname())) {
                    selectLabel.add(datalist.get(position).getTagname());
                }
                holder.text_label.setTextColor(getResources().getColor(R.color.blue));
            } else {
                holder.text_label.setTextColor(getResources().getColor(R.color.black_01));
            }

            return convertView;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on cells with an empty tag name change nothing, though the grid is still refreshed.
        if (!StringUtils.isEmpty(datalist.get(position).getTagname())) {
            if (!selectLabel.contains(datalist.get(position).getTagname())) {
                selectLabel.add(datalist.get(position).getTagname());
                // Setting istag keeps the blue or black colour in getView in step with
                // selectLabel. Setting it to "false" on the second tap turns the cell back to
                // black.
                datalist.get(position).setIstag("true");
            } else {
                selectLabel.remove(datalist.get(position).getTagname());
                datalist.get(position).setIstag("false");
            }
        }
        adapter.notifyDataSetChanged();
    }
}
