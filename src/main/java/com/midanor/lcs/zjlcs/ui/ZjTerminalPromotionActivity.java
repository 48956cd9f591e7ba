/*
 * Shows a store's promotions for the current visit task: competitor promotions, a whole-store
 * promotion block and a list of promoted products. All three come from one request in loadData and
 * are split into their views by processdata. Two radio buttons switch between the competitor
 * panel, which has the add icon, and the own-product panel. The two list fields are shared by the
 * adapters and the reload paths, and processdata only appends to them, so a reload clears them
 * first. On first entry, loadData(true) also marks the visit result passed in the intent as
 * handled.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.VisitResultListBean;
import com.midanor.lcs.zjlcs.bean.ZjCompetingPromotionBean;
import com.midanor.lcs.zjlcs.bean.ZjFullcourtBean;
import com.midanor.lcs.zjlcs.bean.ZjProductBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 终端促销活动
 */
public class ZjTerminalPromotionActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    //商品活动
    private ProductAdapter adapter;
    private MyListView listview;

    //竞争商品促销
    private RadioGroup mRadioGroup;
    private ScrollView scrollview02;
    private LinearLayout ll_promotion;

    //全场促销
    private TextView text_content;
    private TextView text_date;
    private TextView text_chargeperson;
    private TextView text_remark;
    private TextView text_information;
    private LinearLayout mLlFullcourt;
    private LinearLayout mLlProductpromotion;
    private ScrollView scrollview;
    private View ll_nodata;

    //编辑竞争商品促销
    private ImageView image_right;
    private MyListView competingListview;
    /**
     * Request code for the add screen; onActivityResult matches it to trigger a full reload, so it
     * must differ from the edit code.
     */
    private final int EDITCOMPETITIVE_ADD_BACK = 13;
    /**
     * Request code for the edit screen; a result with this code replaces one competitor entry in
     * place instead of reloading.
     */
    private final int EDITCOMPETITIVE_EDIT_BACK = 15;
    private TemporaryVisitAdapter competingAdapter;
    /**
     * Backing list for ProductAdapter, filled by processdata; the same list object is kept and
     * only appended to or cleared, so notifyDataSetChanged is enough to refresh the list.
     */
    private List<ZjProductBean> strList = new ArrayList<>();
    /**
     * Backing list for the competitor adapter; onItemClick and onActivityResult also index into it
     * through mEditIndex.
     */
    private List<ZjCompetingPromotionBean> shopNameList = new ArrayList<>();

    private LoadingDailog mLoadingDailog;
    /**
     * Position of the competitor entry last opened for editing; set in onItemClick and read when
     * the edit result returns, so the list must keep the same order in between.
     */
    private int mEditIndex;
    private View line;


    /**
     * Stores the visit result under the "bean" extra, which loadData reads back by the same key on
     * the first load to mark it as handled.
     */
    public static void toActivity(Activity context, Class clazz, VisitResultListBean bean) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminalpromotion02);
        initHeader();
        initView();
        // Passes true so the first load also sends the visit-result update; reloads after adding
        // pass false.
        loadData(true);
    }

    private void initView() {
        line = findViewById(R.id.line);
        ll_nodata = findViewById(R.id.ll_nodata);
        ll_promotion = (LinearLayout) findViewById(R.id.ll_promotion);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup01);
        mRadioGroup.setOnCheckedChangeListener(this);

        //全场促销
        mLlFullcourt = (LinearLayout) findViewById(R.id.ll_fullcourt);
        //商品促销
        mLlProductpromotion = (LinearLayout) findViewById(R.id.ll_productpromotion);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        scrollview02 = (ScrollView) findViewById(R.id.scrollview02);
        text_content = (TextView) findViewById(R.id.text_content);
        text_date = (TextView) findViewById(R.id.text_date);
        text_chargeperson = (TextView) findViewById(R.id.text_chargeperson);
        text_information = (TextView) findViewById(R.id.text_information);
        text_remark = (TextView) findViewById(R.id.text_remark);

        listview = (MyListView) findViewById(R.id.listview);
        adapter = new ProductAdapter();
        listview.setAdapter(adapter);

        competingListview = (MyListView) findViewById(R.id.my_list_view);
        competingAdapter = new TemporaryVisitAdapter();
        competingListview.setAdapter(competingAdapter);
        // A click on a competitor row opens that entry for editing.
        competingListview.setOnItemClickListener(this);
    }

    private void loadData(boolean isRegiste) {
        // Store id comes from the current visit task and the token from the local database; both
        // go into the promotion request.
        String storeid = appContext.getVisitTaskMsg().getStoreid();
        String token = ZjSQLUtil.getInstance().getToken();
        // A new dialog is made on each call; the success path dismisses it in finally and the
        // error path dismisses it directly.
        mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        mLoadingDailog.show();
        Api.getstorepromotion(token, storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // A result of "0" hands the whole response to processdata, "107" shows descr
                    // and exits to the login screen, and any other value shows the no-data view
                    // plus descr.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjTerminalPromotionActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjTerminalPromotionActivity.this);
                    } else if (result.equals("0")) {
                        processdata(response);

                    } else {
                        nodatashow();
                        ToastUtil.showMessage(ZjTerminalPromotionActivity.this, response.getString("descr"));
                    }

                } catch (Exception e) {
                    // Any exception, such as a missing "result" key, shows the no-data view and a
                    // generic toast.
                    nodatashow();
                    ToastUtil.showMessage(ZjTerminalPromotionActivity.this, "获取信息失败");

                } finally {
                    // Runs even after the early return for an empty response, so the dialog never
                    // stays open on success.
                    mLoadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                nodatashow();
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });

        //首次进入时将未处理的拜访结果标记为已处理
        if (!isRegiste) {
            return;
        }
        VisitResultListBean bean = (VisitResultListBean) getIntent().getSerializableExtra("bean");
        // Only a dealresult of 0 is updated; any other value skips the request, so reopening with
        // an already handled bean sends nothing.
        if (bean.getDealresult() != 0) {
            return;
        }
        // Sends 1 as the new state, the same value setDealresult(1) writes locally once the server
        // accepts it.
        Api.editvisitresult(false, bean.getVisitresultid(), null, null, null, 1, null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ZjTerminalPromotionActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ZjTerminalPromotionActivity.this);
                    } else if (result.equals("0")) {
                        // The local copy is changed only after result "0", then sent out through
                        // StoreProcessActivity's broadcast helper.
                        bean.setDealresult(1);
                        StoreProcessActivity.sendBroadcastDataListReceiver(ZjTerminalPromotionActivity.this, bean);
                    } else {
                        ToastUtil.showMessage(ZjTerminalPromotionActivity.this, response.getString("descr"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //处理数据
    private void processdata(JSONObject response) {
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        try {
            // The competitor list is parsed first; if this key is missing, getJSONArray throws,
            // nothing below runs and only the toast shows.
            jsonArray = response.getJSONArray("competingpromotionlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                shopNameList.add(ZjCompetingPromotionBean.parse(jsonArray.getJSONObject(i)));
            }
            // The divider is shown only when at least one competitor entry was parsed.
            if (shopNameList.size() == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            competingAdapter.notifyDataSetChanged();

            // optJSONObject returns null when "fullcourt" is absent, but getJSONArray on the next
            // line throws if the product list key is missing.
            jsonObject = response.optJSONObject("fullcourt");
            jsonArray = response.getJSONArray("productpromotionlist");
            // When both the whole-store block and the product list are empty, the no-data view is
            // shown and the method stops; the competitor entries added above stay in their list.
            if (jsonObject == null && jsonArray.length() == 0) {
                nodatashow();
                return;
            }

            if (jsonObject == null) {
                mLlFullcourt.setVisibility(View.GONE);
            } else {
                ZjFullcourtBean bean = ZjFullcourtBean.parse(jsonObject);
                // Each value is prefixed with two full-width spaces as an indent; the date line
                // joins the converted start and end dates with " - ".
                text_content.setText("\u3000\u3000" + bean.getTitle());
                text_date.setText("\u3000\u3000" + ZjUtils.timeToChinese(bean.getStartdate()) + " - " + ZjUtils.timeToChinese(bean.getEnddate()));
                text_chargeperson.setText("\u3000\u3000" + bean.getChargeperson());
                text_information.setText("\u3000\u3000" + bean.getContact());
                // The remark is set only when it is non-null and not blank after trimming;
                // otherwise the view keeps whatever text it had.
                if (bean.getRemark() != null && bean.getRemark().trim().length() > 0) {
                    text_remark.setText("\u3000\u3000" + bean.getRemark());
                }
            }

            //终端促销商品
            if (jsonArray.length() == 0) {
                mLlProductpromotion.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    strList.add(ZjProductBean.parse(jsonArray.getJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
                scrollview.smoothScrollTo(0, 0);
            }

        } catch (Exception e) {
            ToastUtil.showMessage(ZjTerminalPromotionActivity.this, "获取信息失败");
        }
    }

    /**
     * Hides the main scroll view and shows the placeholder; nothing in this class makes the scroll
     * view visible again.
     */
    private void nodatashow() {
        scrollview.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
    }

    private void initHeader() {
        // The add icon starts visible; onCheckedChanged later shows it only on the competitor tab.
        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setOnClickListener(this);
        image_right.setVisibility(View.VISIBLE);
        setHeaderTitle("竞品信息");
    }


    /**
     * 商品活动
     */
    private class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows strList, so rows appear once processdata appends and notifies.
            return strList.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated and looked up once per recycled row; later calls reuse the holder
            // kept in the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.view_activitygoods_item, null);
                holder.imv_picture = (NetworkImageView) convertView.findViewById(R.id.imv_picture);
                holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
                holder.txt_supplier = (TextView) convertView.findViewById(R.id.txt_supplier);
                holder.txt_bottleprice = (TextView) convertView.findViewById(R.id.txt_bottleprice);
                holder.txt_boxprice = (TextView) convertView.findViewById(R.id.txt_boxprice);
                holder.text_activity = (TextView) convertView.findViewById(R.id.text_activity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ZjProductBean bean = strList.get(position);
            ZjImageLoad.getInstance().loadImage(bean.getThumb(), holder.imv_picture, 0, R.drawable.terminal_default_icon);
            holder.txt_title.setText(bean.getProductname());
            holder.txt_supplier.setText(bean.getOrgname());
            holder.txt_bottleprice.setText(bean.getPurchasepricestr());
            // The pack size text is shown as "1x" followed by the formatted outer pack size, which
            // also depends on the bulk flag.
            holder.txt_boxprice.setText("1x" + ZjUtils.formatPacksize(bean.getOuterpacksizef(),bean.isInbulk()));

            //减价/赠送图标
            Drawable drawable;
            // A type of exactly 1 picks the zhongduan_icon_jian drawable; any other value,
            // including 0, picks zhongduan_icon_zeng.
            if (bean.getType() != 1) {
                drawable = getResources().getDrawable(R.drawable.zhongduan_icon_zeng);
            } else {
                drawable = getResources().getDrawable(R.drawable.zhongduan_icon_jian);
            }
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size here; without this the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.text_activity.setCompoundDrawables(drawable, null, null, null);
            holder.text_activity.setText(bean.getTitle());
            return convertView;
        }

        class ViewHolder {
            NetworkImageView imv_picture;
            TextView txt_title;
            TextView txt_supplier;
            TextView txt_bottleprice;
            TextView txt_boxprice;
            TextView text_activity;
        }
    }


    /**
     * 编辑竞品信息-----添加页面
     */

    @Override
    public void onClick(View v) {
        // Only the header's add icon is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.image_right:
                // Opens the add screen for a result under the add code, which onActivityResult
                // answers with a full reload.
                EditCompetitiveActivity.toActivityForResult(EDITCOMPETITIVE_ADD_BACK, ZjTerminalPromotionActivity.this, EditCompetitiveActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 竞品信息和本品促销切换
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id rather than the checkedId argument; both name the same
        // button for this callback.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.competingproduct_radio:
                // Competitor tab: shows the add icon and the competitor scroll view and hides the
                // own-promotion panel.
                image_right.setVisibility(View.VISIBLE);
                ll_promotion.setVisibility(View.GONE);
                scrollview02.setVisibility(View.VISIBLE);
                break;
            case R.id.thisproduct_radio:
                // Own-product tab: hides the add icon, so new competitor entries can only be added
                // from the competitor tab.
                image_right.setVisibility(View.GONE);
                ll_promotion.setVisibility(View.VISIBLE);
                scrollview02.setVisibility(View.GONE);
                break;
        }
    }


    public class TemporaryVisitAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // Row count follows shopNameList, which processdata fills and onActivityResult clears
            // or updates.
            return shopNameList.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(
                        R.layout.listview_competingproduct_item, null);
                holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
                holder.text_time = (TextView) convertView.findViewById(R.id.text_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ZjCompetingPromotionBean bean = shopNameList.get(position);
            holder.text_content.setText(bean.getTitle());
            // Shows the period as start and end, each formatted by ZjUtils.formatStrTime and
            // joined with " - ".
            String time = ZjUtils.formatStrTime(bean.getStartdate()) + " - " + ZjUtils.formatStrTime(bean.getEnddate());
            holder.text_time.setText(time);
            return convertView;
        }

        class ViewHolder {
            public TextView text_time;
            public TextView text_content;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers the position so the edited bean returned later replaces this same entry.
        mEditIndex = position;
        CompetitiveActivity.toActivity(EDITCOMPETITIVE_EDIT_BACK, ZjTerminalPromotionActivity.this, CompetitiveActivity.class, shopNameList.get(position));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, leave the lists unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == EDITCOMPETITIVE_ADD_BACK) {
            // Both lists are cleared before reloading because processdata only appends; without
            // this every entry would appear twice.
            strList.clear();
            shopNameList.clear();
            adapter.notifyDataSetChanged();
            competingAdapter.notifyDataSetChanged();
            // Passes false so the visit result is not updated again on reload.
            loadData(false);
        } else if (requestCode == EDITCOMPETITIVE_EDIT_BACK) {
            // The edit screen returns the updated entry under "bean", and only the row at
            // mEditIndex is replaced and redrawn.
            ZjCompetingPromotionBean bean = (ZjCompetingPromotionBean) data.getSerializableExtra("bean");
            shopNameList.set(mEditIndex, bean);
            competingAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
