/*
 * Searches a store's products by keyword or scanned barcode, lists the results, and lets the user
 * add a listed product to the store through a second request. onCreate reads the token, search
 * key, store id and visit result id, then runs the first search. The search button and a scan
 * result run loadData again, which refills productList for ListAdapter. Tapping a row's add icon
 * calls addProduct with that row's position, and each successful add appends the product id to
 * jsonArray. finish hands those ids back to the launching activity as its result.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品的activity
 */

public class ProductSearchActivity extends BaseActivity {
    private View ll_nodata;
    private EditText tedit_searchtext;
    private TextView text_search;
    private ListView my_list_view;
    private ListAdapter adapter;
    /**
     * Store whose products are searched and added: taken from the strStoreId extra, else from the
     * visit task's store id, and left null if neither gives a non-empty value.
     */
    private String storeId;
    private String mToken;
    private LoadingDailog loadingDailog;
    /**
     * Passed to the add request; it is 0 when the launching intent has no visitresultid extra.
     */
    private int visitresultid;
    /**
     * Request code for the scanner, matched again in onActivityResult.
     */
    public int SCAN_QR_CODE = 1101;
    /**
     * Rows of the last successful search; the adapter reads this list directly, so each change
     * needs notifyDataSetChanged before it shows.
     */
    private List<ZjProductProductBean> productList = new ArrayList<ZjProductProductBean>();
    /**
     * Ids of products added successfully on this screen, in add order, so a product added twice
     * appears twice; finish returns it to the caller.
     */
    private JSONArray jsonArray = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productsearch2);
        initHeader();
        initView();
        //初始化token
        mToken = ZjSQLUtil.getInstance().getToken();
        //获取搜索的条件
        Intent intent = getIntent();
        // The title extra is used as the first search keyword and is null when the caller did not
        // supply it.
        String key = intent.getStringExtra("title");
        String strStoreId = intent.getStringExtra("strStoreId");
        visitresultid = intent.getIntExtra("visitresultid", 0);
        if (strStoreId != null && !strStoreId.equals("")) {
            storeId = strStoreId;
        } else {
            // Fallback to the store of the current visit task; an empty id there is not taken.
            if (appContext.getVisitTaskMsg() != null) {
                if (!appContext.getVisitTaskMsg().getStoreid().equals("")) {
                    storeId = appContext.getVisitTaskMsg().getStoreid();
                }
            }
        }
        // Runs the first search at once with the key from the intent.
        loadData(key);
    }

    /**
     * 加载数据
     *
     * @param key
     */
    private void loadData(String key) {
        // A new dialog is created for each request and stored in the shared field that the
        // callbacks later dismiss.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();

        Api.productproductsearch(0, mToken, key, null, false, storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The return below still runs the finally block, so the dialog is dismissed on
                    // every path through onResponse.
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return;
                    String result = jsonObject.getString("result");
                    // Result 107 shows the server's descr and hands off to ZjUtils.ExitAndtoLogin
                    // without touching the list.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ProductSearchActivity.this,jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ProductSearchActivity.this);
                        return;
                    }
                    // Any other result that is not "0" shows the no-data view together with the
                    // server's descr.
                    if (!result.equals("0")) {
                        nodatashow();
                        String descr = jsonObject.getString("descr");
                        ToastUtil.showMessage(ProductSearchActivity.this, descr);
                        return;
                    }
                    // Old rows are dropped only once a "0" result arrives, so a failed search
                    // leaves the previous rows in productList.
                    productList.clear();
                    JSONArray products = jsonObject.getJSONArray("productlistinfo");
                    // An empty productlistinfo array shows the no-data view instead of an empty
                    // list.
                    if (products.length() == 0) {
                        nodatashow();
                        return;
                    }
                    for (int i = 0; i < products.length(); i++) {
                        productList.add(ZjProductProductBean.parse(products.getJSONObject(i)));
                    }

                    // Visibility is not switched here; callers coming from a no-data state call
                    // datashow before loadData.
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A missing key or a malformed entry in the response lands here and shows the
                    // no-data view with a load-failure toast.
                    nodatashow();
                    ToastUtil.showMessage(ProductSearchActivity.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures reported by the library get the same no-data view, then
                // a network-error toast.
                nodatashow();
                loadingDailog.dismiss();
                ToastUtil.showMessage(ProductSearchActivity.this, "网络异常");
            }
        });

    }

    /**
     * 没有数据显示
     */
    private void nodatashow() {
        // The no-data view and the list are shown one at a time; datashow below is the inverse.
        ll_nodata.setVisibility(View.VISIBLE);
        my_list_view.setVisibility(View.GONE);
    }

    /**
     * 显示数据
     */
    private void datashow() {
        ll_nodata.setVisibility(View.GONE);
        my_list_view.setVisibility(View.VISIBLE);
    }

    private void initHeader() {
        setHeaderTitle("添加商品");
    }

    private void initView() {
        tedit_searchtext = (EditText) findViewById(R.id.tedit_searchtext);
        text_search = (TextView) findViewById(R.id.text_search);
        my_list_view = (ListView) findViewById(R.id.my_list_view);
        adapter = new ListAdapter();
        my_list_view.setAdapter(adapter);
        ll_nodata = findViewById(R.id.ll_nodata);
        // Rejects blank or whitespace-only text with a toast; otherwise it shows the list and
        // searches with the untrimmed text.
        text_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = tedit_searchtext.getText().toString();
                if (key.trim().equals("")) {
                    ToastUtil.showMessage(ProductSearchActivity.this, "搜索内容不能为空");
                    return;
                }
                datashow();
                loadData(key);
            }
        });

    }

    /**
     * 添加商品
     */
    private void addProduct(final int position) {
        // Same dialog handling as loadData: a fresh dialog in the shared field, dismissed on every
        // response path.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // The product id is read from productList at the tapped position when the request is sent.
        Api.productstoreproductadd(visitresultid, false, mToken, productList.get(position).getId(), storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return;
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ProductSearchActivity.this,jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ProductSearchActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        String descr = jsonObject.getString("descr");
                        ToastUtil.showMessage(ProductSearchActivity.this, descr);
                        return;
                    }
                    // Only a "0" result records the id, which is read from productList at the same
                    // position again when the response arrives.
                    jsonArray.put(productList.get(position).getId());
                    ToastUtil.showMessage(ProductSearchActivity.this, "添加成功");
                } catch (JSONException e) {
                    ToastUtil.showMessage(ProductSearchActivity.this, "添加失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(ProductSearchActivity.this, "网络异常");
            }
        });
    }

    /**
     * Adapter over productList; row ids are simply positions.
     */
    private class ListAdapter extends BaseAdapter {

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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Rows are recycled through a holder stored as the view's tag, so findViewById runs
            // only when a row is inflated.
            MyViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(ProductSearchActivity.this).inflate(R.layout.recyclerview_searchproduct_item, null);
                viewHolder = new MyViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) view.getTag();
            }

            ZjProductProductBean bean = productList.get(position);
            viewHolder.txt_title.setText(bean.getProductname());
            // The product's first image is shown; with no images, null is passed with the same
            // product_icon fallback resource.
            if (bean.getImagelist() != null && bean.getImagelist().size() > 0) {
                ZjImageLoad.getInstance().loadImage(bean.getImagelist().get(0), viewHolder.nimv_picture, 0, R.drawable.product_icon);
            } else {
                ZjImageLoad.getInstance().loadImage(null, viewHolder.nimv_picture, 0, R.drawable.product_icon);
            }
            viewHolder.txt_bottleprice.setText(bean.getPurchasepriceshown());
            // For example, "1x" followed by ZjUtils.formatPacksize of the outer pack size and the
            // in-bulk flag.
            viewHolder.txt_stock.setText("1x" + ZjUtils.formatPacksize(bean.getOuterpacksizef(), bean.isInbulk()));
            // The listener is set again on each bind, so a recycled row adds the product at its
            // current position, not the one it was inflated for.
            viewHolder.imv_addproduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addProduct(position);
                }
            });
            return view;
        }

        class MyViewHolder {

            private ImageView nimv_picture;
            private ImageView imv_addproduct;
            private TextView txt_title;
            private TextView txt_bottleprice;
            private TextView txt_stock;


            public MyViewHolder(View view) {
                nimv_picture = (ImageView) view.findViewById(R.id.nimv_picture);
                imv_addproduct = (ImageView) view.findViewById(R.id.imv_addproduct);
                txt_title = (TextView) view.findViewById(R.id.txt_title);
                txt_bottleprice = (TextView) view.findViewById(R.id.txt_bottleprice);
                txt_stock = (TextView) view.findViewById(R.id.txt_stock);
            }
        }
    }

    /**
     * 扫描的方法
     */
    public void toScan(View v) {
        // The View parameter fits Android's layout onClick signature; the scanner's answer comes
        // back through onActivityResult under SCAN_QR_CODE.
        Intent scanActivity = new Intent(this, ScanActivity.class);
        startActivityForResult(scanActivity, SCAN_QR_CODE);

    }


    //二维码扫描返回的方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan under this request code is handled. The result extra fills the
        // search box and is searched at once, with no blank check, unlike the search button.
        if (resultCode == RESULT_OK && requestCode == SCAN_QR_CODE) {
            String barcode = data.getStringExtra("result");
            tedit_searchtext.setText(barcode);
            datashow();
            loadData(barcode);
        }
    }
    /**
     * 跳转方法
     *
     * @param requestCode
     * @param context
     * @param cls
     * @param title
     */
    public static void toActivityForResult(int requestCode, Activity context, Class cls, String title) {
        // Starts cls for a result, passing title as the title extra that onCreate reads as the
        // search keyword.
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 重写系统的方法 当跳转回去
     */
    @Override
    public void finish() {
        // With no successful adds the result is left unset, so the caller gets Android's default
        // RESULT_CANCELED.
        if (jsonArray.length() == 0) {
            super.finish();
            return;
        }
        // Otherwise the ids go back as a JSON array string; for example, two adds give a
        // "jsonArray" extra holding a two-element array in add order.
        Intent intent = new Intent();
        intent.putExtra("jsonArray", jsonArray.toString());
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
