/*
 * Lets the user choose labels for a field. It loads the label catalog for the field, object and
 * type, then shows the preloaded labels as chips with an input field after them, a tag cloud of
 * every catalog name, and a suggestion list filtered by what is typed. labels and labelStates are
 * parallel lists, and every add and delete updates both. Saving turns the chips and any pending
 * text into AddLableBean objects, takes ids from the catalog by name, and returns them to the
 * caller under "addlist" with RESULT_OK.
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

public class CurrencyAddCustomLableActiviy extends BaseActivity {


    /**
     * Holds one TextView chip per label, followed by the input field, which is kept as the last
     * child.
     */
    @ViewInject(R.id.id_flowlayout)
    private FlowLayout flowLayout;
    /**
     * Tag cloud with one tag per catalog name; a tag's position is its index in all_label_List.
     */
    @ViewInject(R.id.id_flowlayout_two)
    private TagFlowLayout allFlowLayout;
    /**
     * Suggestion list; it is visible only while the input field holds non-blank text.
     */
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;

    private LoadingDailog loadingDailog;
    /**
     * The input field once initEdittext has run. While the response is being handled it briefly
     * points at throwaway EditTexts that only carry preloaded names into addLabel.
     */
    private EditText editText;
    private ListAdapter listadapter;

    private int fieldid;
    private int labeltype;
    private int objectid;
    /**
     * Comma-separated label names passed in by the caller; null when the extra is absent.
     */
    private String labelnames;
    private TagAdapter<String> tagAdapter;
    private LinearLayout.LayoutParams params;
    /**
     * Number of preloaded names, counted from the split list rather than from the chips;
     * isSelectionUnchanged compares the chip count to it.
     */
    private int length;

    /**
     * Names from labelnames, used for the first chips, the initial cloud selection and the
     * unchanged check.
     */
    private List<String> label_list = new ArrayList<>();
    /**
     * Catalog names in server order, parallel to lablelist; indexes into this list are tag-cloud
     * positions.
     */
    private List<String> all_label_List = new ArrayList<>();
    /**
     * The chips in display order. The matching entry in labelStates is true while that chip is
     * marked for deletion and shows " ×".
     */
    final List<TextView> labels = new ArrayList<>();
    final List<Boolean> labelStates = new ArrayList<>();
    /**
     * Latest selected positions reported by the tag cloud; delByTest removes positions from it.
     */
    final Set<Integer> set = new HashSet<>();
    private List<LableBean> lablelist = new ArrayList<>();
    /**
     * Current suggestions. Each one still contains the font markup that highlights the typed text.
     */
    private List<String> listdata = new ArrayList<>();

    /**
     * Result list, rebuilt from scratch on every save.
     */
    private List<AddLableBean> addlist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcustomlable);
        x.view().inject(this);
        // Missing int extras default to 0 and are sent to the request unchanged.
        fieldid = this.getIntent().getIntExtra("fieldid", 0);
        objectid = this.getIntent().getIntExtra("objectid", 0);
        labeltype = this.getIntent().getIntExtra("labeltype", 0);
        labelnames = this.getIntent().getStringExtra("labelnames");
        initTitle();
        initView();
        // Runs last because the response handler calls addLabel, and addLabel needs the injected
        // views and the params built in initView.
        loaddata();
    }

    private void loaddata() {
        loadingDailog = LoadingDailog.createLoadingDialog(CurrencyAddCustomLableActiviy.this, "加载中...");
        loadingDailog.show();
        // Both callbacks end by building the input field and the tag cloud, so the screen gets
        // them even when the request fails.
        Api.getconfiglabelsbytype(fieldid, objectid, labeltype, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // "107" shows the server message and calls ZjUtils.ExitAndtoLogin. Only "0"
                    // fills the lists; any other result just shows the message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CurrencyAddCustomLableActiviy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CurrencyAddCustomLableActiviy.this);
                    } else if (result.equals("0")) {
                        if (!StringUtils.isEmpty(labelnames)) {
                            // For example, "A,B" gives label_list [A, B], and each name later
                            // becomes a chip.
                            String[] labels = labelnames.split(",");
                            if (labels.length > 0) {
                                for (String label : labels) {
                                    label_list.add(label);
                                }
                            }
                        }
                        // Any parse failure or failed cast lands in the catch below and shows the
                        // failure toast.
                        lablelist = (ArrayList<LableBean>) MyJsonUtils.jsonToListClass(response.getString("singlelist"), LableBean.class);
                        for (LableBean lablelist : lablelist) {
                            all_label_List.add(lablelist.getLabelname());
                        }
                        // The EditText made here is never attached to a layout; it only hands its
                        // text to addLabel, which creates the chip.
                        for (int i = 0; i < label_list.size(); i++) {
                            editText = new EditText(getApplicationContext());
                            editText.setText(label_list.get(i));
                            addLabel(editText);
                        }
                        length = label_list.size();
                    } else {
                        ToastUtil.showMessage(CurrencyAddCustomLableActiviy.this, response.getString("descr"));
                    }

                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据请求失败！");
                } finally {
                    // initEdittext must run after the loop above because it replaces editText with
                    // the real input field and appends it after the chips.
                    loadingDailog.dismiss();
                    //编辑框
                    initEdittext();
                    //所有标签
                    initAllLeblLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volley) {
                ToastUtil.showMessage(appContext, "网络异常");
                loadingDailog.dismiss();
                initEdittext();
                initAllLeblLayout();
            }
        });
    }

    private void initTitle() {
        setHeaderTitle("添加标签");
        txt_right.setVisibility(View.VISIBLE);
    }

    @Event(R.id.txt_right)
    private void save(View view) {
        savelabel();
    }

    private void savelabel() {
        // Clearing first means saving a second time does not duplicate entries.
        if (addlist.size() > 0) {
            addlist.clear();
        }
        List<String> list = new ArrayList<>();
        // Collects the trimmed chip texts, then the pending input if it is not empty, so typed
        // text is saved without being confirmed first.
        for (TextView label : labels) {
            list.add(label.getText().toString().trim());
        }
        if (!StringUtils.isEmpty(editText.getText().toString())) {
            list.add(editText.getText().toString().trim());
        }

        for (String l : list) {
            AddLableBean addLableBean = new AddLableBean();
            addLableBean.setFieldId(fieldid);
            addLableBean.setLabelName(l);
            // New names start as custom with no id; the matching pass below replaces these values
            // for catalog names.
            addLableBean.setCustom(true);
            addlist.add(addLableBean);
        }

        // Matching is by exact name. A result named like catalog entry "X" takes X's labelconfigid
        // and custom flag, while an unmatched name stays custom without an id.
        for (LableBean ll : lablelist) {
            for (AddLableBean ad : addlist) {
                if (ll.getLabelname().equals(ad.getLabelName())) {
                    ad.setFieldId(fieldid);
                    ad.setLabelId(ll.getLabelconfigid());
                    ad.setLabelName(ll.getLabelname());
                    ad.setCustom(ll.iscustom());
                }
            }

        }
        // Reuses the launching intent, so the caller gets back its own extras along with
        // "addlist".
        Intent intent = this.getIntent();
        intent.putExtra("addlist", (Serializable) addlist);
        setResult(RESULT_OK, intent);
        CurrencyAddCustomLableActiviy.this.finish();
    }

    private void initView() {
        listadapter = new ListAdapter();
        listView.setAdapter(listadapter);
        // One params object is shared by every chip and the input field: wrap content, with a 6dp
        // left and 10dp top margin.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(BigDecimalUtil.Dp2Px(this, 6), BigDecimalUtil.Dp2Px(this, 10), 0, 0);

        flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.GONE);
                // Tapping the empty chip area commits the pending text as a chip, or unmarks any
                // chips marked for deletion when the field is empty.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    tagNormal();
                } else {
                    addLabel(editText);
                }
            }
        });
    }

    private void initEdittext() {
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
                // Reacts to Send, Done or an Enter key-down. It returns true in every case, so the
                // editor never handles these actions itself.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    listView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        tagNormal();
                    } else {
                        addLabel(editText);
                    }
                }
                return true;
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int event, KeyEvent keyEvent) {
                // Backspace on an empty field works on the last chip through delTest: the first
                // press marks it with " ×" and the second press removes it.
                if (event == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN && StringUtils.isEmpty(editText.getText().toString())) {
                    listView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        tagNormal();
                    } else {
                        if (labels.size() > 0) {
                            delTest(labels.get(labels.size() - 1));
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit of the field unmarks chips that were waiting for a second tap.
                tagNormal();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank or whitespace-only text hides the suggestion list, although listdata is
                // still rebuilt below.
                if (!StringUtils.isEmpty(editable.toString().trim())) {
                    listView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.GONE);
                }
                if (listdata.size() > 0) {
                    listdata.clear();
                }
                // Matches are substrings of the trimmed text. Typing "ab" turns the catalog name
                // "cab" into "c<font color='#FF4559'>ab</font>" in listdata.
                for (String str : all_label_List) {
                    if (str.contains(editable.toString().trim())) {
                        listdata.add(str.replace(editable.toString().trim(), "<font color='#FF4559'>" + editable.toString().trim() + "</font>"));
                    }
                }
                listadapter.notifyDataSetChanged();
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(editText.getText().toString())) {
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
                tagNormal();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the markup to get back the plain catalog name, then commits it like
                // typed text.
                String ordinarylable = listdata.get(position).replace("<font color='#FF4559'>", "").replace("</font>", "");
                editText.setText(ordinarylable);
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    tagNormal();
                } else {
                    addLabel(editText);
                    // Recomputes the cloud selection as every catalog position whose name equals a
                    // chip's trimmed text, so the cloud stays in step with the chips.
                    Set<Integer> selected = new HashSet<>();
                    for (TextView label : labels) {
                        for (int i = 0; i < all_label_List.size(); i++) {
                            if (all_label_List.get(i).equals(label.getText().toString().trim())) {
                                selected.add(i);
                            }
                        }
                    }
                    tagAdapter.setSelectedList(selected);
                    tagAdapter.notifyDataChanged();
                }
            }
        });
    }

    private void initAllLeblLayout() {
        // The adapter is built over all_label_List itself, so cloud positions and list indexes
        // stay the same.
        tagAdapter = new TagAdapter<String>(all_label_List) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flag_adapter,
                        allFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        allFlowLayout.setAdapter(tagAdapter);
        // Preselects the tags that match preloaded names. For example, labelnames "B" with catalog
        // [A, B, C] gives selection {1}.
        Set<Integer> selected = new HashSet<>();
        for (int i = 0; i < label_list.size(); i++) {
            for (int j = 0; j < all_label_List.size(); j++) {
                if (label_list.get(i).equals(all_label_List.get(j))) {
                    selected.add(j);
                }
            }
        }
        tagAdapter.setSelectedList(selected);
        tagAdapter.notifyDataChanged();
        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                listView.setVisibility(View.GONE);
                // With no chips yet, the tapped name is added directly.
                if (labels.size() == 0) {
                    editText.setText(all_label_List.get(position));
                    addLabel(editText);
                    return false;
                }
                List<String> list = new ArrayList<>();
                for (int i = 0; i < labels.size(); i++) {
                    list.add(labels.get(i).getText().toString());
                }
                // A tapped name that already has a chip removes that chip from flowLayout and from
                // both parallel lists. Any other name is committed as a new chip.
                if (list.contains(all_label_List.get(position))) {
                    for (int i = 0; i < list.size(); i++) {
                        if (all_label_List.get(position).equals(list.get(i))) {
                            flowLayout.removeView(labels.get(i));
                            labels.remove(i);
                            labelStates.remove(i);
                        }
                    }
                } else {
                    editText.setText(all_label_List.get(position));
                    addLabel(editText);
                }
                return false;
            }
        });
        allFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                listView.setVisibility(View.GONE);
                // Keeps set equal to the selection the cloud just reported.
                set.clear();
                set.addAll(selectPosSet);
            }
        });
    }

    private boolean addLabel(EditText edt) {
        String labelName = edt.getText().toString();
        // Empty text is ignored. Every path returns true, so callers never use the result.
        if (labelName.equals("")) {
            return true;
        }
        // A name that already has a chip only clears the field, so chips stay unique by text.
        for (TextView t : labels) {
            if (t.getText().toString().equals(labelName)) {
                edt.setText("");
                edt.requestFocus();
                return true;
            }
        }

        final TextView temp = getTag(edt.getText().toString());

        labels.add(temp);
        labelStates.add(false);
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delTest(temp);
            }
        });
        flowLayout.addView(temp);
        // Moves the field to the end of flowLayout's children so it stays after the chip just
        // added.
        edt.bringToFront();
        edt.setText("");
        edt.requestFocus();
        return true;
    }

    private void delTest(TextView v) {
        // v must be one of the chips; its index is used for both parallel lists.
        int position = labels.indexOf(v);
        // Two-tap delete. The first tap unmarks any other chip, then marks this one with " ×", the
        // delete background and white text. A tap on a marked chip removes it.
        if (!labelStates.get(position)) {
            tagNormal();
            v.setText(v.getText() + " ×");
            v.setBackgroundResource(R.drawable.label_del);
            v.setTextColor(getResources().getColor(R.color.new_white));
            labelStates.set(position, true);
        } else {
            // The chip text still ends in " ×" here, which is the form delByTest compares against.
            delByTest(v.getText().toString());
            flowLayout.removeView(v);
            labels.remove(position);
            labelStates.remove(position);
            // Rebuilds the cloud selection from the remaining chips, replacing the selection
            // delByTest just set.
            Set<Integer> selected = new HashSet<>();
            for (int i = 0; i < all_label_List.size(); i++) {
                for (int j = 0; j < labels.size(); j++) {
                    if (all_label_List.get(i).equals(labels.get(j).getText())) {
                        selected.add(i);
                    }
                }
            }
            tagAdapter.setSelectedList(selected);
            tagAdapter.notifyDataChanged();
        }
    }

    private void delByTest(String labelName) {
        for (int i = 0; i < all_label_List.size(); i++) {
            // A marked chip "A ×" matches catalog name "A" at position i, so i is removed from
            // set.
            if ((all_label_List.get(i) + " ×").equals(labelName)) {
                set.remove(i);
            }
        }
        tagAdapter.setSelectedList(set);
    }

    /**
     * 将所有的标签设为普通状态
     */
    private void tagNormal() {
        // Only marked chips change: " ×" is stripped, the normal look is restored, and the flag is
        // cleared. No chip is removed.
        for (int i = 0; i < labelStates.size(); i++) {
            if (labelStates.get(i)) {
                TextView v = labels.get(i);
                String labelName = v.getText().toString().replace(" ×", "");
                v.setText(labelName);
                labelStates.set(i, false);
                v.setBackgroundResource(R.drawable.label_normal);
                v.setTextColor(getResources().getColor(R.color.new_red));
            }
        }
    }

    /**
     * Only builds the chip view. The caller adds it to labels, labelStates and flowLayout.
     */
    private TextView getTag(String text) {
        TextView tag = new TextView(getApplicationContext());
        tag.setTextSize(14);
        tag.setBackgroundResource(R.drawable.label_normal);
        tag.setTextColor(getResources().getColor(R.color.new_red));
        tag.setText(text);
        tag.setLayoutParams(params);
        return tag;
    }

    @Override
    public void back(View v) {
        // Leaves without asking only when the chips are the loaded labels and the field is empty.
        if (isSelectionUnchanged() && StringUtils.isEmpty(editText.getText().toString())) {
            this.finish();
        } else {
            showdialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same test as back; leaving otherwise goes through the save prompt.
        if (isSelectionUnchanged() && StringUtils.isEmpty(editText.getText().toString())) {
            super.onBackPressed();
        } else {
            showdialog();
        }
    }

    private boolean isSelectionUnchanged() {
        for (TextView label : labels) {
            // " ×" is stripped so a marked chip still counts as its own name. With preloaded
            // "A,B", chips A and C fail here on C, and a lone chip A passes here but fails the
            // count check 1 != 2.
            if (!label_list.contains(label.getText().toString().replace(" ×", ""))) {
                return false;
            }
        }
        return labels.size() == length;
    }

    private void showdialog() {
        final AlertEditDialog alertEditDialog = new AlertEditDialog(CurrencyAddCustomLableActiviy.this);
        alertEditDialog.setTitle("提示");
        // The dialog's disabled EditText serves as the message text; this local variable hides the
        // field of the same name.
        EditText editText = alertEditDialog.getEditText();
        editText.setText("是否保存本次编辑？");
        editText.setEnabled(false);
        Button positiveButton = (Button) alertEditDialog.findViewById(R.id.positiveButton);
        positiveButton.setText("保存");
        Button negativeButton = (Button) alertEditDialog.findViewById(R.id.negativeButton);
        negativeButton.setText("不保存");
        alertEditDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertEditDialog.dismiss();
                // savelabel sets the result and finishes the activity.
                savelabel();
            }
        });
        alertEditDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertEditDialog.dismiss();
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED and
                // no "addlist".
                CurrencyAddCustomLableActiviy.this.finish();
            }
        });
        alertEditDialog.show();
    }

    /**
     * Adapter for the suggestion list, backed directly by listdata.
     */
    private class ListAdapter extends BaseAdapter {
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CurrencyAddCustomLableActiviy.this).inflate(R.layout.listview_addordinarylable, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Html.fromHtml turns the font markup into the coloured highlight of the typed text.
            viewHolder.tv_lable.setText(Html.fromHtml(listdata.get(position)));
            return convertView;
        }

        /**
         * Caches the row's TextView so recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView tv_lable;

            public ViewHolder(View itemView) {
                tv_lable = (TextView) itemView.findViewById(R.id.tv_lable);
            }
        }
    }
}
