/*
 * Loads a store's competitor products from the API and shows them in a list whose behaviour
 * depends on whether a "databean" argument was passed. Without it the list is editable: checkboxes
 * mirror and update the static SteeringCompetitiveActivity.competitorids selection. With it the
 * list is cut down to the competitors recorded in databean and checkboxes are hidden. onCreateView
 * reads the arguments, builds the views and adapter, then calls loadData. loadData runs again from
 * onStart when the static isUpdateData flag is set, and from onActivityResult for request code 5
 * with RESULT_OK. Tapping a row opens CompetitiveOnSaleDetailActivty with the store id and product
 * id.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SteeringRecordDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.CompetitiveOnSaleDetailActivty;
import com.midanor.lcs.zjlcs.ui.SteeringCompetitiveActivity;
import com.midanor.lcs.zjlcs.ui.SteeringMarkActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SteeringCompetitiveOnSaleFragment extends BaseFragment {
    private View view;
    private ListView listview;
    private Adapter adapter;
    private LinearLayout linear_nodata;
    private List<ZjProductProductBean> productList = new ArrayList<>();
    private LoadingDailog loadingDailog;
    private String storeId;
    /**
     * Read once when the fragment object is constructed, so a token stored later is not seen by
     * this instance.
     */
    private String mToken = ZjSQLUtil.getInstance().getToken();
    /**
     * Null selects editable mode; non-null selects read-only mode, where both the list filtering
     * in loadData and the hidden checkboxes in getView depend on it.
     */
    private SteeringRecordDetailBean databean;
    /**
     * Static, so it is shared by every instance; onStart checks it and clears it before reloading.
     */
    public static boolean isUpdateData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_steeringcompetitiveonsale, null);
        // Requires arguments to be set on the fragment; a missing arguments bundle fails here with
        // a NullPointerException.
        storeId = getArguments().getString("storeId");
        databean = (SteeringRecordDetailBean) getArguments().getSerializable("databean");
        // initView must run before loadData because the response callback uses listview,
        // linear_nodata and adapter.
        initView();
        loadData();
        return view;
    }

    private void loadData() {
        // A new dialog is created on each load; both the success and the error callback dismiss
        // it.
        loadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        loadingDailog.show();
        // The request is asynchronous; productList and the views change only inside the callbacks
        // below.
        Api.productproductget(mToken, true, null, storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server message and sends the user back to login; any
                    // other non-"0" result only shows the message and leaves the current list
                    // untouched.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(activity, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), jsonObject.getString("descr"));
                        return;
                    }
                    // Cleared before refilling so repeated loads do not stack duplicates.
                    productList.clear();
                    JSONArray listinfo = jsonObject.getJSONArray("listinfo");
                    for (int i = 0; i < listinfo.length(); i++) {
                        ZjProductProductBean piiBean = ZjProductProductBean.parse(listinfo.getJSONObject(i));
                        // Inserting at index 0 reverses the server order: listinfo [A, B, C]
                        // becomes [C, B, A].
                        productList.add(0, piiBean);
                    }
                    if (productList.size() == 0) {
                        linear_nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        linear_nodata.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                    //判断是可编辑还是只查看已选竞品，databean为空则是可编辑状态，勾选已选竞品，否则只显示已选竞品
                    if (databean == null) {
                        // Compares every product with every selected entry by id, so n products
                        // and m selections cost n×m comparisons; matches are only ever set to
                        // checked here.
                        for (ZjProductProductBean productProductBean : productList) {
                            for (ZjBaseSelectBean competitorids : SteeringCompetitiveActivity.competitorids) {
                                if (productProductBean.getId().equals(competitorids.getId())) {
                                    productProductBean.setChecked(true);
                                }
                            }
                        }
                    } else {
                        // Built in productList order; a product is added once per matching
                        // competitor entry, so an id listed twice in competitorlist produces two
                        // rows.
                        List<ZjProductProductBean> temp = new ArrayList<ZjProductProductBean>();
                        for (ZjProductProductBean productProductBean : productList) {
                            // A null competitorlist leaves temp empty, so the list is cleared.
                            if (databean.getCompetitorlist() != null) {
                                for (ZjBaseSelectBean competitorids : databean.getCompetitorlist()) {
                                    if (productProductBean.getId().equals(competitorids.getId())) {
                                        temp.add(productProductBean);
                                    }
                                }
                            }
                        }
                        productList.clear();
                        productList.addAll(temp);
                    }
                    // productList was changed in place, so the adapter must be told to redraw.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ToastUtil.showMessage(getActivity(), "加载失败");
                    e.printStackTrace();
                } finally {
                    // The finally block dismisses the dialog on success, on the early returns for
                    // non-zero results, and after a JSONException.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                // Any exception thrown while showing the toast is swallowed, so the error path
                // cannot crash.
                try {
                    ToastUtil.showMessage(getActivity(), "网络异常");
                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isUpdateData) {
            // The flag is reset before reloading so that one request to update causes exactly one
            // reload.
            isUpdateData = false;
            loadData();
        }
    }

    private void initView() {
        linear_nodata = (LinearLayout) view.findViewById(R.id.linear_nodata);
        listview = (ListView) view.findViewById(R.id.listview);
        adapter = new Adapter();
        listview.setAdapter(adapter);
    }

    /**
     * Request code that onActivityResult matches to trigger a reload.
     */
    private static final int ONSALE_CODE = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ONSALE_CODE:
                loadData();
                break;
        }
    }

    /**
     * Reads productList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class Adapter extends BaseAdapter {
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
            // Position doubles as the id, so ids are not stable across reloads or filtering.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard holder pattern: child views are looked up once per inflated row and cached
            // in the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_steeringcompetitiveonsale_item, null);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.imv_goods = (ImageView) convertView.findViewById(R.id.imv_goods);
                holder.text_goodsname = (TextView) convertView.findViewById(R.id.text_goodsname);
                holder.text_goodsprice = (TextView) convertView.findViewById(R.id.text_goodsprice);
                holder.text_carton = (TextView) convertView.findViewById(R.id.text_carton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows the first image when there is one; otherwise an empty URL is passed so the
            // default drawable appears.
            if (productList.get(position).getImagelist() != null && productList.get(position).getImagelist().size() > 0) {
                ZjImageLoad.getInstance().loadImage(productList.get(position).getImagelist().get(0), holder.imv_goods, 0, R.drawable.terminal_default_icon);
            } else {
                ZjImageLoad.getInstance().loadImage("", holder.imv_goods, 0, R.drawable.terminal_default_icon);
            }
            holder.text_goodsname.setText(productList.get(position).getProductname());
            // Concatenating with "" turns the value into a String whatever its type, so the text
            // overload of setText is used.
            holder.text_goodsprice.setText("" + productList.get(position).getPurchasepriceshown());
            // Carton text is "1x" followed by the pack size as formatted by ZjUtils for bulk or
            // non-bulk items.
            holder.text_carton.setText("1x" + ZjUtils.formatPacksize(productList.get(position).getOuterpacksizef(), productList.get(position).isInbulk()));
            // Set on every bind because recycled rows still carry the checkbox state of the row
            // they last showed.
            if (productList.get(position).isChecked()) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            if (databean == null) {    //为空说明是可编辑状态，可勾选竞品
                final ViewHolder finalHolder = holder;
                // The listener is replaced on each bind, so it always acts on the position
                // currently shown by this row.
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A CheckBox has already toggled when onClick runs, so isChecked reports
                        // the new state chosen by the user.
                        if (finalHolder.checkbox.isChecked()) {
                            finalHolder.checkbox.setChecked(true);
                            productList.get(position).setIsChecked(true);
                            ZjBaseSelectBean bean = new ZjBaseSelectBean();
                            bean.setId(productList.get(position).getId());
                            bean.setName(productList.get(position).getProductname());
                            // Adding to the static list shares the selection with
                            // SteeringCompetitiveActivity, which the next load uses to re-check
                            // rows.
                            SteeringCompetitiveActivity.competitorids.add(bean);
                        } else {
                            finalHolder.checkbox.setChecked(false);
                            productList.get(position).setIsChecked(false);
                            // Removes selected entries whose id equals this product's id.
                            for (int j = 0; j < SteeringCompetitiveActivity.competitorids.size(); j++) {
                                if (SteeringCompetitiveActivity.competitorids.get(j).getId().equals(productList.get(position).getId())) {
                                    SteeringCompetitiveActivity.competitorids.remove(SteeringCompetitiveActivity.competitorids.get(j));
                                }
                            }
                        }
                        // Redraws so every visible checkbox reflects the updated flags.
                        notifyDataSetChanged();
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same as in editable mode.
                holder.checkbox.setVisibility(View.INVISIBLE);
            }
            // The whole row, in both modes, opens the detail screen for its product.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), CompetitiveOnSaleDetailActivty.class);
                    intent.putExtra("storeId", storeId);
                    if (productList != null && productList.get(position) != null) {
                        intent.putExtra("productid", productList.get(position).getId());
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so getView does not repeat findViewById on recycled rows.
         */
        class ViewHolder {
            private CheckBox checkbox;
            private ImageView imv_goods;
            private TextView text_goodsname;
            private TextView text_goodsprice;
            private TextView text_carton;
        }
    }
}
