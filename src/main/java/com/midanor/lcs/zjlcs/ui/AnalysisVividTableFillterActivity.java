/*
 * Edits the filters for a vivid-table analysis list: store name, brand and state, all kept in
 * static fields of AnalysisVividTableActivity, so the list screen can read them after this screen
 * closes. On creation it starts a brand request that fills brandlist and builds a fixed
 * three-entry state list locally. Tapping the brand or state field copies that list into
 * dialoglist and opens a bottom dialog whose adapter reads dialoglist. Picking a row writes its id
 * and name straight into the static fields. OK stores the typed store name and finishes with
 * RESULT_OK, while clear resets all five filter fields.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjBrandBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisVividTableFillterActivity extends BaseActivity implements View.OnClickListener {
    List<ZjBaseSelectBean> brandlist = new ArrayList<>();
    List<ZjBaseSelectBean> statelist = new ArrayList<>();
    /**
     * Shared by the dialog and mListAdapter. It is refilled on each brand or state tap, so the
     * dialog shows whichever list was copied last.
     */
    List<ZjBaseSelectBean> dialoglist = new ArrayList<>();

    private EditText et_search;
    private TextView tv_brand;
    private TextView tv_state;
    private Button btn_ok;
    private Button btn_clear;
    private LoadingDailog loadingDailog;
    private SelectMerchandisingTypeDialog dialog;
    /**
     * Set in onClick before showTypeDialog; the dialog's item click reads it to decide which view
     * and static pair to write.
     */
    private int dialogType = 0;// 0品牌1状态
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vivid_table_fillter);
        // The brand request starts before initView. Its callback touches only brandlist and the
        // loading dialog, so it does not need the views.
        getBranddata();
        initView();
        initHeader();
        addListner();
        getStateData();
    }

    private void initHeader() {
        setHeaderTitle("筛选");
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_state = (TextView) findViewById(R.id.tv_state);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_clear = (Button) findViewById(R.id.btn_clear);

        // Pre-fills from the static fields so that reopening the screen shows the current filter;
        // an empty name leaves the text as laid out.
        et_search.setText(AnalysisVividTableActivity.storename);
        if(!"".equals(AnalysisVividTableActivity.brandName)) {
            tv_brand.setText(AnalysisVividTableActivity.brandName);
        }
        if(!"".equals(AnalysisVividTableActivity.stateName)) {
            tv_state.setText(AnalysisVividTableActivity.stateName);
        }
    }

    private void addListner() {
        tv_brand.setOnClickListener(this);
        tv_state.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_brand:
                dialogType =0;
                // dialoglist takes a copy of brandlist as it is at tap time, so brands that arrive
                // after the tap do not appear in a dialog already open.
                dialoglist.clear();
                dialoglist.addAll(brandlist);
                showTypeDialog("请选择品牌");
                break;
            case R.id.tv_state:
                dialogType =1;
                dialoglist.clear();
                dialoglist.addAll(statelist);
                showTypeDialog("请选择状态");
                break;
            case R.id.btn_ok:
                // Only the store name is copied here; brand and state were already written to the
                // static fields when they were picked in the dialog.
                AnalysisVividTableActivity.storename = et_search.getText().toString();
                finishactivity();
                break;
            case R.id.btn_clear:
                // Resets the static fields and the views but stays on this screen. State 0 is the
                // same id as the "全部" entry built in getStateData.
                AnalysisVividTableActivity.storename = "";
                AnalysisVividTableActivity.brandid = 0;
                AnalysisVividTableActivity.brandName = "";
                AnalysisVividTableActivity.state = 0;
                AnalysisVividTableActivity.stateName  = "";
                et_search.setText("");
                tv_brand.setText("");
                tv_state.setText("");
                break;
        }
    }

    /**
     * Appends ids 0, 1 and 2 in that order, so each entry's list position equals its id; it runs
     * once per onCreate, which keeps the list to three rows.
     */
    private void getStateData(){
        ZjBaseSelectBean selectBean = new ZjBaseSelectBean();
        selectBean.setId(0);
        selectBean.setName("全部");
        statelist.add(selectBean);
        ZjBaseSelectBean selectBean1 = new ZjBaseSelectBean();
        selectBean1.setId(1);
        selectBean1.setName("进行中");
        statelist.add(selectBean1);
        ZjBaseSelectBean selectBean2 = new ZjBaseSelectBean();
        selectBean2.setId(2);
        selectBean2.setName("已结束");
        statelist.add(selectBean2);
    }





    /**
     * Shows a loading dialog and requests brands through Api.productbrandget, then maps the JSON
     * "result" code. "107" shows "descr" and exits to login, any other non-"0" code shows "descr"
     * only, and "0" parses "brandlistinfo" into brandlist.
     */
    public void getBranddata() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        Api.productbrandget(false, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Returning here still dismisses the loading dialog, because the finally block
                    // runs on every return and on JSONException.
                    if(TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String errorCode = jsonObject.getString("result");
                    if (errorCode.equals("107")) {
                        ToastUtil.showMessage(
                                AnalysisVividTableFillterActivity.this,
                                jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisVividTableFillterActivity.this);
                        return;
                    } else if (!errorCode.equals("0")) {// 错误的返回码
                        ToastUtil.showMessage(
                                AnalysisVividTableFillterActivity.this,
                                jsonObject.getString("descr"));
                        return;
                    } else {
                        JSONArray list = jsonObject.getJSONArray("brandlistinfo");
                        int size = list.length();
                        // Each array entry is parsed by ZjBrandBean.parse, and its id and
                        // brandname are copied into a select bean. Three entries give three brand
                        // rows, in response order.
                        for (int j = 0; j < size; j++) {
                            ZjBrandBean bossBrandBean = ZjBrandBean.parse(list.getJSONObject(j));
                            ZjBaseSelectBean selectBean = new ZjBaseSelectBean();
                            selectBean.setId(bossBrandBean.getId());
                            selectBean.setName(bossBrandBean.getBrandname());
                            brandlist.add(selectBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the loading dialog is closed and a toast is shown; brandlist
                // stays empty, so the brand dialog would list nothing.
                loadingDailog.dismiss();
                ToastUtil.showMessage(AnalysisVividTableFillterActivity.this, "网络异常");
            }
        });
    }


    /**
     * Builds a new dialog on each call and replaces the dialog field. Its window is pinned to the
     * bottom with the selection animation style.
     */
    private void showTypeDialog(String dialogTitle) {
        dialog = new SelectMerchandisingTypeDialog(this, dialogTitle);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow
                .setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);
        dialog.show();
    }

    private class SelectMerchandisingTypeDialog extends Dialog {
        private ListView typeListView;
        private TextView textView;

        /**
         * The title and an adapter over dialoglist are set before the window layout; the width is
         * made to match the parent after setContentView.
         */
        public SelectMerchandisingTypeDialog(Context context, String dialogTitle) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_detail_merchandising);
            typeListView = (ListView) findViewById(R.id.listview);
            textView = (TextView) findViewById(R.id.textView);
            textView.setText(dialogTitle);
            typeListView.setAdapter(new mListAdapter());
            typeListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The position indexes dialoglist, the same list the adapter draws
                            // from. For example, tapping position 2 in the state dialog sets state
                            // to 2 and stateName to "已结束".
                            if(dialogType==0) {
                                tv_brand.setTag(dialoglist.get(position)
                                        .getId());
                                tv_brand.setText(dialoglist.get(position)
                                        .getName());
                                AnalysisVividTableActivity.brandid = dialoglist.get(position)
                                        .getId();
                                AnalysisVividTableActivity.brandName = dialoglist.get(position)
                                        .getName();
                            }else if(dialogType==1) {
                                tv_state.setTag(dialoglist.get(position)
                                        .getId());
                                tv_state.setText(dialoglist.get(position)
                                        .getName());
                                AnalysisVividTableActivity.state = dialoglist.get(position)
                                        .getId();
                                AnalysisVividTableActivity.stateName = dialoglist.get(position)
                                        .getName();
                            }

                            // The outer dialog field refers to this same instance, because
                            // showTypeDialog assigned it before calling show.
                            dialog.dismiss();
                        }
                    });
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Reads dialoglist directly with no copy of its own, so its rows follow whatever onClick last
     * copied in.
     */
    private class mListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dialoglist.size();
        }

        @Override
        public Object getItem(int position) {
            return dialoglist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position; the item click handler uses the position itself,
            // not this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is given; recycled views reuse the
            // ViewHolder stored as their tag.
            if (convertView == null) {
                convertView = View.inflate(AnalysisVividTableFillterActivity.this,
                        R.layout.item_popwindow_detail_merchandising, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.text = (TextView) convertView
                        .findViewById(R.id.text);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(dialoglist.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }

    /**
     * Sets RESULT_OK with no data intent, since the calling screen reads the chosen filters from
     * its own static fields.
     */
    public void finishactivity() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
