/*
 * Lets the user pick labels for one field and object: it fetches the configured labels from the
 * server, preselects those named in the comma-separated labelnames extra, and shows every label as
 * a selectable tag. A search box filters the same names into a list with the matched text
 * highlighted, and tapping a hit selects that tag. The shared set of selected tag positions is
 * turned by savelabel into AddLableBean entries, which the save button or the confirm dialog
 * return as the addlist result extra. Back navigation closes at once only when the selection
 * equals the preselection; otherwise it asks whether to save.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AddLableBean;
import com.midanor.lcs.zjlcs.bean.LableBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertEditDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：公共添加标签
 */
public class CurrencyAddOrdinaryLableActiviy extends BaseActivity implements AdapterView.OnItemClickListener{

    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.id_flowlayout_two)
    private TagFlowLayout allFlowLayout;

    private ListAdapter adapter;
    private TagAdapter<String> tagAdapter;

    /**
     * Holds HTML-marked copies of matching names, so an entry must have its font markup removed
     * before it is compared with all_label_List.
     */
    private List<String> datalist = new ArrayList<>();//搜索到数据
    /**
     * Filled in server order in the same loop as lablelist, so index i names the bean at lablelist
     * index i; tag positions index into this list.
     */
    private List<String> all_label_List = new ArrayList<>();//添加的所有标签数据
    /**
     * Replaced wholesale by the flow layout's select listener and extended by onItemClick;
     * savelabel and selectionUnchanged read it.
     */
    final Set<Integer> set = new HashSet<>();//所有被选中的标签位置

    private int fieldid;
    private int objectid;
    private int labeltype;
    private String labelnames;
    private List<LableBean> lablelist = new ArrayList<>();//从后台取到的所有标签
    private List<AddLableBean> addlist = new ArrayList<>();
    /**
     * Number of labels preselected from labelnames, counted while parsing the response and
     * compared with the size of addlist on back.
     */
    private int length;
    private LoadingDailog loadingDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addordinarylable);
        x.view().inject(this);
        setHeaderTitle("添加标签");
        fieldid = getIntent().getIntExtra("fieldid", 0);
        objectid = getIntent().getIntExtra("objectid", 0);
        labeltype = getIntent().getIntExtra("labeltype", 0);
        labelnames = getIntent().getStringExtra("labelnames");
        txt_right.setVisibility(View.VISIBLE);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The request is asynchronous, so the tags and the preselection only exist once its
        // callback has run.
        loaddata();
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box hides the result list and the no-data text and drops old hits.
                if (StringUtils.isEmpty(s.toString())){
                    setNodata();
                }
            }
        });
    }

    @Event(R.id.tv_search)
    private void search(View view){
        String searchstring = edit_search.getText().toString().trim();
        // The literal prompt text is rejected the same way as blank input.
        if (searchstring.equals("搜索标签") || StringUtils.isEmpty(searchstring)){
            ToastUtil.showMessage(this,"搜索内容不能为空！");
            return;
        }
        datalist.clear();
        for (String lable:all_label_List){
            // Plain case-sensitive substring match; replace wraps every occurrence, e.g. "VIP" in
            // "VIP客户" becomes "<font color='#FF4559'>VIP</font>客户".
            if (lable.contains(searchstring)){
                lable = lable.replace(searchstring, "<font color='#FF4559'>" + searchstring + "</font>");
                datalist.add(lable);
            }
        }
        if (datalist.size() > 0){
            listView.setVisibility(View.VISIBLE);
        }else {
            // With no hits only the no-data text is made visible.
            tv_nodata.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.img_close)
    private void close(View view){
        edit_search.setText("");
        setNodata();
    }

    @Override
    @Event(R.id.img_back)
    public void back(View view) {
        // While search results are showing, back only dismisses the search and stays on the
        // screen.
        if (datalist.size() > 0){
            edit_search.setText("");
            setNodata();
        }else {
            // addlist is rebuilt first so its size reflects the current selection. Example:
            // labelnames "A,C" over labels A, B, C gives length 2 and preselection {0,2};
            // selecting {0,1} keeps the size at 2 but the sets differ, so the dialog appears.
            savelabel();
            // The screen closes without asking only when the selected positions match the ones
            // preselected from labelnames.
            if (addlist.size() == length && selectionUnchanged()) {
                finish();
            }else {
                showdialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back skips the search-dismiss step and checks for changes directly.
        savelabel();
        if (addlist.size() == length && selectionUnchanged()) {
            finish();
        }else {
            showdialog();
        }
    }

    private void showdialog(){
        final AlertEditDialog alertEditDialog = new AlertEditDialog(this);
        alertEditDialog.setTitle("提示");
        EditText edittext = alertEditDialog.getEditText();
        edittext.setText("是否保存本次编辑？");
        edittext.setEnabled(false);
        Button btn_pos = (Button)alertEditDialog.findViewById(com.midanor.lcs.zjlcs.R.id.positiveButton);
        btn_pos.setText("保存");
        Button btn_neg = (Button)alertEditDialog.findViewById(com.midanor.lcs.zjlcs.R.id.negativeButton);
        btn_neg.setText("不保存");
        alertEditDialog.setOnPositiveListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertEditDialog.dismiss();
                // Rebuilds addlist from the current set so the result matches what is on screen.
                savelabel();
                Intent intent = getIntent();
                intent.putExtra("addlist", (Serializable) addlist);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        alertEditDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertEditDialog.dismiss();
                // Finishes without setResult, so the caller gets the default canceled result and
                // no addlist.
                finish();
            }
        });
        alertEditDialog.show();
    }

    /**
     * Recomputes the preselection from the hasoperation flags and compares it as a set, so the
     * order of selection does not matter.
     */
    private boolean selectionUnchanged() {
        Set<Integer> preselected = new HashSet<>();
        for (int i = 0; i < lablelist.size(); i++) {
            if (lablelist.get(i).isHasoperation()) {
                preselected.add(i);
            }
        }
        return preselected.equals(set);
    }

    /**
     * Copies the positions into an array for setSelectedList; the order follows HashSet iteration.
     */
    private int[] toPositions(Set<Integer> positions) {
        int[] result = new int[positions.size()];
        int k = 0;
        for (int p : positions) {
            result[k++] = p;
        }
        return result;
    }

    /**
     * 保存选中的标签
     */
    private void savelabel() {
        // Clearing first lets back, the dialog and save each call this without piling up duplicate
        // entries.
        addlist.clear();
        List<String> labellist = new ArrayList<>();
        for (int i:set){
            labellist.add(all_label_List.get(i));
        }
        // Entries come out in lablelist order, not selection order; with set {2,0} over names A,
        // B, C the result is A then C.
        for (LableBean bean :lablelist){
            for (String labelname :labellist){
                if (bean.getLabelname().equals(labelname)){
                    AddLableBean addlable = new AddLableBean();
                    addlable.setFieldId(fieldid);
                    addlable.setLabelId(bean.getLabelconfigid());
                    addlable.setLabelName(labelname);
                    addlable.setCustom(bean.iscustom());
                    addlist.add(addlable);
                }
            }
        }
    }

    private void setNodata() {
        datalist.clear();
        tv_nodata.setVisibility(View.GONE);
        // Always true right after the clear, so the list is always hidden here.
        if (datalist.size() == 0) {
            listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.txt_right)
    private void save(View view){
        savelabel();
        // Reuses the launching intent, so its original extras go back to the caller alongside
        // addlist.
        Intent intent = getIntent();
        intent.putExtra("addlist", (Serializable) addlist);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * 加载后台已经配置的标签和后台保存的值
     */
    private void loaddata(){
        loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        loadingDailog.show();
        Api.getconfiglabelsbytype(fieldid, objectid, labeltype, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // An empty JSON string ends the handler early; the finally block still builds
                    // the tag layout.
                    if (TextUtils.isEmpty(jsonObject.toString())) return;
                    String result = jsonObject.getString("result");
                    // "107" shows the message and sends the user to log in again, "0" is success,
                    // and any other code only shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CurrencyAddOrdinaryLableActiviy.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CurrencyAddOrdinaryLableActiviy.this);
                    }else if (result.equals("0")){
                        lablelist = (ArrayList<LableBean>) MyJsonUtils.jsonToListClass(jsonObject.getString("singlelist"), LableBean.class);
                        for (LableBean bean : lablelist){
                            // Each bean is reset, then marked if its name exactly equals an entry
                            // of labelnames; there is no trimming, so "A, C" would not match C.
                            bean.setHasoperation(false);
                            if (!StringUtils.isEmpty(labelnames)){
                                String[] list = labelnames.split(",");
                                if (list.length > 0){
                                    for (String labelname:list){
                                        if (bean.getLabelname().equals(labelname)){
                                            bean.setHasoperation(true);
                                        }
                                    }
                                }
                            }
                            if (bean.isHasoperation()){
                                length++;
                            }
                            // Appended after marking, which keeps positions aligned with
                            // lablelist.
                            all_label_List.add(bean.getLabelname());
                        }
                    }else {
                        ToastUtil.showMessage(CurrencyAddOrdinaryLableActiviy.this,jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据请求失败！");
                }finally {
                    // Runs after success, error codes and parse exceptions alike, so the tag
                    // layout shows whatever names were collected, possibly none.
                    loadingDailog.dismiss();
                    initAllLeblLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the tag layout is never built and tagAdapter stays null.
                ToastUtil.showMessage(appContext, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * 添加和恢复之前的标签选中状态和本次添加的标签
     */
    private void initAllLeblLayout(){
        tagAdapter = new TagAdapter<String>(all_label_List) {
            @Override
            public View getView(FlowLayout parent, int position, String value) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flag_adapter,
                        allFlowLayout, false);
                tv.setText(value);
                return tv;
            }
        };
        allFlowLayout.setAdapter(tagAdapter);
        // Positions from lablelist are reused for the tag list because both lists were filled in
        // the same order.
        for (int i = 0;i<lablelist.size();i++){
            if (lablelist.get(i).isHasoperation()){
                set.add(i);
            }
        }
        tagAdapter.setSelectedList(toPositions(set));
        tagAdapter.notifyDataChanged();
        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Returning false leaves toggling to the layout, which then reports the new
                // selection through the select listener.
                return false;
            }
        });
        allFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> set) {
                // The parameter shadows the field, so the field is qualified and replaced by the
                // layout's full current selection.
                CurrencyAddOrdinaryLableActiviy.this.set.clear();
                CurrencyAddOrdinaryLableActiviy.this.set.addAll(set);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Stripping the markup added by search recovers the plain name.
        String labelname = datalist.get(i).replace("<font color='#FF4559'>", "");
        labelname = labelname.replace("</font>", "");
        edit_search.setText("");
        listView.setVisibility(View.GONE);
        if (!all_label_List.contains(labelname)) {
            all_label_List.add(labelname);
            // A name not yet present is appended and becomes the only selected tag.
            tagAdapter.setSelectedList(new int[]{all_label_List.size()-1});
            tagAdapter.notifyDataChanged();
        }else {
            // Adds every position holding this name, so duplicate names are all selected.
            for (int j=0;j<all_label_List.size();j++) {
                if (all_label_List.get(j).equals(labelname)){
                    set.add(j);
                }
            }
            tagAdapter.setSelectedList(toPositions(set));
            tagAdapter.notifyDataChanged();
        }
    }

    /**
     * Backs the search result list with datalist; each row shows one hit.
     */
    private class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return datalist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null){
                view = LayoutInflater.from(CurrencyAddOrdinaryLableActiviy.this).inflate(R.layout.listview_addordinarylable,null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            // Html.fromHtml renders the font tag added by search as the highlight colour.
            holder.tv_lable.setText(Html.fromHtml(datalist.get(i)));
            return view;
        }

        private class ViewHolder{
            private TextView tv_lable;

            public ViewHolder(View app){
                tv_lable = (TextView)app.findViewById(R.id.tv_lable);
            }
        }
    }
}
