/*
 * Lists competing products that a server search finds for the barcode passed in by the caller, so
 * one can be opened or a new one typed in by hand. onCreate injects the views and then runs init
 * before initDate. init reads the barcode and store id extras, binds MyAdapter to mList and sets
 * up item clicks. initDate runs Api.publiccompetingsearch and swaps mList for the parsed result. A
 * tapped item is turned into JSON with Gson and sent with the store id to
 * AddCompetitiveListInfoActivity. The manual-input button opens AddCompetitiveMessageActivity with
 * the barcode shown on screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.google.gson.Gson;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddCompetitiveListBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCompetitiveListActivity extends BaseActivity {

    /**
     * Shared by MyAdapter and the search callback. The adapter reads this field on every call, so
     * the list assigned in initDate shows up after notifyDataSetChanged.
     */
    private List<AddCompetitiveListBean> mList;
    @ViewInject(R.id.addcompetitive_lv)
    ListView mListView;
    @ViewInject(R.id.barcode_tv)
    TextView barcode_tv;

    /**
     * Taken from the "storeid" extra and 0 when that extra is absent. It is forwarded unchanged to
     * both screens that open from here.
     */
    private int storeid;
    private String productbarcode = "";
    Gson gson = new Gson();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitive_list);
        x.view().inject(this);
        setHeaderTitle("选择添加竞品");
        // init has to come first, because it creates the adapter that the search callback later
        // notifies.
        init();
        initDate();
    }

    private void init() {
        productbarcode = getIntent().getStringExtra("productbarcode");
        storeid = getIntent().getIntExtra("storeid", 0);
        mList = new ArrayList<>();
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddCompetitiveListActivity.this, AddCompetitiveListInfoActivity.class);
                // The whole bean goes across as a JSON string under "Data";
                // AddCompetitiveListInfoActivity parses it back with Gson into the same bean
                // class.
                intent.putExtra("Data", "" + gson.toJson(mList.get(position)));
                intent.putExtra("storeid", storeid);
                startActivity(intent);
                // An item whose source is 1 also closes this list once its detail screen has been
                // opened. Any other item keeps the list on the back stack. The detail screen uses
                // the same source value to choose between a direct add and the brand/category
                // lookup.
                if (mList.get(position).getSource() == 1) {
                    finish();
                }
            }
        });
        barcode_tv.setText(productbarcode + "");
    }

    LoadingDailog loadingDailog;

    //手动输入点击
    @Event(R.id.handleinput_bt)
    private void theChecked(View v) {
        Intent intent = new Intent(this, AddCompetitiveMessageActivity.class);
        intent.putExtra("storeid", storeid);
        // Sends the text the TextView is showing, which init set from the productbarcode extra.
        intent.putExtra("productbarcode", barcode_tv.getText().toString());
        startActivity(intent);
    }

    private void initDate() {
        // A new dialog is made on every call. Every path through the response handler, and the
        // error listener, dismisses it.
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        Api.publiccompetingsearch(productbarcode, appContext, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return;
                    String result = jsonObject.getString("result");
                    // A result of "107" shows the server's descr and calls ZjUtils.ExitAndtoLogin.
                    // Any other result that is not "0" only shows descr, and "0" is the one case
                    // that parses "publiclist".
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AddCompetitiveListActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddCompetitiveListActivity.this);

                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AddCompetitiveListActivity.this, jsonObject.getString("descr"));
                    } else {
                        mList = MyJsonUtils.jsonToListClass(jsonObject.getString("publiclist"), AddCompetitiveListBean.class);
                        // If the parsed list is null or empty, the adapter is not notified.
                        if (mList != null && mList.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Also runs after the early return on an empty response and after a
                    // JSONException, so the dialog never stays open once a response has arrived.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(AddCompetitiveListActivity.this, "网络异常");
            }
        });
    }


    private MyAdapter adapter;

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, because the beans get no separate id here.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MyViewHolder myViewHolder;
            // Inflates and injects a row only when no recycled view is passed in. Recycled rows
            // get their holder back from the view tag.
            if (view == null) {
                view = LayoutInflater.from(AddCompetitiveListActivity.this).inflate(R.layout.item_addbarcode_lv, parent, false);
                myViewHolder = new MyViewHolder();
                x.view().inject(myViewHolder, view);
                view.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) view.getTag();
            }
            // Only the first image URL is loaded. A product with no URLs skips the image call
            // completely.
            if (mList.get(position).getImageurl().size() > 0)
                ZjImageLoad.getInstance().loadImage(mList.get(position).getImageurl().get(0), myViewHolder.img, 0, R.drawable.photo_default_icon);
            myViewHolder.title.setText(StringUtils.clearNull(mList.get(position).getProductname()));
            myViewHolder.brand.setText("品牌：" + StringUtils.clearNull(mList.get(position).getBrandname()));
            myViewHolder.series.setText("品类：" + StringUtils.clearNull(mList.get(position).getCategoryname()));
            return view;
        }

        class MyViewHolder {
            @ViewInject(R.id.iv_image_person)
            ImageView img;
            @ViewInject(R.id.title_addbarcode)
            TextView title;
            @ViewInject(R.id.brand_addbarcode)
            TextView brand;
            @ViewInject(R.id.series_addbarcode)
            TextView series;
        }
    }
}
