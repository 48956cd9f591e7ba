/*
 * Lets the user pick products from a server-loaded list, optionally filtered by keyword, and hands
 * the picks back to the caller. onCreate reads the extras and injects views, then loadData picks
 * one of two loaders. Each loader fills allproductList, pre-checks beans whose id appears in the
 * incoming selectList, mirrors everything into productList for the adapter and then empties
 * selectList. productList holds the same bean objects as allproductList, so checking or
 * highlighting a row in the filtered view changes the full list too. The done button strips
 * highlighting, re-encodes each checked bean into selectList and returns it with RESULT_OK.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName CompetingProductsOnSaleActivity
 * @Description 选择在售竞品
 */
public class CompetingProductsOnSaleActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.txt_title)
    private TextView  txt_title;

    /**
     * Empty-state view, looked up in initView rather than injected; only visitLoadData toggles its
     * visibility.
     */
    private View ll_nodata;


    /**
     * 0 means no store was passed, and loadData then uses the general product search.
     */
    private int storeid;//	选中终端ID
    /**
     * When true the search box replaces the title, and with a store set the products come from
     * applicationLoadData(false) instead of visitLoadData.
     */
    private boolean isFromDisplayCheckAdd;
    /**
     * When true every row hides its price text.
     */
    private boolean isNotShowPrice = false;

    /**
     * Read once when the activity object is constructed and sent with both product requests.
     */
    private String mToken = ZjSQLUtil.getInstance().getToken();
    private LoadingDailog loadingDailog;

    /**
     * Full loaded list; names carry highlight tags while a search is active.
     */
    private ArrayList<ZjProductProductBean> allproductList = new ArrayList<>();
    /**
     * Rows the adapter shows: either every bean of allproductList or the subset whose name
     * contains the search key.
     */
    private ArrayList<ZjProductProductBean> productList = new ArrayList<>();
    /**
     * Entries are encoded as name&&&&id, optionally followed by &&&&firstImageUrl; filled from the
     * intent on entry, emptied after a successful load and rebuilt by the done button.
     */
    private ArrayList<String> selectList = new ArrayList<>();
    private ListAdapter adapter;

    /**
     * 跳转
     *
     * @param requestCode   请求码
     * @param activity      上下文
     * @param storeid       商店ID
     * @param productSelectList 已选商品列表
     */
    public static void toActivityForResult(int requestCode, Activity activity, int storeid,List<String> productSelectList) {
        // onCreate reads the list back with getStringArrayListExtra, so the caller must pass a
        // non-null ArrayList of strings for it to arrive.
        Intent intent = new Intent(activity, CompetingProductsOnSaleActivity.class);
        intent.putExtra("storeid", storeid);
        intent.putExtra("productSelectList", (Serializable) productSelectList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competingproductsonsale);
        storeid = getIntent().getIntExtra("storeid", 0);
        // initHeader calls size() on this list right away, so the extra must be present.
        selectList = getIntent().getStringArrayListExtra("productSelectList");
        isFromDisplayCheckAdd = getIntent().getBooleanExtra("isFromDisplayCheckAdd", false);
        isNotShowPrice = getIntent().getBooleanExtra("isNotShowPrice",false);

        // Injection must come before initHeader and initView, both of which use the injected
        // views.
        x.view().inject(this);
        initHeader();
        initView();
        // initView has already created the adapter, which the loader callbacks refresh with
        // notifyDataSetChanged.
        loadData();
    }

    private void initHeader() {
        if (isFromDisplayCheckAdd){
            edit_search.setVisibility(View.VISIBLE);
            txt_title.setText("选择商品");
            txt_title.setVisibility(View.GONE);
        }else {
            edit_search.setVisibility(View.GONE);
            txt_title.setText("在售竞品");
            txt_title.setVisibility(View.VISIBLE);
        }
        // This first count is the number of incoming selections; row clicks later replace it with
        // getCheckCount.
        txt_right.setText("完成" + "(" + selectList.size() + ")");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first removes the font tags, so returned entries hold plain product
                // names.
                clearSearch();
                // A successful load empties selectList, so this loop rebuilds it from the checked
                // beans; e.g. a checked bean named X with id 12 and first image u becomes
                // X&&&&12&&&&u, and without images X&&&&12.
                for (ZjProductProductBean news : allproductList) {
                    if (news.isChecked() == true) {
                        String str = "";
                        if (news.getImagelist()!=null&&news.getImagelist().size()>0){
                            str = news.getProductname()+"&&&&"+news.getId()+"&&&&"+news.getImagelist().get(0);
                            selectList.add(str);
                        }else {
                            str = news.getProductname()+"&&&&"+news.getId();
                            selectList.add(str);
                        }
                    }
                }


                // The launching intent is reused as the result, so the new list replaces the
                // incoming one under the same key.
                Intent intent = getIntent();
                intent.putExtra("productSelectList", selectList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text resets to the full list; any other text filters.
                if (StringUtils.isEmpty(s.toString())) {
                    search(true, s.toString());
                }else {
                    search(false, s.toString());
                }
            }
        });
    }

    /**
     * isSearch true means reset rather than filter.
     */
    private void search(boolean isSearch, String key) {
        if (isSearch) {
            clearSearch();
        } else {
            // The literal prompt string is rejected the same way as an empty key.
            if (key.equals("输入关键字搜索") || StringUtils.isEmpty(key)) {
                ToastUtil.showMessage(this, "搜索内容不能为空！");
            } else {
                productList.clear();
                // Tags from the previous search are stripped first, so contains(key) tests the
                // plain name.
                for (ZjProductProductBean tm : allproductList) {
                    if (tm.getProductname().contains("<font color='#FF4559'>")){
                        tm.setProductname(tm.getProductname().replace("<font color='#FF4559'>",""));
                    }
                    tm.setProductname(tm.getProductname().replace("</font>",""));
                    if (tm.getProductname().contains(key))
                        productList.add(tm);
                }
                for (ZjProductProductBean tm : productList) {
                    // Wraps every occurrence of the key in a red font tag that the adapter renders
                    // through Html.fromHtml; e.g. key ab turns cabab into c<font
                    // color='#FF4559'>ab</font><font color='#FF4559'>ab</font>.
                    tm.setProductname(tm.getProductname().replace(key,"<font color='#FF4559'>"+key+"</font>"));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /*返回*/
    @Event(R.id.imv_finish)
    @Override
    public void back(View v) {
        // A filtered view is shorter than the full list, so the first back leaves the search; with
        // the full list shown it closes without setting a result.
        if (productList.size() < allproductList.size()) {
            clearSearch();
        } else
            finish();
    }

    /**
     * Strips highlight tags from every name and shows the full list again.
     */
    private void clearSearch() {
        for (ZjProductProductBean tm : allproductList) {
            if (tm.getProductname().contains("<font color='#FF4559'>")){
                tm.setProductname(tm.getProductname().replace("<font color='#FF4559'>",""));
            }
            tm.setProductname(tm.getProductname().replace("</font>",""));
        }

        productList.clear();
        productList.addAll(allproductList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Three routes: no store uses applicationLoadData(true); a store plus the display-check flag
     * uses applicationLoadData(false); a store alone uses visitLoadData(true) with the store id.
     */
    private void loadData() {
        if (storeid == 0) {
            applicationLoadData(true);
        } else {
            if (isFromDisplayCheckAdd){
                applicationLoadData(false);
            }else {
                visitLoadData(true);
            }
        }
    }


    private void applicationLoadData(Boolean flag) {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.productproductsearch(0, mToken, null, null, flag, null, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }

                    String result = jsonObject.getString("result");
                    // Result 107 shows the server message and sends the user out to log in again;
                    // any other value except 0 only shows the message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CompetingProductsOnSaleActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CompetingProductsOnSaleActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(CompetingProductsOnSaleActivity.this, jsonObject.getString("descr"));
                        return;
                    }
                    allproductList.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("productlistinfo");
                    // An empty array returns after allproductList is cleared but before
                    // productList, selectList and the adapter are updated.
                    if (jsonArray.length() == 0) {
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ZjProductProductBean bean = ZjProductProductBean.parse(jsonArray.getJSONObject(i));
                        allproductList.add(bean);
                    }

                    // Each incoming entry's second &&&& segment is compared with the bean id as
                    // text, so every entry must contain the separator or split(...)[1] throws.
                    for (ZjProductProductBean news : allproductList) {
                        for (int i = 0; i < selectList.size(); i++) {
                            if (selectList.get(i).split("&&&&")[1].equals(news.getId()+"")) {
                                news.setIsChecked(true);
                                break;
                            }
                        }
                    }
                    productList.clear();
                    productList.addAll(allproductList);
                    // Emptied so the done button rebuilds it from checked beans without
                    // duplicating the incoming entries.
                    selectList.clear();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ToastUtil.showMessage(CompetingProductsOnSaleActivity.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    // The finally block dismisses the dialog on every path through onResponse,
                    // including the early returns.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(CompetingProductsOnSaleActivity.this, "网络异常");
            }
        });
    }

    private void visitLoadData(boolean b) {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        String storeId = "";
        if (storeid != 0)
            storeId = storeid + "";

        Api.productproductget(mToken, b, null, storeId, appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) return;
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CompetingProductsOnSaleActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CompetingProductsOnSaleActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(CompetingProductsOnSaleActivity.this, jsonObject.getString("descr"));
                    } else {
                        allproductList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("listinfo");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ZjProductProductBean bean = ZjProductProductBean.parse(jsonArray.getJSONObject(i));
                            // Inserting at index 0 reverses the server order: A, B, C becomes C,
                            // B, A.
                            allproductList.add(0,bean);
                        }
                        for (ZjProductProductBean news : allproductList) {
                            for (int i = 0; i < selectList.size(); i++) {
                                if (selectList.get(i).split("&&&&")[1].equals(news.getId()+"")) {
                                    news.setIsChecked(true);
                                    break;
                                }
                            }
                        }
                        productList.clear();
                        productList.addAll(allproductList);
                        selectList.clear();
                        adapter.notifyDataSetChanged();
                        // The empty-state view appears only when the store query returned no
                        // products.
                        if (allproductList.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(CompetingProductsOnSaleActivity.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    if (loadingDailog.isShowing())
                        loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(CompetingProductsOnSaleActivity.this, "网络异常");
            }
        });
    }


    /**
     * Counts checked beans across the full list, not only the filtered rows, so the done label
     * includes hidden selections.
     */
    private int getCheckCount() {
        int count = 0;
        for (ZjProductProductBean tm : allproductList) {
            if (tm.isChecked())
                count++;
        }
        return count;
    }

    private void initView() {
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        ll_nodata = findViewById(R.id.ll_nodata);
    }

    /**
     * Renders productList by position; getItem and getItemId return fixed values, so rows are
     * resolved only inside getView.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A new row view is inflated only when none is recycled; otherwise its cached Holder
            // is reused.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_productonsale_item, null);
                holder.cb_shop = (CheckBox) convertView.findViewById(R.id.cb_shop);
                holder.imv_goods = (ImageView) convertView.findViewById(R.id.imv_goods);
                holder.text_goodsname = (TextView) convertView.findViewById(R.id.text_goodsname);
                holder.text_goodsprice = (TextView) convertView.findViewById(R.id.text_goodsprice);
                holder.text_carton = (TextView) convertView.findViewById(R.id.text_carton);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final ZjProductProductBean bean = productList.get(position);
            if (productList.get(position).getImagelist() != null && productList.get(position).getImagelist().size() > 0) {
                ZjImageLoad.getInstance().loadImage(productList.get(position).getImagelist().get(0), holder.imv_goods, 0, R.drawable.terminal_default_icon);
            } else {
                ZjImageLoad.getInstance().loadImage("", holder.imv_goods, 0, R.drawable.terminal_default_icon);
            }
            // Html.fromHtml turns the search highlight tags into coloured text.
            holder.text_goodsname.setText(Html.fromHtml(productList.get(position).getProductname()));
            holder.text_goodsprice.setText(productList.get(position).getPurchasepriceshown() + "");
            holder.text_carton.setText("箱规：" + "1x" + ZjUtils.formatPacksize(productList.get(position).getOuterpacksizef(), productList.get(position).isInbulk()));
            // Both branches set the state, because a recycled row keeps whatever visibility and
            // check state its previous bean left.
            if(isNotShowPrice){
                holder.text_goodsprice.setVisibility(View.GONE);
            }else {
                holder.text_goodsprice.setVisibility(View.VISIBLE);
            }
            if (bean.isChecked()) {
                holder.cb_shop.setChecked(true);
            } else {
                holder.cb_shop.setChecked(false);
            }
            final CheckBox checkBox = holder.cb_shop;
            // Listeners are rebound on each call because a recycled row now stands for a different
            // bean; a direct checkbox click copies the box state into the bean.
            holder.cb_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.setIsChecked(checkBox.isChecked());
                }
            });
            // A click elsewhere on the row toggles box and bean together and refreshes the done
            // counter.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = checkBox.isChecked();
                    checkBox.setChecked(!isChecked);
                    bean.setIsChecked(!isChecked);
                    txt_right.setText("完成" + "(" + getCheckCount() + ")");
                }
            });
            if (bean.getImagelist() != null && bean.getImagelist().size() > 0) {
                ZjImageLoad.getInstance().loadImage(bean.getImagelist().get(0), holder.imv_goods, 0, R.drawable.add_linshibaifang_icon_store);
            }
            return convertView;
        }

        /**
         * Cached in the row's tag so recycled rows skip the findViewById lookups.
         */
        private class Holder {
            CheckBox cb_shop;
            ImageView imv_goods;
            TextView text_goodsname;
            TextView text_goodsprice;
            TextView text_carton;
        }
    }

}
