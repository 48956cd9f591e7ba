/*
 * Screen for choosing which suppliers to link to a store. onCreate reads "storeid" from the intent
 * and loads the candidate list with getdepcooporglist into list. If the list is empty it shows the
 * no-data layout, otherwise it attaches ListAdapter. Tapping a row flips that bean's checked flag,
 * and the "完成" text stays visible only while at least one bean is checked. Tapping it runs save,
 * which calls addstorecoops to post the checked ids with storeid. On result "0" the screen sets
 * RESULT_OK and finishes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCoopersActivity extends BaseActivity {

    private TextView txtRight,tv_no_data;
    /**
     * Single source for both the rows and the selection: each bean's ischecked flag drives what is
     * drawn and what addstorecoops sends.
     */
    private List<ZjBaseSelectBean> list = new ArrayList<>();
    private List<ZjBaseSelectBean> choosedList = new ArrayList<>();
    private ListAdapter adapter;
    private ListView listView;
    /**
     * Rebuilt from scratch on each addstorecoops call, so earlier submissions leave nothing in it.
     */
    private JSONArray coopids;
    private LinearLayout ll_nodata ;
    /**
     * Read from the "storeid" intent extra, and 0 when the extra is missing; it is sent unchanged
     * with the chosen ids.
     */
    private int storeid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_item);
        initHeader();
        initView();
        storeid = getIntent().getIntExtra("storeid",0);
        loadsupplierData();
    }

    private void initHeader() {
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText("没有可关联的经销商");
        setHeaderTitle("选择供货商");
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("完成");
        // Only the right text triggers submission; row taps only change the selection.
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        listView = (ListView) findViewById(R.id.listview_add);
    }

    private void loadsupplierData() {
        Api.getdepcooporglist(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty response string ends the handler without any message.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    } else {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(ChooseCoopersActivity.this);
                        } else if (result.equals("0")) {
                            // Each element of "cooporglist" is parsed into a bean; a missing key
                            // or a bad element throws, and the empty catch drops it with no
                            // message.
                            JSONArray idsArray = response.getJSONArray("cooporglist");
                            int size = idsArray.length();
                            // Beans are appended without clearing list, which is safe because this
                            // load runs once, from onCreate.
                            for (int i = 0; i < size; i++) {
                                ZjBaseSelectBean bean = ZjBaseSelectBean.parse(idsArray.getJSONObject(i));
                                list.add(bean);
                            }
                            // list is never null here, so only the size check matters: zero items
                            // shows ll_nodata and no adapter is attached.
                            if (list == null || list.size() == 0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                            } else {
                                ll_nodata.setVisibility(View.GONE);
                                adapter = new ListAdapter();
                                listView.setAdapter(adapter);

                            }
                        } else {
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void addstorecoops() {
        coopids = new JSONArray();
        // Collects the ids of checked beans in list order; with items A, B and C and only A and C
        // checked, coopids becomes [idA, idC].
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ischecked()) {
                coopids.put(list.get(i).getId());
            }
        }
        Api.addstorecoops(appContext, storeid, coopids, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    } else {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(ChooseCoopersActivity.this);
                        } else if (result.equals("0")) {
                            ToastUtil.showMessage(appContext, "添加成功");
                            // RESULT_OK tells the launching activity that the links were added
                            // before this screen closes; an error result leaves the screen open
                            // for another try.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showMessage(appContext, response.getString("descr"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return  list.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The row's position doubles as its id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag instead of looking up its
            // views again.
            if ( convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ChooseCoopersActivity.this).inflate(R.layout.item_choose_view,null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(list.get(position).getName());
            // Checkbox and text colour are set on every bind because a recycled row still shows
            // the state of the row it last held.
            if (list.get(position).ischecked()) {
                holder.cb_check.setChecked(true);
                holder.tv_name.setTextColor(getResources().getColor(R.color.tab_font_color_pressed));
            } else {
                holder.cb_check.setChecked(false);
                holder.tv_name.setTextColor(getResources().getColor(R.color.title_font_color));
            }
            final ViewHolder finalHolder = holder;
            // A fresh listener is set on each bind so it captures this row's position; the whole
            // row toggles, and the state lives in the bean so it survives recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.cb_check.isChecked()) {
                        finalHolder.cb_check.setChecked(false);
                        list.get(position).setIschecked(false);
                    } else {
                        finalHolder.cb_check.setChecked(true);
                        list.get(position).setIschecked(true);
                    }
                    // The confirm text is shown only while some bean is checked, so an empty
                    // submission is not offered from the list.
                    if (isChecked()) {
                        txtRight.setVisibility(View.VISIBLE);
                    } else {
                        txtRight.setVisibility(View.GONE);
                    }
                    // Redraws the list so each row's text colour follows the new checked state.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            private CheckBox cb_check;
        }
    }

    private void save() {
        addstorecoops();
    }

    /**
     * Scans list in order and returns true at the first checked bean, or false when none is
     * checked or the list is empty.
     */
    private boolean isChecked() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ischecked())
                return true;
        }
        return false;
    }
}
