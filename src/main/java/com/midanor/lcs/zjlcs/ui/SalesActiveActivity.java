/*
 * Shows a store's promotions, fetched from the server with the store, member and product ids
 * passed in the launching intent. onCreate reads the extras, then builds the header, then the
 * views, then loads the data. The header branch and the adapter both depend on isSteering and
 * databean. In steering mode each row shows a checkbox, and the header button copies the checked
 * rows into the static SteeringMarkActivity.promotionids list before finishing; when databean is
 * also given, the list is narrowed to databean's promotions and the checkboxes are hidden.
 * Otherwise a search icon opens SalesActiveSearchActivity with the same ids.
 */
package com.midanor.lcs.zjlcs.ui;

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
import com.midanor.lcs.zjlcs.bean.SalesActiveBean;
import com.midanor.lcs.zjlcs.bean.SalesActiveItemBean;
import com.midanor.lcs.zjlcs.bean.SteeringRecordDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SalesActiveActivity extends BaseActivity {

    private ImageView image_right;

    private SalesActiveBean salesActiveBean;
    /**
     * Starts empty and is replaced by the server list only when that list is non-empty. The
     * adapter, the confirm handler and the load callback all read it, and each item carries its
     * own checked flag.
     */
    private List<SalesActiveItemBean> nmDataList = new ArrayList<>();
    private SalesActiveAdapter adapter;
    private LinearLayout ll_nodata;
    private ListView lv_sales_active;
    private LoadingDailog loadingDailog;
    private int storeId;
    private boolean isSteering;
    /**
     * When non-null in steering mode, the screen becomes a read-only view of databean's promotions
     * with no checkbox interaction.
     */
    private SteeringRecordDetailBean databean;
    private int memberid = 0;

    private int productid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_active);
        // The extras must be read before initHeader, because the header branch depends on
        // isSteering and databean; any missing int extra defaults to 0.
        storeId = getIntent().getIntExtra("storeId", 0);
        productid=getIntent().getIntExtra("productid", 0);
        isSteering = getIntent().getBooleanExtra("isSteering", false);
        databean = (SteeringRecordDetailBean) getIntent().getSerializableExtra("databean");
        memberid = getIntent().getIntExtra("memberid", 0);
        initHeader();
        // initView must run before loadData, since the response callback uses ll_nodata,
        // lv_sales_active and adapter.
        initView();
        loadData();
    }

    private void initHeader() {
        setHeaderTitle("促销活动");
        if (isSteering) {
            TextView txt_right = (TextView) findViewById(R.id.txt_right);
            txt_right.setText("确定");
            // The confirm button is made visible only for an editable selection, that is, when no
            // databean was passed.
            if (databean == null) {
                txt_right.setVisibility(View.VISIBLE);
            }
            txt_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the shared list and rebuilds it from the rows checked right now, so
                    // unchecking a row drops it. For example, if the list held A and B and only B
                    // is checked, it ends up holding just B. If the load never filled nmDataList,
                    // confirming leaves the list empty.
                    SteeringMarkActivity.promotionids.clear();
                    for (SalesActiveItemBean bean : nmDataList) {
                        if (bean.isChecked()) {
                            ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                            zjBaseSelectBean.setId(bean.getPromotionid());
                            zjBaseSelectBean.setName(bean.getPromotionname());
                            SteeringMarkActivity.promotionids.add(zjBaseSelectBean);
                        }
                    }
                    finish();
                }
            });
        } else {
            image_right = (ImageView) findViewById(R.id.image_right);
            image_right.setVisibility(View.VISIBLE);
            image_right.setImageResource(R.drawable.img_title_search);
            image_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SalesActiveActivity.this, SalesActiveSearchActivity.class);
                    intent.putExtra("storeId", storeId);
                    intent.putExtra("memberid", memberid);
                    intent.putExtra("productid", productid);
                    startActivity(intent);
                }
            });
        }

    }

    private void loadData() {
        // The dialog is created once and reused on later loads.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(SalesActiveActivity.this, "加载中...");
        }
        loadingDailog.show();
        Api.getstorepromotion2(appContext, storeId, memberid, productid, "", 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result code 107 shows the server's descr and hands off to
                    // ZjUtils.ExitAndtoLogin instead of showing data.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(SalesActiveActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SalesActiveActivity.this);
                    } else if (result.equals("0")) {
                        salesActiveBean = MyJsonUtils.jsonToBean(response.toString(), SalesActiveBean.class);
                        // On an empty list, nmDataList keeps its previous contents and only the
                        // no-data view is shown. A null list throws, and the catch below turns
                        // that into the failure toast.
                        if (salesActiveBean.getList().size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                        } else {
                            // nmDataList now refers to the bean's own list, so the clear and
                            // addAll below modify that list.
                            nmDataList = salesActiveBean.getList();
                            ll_nodata.setVisibility(View.GONE);
                        }
                        if (isSteering) {
                            if (databean == null) {
                                // Restores an earlier selection by pre-checking each row whose
                                // promotion id equals an id already in promotionids. A null
                                // promotion id throws here and ends in the catch.
                                for (SalesActiveItemBean bean : nmDataList) {
                                    for (ZjBaseSelectBean zjBaseSelectBean : SteeringMarkActivity.promotionids) {
                                        if (bean.getPromotionid().equals(zjBaseSelectBean.getId())) {
                                            bean.setChecked(true);
                                        }
                                    }
                                }
                            } else {
                                // Keeps only the server items whose id appears in databean's
                                // promotion list, in server order. A null promotion list gives an
                                // empty result, and an item matching two entries with the same id
                                // is added twice.
                                List<SalesActiveItemBean> sectionlist = new ArrayList<>();
                                for (SalesActiveItemBean bean : nmDataList) {
                                    if (databean.getPromotionlist() != null) {
                                        for (ZjBaseSelectBean zjBaseSelectBean : databean.getPromotionlist()) {
                                            if (bean.getPromotionid().equals(zjBaseSelectBean.getId())) {
                                                sectionlist.add(bean);
                                            }
                                        }
                                    }
                                }
                                // The matches are collected in a separate list first, because
                                // nmDataList cannot be changed while it is being iterated.
                                nmDataList.clear();
                                nmDataList.addAll(sectionlist);
                            }
                        }
                        // The adapter is attached on every successful load, which rebinds the rows
                        // to the current nmDataList.
                        lv_sales_active.setAdapter(adapter);

                    } else {
                        ToastUtil.showMessage(SalesActiveActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path must dismiss the dialog itself, since the finally block above
                // covers only onResponse.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void initView() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        lv_sales_active = (ListView) findViewById(R.id.lv_sales_active);
        adapter = new SalesActiveAdapter();
    }

    private class SalesActiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return nmDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id; the items have no stable id here.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            MyViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, which avoids repeated
            // findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(SalesActiveActivity.this).inflate(R.layout.listview_sales_active_item, null);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            // Checkbox visibility is set on every bind, because a recycled row keeps whatever
            // state it last had.
            if (isSteering) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            holder.tv_title.setText(nmDataList.get(position).getPromotionname());
            holder.tv_tag.setText(nmDataList.get(position).getTag());
            // Takes the part of each timestamp before the first space, turns hyphens into dots and
            // joins start and end with a hyphen, so "yyyy-MM-dd HH:mm" becomes "yyyy.MM.dd". A
            // null start or end time throws.
            String time = nmDataList.get(position).getStarttime().split(" ")[0].replace("-", ".") + "-" + nmDataList.get(position).getEndtime().split(" ")[0].replace("-", ".");
            holder.tv_time.setText(time);
            holder.tv_person_name.setText(nmDataList.get(position).getChargeperson());
            holder.tv_person_phone.setText(nmDataList.get(position).getChargecontact());
            holder.tv_descr.setText(nmDataList.get(position).getDescr());
            holder.tv_ruledescr.setText(nmDataList.get(position).getRuledescr());
            holder.tv_giftdescr.setText(nmDataList.get(position).getGiftdescr());
            if (isSteering) {
                // The checked state is copied from the model on each bind so that a recycled
                // checkbox does not show another row's state.
                if (nmDataList.get(position).isChecked()) {
                    holder.checkbox.setChecked(true);
                } else {
                    holder.checkbox.setChecked(false);
                }
                // Listeners are attached only for editable selection. Each bind replaces them, and
                // the final position ties them to the row this view currently shows.
                if (databean == null) {
                    final MyViewHolder finalHolder = holder;
                    holder.checkbox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // By the time onClick runs, the CheckBox has already toggled itself,
                            // so isChecked holds the new state and is copied into the model.
                            if (finalHolder.checkbox.isChecked()) {
                                finalHolder.checkbox.setChecked(true);
                                nmDataList.get(position).setChecked(true);
                            } else {
                                finalHolder.checkbox.setChecked(false);
                                nmDataList.get(position).setChecked(false);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    // A click anywhere else on the row does not toggle the checkbox on its own, so
                    // this handler flips it manually and mirrors the result into the model.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalHolder.checkbox.isChecked()) {
                                finalHolder.checkbox.setChecked(false);
                                nmDataList.get(position).setChecked(false);
                            } else {
                                finalHolder.checkbox.setChecked(true);
                                nmDataList.get(position).setChecked(true);
                            }
                            // Rebinding keeps every visible row in step with the model flags.
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the checkbox's space, so the read-only rows
                    // keep the same layout as editable ones.
                    holder.checkbox.setVisibility(View.INVISIBLE);
                }

            }
            return view;
        }

        /**
         * Holds the row's child views, looked up once when the row is inflated.
         */
        private class MyViewHolder {
            private TextView tv_title;
            private TextView tv_tag;
            private TextView tv_time;
            private TextView tv_person_name;
            private TextView tv_person_phone;
            private TextView tv_descr;
            private TextView tv_ruledescr;
            private CheckBox checkbox;
            private TextView tv_giftdescr;

            public MyViewHolder(View view) {
                checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_tag = (TextView) view.findViewById(R.id.tv_tag);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
                tv_person_phone = (TextView) view.findViewById(R.id.tv_person_phone);
                tv_descr = (TextView) view.findViewById(R.id.tv_descr);
                tv_ruledescr = (TextView) view.findViewById(R.id.tv_ruledescr);
                tv_giftdescr = (TextView) view.findViewById(R.id.tv_giftdescr);
            }
        }
    }
}
