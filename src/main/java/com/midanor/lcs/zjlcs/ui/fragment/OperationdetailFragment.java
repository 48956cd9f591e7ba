/*
 * Shows the payment side of one order and lets the merchant record a received amount, with a due
 * date for any remainder, or reject the order. onCreateView reads the order bean and an integer
 * orderType from the fragment arguments, binds the views, fills them from the bean in load(), then
 * shows or hides rows according to orderType. The outstanding amount is payamount minus
 * paidamount, each rounded through BigDecimalUtil. getPayPrice subtracts the typed amount from
 * that outstanding amount, and the text watcher, the date-picker guard and the confirm checks all
 * depend on its result. Confirm and reject each post to Api and, on success, end the host activity
 * with a result code.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OrderNotificationDetailBean;
import com.midanor.lcs.zjlcs.ui.OperationDetailsActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling for the status row, both buttons and the date field all goes through onClick. The
 * bean, the loading dialog and the calendar are kept in fields so the network and picker callbacks
 * can reach them.
 */
public class OperationdetailFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout ll_operationdetails;//点击进入
    private TextView text_orderstate;//订单状态
    private TextView text_noamountreceivable;//应收金额（无账期）
    private TextView text_noreceivedamount;//实收金额（无编辑和账期）
    private TextView text_noamountpaid;//已收款金额（有编辑无账期）
    private TextView text_noamountofaccount;//账期金额（无编辑有账期）
    private TextView text_noaccountperiod;//账期（无编辑）
    private LinearLayout ll_noamountreceivable;//应收金额
    private LinearLayout ll_noreceivedamount;//实收金额
    private LinearLayout ll_noamountpaid;//已收金额
    private LinearLayout ll_noaccountperioded;//账期金额
    private LinearLayout ll_noaccountperiod;//账期
    private LinearLayout ll_accountperiod;//编辑账期模块
    private LinearLayout ll_editamountpaid;//已收款金额
    private LinearLayout ll_editaddtime;//添加账期时间
    private LinearLayout ll_submit;//确认拒收功能按钮
    private View line;//线
    private Button btn_rejection,btn_confirm;//确认拒收、确定接收
    private TextView text_amountreceivable;//应收金额
    private TextView text_amountofaccount;//账期金额
    private TextView text_addaccountperiodclick;//选择时间
    private EditText edit_amountpaid;//编辑已收款金额
    /**
     * Set only inside getOrderInfoBean. The values 0, 200, 300 and 500 each pick a row layout in
     * initView; any other value leaves the rows as the layout file declares them.
     */
    private int orderType;
    private OrderNotificationDetailBean orderInfoBean;
    private View view;
    private LoadingDailog loadingDailog;

    /**
     * Besides returning the bean, this assigns orderType. It therefore has to run before initView,
     * which branches on orderType and reads the bean through load().
     */
    private OrderNotificationDetailBean getOrderInfoBean(){
        orderType = getArguments().getInt("orderType");
        return (OrderNotificationDetailBean) getArguments().getSerializable("orderInfoBean");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_operationdetail, null);
        // Must come before initView, because load() and the visibility branches dereference
        // orderInfoBean and read orderType.
        orderInfoBean = getOrderInfoBean();
        initView();
        addListener();
        return view;
    }

    private void initView() {
        ll_operationdetails = (LinearLayout) view.findViewById(R.id.ll_operationdetails);
        text_orderstate = (TextView) view.findViewById(R.id.text_orderstate);
        text_noamountreceivable = (TextView) view.findViewById(R.id.text_noamountreceivable);
        text_noreceivedamount = (TextView) view.findViewById(R.id.text_noreceivedamount);
        text_noamountpaid = (TextView) view.findViewById(R.id.text_noamountpaid);
        text_noamountofaccount = (TextView) view.findViewById(R.id.text_noamountofaccount);
        text_noaccountperiod = (TextView) view.findViewById(R.id.text_noaccountperiod);
        ll_noamountreceivable = (LinearLayout) view.findViewById(R.id.ll_noamountreceivable);
        ll_noreceivedamount = (LinearLayout) view.findViewById(R.id.ll_noreceivedamount);
        ll_noamountpaid = (LinearLayout) view.findViewById(R.id.ll_noamountpaid);
        ll_noaccountperioded = (LinearLayout) view.findViewById(R.id.ll_noaccountperioded);
        ll_noaccountperiod = (LinearLayout) view.findViewById(R.id.ll_noaccountperiod);
        line = view.findViewById(R.id.line);
        ll_accountperiod = (LinearLayout) view.findViewById(R.id.ll_accountperiod);
        ll_editamountpaid = (LinearLayout) view.findViewById(R.id.ll_editamountpaid);
        ll_editaddtime = (LinearLayout) view.findViewById(R.id.ll_editaddtime);
        text_amountreceivable = (TextView) view.findViewById(R.id.text_amountreceivable);
        text_amountofaccount = (TextView) view.findViewById(R.id.text_amountofaccount);
        text_addaccountperiodclick = (TextView) view.findViewById(R.id.text_addaccountperiodclick);
        edit_amountpaid = (EditText) view.findViewById(R.id.edit_amountpaid);
        ll_submit = (LinearLayout) view.findViewById(R.id.ll_submit);
        btn_rejection = (Button) view.findViewById(R.id.btn_rejection);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        // load() runs before the visibility switch so that the orderType 300 branch can clear
        // text_noamountofaccount afterwards; in the other order, load() would overwrite that empty
        // text.
        load();
        // Type 0 is read-only. The account-period block stays visible but its editable rows and
        // the submit bar are hidden, and only the received amount is shown.
        if (orderType == 0){
            ll_accountperiod.setVisibility(View.VISIBLE);
            ll_submit.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            ll_noamountreceivable.setVisibility(View.GONE);
            ll_editamountpaid.setVisibility(View.GONE);
            ll_editaddtime.setVisibility(View.GONE);
            ll_noreceivedamount.setVisibility(View.VISIBLE);
            ll_noamountpaid.setVisibility(View.GONE);
            ll_noaccountperioded.setVisibility(View.GONE);
            ll_noaccountperiod.setVisibility(View.GONE);
        }else if (orderType == 200){
            // Shows the editing block and both buttons only while something is still owed. For
            // example, with payamount 100 and paidamount 30 the difference is 70, which is greater
            // than 0, so editing is offered. With paidamount 100 the difference is 0 and only the
            // read-only rows remain.
            if (Double.valueOf(BigDecimalUtil.subtract(BigDecimalUtil.round(orderInfoBean.getPayamount()+""),
                    BigDecimalUtil.round(orderInfoBean.getPaidamount()+"")))>0) {
                ll_accountperiod.setVisibility(View.VISIBLE);
                ll_submit.setVisibility(View.VISIBLE);
                btn_rejection.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                ll_noamountreceivable.setVisibility(View.GONE);
                ll_noreceivedamount.setVisibility(View.VISIBLE);
                ll_noamountpaid.setVisibility(View.GONE);
                ll_noaccountperioded.setVisibility(View.VISIBLE);
                ll_noaccountperiod.setVisibility(View.VISIBLE);
            }else {
                ll_accountperiod.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                ll_noamountreceivable.setVisibility(View.GONE);
                ll_noreceivedamount.setVisibility(View.VISIBLE);
                ll_noamountpaid.setVisibility(View.GONE);
                ll_noaccountperioded.setVisibility(View.VISIBLE);
                ll_noaccountperiod.setVisibility(View.VISIBLE);
            }
        }else if (orderType == 300){
            // Clears the account amount that load() just filled in, so type 300 shows the
            // receivable and paid rows with an empty account amount.
            text_noamountofaccount.setText("");
            ll_accountperiod.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            ll_noamountreceivable.setVisibility(View.VISIBLE);
            ll_noreceivedamount.setVisibility(View.GONE);
            ll_noamountpaid.setVisibility(View.VISIBLE);
            ll_noaccountperioded.setVisibility(View.VISIBLE);
            ll_noaccountperiod.setVisibility(View.VISIBLE);
        }else if (orderType == 500){
            ll_accountperiod.setVisibility(View.VISIBLE);
            ll_submit.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the reject button's space in the row, so the
            // confirm button stays where it is for type 500 while rejection is not offered.
            btn_rejection.setVisibility(View.INVISIBLE);
            line.setVisibility(View.VISIBLE);
            ll_noamountreceivable.setVisibility(View.GONE);
            ll_noreceivedamount.setVisibility(View.VISIBLE);
            ll_noamountpaid.setVisibility(View.GONE);
            ll_noaccountperioded.setVisibility(View.VISIBLE);
            ll_noaccountperiod.setVisibility(View.VISIBLE);
        }
        edit_amountpaid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text: the account amount becomes the remainder from getPayPrice. When that
                // remainder is zero or negative, any chosen due date is cleared, since nothing is
                // left to schedule.
                if (!StringUtils.isEmpty(edit_amountpaid.getText().toString())){
                    text_amountofaccount.setText(ZjUtils.getFormatPrice(Double.parseDouble(getPayPrice())));
                    if (Double.valueOf(getPayPrice())<=0){
                        text_addaccountperiodclick.setText("");
                    }
                }else {
                    // Empty field: the account amount falls back to the full outstanding amount,
                    // the same value load() put there.
                    text_amountofaccount.setText(BigDecimalUtil.subtract(BigDecimalUtil.round(orderInfoBean.getPayamount()+""),
                            BigDecimalUtil.round(orderInfoBean.getPaidamount()+"")));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns the outstanding amount minus the typed amount, as a string. With payamount 100 and
     * paidamount 30 the outstanding amount is 70: typing 50 gives 20, and typing 80 gives -10,
     * which recvorderamount rejects as an overpayment. Empty or non-numeric input makes the
     * BigDecimal constructor throw, so the result is "0.00".
     */
    private String getPayPrice() {
        String payPriceStr = BigDecimalUtil.subtract(BigDecimalUtil.round(orderInfoBean.getPayamount()+""),
                BigDecimalUtil.round(orderInfoBean.getPaidamount()+""));
        String payPriced = edit_amountpaid.getText().toString();
        // 输入的金额不是合法数字时按0处理
        try {
            new BigDecimal(payPriced);
        }catch (Exception e){
            return "0.00";
        }
        // An empty outstanding string also yields "0.00" instead of reaching the subtraction.
        if (StringUtils.isEmpty(payPriceStr) || StringUtils.isEmpty(payPriced)){
            return "0.00";
        }
        return BigDecimalUtil.subtract(payPriceStr, payPriced);
    }
    public void load() {
        // The cancelled (-100) and rejected (-200) order statuses take precedence over the goods
        // status. A goods status other than 0, 100, 200 or 300 leaves the label with whatever text
        // it already had.
        if (orderInfoBean.getOrderstatus() == -100) {
            text_orderstate.setText("已取消");
        }else if (orderInfoBean.getOrderstatus() == -200){
            text_orderstate.setText("已拒收");
        } else if (orderInfoBean.getGoodsstatus() == 0) {
            text_orderstate.setText("未发货");
        } else if (orderInfoBean.getGoodsstatus() == 100) {
            text_orderstate.setText("部分发货");
        } else if (orderInfoBean.getGoodsstatus() == 200) {
            text_orderstate.setText("发货完成");
        } else if (orderInfoBean.getGoodsstatus() == 300) {
            text_orderstate.setText("已收货");
        }
        // The same outstanding amount is written to both receivable rows and both account-amount
        // rows, because each layout variant reads from a different view.
        text_noamountreceivable.setText(BigDecimalUtil.subtract(BigDecimalUtil.round(orderInfoBean.getPayamount()
                +""),BigDecimalUtil.round(orderInfoBean.getPaidamount()+"")));//应收
        text_noreceivedamount.setText(BigDecimalUtil.round(orderInfoBean.getPaidamount()+""));//实收
        text_noamountpaid.setText(BigDecimalUtil.round(orderInfoBean.getPaidamount()+""));//已收
        text_noamountofaccount.setText(BigDecimalUtil.subtract(BigDecimalUtil.round(orderInfoBean.getPayamount()
                +""),BigDecimalUtil.round(orderInfoBean.getPaidamount()+"")));//应收
        text_noaccountperiod.setText(orderInfoBean.getNextplandate());//账期
        // Dates longer than ten characters are cut to their first eleven characters; for a
        // 19-character value, only the first 11 are kept.
        if (!StringUtils.isEmpty(orderInfoBean.getNextplandate()) && orderInfoBean.getNextplandate().length()>10){
            text_noaccountperiod.setText(orderInfoBean.getNextplandate().substring(0,11));
        }
        text_amountreceivable.setText(BigDecimalUtil.subtract(BigDecimalUtil.round(orderInfoBean.getPayamount()+""),
                BigDecimalUtil.round(orderInfoBean.getPaidamount()+"")));//应收
        text_amountofaccount.setText(BigDecimalUtil.subtract(BigDecimalUtil.round(orderInfoBean.getPayamount()+""),
                BigDecimalUtil.round(orderInfoBean.getPaidamount()+"")));//应收

    }

    public void addListener() {
        text_addaccountperiodclick.setOnClickListener(this);
        btn_rejection.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        ll_operationdetails.setOnClickListener(this);
    }

    /**
     * Kept across dialog openings, so the picker reopens on the last chosen day. fmtDate produces
     * the yyyy-MM-dd text that is later sent as the due date.
     */
    Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
    DateFormat fmtDate=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 选择日期
     */
    DatePickerDialog.OnDateSetListener dateSetListener=
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, like Calendar.MONTH, so it is stored without
                    // adjustment.
                    dateAndTime.set(Calendar.YEAR, year);
                    dateAndTime.set(Calendar.MONTH, monthOfYear);
                    dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // This label text is what recvorderamount reads as the due date, so selecting
                    // a date here is what satisfies its due-date check.
                    text_addaccountperiodclick.setText(fmtDate.format(dateAndTime.getTime()) );
                }
            };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_operationdetails:
                String orderState = text_orderstate.getText().toString().trim();
                // Passes the status label text as displayed, trimmed, along with the order id.
                OperationDetailsActivity.startActivity(getActivity(), orderInfoBean.getOrderid(), orderState);
                break;
            case R.id.btn_rejection:
                denyorder();
                break;
            case R.id.btn_confirm:
                recvorderamount();
                break;
            case R.id.text_addaccountperiodclick:
                // Because && binds tighter than ||, the picker opens when the typed amount leaves
                // a positive remainder, or when the account-amount label shows a positive value.
                // When the field is empty, the label still holds the full outstanding amount, so
                // the picker stays usable before any amount is typed.
                if (!StringUtils.isEmpty(edit_amountpaid.getText().toString()) && Double.valueOf(getPayPrice())>0
                        || Double.valueOf(text_amountofaccount.getText().toString())>0) {//其中有一个大于0可以点击
                    DatePickerDialog datePickerDialog = new DatePickerDialog(activity, dateSetListener,
                            dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Sets the earliest selectable day to now minus one second, so today can
                        // be picked but earlier days cannot. getDatePicker requires API level 11,
                        // hence the version check.
                        datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
                    }
                    datePickerDialog.show();
                }
                break;
        }
    }
    //拒绝收货
    private void denyorder() {
        // Sends a rejection with a fixed reason text. On result "0" it broadcasts, sets result
        // code 5000 and finishes the activity.
        loadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        loadingDailog.show();
        Api.denyorder(orderInfoBean.getOrderid(),"商家拒收",appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject s) {
                        try {
                            // An empty response returns early, but the finally block below still
                            // dismisses the dialog.
                            if (TextUtils.isEmpty(s.toString())) {
                                return;
                            }
                            String result = s.getString("result");
                            // Result "107" shows the server message and hands off to
                            // ZjUtils.ExitAndtoLogin with the host activity.
                            if (result.equals("107")){
                                ToastUtil.showMessage(activity, s.getString("descr"));
                                ZjUtils.ExitAndtoLogin(getActivity());
                            }else if (result.equals("0")) {
                                    loadingDailog.dismiss();
                                    ToastUtil.showMessage(getActivity(), "商家拒收该订单！");
                                // Sent before finish() so HomeFragment's receiver is notified
                                // while the activity still exists.
                                sendBroadcast();
                                    getActivity().setResult(5000);
                                    getActivity().finish();
                            } else {
                                String descr = s.getString("descr");
                                if (!StringUtils.isEmpty(descr)) {
                                    ToastUtil.showMessage(getActivity(), descr);
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(getActivity(), "取消失败");
                        } finally {
                            if (loadingDailog.isShowing()) {
                                loadingDailog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(getActivity(), "网络异常");
                    }
                });
    }
    //确认收货
    private void recvorderamount() {
        // Checks the input in this order: the amount is not empty, the amount does not exceed the
        // outstanding balance, and a due date exists if anything stays unpaid. Only after all
        // three pass does it show the dialog and call Api.
        String amountpaid = edit_amountpaid.getText().toString();
        if (StringUtils.isEmpty(amountpaid)){
            ToastUtil.showMessage(getActivity(),"请输入正确的金额！");
            return;
        }else if (Double.valueOf(getPayPrice())<0){
            ToastUtil.showMessage(getActivity(),"实收金额不能大于应收金额，请确认！");
            return;
        }
        // Despite its name, payamount holds the chosen due-date text; it is sent as the third
        // argument to Api.recvorderamount.
        String payamount = ""+text_addaccountperiodclick.getText().toString();
        // A due date is required when the typed amount leaves a positive remainder, or when the
        // account-amount label is still positive. Typing 50 against 70 owed leaves 20 and needs a
        // date; typing 70 leaves 0 and needs none.
        if (Double.valueOf(getPayPrice())>0 && StringUtils.isEmpty(payamount)
                || Double.valueOf(text_amountofaccount.getText().toString())>0 && StringUtils.isEmpty(payamount)){
            ToastUtil.showMessage(getActivity(),"请添加账期时间！");
            return;
        }
        loadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        loadingDailog.show();
        Api.recvorderamount(orderInfoBean.getOrderid(),amountpaid,payamount,appContext,new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject s) {
                        try {
                            if (TextUtils.isEmpty(s.toString())) {
                                return;
                            }
                            String result = s.getString("result");
                            if (result.equals("107")){
                                ToastUtil.showMessage(activity, s.getString("descr"));
                                ZjUtils.ExitAndtoLogin(getActivity());
                            }else if (result.equals("0")) {
                                    // The bean's paidamount is its value from before this request.
                                    // Whether it was zero only changes the toast text; the result
                                    // code depends on the remainder.
                                    if (Double.parseDouble(BigDecimalUtil.round(orderInfoBean.getPaidamount()+""))==0){
                                        ToastUtil.showMessage(getActivity(), "确认收款成功！");
                                        // Result code 6000 means the typed amount cleared the
                                        // balance exactly; 4000 means a remainder now carries the
                                        // new due date.
                                        if (Double.valueOf(getPayPrice())==0){
                                            loadingDailog.dismiss();
                                            getActivity().setResult(6000);
                                            getActivity().finish();
                                        }else {
                                            loadingDailog.dismiss();
                                            getActivity().setResult(4000);
                                            getActivity().finish();
                                        }
                                    }else {
                                        if (Double.valueOf(getPayPrice())==0){
                                            ToastUtil.showMessage(getActivity(), "您的账期已结束！");
                                            loadingDailog.dismiss();
                                            getActivity().setResult(6000);
                                            getActivity().finish();
                                        }else {
                                            ToastUtil.showMessage(getActivity(), "新的账期已更新！");
                                            loadingDailog.dismiss();
                                            getActivity().setResult(4000);
                                            getActivity().finish();
                                        }
                                    }
                            } else {
                                ToastUtil.showMessage(getActivity(), s.getString("descr"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(getActivity(), "确认发货失败！");
                        } finally {
                            // Dismisses the dialog unconditionally, which also covers the "107"
                            // path and the early return on an empty response.
                            loadingDailog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(getActivity(), "网络异常");
                    }
                });
    }


    /**
     * Delegates to HomeFragment's static helper with the host activity. It is called only after a
     * successful rejection.
     */
    private void sendBroadcast(){
        HomeFragment.sendBroadcastMessageReceiver(getActivity());
    }
}
