/*
 * Shows an order's collection summary and its past collections, and lets the user record a new
 * collection. onCreate reads the order id and amounts from the launching Intent and fills the
 * total, paid and outstanding labels. It then requests the bill history, which fills two
 * side-by-side lists: MyLeftAdapter shows the date column, and MyAdapter shows the collector,
 * amount received, term amount and term date columns. Row 0 of each list holds headings. The
 * amount field is capped at the outstanding sum and at two decimals; submitting sends the amount
 * and an optional term date, and on success returns RESULT_OK, broadcasts an update and closes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOperationDetailsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.DeliveryTaskView;
import com.midanor.lcs.zjlcs.ui.view.NoscrollListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收款详情
 */
public class CollectMoneyDetailActivity extends BaseActivity {
    /**
     * Tapping this fills the amount field with the whole outstanding sum; see allMoney.
     */
    @ViewInject(R.id.all_maney_tv)
    private TextView all_maney_tv;//全款
    @ViewInject(R.id.tv_already_collcect_money)//已收金额
    private TextView tv_already_collcect_money;
    @ViewInject(R.id.tv_not_collcect_money)
    private TextView tv_not_collcect_money;//未收金额
    @ViewInject(R.id.tv_total_collcect_money)
    private TextView tv_total_collcect_money;//总金额
    /**
     * Shows the amount left on term, which is outstanding minus what is typed, kept current by the
     * TextWatcher in initData.
     */
    @ViewInject(R.id.tv_payment_money) private TextView tv_payment_money;//账期金额
    /**
     * Both the tap target that opens the date picker and the store for the chosen term date;
     * recvorderamount reads its text as the date to send, so empty text means no date was chosen.
     */
    @ViewInject(R.id.tv_payment_day)  private TextView tv_payment_day;//账期期限
    @ViewInject(R.id.et_collect_money)//收金额
    private EditText et_collect_money;
    /**
     * Left and right lists are filled in step, so row i on each side describes the same bill; the
     * left one shows only dates.
     */
    @ViewInject(R.id.listView_money_left)
    private NoscrollListView listViw_left;//左列表
    @ViewInject(R.id.listView_money_right)
    private NoscrollListView listView_right;//右列表
    private MyLeftAdapter adapter_left;
    private MyAdapter adapter_right;
    /**
     * Read from the Intent; the value 收款详情 means view only and hides the confirm control.
     */
    private String type;
    private List<String> mList_left = new ArrayList<>();
    private List<ZjOperationDetailsBean> mList = new ArrayList<>();
    /**
     * Order total and already-paid sum from the Intent, both defaulting to 0; their difference is
     * the outstanding amount used for every cap and check.
     */
    private double payamount;
    private double paidamount;
    private String nextplandate;//账期时间
    private int orderid;
    /**
     * Dialog for the submission request; loadingDialog below is a separate one for the history
     * load, and each callback dismisses its own.
     */
    private LoadingDailog loadingDailog;
    private LoadingDailog loadingDialog;
    @ViewInject(R.id.title_getMoney_ll)  LinearLayout title_getMoney_ll;
    @ViewInject(R.id.listview_ll)  LinearLayout listview_ll;
    /**
     * Holds the field's text as it was just before each edit, set in beforeTextChanged.
     */
    private String  tempMoney = "";//临时存储金额
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_money_detail);
        x.view().inject(this);
        setHeaderTitle("收款详情");
        init();
        initData();
        loadData();
    }

    private void init() {
        Intent  intent = getIntent();
        type  =  intent.getStringExtra("type");//标识
        // Missing extras fall back to 0, so a launch without them shows zero amounts and requests
        // bills for order 0.
        orderid  =  intent.getIntExtra("orderid",0);
        payamount  = intent.getDoubleExtra("payamount",0);
        paidamount = intent.getDoubleExtra("paidamount",0);
        // Any other value, including a missing extra (null), keeps the confirm control visible.
        if("收款详情".equals(type)){
            title_getMoney_ll.setVisibility(View.GONE);
        }else{
            title_getMoney_ll.setVisibility(View.VISIBLE);
        }
        // Both adapters start on the activity's own lists; loadData later hands them filled lists
        // through refersh.
        adapter_left = new MyLeftAdapter(this, mList_left);  listViw_left.setAdapter(adapter_left);
        adapter_right = new MyAdapter(mList);   listView_right.setAdapter(adapter_right);
    }

    private void initData() {
        // Before anything is typed, the term amount equals the outstanding sum: with payamount 100
        // and paidamount 30, both this label and the unpaid label show the formatted value of 70.
        tv_payment_money.setText("¥" + ZjUtils.getFormatPrice(payamount - paidamount));

        tv_total_collcect_money.setText("¥" + ZjUtils.getFormatPrice(payamount));
        tv_already_collcect_money.setText("¥" + ZjUtils.getFormatPrice(paidamount));
        tv_not_collcect_money.setText("¥" + ZjUtils.getFormatPrice(payamount - paidamount));


        // Limits typed decimals to two; see inputFilter.
        et_collect_money.setFilters(new InputFilter[]{inputFilter});
        et_collect_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempMoney = et_collect_money.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and a lone dot are skipped because Double.valueOf cannot parse them.
                // A value above the outstanding sum is replaced by the sum itself. That setText
                // fires this watcher again, and on the second pass the value is no longer larger,
                // so the else branch sets the term label to zero. With 70 outstanding, typing 80
                // leaves 70.0 in the field.
                if (!et_collect_money.getText().toString().equals("") && !et_collect_money.getText().toString().equals(".") && Double.valueOf(et_collect_money.getText().toString()) > payamount - paidamount) {
                    et_collect_money.setText("" + (payamount - paidamount));
                    ToastUtil.showMessage(CollectMoneyDetailActivity.this, "实收金额不能大于未收金额");
                } else{
                    if (!et_collect_money.getText().toString().equals("") && !et_collect_money.getText().toString().equals(".")) {
                        // Term amount is outstanding minus typed: with 70 outstanding and 20
                        // typed, it shows the formatted 50.
                        tv_payment_money.setText("¥" + ZjUtils.getFormatPrice(payamount - paidamount - Double.valueOf(et_collect_money.getText().toString())));
                    } else {
                        // Clearing the field restores the full outstanding sum.
                        tv_payment_money.setText("¥" + ZjUtils.getFormatPrice(payamount - paidamount));
                    }

                }
            }
        });
    }


    /**
     * Runs the checks and the submission in recvorderamount.
     */
    @Event(value = R.id.title_getMoney_ll)//确认收款
    private void finishCollectMoney(View view) {
        recvorderamount();
    }

    /**
     * 全款
     */
    @Event(value = R.id.all_maney_tv)
    private void allMoney(View view) {
        // Concatenating a double gives text such as 70.0, which the watcher and recvorderamount
        // both parse; this amount counts as full payment, so no term date is required.
        et_collect_money.setText("" + (payamount - paidamount));
    }

    /**
     * 账期
     */
    @Event(value = R.id.tv_payment_day)
    private void paymentDay(View view) {
        // The picked date becomes the term date sent with a partial payment.
        DatePickDialog dialog = new DatePickDialog(this);
//设置标题
        dialog.setTitle("账期时间");
//设置类型
        dialog.setType(DateType.TYPE_YMD);
//设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
//设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date, String fromateTime) {
                // A date more than 10 ms before the current time is refused; the label keeps its
                // previous text, so an earlier valid choice still stands.
                long l = System.currentTimeMillis();
                if ((date.getTime() - l) < -10) {
                    ToastUtil.showMessage(CollectMoneyDetailActivity.this, "请选择正确时间");
                } else {
                    tv_payment_day.setText(fromateTime);
                }
            }
        });
//显示
        dialog.show();
    }

    /**
     * 设置金额的小数位,只能保留两位小数
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // An empty source means a deletion, which is always allowed; returning null keeps the
            // input unchanged.
            if (TextUtils.isEmpty(source)) {
                return null;
            }
            // Only the text already in the field is examined, not the characters being added.
            String num = dest.toString();
            String[] itens = num.split("\\.");
            if (itens.length > 1) {
                // distance is how many characters to drop. With dest 12.3 it is 0, so the
                // keystroke passes. With dest 12.34 it is 1, so a single typed character is cut to
                // an empty string and rejected.
                int distance = itens[1].length() - 2 + 1;
                if (distance > 0) {
                    return source.subSequence(start, end - distance);
                }
            }
            return null;
        }
    };

    /**
     * 收款
     */

    private void recvorderamount() {
        // Empty text and a lone dot would make Double.valueOf throw, so they are rejected first.
        final String money = et_collect_money.getText().toString();
        if (StringUtils.isEmpty(money) || ".".equals(money)) {
            ToastUtil.showMessage(CollectMoneyDetailActivity.this, "请输入正确的金额");
            return;
        }
        if (Double.valueOf(money) < 0) {
            ToastUtil.showMessage(CollectMoneyDetailActivity.this, "请输入正确的金额");
            return;
        }

        // Empty when the user never picked a date in paymentDay.
        final String time = tv_payment_day.getText().toString();

        // 未收全款时必须选择账期时间
        if (Math.abs(Double.valueOf(money) - (payamount - paidamount)) < 0.01 ) {
            
            
        } else {
            // Reached only for a partial payment, where the amount differs from the outstanding
            // sum by 0.01 or more; the tolerance absorbs floating-point error. With 70
            // outstanding, entering 50 with no date stops here, while entering 70 skips this
            // check.
            if (time.equals("")) {
                ToastUtil.showMessage(CollectMoneyDetailActivity.this, "请选择账期时间");
                return;
            }
        }


         // Shown before the request and dismissed in both the success and the error callback.
         loadingDailog = LoadingDailog.createLoadingDialog(CollectMoneyDetailActivity.this, "加载中...");
         loadingDailog.show();
        Api.recvorderamount(orderid, money, time, appContext, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An early return here still runs the finally block, so the dialog is
                    // dismissed.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result 107 sends the user back to log in, 0 is success, and any other code
                    // shows the server's descr message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CollectMoneyDetailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CollectMoneyDetailActivity.this);
                    } else if (result.equals("0")) {
                        ToastUtil.showMessage(CollectMoneyDetailActivity.this, "确认收款成功！");
                        // RESULT_OK tells a caller that started this screen for a result that a
                        // collection was recorded; the broadcast with DeliveryTaskView.updateKey
                        // reaches receivers registered for that action.
                        setResult(RESULT_OK);
                        sendBroadcast(new Intent(DeliveryTaskView.updateKey));
                        finish();
                    } else {
                        ToastUtil.showMessage(CollectMoneyDetailActivity.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    // A missing result or descr key in the response lands here.
                    ToastUtil.showMessage(CollectMoneyDetailActivity.this, "确认发货失败！");
                }finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(CollectMoneyDetailActivity.this, "网络异常");
            }
        });

    }


    /**
     * 获取收款明细
     */
    public final void loadData() {
        loadingDialog = LoadingDailog.createLoadingDialog(CollectMoneyDetailActivity.this, "加载中...");
        loadingDialog.show();
        Api.getbills(orderid,true, appContext, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CollectMoneyDetailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CollectMoneyDetailActivity.this);
                    } else if (result.equals("0")) {
                        // Replaces the field with a new list; the right adapter keeps the old one
                        // until refersh below.
                        mList = MyJsonUtils.jsonToListClass(response.getString("bills"), ZjOperationDetailsBean.class);
                        // With no bills, the whole table, headings included, is hidden.
                        if(mList.size() <= 0 ){
                            listview_ll.setVisibility(View.GONE);
                        }else{
                            listview_ll.setVisibility(View.VISIBLE);
                        }

                        //添加左边    和右边    第一行数据         将右列表标题加入左列表中
                        mList_left.add("收款时间");
                        // Left row i+1 holds the date of bill i, which matches the right list once
                        // the heading bean is inserted at index 0.
                        for (int i = 0; i < mList.size(); i++) {
                            mList_left.add(mList.get(i).getCreateTime() + "");
                        }

                        //右侧第一行数据
                        ZjOperationDetailsBean ZjOperationDetailsBean = new ZjOperationDetailsBean();
                        ZjOperationDetailsBean.setRecvAmount("实收金额");
                        ZjOperationDetailsBean.setLastAmount("账期金额");
                        ZjOperationDetailsBean.setNextPlanDate("账期时间");
                        ZjOperationDetailsBean.setMemberName("收款人");
                        // Inserting the heading at index 0 shifts every bill down one row so both
                        // lists line up: headings in row 0, first bill in row 1.
                        mList.add(0, ZjOperationDetailsBean);

                        adapter_left.refersh(mList_left);
                        adapter_right.refersh(mList);


                    } else {
                        // Any other result closes the screen after showing the server message.
                        ToastUtil.showMessage(CollectMoneyDetailActivity.this, response.getString("descr"));
                        //取消掉当前
                        finish();
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(CollectMoneyDetailActivity.this, "加载失败");
                }finally {
                    loadingDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(CollectMoneyDetailActivity.this, "网络异常");
                // Dismissed only if still showing.
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Right-hand table: one row per bill with collector, amount received, term amount and term
     * date, where row 0 is the heading bean.
     */
    class MyAdapter extends BaseAdapter {
        private List<ZjOperationDetailsBean> mList;

        public MyAdapter(List<ZjOperationDetailsBean> list) {
            mList = list;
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

        private void refersh(List<ZjOperationDetailsBean> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CollectMoneyDetailActivity.this).inflate(R.layout.item_get_money_lv, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // Row 0 is the heading and uses new_grey10. Colours are set on every bind because a
            // recycled view keeps the colour of the row it last showed.
            if (position == 0) {
                holder.number_name.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.currentMoney.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.lastMoney.setTextColor(getResources().getColor(R.color.new_grey10));
                holder.lastTime.setTextColor(getResources().getColor(R.color.new_grey10));
            } else {
                holder.number_name.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.currentMoney.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.lastMoney.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.lastTime.setTextColor(getResources().getColor(R.color.coupon_grey));
            }

            holder.number_name.setText("" + mList.get(position).getMemberName());

            // The heading row holds label text that Double.valueOf cannot parse, so only rows
            // after 0 are formatted as prices.
            if (position == 0) {
                holder.currentMoney.setText("" + mList.get(position).getRecvAmount());
            } else {
                // Amounts arrive as strings; an empty one is skipped rather than parsed.
                if (!StringUtils.isEmpty(mList.get(position).getRecvAmount())) {
                    holder.currentMoney.setText("" + ZjUtils.getFormatPrice(Double.valueOf(mList.get(position).getRecvAmount()).doubleValue()));
                }
            }
            if (position == 0) {
                holder.lastMoney.setText(mList.get(position).getLastAmount());
            } else {
                if (!StringUtils.isEmpty(mList.get(position).getLastAmount()) && position != 0) {
                    holder.lastMoney.setText("" + ZjUtils.getFormatPrice(Double.valueOf(mList.get(position).getLastAmount())));
                }
            }
            // The term date is shown as received, with no formatting.
            holder.lastTime.setText("" + mList.get(position).getNextPlanDate());


            return convertView;
        }


        /**
         * A quarter of the screen width, one share per visible column: a screen 1080 pixels wide
         * gives 270.
         */
        private int getWidth() {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            return dm.widthPixels / 4;
        }


        class ViewHolder {

            TextView number_name;// 收款人
            TextView currentMoney;//本次收款
            TextView lastMoney;//账期金额 ;
            TextView lastTime;// 账期时间
            TextView creat_time;

            public ViewHolder(View view) {
                creat_time = (TextView) view.findViewById(R.id.creat_time);
                number_name = (TextView) view.findViewById(R.id.number_name);
                currentMoney = (TextView) view.findViewById(R.id.current_getMoney);
                lastMoney = (TextView) view.findViewById(R.id.last_money);
                lastTime = (TextView) view.findViewById(R.id.last_time);

                // One LayoutParams object, taken from creat_time and set to a quarter width, is
                // shared by the four visible columns so they are equal. creat_time itself is
                // hidden because the left list shows the dates.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) creat_time.getLayoutParams();
                layoutParams.width = getWidth();
                number_name.setLayoutParams(layoutParams);
                currentMoney.setLayoutParams(layoutParams);
                lastMoney.setLayoutParams(layoutParams);
                lastTime.setLayoutParams(layoutParams);
                creat_time.setVisibility(View.GONE);

                number_name.setVisibility(View.VISIBLE);
                currentMoney.setVisibility(View.VISIBLE);
                lastMoney.setVisibility(View.VISIBLE);
                lastTime.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Left-hand date column, using the same row layout as the right table but showing only
     * creat_time.
     */
    class MyLeftAdapter extends BaseAdapter {
        private Context context;
        private List<String> mList;


        public MyLeftAdapter(Context context, List<String> list) {
            this.context = context;
            this.mList = list;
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


        public void refersh(List<String> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CollectMoneyDetailActivity.this).inflate(R.layout.item_get_money_lv, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // Row 0 holds the heading 收款时间 and gets the heading colour; recycled views need the
            // colour reset on every bind.
            if (position == 0) {
                holder.creat_time.setTextColor(getResources().getColor(R.color.new_grey10));
            } else {
                holder.creat_time.setTextColor(getResources().getColor(R.color.coupon_grey));
            }
            // Values of 10 or more characters are cut to their first 10, so a 19-character
            // date-time keeps only its first 10 characters; shorter values such as the heading are
            // shown whole.
            if (!StringUtils.isEmpty(mList.get(position))&&mList.get(position).length() >= 10) {
                holder.creat_time.setText(mList.get(position).substring(0,10));
            } else {
                holder.creat_time.setText(mList.get(position));
            }



            return convertView;
        }


        class ViewHolder {

            TextView number_name;// 收款人
            TextView currentMoney;//本次收款
            TextView lastMoney;//账期金额 ;
            TextView lastTime;// 账期时间
            TextView creat_time;

            public ViewHolder(View view) {
                creat_time = (TextView) view.findViewById(R.id.creat_time);
                number_name = (TextView) view.findViewById(R.id.number_name);
                currentMoney = (TextView) view.findViewById(R.id.current_getMoney);
                lastMoney = (TextView) view.findViewById(R.id.last_money);
                lastTime = (TextView) view.findViewById(R.id.last_time);
                // The reverse of the right adapter's holder: only the date column is visible.
                creat_time.setVisibility(View.VISIBLE);
                number_name.setVisibility(View.GONE);
                currentMoney.setVisibility(View.GONE);
                lastMoney.setVisibility(View.GONE);
                lastTime.setVisibility(View.GONE);
            }
        }
    }

}
