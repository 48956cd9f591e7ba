/*
 * Loads the point record of one store, given by the storeId intent extra, and shows the total and
 * a list of point changes. onCreate must run initView before loadData, because the response
 * callback uses the no-data layout and the adapter created there. The callback replaces
 * integralDetailList with the details of the first array entry. The inner adapter reads that field
 * on every call, so notifyDataSetChanged is enough to show the new list.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.IntegralBean;
import com.midanor.lcs.zjlcs.bean.IntegralDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralActiviy extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_nodata;
    private TextView     text_integral;
    private ImageView    image_help;
    private ListView     listView;
    private LoadingDailog loadingDailog;
    private ListAdapter   listAdapter;
    /**
     * Defaults to 0 when the extra is missing and is passed unchanged to the API.
     */
    private int storeId;
    /**
     * Starts empty so getCount and the no-data check work before a successful load, or without
     * one.
     */
    private List<IntegralDetailBean> integralDetailList=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        storeId= getIntent().getIntExtra("storeId",0);
        initHeader();
        initView();
        loadData();
    }
    private void loadData() {
        // A new dialog is made on each call.
        loadingDailog = LoadingDailog.createLoadingDialog(IntegralActiviy.this, "加载中...");
        loadingDailog.show();
        Api.getintegralrecordlist(storeId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String resultcode = response.getString("result");
                        // Result 107 shows the server message and then calls
                        // ZjUtils.ExitAndtoLogin; any other non-zero result only shows descr.
                        if(resultcode.equals("107")) {
                            ToastUtil.showMessage(IntegralActiviy.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(IntegralActiviy.this);
                        }else {
                            if (!resultcode.equals("0")) {
                                ToastUtil.showMessage(IntegralActiviy.this, response.getString("descr"));
                            } else {
                                JSONArray integrallistarray = response.getJSONArray("integrallist");
                                // Only the first array element is used; an empty array leaves the
                                // list and the total as they were.
                                if (integrallistarray.length() != 0) {
                                    IntegralBean integralBean = IntegralBean.parse(integrallistarray.getJSONObject(0));
                                    integralDetailList = integralBean.getIntegralDetail();
                                    // Concatenating with an empty string turns the total into text
                                    // for setText.
                                    text_integral.setText(integralBean.getIntegralTotal() + "");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                }
                finally {
                    // Runs after success, a server error result or a parse error, so the no-data
                    // view matches the current list size; the network error path below only
                    // dismisses the dialog and shows a message.
                    loadingDailog.dismiss();
                    if (integralDetailList.size() == 0) {
                        linear_nodata.setVisibility(View.VISIBLE);
                    } else {
                        linear_nodata.setVisibility(View.GONE);
                    }
                    listAdapter.notifyDataSetChanged();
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
    private void initView(){
        linear_nodata=(LinearLayout)findViewById(R.id.linear_nodata);
        text_integral=(TextView)findViewById(R.id.text_integral);
        image_help=(ImageView)findViewById(R.id.image_help);
        image_help.setOnClickListener(this);
        listView=(ListView)findViewById(R.id.listView);
        listAdapter=new ListAdapter();
        listView.setAdapter(listAdapter);
    }
    public void initHeader(){
        setHeaderTitle("积分");

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_help://积分帮助
                Intent intenthelp=new Intent(this,WebActivity.class);
                intenthelp.putExtra("title","积分帮助");
                intenthelp.putExtra("weburl","http://m.shop-cloud.example/Integral/Index");
                startActivity(intenthelp);
                break;
        }
    }

    /**
     * Rows come straight from integralDetailList by position; getItem returns null and getItemId
     * returns 0, so nothing can look rows up through those methods.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return integralDetailList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(appContext).inflate(
                        R.layout.listview_integral_item, null);
                viewHolder.text_integralname = (TextView) view.findViewById(R.id.text_integralname);
                viewHolder.text_time = (TextView) view.findViewById(R.id.text_time);
                viewHolder.text_integral = (TextView) view.findViewById(R.id.text_integral);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.text_integralname.setText(integralDetailList.get( position).getTitle());
            viewHolder.text_time.setText(integralDetailList.get( position).getCreateTime());
            // Types 1 to 3 put a plus sign before the amount and types -1 and 0 a minus sign, e.g.
            // type 2 with num 15 shows "+15" and type -1 with num 15 shows "-15"; any other type
            // sets no amount text.
            switch (integralDetailList.get( position).getIntegralType()){
                case 1:
                case 2:
                case 3:
                    viewHolder.text_integral.setText("+"+integralDetailList.get( position).getNum());
                    break;
                case -1:
                case 0:
                    viewHolder.text_integral.setText("-"+integralDetailList.get( position).getNum());
                    break;
            }
            return view;
        }
        /**
         * Holds the three text views of one row so getView can fill them without looking them up
         * again.
         */
        private   class ViewHolder {
            TextView text_integralname;
            TextView text_time;
            TextView    text_integral;
        }

    }
}
