/*
 * Lets the user pick labels for one field from a flat list of single-level labels and from a
 * three-level tree, which is shown as three side-by-side lists, with a keyword search over the
 * flat labels. On load it fetches both label sets and clears and refills the local LableBean
 * table. It marks flat labels already attached to the record as selected, then fills the first two
 * lists from the table. Clicking a leaf row or a search result changes its selected flag, adjusts
 * the selected-descendant counts stored on its ancestors, and reloads the visible lists from the
 * table. On leaving, every selected row in the table becomes an AddLableBean in addlist, which is
 * returned as the result, or a save prompt opens when the selection differs from the one at load.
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
import android.widget.ImageView;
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
import com.midanor.lcs.zjlcs.bean.LableInfoBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertEditDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One OnItemClickListener serves all four lists and dispatches on the id of the clicked list.
 */
public class CurrencyAddMultistageLableActiviy extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv_one)
    private ListView lv_one;
    @ViewInject(R.id.lv_two)
    private ListView lv_two;
    @ViewInject(R.id.lv_three)
    private ListView lv_three;
    @ViewInject(R.id.lv_search)
    private ListView lv_search;
    @ViewInject(R.id.edit_search)
    private EditText edit_search;

    /**
     * Rows shown by the search list. Load fills it with every flat label, and tosearch later
     * replaces it with the matches. back() uses its size to decide whether to clear the search or
     * leave.
     */
    private List<LableBean> datalist = new ArrayList<>();
    /**
     * Rows of the first, second and third list. Each click rebuilds them from the table rather
     * than editing them, so they show the saved counts and flags.
     */
    private List<LableBean> onedata = new ArrayList<>();
    private List<LableBean> twodata = new ArrayList<>();
    private List<LableBean> threedata = new ArrayList<>();

    /**
     * The adapters hold references to these list fields, so the code clears and refills the same
     * lists and then notifies, instead of assigning new lists.
     */
    private SelectListAdapter serchadapter;
    private ListAdapter twoadapter;
    private ListAdapter oneadapter;
    private ItemAdapter threeadapter;

    /**
     * Sent with objectid and labeltype in the label request; it is also copied onto every
     * AddLableBean that savelabel builds.
     */
    private int fieldid;//字段id
    private int objectid;//对象id
    private int labeltype;//标签类型
    /**
     * The flat labels from the last successful load; search matches only these.
     */
    private List<LableBean> singlelist = new ArrayList<>();
    private List<LableBean> mulitylist = new ArrayList<>();
    private LoadingDailog loadingDailog;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    /**
     * Counts the matches between flat labels and attached labels found at load;
     * isSelectionUnchanged compares addlist's size against it.
     */
    private int length;
    /** The labelconfigids of the labels selected at load, one per count in length. */
    private List<Integer> preselected = new ArrayList<>();

    /**
     * Labels already attached, passed in by the caller; may be null, which loaddata checks before
     * matching.
     */
    private List<LableInfoBean> lablelist;
    /**
     * Rebuilt by savelabel and returned to the caller under the "addlist" extra.
     */
    private List<AddLableBean> addlist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currencyaddmultistagelable);
        // Must run before any use of the @ViewInject fields, which stay null until injected.
        x.view().inject(this);
        fieldid = getIntent().getIntExtra("fieldid", 0);//字段id
        objectid = getIntent().getIntExtra("objectid", 0);//对象id
        labeltype = getIntent().getIntExtra("labeltype", 0);//标签类型
        lablelist = (List<LableInfoBean>) getIntent().getSerializableExtra("lablelist");
        setHeaderTitle("添加标签");

        // This header text acts as the save button through the txt_right handler.
        txt_right.setVisibility(View.VISIBLE);

        oneadapter = new ListAdapter(onedata, 1);
        lv_one.setAdapter(oneadapter);
        lv_one.setOnItemClickListener(this);
        twoadapter = new ListAdapter(twodata, 2);
        lv_two.setAdapter(twoadapter);
        lv_two.setOnItemClickListener(this);
        threeadapter = new ItemAdapter(threedata);
        lv_three.setAdapter(threeadapter);
        lv_three.setOnItemClickListener(this);
        serchadapter = new SelectListAdapter();
        lv_search.setAdapter(serchadapter);
        lv_search.setOnItemClickListener(this);
        // The request is asynchronous, so the lists stay empty until the response arrives.
        loaddata();

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box only hides the results; typing does not search, which runs only
                // when tv_search is tapped.
                if (StringUtils.isEmpty(editable.toString())) {
                    lv_search.setVisibility(View.GONE);
                }
            }
        });

    }

    private void loaddata() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getconfiglabelsbytype(fieldid, objectid, labeltype, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // Result "107" shows the server's message and logs out; any other non-"0"
                        // result only shows the message. Only "0" touches the table.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(CurrencyAddMultistageLableActiviy.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(CurrencyAddMultistageLableActiviy.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(CurrencyAddMultistageLableActiviy.this, response.getString("descr"));
                        } else {
                            // The table is cleared first so rows left from an earlier visit, with
                            // their flags and counts, do not mix with the fresh ones.
                            ZjSQLUtil.getInstance().clearTable(LableBean.class);
                            singlelist = (ArrayList) MyJsonUtils.jsonToListClass(response.getString("singlelist"), LableBean.class);//单级标签
                            // Because datalist now holds every flat label, back() clears the
                            // search instead of leaving until a search or close empties it.
                            datalist.addAll(singlelist);
                            mulitylist = (ArrayList) MyJsonUtils.jsonToListClass(response.getString("mulitylist"), LableBean.class);//多级标签
                            // A flat label is preselected when its labelconfigid equals some
                            // attached label's storelabelid. Each matching pair adds one to length
                            // and one id to preselected, so a label matched by two entries counts
                            // twice.
                            for (LableBean bean : singlelist) {
                                bean.setHasoperation(false);
                                if (lablelist != null && lablelist.size() > 0) {
                                    for (LableInfoBean bean1 : lablelist) {
                                        if (bean.getLabelconfigid() == bean1.getStorelabelid()) {
                                            bean.setHasoperation(true);
                                            length = length + 1;
                                            preselected.add(bean.getLabelconfigid());
                                        }
                                    }
                                }
                                ZjSQLUtil.getInstance().save(bean);
                            }
                            // Every tree label starts unselected, so preselection covers flat
                            // labels only. Of the tree rows, only the first in server order is
                            // highlighted.
                            for (int i = 0; i < mulitylist.size(); i++) {
                                mulitylist.get(i).setHasoperation(false);
                                if (i == 0) {
                                    mulitylist.get(i).setIsheighlight(true);
                                }
                                ZjSQLUtil.getInstance().save(mulitylist.get(i));
                                if (mulitylist.get(i).getGrade() == 1) {
                                    onedata.add(mulitylist.get(i));
                                }
                            }

                            //获取一级标签下的多级标签数量
                            for (LableBean bean : onedata) {
                                // Builds the counts the first two lists show. A grade-2 row stores
                                // how many of its grade-3 children are selected. A grade-1 row
                                // stores those sums plus one for each selected grade-2 child.
                                // Example: B has two selected children and C is itself selected
                                // with none, so B=2, C=0 and their parent gets 2+0+0+1=3.
                                List dadta = ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(
                                        LableBean.class, "grade", "=", 2, "parentlabelid", "=", bean.getLabelconfigid());
                                int num = 0;
                                Iterator iterator = dadta.iterator();
                                while (iterator.hasNext()) {
                                    LableBean bean1 = (LableBean) iterator.next();
                                    //保存二级标签下三级标签数量
                                    threedata.clear();
                                    threedata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(
                                            LableBean.class, "grade", "=", 3, "parentlabelid", "=", bean1.getLabelconfigid()));
                                    int threenum = 0;
                                    for (LableBean bean2 : threedata) {
                                        if (bean2.isHasoperation()) {
                                            threenum = threenum + 1;
                                        }
                                    }
                                    bean1.setContnum(threenum);
                                    ZjSQLUtil.getInstance().save(bean1);

                                    num = num + threenum;
                                    if (bean1.isHasoperation()) {
                                        num = num + 1;
                                    }
                                }
                                bean.setContnum(num);
                                ZjSQLUtil.getInstance().save(bean);
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据请求失败！");
                } finally {
                    // Runs for every response, including non-"0" results, so the lists are built
                    // from whatever the table holds at that moment. The second list shows the
                    // children of the grade-1 row with the lowest labelconfigid.
                    loadingDailog.dismiss();
                    onedata.clear();
                    onedata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameOrderby(
                            LableBean.class, "grade", "=", 1, "labelconfigid"));
                    if (onedata.size() > 0) {
                        // twodata is not cleared first; it is still empty here because loaddata
                        // runs only once, from onCreate.
                        twodata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(
                                LableBean.class, "grade", "=", 2, "parentlabelid", "=", onedata.get(0).getLabelconfigid()));
                    }
                    oneadapter.notifyDataSetChanged();
                    twoadapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the toast and dismissal happen, and all lists stay
                // empty.
                ToastUtil.showMessage(appContext, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    /**
     * Sets the same title that onCreate already sets.
     */
    public void initHeader() {
        setHeaderTitle("添加标签");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.lv_one:
                // Choosing a new grade-1 row hides the third list, moves the highlight to the
                // clicked row, and shows that row's grade-2 children. Selections and counts are
                // left unchanged.
                lv_three.setVisibility(View.GONE);
                for (LableBean bean : twodata) {
                    bean.setIsheighlight(false);
                    ZjSQLUtil.getInstance().save(bean);
                }
                for (LableBean bean : onedata) {
                    bean.setIsheighlight(false);
                    ZjSQLUtil.getInstance().save(bean);
                }
                onedata.get(i).setIsheighlight(true);
                ZjSQLUtil.getInstance().save(onedata.get(i));
                oneadapter.notifyDataSetChanged();
                twodata.clear();
                twodata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(
                        LableBean.class, "grade", "=", 2, "parentlabelid", "=", onedata.get(i).getLabelconfigid()));
                twoadapter.notifyDataSetChanged();
                break;
            case R.id.lv_two:
                for (LableBean bean : onedata) {
                    // Keeps the highlight on the clicked row's own parent and clears it on every
                    // other grade-1 row.
                    if (twodata.get(i).getParentlabelid() != bean.getLabelconfigid()) {
                        bean.setIsheighlight(false);
                    }
                    ZjSQLUtil.getInstance().save(bean);
                }
                for (LableBean bean : twodata) {
                    bean.setIsheighlight(false);
                    ZjSQLUtil.getInstance().save(bean);
                }
                twodata.get(i).setIsheighlight(true);
                ZjSQLUtil.getInstance().save(twodata.get(i));
                twoadapter.notifyDataSetChanged();
                threedata.clear();
                threedata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(
                        LableBean.class, "grade", "=", 3, "parentlabelid", "=", twodata.get(i).getLabelconfigid()));
                // A grade-2 row with no grade-3 children is a leaf, so the click toggles it and
                // moves its parent's count by one, e.g. from 3 to 4 when selecting. The parent is
                // looked up in the table by labelconfigid.
                if (threedata.size() == 0) {
                    lv_three.setVisibility(View.GONE);

                    LableBean bean1 = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class,
                            "labelconfigid", "=", twodata.get(i).getParentlabelid()).get(0);
                    if (twodata.get(i).isHasoperation()) {
                        twodata.get(i).setHasoperation(false);
                        // Deselecting also removes the highlight that the click set just above.
                        twodata.get(i).setIsheighlight(false);
                        bean1.setContnum(bean1.getContnum() - 1);
                    } else {
                        bean1.setContnum(bean1.getContnum() + 1);
                        twodata.get(i).setIsheighlight(true);
                        twodata.get(i).setHasoperation(true);
                    }

                    ZjSQLUtil.getInstance().save(twodata.get(i));
                    ZjSQLUtil.getInstance().save(bean1);
                    twoadapter.notifyDataSetChanged();
                    // The first list is reloaded from the table so it shows the parent's newly
                    // saved count.
                    onedata.clear();
                    onedata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameOrderby(
                            LableBean.class, "grade", "=", 1, "labelconfigid"));
                    oneadapter.notifyDataSetChanged();
                } else {
                    // A row with children only opens them; selection happens on the third list.
                    lv_three.setVisibility(View.VISIBLE);
                    threeadapter.notifyDataSetChanged();
                }
                break;
            case R.id.lv_three:
                // The clicked row's parent (grade 2) and grandparent (grade 1) both change by one.
                // This keeps the load-time rule: grade-2 counts selected grade-3 children, and
                // grade-1 counts all selected descendants.
                LableBean bean = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class,
                        "labelconfigid", "=", threedata.get(i).getParentlabelid()).get(0);

                LableBean bean1 = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class,
                        "labelconfigid", "=", bean.getParentlabelid()).get(0);
                if (threedata.get(i).isHasoperation()) {
                    threedata.get(i).setHasoperation(false);
                    threedata.get(i).setIsheighlight(false);
                    bean.setContnum(bean.getContnum() - 1);
                    bean1.setContnum(bean1.getContnum() - 1);
                } else {
                    bean.setContnum(bean.getContnum() + 1);
                    bean1.setContnum(bean1.getContnum() + 1);
                    threedata.get(i).setIsheighlight(true);
                    threedata.get(i).setHasoperation(true);
                }
                ZjSQLUtil.getInstance().save(bean);
                ZjSQLUtil.getInstance().save(bean1);
                ZjSQLUtil.getInstance().save(threedata.get(i));

                // Both upper lists are reloaded so they show the adjusted counts; twodata becomes
                // the grandparent's children.
                onedata.clear();
                onedata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameOrderby(
                        LableBean.class, "grade", "=", 1, "labelconfigid"));
                oneadapter.notifyDataSetChanged();
                twodata.clear();
                twodata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(
                        LableBean.class, "grade", "=", 2, "parentlabelid", "=", bean1.getLabelconfigid()));
                twoadapter.notifyDataSetChanged();
                threeadapter.notifyDataSetChanged();
                break;
            case R.id.lv_search:
                // Clearing the text also fires afterTextChanged, which hides the results too.
                edit_search.setText("");
                lv_search.setVisibility(View.GONE);
                lv_three.setVisibility(View.GONE);
                for (LableBean bean2 : onedata) {
                    bean2.setIsheighlight(false);
                    ZjSQLUtil.getInstance().save(bean2);
                }
                // The index matches datalist because SelectListAdapter draws straight from it.
                LableBean lableBean = datalist.get(i);
                // The highlight tags are stripped before saving; otherwise the tag text would be
                // stored in the name and returned in addlist.
                lableBean.setLabelname(lableBean.getLabelname().replace("<font color='#FF4559'>", "").replace("</font>", ""));
                // A search click always selects and never toggles.
                lableBean.setHasoperation(true);

                LableBean bean3 = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(
                        LableBean.class, "labelconfigid", "=", lableBean.getLabelconfigid()).get(0);
                lableBean.setId(bean3.getId());
                ZjSQLUtil.getInstance().save(lableBean);

                // The parent, found through the stored row, gains one. For a grade-3 label the
                // grandparent gains one as well, mirroring the third-list click.
                LableBean bean4 = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(
                        LableBean.class, "labelconfigid", "=", bean3.getParentlabelid()).get(0);
                bean4.setContnum(bean4.getContnum() + 1);
                ZjSQLUtil.getInstance().save(bean4);

                onedata.clear();
                twodata.clear();
                threedata.clear();
                // Rebuilds the lists around the chosen label. For grade 3, the third list shows
                // its siblings and the second list shows its parent's siblings. Otherwise, the
                // second list shows its own siblings.
                if (lableBean.getGrade() == 3) {
                    LableBean bean5 = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(
                            LableBean.class, "labelconfigid", "=", bean4.getParentlabelid()).get(0);
                    bean5.setContnum(bean5.getContnum() + 1);
                    ZjSQLUtil.getInstance().save(bean5);
                    lv_three.setVisibility(View.VISIBLE);
                    threedata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(
                            LableBean.class, "grade", "=", 3, "parentlabelid", "=", lableBean.getParentlabelid()));
                    twodata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(
                            LableBean.class, "grade", "=", 2, "parentlabelid", "=", bean4.getParentlabelid()));
                } else {
                    twodata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(
                            LableBean.class, "grade", "=", 2, "parentlabelid", "=", lableBean.getParentlabelid()));
                }
                onedata.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnNameOrderby(
                        LableBean.class, "grade", "=", 1, "labelconfigid"));
                oneadapter.notifyDataSetChanged();
                twoadapter.notifyDataSetChanged();
                threeadapter.notifyDataSetChanged();
                break;
        }

    }


    /**
     * Draws rows for the first and second lists.
     */
    private class ListAdapter extends BaseAdapter {
        private List<LableBean> lablelist;
        private int flag;

        public ListAdapter(List<LableBean> asalelist, int flag) {
            this.lablelist = asalelist;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return lablelist.size();
        }

        @Override
        public Object getItem(int position) {
            return lablelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Text is grey by default and purple when the row is highlighted, selected, or has a
         * count. A positive count hides the check mark and shows the number instead, so grade-1
         * rows with selections show counts, not checks.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CurrencyAddMultistageLableActiviy.this).inflate(R.layout.listview_addmultistagelable, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_lable.setText(lablelist.get(position).getLabelname());
            viewHolder.tv_lable.setTextColor(getResources().getColor(R.color.new_grey1));
            if (lablelist.get(position).isheighlight()) {
                viewHolder.tv_lable.setTextColor(getResources().getColor(R.color.new_purple));
            }
            if (lablelist.get(position).isHasoperation()) {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                viewHolder.tv_lable.setTextColor(getResources().getColor(R.color.new_purple));
            } else {
                viewHolder.iv_select.setVisibility(View.GONE);
            }
            if (lablelist.get(position).getContnum() > 0) {
                viewHolder.iv_select.setVisibility(View.GONE);
                viewHolder.tv_num.setVisibility(View.VISIBLE);
                viewHolder.tv_num.setText("" + lablelist.get(position).getContnum());
                viewHolder.tv_lable.setTextColor(getResources().getColor(R.color.new_purple));
            } else {
                viewHolder.tv_num.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_lable;
            private TextView tv_num;
            private ImageView iv_select;

            public ViewHolder(View view) {
                tv_lable = (TextView) view.findViewById(R.id.tv_lable);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                iv_select = (ImageView) view.findViewById(R.id.iv_select);

            }
        }

    }

    /**
     * Draws third-list rows: a check mark and purple text when selected, grey otherwise.
     */
    private class ItemAdapter extends BaseAdapter {
        private List<LableBean> datalist;

        public ItemAdapter(List<LableBean> asalelist) {
            this.datalist = asalelist;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CurrencyAddMultistageLableActiviy.this).inflate(R.layout.listview_addmultistagelable_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_lable.setText(datalist.get(position).getLabelname());
            if (datalist.get(position).isHasoperation()) {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                viewHolder.tv_lable.setTextColor(getResources().getColor(R.color.new_purple));
            } else {
                viewHolder.iv_select.setVisibility(View.GONE);
                viewHolder.tv_lable.setTextColor(getResources().getColor(R.color.new_grey1));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_lable;
            private ImageView iv_select;

            public ViewHolder(View view) {
                tv_lable = (TextView) view.findViewById(R.id.tv_lable);
                iv_select = (ImageView) view.findViewById(R.id.iv_select);
            }
        }

    }

    /**
     * Reads the activity's datalist directly. Html.fromHtml renders the font tags added by
     * tosearch, so the matched text appears coloured.
     */
    private class SelectListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CurrencyAddMultistageLableActiviy.this).inflate(R.layout.listview_addordinarylable, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_lable.setText(Html.fromHtml(datalist.get(position).getLabelname()));
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_lable;

            public ViewHolder(View view) {
                tv_lable = (TextView) view.findViewById(R.id.tv_lable);
            }
        }

    }

    @Event(value = R.id.tv_search)
    private void tosearch(View view) {
        // The placeholder text counts as empty. Only flat labels are searched, and every
        // occurrence is wrapped. Example: "ABA" searched for "A" becomes
        // "<font…>A</font>B<font…>A</font>". The tags are written into the shared beans' names and
        // stay until setNodata or a result click strips them.
        String labelname = edit_search.getText().toString().trim();
        if (labelname.equals("搜索标签") || StringUtils.isEmpty(labelname)) {
            ToastUtil.showMessage(this, "搜索内容不能为空！");
        } else {
            datalist.clear();
            for (LableBean bean : singlelist) {
                if (bean.getLabelname().contains(labelname)) {
                    bean.setLabelname(bean.getLabelname().replace(labelname, "<font color='#FF4559'>" + labelname + "</font>"));
                    datalist.add(bean);
                }
            }
            // The list is shown only when there are matches, but the adapter is always notified so
            // old rows disappear.
            if (datalist.size() > 0) {
                lv_search.setVisibility(View.VISIBLE);
            }
            serchadapter.notifyDataSetChanged();
        }

    }

    @Event(value = R.id.iv_close)
    private void close(View view) {
        edit_search.setText("");
        setNodata();
    }

    @Override
    @Event(R.id.btn_back)
    public void back(View view) {
        // While search results exist, the header back button only clears the search; the system
        // back below skips this check.
        if (datalist.size() > 0) {
            edit_search.setText("");
            setNodata();
        } else {
            // addlist must be rebuilt from the table before the comparison, which reads it.
            savelabel();
            // The screen closes without asking only when the selected labels are the ones
            // preselected at load; any other selection opens the save prompt.
            if (isSelectionUnchanged()) {
                finish();
            } else {
                showdialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // addlist must be rebuilt before the comparison, which reads it.
        savelabel();
        if (isSelectionUnchanged()) {
            finish();
        } else {
            showdialog();
        }
    }

    @Event(value = R.id.txt_right)
    private void save(View view) {
        savelabel();
        Intent intent = getIntent();
        intent.putExtra("addlist", (Serializable) addlist);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * True only when every selected id was preselected and the counts match. Example: preselected
     * [5,9] with length 2; {5,9} gives true, {5} fails on size, {5,7} fails at 7. Any selected
     * tree label therefore counts as a change.
     */
    private boolean isSelectionUnchanged() {
        for (AddLableBean bean : addlist) {
            if (!preselected.contains(bean.getLabelId())) {
                return false;
            }
        }
        return addlist.size() == length;
    }

    /**
     * Collects every row in the table whose hasoperation is true, flat and tree labels alike.
     * addlist is cleared first, so repeated calls do not duplicate entries.
     */
    private void savelabel() {
        addlist.clear();
        List<LableBean> alist = new ArrayList<>();
        alist.addAll((Collection<? extends LableBean>) ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "hasoperation", "=", true));
        for (LableBean bean : alist) {
            AddLableBean addLableBean = new AddLableBean();
            addLableBean.setFieldId(fieldid);
            addLableBean.setLabelId(bean.getLabelconfigid());
            addLableBean.setLabelName(bean.getLabelname());
            addLableBean.setCustom(bean.iscustom());
            addlist.add(addLableBean);
        }
    }

    /**
     * Strips the highlight tags from every flat label, because tosearch wrote them into the names
     * the other lists share.
     */
    private void setNodata() {
        for (LableBean bean : singlelist) {
            bean.setLabelname(bean.getLabelname().replace("<font color='#FF4559'>", "").replace("</font>", ""));
        }
        datalist.clear();
        if (datalist.size() == 0) {
            lv_search.setVisibility(View.GONE);
        }
        serchadapter.notifyDataSetChanged();
    }

    /**
     * The edit box is disabled and used as the message. "Save" returns addlist exactly as save()
     * does. "Don't save" finishes without setResult, so the caller gets RESULT_CANCELED and no
     * addlist.
     */
    private void showdialog() {
        final AlertEditDialog alertEditDialog = new AlertEditDialog(this);
        alertEditDialog.setTitle("提示");
        EditText edit_content = alertEditDialog.getEditText();
        edit_content.setText("是否保存本次编辑？");
        edit_content.setEnabled(false);
        Button btn_yes = (Button) alertEditDialog.findViewById(R.id.positiveButton);
        btn_yes.setText("保存");
        Button btn_no = (Button) alertEditDialog.findViewById(R.id.negativeButton);
        btn_no.setText("不保存");
        alertEditDialog.setOnPositiveListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      alertEditDialog.dismiss();
                                                      savelabel();
                                                      Intent intent = getIntent();
                                                      intent.putExtra("addlist", (Serializable) addlist);
                                                      setResult(RESULT_OK, intent);
                                                      finish();
                                                  }
                                              }
        );
        alertEditDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertEditDialog.dismiss();
                finish();
            }
        });
        alertEditDialog.show();
    }
}
