/*
 * Shows one order's transaction record: the paid total from the intent and a two-column table of
 * bills from Api.getbills. MyLeftAdapter shows a date column, and MyAdapter shows name and amount
 * columns. loadData puts a header row at position 0 of both lists, so row i of each side belongs
 * to the same bill. A non-"0" result closes the screen after a toast, and "107" sends the user to
 * login.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOperationDetailsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.NoscrollListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TransactionRecordDetailActivity extends BaseActivity {


    /**
     * Left column, one date per row plus the header, driven by mList_left.
     */
    @ViewInject(R.id.listView_money_left)
    private NoscrollListView listViw_left;
    /**
     * Right column, name and amount per row plus the header, driven by mList.
     */
    @ViewInject(R.id.listView_money_right)
    private NoscrollListView listView_right;
    /**
     * Wraps the table; it is shown only when at least one bill came back.
     */
    @ViewInject(R.id.listview_ll)
    LinearLayout listview_ll;
    @ViewInject(R.id.tv_total_collcect_money)
    private TextView tv_total_collcect_money;
    private MyAdapter adapter;
    private MyLeftAdapter adapter_left;
    /**
     * Holds the header label followed by one create time per bill, in the same order as mList.
     */
    private List<String> mList_left=new ArrayList<>();
    private List<ZjOperationDetailsBean> mList=new ArrayList<>();
    private LoadingDailog loadingDialog;
    private String tempMoney="";
    private int orderid;
    /**
     * Total from the intent extra "payamount", default 0, shown once by initData.
     */
    private double payamount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionrecorddetail);
        x.view().inject(this);
        setHeaderTitle("交易记录");
        init();
        initData();
        loadData();
    }

    /**
     * Reads the order extras (orderid defaults to 0) and attaches both adapters to empty lists
     * before loadData runs.
     */
    private void init() {
        Intent intent = getIntent();
        orderid = intent.getIntExtra("orderid",0);
        payamount = intent.getDoubleExtra("payamount",0);
        adapter_left = new MyLeftAdapter(this, mList_left);
        listViw_left.setAdapter(adapter_left);
        adapter = new MyAdapter(mList);
        listView_right.setAdapter(adapter);
    }


    private void initData() {
        // Prints the total as "¥" plus ZjUtils.getFormatPrice of payamount.
        tv_total_collcect_money.setText("¥"+ZjUtils.getFormatPrice(payamount));
    }
    public final void loadData() {
        loadingDialog = LoadingDailog.createLoadingDialog(TransactionRecordDetailActivity.this, "加载中...");
        loadingDialog.show();
        Api.getbills(orderid,true,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(TransactionRecordDetailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(TransactionRecordDetailActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(TransactionRecordDetailActivity.this, response.getString("descr"));
                        finish();
                        return;
                    }
                    //刷新数据 纯json使用方法
                    mList = MyJsonUtils.jsonToListClass(response.getString("bills"), ZjOperationDetailsBean.class);
                    // Visibility is decided before the header is inserted, so a header-only table
                    // stays hidden.
                    if (mList.size()>0){
                        listview_ll.setVisibility(View.VISIBLE);
                    }else {
                        listview_ll.setVisibility(View.GONE);
                    }
                    // Builds the left column row by row. For example, 2 bills give ["退款时间", t1,
                    // t2], matching [header, bill1, bill2] on the right.
                    mList_left.add("退款时间");
                    for (int i = 0; i <mList.size() ; i++) {
                        mList_left.add(mList.get(i).getCreateTime()+"");
                    }
                    // Header bean whose amount field holds label text; MyAdapter prints position 0
                    // raw instead of parsing it.
                    ZjOperationDetailsBean bean = new ZjOperationDetailsBean();
                    bean.setRecvAmount("实退金额");
                    bean.setMemberName("退款人");
                    mList.add(0,bean);
                    adapter_left.refersh(mList_left);
                    adapter.refersh(mList);
                } catch (JSONException e) {
                    ToastUtil.showMessage(TransactionRecordDetailActivity.this, "加载失败");
                }finally {
                    loadingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(TransactionRecordDetailActivity.this, "网络异常");
                // Dismisses only a dialog that is still showing.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Right side of the table. Each row shows name and amount, and position 0 is the header.
     */
    class MyAdapter extends BaseAdapter {
        private List<ZjOperationDetailsBean> mList;

        public MyAdapter(List<ZjOperationDetailsBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * Swaps in the given list and redraws. This is needed because loadData builds a new list
         * object rather than filling the original.
         */
        private void refersh(List<ZjOperationDetailsBean> list){
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(TransactionRecordDetailActivity.this).inflate(R.layout.item_get_money_lv, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The header row uses new_grey10 and data rows use coupon_grey, set on every bind
            // because views are recycled.
            if(position == 0){
                viewHolder.number_name.setTextColor(getResources().getColor(R.color.new_grey10));
                viewHolder.currentMoney.setTextColor(getResources().getColor(R.color.new_grey10));
            }else {
                viewHolder.number_name.setTextColor(getResources().getColor(R.color.coupon_grey));
                viewHolder.currentMoney.setTextColor(getResources().getColor(R.color.coupon_grey));
            }
            viewHolder.number_name.setText("" + mList.get(position).getMemberName() );
            // Position 0 shows the label as is. Other rows parse the amount with Double.valueOf
            // and format it, and rows with an empty amount skip setText.
            if(position == 0){
                viewHolder.currentMoney.setText("" + mList.get(position).getRecvAmount() );
            }else if(!StringUtils.isEmpty(mList.get(position).getRecvAmount())){
                viewHolder.currentMoney.setText("" + ZjUtils.getFormatPrice(Double.valueOf(mList.get(position).getRecvAmount())));
            }

            return convertView;
        }

        /**
         * Hides the date column and shows name and amount. All three views share one LayoutParams
         * object whose width is a third of the screen.
         */
        class ViewHolder {
            TextView creat_time;
            TextView number_name;
            TextView currentMoney;

            public ViewHolder(View view) {
                creat_time = (TextView) view.findViewById(R.id.creat_time);
                number_name = (TextView) view.findViewById(R.id.number_name);
                currentMoney = (TextView) view.findViewById(R.id.current_getMoney);

                // Takes creat_time's params and sets their width; on a 1080-pixel-wide screen each
                // column is 360 pixels.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) creat_time.getLayoutParams();
                layoutParams.width = getWidth();
                number_name.setLayoutParams(layoutParams);
                currentMoney.setLayoutParams(layoutParams);
                creat_time.setLayoutParams(layoutParams);
                creat_time.setVisibility(View.GONE);
                number_name.setVisibility(View.VISIBLE);
                currentMoney.setVisibility(View.VISIBLE);
            }
        }

        // 每列宽度为屏幕宽度的三分之一
        private int getWidth() {
            // Integer division, so 1081 pixels also gives 360.
            return TransactionRecordDetailActivity.this.getResources().getDisplayMetrics().widthPixels / 3;
        }
    }

    /**
     * Left side of the table; it shows only the date column, and position 0 is the header label.
     */
    class MyLeftAdapter extends BaseAdapter {

        private List<String> mListData;
        private Context context;
        public MyLeftAdapter(Context context, List<String> mListData) {
            this.context = context;
            this.mListData = mListData;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps the list reference and redraws, in the same way as MyAdapter.refersh.
         */
        public void refersh(List<String> list){
            mListData = list;
            notifyDataSetChanged();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(TransactionRecordDetailActivity.this).inflate(R.layout.item_returngoods_lv, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if(position == 0){
                viewHolder.creat_time.setTextColor(getResources().getColor(R.color.new_grey10));
            }else {
                viewHolder.creat_time.setTextColor(getResources().getColor(R.color.coupon_grey));
            }

            // Shows at most the first 10 characters. A 19-character timestamp is cut to 10, while
            // the 4-character header and shorter or empty strings are shown whole.
            if(!StringUtils.isEmpty(mListData.get(position))){
                if(mListData.get(position).length() >= 10){
                    viewHolder.creat_time.setText(mListData.get(position).substring(0,10));
                }else {
                    viewHolder.creat_time.setText(mListData.get(position));
                }
            }else {
                viewHolder.creat_time.setText(mListData.get(position));
            }
            return convertView;
        }

        /**
         * Same row layout as the right side, but only creat_time is visible, at its layout width.
         */
        class ViewHolder {
            TextView creat_time;
            TextView number_name;
            TextView currentMoney;

            public ViewHolder(View view) {
                creat_time = (TextView) view.findViewById(R.id.creat_time);
                number_name = (TextView) view.findViewById(R.id.number_name);
                currentMoney = (TextView) view.findViewById(R.id.current_getMoney);
                creat_time.setVisibility(View.VISIBLE);
                number_name.setVisibility(View.GONE);
                currentMoney.setVisibility(View.GONE);
            }
        }



    }
}
