/*
 * Lists a store's vivid display entries fetched from Api.getvividinfolistv2 by storeid, and shows
 * an empty-state view when there are none. The header add icon and each list row open
 * AddVividTypeActivity, but only when a nonzero visitresultid was passed in. The icon opens it
 * with no entry, and a row opens it with the tapped entry. One list field is shared by the network
 * callback, the adapter and the click handler. A successful load replaces its contents, and
 * onActivityResult can trigger a reload.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.midanor.lcs.zjlcs.bean.ZjMerchandisingBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生动化陈列界面
 */
public class VividDisplayActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView listview;
    private ListViewAdapter adapter;
    private LinearLayout linear_nodata;
    /**
     * Request code that onActivityResult matches before deciding to reload the list.
     */
    public static final int ISLOADDATA = 1;
    private List<ZjMerchandisingBean> list = new ArrayList<>();
    private String storename;
    private String storeid;
    private int visitresultid;
    private LoadingDailog loadingDailog;
    private ImageView image_right;

    public static void toActivity(Activity activity, String storename, String storeid, int visitresultid){
        Intent intent = new Intent(activity, VividDisplayActivity.class);
        intent.putExtra("storename", storename);
        intent.putExtra("storeid", storeid);
        intent.putExtra("visitresultid", visitresultid);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vividdisplay);
        storeid = getIntent().getStringExtra("storeid");
        storename = getIntent().getStringExtra("storename");
        // A missing extra gives 0, which disables both ways into AddVividTypeActivity.
        visitresultid = getIntent().getIntExtra("visitresultid", 0);
        initHeader();
        initView();
        loadData();
    }

    private void loadData() {
        // Creates a new dialog on each call; the finally block or the error listener dismisses it.
        loadingDailog = LoadingDailog.createLoadingDialog(this, " 加载中...");
        loadingDailog.show();
        Api.getvividinfolistv2(storeid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString()))
                        return;
                    // The "107" result shows the server's descr and sends the user back to login;
                    // any other result that is not "0" only shows descr, and "0" means the data
                    // can be parsed.
                    if (response.getString("result").equals("107")) {
                        ToastUtil.showMessage(VividDisplayActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VividDisplayActivity.this);
                    } else if (!response.getString("result").equals("0")) {
                        ToastUtil.showMessage(VividDisplayActivity.this, response.getString("descr"));
                    } else {
                        // Cleared only on a successful result, so after an error result the
                        // previously loaded rows remain.
                        list.clear();
                        //解析数据
                        JSONArray array = response.getJSONArray("listinfo");
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            ZjMerchandisingBean bean = ZjMerchandisingBean.parse(array.getJSONObject(i));
                            list.add(bean);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    loadingDailog.dismiss();
                    adapter.notifyDataSetChanged();
                    // For example, zero parsed entries leaves linear_nodata visible, and one or
                    // more hides it.
                    if (list.size() >= 1) {
                        linear_nodata.setVisibility(View.GONE);
                    } else {
                        linear_nodata.setVisibility(View.VISIBLE);
                        }
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The network-error path leaves the adapter and empty view as they were, so
                // whatever was shown before stays on screen.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 头部
     */
    private void initHeader() {
        setHeaderTitle("生动化陈列");
        image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加生动化陈列类型
                if (visitresultid != 0){
                    // Passes null as the entry, which opens the add screen without a preselected
                    // type, whereas onItemClick passes the tapped entry.
                    AddVividTypeActivity.toActivity(VividDisplayActivity.this, storename, storeid, null, visitresultid);
                }
            }
        });
    }

    private void initView() {
        this.linear_nodata = (LinearLayout) findViewById(R.id.linear_nodata);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new ListViewAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //生动化陈列列表项点击(点击后添加生动化陈列类型(点击的列表项)对象)
        if (visitresultid != 0){
            AddVividTypeActivity.toActivity(VividDisplayActivity.this, storename, storeid,
                    list.get(position), visitresultid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the returned intent carries "isloaddata" set to true.
        if (requestCode == ISLOADDATA && resultCode == RESULT_OK){
            boolean isloaddata = data.getBooleanExtra("isloaddata", false);
            if (isloaddata){
                //重新加载
                loadData();
            }
        }
    }

    /**
     * Reads the outer list directly, so every change to list must be followed by
     * notifyDataSetChanged, which loadData does in its finally block.
     */
    private class ListViewAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return 0; onItemClick reads list by position rather than
            // using these.
            return 0;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches child views in a ViewHolder only for a new row; recycled rows
            // reuse the holder stored in the tag.
            if (null == convertView){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_vividdisplay_item, null);
                viewHolder.iamge_icon = (ImageView) convertView.findViewById(R.id.iamge_icon);
                viewHolder.text_brandname = (TextView) convertView.findViewById(R.id.text_brandname);
                viewHolder.text_bottlesnumber = (TextView) convertView.findViewById(R.id.text_bottlesnumber);
                viewHolder.text_vividtype = (TextView) convertView.findViewById(R.id.text_vividtype);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //数据展示
            viewHolder.text_brandname.setText(list.get(position).getBrandname());
            // Appending "" makes the value a String, so setText shows it as text rather than
            // treating an int as a resource id.
            viewHolder.text_bottlesnumber.setText(list.get(position).getDistributionnumber() + "");
            viewHolder.text_vividtype.setText(list.get(position).getVividname());
            // Size 0 is passed through to the loader, and merchandising_default_icon is the
            // placeholder image.
            ZjImageLoad.getInstance().loadImage(list.get(position).getLogourl(), viewHolder.iamge_icon, 0, R.drawable.merchandising_default_icon);
            return convertView;
        }
        private class ViewHolder{
            ImageView iamge_icon;
            TextView text_brandname;
            TextView text_bottlesnumber;
            TextView text_vividtype;
        }
    }
    
}
