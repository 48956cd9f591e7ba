/*
 * Shows the price, sales and stock history of one product in one store, and lets the user record a
 * new entry. Both the first load and a commit go through loadData, which sends one add call to
 * Api.addcompetingprice and rebuilds the history from the JSON reply. The reply fills two parallel
 * lists that share one index per row, with a header at 0 and one entry per record. The left list
 * holds date strings for MyLeftAdapter and mList holds beans for MyAdapter. A successful commit
 * broadcasts, then either returns RESULT_OK and finishes, or calls loadData(false) to reload the
 * history.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.PriceHistoryBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.NoscrollListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PriceHistoryActivity extends BaseActivity {
    /**
     * The left list shows only the date column and the right list shows the data columns, so row N
     * on each side describes the same record.
     */
    @ViewInject(R.id.listView_left)
    private NoscrollListView listViw_left;
    @ViewInject(R.id.listView_right)
    private NoscrollListView listView_right;
    @ViewInject(R.id.et_price_bid)
    private EditText et_price_bid;
    @ViewInject(R.id.et_price_purchase)
    private EditText et_price_purchase;
    @ViewInject(R.id.et_price_deal)
    private EditText et_price_deal;
    /**
     * Container of both lists; it is hidden when the server returns an empty history.
     */
    @ViewInject(R.id.listview_ll)
    LinearLayout listview_ll;


    @ViewInject(R.id.et_sale_count_bottle)
    private EditText et_sale_count_bottle;//销量 瓶
    @ViewInject(R.id.et_sale_count_box)
    private EditText et_sale_count_box;//销量 箱
    @ViewInject(R.id.et_inventory_count_bottle)
    private EditText et_inventory_count_bottle;//库存 瓶
    @ViewInject(R.id.et_inventory_count_box)
    private EditText et_inventory_count_box;//库存 箱

    /**
     * The adapters keep their own list references, which are replaced only through refersh, never
     * by reassigning the activity fields.
     */
    private MyLeftAdapter adapter_left;
    private MyAdapter adapter_right;
    private int productid;
    private int storeid;
    /**
     * Left column text: "记录时间" at index 0, then one date string per record, in server order.
     */
    private List<String> mList_left = new ArrayList<String>();
    /**
     * Beans from the last reply with a header bean inserted at index 0; it is replaced, not
     * mutated, on each reload.
     */
    private List<PriceHistoryBean> mList = new ArrayList<PriceHistoryBean>();
    /**
     * True when the caller wants a result back; a successful commit then finishes instead of
     * reloading.
     */
    private boolean issearch;
    private LoadingDailog loadingDailog;


    /**
     * These counts stay set between calls; a non-commit load sends whatever the last commit
     * parsed, or 0.0 before any commit.
     */
    private double saleCountBottle;//销量 瓶
    private double saleCountBox;//销量 箱
    private double inventoryCountBottle;//库存 瓶
    private double inventoryCountBox;//库存 箱

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_history);
        x.view().inject(this);
        // Missing extras fall back to 0 for the ids and false for issearch.
        productid = getIntent().getIntExtra("productid", 0);
        storeid = getIntent().getIntExtra("storeid", 0);
        issearch = getIntent().getBooleanExtra("issearch", false);
        setHeaderTitle("更新信息");

        // The adapters start with the still-empty lists, and the first reply fills them.
        adapter_left = new MyLeftAdapter(this, mList_left);
        listViw_left.setAdapter(adapter_left);
        adapter_right = new MyAdapter(mList);
        listView_right.setAdapter(adapter_right);
        // The first load is a non-commit call, so the three prices go out as 0 and the counts as
        // 0.0.
        loadData(false);
    }

    /**
     * Bound by xUtils to the view with id commit; each tap sends a new record built from the input
     * fields.
     */
    @Event(R.id.commit)
    private void commit(View view) {
        loadData(true);
    }

    /**
     * Builds and sends one request; isCommit decides whether the input fields are read and whether
     * success leads to the broadcast and the finish or reload path.
     */
    private void loadData(final boolean isCommit) {
        // These stay 0 for a non-commit load, and also for a commit when a field is empty and no
        // history row exists yet.
        double salePrice = 0;
        double buyPrice = 0;
        double transactionPrice = 0;
        // All parsing sits in one try, so a single bad field cancels the whole commit before the
        // dialog is shown or any request is sent.
        if (isCommit) {
            try {
            // index 0 of mList is the header row, index 1 the latest record
            if (!et_price_bid.getText().toString().equals("")) {
                salePrice = Double.valueOf(et_price_bid.getText().toString());
            } else if (mList.size() > 1) {
                salePrice = Double.valueOf(mList.get(1).getSalePrice());
            }
            if (!et_price_purchase.getText().toString().equals("")) {
                buyPrice = Double.valueOf(et_price_purchase.getText().toString());
            } else if (mList.size() > 1) {
                buyPrice = Double.valueOf(mList.get(1).getBuyPrice());
            }
            if (!et_price_deal.getText().toString().equals("")) {
                transactionPrice = Double.valueOf(et_price_deal.getText().toString());
            } else if (mList.size() > 1) {
                transactionPrice = Double.valueOf(mList.get(1).getTransactionPrice());
            }

            // Blank count fields are sent as -1, so an empty field differs from a typed 0.
            if (TextUtils.isEmpty(et_sale_count_bottle.getText().toString())) {
                saleCountBottle = -1;
            } else {
                saleCountBottle = Double.valueOf(et_sale_count_bottle.getText().toString());
            }
            if (TextUtils.isEmpty(et_sale_count_box.getText().toString())) {
                saleCountBox = -1;
            } else {
                saleCountBox = Double.valueOf(et_sale_count_box.getText().toString());
            }
            if (TextUtils.isEmpty(et_inventory_count_bottle.getText().toString())) {
                inventoryCountBottle = -1;
            } else {
                inventoryCountBottle = Double.valueOf(et_inventory_count_bottle.getText().toString());
            }
            if (TextUtils.isEmpty(et_inventory_count_box.getText().toString())) {
                inventoryCountBox = -1;
            } else {
                inventoryCountBox = Double.valueOf(et_inventory_count_box.getText().toString());
            }
            } catch (NumberFormatException e) {
                // A NumberFormatException from any field, or from a stored price string, lands
                // here and ends the commit.
                ToastUtil.showMessage(this, "价格记录失败！");
                return;
            }
        }
        // The dialog is created once and reused for every later request.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The same endpoint serves both modes; each success reply carries the full history in
        // listinfo.
        Api.addcompetingprice(appContext, productid, storeid, salePrice, buyPrice, transactionPrice, saleCountBottle, saleCountBox,
                inventoryCountBottle, inventoryCountBox,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply whose text is empty is dropped here, and the finally block
                            // still dismisses the dialog.
                            if (TextUtils.isEmpty(response.toString())) return;
                            String result = response.getString("result");
                            // Result "107" shows the server message and then calls
                            // ZjUtils.ExitAndtoLogin; no history is parsed.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(PriceHistoryActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(PriceHistoryActivity.this);
                            } else {
                                if (result.equals("0")) {
                                    // The check compares against the text "null", which is how an
                                    // absent listinfo comes back through getString.
                                    if (!response.getString("listinfo").equals("null")) {
                                        // mList now points to a new list, so the right adapter
                                        // keeps showing the old data until refersh at the end of
                                        // this block.
                                        mList = (ArrayList<PriceHistoryBean>) MyJsonUtils.jsonToListClass(response.getString("listinfo"), PriceHistoryBean.class);
                                        // On an empty history the container is hidden, but the
                                        // header rows are still added and both adapters are
                                        // refreshed.
                                        if (mList.size() <= 0) {
                                            listview_ll.setVisibility(View.GONE);
                                        } else {
                                            listview_ll.setVisibility(View.VISIBLE);
                                            // The hints come from index 0 before the header is
                                            // inserted, which is the same record that sits at
                                            // index 1 once it is.
                                            et_price_bid.setHint(mList.get(0).getSalePrice());
                                            et_price_purchase.setHint(mList.get(0).getBuyPrice());
                                            et_price_deal.setHint(mList.get(0).getTransactionPrice());
                                        }
                                        // The left list is cleared and refilled in place; it is
                                        // the same object the left adapter already holds.
                                        mList_left.clear();
                                        mList_left.add("记录时间");
                                        for (int i = 0; i < mList.size(); i++) {
                                            mList_left.add("" + mList.get(i).getDate());
                                        }
                                        // The header bean holds the column titles as its values,
                                        // so MyAdapter draws the title row with the same setText
                                        // calls as data rows.
                                        PriceHistoryBean stockStoreProduct = new PriceHistoryBean();
                                        stockStoreProduct.setSalecountinbottle("销量(瓶)");
                                        stockStoreProduct.setSalecountinbox("销量(箱)");
                                        stockStoreProduct.setStockinbottle("库存(瓶)");
                                        stockStoreProduct.setStockinbox("库存(箱)");
                                        stockStoreProduct.setSalePrice("标价(¥/瓶)");
                                        stockStoreProduct.setBuyPrice("进货价(¥/瓶)");
                                        stockStoreProduct.setTransactionPrice("成交价(¥/瓶)");
                                        stockStoreProduct.setCreator("记录人");
                                        // Inserting at 0 keeps row N in mList aligned with row N
                                        // in mList_left, where "记录时间" is also at 0.
                                        mList.add(0, stockStoreProduct);
                                        // The right adapter has to be handed the new list, since
                                        // mList was replaced rather than updated.
                                        adapter_left.refersh(mList_left);
                                        adapter_right.refersh(mList);
                                    }
                                } else {
                                    // Any result other than "0" and "107" shows the server
                                    // message; the list and the hints stay unchanged.
                                    ToastUtil.showMessage(PriceHistoryActivity.this, response.getString("descr"));
                                }
                                // This runs only for a commit with result "0". Only a search caller
                                // gets RESULT_OK and closes. Otherwise the history is
                                // reloaded with isCommit false, so this branch does not run again
                                // for that reload.
                                if (isCommit && result.equals("0")) {
                                    OnSalesCompetingActivity.sendBroadcastMessageReceiver(PriceHistoryActivity.this);
                                    ToastUtil.showMessage(PriceHistoryActivity.this, "价格记录成功！");
                                    if (issearch && result.equals("0")) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        loadData(false);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(PriceHistoryActivity.this, "价格记录失败！");
                        } finally {
                            // It runs after every path of the try, including the early return on
                            // an empty reply and the JSONException toast.
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only a toast appears, and the lists and the input
                        // fields keep their state.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(PriceHistoryActivity.this, "网络异常");
                    }
                });
    }

    /**
     * Draws only the date column and colours row 0 as the header.
     */
    class MyLeftAdapter extends BaseAdapter {
        private List<String> mListData;
        private Context context;

        public MyLeftAdapter(Context context, List<String> mList) {
            this.context = context;
            this.mListData = mList;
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
         * It swaps the backing list and redraws; the activity passes the same mList_left it
         * already passed to the constructor.
         */
        public void refersh(List<String> mList) {
            this.mListData = mList;
            notifyDataSetChanged();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(PriceHistoryActivity.this).inflate(R.layout.item_price_history_lv, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row 0 is the "记录时间" title, so it uses new_grey10, and every other row uses
            // coupon_grey.
            if (position == 0) {
                holder.time.setTextColor(getResources().getColor(R.color.new_grey10));
            } else {
                holder.time.setTextColor(getResources().getColor(R.color.coupon_grey));
            }
            // Empty text is set as it is, and longer text is cut to its first 10 characters; a
            // 19-character timestamp shows only its first 10, while the 4-character title shows in
            // full.
            if (StringUtils.isEmpty(mListData.get(position))) {
                holder.time.setText(mListData.get(position));
            } else {
                if (mListData.get(position).length() >= 10) {
                    holder.time.setText(mListData.get(position).substring(0, 10));
                } else {
                    holder.time.setText(mListData.get(position));
                }
            }
            return convertView;
        }

        /**
         * It uses the same row layout as the right list, but leaves only time visible and hides
         * the eight data views.
         */
        class ViewHolder {
            TextView time;
            TextView price_bid;
            TextView price_purchase;
            TextView price_deal;
            TextView creater;
            TextView tv_sale_bottle;
            TextView tv_sale_box;
            TextView tv_inventory_bottle;
            TextView tv_inventory_box;

            public ViewHolder(View convertView) {
                time = (TextView) convertView.findViewById(R.id.time);
                price_bid = (TextView) convertView.findViewById(R.id.price_bid);
                price_purchase = (TextView) convertView.findViewById(R.id.price_purchase);
                price_deal = (TextView) convertView.findViewById(R.id.price_deal);
                creater = (TextView) convertView.findViewById(R.id.creater);
                tv_sale_bottle = (TextView) convertView.findViewById(R.id.tv_sale_bottle);
                tv_sale_box = (TextView) convertView.findViewById(R.id.tv_sale_box);
                tv_inventory_bottle = (TextView) convertView.findViewById(R.id.tv_inventory_bottle);
                tv_inventory_box = (TextView) convertView.findViewById(R.id.tv_inventory_box);
                time.setVisibility(View.VISIBLE);
                price_bid.setVisibility(View.GONE);
                price_purchase.setVisibility(View.GONE);
                price_deal.setVisibility(View.GONE);
                creater.setVisibility(View.GONE);
                tv_sale_bottle.setVisibility(View.GONE);
                tv_sale_box.setVisibility(View.GONE);
                tv_inventory_bottle.setVisibility(View.GONE);
                tv_inventory_box.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws the eight data columns from mList, and row 0 is the header bean with the column
     * titles.
     */
    class MyAdapter extends BaseAdapter {
        private List<PriceHistoryBean> mList;

        public MyAdapter(List<PriceHistoryBean> mList) {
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The activity must call this after replacing mList, because this adapter keeps the
         * reference passed at that time.
         */
        private void refersh(List<PriceHistoryBean> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(PriceHistoryActivity.this).inflate(R.layout.item_price_history_lv, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 takes the header colour on all eight data views; the other rows use
            // coupon_grey.
            if (position == 0) {
                holder.price_bid.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.price_purchase.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.price_deal.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.creater.setTextColor(getResources().getColor(R.color.new_grey10));

                holder.tv_sale_bottle.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.tv_sale_box.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.tv_inventory_bottle.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.tv_inventory_box.setTextColor(getResources().getColor(R.color.new_grey10));
            } else {
                holder.price_bid.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.price_purchase.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.price_deal.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.creater.setTextColor(getResources().getColor(R.color.coupon_grey));

                holder.tv_sale_bottle.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.tv_sale_box.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.tv_inventory_bottle.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.tv_inventory_box.setTextColor(getResources().getColor(R.color.coupon_grey));
            }
            // The "" + concatenation turns a null getter result into the text "null" rather than
            // throwing an exception.
            holder.price_bid.setText("" + mList.get(position).getSalePrice());
            holder.price_purchase.setText("" + mList.get(position).getBuyPrice());
            holder.price_deal.setText("" + mList.get(position).getTransactionPrice());
            holder.creater.setText("" + mList.get(position).getCreator());

            holder.tv_sale_bottle.setText("" + mList.get(position).getSalecountinbottle());
            holder.tv_sale_box.setText("" + mList.get(position).getSalecountinbox());
            holder.tv_inventory_bottle.setText("" + mList.get(position).getStockinbottle());
            holder.tv_inventory_box.setText("" + mList.get(position).getStockinbox());

            return convertView;
        }

        class ViewHolder {
            TextView time;
            TextView price_bid;
            TextView price_purchase;
            TextView price_deal;
            TextView creater;
            TextView tv_sale_bottle;
            TextView tv_sale_box;
            TextView tv_inventory_bottle;
            TextView tv_inventory_box;

            public ViewHolder(View convertView) {
                time = (TextView) convertView.findViewById(R.id.time);
                price_bid = (TextView) convertView.findViewById(R.id.price_bid);
                price_purchase = (TextView) convertView.findViewById(R.id.price_purchase);
                price_deal = (TextView) convertView.findViewById(R.id.price_deal);
                creater = (TextView) convertView.findViewById(R.id.creater);
                tv_sale_bottle = (TextView) convertView.findViewById(R.id.tv_sale_bottle);
                tv_sale_box = (TextView) convertView.findViewById(R.id.tv_sale_box);
                tv_inventory_bottle = (TextView) convertView.findViewById(R.id.tv_inventory_bottle);
                tv_inventory_box = (TextView) convertView.findViewById(R.id.tv_inventory_box);

                // One LayoutParams object is taken from time, given a quarter-screen width, and
                // set on all nine views, so every column has the same width.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) time.getLayoutParams();
                params.width = getWidth();
                time.setLayoutParams(params);
                price_bid.setLayoutParams(params);
                price_purchase.setLayoutParams(params);
                price_deal.setLayoutParams(params);
                creater.setLayoutParams(params);
                tv_sale_bottle.setLayoutParams(params);
                tv_sale_box.setLayoutParams(params);
                tv_inventory_bottle.setLayoutParams(params);
                tv_inventory_box.setLayoutParams(params);

                // The date is hidden here because the left list already shows it for the same row
                // index.
                time.setVisibility(View.GONE);
                price_bid.setVisibility(View.VISIBLE);
                price_purchase.setVisibility(View.VISIBLE);
                price_deal.setVisibility(View.VISIBLE);
                creater.setVisibility(View.VISIBLE);
                tv_sale_bottle.setVisibility(View.VISIBLE);
                tv_sale_box.setVisibility(View.VISIBLE);
                tv_inventory_bottle.setVisibility(View.VISIBLE);
                tv_inventory_box.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The width uses integer division of the screen width in pixels; a 1080 px screen gives
         * 270 px columns, and 1081 px also gives 270.
         */
        private int getWidth() {
            return getResources().getDisplayMetrics().widthPixels / 4;
        }
    }
}
