/*
 * Lists the search history returned by the server as tappable tags, and opens SearchResultActivtiy
 * with a keyword taken from a tapped tag or from the input box. onCreate binds views and @Event
 * click handlers through xUtils injection. Every onResume calls loaddata, which clears datalist,
 * requests the history, refills the list and rebuilds the tag adapter over it. The clear button
 * reloads with the delete flag set. datalist is shared by the request callbacks, the tag adapter
 * and the tag click listener.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SearchBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索首页
 */

public class SearchActivtiy extends BaseActivity {
    /**
     * The injected fields stay null until x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.text_search)
    private TextView text_search;

    @ViewInject(R.id.id_flowlayout_two)
    private TagFlowLayout allFlowLayout;
    private TagAdapter<String> tagAdapter;
    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    @ViewInject(R.id.ll_nosearchdata)
    private LinearLayout ll_nosearchdata;
    @ViewInject(R.id.rl_last_search)
    private RelativeLayout rl_last_search;
    /**
     * This same list instance is given to each TagAdapter and indexed by tag clicks, so it is
     * cleared and refilled in place rather than replaced.
     */
    List<String> datalist = new ArrayList<>();
    private LoadingDailog mLoadingDailog;
    /**
     * Only btn_clear sets this, and it is reset right after that clear's loaddata call, so later
     * reloads send false.
     */
    private boolean deletehistory = false;//是否删除历史搜索


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Injection must follow setContentView so the ids resolve in the inflated layout; it also
        // wires the @Event methods.
        x.view().inject(this);
    }

    @Event(value = R.id.text_cancel)
    private void cancel(View view) {
        finish();
    }

    private void loaddata() {

        // The dialog is built once and reused across reloads.
        if(mLoadingDailog == null){
            mLoadingDailog = LoadingDailog.createLoadingDialog(SearchActivtiy.this, "加载中...");
        }
        mLoadingDailog.show();
        // Clearing first means a failed or rejected request leaves the list empty, so the no-data
        // view shows.
        datalist.clear();
        // Among the request arguments, only deletehistory differs between calls.
        Api.homesearch(0,"",1,30,deletehistory,AppContext.getAppContext(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // "107" shows descr and calls ExitAndtoLogin; any other value except "0" shows
                    // descr and leaves the list empty.
                    if(result.equals("107")){
                        ToastUtil.showMessage(SearchActivtiy.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SearchActivtiy.this);
                        return;
                    }else if (!result.equals("0")) {
                        ToastUtil.showMessage(SearchActivtiy.this, jsonObject.getString("descr"));
                        return;
                    }

                    // On success, the history entries are appended to the list cleared above.
                    SearchBean bean = SearchBean.parse(jsonObject);
                    datalist.addAll(bean.getSearchhistory());



                }catch (Exception e){
                    // Parse failures are only printed here; the finally block still updates the
                    // views from whatever the list holds.
                    e.printStackTrace();
                } finally {

                    // The finally block runs even after the early returns above. Visibility and
                    // the tags are refreshed for every successful HTTP response, and
                    // onErrorResponse refreshes them as well.
                    if(datalist.size()==0){
                        rl_last_search.setVisibility(View.GONE);
                        ll_nosearchdata.setVisibility(View.VISIBLE);
                    }else {
                        rl_last_search.setVisibility(View.VISIBLE);
                        ll_nosearchdata.setVisibility(View.GONE);
                    }

                    // isShowing guards the dismiss, since the dialog object is reused.
                    if(mLoadingDailog.isShowing())
                        mLoadingDailog.dismiss();
                    initAllLeblLayout();
                }
            }
        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {
                if(mLoadingDailog.isShowing())
                    mLoadingDailog.dismiss();
                rl_last_search.setVisibility(View.GONE);
                ll_nosearchdata.setVisibility(View.VISIBLE);
                // Rebuilding over the now empty list removes the tags left from an earlier load.
                initAllLeblLayout();
                ToastUtil.showMessage(SearchActivtiy.this,"网络异常");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the history after returning from the result screen.
        loaddata();
    }


    /**
     * Called with the tag text on a tag click, or with "" by the search button, in which case the
     * trimmed text from the input box is used instead. Empty text, or a fixed placeholder string,
     * gets a toast and opens nothing.
     */
    private void toSearchResultActivity(String title){

        Intent intent = new Intent(this,SearchResultActivtiy.class);
        if(StringUtils.isEmpty(title)){
            title = edit_search.getText().toString().trim();
        }
        if(title.equals("输入关键字搜索") || StringUtils.isEmpty(title)){
            ToastUtil.showMessage(SearchActivtiy.this,"搜索内容不能为空！");
            return;
        }
        intent.putExtra("title",title);
        // The box is cleared before launching, so it is empty on return.
        edit_search.setText("");
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(tagAdapter!=null) {
            // The adapter is told to redraw its tags from datalist when the screen stops.
            tagAdapter.notifyDataChanged();
        }

    }


    /**
     * 搜索
     */
    @Event(value = R.id.text_search)
    private void tosearch(View view){
        toSearchResultActivity("");
    }

    /**
     * 删除搜索的历史记录
     */
    @Event(value = R.id.btn_clear)
    private void clear(View view){
        // The flag is passed by value when loaddata calls Api.homesearch, so it already holds true
        // when that call is made, before the reset on the next line.
        deletehistory = true;
        loaddata();
        deletehistory = false;
    }


    private void initAllLeblLayout() {

        // A new adapter is created on each rebuild; tag views are inflated against allFlowLayout
        // without being attached.
        tagAdapter = new TagAdapter<String>(datalist) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_serachhistory_adapter, allFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };

        allFlowLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();

        // The listener is set again on each rebuild; position indexes datalist, which is the list
        // this adapter wraps.
        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                toSearchResultActivity(datalist.get(position));
                return true;
            }
        });

    }
}
