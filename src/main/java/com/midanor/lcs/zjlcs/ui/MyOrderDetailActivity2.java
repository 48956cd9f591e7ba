package com.midanor.lcs.zjlcs.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单详情: the order "orderid" with its status, receiver, amounts and product lines. "status" 9
 * (my orders) may cancel it, 1 (delivery) may start delivering it; "isApproval" shows it read-only.
 */
public class MyOrderDetailActivity2 extends BaseActivity {

    @ViewInject(R.id.sv_order_detail)
    private ScrollView sv_order_detail;
    @ViewInject(R.id.tv_order_status)
    private TextView tv_order_status;//状态
    @ViewInject(R.id.ll_order_log)
    private LinearLayout ll_order_log;//订单进度
    @ViewInject(R.id.tv_order_log)
    private TextView tv_order_log;
    @ViewInject(R.id.tv_order_logtime)
    private TextView tv_order_logtime;
    @ViewInject(R.id.tv_order_coopname)
    private TextView tv_order_coopname;//配送商

    @ViewInject(R.id.tv_order_storename)
    private TextView tv_order_storename;
    @ViewInject(R.id.tv_order_recipientname)
    private TextView tv_order_recipientname;
    @ViewInject(R.id.tv_order_mobile)
    private TextView tv_order_mobile;
    @ViewInject(R.id.tv_order_address)
    private TextView tv_order_address;

    @ViewInject(R.id.tv_order_product_count)
    private TextView tv_order_product_count;
    @ViewInject(R.id.ll_order_products)
    private LinearLayout ll_order_products;//商品明细

    @ViewInject(R.id.tv_order_totalamount)
    private TextView tv_order_totalamount;//商品总金额
    @ViewInject(R.id.tv_order_discountamount)
    private TextView tv_order_discountamount;//优惠金额
    @ViewInject(R.id.tv_order_changepriceamount)
    private TextView tv_order_changepriceamount;//改价
    @ViewInject(R.id.tv_order_surcharge)
    private TextView tv_order_surcharge;//附加费
    @ViewInject(R.id.tv_order_payamount)
    private TextView tv_order_payamount;//应收金额
    @ViewInject(R.id.tv_order_paidamount)
    private TextView tv_order_paidamount;//已收金额

    @ViewInject(R.id.tv_order_invoice)
    private TextView tv_order_invoice;
    @ViewInject(R.id.tv_order_remark)
    private TextView tv_order_remark;
    @ViewInject(R.id.tv_order_ordercode)
    private TextView tv_order_ordercode;
    @ViewInject(R.id.tv_order_ordertime)
    private TextView tv_order_ordertime;
    @ViewInject(R.id.ll_order_delivercode)
    private LinearLayout ll_order_delivercode;//配送单号
    @ViewInject(R.id.tv_order_delivercode)
    private TextView tv_order_delivercode;

    @ViewInject(R.id.ll_order_buttons)
    private LinearLayout ll_order_buttons;
    @ViewInject(R.id.btn_order_cancel)
    private Button btn_order_cancel;//取消订单
    @ViewInject(R.id.btn_order_send)
    private Button btn_order_send;//开始配送

    private int orderId;
    private int status;// 9 我的订单, 1 配送
    private boolean isApproval;// 审批跳转时只读
    private MyOrderDetailBean myOrderDetailBean;
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail2);
        x.view().inject(this);
        orderId = getIntent().getIntExtra("orderid", 0);
        status = getIntent().getIntExtra("status", 0);
        isApproval = getIntent().getBooleanExtra("isApproval", false);
        setHeaderTitle("订单详情");
        findViewById(R.id.back_imv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadData();
    }

    /**
     * 获取订单详情
     */
    private void loadData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getorderinfo(orderId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyOrderDetailActivity2.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyOrderDetailActivity2.this);
                    } else if (result.equals("0")) {
                        myOrderDetailBean = (MyOrderDetailBean) MyJsonUtils.jsonToBean(response.getString("orderinfo"), MyOrderDetailBean.class);
                        dealwithData();
                    } else {
                        ToastUtil.showMessage(MyOrderDetailActivity2.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(MyOrderDetailActivity2.this, "加载失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(MyOrderDetailActivity2.this, "网络异常");
            }
        });
    }

    /**
     * 根据订单和本地 status 填充界面
     */
    private void dealwithData() {
        sv_order_detail.fullScroll(ScrollView.FOCUS_UP);

        // 按钮: 先全部隐藏, 再按状态打开
        btn_order_cancel.setVisibility(View.GONE);
        btn_order_send.setVisibility(View.GONE);
        if (!isApproval) {
            if (status == 9 && myOrderDetailBean.isCancelable()) {
                btn_order_cancel.setVisibility(View.VISIBLE);
            }
            if (status == 1 && myOrderDetailBean.getListtype() == 0 && myOrderDetailBean.isEnablesent()) {
                btn_order_send.setVisibility(View.VISIBLE);
            }
        }
        if (btn_order_cancel.getVisibility() == View.VISIBLE || btn_order_send.getVisibility() == View.VISIBLE) {
            ll_order_buttons.setVisibility(View.VISIBLE);
        } else {
            ll_order_buttons.setVisibility(View.GONE);
        }

        // 状态图标
        if (myOrderDetailBean.getOrderstatus() == 0) {
            setDrawable(R.drawable.img_order_80_w);
        } else {
            switch (myOrderDetailBean.getListtype()) {
                case 0://待处理
                    setDrawable(R.drawable.img_order_0_w);
                    break;
                case 200://配送中
                    setDrawable(R.drawable.img_order_200_w);
                    break;
                case 300://完成
                    setDrawable(R.drawable.img_order_300_w);
                    break;
                case 700://异常
                    setDrawable(R.drawable.img_order_700_w);
                    break;
                default:
                    tv_order_status.setCompoundDrawables(null, null, null, null);
                    break;
            }
        }
        tv_order_status.setText(myOrderDetailBean.getStatusdescr());

        // 订单进度, 没有日志时隐藏
        if (TextUtils.isEmpty(myOrderDetailBean.getOrderlog())) {
            ll_order_log.setVisibility(View.GONE);
        } else {
            ll_order_log.setVisibility(View.VISIBLE);
            tv_order_log.setText(myOrderDetailBean.getOrderlog());
            tv_order_logtime.setText(myOrderDetailBean.getLogtime());
        }

        if ("自配送".equals(myOrderDetailBean.getCoopname())) {
            tv_order_coopname.setText(myOrderDetailBean.getCoopname());
        } else {
            tv_order_coopname.setText("由 " + myOrderDetailBean.getCoopname() + " 配送");
        }

        tv_order_storename.setText(myOrderDetailBean.getStorename());
        tv_order_recipientname.setText("收货人：" + myOrderDetailBean.getRecipientname());
        tv_order_mobile.setText(myOrderDetailBean.getMobile());
        tv_order_address.setText("地址：" + notNull(myOrderDetailBean.getProvincename()) + notNull(myOrderDetailBean.getCityname())
                + notNull(myOrderDetailBean.getDistrictname()) + notNull(myOrderDetailBean.getAddress()));

        showProducts(myOrderDetailBean.getDetails());

        tv_order_totalamount.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getTotalamount()));
        tv_order_discountamount.setText("-¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getDiscountamount()));
        tv_order_changepriceamount.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getChangepriceamount()));
        tv_order_surcharge.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getSurcharge()));
        tv_order_payamount.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getPayamount()));
        tv_order_paidamount.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getPaidamount()));

        // 发票: 2 电子发票; 其他种类有抬头为纸质发票, 无抬头不开票
        if (myOrderDetailBean.getInvoicekind() == 2) {
            tv_order_invoice.setText("电子发票  " + notNull(myOrderDetailBean.getInvoicetitle()));
        } else if (TextUtils.isEmpty(myOrderDetailBean.getInvoicetitle())) {
            tv_order_invoice.setText("不开具发票");
        } else {
            tv_order_invoice.setText("纸质发票  " + myOrderDetailBean.getInvoicetitle());
        }

        if (TextUtils.isEmpty(myOrderDetailBean.getRemark())) {
            tv_order_remark.setText("无");
        } else {
            tv_order_remark.setText(myOrderDetailBean.getRemark());
        }
        tv_order_ordercode.setText(myOrderDetailBean.getOrdercode());
        tv_order_ordertime.setText(myOrderDetailBean.getOrdertime());
        if (TextUtils.isEmpty(myOrderDetailBean.getDelivercode())) {
            ll_order_delivercode.setVisibility(View.GONE);
        } else {
            ll_order_delivercode.setVisibility(View.VISIBLE);
            tv_order_delivercode.setText(myOrderDetailBean.getDelivercode());
        }
    }

    /**
     * 商品明细: one row per product line
     */
    private void showProducts(ArrayList<MyOrderProductDetailBean> details) {
        ll_order_products.removeAllViews();
        if (details == null) {
            tv_order_product_count.setText("共0种商品");
            return;
        }
        tv_order_product_count.setText("共" + details.size() + "种商品");
        LayoutInflater inflater = LayoutInflater.from(this);
        for (MyOrderProductDetailBean bean : details) {
            View row = inflater.inflate(R.layout.item_my_order_detail2_product, ll_order_products, false);
            ImageView img_product_icon = (ImageView) row.findViewById(R.id.img_product_icon);
            TextView tv_product_name = (TextView) row.findViewById(R.id.tv_product_name);
            TextView tv_product_tag = (TextView) row.findViewById(R.id.tv_product_tag);
            TextView tv_product_price = (TextView) row.findViewById(R.id.tv_product_price);
            TextView tv_product_num = (TextView) row.findViewById(R.id.tv_product_num);

            ZjImageLoad.getInstance().loadImage(bean.getProductinfo().getMainimage(), img_product_icon, 10, R.drawable.img_product_default);
            tv_product_name.setText(bean.getProductinfo().getProductname());
            // 赠品优先, 其次促销名
            if (bean.isgift()) {
                tv_product_tag.setVisibility(View.VISIBLE);
                tv_product_tag.setText("赠品");
            } else if (!TextUtils.isEmpty(bean.getPromotionname())) {
                tv_product_tag.setVisibility(View.VISIBLE);
                tv_product_tag.setText(bean.getPromotionname());
            } else {
                tv_product_tag.setVisibility(View.GONE);
            }
            tv_product_price.setText("¥" + ZjUtils.getFormatPrice(bean.getProductinfo().getSaleprice()) + "/" + notNull(bean.getUnit()));
            tv_product_num.setText("x" + bean.getProductcount());
            ll_order_products.addView(row);
        }
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 状态前的图标
     */
    private void setDrawable(int resid) {
        Drawable drawableLeft = getResources().getDrawable(resid);
        drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
        tv_order_status.setCompoundDrawables(drawableLeft, null, null, null);
    }

    @Event(R.id.ll_order_log)
    private void orderSchedule(View view) {
        // 查看订单进度
        Intent intent = new Intent(this, OrderScheduleActivity.class);
        intent.putExtra("numberName", "" + myOrderDetailBean.getMembername());
        intent.putExtra("numberPhone", "" + myOrderDetailBean.getMemberphonenumber());
        intent.putExtra("numberHelder", "" + myOrderDetailBean.getMemberavatar());
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    @Event(R.id.btn_order_cancel)
    private void cancelClick(View view) {
        new AlertDialog.Builder(this)
                .setMessage("确定要取消该订单吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelorder();
                    }
                })
                .show();
    }

    @Event(R.id.btn_order_send)
    private void sendClick(View view) {
        // 需要计划送货时间时先选日期
        if (myOrderDetailBean.isShowplansendtime()) {
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    sendorder(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            sendorder("");
        }
    }

    /**
     * 取消订单
     */
    private void cancelorder() {
        loadingDailog.show();
        Api.cancelorder("", orderId, "客户端取消", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyOrderDetailActivity2.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyOrderDetailActivity2.this);
                    } else if (result.equals("0")) {
                        int cancelresult = response.optInt("cancelresult", -1);
                        if (cancelresult == 0) {
                            ToastUtil.showMessage(MyOrderDetailActivity2.this, "订单取消成功");
                            HomeFragment.sendBroadcastMessageReceiver(MyOrderDetailActivity2.this);
                            sendBroadcast(new Intent(ZjMyOrderActivity.updateKey));
                            loadData();
                        } else if (cancelresult == 1) {
                            ToastUtil.showMessage(MyOrderDetailActivity2.this, "部分商品已发货无法取消");
                        } else if (cancelresult == 2) {
                            ToastUtil.showMessage(MyOrderDetailActivity2.this, "商品已发货无法取消");
                        } else if (cancelresult == 3) {
                            ToastUtil.showMessage(MyOrderDetailActivity2.this, "商品已收货无法取消");
                        } else if (cancelresult == 4) {
                            ToastUtil.showMessage(MyOrderDetailActivity2.this, "订单不存在");
                        } else {
                            ToastUtil.showMessage(MyOrderDetailActivity2.this, "取消失败");
                        }
                    } else {
                        ToastUtil.showMessage(MyOrderDetailActivity2.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(MyOrderDetailActivity2.this, "取消失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(MyOrderDetailActivity2.this, "网络异常");
            }
        });
    }

    /**
     * 开始配送
     */
    private void sendorder(String plansendtime) {
        loadingDailog.show();
        Api.sendorder(plansendtime, String.valueOf(orderId), "0", "", "", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyOrderDetailActivity2.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyOrderDetailActivity2.this);
                    } else if (result.equals("0")) {
                        ToastUtil.showMessage(MyOrderDetailActivity2.this, "操作成功！");
                        HomeFragment.sendBroadcastMessageReceiver(MyOrderDetailActivity2.this);
                        sendBroadcast(new Intent(DistributionManagementActivity.updateKey));
                        loadData();
                    } else {
                        ToastUtil.showMessage(MyOrderDetailActivity2.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(MyOrderDetailActivity2.this, "操作失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(MyOrderDetailActivity2.this, "网络异常");
            }
        });
    }
}
