/*
 * Shows a list of store entries, each with a name, a picture and an audit state, taken either from
 * the server or from a cached copy of the last server response held in SPUtils under KEY. On
 * start, checkDataUpdate asks the server for the current datatag and compares it with the datatag
 * inside the cached response. Any empty tag or a mismatch leads to loadData (network), while a
 * match leads to loadLocalData (cache). Both loaders append parsed ZjAddterminalBean items to
 * beanList, which ModeAdapter reads directly, and both switch the empty-state layout. The header's
 * right image and each row open AddTerminalDetailActivity, and a returned isloaddata=true reloads
 * from the server.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjAddterminalBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTerminalListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_right;
    private LinearLayoutManager linearLayoutManager;
    private ModeAdapter adapter;
    private LinearLayout linear_nodata;
    private RecyclerView recyclerview;
    /**
     * Serves two purposes: it is the SharedPreferences key holding the whole last successful
     * getnewaddstores response, and it is the tag sent to Api.checkDataUpdate.
     */
    private String KEY = "store_mystore";
    private String mToken;
    private LoadingDailog loadingDailog;

    /**
     * This is the adapter's only data source, so every change to it is followed by
     * adapter.notifyDataSetChanged().
     */
    private List<ZjAddterminalBean> beanList = new ArrayList<>();

    /**
     * onActivityResult checks this request code together with RESULT_OK.
     */
    public static final int ISLOADDATA = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_addterminallist);
        // initView must run before checkDataUpdate, because both loaders call adapter and
        // linear_nodata, which initView assigns.
        initHeader();
        initView();
        checkDataUpdate();
    }

    /**检查数据是否有变化*/
    private void checkDataUpdate() {
        // The token is read fresh from ZjSQLUtil on each check rather than kept from an earlier
        // screen.
        mToken = ZjSQLUtil.getInstance().getToken();
        // loadData calls show() on this same dialog, including when onActivityResult triggers it,
        // so it relies on this assignment having run first.
        loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        loadingDailog.show();
        Api.checkDataUpdate(mToken, KEY, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String resultstr = jsonObject.getString("result");
                    // A result of "107" shows descr and calls ExitAndtoLogin, any other value
                    // besides "0" only shows descr, and only "0" goes on to the datatag
                    // comparison.
                    if (resultstr.equals("107")) {
                        ToastUtil.showMessage(AddTerminalListActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddTerminalListActivity.this);
                    } else if (!resultstr.equals("0")) {
                        ToastUtil.showMessage(AddTerminalListActivity.this, jsonObject.getString("descr"));
                    } else {
                        String cachedDatatag;
                        // When nothing is cached, the tag stays empty, and that alone forces a
                        // network load below.
                        if (SPUtils.getInstance().getStringSP(KEY).equals("")) {
                            cachedDatatag = "";
                        } else{
                            JSONObject cachedJson = new JSONObject(SPUtils.getInstance().getStringSP(KEY));
                            cachedDatatag = cachedJson.getString("datatag");
                        }
                        // For example, cached "a1" with server "a1" loads from cache, while server
                        // "a2" reloads. An empty tag on either side always reloads, so a server
                        // that returns no datatag makes every visit a network load.
                        if (cachedDatatag.equals("") || jsonObject.getString("datatag").equals("")
                                || !cachedDatatag.equals(jsonObject.getString("datatag"))) {
                            loadData();
                        }else {
                            loadLocalData();
                        }

                    }
                }catch (Exception e)
                {
                    // A missing "result" or "datatag" key, or malformed cached JSON, lands here
                    // and leaves the list unloaded.
                    ToastUtil.showMessage(appContext, "失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**加载列表数据*/
    private void loadData() {
        // Clearing and notifying before the request removes stale rows at once and keeps the
        // RecyclerView from binding positions that no longer exist.
        beanList.clear();
        adapter.notifyDataSetChanged();
        loadingDailog.show();
        Api.getnewaddstores(appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject mJson) {
                try {
                    if (TextUtils.isEmpty(mJson.toString())) {
                        return;
                    }
                    String resultstr = mJson.getString("result");
                    if (resultstr.equals("107")) {
                        ToastUtil.showMessage(AddTerminalListActivity.this, mJson.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AddTerminalListActivity.this);
                    } else if (!resultstr.equals("0")) {
                        ToastUtil.showMessage(AddTerminalListActivity.this, mJson.getString("descr"));
                    } else {
                        // The raw response is stored before it is parsed, so its datatag is the
                        // one the next checkDataUpdate compares against.
                        SPUtils.getInstance().setStringSP(KEY, mJson.toString());
                        JSONArray lists = mJson.getJSONArray("lists");
                        int length = lists.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = lists.getJSONObject(i);
                            ZjAddterminalBean bean = ZjAddterminalBean.parse(object);
                            beanList.add(bean);
                        }
                    }
                }catch (Exception e)
                {

                } finally {
                    // The finally block also runs after the early return and on the "107" and
                    // non-zero paths, so the dialog is dismissed and the empty view is updated on
                    // every response.
                    loadingDailog.dismiss();
                    adapter.notifyDataSetChanged();
                    // An empty list, whether from zero items, an error result or a parse failure,
                    // shows linear_nodata.
                    if (beanList.size() < 1) {
                        linear_nodata.setVisibility(View.VISIBLE);
                    } else {
                        linear_nodata.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Rebuilds the list from the stored response without a request. It only runs after
     * checkDataUpdate has found a non-empty cache with a matching tag, and it appends to beanList,
     * which is still empty at that point after onCreate.
     */
    private void loadLocalData() {
        try {
            JSONObject jsonObject = new JSONObject(SPUtils.getInstance().getStringSP(KEY));
            JSONArray lists = jsonObject.getJSONArray("lists");
            int length = lists.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = lists.getJSONObject(i);
                ZjAddterminalBean bean = ZjAddterminalBean.parse(object);
                beanList.add(bean);
            }
            adapter.notifyDataSetChanged();
            if (beanList.size()<1)
            {
                linear_nodata.setVisibility(View.VISIBLE);
            }else{
                linear_nodata.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here; the cache is known to be non-empty when this runs.
            ToastUtil.showMessage(appContext, "加载数据失败");
        }
    }

    /**初始化头部函数*/
    private void initHeader() {
        setHeaderTitle("新增终端");
        image_right = (ImageView) findViewById(R.id.image_right);
        // The right header image is hidden by default in the layout and is shown and wired only on
        // this screen.
        image_right.setVisibility(View.VISIBLE);
        image_right.setOnClickListener(this);
    }

    /**控件初始化*/
    private void initView() {
        linear_nodata = (LinearLayout) findViewById(R.id.linear_nodata);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        // Tells the RecyclerView that data changes do not resize it, so it can skip re-measuring
        // itself.
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(linearLayoutManager);
        adapter = new ModeAdapter();
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_right:
                // Opens the detail screen with an empty store id and audit 0.
                AddTerminalDetailActivity.toActivity(this,"",0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match. The list reloads only when the extra is
        // explicitly true, and it defaults to false.
        if (requestCode == ISLOADDATA && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("isloaddata",false))
            {
                loadData();
            }
        }
    }

    /**
     * An inner (non-static) class, so it reads the activity's beanList and resources directly.
     */
    public class ModeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_addterminallist_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            ZjAddterminalBean bean = beanList.get(position);
            holder.setBean(bean);
            // The name is set only when non-null.
            if (bean.getStorename()!=null)
            {
                holder.txt_shopname.setText(bean.getStorename());
            }

            // Maps the audit value to a colour and a label: 1 is green "已审核", -1 is light red
            // "未通过", and 0 is blue "未审核". Any other value leaves text_state as it was.
            if (bean.getAudit() == 1)
            {
                holder.text_state.setTextColor(getResources().getColor(R.color.green_light));
                holder.text_state.setText("已审核");
            }else if (bean.getAudit() == -1)
            {
                holder.text_state.setTextColor(getResources().getColor(R.color.light_red));
                holder.text_state.setText("未通过");
            }else if (bean.getAudit() == 0)
            {
                holder.text_state.setTextColor(getResources().getColor(R.color.blue));
                holder.text_state.setText("未审核");
            }
            // Loads the store picture into the logo view, passing 10 and a drawable resource as
            // the last two arguments.
            ZjImageLoad.getInstance().loadImage(bean.getStorepic(),holder.iamge_shoplogo,
                    10,R.drawable.add_linshibaifang_icon_store);
        }

        @Override
        public int getItemCount() {
            return beanList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView iamge_shoplogo;
            private TextView txt_shopname;
            private TextView text_state;
            /**
             * Updated on every bind, so the click listener created once in the constructor always
             * sees the row currently shown.
             */
            public ZjAddterminalBean bean;

            public void setBean(ZjAddterminalBean bean) {
                this.bean = bean;
            }

            public ViewHolder(View itemView) {
                super(itemView);
                iamge_shoplogo = (ImageView) itemView.findViewById(R.id.iamge_shoplogo);
                txt_shopname = (TextView) itemView.findViewById(R.id.txt_shopname);
                text_state = (TextView) itemView.findViewById(R.id.text_state);
                // The listener reads the bean field at click time rather than capturing a bean, so
                // recycled holders open the right store. It passes the store id as a string
                // together with the audit value.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AddTerminalDetailActivity.toActivity(AddTerminalListActivity.this
                                ,bean.getStoreid().toString(),bean.getAudit());
                    }
                });
            }
        }
    }

}
