/*
 * Shows the product lines of one order from JSON passed in the launching Intent. onCreate binds
 * the annotated views with xUtils, reads the header extras, parses the "productList" and
 * "settlements" JSON into bean lists, attaches one adapter per list and then totals the products.
 * The isreturnorder flag is read once and shared by the total and both adapters: it turns amounts
 * green instead of red and hides the discount texts. When the "scancode" extra is true, a header
 * icon opens ReactNativeActivity on the order-scan page for the same order id.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.MyOrderProductDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import reactnative.ReactNativeActivity;

/**
 * 订单详情页面：商品列表显示
 */
public class OrderDetailFromInfoActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_totalmoney)
    private TextView tv_totalmoney;
    @ViewInject(R.id.tv_totalmoney_discount)
    private TextView tv_totalmoney_discount;
    @ViewInject(R.id.my_list_view)
    private ListView my_list_view;
    @ViewInject(R.id.my_list_view_h)
    private ListView my_list_view_h;
    private ListAdapter adapter;
    private ListAdapter2 adapter_h;
    /**
     * True for a return order. It is set from the "isreturnorder" extra before any adapter or
     * total is built, and both adapters read it on every getView.
     */
    private boolean isreturnorder;
    /**
     * Product rows parsed from the "productList" extra. They back ListAdapter and the totals in
     * updatePrice, which both call size() on this list.
     */
    List<MyOrderProductDetailBean> mList;
    /**
     * Settlement rows parsed from the "settlements" extra. When null or empty, the second ListView
     * is given no adapter.
     */
    List<MyOrderProductDetailBean> settlements;
    /**
     * Order id from the "orderid" extra, 0 when absent, forwarded to the React Native page in
     * onClick.
     */
    private int orderId;
    private PopupWindowBottom popupWindowBottom;
    @ViewInject(R.id.tv_channel_name)
    private TextView tv_channel_name;
    private View viewPopup;

    private String channelName = "";
    /**
     * Whether the header scan icon is shown, from the "scancode" extra.
     */
    private boolean scancode;
    private ImageView image_right_jumprn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // Injection must run before initHeader, which writes to tv_channel_name, and before any
        // adapter is set on the injected ListViews.
        x.view().inject(this);
        initHeader();

        isreturnorder = getIntent().getBooleanExtra("isreturnorder", false);
        mList = MyJsonUtils.jsonToListClass(getIntent().getStringExtra("productList"), MyOrderProductDetailBean.class);
        settlements = MyJsonUtils.jsonToListClass(getIntent().getStringExtra("settlements"), MyOrderProductDetailBean.class);

        // The settlement list is only wired up when there is at least one settlement row.
        if (settlements != null && settlements.size() > 0) {
            adapter_h = new ListAdapter2(settlements);
            my_list_view_h.setAdapter(adapter_h);
        }

        // Return orders show the total in green, normal orders in red.
        if (isreturnorder) {
            tv_totalmoney.setTextColor(getResources().getColor(R.color.v_green));
        } else {
            tv_totalmoney.setTextColor(getResources().getColor(R.color.v_red));
        }
        adapter = new ListAdapter();
        my_list_view.setAdapter(adapter);
        // Runs after isreturnorder is read, because that flag decides whether the discount line is
        // shown.
        updatePrice();


    }

    private void initHeader() {
        setHeaderTitle("商品列表");
        channelName = getIntent().getStringExtra("channelName");
        // The self-delivery channel name is shown as it is; any other name is wrapped as a
        // supplier phrase, e.g. a channel X becomes "由X供货".
        if ("自配送".equals(channelName)) {
            tv_channel_name.setText(channelName);
        } else {
            tv_channel_name.setText("由" + channelName + "供货");
        }
        orderId = getIntent().getIntExtra("orderid", 0);
        scancode = getIntent().getBooleanExtra("scancode", false);
        // The icon is looked up with findViewById rather than injected, gets this activity as its
        // click listener, and is shown only when scancode is true.
        image_right_jumprn = (ImageView) findViewById(R.id.image_right_jumprn);
        image_right_jumprn.setOnClickListener(this);
        if (scancode) {
            image_right_jumprn.setVisibility(View.VISIBLE);
        } else {
            image_right_jumprn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_right_jumprn:
                // Navigation happens only when ReactNativeActivity.isCanEnterRN allows it,
                // otherwise the click does nothing. The bundle names the React Native start page
                // and carries the order id.
                if (ReactNativeActivity.isCanEnterRN(this)) {
                    Intent intent = new Intent(this, ReactNativeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("start", "order-scan-index");//传当前页面的名字
                    bundle.putInt("orderid", orderId);  //订单id
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 更新所有商品合计价格
     */
    private void updatePrice() {
        // Over non-gift rows only, sums the changed amount as the payable total and, where that
        // amount is below sale price times count, adds the gap to the discount. Example: sale
        // price 10, count "3", changed amount 25 gives total 25 and discount 30 − 25 = 5. A
        // changed amount of 30 or more adds nothing to the discount.
        double sumpresent = 0.0, sumdiscount = 0.0;
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isgift()) {
                double price = mList.get(i).getProductinfo().getSaleprice();
                final double i_price = Double.valueOf(mList.get(i).getProductcount());
                sumpresent = sumpresent + mList.get(i).getChangepriceamount();

                if (mList.get(i).getChangepriceamount()<mList.get(i).getProductinfo().getSaleprice()*Double.valueOf(mList.get(i).getProductcount())) {

                    sumdiscount = sumdiscount + mList.get(i).getProductinfo().getSaleprice() * Double.valueOf(mList.get(i).getProductcount()) - mList.get(i).getChangepriceamount();
                }
            }
        }
        //所有商品合计价格


        tv_totalmoney.setText("¥" + ZjUtils.getFormatPrice(sumpresent));
        //所有商品享受优惠金额
        if (isreturnorder) {
            // Return orders show no discount line at all.
            tv_totalmoney_discount.setVisibility(View.GONE);
        } else {
            tv_totalmoney_discount.setVisibility(View.VISIBLE);
            tv_totalmoney_discount.setText("(已优惠 ¥" + ZjUtils.getFormatPrice(sumdiscount) + ")");
        }


    }

    /**
     * Binds each row of mList to item_order_present, reusing rows through a MyViewHolder kept in
     * the view tag.
     */
    private class ListAdapter extends BaseAdapter {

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyViewHolder holder;
            // A new row is inflated and injected once. Recycled rows reuse the holder from the
            // tag, so the view states below are set again on each call to avoid carrying over
            // another row's look.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderDetailFromInfoActivity.this).inflate(R.layout.item_order_present, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final MyOrderProductDetailBean bean = mList.get(position);
            // Full list price of the row, sale price times parsed count, e.g. 10 × "3" = 30. It is
            // the shown sum for normal orders and the base for the note below.
            double price = bean.getProductinfo().getSaleprice() * Double.valueOf(bean.getProductcount());


            if (bean.getProductinfo().getMainimage() != null && bean.getProductinfo().getMainimage().length() > 0) {
                // The image is only requested for a non-empty image path, with img_product_default
                // passed to the loader.
                ZjImageLoad.getInstance().loadImage(bean.getProductinfo().getMainimage(), holder.img_order_product, 0, R.drawable.img_product_default);
            }
            //商品标题
            holder.tv_product_title.setText(bean.getProductinfo().getProductname());
            //规格（件装量）
            holder.tv_stock.setText("箱规：" + "1x" + ZjUtils.formatPacksize(bean.getPacksizef(), bean.isInbulk()));
            //购买数量
            holder.tv_present_num.setText("x" + bean.getProductcount());


            // Return rows show the changed amount in green and, when a unit is set, a unit price
            // of changed amount over count (36 / "3" gives ¥12.00 per unit). Normal rows show the
            // list price in red and the plain sale price per unit.
            if (isreturnorder) {
                holder.tv_present_sum.setTextColor(getResources().getColor(R.color.v_green));
                holder.tv_present_sum.setText("¥" + ZjUtils.getFormatPrice(bean.getChangepriceamount()));
                //商品单价
                if (bean.getUnit().length() > 0) {
                    holder.tv_present_price.setText("¥" + ZjUtils.getFormatPrice(bean.getChangepriceamount() / Double.parseDouble(bean.getProductcount())) + "/" + bean.getUnit());
                } else {
                    holder.tv_present_price.setText("¥" + ZjUtils.getFormatPrice(bean.getProductinfo().getSaleprice()));
                }
            } else {
                holder.tv_present_sum.setTextColor(getResources().getColor(R.color.v_red));
                holder.tv_present_sum.setText("¥" + ZjUtils.getFormatPrice(price));
                //商品单价
                if (bean.getUnit().length() > 0) {
                    holder.tv_present_price.setText("¥" + ZjUtils.getFormatPrice(bean.getProductinfo().getSaleprice()) + "/" + bean.getUnit());
                } else {
                    holder.tv_present_price.setText("¥" + ZjUtils.getFormatPrice(bean.getProductinfo().getSaleprice()));
                }
            }
            // The edit-price button is hidden on every row of this list.
            holder.btn_edit_price.setVisibility(View.GONE);
            // This comes after the sum text is written, so a gift row's sum becomes ¥0.00
            // whichever branch ran above.
            if (bean.isgift()) {
                holder.tv_complimentary.setVisibility(View.VISIBLE);
                holder.tv_present_sum.setText("¥0.00");
            } else {
                holder.tv_complimentary.setVisibility(View.GONE);
            }
            // Chooses the note under the row. It is red when list price is at least the changed
            // amount (30 vs 25 gives ¥5.00 off, total ¥25.00; equal amounts show ¥0.00 off). It is
            // blue with a unit price when the changed amount is higher. Otherwise no note is
            // shown. Gift rows always reach the last branch, which also sets the sum color to
            // new_red.
            if (!bean.isgift() && price >= bean.getChangepriceamount()) {
                //显示提示信息
                holder.ll_warmming.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
                holder.tv_present_sum.setTextColor(getResources().getColor(R.color.v_black_title));


                holder.view_line.setBackgroundColor(Color.parseColor("#f2dbdb"));
                holder.tv_price_discount.setTextColor(getResources().getColor(R.color.v_red));
                holder.tv_price_discount.setBackgroundColor(getResources().getColor(R.color.v_red_light));
                holder.tv_price_discount.setText("该商品已优惠¥" + ZjUtils.getFormatPrice(price - bean.getChangepriceamount()) + "，共计¥" + ZjUtils.getFormatPrice(bean.getChangepriceamount()));

            } else if (!bean.isgift() && price < bean.getChangepriceamount()) {
                //修改价格
                holder.ll_warmming.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
                holder.tv_present_sum.setTextColor(getResources().getColor(R.color.v_black_title));

                holder.view_line.setBackgroundColor(Color.parseColor("#d6dff9"));
                holder.tv_price_discount.setTextColor(getResources().getColor(R.color.v_blue));
                holder.tv_price_discount.setBackgroundColor(getResources().getColor(R.color.v_blue_bg));
                // The unit-price text is only written when the count string is non-empty, since it
                // divides by the parsed count.
                if (!bean.getProductcount().equals("")) {

                    // Example: changed amount 36 and count "3" give unit price ¥12.00 and total
                    // ¥36.00.
                    holder.tv_price_discount.setText("商品单价¥" + ZjUtils.getFormatPrice((bean.getChangepriceamount() / Double.valueOf(bean.getProductcount()))) + "，共计¥" + ZjUtils.getFormatPrice(bean.getChangepriceamount()));
                }
            } else {
                holder.tv_present_sum.setTextColor(getResources().getColor(R.color.new_red));
                holder.ll_warmming.setVisibility(View.GONE);

                holder.ll_warmming.setVisibility(View.GONE);
            }

            // Return orders never show the note, overriding whichever branch above made it
            // visible.
            if (isreturnorder) {

                holder.ll_warmming.setVisibility(View.GONE);

                holder.ll_warmming.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Views of one product row, filled by xUtils injection in getView.
         */
        class MyViewHolder {
            @ViewInject(R.id.img_order_product)
            private ImageView img_order_product;
            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;
            @ViewInject(R.id.tv_stock)
            private TextView tv_stock;
            @ViewInject(R.id.tv_present_price)
            private TextView tv_present_price;
            @ViewInject(R.id.tv_present_sum)
            private TextView tv_present_sum;
            @ViewInject(R.id.tv_present_num)
            private TextView tv_present_num;
            @ViewInject(R.id.tv_price_discount)
            private TextView tv_price_discount;
            @ViewInject(R.id.btn_edit_price)
            private Button btn_edit_price;
            @ViewInject(R.id.tv_complimentary)
            private TextView tv_complimentary;
            @ViewInject(R.id.ll_warmming)
            private LinearLayout ll_warmming;
            @ViewInject(R.id.view_line)
            private View view_line;
        }
    }


    /**
     * 结算商品列表
     */
    private class ListAdapter2 extends BaseAdapter {
        /**
         * Kept as the list passed from onCreate, which only builds this adapter for a non-empty
         * list.
         */
        private List<MyOrderProductDetailBean> settleList;

        public ListAdapter2(List<MyOrderProductDetailBean> settleList) {
            this.settleList = settleList;
        }

        @Override
        public int getCount() {
            return settleList.size();
        }

        @Override
        public Object getItem(int position) {
            return settleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyViewHolder holder;
            // Same recycling as ListAdapter: inflate and inject once, then take the holder from
            // the tag on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderDetailFromInfoActivity.this).inflate(R.layout.item_order_present_h, null);
                holder = new MyViewHolder();
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final MyOrderProductDetailBean bean = settleList.get(position);

            holder.settlements_ll.setVisibility(View.GONE);
            holder.settlements_ll.setVisibility(View.VISIBLE);
            //数量
            holder.tv_present_num_h.setText("x" + bean.getProductcount());
            //商品标题
            holder.tv_product_title_h.setText(bean.getProductinfo().getProductname());
            //规格（件装量）
            holder.tv_stock_h.setText("箱规：" + "1x" + ZjUtils.formatPacksize(bean.getPacksizef(), bean.isInbulk()));
            // The subtotal color follows the order type, green for returns and red otherwise.
            if (isreturnorder) {
                holder.tv_present_sum_h.setTextColor(getResources().getColor(R.color.new_green));//小计
            } else {
                holder.tv_present_sum_h.setTextColor(getResources().getColor(R.color.new_red));//小计
            }

            // The subtotal is the changed amount. With a unit set, the unit price is that amount
            // over the count, e.g. 20 / "4" gives ¥5.00 per unit; without a unit, the sale price
            // is shown.
            holder.tv_present_sum_h.setText("¥" + ZjUtils.getFormatPrice(bean.getChangepriceamount()));
            if (bean.getUnit().length() > 0) {
                holder.tv_present_price_h.setText("¥" + ZjUtils.getFormatPrice(bean.getChangepriceamount() / Double.parseDouble(bean.getProductcount())) + "/" + bean.getUnit());
            } else {
                holder.tv_present_price_h.setText("¥" + ZjUtils.getFormatPrice(bean.getProductinfo().getSaleprice()));
            }
            // The image is only requested for a non-empty image path.
            if (bean.getProductinfo().getMainimage() != null && bean.getProductinfo().getMainimage().length() > 0) {
                ZjImageLoad.getInstance().loadImage(bean.getProductinfo().getMainimage(), holder.img_order_product_h, 0, R.drawable.img_product_default);
            }

            return convertView;
        }

        /**
         * Views of one settlement row, injected from item_order_present_h.
         */
        class MyViewHolder {
            @ViewInject(R.id.img_order_product_h)
            private ImageView img_order_product_h;
            @ViewInject(R.id.tv_product_title_h)
            private TextView tv_product_title_h;
            @ViewInject(R.id.tv_stock_h)
            private TextView tv_stock_h;
            @ViewInject(R.id.tv_present_price_h)
            private TextView tv_present_price_h;
            @ViewInject(R.id.tv_present_sum_h)
            private TextView tv_present_sum_h;
            @ViewInject(R.id.tv_present_num_h)
            private TextView tv_present_num_h;

            @ViewInject(R.id.settlements_ll)
            private LinearLayout settlements_ll;
        }
    }

}
