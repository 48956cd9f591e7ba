/*
 * Lets the user pick at most one label for a field: chips in a flow row before an inline input box
 * hold the current choice, a tag grid shows the labels fetched from the server, and a suggestion
 * list shows matches while typing. Names passed as a comma-separated intent extra become chips
 * once the server list loads. The input box and the tag grid are built only in that request's
 * callbacks, on success and on failure, so tagAdapter is unset until then. Typing, tapping a
 * suggestion and tapping a grid tag all go through addLabel, while chips are removed by a two-tap
 * mark-then-delete step. Saving maps chip names to server labels and returns them with setResult,
 * but refuses while more than one name remains.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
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

//标签添加（单选）
public class CurrencySingleAddCustomLableActiviy extends BaseActivity {
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.id_flowlayout)
    private FlowLayout flowLayout;
    @ViewInject(R.id.id_flowlayout_two)
    private TagFlowLayout allFlowLayout;
    @ViewInject(R.id.listView)
    private ListView listView;

    private ListAdapter listadapter;

    /**
     * Names from the labelnames extra, filled only after a successful load; also the baseline that
     * isSelectionUnchanged compares the chips against.
     */
    private List<String> label_list = new ArrayList<String>();
    /**
     * Names of the server's configured labels in lablelist order, so index j here is position j in
     * the tag grid and in the set of selected positions.
     */
    private List<String> all_label_List = new ArrayList<String>();
    /**
     * Chip views currently in flowLayout, in display order; labelStates holds at index i whether
     * chip i is marked for deletion, so both lists are always added to and removed from together.
     */
    final List<TextView> labels = new ArrayList<>();
    final List<Boolean> labelStates = new ArrayList<>();
    /**
     * Tag-grid positions last reported as selected; the select listener copies into it, delByTest
     * removes from it and tag clicks reset it.
     */
    final Set<Integer> set = new HashSet<>();
    private TagAdapter<String> tagAdapter;
    /**
     * Inline input box, kept as the last child of flowLayout so removeViews(0, count - 1) clears
     * every chip but not the box. While loading it briefly points at throwaway EditTexts that only
     * feed addLabel.
     */
    private EditText editText;
    private LinearLayout.LayoutParams params;
    private List<LableBean> lablelist = new ArrayList<LableBean>();
    /**
     * Suggestion rows for the current input, each a configured name with the matched text wrapped
     * in a font tag for Html.fromHtml.
     */
    private List<String> listdata = new ArrayList<String>();

    private int fieldid;
    private int objectid;
    private int labeltype;
    private String labelnames;
    private List<AddLableBean> addlist = new ArrayList<AddLableBean>();
    private LoadingDailog loadingDailog;
    /**
     * Number of names in label_list, set only on a successful load; isSelectionUnchanged compares
     * the chip count to it.
     */
    private int length;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcustomlable);
        x.view().inject(this);

        // Missing extras become 0 and labelnames becomes null.
        fieldid = getIntent().getIntExtra("fieldid", 0);
        objectid=getIntent().getIntExtra("objectid",0);
        labeltype=getIntent().getIntExtra("labeltype",0);
        labelnames=getIntent().getStringExtra("labelnames");
        initTitle();
        initView();
        loaddata();
    }
    private void loaddata() {
        loadingDailog= LoadingDailog.createLoadingDialog(this,"加载中...");
        loadingDailog.show();
        Api.getconfiglabelsbytype(fieldid,objectid,labeltype,appContext,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(TextUtils.isEmpty(response.toString()))return;
                    // Result "107" shows the server's message and forces a return to login; any
                    // other value but "0" shows the message and stops.
                    String result=response.getString("result");
                    if(result.equals("107")){
                        ToastUtil.showMessage(CurrencySingleAddCustomLableActiviy.this,response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CurrencySingleAddCustomLableActiviy.this);
                        return;

                    }
                    if(!result.equals("0")){
                        ToastUtil.showMessage(CurrencySingleAddCustomLableActiviy.this,response.getString("descr"));
                        return;
                    }
                    if(!StringUtils.isEmpty(labelnames)) {
                        // Java's split drops trailing empty pieces, so "a,b," gives ["a","b"].
                        String[] name = labelnames.split(",");
                        if (name.length > 0) {
                            for (String list : name) {
                                label_list.add(list);
                            }

                        }
                    }
                    lablelist= (ArrayList<LableBean>) MyJsonUtils.jsonToListClass(response.getString("singlelist"),LableBean.class);
                    for (LableBean l:lablelist){
                        all_label_List.add(l.getLabelname());
                    }

                    // Each preselected name becomes a chip through a temporary EditText. With
                    // data=false earlier chips are kept, so "a,b" yields two chips, which
                    // savelabel later refuses; that path never touches tagAdapter, which does not
                    // exist yet.
                    for (int i=0;i<label_list.size();i++){
                        editText= new EditText(getApplicationContext());
                        editText.setText(label_list.get(i));
                        addLabel(editText,false);
                    }
                    length=label_list.size();
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext,"数据请求失败！");
                } finally {
                    loadingDailog.dismiss();
                    initEdittext();
                    initAllLeblLayout();

                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext,"网络异常");
                // A failed request builds the same views, leaving an empty grid and no chips.
                loadingDailog.dismiss();
                initEdittext();
                initAllLeblLayout();
            }
        });
    }
    private void initTitle(){
        setHeaderTitle("添加标签");
        txt_right.setVisibility(View.VISIBLE);
    }
    //保存
    @Event(R.id.txt_right)
    private void save(View view){
        savelabel();
    }

    private void savelabel() {
        addlist.clear();
        List<String> llist=new ArrayList<String>();
        for (TextView l:labels){
            // Strips the deletion mark so a chip tapped once still saves under its plain name.
            llist.add(l.getText().toString().replace(" \u00D7", "").trim());
        }
        // Text still in the input counts as a pick even if it was never committed as a chip.
        if(!StringUtils.isEmpty(editText.getText().toString())) {
            llist.add(editText.getText().toString().trim());
        }
        for(String a:llist){
            AddLableBean bean=new AddLableBean();
            bean.setFieldId(fieldid);
            bean.setLabelName(a);
            // Every name starts as custom with no label id; the loop below overwrites these only
            // for names that match a server label.
            bean.setCustom(true);
            addlist.add(bean);

        }
        // Example: chip "VIP" matching a configured label takes that label's labelconfigid and
        // custom flag, while typed "xyz" stays custom with no id.
        for (LableBean l:lablelist){
            for (AddLableBean a:addlist){
                if(l.getLabelname().equals(a.getLabelName())){
                    a.setFieldId(fieldid);
                    a.setLabelId(l.getLabelconfigid());
                    a.setLabelName(l.getLabelname());
                    a.setCustom(l.iscustom());
                }
            }
        }
        // Enforces the single choice: two or more names show a toast and keep the screen open. An
        // empty list passes and is returned empty.
        if(addlist.size()>1){
            ToastUtil.showMessage(this,"管理员已将此选项修改为单选，请您清除多余选项后再提交");
            return;
        }
        // The result goes back in the "addlist" extra of the intent that started this screen.
        Intent i=getIntent();
        i.putExtra("addlist", (Serializable) addlist);
        setResult(RESULT_OK,i);
        finish();
    }

    private void initView() {
        listadapter=new ListAdapter();
        listView.setAdapter(listadapter);

        // One params object is shared by the input box and every chip: 6dp left and 10dp top
        // margin.
        params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(BigDecimalUtil.Dp2Px(this,6), BigDecimalUtil.Dp2Px(this,10), 0, 0);

        // Tapping the chip row commits typed text, replacing the current chip, or clears deletion
        // marks when nothing is typed.
        flowLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.GONE);
                if(TextUtils.isEmpty(editText.getText().toString())){
                    tagNormal();
                }else {
                    addLabel( editText, true);
                }

            }
        });
    }
    private void initEdittext(){
        editText = new EditText(getApplicationContext());
        editText.setHint("添加标签");
        editText.setMinEms(4);
        editText.setTextSize(14);
        editText.setBackgroundResource(R.drawable.label_add);
        editText.setHintTextColor(getResources().getColor(R.color.new_grey2));
        editText.setTextColor(getResources().getColor(R.color.new_grey2));
        editText.setLayoutParams(params);
        flowLayout.addView(editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, done and an Enter key-down commit the same way as tapping the row;
                // returning true consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    listView.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(editText.getText().toString())){
                        tagNormal();
                    }else {
                        addLabel( editText, true);
                    }

                }
                return true;
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace on an empty input acts on the last chip through delTest: the first
                // press marks it, the second removes it.
                if (keyCode == KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN
                        &&StringUtils.isEmpty(editText.getText().toString())) {
                    listView.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(editText.getText().toString())){
                        tagNormal();
                    }else if (labels.size()>0) {
                        delTest(labels.get(labels.size() - 1));
                    }
//              没有输入字符时
                    return true;
                }
                // Other keys return false so normal editing still happens.
                return false;
            }

        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit clears deletion marks before the text changes.
                tagNormal();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The suggestion list shows only while the trimmed input is non-empty.
                if(!StringUtils.isEmpty(s.toString().trim())){
                    listView.setVisibility(View.VISIBLE);
                }else {
                    listView.setVisibility(View.GONE);
                }
                listdata.clear();
                // Example: input "ab" and configured name "cab" add the row "c<font
                // color='#FF4559'>ab</font>".
                for (String a:all_label_List){
                    if(a.contains(s.toString().trim())){
                        listdata.add(a.replace(s.toString().trim(),"<font color='#FF4559'>"+s.toString().toString()+"</font>"));
                    }
                }

                listadapter.notifyDataSetChanged();
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(editText.getText().toString())){
                    listView.setVisibility(View.GONE);
                }else {
                    listView.setVisibility(View.VISIBLE);
                }
                tagNormal();
            }
        });
        //点击搜索、二次补全
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the highlight markup to recover the plain configured name.
                String le=listdata.get(position).replace("<font color='#FF4559'>","").replace("</font>","");
                editText.setText(le);
                if(TextUtils.isEmpty(editText.getText().toString())){
                     tagNormal();
                }else {
                    // data=true swaps the current chip for the picked name, then the loop marks
                    // the grid position of each remaining chip as selected.
                    addLabel( editText, true);
                    for(TextView l:labels){
                        for (int j=0;j<all_label_List.size();j++){
                            if(all_label_List.get(j).equals(l.getText().toString().trim())){
                                tagAdapter.setSelectedList(new int[]{j});
                            }
                        }
                    }
                    tagAdapter.notifyDataChanged();
                }
            }
        });
    }
    private void initAllLeblLayout()
    {

        tagAdapter= new TagAdapter<String>(all_label_List) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                // Each grid tag is inflated from flag_adapter and shows the plain name.
                TextView tv= (TextView) getLayoutInflater().inflate(R.layout.flag_adapter,allFlowLayout,false);
                tv.setText(t);
                return tv;
            }
        };
        allFlowLayout.setAdapter(tagAdapter);
        // Preselects grid positions whose names match the names from the intent; each call passes
        // a single index.
        for (int i=0;i<label_list.size();i++){
            for (int j=0;j<all_label_List.size();j++){
                if(label_list.get(i).equals(all_label_List.get(j))){
                    tagAdapter.setSelectedList(new int[]{j});
                }
            }
        }
        tagAdapter.notifyDataChanged();

        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                listView.setVisibility(View.GONE);
                // With no chip yet, the tapped name simply becomes the chip.
                if(labels.size()==0){
                    editText.setText(all_label_List.get(position));
                    addLabel(editText,false);
                    return false;
                }
                List<String> lab=new ArrayList<>();
                for (int i=0;i<labels.size();i++){
                    lab.add(labels.get(i).getText().toString());
                }
                // Tapping the grid tag that equals a chip removes that chip. A chip marked for
                // deletion has " ×" in its text, does not match, and goes to the replace branch.
                if(lab.contains(all_label_List.get(position))){
                    for (int j=0;j<lab.size();j++){
                        if(all_label_List.get(position).equals(lab.get(j))){
                            flowLayout.removeView(labels.get(j));
                            labels.remove(j);
                            labelStates.remove(j);
                        }
                    }

                }else {
                    if(labels.size()==0){
                        editText.setText(all_label_List.get(position));
                        addLabel(editText,false);
                    }else {
                        // Replace path: drops every chip but keeps the input box, adds the tapped
                        // name, and resets the selected set to just this position.
                        labels.clear();
                        labelStates.clear();
                        flowLayout.removeViews(0,flowLayout.getChildCount()-1);
                        editText.setText(all_label_List.get(position));
                        addLabel(editText,false);
                        set.clear();
                        tagAdapter.setSelectedList(set);
                        tagAdapter.setSelectedList(new int[]{position});
                        set.add(position);
                    }

                }
                // Returning false lets TagFlowLayout still toggle the tag's selection, which
                // reports back through onSelected below.
                return false;
            }
        });
        allFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectposition) {
                listView.setVisibility(View.GONE);

                // Mirrors the grid's selection so delByTest and later tag clicks start from it.
                set.clear();
                set.addAll(selectposition);

            }
        });
    }
    private boolean addLabel(EditText editText, boolean data) {
        String labelStr = editText.getText().toString();
        // An empty input is a no-op; every path returns true.
        if (labelStr.equals("")) {
            return true;
        }

        // A name already shown as a chip only clears the input, so the same label never appears
        // twice.
        for (TextView label : labels) {
            if (label.getText().toString().equals(labelStr)) {
                editText.setText("");
                editText.requestFocus();
                return true;
            }
        }
        // data=true means a user commit: all chips and the grid selection are cleared first so
        // only one chip remains.
        if(data){
            labels.clear();
            labelStates.clear();
            flowLayout.removeViews(0,flowLayout.getChildCount()-1);
            set.clear();
            tagAdapter.setSelectedList(set);
            tagAdapter.notifyDataChanged();
        }

        final TextView temp = getTag(editText.getText().toString());
        labels.add(temp);
        labelStates.add(false);
        // Tapping a chip runs delTest: first tap marks it, second removes it.
        temp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delTest(temp);
            }
        });
        flowLayout.addView(temp);
        // bringToFront moves the input box to the end of the child list, keeping it after the new
        // chip and out of removeViews(0, count - 1).
        editText.bringToFront();
        editText.setText("");
        editText.requestFocus();
        return true;
    }
    private void delTest(final TextView temp) {
        int position = labels.indexOf(temp);
        // First tap clears other marks and marks this chip; the second tap reaches the else branch
        // and deletes it.
        if (!labelStates.get(position)) {
            tagNormal();
            // Appends " ×", which tagNormal, savelabel and isSelectionUnchanged all strip back
            // off.
            temp.setText(temp.getText() + " \u00D7");
            temp.setBackgroundResource(R.drawable.label_del);
            temp.setTextColor(getResources().getColor(R.color.new_white));
            labelStates.set(position, true);
        } else {
            //删除
            delByTest(temp.getText().toString());
            flowLayout.removeView(temp);
            labels.remove(position);
            labelStates.remove(position);
            // Re-marks in the grid the position of every remaining chip by exact name.
            for (int i=0;i<all_label_List.size();i++){
                for (int j=0;j<labels.size();j++){
                    if(all_label_List.get(i).equals(labels.get(j).getText())){
                        tagAdapter.setSelectedList(new int[]{i});
                    }
                }
            }
            tagAdapter.notifyDataChanged();
        }
    }
    private void delByTest(String s) {
        for(int i=0;i<all_label_List.size();i++){
            // Example: grid name "VIP" matches chip text "VIP ×" and its position is dropped from
            // the set.
            if((all_label_List.get(i)+" \u00D7").equals(s)){
                set.remove(i);
            }
        }
        tagAdapter.setSelectedList(set);
    }
    // 取消全部删除状态
    private void tagNormal() {
        // Unmarks every chip: strips " ×" and restores the normal background and red text.
        for (int i = 0; i < labelStates.size(); i++) {
            if (labelStates.get(i)) {
                TextView tag = labels.get(i);
                tag.setText(tag.getText().toString().replace(" \u00D7", ""));
                labelStates.set(i, false);
                tag.setBackgroundResource(R.drawable.label_normal);
                tag.setTextColor(getResources().getColor(R.color.new_red));
            }
        }
    }
    private TextView getTag(String name) {
        // Builds an unmarked chip with the shared layout params; callers attach the click
        // listener.
        TextView tv = new TextView(getApplicationContext());
        tv.setTextSize(14);
        tv.setBackgroundResource(R.drawable.label_normal);
        tv.setTextColor(getResources().getColor(R.color.new_red));
        tv.setText(name);
        tv.setLayoutParams(params);
        return tv;
    }
    /**
     * Feeds the suggestion ListView from listdata; afterTextChanged rebuilds that list and calls
     * notifyDataSetChanged.
     */
    private class  ListAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                // Reuses recycled rows through the ViewHolder kept in the view's tag.
                convertView=LayoutInflater.from(CurrencySingleAddCustomLableActiviy.this).inflate(R.layout.listview_addordinarylable,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            // Html.fromHtml turns the font tag into the highlighted matched text.
            holder.tv_lable.setText(Html.fromHtml(listdata.get(position)));
            return convertView;
        }
        private class ViewHolder{
            private TextView tv_lable;

            public ViewHolder(View view){
                tv_lable= (TextView) view.findViewById(R.id.tv_lable);
            }
        }

    }
    @Override
    public void back(View v) {
        // Leaves without asking only when the chips are the labels after loading and nothing is
        // typed.
        if(isSelectionUnchanged()&&(StringUtils.isEmpty(editText.getText().toString()))){
          finish();
        }else {
            showdialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Same check as back: unchanged chips and an empty input leave at once, otherwise the save
        // prompt appears.
        if(isSelectionUnchanged()&&(StringUtils.isEmpty(editText.getText().toString()))){
            super.onBackPressed();
        }else {
            showdialog();
        }
    }

    /**
     * Example: loaded "a,b" gives length 2, so chips a and b are unchanged, but removing b gives
     * count 1 and returns false. With "a,a" only one chip exists and the result is always false.
     */
    private boolean isSelectionUnchanged() {
        for (TextView label : labels) {
            if(!label_list.contains(label.getText().toString().replace(" \u00D7", ""))){
                return false;
            }
        }
        return labels.size()==length;
    }

    /**
     * Reuses AlertEditDialog's disabled edit field to show the question as plain text.
     */
    private void showdialog() {
        final AlertEditDialog dialog=new AlertEditDialog(this);
        dialog.setTitle("提示");
        EditText e1= dialog.getEditText();
        e1.setText("是否保存本次编辑？");
        e1.setEnabled(false);
        Button positiveButton= (Button) dialog.findViewById(R.id.positiveButton);
        positiveButton.setText("保存");
        Button negativeButton= (Button) dialog.findViewById(R.id.negativeButton);
        negativeButton.setText("不保存");
        dialog.setOnPositiveListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Saving can still keep the screen open when more than one name remains.
                        savelabel();
                    }
                });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Leaves without setting a result, discarding the edits.
                finish();
            }
        });
        dialog.show();
    }
}
