/*
 * Lets the user enter box and bottle counts for a store's products, as stock or as sales data
 * depending on stocktype, and passes the products with non-zero counts to
 * ConfirmAddInventoryRecordActiviy. loadData fills allproductList from the server. productList
 * holds what the grid shows: either every product or the matches of the search box. Both lists
 * share the same bean objects, so counts typed into the popup for a filtered row also land in
 * allproductList, which submit scans. Returning from product search reloads the list, and a
 * confirmed submission finishes this screen with RESULT_OK.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.PopupWindowBottom2;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddInventoryRecordActiviy extends BaseActivity {

    /**
     * Request code for ProductSearchActivity; onActivityResult reloads the product list when that
     * screen returns RESULT_OK.
     */
    private static final int PRODUCTSEARCH_BACK = 18;
    @ViewInject(R.id.listview)
    private GridView listview;

    private TextView tv_history_box,tv_history_bottle,tv_now_box,tv_now_bottle,tv_hint_prompt;

    private TextView tv_now_store,tv_history_store;

    private LinearLayout ll_history;

    @ViewInject(R.id.txt_right)
    private TextView txt_right;

    /**
     * Built once on the first row click by MyPopupWinds; its inner views are kept in the fields
     * above and reused for every later row.
     */
    private PopupWindowBottom2 popupBox;

    private EditText edit_now_box;
    private EditText edit_now_bottle;
    private Button popup_commit_bt;
    private int storeid;

    private int visitresultid;
    /**
     * Full product list from the last successful load; submit and clearSearch always work on this
     * list, never on the filtered one.
     */
    private ArrayList<ZjProductProductBean> allproductList = new ArrayList<>();
    /**
     * Rows the grid shows, always a subset of allproductList holding the same bean instances; the
     * adapter reads only this list.
     */
    private List<ZjProductProductBean> productList = new ArrayList<>();

    private int stocktype = 0; //0 库存  1 动销

    /**
     * Index into productList, not allproductList, of the row whose counts the popup edits; set
     * just before MyPopupWinds runs.
     */
    private int selPosition = 0;
    @ViewInject(R.id.edit_search)
    private EditText edit_search;

    private ListAdapter adapter;
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinventoryrecord);
        x.view().inject(this);
        // All three extras default to 0 when missing, so a missing stocktype opens the stock
        // variant.
        storeid = getIntent().getIntExtra("storeid",0);
        visitresultid = getIntent().getIntExtra("visitresultid",0);
        stocktype = getIntent().getIntExtra("stocktype",0);
        setHeaderRightBule("提交");

        if(stocktype==0){
            setHeaderTitle("新增库存数据");
        }else{
            setHeaderTitle("新增动销数据");
        }
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        // The product request runs asynchronously; the search watcher below is attached before any
        // product has arrived.
        loadData();
        searchDate();
    }

    /**
     * 从服务端获取门店商品列表
     */
    private void loadData() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();

        // The response listener is the only place allproductList is replaced; the loading dialog
        // is dismissed on success, JSON failure and network error alike.
        Api.productproductget(ZjSQLUtil.getInstance().getToken(), false, null, storeid + "", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // An empty body leaves the lists unchanged; the finally block still dismisses
                    // the dialog.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server's descr message and then hands off to
                    // ZjUtils.ExitAndtoLogin; only "0" updates the list.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddInventoryRecordActiviy.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddInventoryRecordActiviy.this);
                    } else if (result.equals("0")) {
                        ArrayList<ZjProductProductBean> oldList = allproductList;
                        // Replaces the list with the parsed response, so a reload after adding a
                        // product rebuilds every bean; counts already entered are carried over.
                        allproductList = (ArrayList<ZjProductProductBean>) MyJsonUtils.jsonToListClass(jsonObject.getString("listinfo"), ZjProductProductBean.class);
                        for (ZjProductProductBean pro : allproductList) {
                            for (ZjProductProductBean old : oldList) {
                                // Ids are compared as strings, so the match works whatever numeric
                                // or string type getId returns; a product missing from the old
                                // list keeps the counts parsed from the response.
                                if (String.valueOf(old.getId()).equals(String.valueOf(pro.getId()))) {
                                    pro.setBoxnum(old.getBoxnum());
                                    pro.setBottlenum(old.getBottlenum());
                                }
                            }
                        }
                        // Any active search filter is dropped here: after a reload the grid shows
                        // every product, with the search text left as it was.
                        productList.clear();
                        productList.addAll(allproductList);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showMessage(AddInventoryRecordActiviy.this, jsonObject.getString("descr"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(AddInventoryRecordActiviy.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddInventoryRecordActiviy.this, "网络异常");
            }
        });
    }


    @Event(R.id.rlayout_back)
    @Override
    public void back(View v) {
        // productList is shorter only while a search filter hides rows, so the first back press
        // restores the full list and a second one leaves. If the filter matches every product,
        // back finishes at once.
        if(productList.size()<allproductList.size()){
            clearSearch();
        }else{
            finish();
        }

    }

    /**
     * 监听关键字变化
     */
    private void searchDate() {
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the search box restores the full list instead of showing the
                // empty-search toast.
                if (StringUtils.isEmpty(editable.toString())) {
                    search(true,editable.toString());
                } else {
                    search(false,editable.toString());
                }
            }
        });
    }

    private void search(boolean isEmpty,String name) {
        if(isEmpty){
            clearSearch();
            return;
        }

        // The hint text typed literally is treated like an empty search.
        if (name.equals("输入关键字搜索") || StringUtils.isEmpty(name)) {
            ToastUtil.showMessage(this, "搜索内容不能为空！");
        } else {
            // Highlight tags left by the previous search are stripped from every bean before
            // matching, so the match runs on plain names and tags never nest. For example,
            // searching "ab" and then "abc" first turns the names back into plain text.
            productList.clear();
            for (ZjProductProductBean model : allproductList) {
                if(model.getProductname().contains("<font color='#FF4559'>")){
                    model.setProductname(model.getProductname().replace("<font color='#FF4559'>",""));
                    model.setProductname(model.getProductname().replace("</font>",""));
                }
                if (model.getProductname().contains(name)) {
                    productList.add(model);
                }
            }
            // Highlighting rewrites the shared beans' names, which the adapter renders through
            // Html.fromHtml; every occurrence of the keyword is wrapped.
            for (ZjProductProductBean model : productList) {
                model.setProductname(model.getProductname().replace(name, "<font color='#FF4559'>" + name + "</font>"));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Strips highlight tags from all beans and shows every product again; this is the only way
     * back from a filtered view apart from a reload.
     */
    private void clearSearch() {
        for (ZjProductProductBean model : allproductList) {
            if(model.getProductname().contains("<font color='#FF4559'>")){
                model.setProductname(model.getProductname().replace("<font color='#FF4559'>",""));
                model.setProductname(model.getProductname().replace("</font>",""));
            }
        }
        productList.clear();
        productList.addAll(allproductList);
        adapter.notifyDataSetChanged();
    }





    @Event(R.id.txt_right)
    private void submit(View view){
        //取出有数量的
        List<ZjProductProductBean> addlist = new ArrayList<>();
        // The scan uses allproductList, so counts entered on rows currently hidden by a search are
        // still submitted. A product is skipped only when both counts are 0.
        for(ZjProductProductBean pro:allproductList){
            if (pro.getBottlenum()==0&&pro.getBoxnum()==0){

            }else{
                addlist.add(pro);
            }
        }

        if(addlist.size()==0){
            ToastUtil.showMessage(this,"请填写需要添加商品！");
            return;
        }
        Intent tointent = new Intent(this,ConfirmAddInventoryRecordActiviy.class);
        tointent.putExtra("storeid",storeid);
        tointent.putExtra("stocktype",stocktype);
        tointent.putExtra("visitresultid",visitresultid);
        Bundle bundle=new Bundle();
        // The list is passed as a Serializable extra, so the bean class must stay serializable for
        // this hand-off.
        bundle.putSerializable("addlist", (Serializable)addlist);
        tointent.putExtras(bundle);
        // Request code 100 is matched in onActivityResult; a RESULT_OK reply from the confirm
        // screen closes this screen too.
        startActivityForResult(tointent, 100);
    }

    /**
     * Opens the count editor for productList[selPosition]. The view and its listeners are set up
     * only on the first call; the pack-size hint, commit handler, field values and title are
     * refreshed on every call.
     */
    private void MyPopupWinds() {
        if (popupBox == null) {
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.popup_inventory_record_box, null);

            ll_history      = (LinearLayout) contentView.findViewById(R.id.ll_history);

            tv_history_box  = (TextView) contentView.findViewById(R.id.tv_history_box);
            tv_history_bottle  = (TextView) contentView.findViewById(R.id.tv_history_bottle);

            edit_now_box  = (EditText) contentView.findViewById(R.id.edit_now_box);
            tv_now_box  = (TextView) contentView.findViewById(R.id.tv_now_box);

            tv_now_bottle  = (TextView) contentView.findViewById(R.id.tv_now_bottle);
            edit_now_bottle  = (EditText) contentView.findViewById(R.id.edit_now_bottle);
            tv_hint_prompt = (TextView) contentView.findViewById(R.id.tv_hint_prompt);


            popup_commit_bt = (Button) contentView.findViewById(R.id.popup_commit_bt);


            tv_now_store = (TextView) contentView.findViewById(R.id.tv_now_store);

            // The history section is always hidden on this screen.
            ll_history.setVisibility(View.GONE);

            if(stocktype==0){
                tv_now_store.setText("当前库存数据");
            }else{
                tv_now_store.setText("当前动销数据");
            }

            popupBox = new PopupWindowBottom2(this, contentView);
            // The confirm callback of the popup does nothing; counts are saved only by
            // popup_commit_bt.
            popupBox.setOnMakesureListener(new PopupWindowBottom2.OnMakesureListener() {
                @Override
                public void onClick() {
                }
            });
            edit_now_box.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // The cursor move is posted so that it runs after the focus change has been
                    // handled; it happens only when the field already has text.
                    if (b && !StringUtils.isEmpty(edit_now_box.getText().toString().trim())) {
                        // 获得焦点时把光标移到末尾
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.v("DLJDFDNFD",">>>>>"+edit_now_box.getText().toString());
                                edit_now_box.setSelection(edit_now_box.getText().toString().length());
                            }
                        });
                    }
                }
            });

            edit_now_bottle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b && !StringUtils.isEmpty(edit_now_bottle.getText().toString().trim())) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                edit_now_bottle.setSelection(edit_now_bottle.getText().toString().length());
                            }
                        });
                    }
                }
            });

            edit_now_bottle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }

        // Callers reach this only when the pack size is above 0 (checked in the row click), which
        // keeps the division and modulo below away from a zero divisor.
        tv_hint_prompt.setText("箱规" + productList.get(selPosition).getOuterpacksizef());
        // The handler reads selPosition when tapped, so it edits whichever row opened the popup
        // last.
        popup_commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int zhe = 0;
                // A count that is not a number that fits an int is not kept, and the popup stays
                // open.
                try {
                if(edit_now_bottle.getText().toString().equals("")){
                    productList.get(selPosition).setBottlenum(0);
                }else{
                    // 瓶数超过箱规的部分折算成箱
                    double bottlenum = Integer.parseInt(edit_now_bottle.getText().toString());
                    // Bottles beyond a full pack are carried into boxes. For example, with pack
                    // size 12, 30 bottles and 1 box: zhe = floor(30/12) = 2, bottles become 30 %
                    // 12 = 6, and boxes become 1 + 2 = 3.
                    zhe = (int)Math.floor(  (bottlenum / productList.get(selPosition).getOuterpacksizef()));
                    productList.get(selPosition).setBottlenum((int)(bottlenum%productList.get(selPosition).getOuterpacksizef()));
                }
                if(edit_now_box.getText().toString().equals("")){
                    // An empty box field counts as 0 boxes, so only the boxes carried over from
                    // the bottle count are stored.
                    productList.get(selPosition).setBoxnum(zhe+0);
                }else{
                    productList.get(selPosition).setBoxnum(Integer.parseInt(edit_now_box.getText().toString())+zhe);
                }
                } catch (NumberFormatException e) {
                    ToastUtil.showMessage(AddInventoryRecordActiviy.this, "请输入有效数字");
                    return;
                }
                // The popup closes only after both counts are stored; notifyDataSetChanged then
                // shows the new numbers in the row.
                popupBox.setDismiss();
                adapter.notifyDataSetChanged();


            }
        });

        // A count of 0 is shown as an empty field, so the field's hint appears instead of the
        // digit 0.
        edit_now_bottle.setText(clearZ(productList.get(selPosition).getBottlenum()));
        String productname = productList.get(selPosition).getProductname();
        // The title strips the search highlight so that raw tag text never shows; the bean's own
        // name keeps its tags.
        if(productname.contains("<font color='#FF4559'>")){
            productname = productname.replace("<font color='#FF4559'>","");
            productname = productname.replace("</font>","");
        }
        popupBox.setTitle(productname);
        edit_now_box.setText(clearZ(productList.get(selPosition).getBoxnum()));
        popupBox.showPopupWindow(edit_now_box);
    }

    /**
     * Converts a count for display in an edit field: 0 becomes "", and any other value becomes its
     * decimal text, including negatives.
     */
    private String clearZ(int no){
        if(StringUtils.isEmpty(no+"")){
            return "";
        }else{
            if(no==0){
                return "";
            }else{
                return no+"";
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes, so cancelling the
        // confirm or search screen leaves this one as it was.
        if (resultCode == RESULT_OK) {
            if(requestCode==100){
                setResult(RESULT_OK);
                finish();
            }else if(requestCode==PRODUCTSEARCH_BACK){
                // Reloading keeps the counts entered so far, through the id merge in loadData.
                loadData();
            }
        }
    }

    /**
     * 添加商品
     */
    @Event(R.id.tv_add)
    private void addOnSaleProduct(View view) {
        Intent i = new Intent(this, ProductSearchActivity.class);
        i.putExtra("title", "添加商品");
        i.putExtra("strStoreId", String.valueOf(storeid));
        i.putExtra("visitresultid", visitresultid);
        startActivityForResult(i, PRODUCTSEARCH_BACK);
    }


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
            // The row position doubles as the id, so ids refer to productList's current order and
            // change when the filter changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddInventoryRecordActiviy.this).inflate(R.layout.listview_confirmaddinventoryrecord,null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The star icon is forced visible because the row layout is shared with another
            // screen.
            vh.img_star.setVisibility(View.VISIBLE);
            if (productList.get(position).isStarmark()) {
                vh.img_star.setBackgroundResource(R.drawable.icon_star_orange);
            } else {
                vh.img_star.setBackgroundResource(R.drawable.icon_star_grey);
            }
            // A product without images gets no load call, so a recycled row keeps whatever image
            // it showed before.
            if (productList.get(position).getImagelist()!=null&&productList.get(position).getImagelist().size() > 0) {
                ZjImageLoad.getInstance().loadImage(productList.get(position).getImagelist().get(0), vh.iv_photo, 300, R.drawable.product_picture_bg);
            }
            vh.tv_name.setText(Html.fromHtml(productList.get(position).getProductname()));
            if(stocktype==0){
                vh.tv_num.setHint("填写库存数量");
                vh.tv_bottle.setHint("填写库存数量");
            }else{
                vh.tv_num.setHint("填写动销数量");
                vh.tv_bottle.setHint("填写动销数量");
            }
            // Zero counts show as empty text so that the hints above are visible, the same way
            // clearZ treats them.
            if(productList.get(position).getBoxnum()==0){
                vh.tv_num.setText("");
            }else{
                vh.tv_num.setText(""+productList.get(position).getBoxnum());
            }
            if(productList.get(position).getBottlenum()==0){
                vh.tv_bottle.setText("");
            }else{
                vh.tv_bottle.setText(""+productList.get(position).getBottlenum());
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A pack size of 0 or less blocks editing, because the popup divides by it
                    // when carrying bottles into boxes.
                    if (productList.get(position).getOuterpacksizef() <= 0) {
                        Toast.makeText(appContext, "箱规不正确", Toast.LENGTH_SHORT).show();
                    }  else {
                        selPosition = position;
                        MyPopupWinds();
                    }
                }
            });

            vh.img_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("storeid", storeid);
                    map.put("iscompeting", false);//是否是竞品 false-普通产品 true-竞品
                    map.put("productid", productList.get(position).getId());
                    // The request sends the opposite of the current mark; the local flag flips
                    // only after the server reports success, and a failure leaves the star
                    // unchanged.
                    map.put("starmark", !productList.get(position).isStarmark());
                    Api.postRequest(AddInventoryRecordActiviy.this, Api.STOREPRODUCTSTARMARK(), map, new HttpApiClient.OnRequestListener() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            productList.get(position).setStarmark(!productList.get(position).isStarmark());
                                adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }
                    });
                }
            });

            return convertView;
        }

        /**
         * Extends RecyclerView.ViewHolder only to hold the row's views inside the GridView;
         * itemView is the inflated row that getView binds its click listener to.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_photo, img_star;

            private TextView tv_name, tv_num, tv_bottle;

            public ViewHolder(View mView) {
                super(mView);
                iv_photo = (ImageView) mView.findViewById(R.id.iv_photo);
                img_star = (ImageView) mView.findViewById(R.id.img_star);
                tv_name = (TextView) mView.findViewById(R.id.tv_name);
                tv_num = (TextView) mView.findViewById(R.id.tv_num);
                tv_bottle = (TextView) mView.findViewById(R.id.tv_bottle);
            }
        }
    }
}
