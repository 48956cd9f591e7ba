/*
 * Shows the products of an order, passed in through the launching Intent, as a list with per-line
 * and overall totals, and returns the same list as the activity result when the header's right
 * button is pressed. productList is the shared state: the adapter and updatePrice only read it,
 * while the price popup opened from a row's edit button writes a discountPrice into one entry and
 * then refreshes both. onCreate must inject the views before initHeader and the adapter touch
 * them, and must read productList before the adapter and updatePrice run.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.OnlineOrderProductBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.my_list_view)
	private ListView my_list_view;

	@ViewInject(R.id.tv_channel_name)
	private TextView tv_channel_name;
	@ViewInject(R.id.tv_totalmoney)
	private TextView tv_totalmoney;
	@ViewInject(R.id.tv_totalmoney_discount)
	private TextView tv_totalmoney_discount;

	/**
	 * Taken from the "productList" extra in onCreate; getCount and updatePrice call size() on it,
	 * so a missing extra ends in a NullPointerException.
	 */
	private ArrayList<OnlineOrderProductBean> productList;
	private ListAdapter adapter;
	/**
	 * Both popup fields are replaced each time addPopupEditPrice runs; only the latest popup is
	 * referenced.
	 */
	private View viewPopup;
	private PopupWindowBottom popupWindowBottom;

	/**
	 * Read once in onCreate; getView uses it to show or hide every row's edit button.
	 */
	private boolean isShowchangeprice = false;//控制修改价格对应的ui展示
	private boolean isReturnOrder = false;//是否是退货单

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		// Fills the @ViewInject fields and binds the @Event method; initHeader writes
		// tv_channel_name, so this call has to come first.
		x.view().inject(this);
		initHeader();

		productList = (ArrayList<OnlineOrderProductBean>) getIntent().getSerializableExtra("productList");
		isShowchangeprice = getIntent().getBooleanExtra("isShowchangeprice", false);
		isReturnOrder = getIntent().getBooleanExtra("isReturnOrder", false);
		adapter = new ListAdapter();
		my_list_view.setAdapter(adapter);

		// Return orders show the total in green and hide the discount line, which updatePrice
		// still fills.
		if (isReturnOrder) {
			tv_totalmoney.setTextColor(getResources().getColor(R.color.new_green));
			tv_totalmoney_discount.setVisibility(View.GONE);
		}

		// Fills both total labels for the list as received, including any discountPrice already
		// set on the entries.
		updatePrice();

	}

	private void initHeader() {
		setHeaderTitle("商品列表");
		setHeaderRightBule("确定");
		tv_channel_name.setText(getIntent().getStringExtra("channelName"));
	}

	/**
	 * Bound to the header's right button by the xUtils injection in onCreate.
	 */
	@Event(R.id.header_bar_right)
	private void makeSure(View view) {
		//返回成功
		Intent data = new Intent(this, OnlineOrderSettleAccountsActivity.class);
		// Sends back the same list object, so discounts entered through the popup travel with it.
		data.putExtra("productList", productList);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * returnunit 0 and 1 each pick one of two labels depending on isInbulk; any other value yields
	 * an empty string, leaving the return-order price as a number with a bare trailing slash.
	 */
	private String getCurrUnit(OnlineOrderProductBean bean) {
		switch (bean.getReturnunit()) {
			case 0:
				return bean.isInbulk() ? "公斤" : "瓶";
			case 1:
				return bean.isInbulk() ? "桶" : "箱";
		}
		return "";
	}



	/**
	 * Builds a bottom popup with two linked fields, a unit price (etPriceOne) and a line total
	 * (etPriceTwo), so that typing either one recomputes the other from the row's buy count. The
	 * incoming price is expected as "amount/unit": for "12.50/x" the first field's hint becomes
	 * "12.50" and the unit label becomes "/x" followed by the buy count.
	 */
	private void addPopupEditPrice(String price, String sumText, final int position) {
		viewPopup = LayoutInflater.from(this).inflate(R.layout.popup_edit_product_price, null);
		final EditText etPriceOne = (EditText) viewPopup.findViewById(R.id.et_edit_price);
		final EditText etPriceTwo = (EditText) viewPopup.findViewById(R.id.et_edit_price2);
		final TextView tvUnit = (TextView) viewPopup.findViewById(R.id.tv_unit);

		if (price.contains("/")) {
			String[] split = price.split("/");
			etPriceOne.setHint(split[0]);
			Double.valueOf(split[0]);
			tvUnit.setText("/" + split[1] + "    x" + productList.get(position).getBuySum());
		} else {
			etPriceOne.setHint(price);
		}
		etPriceTwo.setHint(sumText);
		Double.valueOf(sumText);

		// Unit-price watcher. Text is cut to two decimals ("3.456" becomes "3.45"), a lone "."
		// becomes "0.", and a leading zero followed by a digit collapses to "0". Each setText here
		// re-enters this watcher, which settles once the text passes every rule.
		final TextWatcher textWatcher1 = new TextWatcher() {
			String lastValue;
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				lastValue = sequence.toString();
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				if (sequence.toString().contains(".")) {
					if (sequence.length() - 1 - sequence.toString().indexOf(".") > 2) {
						sequence = sequence.toString().subSequence(0,
								sequence.toString().indexOf(".") + 3);
						etPriceOne.setText(sequence);
						etPriceOne.setSelection(sequence.length());
					}
				}

				if(sequence.toString().trim().substring(0).equals(".")){
					sequence = "0"+sequence;
					etPriceOne.setText(sequence);
					etPriceOne.setSelection(2);
				}

				if (sequence.toString().startsWith("0") && sequence.toString().trim().length() > 1) {
					if(!sequence.toString().substring(1, 2).equals(".")){
						etPriceOne.setText(sequence.subSequence(0, 1));
						etPriceOne.setSelection(1);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field or a lone "." clears the total; otherwise the total is the unit
				// price times the buy count, e.g. 12.5 with 4 items gives getFormatPrice(50.0).
				if(String.valueOf(etPriceOne.getText().toString()).equals("") || String.valueOf(s).equals(".")){
					etPriceTwo.setText("");
					return;
				}else{
                    etPriceTwo.setText(ZjUtils.getFormatPrice(Double.valueOf(etPriceOne.getText().toString()) * productList.get(position).getBuySum()));
                }

			}
		};

		// Mirror of textWatcher1 for the total field, with the same input rules.
		final TextWatcher textWatcher2 = new TextWatcher() {
			String lastValue;
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				lastValue = sequence.toString();
			}
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				if (sequence.toString().contains(".")) {
					if (sequence.length() - 1 - sequence.toString().indexOf(".") > 2) {
						sequence = sequence.toString().subSequence(0,
								sequence.toString().indexOf(".") + 3);
						etPriceTwo.setText(sequence);
						etPriceTwo.setSelection(sequence.length());
					}
				}

				if(sequence.toString().trim().substring(0).equals(".")){
					sequence = "0"+sequence;
					etPriceTwo.setText(sequence);
					etPriceTwo.setSelection(2);
				}

				if (sequence.toString().startsWith("0") && sequence.toString().trim().length() > 1) {
					if(!sequence.toString().substring(1, 2).equals(".")){
						etPriceTwo.setText(sequence.subSequence(0, 1));
						etPriceTwo.setSelection(1);
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(String.valueOf(etPriceTwo.getText().toString()).equals("") || String.valueOf(s).equals(".")){
					etPriceOne.setText("");
					return;
				}else{

					// Floating-point division, so a buy count of zero gives an infinite or NaN
					// unit price rather than an exception.
					etPriceOne.setText(ZjUtils.getFormatPrice(Double.valueOf(etPriceTwo.getText().toString()) / productList.get(position).getBuySum()));

				}
			}
		};

		// Only the focused field keeps its watcher; otherwise each watcher's setText on the other
		// field would fire the other watcher and the two fields would rewrite each other. Until a
		// field gains focus, no watcher is attached at all.
		etPriceOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etPriceTwo.removeTextChangedListener(textWatcher2);
					etPriceOne.addTextChangedListener(textWatcher1);
				}
			}
		});
		etPriceTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etPriceOne.removeTextChangedListener(textWatcher1);
					etPriceTwo.addTextChangedListener(textWatcher2);
				}
			}
		});

		popupWindowBottom = new PopupWindowBottom(this, viewPopup);
		popupWindowBottom.setTitle("请输入价格");
		// Ignored while the total is empty. The discount is the gross line amount minus the
		// entered total: with price 10 and 3 items, entering 25 stores 5 (a discount) and entering
		// 33 stores -3 (a markup). The list and the totals are then redrawn from the updated
		// entry.
		popupWindowBottom.setOnMakesureListener(new PopupWindowBottom.OnMakesureListener() {
			@Override
			public void onClick() {
				if (etPriceTwo.getText().toString().equals("")) {
					return;
				}
				//团队录入商品单价和总价的回调数据
                productList.get(position).setDiscountPrice(productList.get(position).getPurchaseprice() *
                        productList.get(position).getBuySum() - Double.valueOf(etPriceTwo.getText().toString()));
				adapter.notifyDataSetChanged();
				updatePrice();
			}
		});
		popupWindowBottom.showPopupWindow(etPriceOne);
	}

	/**
	 * Worked example: a line of 30 gross with discount 5 and a line of 20 with discount -3 give a
	 * total of 50 - 2 = 48, while the discount label shows only 5, because markups are left out of
	 * discountPlus.
	 */
	private void updatePrice() {
		double totalPrice = 0;
		double discountPlus = 0;//优惠加价之和（控制已优惠的加减只出现一种）
		double discountAll = 0;//正数优惠，负数加价
		for (int i = 0; i < productList.size(); i++) {
			totalPrice += productList.get(i).getPurchaseprice() * productList.get(i).getBuySum();
			if (productList.get(i).getDiscountPrice() > 0) {//优惠
				discountPlus += productList.get(i).getDiscountPrice();
			}
			discountAll += productList.get(i).getDiscountPrice();
		}

		tv_totalmoney.setText(" ¥ " + ZjUtils.getFormatPrice(totalPrice - discountAll));
		if (discountPlus > 0) {//优惠
			tv_totalmoney_discount.setText("已优惠  ¥ " + ZjUtils.getFormatPrice(discountPlus));
		} else {
			tv_totalmoney_discount.setText("已优惠  ¥ 0.00");
		}
	}

	/**
	 * Row positions are direct indices into productList, and getItemId reuses them.
	 */
	private class ListAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder holder = null;
			// Standard holder reuse: a row is inflated and injected once, then recalled from its
			// tag when recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_order_present, null);
				holder = new MyViewHolder();
				x.view().inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}

			// Recycled rows keep their previous colors and visibility, so the branches below set
			// them again for each bind.
			final OnlineOrderProductBean bean = productList.get(position);

			if (bean.getImagelist() != null && bean.getImagelist().size() > 0) {
				ZjImageLoad.getInstance().loadImage(bean.getImagelist().get(0), holder.img_order_product, 0, R.drawable.img_product_default);
			} else {
				// With no image list, an empty URL is passed together with the default drawable
				// resource.
				ZjImageLoad.getInstance().loadImage("", holder.img_order_product, 0, R.drawable.img_product_default);
			}
			holder.tv_product_title.setText(bean.getProductname());
			holder.tv_stock.setText("箱规：1x" + ZjUtils.formatPacksize(bean.getOuterpacksizef(), bean.isInbulk()));

			if (isReturnOrder){//退货单
				// Return orders show the raw purchase price with the unit label; other orders show
				// purchasepriceshown, which is also the string the popup splits on "/".
				holder.tv_present_price.setText(bean.getPurchaseprice() + "/" + getCurrUnit(bean));
			}else{
				holder.tv_present_price.setText(bean.getPurchasepriceshown());
			}

			holder.tv_present_num.setText("x" + ZjUtils.formatPacksize(bean.getBuySum(), bean.isInbulk()));
			holder.tv_present_sum.setText(" ¥ " + ZjUtils.getFormatPrice(bean.getPurchaseprice() * bean.getBuySum()));

			if (isReturnOrder){//退货单
				holder.tv_present_sum.setTextColor(getResources().getColor(R.color.new_green));
			}else{
				holder.tv_present_sum.setTextColor(getResources().getColor(R.color.new_red));
			}

			// The sign of discountPrice chooses the row banner. A positive value shows the
			// discount and the net total; a negative value shows the adjusted unit price,
			// purchaseprice minus discountPrice over the buy count: price 10, 3 items, discount -3
			// gives 11 per item and 33 in all.
			if (bean.getDiscountPrice() > 0) {
				holder.ll_warmming.setVisibility(View.VISIBLE);
				holder.view_line.setVisibility(View.VISIBLE);

				//如果是优惠，统一使用红色
				holder.tv_present_sum.setTextColor(getResources().getColor(R.color.v_black_title));

				holder.view_line.setBackgroundColor(Color.parseColor("#f2dbdb"));
				holder.tv_price_discount.setTextColor(getResources().getColor(R.color.v_red));
				holder.tv_price_discount.setBackgroundColor(getResources().getColor(R.color.v_red_light));
				holder.tv_price_discount.setText("该商品已优惠 ¥ " + ZjUtils.getFormatPrice(bean.getDiscountPrice()) + "，共计 ¥ "+
                        ZjUtils.getFormatPrice(bean.getPurchaseprice()* bean.getBuySum() - bean.getDiscountPrice()));
			} else if (bean.getDiscountPrice() < 0) {
				holder.ll_warmming.setVisibility(View.VISIBLE);
				holder.view_line.setVisibility(View.VISIBLE);

				//如果是加价，统一改成蓝色
				holder.tv_present_sum.setTextColor(getResources().getColor(R.color.v_black_title));

				holder.view_line.setBackgroundColor(Color.parseColor("#d6dff9"));
				holder.tv_price_discount.setTextColor(getResources().getColor(R.color.v_blue));
				holder.tv_price_discount.setBackgroundColor(getResources().getColor(R.color.v_blue_bg));
				holder.tv_price_discount.setText("商品单价 ¥ " + ZjUtils.getFormatPrice(bean.getPurchaseprice() - bean.getDiscountPrice() / bean.getBuySum()) + "，共计 ¥ " +
                       ZjUtils.getFormatPrice(bean.getPurchaseprice()* bean.getBuySum() - bean.getDiscountPrice()) );
			} else {

				holder.tv_present_sum.setTextColor(getResources().getColor(R.color.new_red));

				holder.ll_warmming.setVisibility(View.GONE);
				holder.ll_warmming.setVisibility(View.GONE);
			}

			//是否显示修改价格
			if (isShowchangeprice) {
				holder.btn_edit_price.setVisibility(View.VISIBLE);
			} else {
				holder.btn_edit_price.setVisibility(View.GONE);
			}
			// The listener is replaced on each bind so it captures this row's bean and position
			// rather than those of the row the view last showed.
			holder.btn_edit_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String price = bean.getPurchasepriceshown();
					addPopupEditPrice(price, ZjUtils.getFormatPrice(bean.getPurchaseprice() * bean.getBuySum()), position);
				}
			});

			return convertView;
		}

		/**
		 * Filled by x.view().inject(holder, convertView) from item_order_present when a row view
		 * is first inflated.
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
			@ViewInject(R.id.tv_present_num)
			private TextView tv_present_num;
			@ViewInject(R.id.tv_present_sum)
			private TextView tv_present_sum;
			@ViewInject(R.id.btn_edit_price)
			private Button btn_edit_price;
			@ViewInject(R.id.ll_warmming)
			private LinearLayout ll_warmming;
			@ViewInject(R.id.view_line)
			private View view_line;
			@ViewInject(R.id.tv_price_discount)
			private TextView tv_price_discount;
		}
	}

}
