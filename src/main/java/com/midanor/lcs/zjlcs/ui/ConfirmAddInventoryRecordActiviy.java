/*
 * Lists the products handed in under the "addlist" extra and, when the header's right-hand text is
 * tapped, uploads them as a stock record for the store. addProduct copies each product into an
 * AddProductBean stamped with the logged-in user's real name and the current time, then sends the
 * batch with storeid and stocktype to Api.addstoreproductstock behind a loading dialog. When the
 * reply's result is "0" it shows a toast, runs signStep to mark the visit step, returns RESULT_OK
 * and closes. stocktype 0 picks inventory wording for the title, hints and toast; any other value
 * picks sales-movement wording.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddProductBean;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 确认库存(动销）
 */

public class ConfirmAddInventoryRecordActiviy extends BaseActivity {

    /**
     * Read once in onCreate; the grid and addProduct both read it, so the rows shown are the rows
     * sent.
     */
    private  List<ZjProductProductBean> addlist;

    /**
     * Rebuilt on every submit; clearing it first keeps a retry after a failed request from sending
     * each product twice.
     */
    private List add = new ArrayList();

    /**
     * Both default to 0 when the extra is absent; visitresultid 0 makes signStep do nothing.
     */
    private  int storeid,visitresultid;

    private LoadingDailog loadingDailog;

    /**
     * 0 selects inventory wording, any other value selects movement wording; the value is also
     * sent to the server as is.
     */
    private int stocktype  = 0 ;

    @ViewInject(R.id.listview)
    private  GridView listview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmaddinventoryrecord);
        // Must follow setContentView so the injected views exist in the layout being searched.
        x.view().inject(this);
        storeid = getIntent().getIntExtra("storeid", 0);
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        stocktype = getIntent().getIntExtra("stocktype", 0);
        addlist = (List) getIntent().getSerializableExtra("addlist");
        setHelder();
        // Created only after addlist is set, because getCount reads its size.
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    private void setHelder(){
        if(stocktype==0) {
            this.setHeaderTitle("确认库存记录");
        }else {
            this.setHeaderTitle("确认动销记录");
        }
        // The header's right text serves as the submit button; its label comes from the layout,
        // since none is set here.
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addProduct();
                }
            });

    }

    private void addProduct(){
        add.clear();
        for (ZjProductProductBean bean : addlist) {
            AddProductBean addProduct=new AddProductBean();
            addProduct.setProductid(bean.getId());
            addProduct.setProductname(bean.getProductname());
            addProduct.setBottlenum(bean.getBottlenum());
            addProduct.setBoxnum(bean.getBoxnum());
            // The real name is read from the local database for each product.
            addProduct.setMembername(ZjSQLUtil.getInstance().getUserInfo().getRealname());
            // A fresh Date per product gives 24-hour time to the second, so items in one batch can
            // differ by a second if the loop crosses a second boundary.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String nowdate=sdf.format(date);
            addProduct.setStockdate(nowdate);
            add.add(addProduct);
        }
        // Created on the first submit and reused on later ones; the isShowing check keeps a
        // repeated tap from showing it twice.
        if(loadingDailog==null){
            loadingDailog = LoadingDailog.createLoadingDialog(ConfirmAddInventoryRecordActiviy.this, "加载中...");
        }
        if(!loadingDailog.isShowing()){
            loadingDailog.show();
        }
        Api.addstoreproductstock(storeid, add,stocktype, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            if (!TextUtils.isEmpty(json.toString())) {
                                // A missing "result" or "descr" key throws JSONException, which
                                // ends up in the "加载失败" toast.
                                String result=json.getString("result");
                                // "107" shows the server's descr and leaves through
                                // ZjUtils.ExitAndtoLogin without setting a result.
                                if (result.equals("107")){
                                    ToastUtil.showMessage(ConfirmAddInventoryRecordActiviy.this,json.getString("descr") );
                                    ZjUtils.ExitAndtoLogin(ConfirmAddInventoryRecordActiviy.this);
                                    return;
                                }
                                else if (!result.equals("0")) {
                                    ToastUtil.showMessage(ConfirmAddInventoryRecordActiviy.this, json.getString("descr"));
                                    return;
                                }
                                // Reached only when result is "0".
                                if(stocktype ==0) {
                                    ToastUtil.showMessage(ConfirmAddInventoryRecordActiviy.this, "新增库存记录成功！");
                                }else
                                {
                                    ToastUtil.showMessage(ConfirmAddInventoryRecordActiviy.this, "新增动销记录成功！");
                                }
                                // signStep runs without waiting: its callbacks may fire after
                                // finish() and still use this activity as the toast context.
                                signStep();
                                // RESULT_OK tells the caller the record was saved.
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            ToastUtil.showMessage(ConfirmAddInventoryRecordActiviy.this, "加载失败");
                            e.printStackTrace();
                        }finally {
                            // Runs on every path, including the early returns above, so the dialog
                            // never stays up after a reply.
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The list is kept, so the user can tap submit again.
                loadingDailog.dismiss();
                ToastUtil.showMessage(ConfirmAddInventoryRecordActiviy.this, "网络异常");
            }
        });
    }

    /** 拜访步骤签到 */
    private void signStep() {
        // No visit to update, for example when the screen was opened without a "visitresultid"
        // extra.
        if (visitresultid == 0) {
            return;
        }
        // Only visitresultid and the literal false and 1 are given; the remaining arguments are
        // left null.
        Api.editvisitresult(false, visitresultid, null, null, null, 1, null,
                appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            if (TextUtils.isEmpty(json.toString())) {
                                return;
                            }
                            String result = json.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(ConfirmAddInventoryRecordActiviy.this,
                                        json.getString("descr"));
                                ZjUtils.ExitAndtoLogin(ConfirmAddInventoryRecordActiviy.this);
                                return;
                            } else if (result.equals("0") || "298".equals(result)) {
                            } else {
                                ToastUtil.showMessage(ConfirmAddInventoryRecordActiviy.this,
                                        json.getString("descr"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors here are ignored: the stock record has already been saved and
                    // the screen is closing.
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
    }

    /**
     * Read-only display of addlist; the counts shown are those already set on each bean.
     */
    private class ListAdapter extends BaseAdapter {
        private Context mContext;

        @Override
        public int getCount() {
            return addlist.size();
        }

        @Override
        public Object getItem(int position) {
            return addlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            View view = convertView;
            // Inflate and bind a holder only for a new row; recycled rows reuse the holder stored
            // in their tag.
            if (view == null) {
                view = LayoutInflater.from(ConfirmAddInventoryRecordActiviy.this).inflate(
                        R.layout.listview_confirmaddinventoryrecord, null);
                viewholder = new ViewHolder(view);
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) view.getTag();
            }
            viewholder.tv_name.setText(addlist.get(position).getProductname());
            // The first image of the product is shown, with product_picture_bg passed as the
            // placeholder drawable.
            if(addlist.get(position).getImagelist()!=null&&addlist.get(position).getImagelist().size()>0) {
                ZjImageLoad.getInstance().loadImage(addlist.get(position)
                        .getImagelist().get(0), viewholder.iv_photo, 0,
                        R.drawable.product_picture_bg);
            }
            if(stocktype==0) {
                viewholder.tv_num.setHint("填写库存数量");
                viewholder.tv_bottle.setHint("填写库存数量");
            }else {
                viewholder.tv_num.setHint("填写动销数量");
                viewholder.tv_bottle.setHint("填写动销数量");
            }
            // Appending "" turns the count into a String for setText.
            viewholder.tv_num.setText(addlist.get(position)
                    .getBoxnum() + "");
            viewholder.tv_bottle.setText(addlist.get(position)
                    .getBottlenum() + "");

            return view;
        }


        /**
         * Extends RecyclerView.ViewHolder only to keep the row's view references; it is stored as
         * the row's tag.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name, tv_num,tv_bottle;
            private ImageView iv_photo;

            public ViewHolder(View view) {
                super(view);
                iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_bottle = (TextView) view.findViewById(R.id.tv_bottle);
            }
        }
    }
    private ListAdapter adapter;

}
