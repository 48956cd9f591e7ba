/*
 * Lists the coupons passed in by the caller and returns the user's choice. A tap on an available
 * coupon returns its number, amount and bean, while tapping tv_use_coupon returns an empty number
 * and a zero amount. The number of the coupon already in use arrives as an extra; it marks the
 * matching row with a check and decides which background tv_use_coupon shows. xUtils binds the
 * views and the click handler through x.view().inject, which needs the content view to be set
 * first.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.CouponItemBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 优惠券选择页面
 */
public class CouponSelectActivity extends BaseActivity {

    @ViewInject(R.id.mlv_coupon_list)
    private MyListView mlv_coupon_list;

    @ViewInject(R.id.tv_use_coupon)
    private TextView tv_use_coupon;
    
    
    /**
     * Number of the coupon currently applied, read from the launching intent; null or empty means
     * none, and a row whose number equals it shows the check.
     */
    private String couponNumber = "";
    /**
     * Coupons to display, read from the launching intent as a serialized list; the adapter reads
     * it directly, so the intent must supply it.
     */
    private ArrayList<CouponItemBean> tempCouponList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);
        // Fills the @ViewInject fields and binds the @Event handlers; it must come after
        // setContentView so that the ids can be found.
        x.view().inject(this);

        setHeaderTitle("优惠券");


        couponNumber = getIntent().getStringExtra("couponNumber");
        tempCouponList = (ArrayList<CouponItemBean>) getIntent().getSerializableExtra("tempCouponList");
        // With a coupon applied, the no-coupon button shows as unchecked; with none applied, it
        // shows as checked.
        if (couponNumber != null && !couponNumber.equals("")) {
            tv_use_coupon.setBackgroundResource(R.drawable.img_coupon_unchecked);
        } else {
            tv_use_coupon.setBackgroundResource(R.drawable.img_coupon_checked);
        }

        MyListAdapter adapter = new MyListAdapter(this, tempCouponList);
        mlv_coupon_list.setAdapter(adapter);


    }


    /**
     * Binds each coupon to a row. Available coupons get blue styling and a click that returns
     * them; unavailable ones get grey styling, their reason text and no click.
     */
    private class MyListAdapter extends BaseAdapter {

        private List<CouponItemBean> nmDataList;

        private Context mContext;

        public MyListAdapter(Context context, List<CouponItemBean> dataList) {
            this.mContext = context;
            this.nmDataList = dataList;
        }

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mycoupons, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final CouponItemBean bean = nmDataList.get(position);

            //是否可用  true为可用，false为不可用
            if (bean.isAvailable()) {
                holder.ll_coupon.setBackgroundResource(R.drawable.img_coupon_useable);
                holder.tv_coupon_tag.setTextColor(getResources().getColor(R.color.coupon_blue));
                holder.tv_money_amount.setTextColor(getResources().getColor(R.color.coupon_blue));
                holder.tv_coupon.setTextColor(getResources().getColor(R.color.coupon_blue));
                holder.tv_coupon_name.setTextColor(getResources().getColor(R.color.black));
                holder.tv_storename.setTextColor(getResources().getColor(R.color.coupon_blue));
                holder.tv_reson.setVisibility(View.GONE);
                // The listener captures this row's bean, so the values returned are those of the
                // coupon that was tapped.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CouponSelectActivity.this, SettlementActivity.class);
                        intent.putExtra("couponNumber", bean.getNumber());
                        // The amount goes through Integer.valueOf, so couponMoney is stored as an
                        // Integer extra, like the 0 sent by notUseCoupon.
                        intent.putExtra("couponMoney", Integer.valueOf(bean.getAmount()));
                        intent.putExtra("selectedCoupon", bean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            } else {
                holder.ll_coupon.setBackgroundResource(R.drawable.img_coupon_history);
                holder.tv_coupon_tag.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.tv_money_amount.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.tv_coupon.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.tv_coupon_name.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.tv_storename.setTextColor(getResources().getColor(R.color.coupon_grey));
                holder.tv_reson.setVisibility(View.VISIBLE);
                holder.tv_reson.setText(bean.getReason());
                // Clearing the listener matters because rows are recycled; without it, a view last
                // bound to an available coupon would keep returning that coupon.
                convertView.setOnClickListener(null);

            }

            // A null couponNumber makes equals return false, so no row is checked.
            if (bean.getNumber().equals(couponNumber)) {
                holder.tv_checked.setVisibility(View.VISIBLE);
            } else {
                holder.tv_checked.setVisibility(View.GONE);
            }

            holder.tv_money_amount.setText(bean.getAmount());
            holder.tv_coupon_name.setText(bean.getCondition());
            holder.tv_storename.setText(bean.getScalename());
            // Keeps only the text before the first space of each date, so a date-time value shows
            // just its date part.
            holder.tv_used_time.setText("使用期限：" + bean.getStartdate().split(" ")[0] + "~" + bean.getEnddate().split(" ")[0]);

            return convertView;
        }

        private class MyViewHolder {
            private TextView tv_coupon_tag, tv_money_amount, tv_coupon, tv_coupon_name, tv_storename, tv_used_time, tv_couponstatus, tv_checked, tv_reson;
            private LinearLayout ll_coupon;

            /**
             * Looks up the row's views once per inflated layout; the holder is stored as the
             * view's tag so later binds can reuse it.
             */
            public MyViewHolder(View view) {
                ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
                tv_coupon_tag = (TextView) view.findViewById(R.id.tv_coupon_tag);
                tv_money_amount = (TextView) view.findViewById(R.id.tv_money_amount);
                tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
                tv_checked = (TextView) view.findViewById(R.id.tv_checked);
                tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
                tv_storename = (TextView) view.findViewById(R.id.tv_storename);
                tv_used_time = (TextView) view.findViewById(R.id.tv_used_time);
                tv_couponstatus = (TextView) view.findViewById(R.id.tv_couponstatus);
                tv_reson = (TextView) view.findViewById(R.id.tv_reson);
            }
        }

    }

    /**
     * Bound to tv_use_coupon by the inject call in onCreate; returns an empty coupon number and an
     * amount of 0 to signal that no coupon is used.
     */
    @Event(R.id.tv_use_coupon)
    private void notUseCoupon(View view) {
        Intent intent = new Intent(CouponSelectActivity.this, SettlementActivity.class);
        intent.putExtra("couponNumber", "");
        intent.putExtra("couponMoney", 0);
        setResult(RESULT_OK, intent);
        finish();
    }
}
