/*
 * Shows one order's details loaded from the server by id, and lets the user start delivery, cancel
 * delivery or report the order as wrong, handing the outcome back to the caller as a result code.
 * onCreate reads the intent extras into orderId, orderType, enablesent and isreceivables, looks up
 * the views and starts loadData. orderType and enablesent decide which of the three action buttons
 * appear. loadData fills the text views and the bean field, then attaches one of two tab fragments
 * in R.id.content with bean and orderType as arguments; later tab taps go through switchContent,
 * which hides and shows the fragments. Each action request shows a loading dialog and, on a "0"
 * result, sets result code 1000, 2000 or 3000 and finishes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OrderNotificationDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.GoodsDetailFragment;
import com.midanor.lcs.zjlcs.ui.fragment.OperationdetailFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.ZjLog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the two tab radio buttons and the three action buttons share the
 * single onClick switch below.
 */
public class DistributionOrderActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView text_storename, text_bossname, text_bossphone, text_orderbossname, text_orderbossphone, text_storeaddress, text_remark, text_ordertotalpay;
    private ImageView imv_bosscall, imv_orderbosscall;
    /**
     * The fragment currently shown in R.id.content; it is null until loadData's finally block
     * attaches the first tab, and switchContent uses that null to tell whether loading has
     * finished.
     */
    private Fragment mFragment;
    private FrameLayout content;
    private RadioButton rBtn_goodsdetail, rBtn_operationdetail;
    /**
     * Both tab fragments are created once with the activity and reused, so switching tabs hides
     * and shows the same instances instead of recreating them.
     */
    private OperationdetailFragment operationdetailFragment = new OperationdetailFragment();
    private GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
    private FragmentManager fragmentManager;
    private int orderId;
    /**
     * Filled by loadData from a successful reply; until then it is null, and it is passed to each
     * tab fragment as its orderInfoBean argument.
     */
    private OrderNotificationDetailBean bean;
    /**
     * Detail rows parsed by loadData are appended here and then attached to bean; the list is not
     * cleared before appending.
     */
    private List<OrderNotificationDetailBean.DetailsBean> list = new ArrayList<>();
    private LoadingDailog loadingDailog;
    /**
     * Stays 0 when the extra is absent; initView compares it with 0 and 200 to choose the buttons,
     * and the fragments receive it as orderType.
     */
    private int orderType;
    /**
     * True only when a launch bean was passed and that bean reports isEnablesent.
     */
    private boolean enablesent;
    /**
     * Makes the operation-detail tab the first one shown; read from the intent and overwritten by
     * switchContent if a tab is tapped before loading ends.
     */
    private boolean isreceivables;

    /**
     * Passes the list bean and the order type only; orderid and isreceivables are not set, so an
     * activity started this way takes its id from the bean and defaults to the goods tab. The
     * caller receives 1000, 2000 or 3000 from the three actions.
     */
    public static void startActivityForResult(Activity activity, int type, ZjOrderInfoGoodsBean bean, int requestCode) {
        Intent intent = new Intent(activity, DistributionOrderActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("ordertype", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributionorder);

        Intent intent = getIntent();
        // This local bean is the list-item type given by the caller, separate from the bean field
        // that loadData fills with the full order.
        ZjOrderInfoGoodsBean bean = (ZjOrderInfoGoodsBean) intent.getSerializableExtra("bean");

        // Without a launch bean the id comes from the orderid int extra, defaulting to 0, and
        // loadData requests that id as it is.
        if (bean == null) {
            orderId = intent.getIntExtra("orderid", 0);
        } else {
            orderId = bean.getOrderid();
        }
        enablesent = bean != null && bean.isEnablesent();
        orderType = intent.getIntExtra("ordertype", 0);

        isreceivables = intent.getBooleanExtra("isreceivables", false);
        // The extras must be read before initView, which uses orderType and enablesent for button
        // visibility, and initView must run before loadData, whose callback writes into the views
        // it looks up.
        initHeader();
        initView();
        addListener();
        loadData();
    }

    private void loadData() {
        loadingDailog = LoadingDailog.createLoadingDialog(DistributionOrderActivity.this, "加载中...");
        loadingDailog.show();
        ZjLog.d("pinyin", orderId + " ");
        // Reply handling: result "107" goes to ExitAndtoLogin, any other non-"0" result shows
        // descr and closes the activity, and "0" parses orderinfo into bean and the views.
        Api.getorderinfo(orderId,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (TextUtils.isEmpty(response.toString()) == false) {
                        String result = response.getString("result");
                        if (result.equals("107")) {

                            ToastUtil.showMessage(DistributionOrderActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(DistributionOrderActivity.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(DistributionOrderActivity.this, response.getString("descr"));
                            DistributionOrderActivity.this.finish();
                        } else {

                            JSONObject orderinfo = response.getJSONObject("orderinfo");
                            bean = OrderNotificationDetailBean.parser(orderinfo);
                            // details is required; if it is absent getJSONArray throws and the
                            // catch below shows the load-failure toast, leaving the text views
                            // unfilled.
                            JSONArray details = orderinfo.getJSONArray("details");
                            for (int i = 0; i < details.length(); i++) {
                                JSONObject detailsBean = (JSONObject) details.opt(i);
                                OrderNotificationDetailBean.DetailsBean detailsBean1 = OrderNotificationDetailBean.DetailsBean.parser(detailsBean);
                                OrderNotificationDetailBean.DetailsBean.ProductinfoBean productinfo = null;
                                // A missing or non-object productinfo is replaced by an empty
                                // ProductinfoBean, so that row is still added instead of failing
                                // the whole load.
                                try {
                                    productinfo = OrderNotificationDetailBean.DetailsBean.ProductinfoBean.parser(detailsBean.getJSONObject("productinfo"));
                                } catch (JSONException e) {
                                    productinfo = new OrderNotificationDetailBean.DetailsBean.ProductinfoBean();
                                }
                                detailsBean1.setProductinfo(productinfo);
                                list.add(detailsBean1);
                            }
                            bean.setDetails(list);
                            // Hidden first and shown only for a non-empty remark, so an order
                            // without one leaves no blank remark line.
                            text_remark.setVisibility(View.GONE);
                            if (!StringUtils.isEmpty(bean.getRemark())) {
                                text_remark.setVisibility(View.VISIBLE);
                                text_remark.setText("备注：" + bean.getRemark());
                            }
                            text_storename.setText(bean.getStorename());
                            text_orderbossphone.setText(bean.getMemberphonenumber());
                            text_orderbossname.setText(bean.getMembername());
                            text_bossname.setText(bean.getRecipientname());
                            text_bossphone.setText(bean.getMobile());
                            text_storeaddress.setText(bean.getAddress());
                            // payamount is turned into a string and passed through
                            // BigDecimalUtil.round before it is shown.
                            text_ordertotalpay.setText(BigDecimalUtil.round("" + bean.getPayamount()));
                        }
                    }

                } catch (JSONException e) {
                    ToastUtil.showMessage(DistributionOrderActivity.this, "加载失败");
                } finally {
                    // The finally block runs on every outcome of the reply, including the 107 and
                    // non-zero branches and a parse failure, so a tab fragment is attached even
                    // when bean was never filled and then receives a null orderInfoBean.
                    loadingDailog.dismiss();
                    content = (FrameLayout) DistributionOrderActivity.this.findViewById(R.id.content);
                    // When the layout has no R.id.content nothing is attached and mFragment stays
                    // null.
                    if (content != null) {
                        // The operation tab is checked and recoloured by hand here because
                        // setChecked does not fire the click listener, where onClick normally does
                        // the colouring.
                        if (isreceivables) {
                            rBtn_operationdetail.setChecked(true);
                            rBtn_goodsdetail.setTextColor(getResources().getColor(R.color.black_01));
                            rBtn_operationdetail.setTextColor(getResources().getColor(R.color.blue));
                            setDefaultFragment(operationdetailFragment);
                        } else {
                            setDefaultFragment(goodsDetailFragment);
                        }
                    }

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no fragment is attached, so mFragment stays null and later
                // tab taps only update isreceivables.
                ToastUtil.showMessage(DistributionOrderActivity.this, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    private void initHeader() {
        ((TextView) findViewById(R.id.txt_title)).setText("订单详情");
    }

    private void initView() {
        text_storename = (TextView) findViewById(R.id.text_storename);
        text_bossname = (TextView) findViewById(R.id.text_bossname);
        text_bossphone = (TextView) findViewById(R.id.text_bossphone);
        text_orderbossname = (TextView) findViewById(R.id.text_orderbossname);
        text_orderbossphone = (TextView) findViewById(R.id.text_orderbossphone);
        text_storeaddress = (TextView) findViewById(R.id.text_storeaddress);
        text_remark = (TextView) findViewById(R.id.text_remark);
        text_ordertotalpay = (TextView) findViewById(R.id.text_ordertotalpay);
        imv_bosscall = (ImageView) findViewById(R.id.imv_bosscall);
        imv_orderbosscall = (ImageView) findViewById(R.id.imv_orderbosscall);
        rBtn_goodsdetail = (RadioButton) findViewById(R.id.rBtn_goodsdetail);
        rBtn_operationdetail = (RadioButton) findViewById(R.id.rBtn_operationdetail);
        btn_canseldistribution = (Button) findViewById(R.id.btn_canseldistribution);
        btn_wrongorder = (Button) findViewById(R.id.btn_wrongorder);
        btn_distribution = (Button) findViewById(R.id.btn_distribution);

        // Example: orderType 0 with enablesent true shows only the send button; orderType 200
        // shows cancel and wrong-order whatever enablesent is; any other type, or 0 without
        // enablesent, shows none of the three.
        if (orderType == 0 && enablesent) {
            btn_distribution.setVisibility(View.VISIBLE);
        } else {
            btn_distribution.setVisibility(View.GONE);
        }
        if (orderType == 200) {
            btn_canseldistribution.setVisibility(View.VISIBLE);
            btn_wrongorder.setVisibility(View.VISIBLE);
        } else {
            btn_canseldistribution.setVisibility(View.GONE);
            btn_wrongorder.setVisibility(View.GONE);
        }
    }

    /**
     * Declared below initView, which assigns them; field order does not matter for use inside
     * methods.
     */
    private Button btn_wrongorder;
    private Button btn_distribution;
    private Button btn_canseldistribution;

    private void addListener() {

        imv_bosscall.setOnClickListener(this);
        rBtn_goodsdetail.setOnClickListener(this);
        rBtn_operationdetail.setOnClickListener(this);
        btn_canseldistribution.setOnClickListener(this);
        btn_wrongorder.setOnClickListener(this);
        btn_distribution.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tab cases recolour both radio buttons before switching, because tab colours are
            // set here and not derived from the checked state.
            case R.id.rBtn_goodsdetail:
                rBtn_operationdetail.setTextColor(getResources().getColor(R.color.black_01));
                rBtn_goodsdetail.setTextColor(getResources().getColor(R.color.blue));
                switchContent(goodsDetailFragment);
                break;
            case R.id.rBtn_operationdetail:
                rBtn_goodsdetail.setTextColor(getResources().getColor(R.color.black_01));
                rBtn_operationdetail.setTextColor(getResources().getColor(R.color.blue));
                switchContent(operationdetailFragment);
                break;

            case R.id.btn_distribution:
                sendorder();
                break;
            case R.id.btn_canseldistribution:
                cancelsendorder();
                break;
            case R.id.btn_wrongorder:
                // Wrong-order opens a dialog that collects a remark; the request is sent only from
                // its confirm button.
                new WrongOrderDailog(this).show();
                break;

        }
    }


    /**
     * 默认显示
     */
    private void setDefaultFragment(Fragment mFragment) {
        // The manager is kept in the field so switchContent can reuse it.
        fragmentManager = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Arguments carry the loaded bean and orderType, and are set before the fragment is added
        // because a fragment takes arguments only before it is attached.
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBean", bean);
        bundle.putInt("orderType", orderType);
        mFragment.setArguments(bundle);
        // commitAllowingStateLoss is used because this runs from a network callback that can
        // arrive after the activity has saved its state, when a plain commit would throw
        // IllegalStateException.
        transaction.add(R.id.content, mFragment).commitAllowingStateLoss();
        this.mFragment = mFragment;
    }


    public void switchContent(Fragment mFragment) {
        // Before loadData has set the default fragment, the tapped tab is only remembered, and
        // loadData then opens it.
        if (this.mFragment == null) {
            isreceivables = mFragment == operationdetailFragment;
            return;
        }
        // Tapping the tab already shown does nothing.
        if (this.mFragment != mFragment) {
            if (fragmentManager == null) {
                fragmentManager = getSupportFragmentManager();
            }
            // 开启Fragment事务
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A fragment not yet attached gets its arguments and is added while the current one is
            // hidden; an attached one is only shown again, so each tab keeps its state. Example:
            // starting on goods, tapping operation adds it with bean; tapping goods then hides
            // operation and shows goods.
            if (!mFragment.isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderInfoBean", bean);
                bundle.putInt("orderType", orderType);
                mFragment.setArguments(bundle);
                transaction.hide(this.mFragment).add(R.id.content, mFragment).commit();
            } else {
                transaction.hide(this.mFragment).show(mFragment).commit();

            }
            this.mFragment = mFragment;
        }
    }


    /**
     * Starts delivery of orderId; on result "0" it sets result code 1000 and closes, and on
     * another non-107 result it only shows descr and keeps the screen open.
     */
    private void sendorder() {
        // Each request replaces the shared loadingDailog field, and its callbacks dismiss whatever
        // dialog the field holds when they run.
        loadingDailog = LoadingDailog.createLoadingDialog(DistributionOrderActivity.this, "加载中...");
        loadingDailog.show();
        // The order id is the orderId field, so the request needs no loaded bean.
        Api.sendorder("", orderId + "", "0", "", "",appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed as soon as the reply arrives, so the later isShowing checks
                // find it already closed.
                loadingDailog.dismiss();

                try {
                    if (TextUtils.isEmpty(response.toString()) == false) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(DistributionOrderActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(DistributionOrderActivity.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(DistributionOrderActivity.this, response.getString("descr"));
                        } else {

                            ToastUtil.showMessage(DistributionOrderActivity.this, "开始配送");
                            if (loadingDailog.isShowing()) {
                                loadingDailog.dismiss();
                            }
                            // Code 1000 tells the caller delivery started; cancel and wrong order
                            // below return 2000 and 3000.
                            setResult(1000);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    ToastUtil.showMessage(DistributionOrderActivity.this, "配送失败");
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(DistributionOrderActivity.this, "网络异常");
            }
        });
    }

    /**
     * Cancels delivery with the fixed reason 取消配送; success returns result code 2000. Unlike
     * loadData, a non-zero result keeps the activity open, and descr is shown only when it is
     * non-empty.
     */
    private void cancelsendorder() {
        loadingDailog = LoadingDailog.createLoadingDialog(DistributionOrderActivity.this, "加载中...");
        loadingDailog.show();
        Api.cancelsendorder(orderId, "取消配送",appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (TextUtils.isEmpty(response.toString()) == false) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(DistributionOrderActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(DistributionOrderActivity.this);
                        } else if (!result.equals("0")) {
                            String descr = response.getString("descr");
                            if (!StringUtils.isEmpty(descr)) {
                                ToastUtil.showMessage(DistributionOrderActivity.this, descr);
                            }
                        } else {

                            ToastUtil.showMessage(DistributionOrderActivity.this, "取消配送该订单！");
                            if (loadingDailog.isShowing()) {
                                loadingDailog.dismiss();
                            }
                            setResult(2000);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    ToastUtil.showMessage(DistributionOrderActivity.this, "取消配送失败");
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(DistributionOrderActivity.this, "网络异常");
            }
        });
    }


    /**
     * Reports the order as wrong with the reason built by WrongOrderDailog; success returns result
     * code 3000, and a non-zero result shows descr when present and keeps the screen open.
     */
    private void wrongorder(String reason) {
        loadingDailog = LoadingDailog.createLoadingDialog(DistributionOrderActivity.this, "加载中...");
        loadingDailog.show();
        Api.wrongorder(orderId, reason,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (TextUtils.isEmpty(response.toString()) == false) {
                        String result = response.getString("result");
                        if (result.equals("107")) {
                            ToastUtil.showMessage(DistributionOrderActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(DistributionOrderActivity.this);
                        } else if (!result.equals("0")) {
                            String descr = response.getString("descr");
                            if (!StringUtils.isEmpty(descr)) {
                                ToastUtil.showMessage(DistributionOrderActivity.this, descr);
                            }
                        } else {

                            ToastUtil.showMessage(DistributionOrderActivity.this, "错误订单提交成功！");
                            if (loadingDailog.isShowing()) {
                                loadingDailog.dismiss();
                            }
                            setResult(3000);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    ToastUtil.showMessage(DistributionOrderActivity.this, "错误订单提交失败");
                } finally {
                    if (loadingDailog.isShowing()) {
                        loadingDailog.dismiss();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(DistributionOrderActivity.this, "网络异常");
            }
        });
    }

    /**
     * A non-static inner class, so its confirm button can call the activity's wrongorder directly.
     */
    private class WrongOrderDailog extends Dialog {
        private EditText remark;
        private Button makeSure;
        private Button cancel;

        public WrongOrderDailog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.wrong_order_dialog);
            remark = (EditText) findViewById(R.id.remark);
            makeSure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            makeSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed remark is read before dismiss and prefixed with 无效单, so an empty
                    // remark sends the prefix alone and 缺货 sends 无效单缺货.
                    String remarkstr = remark.getText().toString();
                    // Closing this dialog first leaves only the loading dialog on screen while the
                    // request runs.
                    dismiss();
                    wrongorder("无效单"+remarkstr);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without sending any request.
                    dismiss();
                }
            });
        }
    }
}
