/*
 * Shows the details of one competing product on sale at a store. The product id and store id come
 * from the launching intent, and Api.getCompetitiveDetail fetches the product as JSON. The
 * response fills an image banner, the name and price, and a list of labelled attribute lines shown
 * in a grid. The raw response text is kept so the header's edit button can hand it to
 * AddCompetitiveMessageActivity; a RESULT_OK return broadcasts through OnSalesCompetingActivity,
 * clears the lines and reloads. onCreate must call initHeader and init before loadData, because
 * the load callback writes into the views and list that init creates.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.ScrollImageView;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞品在售详细界面
 */

public class CompetitiveOnSaleDetailActivty extends BaseActivity {
    private ScrollImageView scrollImageView;
    private TextView tv_name, tv_price;
    private GridView gv_items;
    private LinearLayout ll_more;
    /**
     * Attribute lines read directly by the grid adapter. loadData only appends to this list, so it
     * must be cleared before a reload.
     */
    private ArrayList<String> items;
    private MyGridViewAdapter adapter;
    //产品编号
    private int productid;
    /**
     * Kept as the string extra and parsed with Integer.valueOf only when edit is tapped, so by
     * then it must hold a decimal integer.
     */
    private String storeId;

    private LoadingDailog loadingDailog;

    /**
     * Tags the edit screen's request so onActivityResult reacts only to that result.
     */
    private static int REQUESTCODE = 1000;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitiveonsale_detail);

        initHeader();
        init();
        loadData();
    }

    /**
     * Stays null until a response with result "0" arrives. The edit click returns early while it
     * is null, so editing cannot start before the product has loaded.
     */
    private String strResponse;

    // 初始化Header布局
    private void initHeader() {
        this.setHeaderTitle("竞品详情");
        TextView txt_set = (TextView) findViewById(R.id.txt_right);
        txt_set.setText("编辑");
        txt_set.setTextColor(Color.parseColor("#ffffff"));
        // The edit button is made visible only when StoreDetailActivity.isSteering is false;
        // otherwise it keeps the visibility set by the layout.
        if (!StoreDetailActivity.isSteering) {
            txt_set.setVisibility(View.VISIBLE);
        }
        txt_set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (strResponse == null) {
                    return;
                }
                Intent intent = new Intent(CompetitiveOnSaleDetailActivty.this, AddCompetitiveMessageActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("storeid", Integer.valueOf(storeId));
                intent.putExtra("productDetail", strResponse.toString());
                startActivityForResult(intent, REQUESTCODE);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the edit screen triggers the list-screen broadcast and a
        // reload.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE) {
                OnSalesCompetingActivity.sendBroadcastMessageReceiver(this);
                // Without this clear, the reload would append a second copy of every attribute
                // line.
                items.clear();
                loadData();
            }
        }


    }

    private void init() {
        // Defaults to 0 when the extra is absent, and that 0 is still sent to the detail request.
        productid = getIntent().getIntExtra("productid", 0);
        storeId = getIntent().getStringExtra("storeId");
        items = new ArrayList<String>();

        scrollImageView = (ScrollImageView) findViewById(R.id.sv_banner);
        // Sizes the banner at 750 by 356, the same proportions as the default_750_356 fallback
        // drawable used in loadData.
        scrollImageView.setActivity(this, 750, 356);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        gv_items = (GridView) findViewById(R.id.gv_items);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner is started on every resume and paused in onPause, which ties its lifecycle to
        // the activity's.
        scrollImageView.onStart(5);
    }

    @Override
    public void onPause() {
        super.onPause();
        scrollImageView.onPause();
    }

    private void loadData() {

        // 显示加载框
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        // A new dialog is created for each load. The success callback dismisses it in its finally
        // block and the error callback dismisses it directly.
        loadingDailog.show();
        Api.getCompetitiveDetail(productid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Every path through this block reaches the finally that dismisses the dialog,
                // including the early return and a JSONException.
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result code "107" shows the server's descr and sends the user to login
                    // through ZjUtils.ExitAndtoLogin. "0" is success, and any other code only
                    // shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CompetitiveOnSaleDetailActivty.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CompetitiveOnSaleDetailActivty.this);
                    } else {
                        if (result.equals("0")) {
                            strResponse = response.toString();
                            // A JSON null images field reads back as the string "null" and falls
                            // through to the default background. Each URL gets "?o" appended, so
                            // "a.jpg" becomes "a.jpg?o".
                            if (!response.getString("images").equals("null")) {
                                JSONArray images = response.getJSONArray("images");
                                List<String> url = new ArrayList<String>();
                                if (images.length() > 0) {
                                    for (int i = 0; i < images.length(); i++) {
                                        String image = images.getString(i) + "?o";
                                        url.add(image);
                                    }
                                }
                                // An images array that is present but empty also falls back to the
                                // default background.
                                if (url.size() > 0) {
                                    scrollImageView.addImageView(url, null, R.drawable.default_750_356, null);
                                } else {
                                    scrollImageView.setBackgroundResource(R.drawable.default_750_356);
                                }
                            } else {
                                scrollImageView.setBackgroundResource(R.drawable.default_750_356);
                            }
                            tv_name.setText(response.getString("productname"));
                            tv_price.setText(response.getString("saleprice"));
                            // Each attribute line is added only when its value is neither the
                            // string "null" nor empty. getString throws JSONException for a
                            // missing key, which skips every later field and the adapter, and ends
                            // in the load-failure toast.
                            if (!response.getString("brandname").equals("null") && !response.getString("brandname").equals("")) {
                                items.add("【品牌】：" + response.getString("brandname"));
                            }
                            if (!response.getString("seriesname").equals("null") && !response.getString("seriesname").equals("")) {
                                items.add("【系列】：" + response.getString("seriesname"));
                            }
                            if (!response.getString("category").equals("null") && !response.getString("category").equals("")) {
                                // The category code maps to a fixed label for 1 through 5 and 255;
                                // any other integer adds no line.
                                switch (Integer.valueOf(response.getString("category"))) {
                                    case 1:
                                        items.add("【品类】：白酒");
                                        break;
                                    case 2:
                                        items.add("【品类】：红酒");
                                        break;
                                    case 3:
                                        items.add("【品类】：啤酒");
                                        break;
                                    case 4:
                                        items.add("【品类】：洋酒");
                                        break;
                                    case 5:
                                        items.add("【品类】：黄酒");
                                        break;
                                    case 255:
                                        items.add("【品类】：其他");
                                        break;
                                }
                            }
                            if (!response.getString("productbarcode").equals("null") && !response.getString("productbarcode").equals("")) {
                                items.add("【产品条码】：" + response.getString("productbarcode"));
                            }
                            if (!response.getString("packsize").equals("null") && !response.getString("packsize").equals("")) {
                                // packsize is parsed as a double and formatted by
                                // ZjUtils.formatPacksize with false, then the per-box bottle unit
                                // is appended.
                                items.add("【包装规格】：" + ZjUtils.formatPacksize(Double.valueOf(response.getString("packsize")),false) + "瓶/箱");
                            }
                            if (!response.getString("gradename").equals("null") && !response.getString("gradename").equals("")) {
                                items.add("【产品档次】：" + response.getString("gradename"));
                            }
                            if (!response.getString("alcohol").equals("null") && !response.getString("alcohol").equals("")) {
                                items.add("【酒精度】：" + response.getString("alcohol") + "%Vol");
                            }
                            if (!response.getString("capacity").equals("null") && !response.getString("capacity").equals("")) {
                                items.add("【容量】：" + response.getString("capacity") + "ML");
                            }

                            // The adapter is created only after every line has been added, so the
                            // grid is first drawn with the complete list.
                            adapter = new MyGridViewAdapter();
                            gv_items.setAdapter(adapter);


                        } else {
                            // Any other result code leaves the previous screen content unchanged
                            // and only shows the server's description.
                            ToastUtil.showMessage(CompetitiveOnSaleDetailActivty.this, response.getString("descr"));
                        }
                    }


                } catch (JSONException e) {
                    ToastUtil.showMessage(CompetitiveOnSaleDetailActivty.this, "加载失败");
                    e.printStackTrace();
                } finally {
                    loadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog is dismissed here, because the finally in the
                // success path does not run.
                loadingDailog.dismiss();
                ToastUtil.showMessage(CompetitiveOnSaleDetailActivty.this, "网络异常");
            }
        });

    }

    /**
     * Count and items come straight from the activity's items list, so the grid always reflects
     * that list's current contents.
     */
    private class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // The parent's existing child at the same position is used in place of the recycled
            // view passed in. For example, with three children already in the grid, position 1
            // reuses child 1, so each position keeps its own view.
            if (parent != null && parent.getChildCount() > position) {
                v = parent.getChildAt(position);
            }

            ViewHolder holder;
            // A new row inflates item_competitive and caches its TextView in a holder stored as
            // the view's tag, so later reuse skips findViewById.
            if (v == null) {
                v = LayoutInflater.from(CompetitiveOnSaleDetailActivty.this).inflate(R.layout.item_competitive, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.tv_name.setText(items.get(position));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return v;
        }

        /**
         * Holds the single label view of a row so that getView can reach it through the view's
         * tag.
         */
        private class ViewHolder {
            TextView tv_name;
        }
    }

}
