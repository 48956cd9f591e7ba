/*
 * Shows the products a store currently sells, fetched from the server with the filters and sort
 * order held in this activity's fields, and lets the user open a product, delete one or add more
 * through the search screen. A right-side drawer holds three filter grids: a multi-select category
 * grid, a single-select promotion grid, and preset price ranges tied to two price fields. Pressing
 * confirm in the drawer copies the grids' checked state into productCategory, ispromotion,
 * priceLow and priceUp and reloads. The name and price headers set sortterm and sorttype before
 * reloading. Each reload replaces productList as a whole, and ProductListAdapter reads that field
 * directly.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OnSalesProductBean;
import com.midanor.lcs.zjlcs.bean.OnSalesProductchildBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.view.MyDrawerLayout;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OnSalesProductActivity extends BaseActivity {
    private static final int ONLINEORDER_BACK = 17;
    /**
     * Request code for the product search screen; onActivityResult reloads only when this code
     * comes back with RESULT_OK.
     */
    private static final int PRODUCTSEARCH_BACK = 18;
    @ViewInject(R.id.drawer_layout)
    private MyDrawerLayout drawer_layout;
    @ViewInject(R.id.lv_product)
    private ListView lv_product;
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_product_num)
    private TextView tv_product_num;
    private ProductListAdapter productListAdapter;
    private ArrayList<OnSalesProductchildBean> productList;
    private OnSalesProductBean onSalesProductBean;
    private int storeid;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    private LoadingDailog loadingDailog;
    @ViewInject(R.id.tv_product_fillter)
    private TextView tv_product_fillter;
    @ViewInject(R.id.pull_refresh_distribution)
    private PullToRefreshView pull_refresh_distribution;
    @ViewInject(R.id.gv_category)
    private GridView gv_category;
    @ViewInject(R.id.gv_price)
    private GridView gv_price;
    @ViewInject(R.id.gv_active)
    private GridView gv_active;
    private GridViewAdapter categoryAdapter;
    private GridViewAdapter2 priceAdapter;
    private GridViewAdapter activeAdapter;
    /**
     * Public and static, yet init() gives all three new lists on every onCreate, so their contents
     * belong to the most recently created instance.
     */
    public static List<ZjBaseSelectBean> categoryList;
    public static List<ZjBaseSelectBean> activeList;
    public static List<ZjBaseSelectBean> priceList;
    /**
     * 0 sorts by name (set in name()), 1 sorts by price (set in price()); the value is passed
     * straight to getOnsaleProduct.
     */
    private int sortterm;
    /**
     * Both 0 means no price filter. ok() sets priceUp to -1 when only a lower bound is typed, and
     * priceLow to 0 when only an upper bound is typed.
     */
    private double priceLow = 0, priceUp = 0;
    /**
     * Written only by ok() from the promotion grid's checked entry and cleared by reset().
     */
    private int ispromotion = 0;// 0 不限  1 活动 2 无活动
    /**
     * Stays null until ok() or reset() first runs, so the first load passes null categories to the
     * API. After that it holds only the ids of checked categories, never the -1 entry.
     */
    private JSONArray productCategory;
    /**
     * Labels for the price grid. Index i lines up with case i in GridViewAdapter2's click handler,
     * which writes the matching bounds into the price fields.
     */
    private String[] strsPrice = {"不限", "1-299", "300-599", "600-999", "1000-1999", "2000以上"};
    @ViewInject(R.id.et_price_low)
    private EditText et_price_low;
    @ViewInject(R.id.et_price_up)
    private EditText et_price_up;
    private ImageView image_right;
    /**
     * Flipped between 0 and 1 on each tap of the price header. Starting at 0, the first tap sends
     * 1 and shows the sort_down icon.
     */
    private int sorttype = 0;
    /**
     * Read from the launching intent; forwarded to the search screen and to the delete request.
     */
    private int visitresultid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onsales_product);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // xUtils injection has to follow setContentView, because the @ViewInject fields and @Event
        // handlers are looked up in the content view that was just set.
        x.view().inject(this);
        initHeader();
        // Both ids default to 0 when the caller did not put the extra.
        storeid = getIntent().getIntExtra("storeid", 0);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        init();
        // The list must exist before the adapter is attached, since getCount reads productList;
        // loadProductData later replaces it with the server list.
        productList = new ArrayList<>();
        productListAdapter = new ProductListAdapter();
        lv_product.setAdapter(productListAdapter);
        loadProductData();
    }

    private void initHeader() {
        setHeaderTitle("在售商品");
        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen gets the store id as a String under "strStoreId", while the
                // detail screen gets an int under "storeId".
                Intent intent = new Intent(OnSalesProductActivity.this, ProductSearchActivity.class);
                intent.putExtra("title", "添加商品");
                intent.putExtra("strStoreId", String.valueOf(storeid));
                intent.putExtra("visitresultid", visitresultid);
                startActivityForResult(intent, PRODUCTSEARCH_BACK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before reaching super.onActivityResult, so super is only called
        // for OK results.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PRODUCTSEARCH_BACK:
                // Marks this screen's own result as OK so its caller can tell that the store's
                // products may have changed, then refreshes the list here.
                setResult(RESULT_OK);
                loadProductData();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        //设置侧滑栏的手势滑动
        drawer_layout.setDrawerLockMode(MyDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The filter lists are rebuilt on each creation; each one's first entry is the no-limit
        // choice with id -1, which the grid click rule and ok() treat specially.
        categoryList = new ArrayList<>();
        activeList = new ArrayList<>();
        priceList = new ArrayList<>();
        // Categories come from the cached common info. If there is no cache or it has no
        // categories, the grid shows only the no-limit entry.
        ZjCommonInfoBean zjCommonInfoBean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
        zjBaseSelectBean.setName("不限");
        zjBaseSelectBean.setId(-1);
        categoryList.add(zjBaseSelectBean);
        if (zjCommonInfoBean != null && zjCommonInfoBean.getCategory() != null) {
            categoryList.addAll(zjCommonInfoBean.getCategory());
        }
        // false makes this grid multi-select: several categories can be checked at once.
        categoryAdapter = new GridViewAdapter(categoryList, false);
        gv_category.setAdapter(categoryAdapter);

        ZjBaseSelectBean zjBaseSelectBeanActive = new ZjBaseSelectBean();
        zjBaseSelectBeanActive.setName("不限");
        zjBaseSelectBeanActive.setId(-1);
        activeList.add(zjBaseSelectBeanActive);
        zjBaseSelectBeanActive = new ZjBaseSelectBean();
        zjBaseSelectBeanActive.setName("有活动");
        zjBaseSelectBeanActive.setId(1);
        activeList.add(zjBaseSelectBeanActive);
        zjBaseSelectBeanActive = new ZjBaseSelectBean();
        zjBaseSelectBeanActive.setName("无活动");
        zjBaseSelectBeanActive.setId(2);
        activeList.add(zjBaseSelectBeanActive);
        // true makes the promotion grid single-select. The ids 1 and 2 given above become
        // ispromotion directly in ok().
        activeAdapter = new GridViewAdapter(activeList, true);
        gv_active.setAdapter(activeAdapter);


        // The first price entry gets id -1 like the other no-limit entries; the rest get their
        // index 1..5 as id.
        for (int i = 0; i < strsPrice.length; i++) {
            ZjBaseSelectBean zjBaseSelectBeanPrice = new ZjBaseSelectBean();
            zjBaseSelectBeanPrice.setName(strsPrice[i]);
            if (i == 0) {
                zjBaseSelectBeanPrice.setId(-1);
            } else {
                zjBaseSelectBeanPrice.setId(i);
            }
            priceList.add(zjBaseSelectBeanPrice);
        }
        priceAdapter = new GridViewAdapter2(priceList);
        gv_price.setAdapter(priceAdapter);

        // Keeps the price grid's highlight in step with whatever is in the two fields, whether
        // typed by hand or written by GridViewAdapter2.
        et_price_low.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each entry is cleared, then checked if its label equals "low-up". For example,
                // "300" and "599" give "300-599", which checks index 2. Both fields empty checks
                // index 0, and "2000" with an empty upper field checks index 5, whose label is not
                // in low-up form.
                for (ZjBaseSelectBean zjBaseSelectBean : priceList) {
                    zjBaseSelectBean.setIschecked(false);
                    if (zjBaseSelectBean.getName().equals(et_price_low.getText().toString() + "-" + et_price_up.getText().toString())) {
                        zjBaseSelectBean.setIschecked(true);
                    } else if (et_price_low.getText().toString().equals("") && et_price_up.getText().toString().equals("")) {
                        priceList.get(0).setIschecked(true);
                    } else if (et_price_low.getText().toString().equals("2000") && et_price_up.getText().toString().equals("")) {
                        priceList.get(5).setIschecked(true);
                    }
                }
                priceAdapter.notifyDataSetChanged();
            }
        });
        // Same matching as the lower field. Both fields are watched because a change to either one
        // can make or break a match.
        et_price_up.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                for (ZjBaseSelectBean zjBaseSelectBean : priceList) {
                    zjBaseSelectBean.setIschecked(false);
                    if (zjBaseSelectBean.getName().equals(et_price_low.getText().toString() + "-" + et_price_up.getText().toString())) {
                        zjBaseSelectBean.setIschecked(true);
                    } else if (et_price_low.getText().toString().equals("") && et_price_up.getText().toString().equals("")) {
                        priceList.get(0).setIschecked(true);
                    } else if (et_price_low.getText().toString().equals("2000") && et_price_up.getText().toString().equals("")) {
                        priceList.get(5).setIschecked(true);
                    }
                }
                priceAdapter.notifyDataSetChanged();
            }
        });
    }

    @Event(R.id.tv_product_name)
    private void name(View v) {
        // Selects name sorting and puts the neutral icon back on the price header. sorttype is
        // left as it is, so the next price tap continues toggling from the last direction.
        sortterm = 0;
        // setCompoundDrawables does not size the drawable itself, so its bounds are set to its
        // intrinsic size first; every icon swap in this class follows this pattern.
        Drawable drawable = getResources().getDrawable(R.drawable.sort_btn);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_product_num.setCompoundDrawables(null, null, drawable, null);
        tv_product_num.setTextColor(getResources().getColor(R.color.new_grey1));
        tv_product_name.setTextColor(getResources().getColor(R.color.new_purple));
        loadProductData();
    }

    @Event(R.id.tv_product_num)
    private void price(View v) {
        sortterm = 1;
        // The icon and the stored direction change together: from 0 it shows sort_down and sends
        // 1, from 1 it shows sort_up and sends 0.
        if (sorttype == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.sort_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_product_num.setCompoundDrawables(null, null, drawable, null);
            sorttype = 1;
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.sort_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_product_num.setCompoundDrawables(null, null, drawable, null);
            sorttype = 0;
        }
        tv_product_num.setTextColor(getResources().getColor(R.color.new_purple));
        tv_product_name.setTextColor(getResources().getColor(R.color.new_grey1));
        loadProductData();
    }

    @Event(R.id.tv_product_fillter)
    private void show(View v) {
        // Opened only through this header. Locking it open keeps a swipe from shutting it, leaving
        // the cancel and confirm buttons to close it.
        drawer_layout.setDrawerLockMode(MyDrawerLayout.LOCK_MODE_LOCKED_OPEN);
        drawer_layout.openDrawer(Gravity.RIGHT);
    }

    @Event(R.id.tv_cancel_order_fillter)
    private void cancel(View v) {
        //关闭侧滑菜单
        drawer_layout.closeDrawers();
    }


    @Event(R.id.tv_reset_fillter)
    private void reset(View v) {
        productCategory = new JSONArray();
        ispromotion = 0;
        et_price_low.setText("");
        et_price_up.setText("");
        for (int i = 0; i < categoryList.size(); i++) {
            if (i == 0) {
                categoryList.get(i).setIschecked(true);
            } else {
                categoryList.get(i).setIschecked(false);
            }
        }
        for (int i = 0; i < activeList.size(); i++) {
            if (i == 0) {
                activeList.get(i).setIschecked(true);
            } else {
                activeList.get(i).setIschecked(false);
            }
        }
        categoryAdapter.notifyDataSetChanged();
        activeAdapter.notifyDataSetChanged();
    }

    @Event(R.id.tv_ok_order_fillter)
    private void ok(View v) {
        //关闭侧滑菜单
        drawer_layout.closeDrawers();

        // Rebuilt from the checked categories, skipping id -1. For example, with ids 3 and 7
        // checked the array is [3,7]; with only the no-limit entry checked it is empty.
        productCategory = new JSONArray();
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).ischecked() && categoryList.get(i).getId() != -1) {
                productCategory.put(categoryList.get(i).getId());
            }
        }
        // The first checked promotion entry wins: index 0 maps to 0, the others to their id. If
        // none is checked, ispromotion keeps its previous value.
        for (int i = 0; i < activeList.size(); i++) {
            if (activeList.get(i).ischecked()) {
                if (i == 0) {
                    ispromotion = 0;
                } else {
                    ispromotion = activeList.get(i).getId();
                }
                break;
            }
        }
        // There are four cases. With both bounds typed they are swapped when reversed, e.g. 500
        // and 100 become 100 and 500, and the field texts are swapped too. Lower only gives
        // priceUp -1, upper only gives priceLow 0, and neither gives 0 and 0.
        if (!et_price_low.getText().toString().equals("") && !et_price_up.getText().toString().equals("")) {
            priceLow = Double.valueOf(et_price_low.getText().toString());
            priceUp = Double.valueOf(et_price_up.getText().toString());
            if (priceLow > priceUp) {
                double priceBig = priceLow;
                priceLow = priceUp;
                priceUp = priceBig;
                String priceStr = et_price_low.getText().toString();
                // Rewriting the fields fires their watchers, so the price grid highlight follows
                // the swapped values.
                et_price_low.setText(et_price_up.getText().toString());
                et_price_up.setText(priceStr);
            }
        } else if (!et_price_low.getText().toString().equals("") && et_price_up.getText().toString().equals("")) {
            priceLow = Double.valueOf(et_price_low.getText().toString());
            priceUp = -1;
        } else if (et_price_low.getText().toString().equals("") && !et_price_up.getText().toString().equals("")) {
            priceLow = 0;
            priceUp = Double.valueOf(et_price_up.getText().toString());
        } else {
            priceLow = 0;
            priceUp = 0;
        }
        // The filter header turns purple if any filter is in force. A lower-only bound counts as
        // one, because its priceUp of -1 is not 0.
        if (productCategory.length() == 0 && ispromotion == 0 && priceLow == 0 && priceUp == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.img_fillter_grey);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_product_fillter.setCompoundDrawables(null, null, drawable, null);
            tv_product_fillter.setTextColor(getResources().getColor(R.color.new_grey1));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.img_fillter_purple);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_product_fillter.setCompoundDrawables(null, null, drawable, null);
            tv_product_fillter.setTextColor(getResources().getColor(R.color.new_purple));
        }
        loadProductData();
    }

    /**
     * Removes the row at the given position locally after the server reports "0", instead of
     * reloading the whole list. A result of "107" shows the server's descr and calls
     * ZjUtils.ExitAndtoLogin; any other result shows descr.
     */
    private void delProduct(final int position) {
        // A new dialog replaces the loadingDailog field each time, and loadProductData then reuses
        // whichever dialog the field holds.
        loadingDailog = LoadingDailog.createLoadingDialog(OnSalesProductActivity.this, "加载中...");
        loadingDailog.show();
        Api.productstoreproductdelete(visitresultid, "", productList.get(position).getId(), storeid + "", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    // The early return sits inside the try, so the finally below still dismisses
                    // the dialog.
                    if (TextUtils.isEmpty(object.toString())) {
                        return;
                    }

                    String result = object.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(appContext, object.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnSalesProductActivity.this);
                    } else if (result.equals("0")) {
                        // The position was captured when the row was bound and confirmed in the
                        // long-press dialog; the adapter is notified right after the list shrinks.
                        productList.remove(position);
                        productListAdapter.notifyDataSetChanged();
                        if (productList.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showMessage(appContext, object.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext, "删除失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    /**
     * 商品列表
     */
    private void loadProductData() {
        // The dialog is created once on first load and reused by later reloads.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(OnSalesProductActivity.this, "加载中...");
        }
        loadingDailog.show();
        // The current filter and sort fields are sent as they are at call time; ok(), name() and
        // price() each set them before calling here.
        Api.getOnsaleProduct(storeid, false, productCategory, ispromotion, priceLow, priceUp, sortterm, sorttype, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    if (TextUtils.isEmpty(object.toString())) {
                        return;
                    }
                    String result = object.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(OnSalesProductActivity.this, object.getString("descr"));
                        ZjUtils.ExitAndtoLogin(OnSalesProductActivity.this);
                    } else if (result.equals("0")) {
                        // The whole response is parsed into a bean and productList is swapped for
                        // its list. Because the adapter reads the field, notifyDataSetChanged is
                        // enough to show the new rows. Any exception on this path ends in the
                        // generic failure toast below.
                        onSalesProductBean = MyJsonUtils.jsonToBean(object.toString(), OnSalesProductBean.class);
                        productList = onSalesProductBean.getListinfo();
                        productListAdapter.notifyDataSetChanged();
                        if (productList.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showMessage(appContext, object.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "获取数据失败");
                } finally {
                    // The finally block dismisses the dialog on every path through onResponse,
                    // including the early return and the failure toast.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    /**
     * Rows read the outer productList field on every call, so reloads and deletions only need
     * notifyDataSetChanged.
     */
    private class ProductListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int i) {
            return productList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup viewGroup) {
            MyViewHolder holder;
            if (contentView == null) {
                contentView = LayoutInflater.from(OnSalesProductActivity.this).inflate(R.layout.item_order_product, null);
                holder = new MyViewHolder();
                // Injects the row's subviews into the holder, which is then stored as the view's
                // tag so recycled rows skip the lookups.
                x.view().inject(holder, contentView);
                contentView.setTag(holder);
            } else {
                holder = (MyViewHolder) contentView.getTag();
            }
            // The row layout also carries cart and quantity controls, which this list hides on
            // every bind.
            holder.imbtn_cart.setVisibility(View.GONE);
            holder.imbtn_minus.setVisibility(View.GONE);
            holder.imbtn_add.setVisibility(View.GONE);
            holder.et_product_sum.setVisibility(View.GONE);
            final OnSalesProductchildBean product = productList.get(position);
            ZjImageLoad.getInstance().loadImage(product.getImage(), holder.img_order_product, 10, R.drawable.terminal_default_icon);
            holder.tv_product_title.setText(product.getProductname());
            // The pack size line is "1x" followed by the formatted outer pack size, which also
            // depends on whether the product is sold in bulk.
            holder.tv_stock.setText("箱规：1x" + ZjUtils.formatPacksize(product.getOuterpacksizef(), product.isInbulk()));
            holder.tv_channel_name.setVisibility(View.VISIBLE);
            holder.tv_channel_name.setText("年进货量：" + product.getPurchasetotalcount() + "瓶");
            holder.tv_product_price1.setText("¥" + product.getPurchasepriceshown());
            // The promotion tag is set explicitly in both branches so that a recycled row does not
            // keep the previous product's state.
            if (product.isIspromotion()) {
                holder.tv_active_ornot.setVisibility(View.VISIBLE);
            } else {
                holder.tv_active_ornot.setVisibility(View.GONE);
            }
            // A tap opens the product detail screen with this store id and the id of the product
            // at the row's position.
            holder.ll_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OnSalesProductActivity.this, SalesProductDetailActivty.class);
                    intent.putExtra("storeId", storeid);
                    intent.putExtra("productid", productList.get(position).getId());
                    startActivity(intent);
                }
            });
            // A long press asks for confirmation before delProduct, using the position captured
            // when the row was bound.
            holder.ll_contacts.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final AlertDialog alertDialog = new AlertDialog(OnSalesProductActivity.this);
                    alertDialog.setTitle("您确定要删除该商品吗？");
                    alertDialog.setContentInVisible();
                    alertDialog.setOnSureClickListener("确定", new AlertDialog.OnSureClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            delProduct(position);
                        }
                    });
                    alertDialog.setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    // Returning true consumes the long press, so on release the row's click
                    // listener does not run.
                    return true;
                }
            });
            return contentView;
        }

        /**
         * Filled in by xUtils from the row view in getView.
         */
        class MyViewHolder {
            @ViewInject(R.id.img_order_product)
            private ImageView img_order_product;
            @ViewInject(R.id.tv_product_title)
            private TextView tv_product_title;
            @ViewInject(R.id.tv_stock)
            private TextView tv_stock;
            @ViewInject(R.id.tv_product_price1)
            private TextView tv_product_price1;
            @ViewInject(R.id.ll_contacts)
            private LinearLayout ll_contacts;
            @ViewInject(R.id.imbtn_cart)
            private ImageButton imbtn_cart;
            @ViewInject(R.id.imbtn_minus)
            private ImageButton imbtn_minus;
            @ViewInject(R.id.et_product_sum)
            private EditText et_product_sum;
            @ViewInject(R.id.imbtn_add)
            private ImageButton imbtn_add;
            @ViewInject(R.id.tv_channel_name)
            private TextView tv_channel_name;
            @ViewInject(R.id.tv_active_ornot)
            private TextView tv_active_ornot;
        }
    }

    /**
     * Works on the same bean objects the activity holds, so ischecked changes made here are
     * exactly what ok() and reset() read later.
     */
    private class GridViewAdapter extends BaseAdapter {
        List<ZjBaseSelectBean> dataList = new ArrayList<>();
        boolean isSingleSelected;

        public GridViewAdapter(List<ZjBaseSelectBean> dataList, boolean isSingleSelected) {
            this.dataList = dataList;
            this.isSingleSelected = isSingleSelected;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // If the grid already has a child at this index, that child and its tagged holder are
            // rebound in place of the recycled view passed in.
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(OnSalesProductActivity.this).inflate(R.layout.view_approval_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(dataList.get(position).getName());

            // Checked entries get the blue background and text; all others get grey.
            if (dataList.get(position).ischecked()) {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the -1 entry, or any entry in a single-select grid, unchecks
                    // everything and checks the tapped one. Otherwise the tapped entry toggles.
                    // For example, with no-limit checked, tapping category 3 checks 3; tapping it
                    // again leaves none checked, which ok() reads as no category filter.
                    if (dataList.get(position).getId() == -1 || isSingleSelected) {
                        for (ZjBaseSelectBean zjBaseSelectBean : dataList) {
                            zjBaseSelectBean.setIschecked(false);
                        }
                        dataList.get(position).setIschecked(true);
                    } else {
                        if (dataList.get(position).ischecked()) {
                            dataList.get(position).setIschecked(false);
                        } else {
                            dataList.get(position).setIschecked(true);
                        }
                        // Index 0 holds the no-limit entry in both lists init builds, so checking
                        // a real category clears it.
                        if (position != 0) {
                            dataList.get(0).setIschecked(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Holder shared by both grid adapters, since they inflate the same item layout.
     */
    private class ViewHolder {
        TextView tv_name;
    }

    /**
     * The price grid click never checks an entry itself. It clears every entry and writes the
     * preset bounds into the two fields, whose watchers then check the matching entry and refresh
     * this grid.
     */
    private class GridViewAdapter2 extends BaseAdapter {
        List<ZjBaseSelectBean> dataList = new ArrayList<>();

        public GridViewAdapter2(List<ZjBaseSelectBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (parent != null && parent.getChildCount() > position) {
                convertView = parent.getChildAt(position);
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(OnSalesProductActivity.this).inflate(R.layout.view_approval_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(dataList.get(position).getName());

            if (dataList.get(position).ischecked()) {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_blue_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_blue));
            } else {
                holder.tv_name.setBackgroundResource(R.drawable.rectangle_grey_bg);
                holder.tv_name.setTextColor(getResources().getColor(R.color.new_grey1));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ZjBaseSelectBean zjBaseSelectBean : dataList) {
                        zjBaseSelectBean.setIschecked(false);
                    }
                    // Each case matches strsPrice at the same index. For example, tapping index 3
                    // writes "600" and "999", so the watchers build "600-999" and check index 3.
                    // Case 5 leaves the upper field empty, which ok() turns into priceUp -1.
                    switch (position) {
                        case 0:
                            et_price_low.setText("");
                            et_price_up.setText("");
                            break;
                        case 1:
                            et_price_low.setText("1");
                            et_price_up.setText("299");
                            break;
                        case 2:
                            et_price_low.setText("300");
                            et_price_up.setText("599");
                            break;
                        case 3:
                            et_price_low.setText("600");
                            et_price_up.setText("999");
                            break;
                        case 4:
                            et_price_low.setText("1000");
                            et_price_up.setText("1999");
                            break;
                        case 5:
                            et_price_low.setText("2000");
                            et_price_up.setText("");
                            break;
                    }
                }
            });
            return convertView;
        }
    }
}
