/*
 * Shows two horizontal product rankings, one by quantity sold and one by sales amount, both read
 * from the shared ReportFormsActivity.reportFormsBean. createView inflates the layout, finds each
 * RecyclerView and its no-data text, gives each list a horizontal layout manager, and wires two
 * "look more" rows that open ReportFormsAnalysisActivity. setDateAndUpdate reads the fields that
 * createView assigns, so it must run after createView and after the bean holds data. For each
 * ranking it chooses between the list and its no-data text and binds a new MyRecycleViewAdapter.
 * The adapter then draws each item's image, rank badge and product name.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ReportFormsChildBean;
import com.midanor.lcs.zjlcs.ui.ReportFormsActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormsAnalysisActivity;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.util.ArrayList;

/**
 * 报表 商品销量排行
 */
public class FormsProductSalesRankView extends MyLinearLayout {

    /**
     * The quantity and amount ranking lists, each paired with a no-data text that takes its place
     * when the source list is empty.
     */
    private RecyclerView rcv_sales_number, rcv_sales_money;
    private TextView tv_sales_number_nodata, tv_sales_money_nodata;
    /**
     * Kept for the layout managers, the item inflater and for starting the analysis screen from
     * the click handlers.
     */
    private Context context;

    public FormsProductSalesRankView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void createView() {
        // view and inflater are inherited fields; the layout is inflated without a parent.
        view = inflater.inflate(R.layout.view_forms_product_sales_rank, null);
        rcv_sales_number = (RecyclerView) view.findViewById(R.id.rcv_sales_number);
        rcv_sales_money = (RecyclerView) view.findViewById(R.id.rcv_sales_money);
        tv_sales_number_nodata = (TextView) view.findViewById(R.id.tv_sales_number_nodata);
        tv_sales_money_nodata = (TextView) view.findViewById(R.id.tv_sales_money_nodata);
        setRecyclerViewLayout(rcv_sales_number);
        setRecyclerViewLayout(rcv_sales_money);
        LinearLayout ll_look_more_number = (LinearLayout) view.findViewById(R.id.ll_look_more_number);
        LinearLayout ll_look_more_money = (LinearLayout) view.findViewById(R.id.ll_look_more_money);
        ll_look_more_number.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name extra carries the ranking title; this row sends the quantity ranking
                // title and the other row sends the sales-amount title.
                Intent intent = new Intent(context, ReportFormsAnalysisActivity.class);
                intent.putExtra("name", "商品销量排行");
                context.startActivity(intent);
            }
        });
        ll_look_more_money.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportFormsAnalysisActivity.class);
                intent.putExtra("name", "商品销售额排行");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void setDateAndUpdate() {
        // A size of zero hides the list and shows the no-data text; otherwise the reverse, and the
        // new adapter holds the bean's list reference itself.
        if (ReportFormsActivity.reportFormsBean.getProductnumtstatic().size() <= 0) {
            rcv_sales_number.setVisibility(View.GONE);
            tv_sales_number_nodata.setVisibility(View.VISIBLE);
        } else {
            rcv_sales_number.setVisibility(View.VISIBLE);
            tv_sales_number_nodata.setVisibility(View.GONE);
            rcv_sales_number.setAdapter(new MyRecycleViewAdapter(ReportFormsActivity.reportFormsBean.getProductnumtstatic()));
        }

        if (ReportFormsActivity.reportFormsBean.getProductamountstatic().size() <= 0) {
            rcv_sales_money.setVisibility(View.GONE);
            tv_sales_money_nodata.setVisibility(View.VISIBLE);
        } else {
            rcv_sales_money.setVisibility(View.VISIBLE);
            tv_sales_money_nodata.setVisibility(View.GONE);
            rcv_sales_money.setAdapter(new MyRecycleViewAdapter(ReportFormsActivity.reportFormsBean.getProductamountstatic()));
        }
    }

    /**
     * Horizontal orientation puts the ranked products side by side in one scrolling row;
     * setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
     */
    private void setRecyclerViewLayout(RecyclerView rcv) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(linearLayoutManager);
    }

    //创建Adapter
    class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.ViewHolder> {
        /**
         * Position i in this list is shown as rank i + 1.
         */
        ArrayList<ReportFormsChildBean> dataList;

        public MyRecycleViewAdapter(ArrayList<ReportFormsChildBean> dataList) {
            this.dataList = dataList;
        }

        //填充布局
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout
                    .item_product_sales_froms, viewGroup, false);
            return new ViewHolder(view);
        }

        //填充数据
        @Override
        public void onBindViewHolder(ViewHolder viewholder, int i) {
            ZjImageLoad.getInstance().loadImage(dataList.get(i).getImages(), viewholder.img_product, 0, R.drawable.terminal_default_icon);
            // Positions 0 to 2 get the red badge and the rest get grey. Position 0 shows 1 on red,
            // and position 4 shows 5 on grey.
            if (i < 3) { //前3项为 1 2 3
                viewholder.tv_top_num.setBackgroundResource(R.drawable.img_num_top_red);
            } else
                viewholder.tv_top_num.setBackgroundResource(R.drawable.img_num_top_grey);
            viewholder.tv_top_num.setText(String.valueOf(i + 1));
            viewholder.tv_product_name.setText(dataList.get(i).getProductname());

        }

        //获取数据的数量
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        //自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_contacts;
            private ImageView img_product;
            private TextView tv_top_num, tv_product_name;

            /**
             * Looks up the item views once per holder, so onBindViewHolder only sets their
             * content.
             */
            public ViewHolder(View view) {
                super(view);
                ll_contacts = (LinearLayout) view.findViewById(R.id.ll_contacts);
                img_product = (ImageView) view.findViewById(R.id.img_product);
                tv_top_num = (TextView) view.findViewById(R.id.tv_top_num);
                tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            }
        }
    }

}
