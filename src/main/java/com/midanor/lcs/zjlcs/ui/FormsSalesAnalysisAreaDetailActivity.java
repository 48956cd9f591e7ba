/*
 * Shows a per-department breakdown of one sales analysis, switching between a sales-amount list
 * and a task list that shows achievement proportions. onCreate reads the serialized area bean and
 * a mode flag from the intent, builds one total row for each list, and then opens the chosen mode.
 * The two radio handlers rebuild a display list from the bean's list, put the total row on top and
 * give it to a new adapter. The two header-click handlers sort the bean's list in place,
 * alternating direction, then rerun the matching radio handler so the new order appears. The total
 * rows must exist before either radio handler runs.
 */
package com.midanor.lcs.zjlcs.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.FormsSalesAnalysisAreaBean;
import com.midanor.lcs.zjlcs.bean.FormsSalesChildBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销售分析页面
 */
public class FormsSalesAnalysisAreaDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_list_value2)
    private TextView tv_list_value2;
    @ViewInject(R.id.tv_list_value21)
    private TextView tv_list_value21;
    @ViewInject(R.id.rbtn_sales_money)
    private RadioButton rbtn_sales_money;
    @ViewInject(R.id.rbtn_achieving_rate)
    private RadioButton rbtn_achieving_rate;
    @ViewInject(R.id.mlv_sales)
    private MyListView mlv_sales;
    @ViewInject(R.id.tv_list_title_money)
    private TextView tv_list_title_money;
    /**
     * Mode chosen by the caller; it is read only in onCreate, to decide which list opens first.
     */
    private boolean isSalesMoney;
    private String arrive_percent;
    /**
     * Direction for the next sales-header click. True sorts descending and shows the down arrow,
     * then the flag flips. It starts true, so the first click puts the largest amounts first.
     */
    private boolean isDown=true;
    /**
     * Same toggle as isDown, but for the task-list header.
     */
    private boolean isDown2=true;
    /**
     * Total rows built once in onCreate and inserted again at index 0 whenever a display list is
     * rebuilt. Sorting changes only the order of rows, so these sums stay valid.
     */
    private FormsSalesChildBean salesBean;
    private FormsSalesChildBean taskBean;

    private FormsSalesAnalysisAreaBean formsSalesAnalysisAreaBean;

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_areaanalysis_detail);
        x.view().inject(this);
        setHeaderTitle("销售分析区域明细");
        // Both the sales list and the task list come from this single extra, and it is
        // dereferenced directly below.
        formsSalesAnalysisAreaBean = (FormsSalesAnalysisAreaBean) getIntent().getSerializableExtra("formsSalesAnalysisAreaBean");
        isSalesMoney = getIntent().getBooleanExtra("isSalesMoney", false);
        saleslist=new ArrayList<>();
        tasklist=new ArrayList<>();
        salesBean=new FormsSalesChildBean();
        taskBean=new FormsSalesChildBean();
        double totalSales=0;
        double totalTask=0;
        double totalSalesPercent=0;
        double totalTaskPercent=0;
        // The loop runs over the sales list's size but reads the task list at the same index, so
        // the task list must be at least as long as the sales list or get(i) throws
        // IndexOutOfBoundsException. For example, sales amounts 3 and 5 with task amounts 4 and 6
        // give totals of 8 and 10.
        for (int i = 0; i <formsSalesAnalysisAreaBean.getSalelist().size(); i++) {
            totalSales=totalSales+formsSalesAnalysisAreaBean.getSalelist().get(i).getAmount();
            totalTask=totalTask+formsSalesAnalysisAreaBean.getTasklist().get(i).getAmount();
            totalSalesPercent=totalSalesPercent+formsSalesAnalysisAreaBean.getSalelist().get(i).getProportion();
            totalTaskPercent=totalTaskPercent+formsSalesAnalysisAreaBean.getTasklist().get(i).getProportion();
        }
        salesBean.setDepartmentname("总计");
        salesBean.setAmount(totalSales);
        // The sales total row always shows 100 percent. The task total below takes the summed task
        // proportions instead: 40 and 35 give 75.
        salesBean.setProportion(100);
        taskBean.setDepartmentname("总计");
        taskBean.setAmount(totalTask);
        taskBean.setProportion(totalTaskPercent);

        // Opening through a handler also sets the radio check states and which sort header is
        // visible, so the screen starts in a state that matches the mode.
        if (isSalesMoney) {
            salesMoney(rbtn_sales_money);
        } else {
            achievingRate(rbtn_achieving_rate);
        }
    }

    /**
     * Sorts the bean's own sales list in place, so the new order is kept when the user later
     * switches back to this mode.
     */
    @Event(R.id.tv_list_value2)
    private void sort(View view){
        Drawable drawable;
        if (isDown){
            drawable = this.getResources().getDrawable(R.drawable.sort_down);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            tv_list_value2.setCompoundDrawables(null, null, drawable, null);
            isDown=false;
            Collections.sort(formsSalesAnalysisAreaBean.getSalelist(), new Comparator<FormsSalesChildBean>() {
                @Override
                public int compare(FormsSalesChildBean lhs, FormsSalesChildBean rhs) {
                    // Descending: the row with the larger amount is placed first.
                    return lhs.getAmount() < rhs.getAmount() ? 1:-1;
                }
            });
        }else {
            drawable = this.getResources().getDrawable(R.drawable.sort_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            tv_list_value2.setCompoundDrawables(null, null, drawable, null);
            isDown=true;
            Collections.sort(formsSalesAnalysisAreaBean.getSalelist(), new Comparator<FormsSalesChildBean>() {
                @Override
                public int compare(FormsSalesChildBean lhs, FormsSalesChildBean rhs) {
                    // Ascending: the row with the smaller amount is placed first.
                    return lhs.getAmount() >= rhs.getAmount() ? 1:-1;
                }
            });
        }
        // Rebuilds the shown list from the re-sorted source, which keeps the total row at the top
        // instead of sorting it in with the data.
        salesMoney(rbtn_sales_money);
    }
    @Event(R.id.tv_list_value21)
    private void sort2(View view){
        Drawable drawable;
        if (isDown2){
            drawable = this.getResources().getDrawable(R.drawable.sort_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            tv_list_value21.setCompoundDrawables(null, null, drawable, null);
            isDown2=false;
            Collections.sort(formsSalesAnalysisAreaBean.getTasklist(), new Comparator<FormsSalesChildBean>() {
                @Override
                public int compare(FormsSalesChildBean lhs, FormsSalesChildBean rhs) {
                    return lhs.getAmount() < rhs.getAmount() ? 1:-1;
                }
            });
        }else {
            drawable = this.getResources().getDrawable(R.drawable.sort_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            tv_list_value21.setCompoundDrawables(null, null, drawable, null);
            isDown2=true;
            Collections.sort(formsSalesAnalysisAreaBean.getTasklist(), new Comparator<FormsSalesChildBean>() {
                @Override
                public int compare(FormsSalesChildBean lhs, FormsSalesChildBean rhs) {
                    return lhs.getAmount() >= rhs.getAmount() ? 1:-1;
                }
            });
        }
        achievingRate(rbtn_achieving_rate);
    }
    /**
     * Display lists given to the adapter: the bean's rows plus the total row at index 0. Keeping
     * them separate means the total row never enters the bean's lists and is never sorted.
     */
    private ArrayList<FormsSalesChildBean> saleslist;
    private ArrayList<FormsSalesChildBean> tasklist;
    @Event(R.id.rbtn_sales_money)
    private void salesMoney(View view) {
        // Only the sales sort header is visible in this mode, so a sort click always acts on the
        // list being shown.
        tv_list_value2.setVisibility(View.VISIBLE);
        tv_list_value21.setVisibility(View.GONE);
        rbtn_sales_money.setChecked(true);
        rbtn_achieving_rate.setChecked(false);
        // Clearing first stops repeated calls (radio taps and every sort) from piling up duplicate
        // rows and extra total rows.
        saleslist.clear();
        saleslist.addAll(formsSalesAnalysisAreaBean.getSalelist());
        saleslist.add(0,salesBean);
        tv_list_title_money.setText("占比");
        mlv_sales.setAdapter(new MyListAdapter2(saleslist));
    }

    @Event(R.id.rbtn_achieving_rate)
    private void achievingRate(View view) {
        tv_list_value2.setVisibility(View.GONE);
        tv_list_value21.setVisibility(View.VISIBLE);
        rbtn_sales_money.setChecked(false);
        rbtn_achieving_rate.setChecked(true);
        tasklist.clear();
        // The task list is rebuilt the same way as the sales list, from the bean's current order.
        tasklist.addAll(formsSalesAnalysisAreaBean.getTasklist());
        tasklist.add(0,taskBean);
        tv_list_title_money.setText("达成率");
        mlv_sales.setAdapter(new MyListAdapter2(tasklist));
    }

    /**
     * Three-column adapter: department name, formatted amount, and formatted proportion followed
     * by a percent sign. It keeps the list it is given by reference, and every mode switch creates
     * a new adapter.
     */
    private class MyListAdapter2 extends BaseAdapter {

        private ArrayList<FormsSalesChildBean> nmDataList;
        public MyListAdapter2(ArrayList<FormsSalesChildBean> nmData) {
            this.nmDataList=nmData;
        }

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return nmDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyViewHolder viewHolder;
            // A row is inflated only when there is none to recycle. The holder stored in the tag
            // avoids repeating findViewById when a row is reused.
            if (view == null) {
                view = LayoutInflater.from(FormsSalesAnalysisAreaDetailActivity.this).inflate(R.layout.item_forms_analysis_list2, null);
                viewHolder = new MyViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) view.getTag();
            }
            viewHolder.tv_time.setText(nmDataList.get(i).getDepartmentname());
            viewHolder.tv_value.setText(ZjUtils.getFormatPrice(nmDataList.get(i).getAmount()));
            viewHolder.tv_value2.setText(ZjUtils.getFormatPrice(nmDataList.get(i).getProportion())+"%");
            return view;
        }

        private class MyViewHolder {
            private TextView tv_time;
            private TextView tv_value;
            private TextView tv_value2;

            public MyViewHolder(View view) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_value = (TextView) view.findViewById(R.id.tv_value);
                tv_value2 = (TextView) view.findViewById(R.id.tv_value2);
            }
        }
    }

}
