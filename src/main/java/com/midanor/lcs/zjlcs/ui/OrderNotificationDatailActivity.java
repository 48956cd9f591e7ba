/*
 * Shows one order's details fetched from the server by id, and lets the user cancel that order.
 * onCreate reads the order id and a backMark return code from the launching Intent, binds the
 * views, then loadData requests the order and fills the header fields, the payment section and the
 * item list. ListAdapter draws the item list from the shared list field, which loadData fills
 * before notifying it. The cancel button opens a confirm dialog whose confirm button calls
 * cancelorder, which reuses the token read in loadData. The backMark value then decides whether
 * cancelling sets a result, broadcasts, or just finishes, and whether finish also hands off to
 * SalesOrderActivity.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OrderNotificationDetailBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNotificationDatailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "orderid" extra; 0 when the extra is absent, and sent as-is to both server
     * calls.
     */
    private int orderId;
    private ScrollView scrollView;
    private LinearLayout kongzhi;
    private TextView orderCode;
    private TextView recipientname, mobile, address, deliverytype, invoicetitle, lastbalance, customdiscount1, paymenttype;
    private TextView totalamount, balance, discountamount, payamount, promotionprice, integralmoney;
    private TextView orderstate, orderdatemoney, orderdatedate, getmoney, text_mark;
    private MyListView myListView;
    private List<OrderNotificationDetailBean.DetailsBean> list;
    private OrderNotificationDetailBean bean;
    private ListAdapter adapter;
    private LoadingDailog loadingDailog;
    private String authtoken;
    private Button btn_cancel;
    private TextView deliveryshop;
    /**
     * Return code from the caller: 10 broadcasts and hands off to SalesOrderActivity on finish, 20
     * returns RESULT_OK, 30 does both broadcast and RESULT_OK, and any other value (default -1)
     * only finishes after a cancel.
     */
    private int backMark;
    private RelativeLayout rl_cancel, rl_cancel02;
    private TextView tv_coupon_price;

    /**
     * The extra keys written here must match the ones onCreate reads; use this variant when the
     * caller needs no result back.
     */
    public static void toActivity(Activity activity, int orderId, int backMark) {
        Intent intent = new Intent(activity, OrderNotificationDatailActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("backMark", backMark);
        activity.startActivity(intent);

    }

    /**
     * Variant for callers that want RESULT_OK back, which cancelorder sets only when backMark is
     * 20 or 30.
     */
    public static void startActivityForResult(Activity activity, int orderId, int backMark, int requestCode) {
        Intent intent = new Intent(activity, OrderNotificationDatailActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("backMark", backMark);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_notification_detail);
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderid", 0);
        backMark = intent.getIntExtra("backMark", -1);
        initHeader();
        // Views must be bound before loadData, because its response callback writes into these
        // fields and the shared list.
        inieView();
        loadData();
    }

    private void initHeader() {
        setHeaderTitle("订单详情");
    }

    private void inieView() {
        integralmoney = (TextView) findViewById(R.id.integralmoney);
        orderstate = (TextView) findViewById(R.id.orderstate);
        getmoney = (TextView) findViewById(R.id.getmoney);
        orderdatemoney = (TextView) findViewById(R.id.orderdatemoney);
        orderdatedate = (TextView) findViewById(R.id.orderdatedate);
        text_mark = (TextView) findViewById(R.id.text_mark);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Resets the scroll position to the top when the screen opens.
        scrollView.smoothScrollTo(0, 0);

        myListView = (MyListView) findViewById(R.id.mylistview);
        // The list is created once here and only appended to in loadData, so the adapter always
        // holds the same instance.
        list = new ArrayList<>();
        adapter = new ListAdapter();
        myListView.setAdapter(adapter);
        kongzhi = (LinearLayout) findViewById(R.id.kongzhi);
        orderCode = (TextView) findViewById(R.id.orderCode);
        recipientname = (TextView) findViewById(R.id.recipientname);
        mobile = (TextView) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        deliverytype = (TextView) findViewById(R.id.deliverytype);
        invoicetitle = (TextView) findViewById(R.id.invoicetitle);
        lastbalance = (TextView) findViewById(R.id.lastbalance);
        customdiscount1 = (TextView) findViewById(R.id.customdiscount1);
        paymenttype = (TextView) findViewById(R.id.paymenttype);
        totalamount = (TextView) findViewById(R.id.totalamount);
        balance = (TextView) findViewById(R.id.balance);
        discountamount = (TextView) findViewById(R.id.discountamount);
        payamount = (TextView) findViewById(R.id.payamount);
        promotionprice = (TextView) findViewById(R.id.promotionprice);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        deliveryshop = (TextView) findViewById(R.id.deliveryshop);
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        rl_cancel02 = (RelativeLayout) findViewById(R.id.rl_cancel02);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    private void loadData() {
        // The token is kept in a field because cancelorder sends it later without reading it
        // again.
        authtoken = ZjSQLUtil.getInstance().getToken();
        // Shown before the request and dismissed in the success path's finally block or in the
        // error listener, so the dialog always closes.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        ZjLog.d("pinyin", orderId + " ");
        Api.getorderinfo(orderId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // Result "107" logs the user out and sends them to login, any other non-"0"
                    // code only shows the server's descr text, and "0" fills the screen.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OrderNotificationDatailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OrderNotificationDatailActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(OrderNotificationDatailActivity.this, response.getString("descr"));
                    } else {
                        JSONObject jsonObject = response.getJSONObject("orderinfo");
                        bean = OrderNotificationDetailBean.parser(jsonObject);
                        // Payment section is shown for partially paid orders or delivered but unpaid ones
                        if ((bean.getPayamount() - bean.getPaidamount()) > 0.01 && bean.getPaidamount() > 0 || bean.getGoodsstatus() == 300 && bean.getPaystatus() == 0) {
                            kongzhi.setVisibility(View.VISIBLE);
                            // Maps the numeric order status to a label; a code not listed here
                            // leaves the label as the layout set it.
                            int state = bean.getOrderstatus();
                            if (state == 0) {
                                orderstate.setText("提交");
                            } else if (state == 100) {
                                orderstate.setText("已审核");
                            } else if (state == 150) {
                                orderstate.setText("已打印");
                            } else if (state == -400) {
                                orderstate.setText("审核失败");
                            } else if (state == -300) {
                                orderstate.setText("错单");
                            } else if (state == -200) {
                                orderstate.setText("已拒收");
                            } else if (state == -100) {
                                orderstate.setText("已取消");
                            }
                            getmoney.setText("¥" + ZjUtils.decimalFormat(bean.getPaidamount()));
                            // Outstanding amount is payamount minus paidamount, e.g. 100 - 40
                            // shows "¥" plus the formatted 60.
                            orderdatemoney.setText("¥" + ZjUtils.decimalFormat(bean.getPayamount() - bean.getPaidamount()));
                            orderdatedate.setText(bean.getNextplandate());
                        } else {
                            kongzhi.setVisibility(View.GONE);
                        }
                        orderCode.setText(bean.getOrdercode());
                        recipientname.setText(bean.getRecipientname());
                        mobile.setText(bean.getMobile());
                        address.setText(bean.getAddress());
                        // Only type 1 gets a label; other delivery types keep the layout's text.
                        if (bean.getDeliverytype() == 1) {
                            deliverytype.setText("渠道商自配送");
                        }
                        // A null invoice title shows "无" (none) instead of an empty field.
                        if (bean.getInvoicetitle() == null) {
                            invoicetitle.setText("无");
                        } else {
                            invoicetitle.setText(bean.getInvoicetitle());
                        }
                        // Both lastbalance and balance show getBalance, and both customdiscount1
                        // and discountamount show getDiscountamount, so the same value appears in
                        // two places.
                        lastbalance.setText(ZjUtils.decimalFormat(bean.getBalance()));
                        customdiscount1.setText(ZjUtils.decimalFormat(bean.getDiscountamount()));
                        if (bean.getPaymenttype() == 1) {
                            paymenttype.setText("货到付款");
                        } else if (bean.getPaymenttype() == 2) {
                            paymenttype.setText("现金支付");
                        }
                        if (!StringUtils.isEmpty(bean.getRemark())) {
                            text_mark.setText(bean.getRemark());
                        }
                        totalamount.setText(ZjUtils.decimalFormat(bean.getTotalamount()));
                        balance.setText(ZjUtils.decimalFormat(bean.getBalance()));
                        discountamount.setText(ZjUtils.decimalFormat(bean.getDiscountamount()));
                        promotionprice.setText(ZjUtils.decimalFormat(bean.getPromotionprice()));
                        tv_coupon_price.setText(ZjUtils.decimalFormat(bean.getCouponprice()));
                        payamount.setText(ZjUtils.decimalFormat(bean.getPayamount()));
                        integralmoney.setText(ZjUtils.decimalFormat(bean.getCoinprice()));
                        // Each detail entry becomes a DetailsBean with its nested productinfo
                        // attached before it is added to the list the adapter reads.
                        JSONArray jsonArray = jsonObject.getJSONArray("details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject detailJson = (JSONObject) jsonArray.opt(i);
                            // This local bean shadows the bean field only inside the loop; the
                            // cancelable check after the loop reads the field again.
                            OrderNotificationDetailBean.DetailsBean bean = OrderNotificationDetailBean.DetailsBean.parser(detailJson);
                            // Set on every pass, so the shop name shown is the one from the last
                            // detail entry.
                            deliveryshop.setText(bean.getCoopname());
                            // getJSONObject throws when "productinfo" is missing, which jumps to
                            // the catch; entries added before that stay in the list but the
                            // adapter is not notified.
                            JSONObject productinfoJson = detailJson.getJSONObject("productinfo");
                            OrderNotificationDetailBean.DetailsBean.ProductinfoBean productinfoBean = OrderNotificationDetailBean.DetailsBean.ProductinfoBean.parser(productinfoJson);
                            bean.setProductinfo(productinfoBean);
                            list.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                        // The null check stops a missing cancelable flag from failing when the
                        // Boolean is unboxed.
                        if (bean.getCancelable() != null && bean.getCancelable()) {
                            rl_cancel.setVisibility(View.VISIBLE);
                            rl_cancel02.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // Shows "加载失败" (load failed) for any malformed field in the response.
                    ToastUtil.showMessage(OrderNotificationDatailActivity.this, "加载失败");
                } finally {
                    // The finally block also runs after the early return and after non-zero result
                    // codes, so the loading dialog is closed on every success-listener path.
                    loadingDailog.dismiss();
                    // Status -300 is the same code labelled "错单" above; the dialog appears only
                    // when a bean was parsed.
                    if (bean != null && bean.getOrderstatus() == -300) {
                        WrongOrderDetialDailog dialog = new WrongOrderDetialDailog(OrderNotificationDatailActivity.this);
                        if (bean.getRemark() != null) {
                            // The exception remark is written only when the plain remark is
                            // non-null; otherwise the dialog keeps its layout text.
                            dialog.text_wrongdetail.setText(bean.getExceptionremark() + "!");
                        }
                        dialog.show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure nothing is filled in and the loading dialog is closed.
                ToastUtil.showMessage(OrderNotificationDatailActivity.this, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancelling is not sent straight away; the user must confirm in the dialog first.
            case R.id.btn_cancel:
                SelectCameraDialog selectCameraDialog = new SelectCameraDialog(this);
                selectCameraDialog.show();
                break;
        }
    }

    /**
     * Popup that shows the server's exception remark for a wrong order; the outer class writes
     * text_wrongdetail directly before show.
     */
    private class WrongOrderDetialDailog extends Dialog {
        private TextView text_wrongdetail;
        private Button makeSure;
        private Button cancel;

        public WrongOrderDetialDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.wrong_orderdetail_dialog);
            text_wrongdetail = (TextView) findViewById(R.id.text_wrongdetail);
            makeSure = ((Button) findViewById(R.id.makesure));
            makeSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WrongOrderDetialDailog.this.dismiss();
                }
            });
        }

    }

    /**
     * Reuses the view_dialog_camera layout as a yes/no confirm, replacing its prompt with
     * "是否取消订单？" (cancel the order?).
     */
    private class SelectCameraDialog extends Dialog {
        private Button make_sure;
        private Button cancel;

        public SelectCameraDialog(Activity context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            TextView text_tip = (TextView) findViewById(R.id.text_prompt);
            text_tip.setText("是否取消订单？");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectCameraDialog.this.dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before cancelorder so it is gone before the loading
                    // dialog appears.
                    SelectCameraDialog.this.dismiss();
                    cancelorder();
                }
            });
        }
    }

    /**
     * Draws one row per DetailsBean in list; counts and items come straight from that list, so it
     * must only change on the main thread before notifyDataSetChanged.
     */
    private class ListAdapter extends BaseAdapter {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder;
            // New rows are inflated once and keep a MyViewHolder in their tag; recycled rows reuse
            // the holder instead of looking up views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderNotificationDatailActivity.this).inflate(R.layout.order_notification_detail_item, null);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            OrderNotificationDetailBean.DetailsBean detailsBean = list.get(position);
            // Relies on loadData having attached a productinfo to every bean it added.
            OrderNotificationDetailBean.DetailsBean.ProductinfoBean productinfoBean = detailsBean.getProductinfo();
            myViewHolder.goodIcon.setImageUrl(productinfoBean.getMainimage(), appContext.getImageLoader());
            // Shows the default drawable while the image URL loads or when it fails.
            myViewHolder.goodIcon.setDefaultImageResId(R.drawable.default_list_100_100);
            myViewHolder.goodName.setText(productinfoBean.getProductname());
            // Visibility is set on both branches because a recycled row may still show the gift
            // marker from an earlier item.
            if (detailsBean.getIsgift()) {
                myViewHolder.activityImage.setVisibility(View.VISIBLE);
            } else myViewHolder.activityImage.setVisibility(View.INVISIBLE);

            // giftIcon is made visible first and hidden again only when the promotion type is
            // neither 0 nor 1.
            myViewHolder.giftIcon.setVisibility(View.VISIBLE);
            if (detailsBean.getPromotiontype() == 0) {
                myViewHolder.promotiontypeIcon.setImageResource(R.drawable.zhongduan_icon_zeng);
            } else if (detailsBean.getPromotiontype() == 1) {
                myViewHolder.promotiontypeIcon.setImageResource(R.drawable.zhongduan_icon_jian);
            } else myViewHolder.giftIcon.setVisibility(View.INVISIBLE);
            // The trailing "/" joins the price to the unit text shown next to it, e.g. "12.50/"
            // followed by the unit.
            myViewHolder.goodPrice.setText(ZjUtils.decimalFormat(productinfoBean.getSaleprice()) + "/");
            myViewHolder.unit.setText(detailsBean.getUnit());
            // Appending "" turns the count into text so setText is not passed a number.
            myViewHolder.goodNumber.setText(detailsBean.getProductcount() + "");
            myViewHolder.activityContent.setText(detailsBean.getPromotionname());
            return convertView;
        }

        /**
         * Holds the row's views so getView only calls findViewById when a row is first inflated.
         */
        private class MyViewHolder {
            private ImageView activityImage;
            private NetworkImageView goodIcon;
            private TextView goodName, goodPrice, goodNumber, activityContent;
            private ImageView giftIcon;
            private TextView unit;
            private ImageView promotiontypeIcon;

            public MyViewHolder(View view) {
                activityImage = (ImageView) view.findViewById(R.id.activityImage);
                goodIcon = (NetworkImageView) view.findViewById(R.id.goodIcon);
                goodName = (TextView) view.findViewById(R.id.goodName);
                goodPrice = (TextView) view.findViewById(R.id.goodPrice);
                goodNumber = (TextView) view.findViewById(R.id.goodNumber);
                activityContent = (TextView) view.findViewById(R.id.activityContent);
                giftIcon = (ImageView) view.findViewById(R.id.xiangqing_icon);
                unit = (TextView) view.findViewById(R.id.text03);
                promotiontypeIcon = (ImageView) view.findViewById(R.id.promotiontypeIcon);
            }
        }
    }

    /**
     * Overridden so every exit path, including the finish calls in cancelorder, hands off to
     * SalesOrderActivity when backMark is 10.
     */
    @Override
    public void finish() {
        // Passes SalesOrderActivity to the inherited two-argument toActivity before this screen
        // closes.
        if (backMark == 10)
            toActivity(this, SalesOrderActivity.class);
        super.finish();
    }

    /**
     * Needs authtoken, which loadData sets during onCreate, so it only works after the first load
     * has started.
     */
    private void cancelorder() {
        // A new loading dialog replaces the field; both listeners below dismiss this one.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.cancelorder(authtoken, orderId, "客户端取消", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first so it closes even when the parsing below throws.
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OrderNotificationDatailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OrderNotificationDatailActivity.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(OrderNotificationDatailActivity.this, response.getString("descr"));
                    } else {
                        // A missing cancelresult becomes -1, which matches no branch, so the user
                        // sees no message.
                        int cancelresult = response.optInt("cancelresult", -1);
                        // Code 0 means cancelled; the backMark given at launch then picks how this
                        // screen reports back and closes.
                        if (cancelresult == 0) {
                            if (backMark == 20) {
                                OrderNotificationDatailActivity.this.setResult(RESULT_OK);
                                OrderNotificationDatailActivity.this.finish();
                            } else if (backMark == 10) {
                                ToastUtil.showMessage(OrderNotificationDatailActivity.this, "订单取消成功");
                                // Codes 1 to 5 below keep the screen open and only explain why the
                                // cancel was refused or failed.
                                sendBroadcast();
                                OrderNotificationDatailActivity.this.finish();
                            } else if (backMark == 30) {
                                sendBroadcast();
                                OrderNotificationDatailActivity.this.setResult(RESULT_OK);
                                OrderNotificationDatailActivity.this.finish();
                            } else OrderNotificationDatailActivity.this.finish();
                        } else if (cancelresult == 1) {
                            ToastUtil.showMessage(OrderNotificationDatailActivity.this, "部分商品已发货无法取消");
                        } else if (cancelresult == 2) {
                            ToastUtil.showMessage(OrderNotificationDatailActivity.this, "商品已发货无法取消");
                        } else if (cancelresult == 3) {
                            ToastUtil.showMessage(OrderNotificationDatailActivity.this, "商品已收货无法取消");
                        } else if (cancelresult == 4) {
                            ToastUtil.showMessage(OrderNotificationDatailActivity.this, "订单不存在");
                        } else if (cancelresult == 5) {
                            ToastUtil.showMessage(OrderNotificationDatailActivity.this, "取消失败");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is reported as "取消失败" (cancel failed), the same text as
                    // code 5.
                    ToastUtil.showMessage(OrderNotificationDatailActivity.this, "取消失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(OrderNotificationDatailActivity.this, "网络异常");
            }
        });
    }


    /**
     * Delegates to HomeFragment's static sender so that screen can react to the cancel; used for
     * backMark 10 and 30.
     */
    private void sendBroadcast() {
        HomeFragment.sendBroadcastMessageReceiver(this);
    }

}
