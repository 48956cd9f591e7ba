/*
 * Shows one return-goods order, fetched by id, and lets the user act on it. onCreate reads the
 * order id, a local status and an approval flag from the launching intent, builds a horizontal
 * image list, requests the order and prepares the bottom cancel-reason popup. Each successful
 * response is stored in myOrderDetailBean. dealwithData then hides every action button and shows
 * again only those allowed by the server's list type, the local status and the bean's permission
 * flags. Each action (cancel, start pickup, give up pickup, confirm receipt) posts to the server
 * and calls loadData again on success, so the screen is rebuilt from fresh data.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.google.gson.Gson;
import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyOrderDetailBean;
import com.midanor.lcs.zjlcs.bean.MyOrderProductDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.view.DeliveryTaskView;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 退货订单详情
 *
 */
public class ReturnGoodsOrderDetailActivity extends BaseActivity {


    @ViewInject(R.id.title_order_bg_ll)
    private LinearLayout title_order_bg_ll;
    @ViewInject(R.id.title_order_tv)
    private TextView title_order_tv;//状态

    @ViewInject(R.id.order_coopname_tv)
    private TextView order_coopname_tv;
    @ViewInject(R.id.order_orderlog_tv)
    private TextView order_orderlog_tv;
    @ViewInject(R.id.order_logtime_tv)
    private TextView order_logtime_tv;


    @ViewInject(R.id.order_storename_tv)
    private TextView order_storename_tv;
    @ViewInject(R.id.order_recipientname_tv)
    private TextView order_recipientname_tv;
    @ViewInject(R.id.order_mobile_tv)
    private TextView order_mobile_tv;
    @ViewInject(R.id.order_recipientnameAddress_tv)
    private TextView order_recipientnameAddress_tv;

    @ViewInject(R.id.order_totalamount_tv)
    private TextView order_totalamount_tv;//原价商品总金额
    @ViewInject(R.id.order_preferential_amount_tv)
    private TextView order_preferential_amount_tv;//优惠金额
    @ViewInject(R.id.order_payamount_tv)
    private TextView order_payamount_tv;//实收金额
    @ViewInject(R.id.order_paymenttype_tv)
    private TextView order_paymenttype_tv;//支付方式
    @ViewInject(R.id.order_remark_tv)
    private TextView order_remark_tv;

    @ViewInject(R.id.order_ordercode_tv)
    private TextView order_ordercode_tv;
    @ViewInject(R.id.order_ordertime_tv)
    private TextView order_ordertime_tv;
    @ViewInject(R.id.order_delivercode_tv)
    private TextView order_delivercode_tv;

    @ViewInject(R.id.order_detail_recyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.btn_order_cancle)
    private Button btn_order_cancle;//取消订单
    @ViewInject(R.id.btn_order_dont_send)
    private Button btn_order_dont_send;//取消发货
    @ViewInject(R.id.btn_order_send_over)
    private Button btn_order_send_over;//确认收货
    @ViewInject(R.id.btn_order_money_info)
    private Button btn_order_money_info;//收款详情
    @ViewInject(R.id.btn_dispatch)
    private Button btn_dispatch;  //发货配送
    @ViewInject(R.id.btn_start_send)
    private Button btn_start_send;//开始发货
    @ViewInject(R.id.order_coopCount_tv)
    TextView order_coopCount_tv;

    @ViewInject(R.id.order_schedule_ll)
    private LinearLayout order_schedule_ll;//订单进度

    @ViewInject(R.id.order_delivercode_ll)
    private LinearLayout order_delivercode_ll; //配送信息布局
    @ViewInject(R.id.order_delivercode_line)
    private View order_delivercode_line;//配送信息下划线

    @ViewInject(R.id.buttom_ll)
    private LinearLayout buttom_ll;//底部按钮布局

    @ViewInject(R.id.container_scrollView)
    private ScrollView container_scrollView; //滚动容器

    /**
     * Order id from the "orderid" extra, 0 when the extra is absent. Every request and every child
     * screen started here receives this value.
     */
    private int orderId;
    /**
     * Local status from the caller's "status" extra, 0 when absent. dealwithData only branches on
     * 1 and 9, so any other value shows no status-specific buttons; only the list-type 300 payment
     * button and 200's nothing still apply.
     */
    private int status;
    /**
     * Chooses what the popup's confirm button does. Only 0 is handled, meaning cancel this order;
     * the cancel button sets it back to 0 before showing the popup.
     */
    private int index = 0;//popUpwindow 操作

    /**
     * Text field inside the popup view. Its content is read when confirm is tapped and sent as the
     * cancel reason.
     */
    private EditText et_edit_price;
    private View viewPopup;
    private PopupWindowBottom popupWindowBottom;//pop


    /**
     * Product lines of the current order. dealwithData replaces it with the bean's details on each
     * load, and the products-detail tap serializes it to JSON for the next screen.
     */
    List<MyOrderProductDetailBean> mList;
    /**
     * Latest order parsed from the server. It is null until the first successful load, which is
     * why several tap handlers skip their action while it is null.
     */
    private MyOrderDetailBean myOrderDetailBean;
    /**
     * When true, dealwithData hides all action buttons after the status rules have run, so the
     * screen stays read-only.
     */
    private boolean isApproval;//是否是审批跳转
    /**
     * Progress dialog shared by the requests. loadData, cancelsendorder and sendorder create it
     * only when null and then reuse it; cancelorder and recvorderproduct always create a new one
     * and overwrite this field.
     */
    private LoadingDailog loadingDailog;
    MyRecyclerAdapter adapter;

    /**
     * Request code for the payment-detail screen. An OK result from it refreshes the home and
     * delivery lists as well as this order.
     */
    private static final int REQUST_CODE = 16;

    /**
     * Request code for the dispatch screen. An OK result from it only reloads this order.
     */
    private static final int REFRESH_DISPATCH = 17;// 刷新标识
    /**
     * The order of steps matters. inject binds the annotated views before init and initView use
     * them, and init must set orderId before loadData sends it. The popup is built last; it only
     * has to exist before the cancel button can be tapped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returngoods_orderdetail);
        x.view().inject(this);
        setHeaderTitle("退货单详情");
        init();
        initView();
        loadData();
        PopupWindowDialog();//初始化pop
    }
    /**
     * 回到顶部
     */
    private void scrollTop() {
        // Jumps the scroll container to its top edge, so every reload starts at the status header
        // rather than where the user last scrolled.
        container_scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    private void init() {
        // Created before initView, so the adapter starts with a non-null, empty list and
        // getItemCount returns 0 until data arrives.
        mList = new ArrayList<>();
        orderId = getIntent().getIntExtra("orderid", 0);
        status = getIntent().getIntExtra("status", 0);
        isApproval=getIntent().getBooleanExtra("isApproval",false);
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal, so the product images scroll in a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new MyRecyclerAdapter(mList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * xUtils routes taps on these five views here. The phone and copy cases work from the text on
     * screen, while the detail, address and progress cases do nothing until an order has loaded.
     */
    @Event({R.id.order_recipient_callPhone,R.id.order_recipient_address,R.id.order_ordercode_copy,R.id.order_coopCount_tv,R.id.order_schedule_ll})
    private void oprationClick(View view) {
        switch (view.getId()) {
            case R.id.order_coopCount_tv:// 跳转明细
                if (myOrderDetailBean == null) break;
                // Passes the product lines and settlements as JSON strings, together with the coop
                // name and a flag marking this as a return order.
                Intent mintent = new Intent(this, OrderDetailFromInfoActivity.class);
                Gson myGson = new Gson();
                mintent.putExtra("productList", myGson.toJson(mList));
                mintent.putExtra("settlements", myGson.toJson(myOrderDetailBean.getSettlements()));
                mintent.putExtra("channelName", myOrderDetailBean.getCoopname());
                mintent.putExtra("isreturnorder", true);
                startActivity(mintent);
                break;
            case R.id.order_recipient_callPhone:
                // Uses the number currently shown, so it matches the last loaded order.
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                String mobile= order_mobile_tv.getText().toString();
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.order_ordercode_copy://订单编号复制粘贴
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", order_ordercode_tv.getText().toString()));
                ToastUtil.showMessage(this, "复制成功！");
                break;

            case R.id.order_recipient_address:// 收货人地址导航
                if (myOrderDetailBean == null) break;
                // Passes the street address and the province name; chooseOpenMap uses the province
                // as the search region where the target accepts one.
                chooseOpenMap(myOrderDetailBean.getAddress(),myOrderDetailBean.getProvincename());
                break;
            case R.id.order_schedule_ll:// 查看订单进度
                if (myOrderDetailBean == null) break;
                Intent mIntent = new Intent(this, OrderScheduleActivity.class);
                // Prefixing an empty string turns a null field into the text "null" instead of
                // passing null as the extra.
                mIntent.putExtra("numberName", "" + myOrderDetailBean.getMembername());
                mIntent.putExtra("numberPhone", "" + myOrderDetailBean.getMemberphonenumber());
                mIntent.putExtra("numberHelder", "" + myOrderDetailBean.getMemberavatar());
                mIntent.putExtra("orderId",orderId);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Handles the bottom action buttons. The money-info and start-send cases read
     * myOrderDetailBean directly, so they rely on an order having loaded.
     */
    @Event({R.id.btn_order_cancle, R.id.btn_order_dont_send, R.id.btn_order_send_over, R.id.btn_order_money_info, R.id.btn_start_send, R.id.btn_dispatch})
    private void buttonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_order_money_info:// 查收款详情
                Intent mIntent = new Intent(this, TransactionRecordDetailActivity.class);
                mIntent.putExtra("type", "收款详情");
                mIntent.putExtra("orderid", orderId);
                // Paid and due amounts and the next planned date go to the payment screen; the
                // date is stringified with an empty prefix, giving "null" when absent.
                mIntent.putExtra("payamount", myOrderDetailBean.getPayamount());
                mIntent.putExtra("paidamount", myOrderDetailBean.getPaidamount());
                mIntent.putExtra("nextplandate", "" + myOrderDetailBean.getNextplandate());
                startActivityForResult(mIntent, REQUST_CODE);
                break;
            case R.id.btn_order_cancle: // 取消订单
                // index 0 tells the popup's confirm handler to cancel the order. The title and
                // hint are reset each time before the popup is shown, anchored to the edit field.
                index = 0;
                popupWindowBottom.setTitle("取消退货单原因");
                et_edit_price.setHint("请填写客户取消原因...（选填）");
                popupWindowBottom.showPopupWindow(et_edit_price);
                break;
            case R.id.btn_order_send_over: // 确认收货
                // Asks for confirmation first; the receive request is only sent from that dialog's
                // confirm button.
                new BeSure(this).show();

                break;
            case R.id.btn_order_dont_send: // 放弃取货
                new BeSureBack(this).show();
                break;
            case R.id.btn_start_send: // 开始配送
                // When the server requests a planned date, the user picks a day and sendorder
                // receives it formatted as yyyy-MM-dd, for example "2020-03-05" style text.
                // Otherwise sendorder is called at once with an empty date.
                if (myOrderDetailBean.isShowplansendtime()) {
                    DatePickDialog dialog = new DatePickDialog(this);
                    //设置类型
                    dialog.setType(DateType.TYPE_YMD);
                    //设置标题
                    dialog.setTitle("请选择取货时间");
                    //设置消息体的显示格式，日期格式
                    dialog.setMessageFormat("yyyy-MM-dd");
                    //设置选择回调
                    dialog.setOnSureLisener(new OnSureLisener() {
                        @Override
                        public void onSure(Date date, String dateStr) {
                            sendorder(dateStr);
                        }
                    });
                    dialog.show();
                } else {
                    sendorder("");
                }
                break;
            case R.id.btn_dispatch: // 发货配送
                Intent intent = new Intent(this, DistributionInfoActivity.class);
                intent.putExtra("orderid",orderId);
                // Started for a result, so a successful dispatch on that screen triggers a reload
                // here.
                startActivityForResult(intent, REFRESH_DISPATCH);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK, both request codes reload the order; the payment screen's result also
        // notifies the home fragment and the delivery management list. Any other result, including
        // a cancel, changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUST_CODE){
            HomeFragment.sendBroadcastMessageReceiver(this);
            this.sendBroadcast(new Intent(DistributionManagementActivity.updateKey));
            loadData();
        }else if (resultCode == Activity.RESULT_OK && requestCode == REFRESH_DISPATCH){
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 获取订单详情
     */
    private void loadData() {
        // Created lazily once and then reused; the same dialog instance also backs cancelsendorder
        // and sendorder.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");

        loadingDailog.show();
        // The request runs asynchronously. The finally block dismisses the dialog on every outcome
        // of the success callback, including the early return below.
        Api.getorderinfo(orderId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // An empty body string stops processing here; finally still dismisses the
                    // dialog.
                    if (TextUtils.isEmpty(result.toString())) return;
                    String resultCode = result.getString("result");
                    // Result "107" shows the server's message and sends the user back to login.
                    // "0" parses and displays the order, and any other code only shows the
                    // server's descr text.
                    if (resultCode.equals("107")) {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ReturnGoodsOrderDetailActivity.this);
                    } else if (resultCode.equals("0")) {
                        // The orderinfo field holds a JSON string that is parsed into the bean.
                        // The progress row is then shown only when the order log text is
                        // non-empty.
                        myOrderDetailBean = MyJsonUtils.jsonToBean(result.getString("orderinfo"), MyOrderDetailBean.class);
                        if (StringUtils.isEmpty(myOrderDetailBean.getOrderlog())) {
                            order_schedule_ll.setVisibility(View.GONE);
                        } else {
                            order_schedule_ll.setVisibility(View.VISIBLE);
                        }
                        dealwithData();
                    } else {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, result.getString("descr"));
                    }
                } catch (JSONException e) {
                    // Reached when result, descr or orderinfo is missing or not a string, and
                    // shows a load-failure toast.
                    ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "加载失败");
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "网络异常");
                loadingDailog.dismiss();
            }
        });

    }
    /**
     * Hides all six action buttons and their bar. Callers then show only what applies, so buttons
     * from an earlier load never linger after a reload.
     */
    private void setGoneButton(){
        btn_order_cancle.setVisibility(View.GONE);
        btn_start_send.setVisibility(View.GONE);
        btn_dispatch.setVisibility(View.GONE);
        btn_order_money_info.setVisibility(View.GONE);
        btn_order_dont_send.setVisibility(View.GONE);
        btn_order_send_over.setVisibility(View.GONE);
        buttom_ll.setVisibility(View.GONE);
    }
    /**
     * 根据订单状态和本地 status 处理界面
     */
    private void dealwithData() {
        // Resets first, then scrolls up. The bar is made visible again only inside a branch that
        // also shows at least one button, so it never appears empty.
        setGoneButton();
        scrollTop();
        //根据本地状态 服务器状态确定展现什么样的界面
        if (myOrderDetailBean.getOrderstatus() == 0) {
            if (status == 9) {
                if (myOrderDetailBean.isCancelable()) {
                    buttom_ll.setVisibility(View.VISIBLE);
                    btn_order_cancle.setVisibility(View.VISIBLE);
                }
            }
            setDrawable(R.drawable.img_order_80_w);
        } else {
            // Otherwise the server's list type picks the branch. A type not listed below leaves
            // all buttons hidden and the title icon as it was before.
            switch (myOrderDetailBean.getListtype()) {

                case 0://待处理

                    // Status 1 may get start-send and dispatch, each on its own flag, and the
                    // dispatch button takes its label from the server. For example, listtype 0,
                    // status 1, enablesent true and showdeliversender false shows only start-send.
                    // Status 9 may only cancel.
                    if (status == 1) {
                        if (myOrderDetailBean.isEnablesent()) {
                            buttom_ll.setVisibility(View.VISIBLE);
                            btn_start_send.setVisibility(View.VISIBLE);
                        }
                        if (myOrderDetailBean.isShowdeliversender()) {
                            buttom_ll.setVisibility(View.VISIBLE);
                            btn_dispatch.setText(myOrderDetailBean.getDeliversendertitle());
                            btn_dispatch.setVisibility(View.VISIBLE);
                        }

                    } else if (status == 9) {
                        if (myOrderDetailBean.isCancelable()) {
                            buttom_ll.setVisibility(View.VISIBLE);
                            btn_order_cancle.setVisibility(View.VISIBLE);
                        }
                    }

                    setDrawable(R.drawable.img_order_0_w);
                    break;
                case 200://配送
                    // Only status 1 gets actions in this state. Receive, cancel and give-up each
                    // depend on their own flag, so anywhere from zero to three buttons can show.
                    if (status == 1) {
                        if (myOrderDetailBean.isEnablerecvmoney()) {
                            buttom_ll.setVisibility(View.VISIBLE);
                            btn_order_send_over.setVisibility(View.VISIBLE);
                        }
                        if (myOrderDetailBean.isCancelable()) {
                            buttom_ll.setVisibility(View.VISIBLE);
                            btn_order_cancle.setVisibility(View.VISIBLE);
                        }
                        if (myOrderDetailBean.isEnablecancelsent()) {
                            buttom_ll.setVisibility(View.VISIBLE);
                            btn_order_dont_send.setVisibility(View.VISIBLE);
                        }
                    }

                    setDrawable(R.drawable.img_order_200_w);
                    break;
                case 300://完成

                    // Completed orders show payment details whenever the server allows it,
                    // whatever the local status is.
                    if (myOrderDetailBean.isEnablerecvlist()) {
                        buttom_ll.setVisibility(View.VISIBLE);
                        btn_order_money_info.setVisibility(View.VISIBLE);
                    }
                    setDrawable(R.drawable.img_order_300_w);
                    break;
                // This type and the next show no buttons and keep the title icon from the previous
                // load.
                case 400://后置


                    break;
                case 500:// 作废


                    break;
                case 700://预售
                    // Status 1 gets nothing in this state; status 9 may open payment details.
                    if (status == 1) {

                    } else if (status == 9) {
                        if (myOrderDetailBean.isEnablerecvlist()) {
                            buttom_ll.setVisibility(View.VISIBLE);
                            btn_order_money_info.setVisibility(View.VISIBLE);
                        }
                    }

                    setDrawable(R.drawable.img_order_700_w);
                    break;
            }
        }
        // Applied after the rules above, so an approval view stays read-only whatever the order
        // state.
        if (isApproval){
            setGoneButton();
        }
        // The bean's list replaces mList and, when non-null, the adapter's data. A null list
        // leaves the adapter showing the previous images.
        mList = myOrderDetailBean.getDetails();
        if (mList != null) {
            adapter.refersh(mList);
        }
        title_order_tv.setText(myOrderDetailBean.getStatusdescr());
        order_orderlog_tv.setText(myOrderDetailBean.getOrderlog());
        order_logtime_tv.setText(myOrderDetailBean.getLogtime());

        order_storename_tv.setText(myOrderDetailBean.getStorename());
        order_recipientname_tv.setText(myOrderDetailBean.getRecipientname());
        order_mobile_tv.setText(myOrderDetailBean.getMobile());
        // The full address is the province, city, district and street joined without separators.
        order_recipientnameAddress_tv.setText(myOrderDetailBean.getProvincename() + myOrderDetailBean.getCityname()
                + myOrderDetailBean.getDistrictname() + myOrderDetailBean.getAddress());
        // The coop name is shown bare when it equals the self-delivery text; otherwise it is
        // wrapped in a "received by" sentence.
        if ("自配送".equals(myOrderDetailBean.getCoopname()))
            order_coopname_tv.setText(myOrderDetailBean.getCoopname());
        else
            order_coopname_tv.setText("由 " + myOrderDetailBean.getCoopname() + " 接收商品");

        // The original total is derived as paid plus discount. For example, payamount 90 and
        // discountamount 10 pass 100 here, 10 for the discount and 90 for the amount received,
        // each through getFormatPrice with a yuan sign in front.
        order_totalamount_tv.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getPayamount() + myOrderDetailBean.getDiscountamount()));
        order_preferential_amount_tv.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getDiscountamount()));
        order_payamount_tv.setText("¥" + ZjUtils.getFormatPrice(myOrderDetailBean.getPayamount()));
        // The payment method is fixed text and is not read from the order.
        order_paymenttype_tv.setText("货到付款");
        // An empty or null remark shows a placeholder word instead of a blank field.
        if (StringUtils.isEmpty(myOrderDetailBean.getRemark())) {
            order_remark_tv.setText("无");
        } else {
            order_remark_tv.setText(myOrderDetailBean.getRemark());
        }
        order_ordercode_tv.setText(myOrderDetailBean.getOrdercode());
        order_ordertime_tv.setText(myOrderDetailBean.getOrdertime());

        // The delivery-code row and its divider are shown only when the code is non-empty; the
        // code text is set either way.
        if (StringUtils.isEmpty(myOrderDetailBean.getDelivercode())) {
            order_delivercode_ll.setVisibility(View.GONE);//配送信息布局
            order_delivercode_line.setVisibility(View.GONE);//配送信息下划线
        } else {
            order_delivercode_ll.setVisibility(View.VISIBLE);//配送信息布局
            order_delivercode_line.setVisibility(View.VISIBLE);//配送信息下划线
        }
        order_delivercode_tv.setText(myOrderDetailBean.getDelivercode());
    }

    /**
     * 设计顶部设计图
     *
     * @param resid
     */
    private void setDrawable(int resid) {
        // Bounds must be set because setCompoundDrawables draws the drawable at its own bounds,
        // which start empty, unlike the WithIntrinsicBounds variant.
        Drawable drawableLeft = getResources().getDrawable(resid);
        drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
        title_order_tv.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * 放弃取货的对话框
     */
    private class BeSureBack extends Dialog {
        private Button make_sure, cancel;
        private TextView text_prompt;

        /**
         * Reuses a generic confirm layout and rewrites its prompt and button texts. Confirm closes
         * the dialog and then sends the give-up request; cancel only closes it.
         */
        public BeSureBack(Activity activity) {
            super(activity, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            text_prompt = (TextView) findViewById(R.id.text_prompt);
            text_prompt.setText("确定要放弃取货吗？");
            make_sure.setText("确定");
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    cancelsendorder();
                }
            });
        }
    }

    /**
     * 确认收货的对话框
     */
    private class BeSure extends Dialog {
        private Button make_sure, cancel;
        private TextView text_prompt;

        /**
         * Same layout as BeSureBack. Confirm closes the dialog and then posts the receive request
         * through recvorderproduct.
         */
        public BeSure(Activity activity) {
            super(activity, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            text_prompt = (TextView) findViewById(R.id.text_prompt);
            text_prompt.setText("请核对商品数量和金额，点击确定后将完成该退货订单。");
            make_sure.setText("确定");
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            make_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    recvorderproduct();
                }
            });
        }
    }

    /**
     * 放弃送货
     */
    private void cancelsendorder() {
        // Sends a give-up request with a fixed reason text. On success it shows a toast, tells the
        // home fragment and two list screens to refresh through broadcasts, and then reloads this
        // order.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.cancelsendorder(orderId, "取消配送", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString())) return;
                    String resultCode = result.getString("result");
                    if (resultCode.equals("107")) {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ReturnGoodsOrderDetailActivity.this);
                    } else if (resultCode.equals("0")) {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "操作成功");
                        HomeFragment.sendBroadcastMessageReceiver(ReturnGoodsOrderDetailActivity.this);
                        ReturnGoodsOrderDetailActivity.this.sendBroadcast(new Intent(DistributionManagementActivity.updateKey));
                        ReturnGoodsOrderDetailActivity.this.sendBroadcast(new Intent(DeliveryTaskView.updateKey));
                        loadData();
                    } else {
                        // Unlike loadData, an empty or missing descr here shows no toast at all.
                        String descr = result.getString("descr");
                        if (!StringUtils.isEmpty(descr))
                            ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, descr);
                    }

                } catch (JSONException e) {
                    ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "操作失败");
                } finally {
                    if (loadingDailog.isShowing())
                        loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "网络异常");
            }
        });
    }

    /**
     * 商品图片列表适配器
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter {
        /**
         * Holds the same list object it is given, without copying it. getItemCount reads its size,
         * so it must not be null.
         */
        private List<MyOrderProductDetailBean> mData;

        public MyRecyclerAdapter(List<MyOrderProductDetailBean> mData) {
            this.mData = mData;
        }

        /**
         * A null list is ignored and the old data is kept. Otherwise the list is swapped in and
         * the whole row is redrawn.
         */
        public void refersh(List<MyOrderProductDetailBean> mData) {
            if (mData == null)
                return;
            double quantity = 0;
            for (int i = 0; i < mData.size(); i++) {
                quantity = quantity + Double.valueOf(mData.get(i).getProductcount());
            }
            this.mData = mData;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //给ViewHolder设置布局文件
            View view = LayoutInflater.from(ReturnGoodsOrderDetailActivity.this).inflate(R.layout.item_image_recyclre_order, parent, false);
            return new MyAdapterHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //设置数据
            MyAdapterHolder myholder = (MyAdapterHolder) holder;
            // Loads each product's main image into its row, passing img_product_default as the
            // fallback resource.
            ZjImageLoad.getInstance().loadImage(mData.get(position).getProductinfo().getMainimage(), myholder.imageView, 0, R.drawable.img_product_default);

        }

        @Override
        public int getItemCount() {
            //返回Item总条数
            return mData.size();
        }

        //内部类，绑定控件
        class MyAdapterHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyAdapterHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_order_image);


            }
        }
    }

    /**
     * 初始化popup
     */
    private void PopupWindowDialog() {
        // Inflated with a null parent because the popup supplies its own window. The same view and
        // edit field are reused every time the popup is shown.
        viewPopup = LayoutInflater.from(this).inflate(R.layout.item_edittext_dialog, null);
        et_edit_price = (EditText) viewPopup.findViewById(R.id.et_content_dialog);
        popupWindowBottom = new PopupWindowBottom(this, viewPopup);
        popupWindowBottom.setTitle("取消退货单原因");
        // Reads the text when confirm is tapped and dispatches on index. An empty reason is still
        // sent, since the hint marks it optional.
        popupWindowBottom.setOnMakesureListener(new PopupWindowBottom.OnMakesureListener() {
            @Override
            public void onClick() {
                String content = et_edit_price.getText().toString();
                switch (index) {
                    case 0:
                        cancelorder(content);
                        break;
                }
            }
        });
    }
    /**
     * 取消退货单
     */
    private void cancelorder(final String cancelreasonid){
        // A fresh dialog replaces the shared field here, and each callback dismisses it first
        // rather than in a finally block.
        loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        loadingDailog.show();
        // The first argument is sent empty, and the typed text goes as the cancel-reason
        // parameter.
        Api.cancelorder("",orderId, cancelreasonid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(result.toString())) return;
                    String resultCode = result.getString("result");
                    if (resultCode.equals("107")) {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ReturnGoodsOrderDetailActivity.this);
                    } else if (resultCode.equals("0")) {
                        // cancelresult defaults to -1 when absent. 0 means success: a toast,
                        // refresh broadcasts to home and returns management, then a reload. Values
                        // 1 to 5 each show their own failure toast, and any other value shows
                        // nothing.
                        int cancelresult = result.optInt("cancelresult",-1);
                        if (cancelresult==0)
                        {
                            ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "退货订单取消成功");
                            HomeFragment.sendBroadcastMessageReceiver(ReturnGoodsOrderDetailActivity.this);
                            ReturnGoodsOrderDetailActivity.this.sendBroadcast(new Intent(ReturnsManagementActivity.updateKey));
                            loadData();
                        }else if (cancelresult==1)
                        {
                            ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "部分商品已发货无法取消");
                        }else if (cancelresult==2)
                        {
                            ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "商品已发货无法取消");
                        }else if (cancelresult==3)
                        {
                            ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "商品已收货无法取消");
                        }else if (cancelresult==4)
                        {
                            ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "订单不存在");
                        }
                        else if (cancelresult==5)
                        {
                            ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "取消失败");
                        }
                    }
                    else {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, result.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "取消失败");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "网络异常");
            }
        });
    }
    /**
     * 发货
     */
    private void sendorder(String senddate) {
        // Reuses the shared dialog, creating it only when null.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // Sends the order id as a string, a fixed "0" and two empty strings along with the date.
        // The date is empty when the server did not ask for one.
        Api.sendorder(senddate,String.valueOf(orderId), "0", "", "", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString())) return;
                    String resultCode = result.getString("result");
                    if (resultCode.equals("107")) {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ReturnGoodsOrderDetailActivity.this);
                    } else if (resultCode.equals("0")) {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "操作成功！");
                        // On success it refreshes the home and delivery management lists, then
                        // reloads this order so the buttons follow the new server state.
                        HomeFragment.sendBroadcastMessageReceiver(ReturnGoodsOrderDetailActivity.this);
                        ReturnGoodsOrderDetailActivity.this.sendBroadcast(new Intent(DistributionManagementActivity.updateKey));
                        loadData();

                    } else {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, result.getString("descr"));
                    }

                } catch (JSONException e) {
                    ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "操作失败！");
                } finally {
                    if (loadingDailog.isShowing())
                        loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "网络异常");
            }
        });
    }

    /**
     * 接收订单商品
     */
    private void recvorderproduct() {
        // Always creates a new progress dialog and overwrites the shared field. On success the
        // order is reloaded before the toast, and unlike the other actions no broadcasts are sent.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.recvorderproduct(orderId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString())) return;
                    String resultCode = result.getString("result");
                    if (resultCode.equals("107")) {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ReturnGoodsOrderDetailActivity.this);
                    } else if (resultCode.equals("0")) {

                        loadData();
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "订单确认成功！");
                    } else {
                        ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, result.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "确认确认失败！");
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(ReturnGoodsOrderDetailActivity.this, "网络异常");
            }
        });
    }
/*************************************     判断是否有第三方应用（百度、高德地图）,如果同时有就跳到选择地图的页面*****************************************/

    /**
     * 方法描述：判断有无安装地图应用，如果安装了则提示用户选择跳转到何种应用
     */
    private void chooseOpenMap(String address,String dname) {
        // Checks both map-app packages. If both are installed, the user picks one from a bottom
        // sheet; if only one is installed, it opens directly. If neither is installed, a web
        // directions page opens through ACTION_VIEW, with the address as destination and the
        // province as region.
        boolean isHasBaiDuMap = isInstallPackage("com.baidu.BaiduMap");
        boolean isHasGaoDeMap = isInstallPackage("com.autonavi.minimap");

        if (isHasBaiDuMap && isHasGaoDeMap) {
            showChooseMapDialog(address,dname);
        } else if (isHasBaiDuMap) {
            openBaiduMap(address,dname);
        } else if (isHasGaoDeMap) {
            openGaoDeMap(address,dname);
        } else {
            Uri uri = Uri.parse ( "http://api.map.baidu.com/direction?" +
                    "destination="+address+
                    "&mode=driving" +
                    "&region="+dname+
                    "&output=html" +
                    "&src=OPenLocalMapDemo" );
            Intent loction = new Intent ( Intent.ACTION_VIEW , uri);
            startActivity (loction);
        }
    }
    /**
     * 通过包名判断是否存在第三方应用
     * @param packagename
     * @return
     */
    private static boolean isInstallPackage(String packagename){
        // An app counts as installed when the package manager knows it.
        return ZjUtils.isInstalled(AppContext.getAppContext(), packagename);
    }
    /**
     * 方法描述：展示选择地图的Dialog
     */
    private void showChooseMapDialog(final String address,final String dname){
        // A bottom sheet with two map choices and a cancel row. Each choice opens its app and then
        // dismisses the sheet.
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_map_bottom_items, null);
        bottomDialog.setContentView(contentView);
        contentView.findViewById(R.id.tv_openmap_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaoDeMap(address,dname);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_openmap_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap(address,dname);
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // getLayoutParams is non-null here because setContentView has already attached the view.
        // The width is then forced to the full screen width in pixels.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);


        // Gravity and the animation style are set on the dialog's window before show, so the sheet
        // sits at the bottom edge with the BottomDialog_Animation style.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * 方法描述：打开高德地图应用
     */
    private void openGaoDeMap(String dname,String ad) {
        try {
            // Callers pass the street address first, so that becomes the dname destination in the
            // URI. Intent.getIntent throws URISyntaxException on bad syntax, which is only logged,
            // and no app opens.
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=OPenLocalMapDemo&dname="+dname+"&dev=0&m=0&t=2");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /*************************************     打开百度地图*****************************************/

    /**
     * 方法描述：打开百度地图应用
     */
    private void openBaiduMap(String address,String dname) {
        try {
            Intent intent = Intent.getIntent( "intent://map/direction?" +
                    "destination="+ address+"&mode=driving" +
                    "&region="+dname+
                    "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
