/*
 * Shows the promotions for the store of the current visit task. onCreate binds the views and then
 * calls loadData, which shows a loading dialog and requests the store's promotions. On a "0"
 * result, processdata fills a whole-store section from the "fullcourt" object and appends the
 * "productpromotionlist" entries to strList. ProductAdapter reads strList directly, so
 * notifyDataSetChanged is enough to redraw the list. Each section is hidden when its data is
 * absent or empty.
 */
package com.midanor.lcs.zjlcs.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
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
import org.json.JSONObject;

/**
 * 终端活动
 */
public class TerminalActivity extends BaseActivity {

    /**
     * Fields of the whole-store section; processdata fills them only when the response carries a
     * "fullcourt" object.
     */
    private TextView text_content,text_date,text_chargeperson,text_information,text_remark;
    private MyListView listview;
    private ScrollView scrollview;
    private ProductAdapter adapter;
    /**
     * Backing list for ProductAdapter, which reads it by position; processdata appends to it in
     * response order.
     */
    private List<ZjProductBean> strList = new ArrayList<>();
    private LinearLayout mLlFullcourt,mLlProductpromotion;
    /**
     * Created and shown in loadData, then dismissed by whichever callback runs.
     */
    private LoadingDailog mLoadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal);
        initHeader();
        // initView must run before loadData, because the response callbacks write into these views
        // and into the adapter it creates.
        initView();
        loadData();
    }
    private void loadData() {
        String storeid;
        // Any exception while reading the visit task's store id falls back to "0", so the request
        // is still sent.
        try {
            storeid = appContext.getVisitTaskMsg().getStoreid();
        } catch (Exception e) {
            storeid = "0";
        }
        String token = ZjSQLUtil.getInstance().getToken();
        mLoadingDailog = LoadingDailog.createLoadingDialog(TerminalActivity.this, "加载中...");
        mLoadingDailog.show();
        Api.getstorepromotion(token, storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    String result = response.getString("result");
                    // Result "107" shows the server's descr and then calls ZjUtils.ExitAndtoLogin.
                    // Any other result except "0" only shows descr, and nothing is rendered.
                    if (result.equals("107")){
                        ToastUtil.showMessage(TerminalActivity.this,
                                response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(TerminalActivity.this);
                        return;
                    }
                    if (!result.equals("0")){
                        ToastUtil.showMessage(TerminalActivity.this,
                                response.getString("descr"));
                        return;
                    }
                    //刷新数据
                    processdata(response);
                }catch (Exception e){
                    // Any exception in parsing or rendering, such as a missing "result" or "descr"
                    // key, ends in this generic toast. The finally dismisses the dialog even after
                    // the early returns above.
                    ToastUtil.showMessage(TerminalActivity.this, "获取信息失败");
                }
                finally {
                    mLoadingDailog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure dismisses the dialog and leaves both sections as laid out.
                mLoadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
    /**
     * Fills the whole-store section, then the product list. An exception anywhere is caught once
     * at the end, so later steps are skipped.
     */
    private void processdata(JSONObject response) {
        try{
            JSONObject jsonObject = response.optJSONObject("fullcourt");
            // optJSONObject gives null when the key is absent or not an object; the whole-store
            // section is then hidden instead of failing.
            if (jsonObject == null){
                mLlFullcourt.setVisibility(View.GONE);
            }else {
                ZjFullcourtBean zjFullcourtBean = ZjFullcourtBean.parse(jsonObject);
                // Each value is prefixed with the indent in the literal. Start and end dates go
                // through ZjUtils.timeToChinese and are joined with " - ".
                text_content.setText("　　" + zjFullcourtBean.getTitle());
                text_date.setText("　　" + ZjUtils.timeToChinese(zjFullcourtBean.getStartdate()) + " - "
                        + ZjUtils.timeToChinese(zjFullcourtBean.getEnddate()));
                text_chargeperson.setText("　　" + zjFullcourtBean.getChargeperson());
                text_information.setText("　　" + zjFullcourtBean.getContact());
                // The remark is set only when it is non-blank; otherwise text_remark keeps its
                // layout text.
                if (zjFullcourtBean.getRemark() != null && zjFullcourtBean.getRemark().trim().length() > 0){
                    text_remark.setText("　　" + zjFullcourtBean.getRemark());
                }
            }
            // getJSONArray throws if the key is missing. The catch then shows a toast, while the
            // whole-store section stays filled.
            JSONArray array = response.getJSONArray("productpromotionlist");
            // An empty list hides the product section and returns before the adapter is notified
            // or the view is scrolled.
            if (array.length() == 0){
                mLlProductpromotion.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                ZjProductBean productBean = ZjProductBean.parse(array.getJSONObject(i));
                strList.add(productBean);
            }
            adapter.notifyDataSetChanged();
            // Moves the ScrollView back to its top once the list has been given its new rows.
            scrollview.smoothScrollTo(0, 0);
        }catch (Exception e){
            ToastUtil.showMessage(TerminalActivity.this, "获取信息失败");
        }
    }

    // 初始化顶部标题栏控件
    private void initHeader() {
        setHeaderTitle("终端活动");
    }
    // 初始化各控件
    private void initView() {
        mLlFullcourt = (LinearLayout) findViewById(R.id.ll_fullcourt);
        mLlProductpromotion = (LinearLayout) findViewById(R.id.ll_productpromotion);
        scrollview=(ScrollView) findViewById(R.id.scrollview);
        text_content=(TextView) findViewById(R.id.text_content);
        text_date=(TextView) findViewById(R.id.text_date);
        text_chargeperson=(TextView) findViewById(R.id.text_chargeperson);
        text_information=(TextView) findViewById(R.id.text_information);
        text_remark=(TextView) findViewById(R.id.text_remark);
        listview=(MyListView) findViewById(R.id.listview);
        adapter = new ProductAdapter();
        listview.setAdapter(adapter);
    }

    /**
     * Renders strList rows. getCount follows the list size, and getView takes each row's data
     * straight from strList.
     */
    private class ProductAdapter extends BaseAdapter {

        // 必须实现的4个方法
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a row only when there is no recycled view; a reused row gets its holder
            // back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(
                        R.layout.view_activitygoods_item, null);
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
            final ZjProductBean productBean = strList.get(position);
            // Loads the product thumbnail, with product_icon as the drawable passed for the image
            // view.
            ZjImageLoad.getInstance().loadImage(productBean.getThumb(),holder.imv_picture,0,R.drawable.product_icon);
            holder.txt_title.setText(productBean.getProductname());
            holder.txt_supplier.setText(productBean.getOrgname());
            holder.txt_bottleprice.setText(productBean.getPurchasepricestr());
            // Box text is "1x" plus the outer pack size, formatted with the product's bulk flag.
            holder.txt_boxprice.setText("1x" + ZjUtils.formatPacksize(productBean.getOuterpacksizef(), productBean.isInbulk()));
            Drawable drawable;
            // Type 1 gets the zhongduan_icon_jian icon; any other type gets zhongduan_icon_zeng.
            if (productBean.getType() != 1){
                drawable = getResources().getDrawable(R.drawable.zhongduan_icon_zeng);
            }else {
                drawable = getResources().getDrawable(R.drawable.zhongduan_icon_jian);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // its minimum size or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.text_activity.setCompoundDrawables(drawable, null, null, null);
            holder.text_activity.setText(productBean.getTitle());
            return convertView;
        }

        class ViewHolder {
            NetworkImageView imv_picture;
            TextView txt_title, txt_supplier, txt_bottleprice, txt_boxprice,text_activity;
        }
    }
}
