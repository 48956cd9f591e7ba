/*
 * Shows the products from the shared SalesOrderActivity.mShopList as a cart list that the user can
 * tick and edit. productList is the activity's working list, filled once in loadData;
 * ArrayList.addAll copies references, so it holds the same bean objects as the shared list. Every
 * change to ticks, quantities or rows calls setShopCat, which recounts the ticked items and their
 * total and shows or hides the summary bar. The header's right text switches between normal and
 * edit mode, and each switch redraws the rows. The working list is written back to mShopList
 * before opening SettlementActivity and again in finish, where RESULT_OK is always set.
 */
package com.midanor.lcs.zjlcs.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.GoodsNumEditDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mode flag read by getView and setShopCat: false shows the checkbox and the "x" count on each
     * row, true shows the quantity editor and the delete icon and hides the summary bar.
     */
    private boolean editstatus = false;
    private LinearLayout ll_shoppingcart;
    private TextView text_totalmoney;
    private TextView txt_cart_count;
    private TextView txtRight;
    private ListView my_list_view;
    private List<ZjProductProductBean> productList = new ArrayList<>();
    private ListAdapter adapter;
    private Button btu_submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);
        initHeader();
        initView();
        loadData();
        appContext.getVisitTaskMsg().getVisittaskid();
    }

    /**
     * Must run after initView, because it uses the adapter created there.
     */
    private void loadData() {
        productList.addAll(SalesOrderActivity.mShopList);
        adapter.notifyDataSetChanged();
        setShopCat();
    }

    /**
     * Cached by setShopCat; onClick reads shopNum when leaving edit mode instead of recounting.
     */
    private int shopNum;
    private double moneyNum;

    /**
     * Only ticked items count. For example, ticked items with counts 2 and 3 at prices 10.5 and 4
     * give shopNum 5 and moneyNum 2*10.5 + 3*4 = 33.0, shown as "¥" plus
     * ZjUtils.decimalFormat(33.0); unticked rows add nothing.
     */
    private void setShopCat() {
        shopNum = 0;
        moneyNum = 0;
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).isChecked()) {
                shopNum = shopNum + productList.get(i).getShopcount();
                moneyNum = moneyNum + productList.get(i).getShopcount() * productList.get(i).getPurchaseprice();
            }
        }
        txt_cart_count.setText(shopNum + "");
        text_totalmoney.setText("¥" + ZjUtils.decimalFormat(moneyNum));
        // The bar appears only when at least one unit is ticked and the list is not in edit mode.
        if (shopNum == 0 || editstatus) {
            ll_shoppingcart.setVisibility(View.GONE);
        } else {
            ll_shoppingcart.setVisibility(View.VISIBLE);
        }
    }

    private void initHeader() {
        setHeaderTitle("购物车");
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("编辑");
        txtRight.setTextColor(Color.parseColor("#ffffff"));
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(this);
    }

    private void initView() {
        txt_cart_count = (TextView) findViewById(R.id.txt_cart_count);
        text_totalmoney = (TextView) findViewById(R.id.text_totalmoney);
        btu_submit = (Button) findViewById(R.id.btu_submit);
        btu_submit.setOnClickListener(this);
        ll_shoppingcart = (LinearLayout) findViewById(R.id.ll_shoppingcart);
        my_list_view = (ListView) findViewById(R.id.my_list_view);
        adapter = new ListAdapter();
        my_list_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                // notifyDataSetChanged makes getView redraw every row with the controls of the new
                // mode.
                editstatus = !editstatus;
                adapter.notifyDataSetChanged();
                if (editstatus) {
                    txtRight.setText("完成");
                    ll_shoppingcart.setVisibility(View.GONE);
                } else {
                    txtRight.setText("编辑");
                    // shopNum is still current here, because every quantity change and deletion in
                    // edit mode ran setShopCat.
                    if (shopNum == 0) {
                        ll_shoppingcart.setVisibility(View.GONE);
                    } else {
                        ll_shoppingcart.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btu_submit:
                //去结算
                SalesOrderActivity.mShopList.clear();
                SalesOrderActivity.mShopList.addAll(productList);
                toActivity(ShoppingCartActivity.this, SettlementActivity.class);
                break;
        }
    }

    @Override
    public void finish() {
        // Runs on every way out of the screen, so the caller always gets the edited list back
        // along with RESULT_OK.
        SalesOrderActivity.mShopList.clear();
        SalesOrderActivity.mShopList.addAll(productList);
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Binds productList rows by index; getItemId returns the position itself.
     */
    private class ListAdapter extends BaseAdapter {
        private GoodsNumEditDailog dailog;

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
            MyViewHolder myViewHolder;
            // A new row is inflated and its holder stored as the tag; recycled rows reuse the
            // holder found through that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.recyclerview_shoppingcart_item, null);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            if (editstatus) {
                myViewHolder.checkBox.setVisibility(View.GONE);
                myViewHolder.txt_num.setVisibility(View.GONE);
                myViewHolder.edit_num_layout.setVisibility(View.VISIBLE);
                myViewHolder.imv_delete.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.checkBox.setVisibility(View.VISIBLE);
                myViewHolder.txt_num.setVisibility(View.VISIBLE);
                myViewHolder.edit_num_layout.setVisibility(View.GONE);
                myViewHolder.imv_delete.setVisibility(View.GONE);
            }
            final ZjProductProductBean zjProductProductBean = productList.get(position);
            // a recycled row still carries the listener bound to its previous position
            myViewHolder.checkBox.setOnCheckedChangeListener(null);
            // With the listener cleared, this setChecked neither writes to any bean nor triggers
            // setShopCat.
            myViewHolder.checkBox.setChecked(zjProductProductBean.isChecked());
            myViewHolder.txt_title.setText(zjProductProductBean.getProductname());

            // A null or empty image list passes a null URL, so only the product_icon placeholder
            // shows; otherwise the first image is loaded.
            if(zjProductProductBean.getImagelist() == null||zjProductProductBean.getImagelist().size()<=0) {
                ZjImageLoad.getInstance().loadImage(null, myViewHolder.nimv_picture,0, R.drawable.product_icon);
            } else{
                ZjImageLoad.getInstance().loadImage(zjProductProductBean.getImagelist().get(0), myViewHolder.nimv_picture,0, R.drawable.product_icon);
            }
            //赠送标志
            myViewHolder.txt_bottleprice.setText(zjProductProductBean.getPurchasepriceshown());
            myViewHolder.txt_num.setText("x" + zjProductProductBean.getShopcount());
            myViewHolder.num_edt.setText(zjProductProductBean.getShopcount() + "");
            // The mark row shows only for a non-empty promotion name; promotion type 1 gets the
            // jian icon and every other type gets the zeng icon.
            if (zjProductProductBean.getPromotionname() != null && zjProductProductBean.getPromotionname().length() > 0) {
                myViewHolder.ll_mark.setVisibility(View.VISIBLE);
                myViewHolder.text_mark.setText(zjProductProductBean.getPromotionname());
                if(zjProductProductBean.getPromotiontype() != 1){
                    myViewHolder.img_mark.setBackgroundResource(R.drawable.zhongduan_icon_zeng);
                } else {
                    myViewHolder.img_mark.setBackgroundResource(R.drawable.zhongduan_icon_jian);
                }
            } else {
                myViewHolder.ll_mark.setVisibility(View.GONE);
            }

            //点击事件
            myViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the tick to the bean at the position captured for this binding, then
                    // recounts the totals.
                    productList.get(position).setIsChecked(isChecked);
                    setShopCat();
                }
            });
            //编输
            myViewHolder.edit_num_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editProductNum(position);
                }
            });
            //删除
            myViewHolder.imv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item from the working list, redraws the rows and recounts the
                    // totals.
                    productList.remove(position);
                    adapter.notifyDataSetChanged();
                    setShopCat();
                }
            });

            return convertView;
        }

        /**
         * Opens a new quantity dialog each time, prefilled with the current count. The dialog is
         * kept in a field so the OK listener can read numTxt. On OK it dismisses the dialog and
         * parses the entry. An unchanged number returns at once; any other number is stored on the
         * bean, the rows are redrawn and the totals recounted.
         */
        public void editProductNum(final int position) {
            dailog = new GoodsNumEditDailog(ShoppingCartActivity.this);
            dailog.setNum(productList.get(position).getShopcount() + "");
            dailog.setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dailog.dismiss();
                    int editnum = Integer.parseInt(dailog.numTxt.getText().toString());
                    if (editnum == productList.get(position).getShopcount()) {
                        return;
                    }
                    productList.get(position).setShopcount(editnum);
                    adapter.notifyDataSetChanged();
                    setShopCat();
                }
            });
            dailog.show();
        }

        /**
         * Looks up each child view once per inflated row so getView only reads fields when
         * binding.
         */
        class MyViewHolder {
            private LinearLayout ll_mark;
            private ImageView imv_delete;
            private LinearLayout edit_num_layout;
            private TextView num_edt;
            private CheckBox checkBox;
            private TextView text_mark;
            private ImageView nimv_picture;
            private TextView txt_title;
            private ImageView img_mark;
            private TextView txt_bottleprice;
            private TextView txt_num;

            public MyViewHolder(View convertView) {
                ll_mark = (LinearLayout) convertView.findViewById(R.id.ll_mark);
                imv_delete = (ImageView) convertView.findViewById(R.id.imv_delete);
                edit_num_layout = (LinearLayout) convertView.findViewById(R.id.edit_num_layout);
                num_edt = (TextView) convertView.findViewById(R.id.num_edt);
                checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                nimv_picture = (ImageView) convertView.findViewById(R.id.nimv_picture);
                img_mark = (ImageView) convertView.findViewById(R.id.img_mark);
                txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                txt_bottleprice = (TextView) convertView.findViewById(R.id.txt_bottleprice);
                txt_num = (TextView) convertView.findViewById(R.id.txt_num);
                text_mark = (TextView) convertView.findViewById(R.id.text_mark);
            }
        }
    }

}
