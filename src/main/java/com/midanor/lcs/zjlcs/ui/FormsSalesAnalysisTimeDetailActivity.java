/*
 * Shows a time-based sales breakdown in either an amount view or an achievement-rate view, with
 * one total row on top. onCreate copies the row list from the intent, sums the amounts into a
 * total row whose rate comes from a separate extra, and inserts that row at index 0. Both radio
 * handlers share this one list. They differ only in the header text and in a flag that tells the
 * adapter which value to print.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.FormsSalesChildBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销售分析页面
 */
public class FormsSalesAnalysisTimeDetailActivity extends BaseActivity {


    @ViewInject(R.id.rbtn_sales_money)
    private RadioButton rbtn_sales_money;
    @ViewInject(R.id.rbtn_achieving_rate)
    private RadioButton rbtn_achieving_rate;
    @ViewInject(R.id.mlv_sales)
    private MyListView mlv_sales;
    @ViewInject(R.id.tv_list_title_money)
    private TextView tv_list_title_money;
    private boolean isSalesMoney;
    /**
     * Achievement rate shown on the total row, supplied by the caller; it is 0 when the extra is
     * absent.
     */
    private int arrive_percent;
    private ArrayList<FormsSalesChildBean> datalist;

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_salesanalysis_detail);
        x.view().inject(this);
        setHeaderTitle("销售分析时间明细");
        // Copying into a new list means the total row added below does not change the list object
        // taken from the intent. If the extra is missing, the ArrayList constructor throws
        // NullPointerException.
        datalist = new ArrayList<FormsSalesChildBean>((ArrayList<FormsSalesChildBean>) getIntent().getSerializableExtra("dataList"));
        isSalesMoney = getIntent().getBooleanExtra("isSalesMoney", false);
        arrive_percent= getIntent().getIntExtra("arrive_percent", 0);
        FormsSalesChildBean item=new FormsSalesChildBean();
        item.setDatetime("总计");
        double totalAmount=0;
        double totalPercent=0;
        // For example, amounts 1.5, 2.0 and 0.5 give the total row an amount of 4.0.
        for (int i = 0; i <datalist.size(); i++) {
            totalAmount=totalAmount+datalist.get(i).getAmount();
            totalPercent=totalPercent+datalist.get(i).getProportion();
        }
        item.setAmount(totalAmount);
        // The total row's rate is the caller's value and is not computed from the rows.
        item.setProportion(arrive_percent);
        // The total row is inserted only here, so switching modes never adds another one.
        datalist.add(0,item);
        if (isSalesMoney) {
            salesMoney(rbtn_sales_money);
        } else {
            achievingRate(rbtn_achieving_rate);
        }

    }


    @Event(R.id.rbtn_sales_money)
    private void salesMoney(View view) {
        rbtn_sales_money.setChecked(true);
        rbtn_achieving_rate.setChecked(false);
        tv_list_title_money.setText("销售金额(万元)");
        // The same list backs both modes; passing true makes the adapter print amounts.
        mlv_sales.setAdapter(new MyListAdapter(datalist, true));
    }

    @Event(R.id.rbtn_achieving_rate)
    private void achievingRate(View view) {
        rbtn_sales_money.setChecked(false);
        rbtn_achieving_rate.setChecked(true);
        tv_list_title_money.setText("达成率");
        // Passing false makes the adapter print proportions followed by a percent sign.
        mlv_sales.setAdapter(new MyListAdapter(datalist, false));
    }

    /**
     * Two-column adapter: the row's date text, then either its formatted amount or its formatted
     * proportion plus "%", chosen by the flag fixed at construction.
     */
    private class MyListAdapter extends BaseAdapter {

        private ArrayList<FormsSalesChildBean> nmDataList;
        private boolean isSalesMoney;

        public MyListAdapter(ArrayList<FormsSalesChildBean> nmData, boolean isSalesMoney) {
            this.nmDataList = nmData;
            this.isSalesMoney = isSalesMoney;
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
            // A row is inflated only when none can be recycled. The holder kept in the tag means
            // findViewById is not called again when a row is reused.
            if (view == null) {
                view = LayoutInflater.from(FormsSalesAnalysisTimeDetailActivity.this).inflate(R.layout.item_forms_analysis_list, null);
                viewHolder = new MyViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) view.getTag();
            }
            viewHolder.tv_time.setText(nmDataList.get(i).getDatetime());
            if (isSalesMoney) {
                viewHolder.tv_value.setText(ZjUtils.getFormatPrice(nmDataList.get(i).getAmount()));
            } else {
                viewHolder.tv_value.setText(ZjUtils.getFormatPrice(nmDataList.get(i).getProportion())+"%");
            }
            return view;
        }

        private class MyViewHolder {
            private TextView tv_time;
            private TextView tv_value;

            public MyViewHolder(View view) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_value = (TextView) view.findViewById(R.id.tv_value);
            }
        }
    }

}
