/*
 * Shows a category breakdown for one department as a list of name, amount and proportion rows,
 * with summary totals above it. onCreate reads the department, date range and filter array from
 * the launching Intent, wires the radio group, then fetches data. Each server reply replaces
 * category_list, and the adapter is pointed at that new list. The radio group chooses which metric
 * code is sent and fetches again. The sort header cycles an in-place sort of category_list and its
 * arrow icon. Changing the metric resets the sort to unsorted before the new fetch.
 */
package com.midanor.lcs.zjlcs.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CategoryStatForDepBean;
import com.midanor.lcs.zjlcs.bean.CategoryStatForDepChildBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CategoryStatForDepInfoActivity extends BaseActivity {
    @ViewInject(R.id.rg_category_selected)
    RadioGroup rg_category_selected;
    @ViewInject(R.id.num_category_1)
    TextView num_category_1;
    @ViewInject(R.id.num_category_2)
    TextView num_category_2;
    @ViewInject(R.id.category_listView)
    ListView category_listView;
    @ViewInject(R.id.title_money_sort_tv)
    TextView title_money_sort_tv;

    private String departMentId;
    private String stringArray;
    /**
     * Built in init from the "jsonArray" extra and sent with every request; if parsing throws, it
     * stays null and is passed along as is.
     */
    private JSONArray jsonArray;
    private int datetype;
    private String startTime;
    private String endTime;

    /**
     * Metric code sent as the request's dir argument; the radio listener sets it to one of "17",
     * "16", "2" or "1". The reply handler treats "1" and "16" as piece counts for the header
     * label.
     */
    private String dir="2";
    private String sortType = "default";  // 排序方式（默认、升序、降序）

    /**
     * Holds whatever the last reply parsed; it is reassigned on every successful response, so the
     * adapter must be refreshed with the new reference each time.
     */
    private ArrayList<CategoryStatForDepChildBean> category_list;
    private MyCategoryAdapter categoryAdapter;
    private LoadingDailog mLoadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_stat_for_dep_info);
        x.view().inject(this);
        setHeaderTitle("品类分析构成明细");
        // init must run before the request because it fills the Intent fields and attaches the
        // adapter that the response callback refreshes.
        init();
        setRadioChecked();
        getCategoryDimensnoalityDate();
    }

    private void init() {
        departMentId = getIntent().getStringExtra("departMentId");
        stringArray = getIntent().getStringExtra("jsonArray");
        try {
            jsonArray=new JSONArray(stringArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing "datetype" extra falls back to 0.
        datetype = getIntent().getIntExtra("datetype",0);
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        category_list=new ArrayList<>();
        categoryAdapter=new MyCategoryAdapter(category_list);
        category_listView.setAdapter(categoryAdapter);
    }

    /**
     * Each change resets sorting to "default" and updates the arrow icon before reloading, so the
     * freshly loaded rows stay in server order until the header is tapped again.
     */
    private void setRadioChecked() {
        rg_category_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_presenter_money:
                        dir = "17";
                        break;
                    case R.id.rbtn_presenter_num:
                        dir = "16";
                        break;
                    case R.id.rbtn_sales_money:
                        dir = "2";
                        break;
                    case R.id.rbtn_sales_num:
                        dir = "1";
                        break;
                }
                //默认、升序、降序
                sortType = "default";
                // In the "default" state sortByMoney only swaps the icon and performs no sort.
                sortByMoney();
                getCategoryDimensnoalityDate();
            }
        });
    }

    /**
     * Click handler for the sort header; taps go default → up → down → up …, so clicking never
     * returns to "default", and only a metric change does.
     */
    @Event(R.id.title_money_sort_ll)
    private void sortDate(View v) {
        if ("default".equals(sortType)) {
            sortType = "up";
        } else if ("up".equals(sortType)) {
            sortType = "down";
        } else {
            sortType = "up";
        }
        sortByMoney();
    }

    /**
     * Maps sortType to a sort and an icon. "up" runs sortDate(0), which puts the largest amount
     * first, and "down" runs sortDate(1), which puts the smallest first. "default" leaves the
     * order untouched.
     */
    private void sortByMoney() {
        Drawable img_off = null;
        if ("default".equals(sortType)) {
            img_off = getResources().getDrawable(R.drawable.sort_btn);
        } else if ("up".equals(sortType)) {
            sortDate(0);
            img_off = getResources().getDrawable(R.drawable.sort_up);
        } else {
            sortDate(1);
            img_off = getResources().getDrawable(R.drawable.sort_down);
        }
        // 这一步必须要做,否则不会显示.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        title_money_sort_tv.setCompoundDrawables(null, null, img_off,
                null);
    }

    /**
     * Sorts category_list in place by getAmount and pushes it to the adapter. For example, amounts
     * 3, 7, 5 become 7, 5, 3 with pos 0 and 3, 5, 7 with pos 1. Any other pos skips sorting but
     * still refreshes.
     */
    private void sortDate(int pos) {
        // With no rows there is nothing to reorder, so the adapter refresh is skipped too.
        if (category_list.size()<=0){
            return;
        }
        switch (pos) {
            case 0:
                // desc 降序
                Collections.sort(category_list,
                        new Comparator<CategoryStatForDepChildBean>() {
                            @Override
                            public int compare(CategoryStatForDepChildBean o1,
                                               CategoryStatForDepChildBean o2) {
                                // A smaller o1 returns 1 so it sorts after o2, which gives
                                // descending order; equal amounts return 0, and Collections.sort
                                // keeps their current relative order.
                                if (o1.getAmount() < o2.getAmount()) {
                                    return 1;
                                }
                                if (o1.getAmount() > o2.getAmount()) {
                                    return -1;
                                } else {
                                    return 0;
                                }

                            }
                        });
                break;
            case 1:
                // asc 升序
                Collections.sort(category_list,
                        new Comparator<CategoryStatForDepChildBean>() {
                            @Override
                            public int compare(CategoryStatForDepChildBean o1,
                                               CategoryStatForDepChildBean o2) {
                                // The signs are mirrored from case 0, which puts smaller amounts
                                // first.
                                if (o1.getAmount() < o2.getAmount()) {
                                    return -1;
                                }
                                if (o1.getAmount() > o2.getAmount()) {
                                    return 1;
                                } else {
                                    return 0;
                                }

                            }
                        });
                break;
        }
        // 刷新列表显示
        categoryAdapter.refersh(category_list);
    }

    /**
     * 品类分析构成统计请求
     */
    private void getCategoryDimensnoalityDate() {
        // The dialog is created once and reused for every reload triggered by the radio group.
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(CategoryStatForDepInfoActivity.this, "加载中...");
        }
        mLoadingDailog.show();
        // Sends the current datetype, time range, department, dir and filter array; dir is read at
        // call time, so the radio listener sets it before calling this.
        Api.getcategorystatfordep(AppContext.getAppContext(), datetype, startTime,
                endTime, departMentId, dir,jsonArray, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject rs) {
                        // The dialog is dismissed before the reply is parsed, so it also closes
                        // when the reply is an error code or fails to parse.
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                        try {
                            if (TextUtils.isEmpty(rs.toString())) {
                                return;
                            }
                            String flag = rs.getString("result");
                            // Result "107" shows the server's descr message and goes to login via
                            // ZjUtils.ExitAndtoLogin; the list is left unchanged.
                            if (flag.equals("107")) {
                                //token失效或者未登录，需要重新登录
                                ToastUtil.showMessage(AppContext.getAppContext(),
                                        rs.getString("descr"));
                                ZjUtils.ExitAndtoLogin(CategoryStatForDepInfoActivity.this);
                                return;
                            }
                            // Any result other than "0" only shows descr and keeps the previously
                            // displayed rows.
                            if (!flag.equals("0")) {
                                ToastUtil.showMessage(AppContext.getAppContext(),
                                        rs.getString("descr"));
                            } else {
                                CategoryStatForDepBean categoryStatForDepBean =
                                        MyJsonUtils.jsonToBean(rs.toString(),
                                                CategoryStatForDepBean.class);
                                // A null bean or null datainfo becomes an empty list, so the
                                // summing loop and adapter never see null.
                                category_list = categoryStatForDepBean != null && categoryStatForDepBean.getDatainfo() != null
                                        ? categoryStatForDepBean.getDatainfo() : new ArrayList<CategoryStatForDepChildBean>();
                                // The header label follows dir: codes "1" and "16" show a
                                // piece-count unit, all others a ten-thousand-yuan unit.
                                if("1".equals(dir)||"16".equals(dir)) {
                                    title_money_sort_tv.setText("销售额(件)");
                                }else{
                                    title_money_sort_tv.setText("销售额(万元)");
                                }
                                // Sums amounts for the total shown in num_category_1. The
                                // proportion sum is only checked for being positive, which sets
                                // the share label to "100.0%" rather than showing the sum itself.
                                double money = 0;
                                double proportion = 0;
                                for (int i = 0; i < category_list.size(); i++) {
                                    money += category_list.get(i)
                                               .getAmount();
                                    proportion +=
                                            category_list.get(i)
                                                .getProportion();
                                }
                                if (category_list.size() > 0) {
                                    num_category_1.setText(
                                            ZjUtils.getFormatPrice(money) + "");
                                    if(proportion > 0){
                                        num_category_2.setText("100.0%");
                                    }else {
                                        num_category_2.setText("0.0%");
                                    }
                                    categoryAdapter.refersh(category_list);
                                } else {
                                    num_category_1.setText(
                                            ZjUtils.getFormatPrice(money) + "");
                                    num_category_2.setText("0.0%");
                                    categoryAdapter.refersh(category_list);
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(AppContext.getAppContext(), "查找失败！");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list and totals keep their last values.
                        ToastUtil.showMessage(CategoryStatForDepInfoActivity.this,
                                "网络异常");
                        if (mLoadingDailog.isShowing()) {
                            mLoadingDailog.dismiss();
                        }
                    }
                }
        );
    }

    /**
     * Renders one row per category; it keeps its own list reference, which only changes through
     * refersh.
     */
    public class MyCategoryAdapter extends BaseAdapter{
        private ArrayList<CategoryStatForDepChildBean>list;
        public MyCategoryAdapter(ArrayList<CategoryStatForDepChildBean>list){
            this.list=list;
        }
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

        /**
         * Replaces the reference instead of copying; callers pass category_list itself, so later
         * in-place sorts of that list are shown after the next notify.
         */
        public void refersh(ArrayList<CategoryStatForDepChildBean>list){
            this.list =list;
            notifyDataSetChanged();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Inflates a row only when the ListView has no recycled view, and caches the three
            // TextViews in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(CategoryStatForDepInfoActivity.this).inflate(R.layout.item_category_lv, parent, false);
                holder = new MyViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_category);
                holder.number = (TextView) convertView.findViewById(R.id.number_category);
                holder.scale = (TextView) convertView.findViewById(R.id.scale_category);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getDepartmentname());
            holder.number.setText(ZjUtils.getFormatPrice(list.get(position).getAmount()));
            // The proportion is formatted with the same price formatter as the amount and then
            // gets a percent sign appended.
            holder.scale.setText(ZjUtils.getFormatPrice(list.get(position).getProportion())+"%");
            return convertView;
        }

        class MyViewHolder{
            TextView name;
            TextView number;
            TextView scale;
        }
    }
}
