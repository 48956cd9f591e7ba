/*
 * Shows the user's recent search keywords as tappable tags and starts a map position search from a
 * tapped tag or from the typed text. Each time the screen resumes, loaddata fetches the keyword
 * list from the server into datalist. Both loaddata and clearHistorySearch end by rebuilding the
 * tag adapter over that list through initAllLeblLayout. The latitude and longitude received at
 * start are passed on unchanged with every search. Both network paths share one lazily created
 * loading dialog, which is shown before the request and dismissed in every callback.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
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

public class MapSearchTabActivity extends BaseActivity {

    /**
     * Backing list for the tags. loaddata replaces this reference with the parsed server list, so
     * the adapter has to be rebuilt after each load; notifying the old adapter would not be
     * enough.
     */
    List<String> datalist = new ArrayList<>();
    private boolean deletehistory = false;
    @ViewInject(R.id.text_search)
    private TextView text_search;
    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    @ViewInject(R.id.id_flowlayout_two)
    private TagFlowLayout allFlowLayout;
    @ViewInject(R.id.rl_last_search)
    private RelativeLayout rl_last_search;
    private TagAdapter<String> tagAdapter;
    private double latitude;//中心点纬度
    private double longitude;//中心点经度
    private LoadingDailog mLoadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search_tag);
        x.view().inject(this);
        // Missing extras default to 0. The coordinates are only stored here and passed on to
        // MapSearchPositionActivity with each search.
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);

    }

    @Event(R.id.btn_back)
    private void cancel(View view) {
        finish();
    }

    private void loaddata() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        // Clearing first means a failed or unparsable response leaves the tag area empty and the
        // header hidden, instead of showing the previous keywords.
        datalist.clear();
        Api.getsearchkeywords(4, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // These early returns sit inside the try, so the finally block below still
                    // runs on them. The dialog is dismissed and the tags are redrawn even after
                    // the login redirect.
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    Log.v("DLKMFFJPKDF", ">>>>" + response.toString());
                    // Result "107" shows the server's descr and sends the user back to login
                    // through ZjUtils. "0" is success, and any other code only shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MapSearchTabActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MapSearchTabActivity.this);
                        return;
                    }
                    if (result.equals("0")) {
                        datalist = MyJsonUtils.jsonToListClass(response.getString("list"), String.class);

                    } else {
                        ToastUtil.showMessage(MapSearchTabActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The history header row is visible only when at least one keyword came back.
                    if (datalist.size() == 0) {
                        rl_last_search.setVisibility(View.GONE);
                    } else {
                        rl_last_search.setVisibility(View.VISIBLE);
                    }
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                    initAllLeblLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the tags are drawn from the list that was cleared before
                // the request, so none are shown.
                rl_last_search.setVisibility(View.GONE);
                initAllLeblLayout();
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(MapSearchTabActivity.this, "网络异常");
            }
        });
    }

    /**
     * Deletes the keyword history on the server. The tags are redrawn from the emptied list once
     * the call returns.
     */
    private void clearHistorySearch() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        // Cleared up front so that every outcome below, errors included, redraws an empty tag
        // area.
        datalist.clear();
        Api.clearsearchkeywords(4, AppContext.getAppContext(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MapSearchTabActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MapSearchTabActivity.this);
                        return;
                    }
                    if (result.equals("0")) {
                        datalist.clear();
                    } else {
                        ToastUtil.showMessage(MapSearchTabActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The header is hidden whatever the result, which matches the emptied list.
                    rl_last_search.setVisibility(View.GONE);
                    initAllLeblLayout();
                    if (mLoadingDailog.isShowing()) {
                        mLoadingDailog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rl_last_search.setVisibility(View.GONE);
                initAllLeblLayout();
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(MapSearchTabActivity.this, "网络异常");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, and not only once at creation, refreshes the tags each time
        // the user comes back to this screen.
        loaddata();
    }

    /**
     * An empty title means the search button was used, so the trimmed text of the field is taken
     * instead. The search is refused with a toast if the text is empty or equals the literal
     * placeholder text. Otherwise the field is cleared and the search screen starts with the title
     * and the stored coordinates. Example: tapping the tag "A" bypasses the field and searches for
     * "A".
     */
    private void toSearchResultActivity(String title) {
        Intent intent = new Intent(this, MapSearchPositionActivity.class);
        if (StringUtils.isEmpty(title)) {
            title = edit_search.getText().toString().trim();
        }
        if (!title.equals("输终端名、地点") && !StringUtils.isEmpty(title)) {
            intent.putExtra("title", title);
            intent.putExtra("lat", latitude);
            intent.putExtra("lng", longitude);
            edit_search.setText("");
            startActivity(intent);

        } else {
            ToastUtil.showMessage(this, "搜索内容不能为空！");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // the adapter only exists once the keyword list has been loaded
        if (tagAdapter != null) {
            tagAdapter.notifyDataChanged();
        }
    }

    @Event(R.id.text_search)
    private void tosearch(View view) {
        toSearchResultActivity("");
    }

    @Event(R.id.delete)
    private void clear(View view) {
        deletehistory = true;
        clearHistorySearch();
    }

    /**
     * Builds a new adapter over whatever list datalist points to right now; it has to be new
     * because loaddata swaps the list object. The click handler reads datalist at tap time, so the
     * position indexes the same list the adapter is showing.
     */
    private void initAllLeblLayout() {
        tagAdapter = new TagAdapter<String>(datalist) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_serachhistory_adapter, allFlowLayout, false);
                tv.setText(o);
                return tv;
            }
        };
        allFlowLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();
        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                toSearchResultActivity(datalist.get(position));
                return true;
            }
        });
    }


}
