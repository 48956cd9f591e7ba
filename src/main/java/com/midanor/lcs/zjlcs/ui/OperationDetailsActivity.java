/*
 * Shows the bill operations recorded for one order and fetches them from the server each time the
 * screen resumes. A caller starts it through startActivity with an order id and an order state,
 * and onCreate reads both back from the intent extras. loadData shows a loading dialog and
 * requests the bills. On a "0" result it refills the shared datalist, which the inner adapter
 * reads for its row count and row contents. Code "107" sends the user to login, and any other
 * result closes the screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOperationDetailsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationDetailsActivity extends BaseActivity {
    /**
     * Holds the dialog of the latest load. Each loadData call replaces it.
     */
    private LoadingDailog loadingDialog;
    private View ll_nodata;
    private ListView listview;
    private OperationAdapter adapter;
    /**
     * Backing list for OperationAdapter. loadData clears and refills it, then notifies the
     * adapter.
     */
    private List<ZjOperationDetailsBean> datalist = new ArrayList<ZjOperationDetailsBean>();
    private int orderId;
    private String orderState;

    /**
     * The extra keys "orderid" and "orderstate" must match the keys onCreate reads.
     */
    public static void startActivity(Activity activity, int orderId, String orderState) {
        Intent intent = new Intent(activity, OperationDetailsActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("orderstate", orderState);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operationdetails);
        // If the extra is missing, the order id defaults to 0, and that value is still sent with
        // the bills request.
        orderId = getIntent().getIntExtra("orderid", 0);
        orderState = getIntent().getStringExtra("orderstate");
        // initView must run before the first load, because the response callback uses ll_nodata,
        // listview and adapter.
        initView();
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning to this
        // screen fetches the bills again.
        loadData(0);
    }

    public final void loadData(Integer nextPage) {
        // Each call creates its own dialog. The callbacks below dismiss this local instance, not
        // whatever loadingDialog points to later.
        final LoadingDailog dialog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDialog = dialog;
        dialog.show();
        Api.getbills(orderId, true, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (!TextUtils.isEmpty(jsonObject.toString())) {

                        String result = jsonObject.getString("result");
                        // Result "107" shows the server's descr message and exits to login. Any
                        // other non-zero result shows descr and closes the activity. Only "0" goes
                        // on to parse the bills.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(OperationDetailsActivity.this, jsonObject.getString("descr"));
                            ZjUtils.ExitAndtoLogin(OperationDetailsActivity.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(OperationDetailsActivity.this, jsonObject.getString("descr"));
                            OperationDetailsActivity.this.finish();
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("bills");
                            int len = jsonArray.length();
                            // reloaded on every resume, so drop the previous entries
                            datalist.clear();
                            for (int i = 0; i < len; i++) {

                                // Array elements are parsed into beans in order, so the rows
                                // appear in the order the server sent them.
                                ZjOperationDetailsBean bean = ZjOperationDetailsBean.parse(jsonArray.getJSONObject(i));
                                datalist.add(bean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(OperationDetailsActivity.this, "加载失败");
                } finally {
                    dialog.dismiss();
                    // An empty list hides the ListView and shows the no-data view. A non-empty
                    // list shows the ListView again.
                    if (datalist.size() == 0) {
                        ll_nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure leaves datalist and the list or no-data visibility as the last
                // successful load left them.
                ToastUtil.showMessage(OperationDetailsActivity.this, "网络异常");
                dialog.dismiss();
            }
        });
    }

    private void initView() {
        ll_nodata = findViewById(R.id.ll_nodata);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new OperationAdapter();
        listview.setAdapter(adapter);
    }

    private void initHeader() {
        ((TextView) findViewById(R.id.txt_title)).setText("操作详情");
    }

    private class OperationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows datalist, so calling notifyDataSetChanged after a refill
            // redraws every row.
            return datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Only a fresh row inflates the layout and caches its child views in a ViewHolder tag.
            // A recycled row takes the holder back from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_operationdetails_item, null);
                holder.ll_orderstate = (LinearLayout) convertView.findViewById(R.id.ll_orderstate);
                holder.text_orderstate = (TextView) convertView.findViewById(R.id.text_orderstate);
                holder.text_paidtotalamount = (TextView) convertView.findViewById(R.id.text_paidtotalamount);
                holder.text_amountofaccount = (TextView) convertView.findViewById(R.id.text_amountofaccount);
                holder.text_operator = (TextView) convertView.findViewById(R.id.text_operator);
                holder.text_operationtime = (TextView) convertView.findViewById(R.id.text_operationtime);
                holder.text_accountperiodtime = (TextView) convertView.findViewById(R.id.text_accountperiodtime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first row shows the order-state block, so the state appears once at the
            // top. The else branch is required because a recycled view may have come from row 0
            // with the block still visible.
            if (position == 0) {
                holder.ll_orderstate.setVisibility(View.VISIBLE);
            } else {
                holder.ll_orderstate.setVisibility(View.GONE);
            }



            // Every row receives the same order state from the intent, although only row 0 makes
            // it visible.
            holder.text_orderstate.setText(orderState);
            // The received and remaining amounts pass through BigDecimalUtil.round before display.
            // The other fields are shown as the bean returns them.
            holder.text_paidtotalamount.setText(BigDecimalUtil.round(datalist.get(position).getRecvAmount()));
            holder.text_amountofaccount.setText(BigDecimalUtil.round(datalist.get(position).getLastAmount()));
            holder.text_operator.setText(datalist.get(position).getMemberName());
            holder.text_operationtime.setText(datalist.get(position).getCreateTime());
            holder.text_accountperiodtime.setText(datalist.get(position).getNextPlanDate());
            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_orderstate;//付款状态
            TextView text_orderstate;//付款状态
            TextView text_paidtotalamount;//已付总额
            TextView text_amountofaccount;//账户金额
            TextView text_operator;//操作人
            TextView text_operationtime;//操作时间
            TextView text_accountperiodtime;//账期
        }
    }


}
