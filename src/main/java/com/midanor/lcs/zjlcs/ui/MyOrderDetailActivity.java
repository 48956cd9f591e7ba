/*
 * Shows the details of one order, fetched from the server by the id passed in the launching
 * intent, and lets the user cancel the order or buy it again. onCreate reads the extras,
 * initHeader hides the two action buttons in approval mode, and loadData requests the order. A
 * successful response is parsed into myOrderDetailBean, and dealwithData then resets every
 * state-dependent section, reopens the sections that match the order's listtype, fills all text
 * fields and attaches a product adapter. cancelorder sends a cancel request; when it succeeds, it
 * notifies other screens by broadcast and calls loadData again to redraw this screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyOrderDetailBean;
import com.midanor.lcs.zjlcs.bean.MyOrderProductDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyOrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.tv_status_icon)
    private TextView tv_status_icon;
    @ViewInject(R.id.ll_delivery_name)
    private LinearLayout ll_delivery_name;
    @ViewInject(R.id.tv_delivery_name)
    private TextView tv_delivery_name;
    @ViewInject(R.id.btn_order_cancell)
    private Button btn_order_cancell;
    @ViewInject(R.id.ll_delivery_person)
    private LinearLayout ll_delivery_person;
    @ViewInject(R.id.tv_delivery_person_name)
    private TextView tv_delivery_person_name;
    @ViewInject(R.id.ll_pay)
    private LinearLayout ll_pay;
    @ViewInject(R.id.tv_already_pay)
    private TextView tv_already_pay;
    @ViewInject(R.id.tv_watting_pay)
    private TextView tv_watting_pay;
    @ViewInject(R.id.tv_deal_time)
    private TextView tv_deal_time;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.tv_accept_person_name)
    private TextView tv_accept_person_name;
    @ViewInject(R.id.tv_accept_person_phone)
    private TextView tv_accept_person_phone;
    @ViewInject(R.id.tv_accept_person_address)
    private TextView tv_accept_person_address;
    @ViewInject(R.id.tv_totalamount)
    private TextView tv_totalamount;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    @ViewInject(R.id.tv_points_deduction_money)
    private TextView tv_points_deduction_money;
    @ViewInject(R.id.tv_sales_deduction_money)
    private TextView tv_sales_deduction_money;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_receip_status)
    private TextView tv_receip_status;
    @ViewInject(R.id.tv_receip_name)
    private TextView tv_receip_name;
    @ViewInject(R.id.tv_order_remark)
    private TextView tv_order_remark;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_delivery_number)
    private TextView tv_delivery_number;
    @ViewInject(R.id.mlv_product)
    private MyListView mlv_product;

    @ViewInject(R.id.ll_delivery_name2)
    private LinearLayout ll_delivery_name2;
    @ViewInject(R.id.line_delivery2)
    private View line_delivery2;
    @ViewInject(R.id.tv_delivery_name2)
    private TextView tv_delivery_name2;

    @ViewInject(R.id.line_store_above)
    private View line_store_above;

    @ViewInject(R.id.ll_order_error)
    private LinearLayout ll_order_error;
    @ViewInject(R.id.view_line_error)
    private View view_line_error;
    @ViewInject(R.id.tv_order_error)
    private TextView tv_order_error;

    @ViewInject(R.id.btn_order_buy_again)
    private Button btn_order_buy_again;

    @ViewInject(R.id.line_pay)
    private View line_pay;
    @ViewInject(R.id.line_delivery)
    private View line_delivery;

    /**
     * Progress dialog shared by the load and cancel requests. loadData creates it only when the
     * field is null, while cancelorder creates a new one on every call and stores it here.
     */
    private LoadingDailog loadingDailog;

    /**
     * Order id read from the "orderid" extra, or 0 when the extra is absent. It is sent with both
     * the load and cancel requests and is handed to the buy-again screen.
     */
    private int orderId;
    /**
     * Stays null until the first successful load. operateDetail checks it so that tapping before
     * the data arrives does nothing.
     */
    private MyOrderDetailBean myOrderDetailBean;
    /**
     * Approval mode. When true, the buy-again and cancel buttons stay hidden, both here at
     * start-up and in dealwithData, which reopens them only when this flag is false.
     */
    private boolean isApproval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);
        // Injection must run after setContentView so the @ViewInject fields resolve against the
        // inflated layout. It must also run before initHeader, which touches the buttons; xUtils
        // binds the @Event handler methods in this same call.
        x.view().inject(this);
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderid", 0);
        isApproval = intent.getBooleanExtra("isApproval", false);
        initHeader();
        loadData();
    }

    private void initHeader() {
        setHeaderTitle("订单详情");
        // Hides the actions right away, before any data arrives. Otherwise they would stay visible
        // while the request is pending.
        if (isApproval) {
            btn_order_buy_again.setVisibility(View.GONE);
            btn_order_cancell.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // The dialog is created lazily and kept, so the reload after a successful cancel reuses
        // whatever dialog the field holds.
        if (loadingDailog == null) {
            loadingDailog = loadingDailog.createLoadingDialog(MyOrderDetailActivity.this, "加载中...");
        }
        loadingDailog.show();
        Api.getorderinfo(orderId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Early exit on an empty body. The finally block below still dismisses the
                    // dialog on this path.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");

                    // Result "107" shows the server's descr text and sends the user to login
                    // through ExitAndtoLogin. Result "0" parses the "orderinfo" string into the
                    // bean and redraws the screen. Any other result only shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyOrderDetailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyOrderDetailActivity.this);
                    } else if (result.equals("0")) {
                        myOrderDetailBean = MyJsonUtils.jsonToBean(response.getString("orderinfo"), MyOrderDetailBean.class);
                        dealwithData();
                    } else {
                        ToastUtil.showMessage(MyOrderDetailActivity.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    // Reached when a key such as "result", "descr" or "orderinfo" is missing,
                    // because getString throws on absent keys.
                    ToastUtil.showMessage(MyOrderDetailActivity.this, "加载失败");
                } finally {
                    // Dismissing in finally covers every path above, including the early return
                    // and the JSON failure.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(MyOrderDetailActivity.this, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    private void dealwithData() {
        // Resets every state-dependent view first, so that a second call after a cancel-triggered
        // reload does not leave sections shown for the old state. line_store_above starts visible
        // here, and only the 300 and 700 cases hide it.
        ll_delivery_name.setVisibility(View.GONE);
        btn_order_cancell.setVisibility(View.GONE);
        ll_delivery_person.setVisibility(View.GONE);
        line_delivery.setVisibility(View.GONE);
        ll_pay.setVisibility(View.GONE);
        tv_deal_time.setVisibility(View.GONE);
        line_pay.setVisibility(View.GONE);
        ll_delivery_name2.setVisibility(View.GONE);
        line_delivery2.setVisibility(View.GONE);
        line_store_above.setVisibility(View.VISIBLE);
        ll_order_error.setVisibility(View.GONE);
        btn_order_buy_again.setVisibility(View.GONE);


        //取消订单
        if (myOrderDetailBean.isCancelable() && !isApproval) {
            btn_order_cancell.setVisibility(View.VISIBLE);
        }

        // Each case opens its own sections and sets the status icon and text colour. For example,
        // listtype 200 shows the delivery name, the delivery person and line_delivery, with the
        // going icon and orange text. Any value not listed falls to default, which keeps the reset
        // state and leaves the icon and colour unchanged.
        switch (myOrderDetailBean.getListtype()) {
            case 0:
                ll_delivery_name.setVisibility(View.VISIBLE);

                tv_status_icon.setBackgroundResource(R.drawable.img_order_status_watting);
                tv_status.setTextColor(getResources().getColor(R.color.new_purple));
                break;
            case 200:
                ll_delivery_name.setVisibility(View.VISIBLE);
                ll_delivery_person.setVisibility(View.VISIBLE);
                line_delivery.setVisibility(View.VISIBLE);
                tv_status_icon.setBackgroundResource(R.drawable.img_order_state_going);
                tv_status.setTextColor(getResources().getColor(R.color.new_orange));
                break;
            case 300:
                line_store_above.setVisibility(View.GONE);
                ll_delivery_name2.setVisibility(View.VISIBLE);
                line_delivery2.setVisibility(View.VISIBLE);
                tv_status_icon.setBackgroundResource(R.drawable.img_order_state_finish);
                tv_status.setTextColor(getResources().getColor(R.color.new_green));
                break;
            case 500:
                ll_pay.setVisibility(View.VISIBLE);
                tv_deal_time.setVisibility(View.VISIBLE);
                line_pay.setVisibility(View.VISIBLE);
                ll_delivery_name2.setVisibility(View.VISIBLE);
                line_delivery2.setVisibility(View.VISIBLE);

                tv_status_icon.setBackgroundResource(R.drawable.img_order_state_not_finish);
                tv_status.setTextColor(getResources().getColor(R.color.new_red));
                break;
            case 700:
                //错误订单
                if (myOrderDetailBean.getOrderstatus() == -400 || myOrderDetailBean.getOrderstatus() == -300 || myOrderDetailBean.getOrderstatus() == -200) {
                    ll_order_error.setVisibility(View.VISIBLE);
                    view_line_error.setVisibility(View.VISIBLE);
                }

                line_store_above.setVisibility(View.GONE);
                ll_delivery_name2.setVisibility(View.VISIBLE);
                line_delivery2.setVisibility(View.VISIBLE);
                // Buy-again is offered only in the 700 case, and only outside approval mode.
                if (!isApproval) {
                    btn_order_buy_again.setVisibility(View.VISIBLE);
                }
                tv_status_icon.setBackgroundResource(R.drawable.img_order_state_error);
                tv_status.setTextColor(getResources().getColor(R.color.new_red));
                break;
            default:
                break;
        }


        // Every text field is filled whatever its visibility, so hidden sections still hold the
        // current order's values.
        tv_status.setText(myOrderDetailBean.getStatusdescr());
        tv_order_error.setText(myOrderDetailBean.getExceptionremark());
        tv_delivery_name.setText(myOrderDetailBean.getCoopname());
        tv_delivery_name2.setText(myOrderDetailBean.getCoopname());
        // The shipper name and mobile are joined with two spaces into one line.
        tv_delivery_person_name.setText(myOrderDetailBean.getShippername() + "  " + myOrderDetailBean.getShippermobile());
        tv_already_pay.setText("已收款" + ZjUtils.getFormatPrice(myOrderDetailBean.getPaidamount()) + "元");
        // Amount still due is payamount minus paidamount, formatted by getFormatPrice. For
        // example, 100 − 30 gives 70, shown inside an HTML font tag that Html.fromHtml renders in
        // the given colour.
        tv_watting_pay.setText(Html.fromHtml("待收款<font color='#ff4559'>" + ZjUtils.getFormatPrice(myOrderDetailBean.getPayamount() - myOrderDetailBean.getPaidamount()) + "元</font>"));
        tv_deal_time.setText(Html.fromHtml("账期时间：<font color='#ff4559'>" + myOrderDetailBean.getNextplandate() + "</font>"));
        tv_store_name.setText(myOrderDetailBean.getStorename());
        tv_accept_person_name.setText("收货人：" + myOrderDetailBean.getRecipientname());
        tv_accept_person_phone.setText("电话：" + myOrderDetailBean.getMobile());
        tv_accept_person_address.setText("地址：" + myOrderDetailBean.getAddress());
        tv_totalamount.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getTotalamount()));
        tv_balance.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getCustomdiscount()));
        tv_points_deduction_money.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getCoinprice()));
        tv_sales_deduction_money.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getPromotionprice()));
        tv_total_money.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getPayamount()));

        // invoicekind 2 shows the electronic-invoice label. Any other kind checks the invoice
        // title: an empty title gives the no-invoice label, and a non-empty one gives the
        // paper-invoice label.
        if (myOrderDetailBean.getInvoicekind() == 2) {
            tv_receip_status.setText("电子发票");
        } else {
            if (myOrderDetailBean.getInvoicetitle().equals("")) {
                tv_receip_status.setText("不开具发票");
            } else {
                tv_receip_status.setText("纸质发票");
            }
        }

        // The title is shown as-is, even when the label above says that no invoice is issued.
        tv_receip_name.setText(myOrderDetailBean.getInvoicetitle());

        tv_order_remark.setText(myOrderDetailBean.getRemark());
        tv_order_code.setText(myOrderDetailBean.getOrdercode());
        tv_delivery_number.setText(myOrderDetailBean.getDelivercode());

        // A new adapter replaces the previous one on every redraw. getCount calls size() on this
        // list, so the bean's details list is expected to be non-null.
        ListAdapter mAdapter = new ListAdapter(myOrderDetailBean.getDetails());
        mlv_product.setAdapter(mAdapter);
    }


    @Event(R.id.tv_operate_detail)
    private void operateDetail(View view) {
        // Before the first successful load there is no order or member data to pass on, so the tap
        // is ignored.
        if (myOrderDetailBean == null) {
            return;
        }
        Intent intent = new Intent(MyOrderDetailActivity.this, OperateDetailActivity.class);
        // Here the order id comes from the loaded bean rather than from the intent extra, along
        // with the member's name, phone and avatar.
        intent.putExtra("orderid", myOrderDetailBean.getOrderid());
        intent.putExtra("membername", myOrderDetailBean.getMembername());
        intent.putExtra("memberphonenumber",myOrderDetailBean.getMemberphonenumber());
        intent.putExtra("memberavatar", myOrderDetailBean.getMemberavatar());
        startActivity(intent);
    }

    /**
     * 再次购买
     */
    @Event(R.id.btn_order_buy_again)
    private void buyAgain(View view) {
        Intent intent = new Intent(MyOrderDetailActivity.this, OnlineOrderSelectProductActivity.class);
        // Passes the id from the launching intent; the next screen receives it under the same
        // "orderid" key.
        intent.putExtra("orderid", orderId);
        startActivity(intent);
    }

    @Event(R.id.btn_order_cancell)
    private void cancellOrder(View view) {
        cancelorder();
    }

    private void cancelorder() {
        loadingDailog = loadingDailog.createLoadingDialog(MyOrderDetailActivity.this, "加载中...");
        loadingDailog.show();
        // Sends an empty first argument, the order id and a fixed client-side reason string. Both
        // callbacks close the dialog created just above.
        Api.cancelorder("", orderId, "客户端取消", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Here the dialog is closed before parsing, unlike loadData, which closes it in
                // finally; both orders close it on every path.
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");

                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyOrderDetailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyOrderDetailActivity.this);
                    } else if (result.equals("0")) {
                        // optInt yields -1 when the key is missing. -1, or any value outside 0 to
                        // 5, shows no message at all.
                        int cancelresult = response.optInt("cancelresult", -1);
                        if (cancelresult == 0) {
                            ToastUtil.showMessage(MyOrderDetailActivity.this, "订单取消成功");
                            // On success, the home fragment and the order list (via
                            // ZjMyOrderActivity.updateKey) are told to refresh. Then loadData
                            // reloads this order, and dealwithData hides the cancel button if the
                            // order is no longer cancelable.
                            HomeFragment.sendBroadcastMessageReceiver(MyOrderDetailActivity.this);
                            sendBroadcast(new Intent(ZjMyOrderActivity.updateKey));
                            loadData();
                        } else if (cancelresult == 1) {
                            ToastUtil.showMessage(MyOrderDetailActivity.this, "部分商品已发货无法取消");
                        } else if (cancelresult == 2) {
                            ToastUtil.showMessage(MyOrderDetailActivity.this, "商品已发货无法取消");
                        } else if (cancelresult == 3) {
                            ToastUtil.showMessage(MyOrderDetailActivity.this, "商品已收货无法取消");
                        } else if (cancelresult == 4) {
                            ToastUtil.showMessage(MyOrderDetailActivity.this, "订单不存在");
                        } else if (cancelresult == 5) {
                            ToastUtil.showMessage(MyOrderDetailActivity.this, "取消失败");
                        }

                    } else {
                        ToastUtil.showMessage(MyOrderDetailActivity.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(MyOrderDetailActivity.this, "取消失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(MyOrderDetailActivity.this, "网络异常");
            }
        });
    }


    /*************************************ListView适配器并实现业务方法**************************************************************/
    private class ListAdapter extends BaseAdapter {

        /**
         * Held by reference as given by the bean. Each row reads its nested product info through
         * getProductinfo.
         */
        ArrayList<MyOrderProductDetailBean> productList;

        public ListAdapter(ArrayList<MyOrderProductDetailBean> productList) {
            this.productList = productList;
        }

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Standard view-holder recycling. A new row is inflated, its holder is injected and
            // stored as the tag, and recycled rows recover the holder from the tag instead of
            // looking up the views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrderDetailActivity.this).inflate(R.layout.item_my_order_product, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // Loads the product's main image into the row icon through the shared loader, passing
            // R.drawable.product_icon as the drawable argument.
            ZjImageLoad.getInstance().loadImage(productList.get(position).getProductinfo().getMainimage(), holder.img_product_icon, 10, R.drawable.product_icon);

            holder.tv_product_name.setText(productList.get(position).getProductinfo().getProductname());
            // Price is shown per unit as the formatted sale price, a slash and the unit. For
            // example, sale price 12.5 with unit "box" gives "¥" followed by the formatted price,
            // "/box".
            holder.tv_product_price.setText(Html.fromHtml("进货价：<font color='#ff4559'>¥" + ZjUtils.getFormatPrice(productList.get(position).getProductinfo().getSaleprice()) + "/" + productList.get(position).getUnit() + "</font>"));
            // The promotion badge is hidden only when the item is not a gift and its promotion
            // name is null or empty; a gift, or any non-empty name, shows it. Both branches set
            // the visibility explicitly because recycled rows may carry the previous item's state.
            if (!productList.get(position).isgift() && (productList.get(position).getPromotionname() == null || productList.get(position).getPromotionname().equals(""))) {
                holder.tv_preferential_icon.setVisibility(View.GONE);
            } else {
                holder.tv_preferential_icon.setVisibility(View.VISIBLE);
            }
            holder.tv_product_num.setText("x" + productList.get(position).getProductcount());

            return convertView;
        }

        /**
         * Caches the row's child views. Fields are filled by xUtils injection against the row
         * layout, not by hand.
         */
        private class MyViewHolder {
            @ViewInject(R.id.img_product_icon)
            private ImageView img_product_icon;
            @ViewInject(R.id.tv_product_name)
            private TextView tv_product_name;
            @ViewInject(R.id.tv_preferential_icon)
            private TextView tv_preferential_icon;
            @ViewInject(R.id.tv_product_price)
            private TextView tv_product_price;
            @ViewInject(R.id.tv_product_num)
            private TextView tv_product_num;
        }

    }
}
