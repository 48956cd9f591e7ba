/*
 * Lets the user pick one label from a three-level label tree fetched from the server. Every label
 * is copied into a local LableBean table through ZjSQLUtil, and that table holds the selection
 * (hasoperation), highlight (isheighlight) and per-parent selected count (contnum) for each label.
 * loaddata fills the table and the first two lists. Each tap in onItemClick rewrites rows and then
 * reloads onedata, twodata and threedata from the table before notifying the adapters that wrap
 * those same list objects. A text search over the flat single list fills datalist for a fourth
 * list. savelabel turns every selected row into AddLableBean entries, which save and the exit
 * dialog return as the addlist extra only when at most one label is selected.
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
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 单选多级标签
 */

public class CurrencySingleAddMultistageLableActiviy extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * lv_one shows grade-1 labels, lv_two the grade-2 children of a grade-1 label, and lv_three
     * the grade-3 children of the tapped grade-2 label.
     */
    @ViewInject(R.id.lv_one)
    private ListView lv_one;
    @ViewInject(R.id.lv_two)
    private ListView lv_two;
    @ViewInject(R.id.lv_three)
    private ListView lv_three;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    /**
     * Each adapter keeps a reference to onedata, twodata or threedata. Those lists must be cleared
     * and refilled in place, never reassigned, or the adapters would go on showing the old list
     * objects.
     */
    private ListAdapter oneadapter;
    private ListAdapter twoadapter;
    private ItemAdapter threeadapter;

    /**
     * Search results taken from singlelist, with the matched text wrapped in font markup.
     * SelectListAdapter reads this field directly, and lv_search positions index into it. After a
     * successful load it holds every single-list label until a search or setNodata replaces it.
     */
    private List<LableBean> datalist = new ArrayList<>();
    private List<LableBean> onedata = new ArrayList<>();
    private List<LableBean> twodata = new ArrayList<>();
    private List<LableBean> threedata = new ArrayList<>();
    private int fieldid;
    private int objectid;
    private int labeltype;
    private LoadingDailog loadingDailog;
    /**
     * Both are replaced by the parsed response lists. Search only scans singlelist.
     */
    private List<LableBean> singlelist = new ArrayList<>();
    private List<LableBean> mulitylist = new ArrayList<>();
    private SelectListAdapter serchadapter;
    @ViewInject(R.id.edit_search)
    private EditText edit_search;
    @ViewInject(R.id.lv_search)
    private ListView lv_search;
    /**
     * Rebuilt from scratch by every savelabel call, so it reflects the stored selection at the
     * moment of the call.
     */
    private List<AddLableBean> addlist = new ArrayList<>();
    /**
     * Labels already attached, taken from the intent extra. It is null when the extra is absent,
     * which the load loop checks before use.
     */
    private List<LableInfoBean> lablelist;
    /**
     * Counts every storelabelid match found at load, so a label listed twice in lablelist counts
     * twice. isSelectionUnchanged compares it with the size of addlist.
     */
    private int length;
    /** The labelconfigids of the labels selected at load, one per count in length. */
    private List<Integer> preselected = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currencyaddmultistagelable);
        // xUtils fills the @ViewInject fields here, so every view field is null until this call
        // returns.
        x.view().inject(this);
        fieldid = getIntent().getIntExtra("fieldid", 0);
        objectid = getIntent().getIntExtra("objectid", 0);
        labeltype = getIntent().getIntExtra("labeltype", 0);
        // An unchecked cast of the serialized extra; a list of another element type would only
        // fail later, when its elements are read.
        lablelist = (List<LableInfoBean>) getIntent().getSerializableExtra("lablelist");
        setHeaderTitle("添加标签");
        txt_right.setVisibility(View.VISIBLE);
        // The same ListAdapter class serves both upper levels; each instance is bound to its own
        // list.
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
        loaddata();
        //搜索框清空时隐藏搜索结果
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only hides the result list and leaves datalist as it is, so back() still
                // sees results and treats the search as open.
                if (StringUtils.isEmpty(s.toString())) {
                    lv_search.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a loading dialog and requests the label configuration for fieldid, objectid and
     * labeltype. On success it rebuilds the local table and fills the first two lists; on a
     * network error it only shows a toast and closes the dialog.
     */
    private void loaddata() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getconfiglabelsbytype(fieldid, objectid, labeltype, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // Result "107" shows the server message and sends the user to login, any
                        // other non-"0" result only shows the message, and "0" is the sole path
                        // that rebuilds the table.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(CurrencySingleAddMultistageLableActiviy.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(CurrencySingleAddMultistageLableActiviy.this);
                        } else if (!result.equals("0")) {
                            ToastUtil.showMessage(CurrencySingleAddMultistageLableActiviy.this, response.getString("descr"));
                        } else {
                            // Wipes every LableBean row first, so the table then holds just this
                            // response. All later taps read and write selection state through this
                            // table rather than only in memory.
                            ZjSQLUtil.getInstance().clearTable(LableBean.class);
                            singlelist = (ArrayList<LableBean>) MyJsonUtils.jsonToListClass(response.getString("singlelist"), LableBean.class);
                            // Seeds datalist with the whole single list.
                            datalist.addAll(singlelist);
                            mulitylist = (ArrayList<LableBean>) MyJsonUtils.jsonToListClass(response.getString("mulitylist"), LableBean.class);
                            for (LableBean lableBean : singlelist) {
                                // Selection starts cleared and is set only when some entry in
                                // lablelist has a storelabelid equal to this labelconfigid. For
                                // example, storelabelids [5, 9] against labelconfigids 5, 7 and 9
                                // select 5 and 9, making length 2 and preselected [5, 9].
                                lableBean.setHasoperation(false);
                                if(lablelist!=null && lablelist.size()>0){
                                    for (LableInfoBean lableInfoBean:lablelist){
                                        if(lableBean.getLabelconfigid()==lableInfoBean.getStorelabelid()){
                                            lableBean.setHasoperation(true);
                                            length++;
                                            preselected.add(lableBean.getLabelconfigid());
                                        }
                                    }
                                }
                                ZjSQLUtil.getInstance().save(lableBean);
                            }
                            // Every multilevel label is stored unselected, with only the first one
                            // highlighted. Grade-1 entries also go into onedata for the count pass
                            // below.
                            for (int i = 0; i < mulitylist.size(); i++) {
                                mulitylist.get(i).setHasoperation(false);
                                if (i == 0) {
                                    mulitylist.get(0).setIsheighlight(true);
                                }
                                ZjSQLUtil.getInstance().save(mulitylist.get(i));
                                if (mulitylist.get(i).getGrade() == 1) {
                                    onedata.add(mulitylist.get(i));
                                }
                            }
                            //统计每个一级标签下已选中的子标签数量
                            for (LableBean lableBean : onedata) {
                                int num = 0;
                                // For each grade-1 label this fetches its grade-2 children, then
                                // each child's grade-3 children, counting selected rows. Example:
                                // children A and B, where A has three grade-3 children with two
                                // selected and B is itself selected with none, give A a contnum of
                                // 2, B 0 and the grade-1 label 2 + 1 = 3.
                                List<LableBean> lableBeenList = ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(LableBean.class, "grade", "=", 2, "parentlabelid", "=", lableBean.getLabelconfigid());
                                for (LableBean lableBean2 : lableBeenList) {
                                    // threedata serves as a scratch buffer here, so after loading
                                    // it holds the last grade-3 group counted.
                                    threedata.clear();
                                    threedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(LableBean.class, "grade", "=", 3, "parentlabelid", "=", lableBean2.getLabelconfigid()));
                                    int checkNum = 0;
                                    for (LableBean lableBean3 : threedata) {
                                        if (lableBean3.isHasoperation()) {
                                            checkNum++;
                                        }
                                    }
                                    lableBean2.setContnum(checkNum);
                                    ZjSQLUtil.getInstance().save(lableBean2);
                                    num += checkNum;
                                    if (lableBean2.isHasoperation()) {
                                        num += 1;
                                    }
                                }
                                lableBean.setContnum(num);
                                ZjSQLUtil.getInstance().save(lableBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据请求失败！");
                } finally {
                    // The finally block runs for every outcome, including error codes and parse
                    // failures. The lists are then filled from whatever LableBean rows the table
                    // holds at that point.
                    loadingDailog.dismiss();
                    onedata.clear();
                    // Grade-1 rows are ordered by labelconfigid, and the second list starts with
                    // the children of the first one. twodata stays empty when there is no grade-1
                    // row.
                    onedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameOrderby(LableBean.class, "grade", "=", 1, "labelconfigid"));
                    if (onedata.size() > 0) twodata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(LableBean.class, "grade", "=", 2, "parentlabelid", "=", onedata.get(0).getLabelconfigid()));
                    oneadapter.notifyDataSetChanged();
                    twoadapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is closed here; the lists and the table are left as they were.
                ToastUtil.showMessage(appContext, "网络异常");
                loadingDailog.dismiss();
            }
        });
    }

    public void initHeader() {
        setHeaderTitle("添加标签");
    }

    /**
     * All four lists share this listener, and parent.getId() tells which one was tapped. The
     * position indexes into the list backing that view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LableBean fat;
        switch (parent.getId()) {
            case R.id.lv_one://此处为选一级菜单后，二级菜单的展开与关闭
                // Opening another grade-1 label hides any open grade-3 list and moves the single
                // highlight in both upper levels to the tapped row.
                lv_three.setVisibility(View.GONE);
                for (LableBean lableBean : twodata) {
                    lableBean.setIsheighlight(false);
                    ZjSQLUtil.getInstance().save(lableBean);
                }
                for (LableBean lableBean : onedata) {
                    lableBean.setIsheighlight(false);
                    ZjSQLUtil.getInstance().save(lableBean);
                }
                onedata.get(position).setIsheighlight(true);
                ZjSQLUtil.getInstance().save(onedata.get(position));
                oneadapter.notifyDataSetChanged();
                twodata.clear();
                twodata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(LableBean.class, "grade", "=", 2, "parentlabelid", "=", onedata.get(position).getLabelconfigid()));
                twoadapter.notifyDataSetChanged();
                break;
            case R.id.lv_two://二级菜单：高亮选中项并加载其三级菜单
                for (LableBean lableBean : onedata) {
                    // Grade-1 rows other than the tapped label's parent lose their highlight. The
                    // parent keeps whatever highlight it had.
                    if (twodata.get(position).getParentlabelid() != (lableBean.getLabelconfigid())) {
                        lableBean.setIsheighlight(false);
                    }
                    ZjSQLUtil.getInstance().save(lableBean);
                }
                for (LableBean lableBean : twodata) {
                    lableBean.setIsheighlight(false);
                    ZjSQLUtil.getInstance().save(lableBean);
                }
                twodata.get(position).setIsheighlight(true);
                ZjSQLUtil.getInstance().save(twodata.get(position));
                twoadapter.notifyDataSetChanged();
                threedata.clear();
                threedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(LableBean.class, "grade", "=", 3, "parentlabelid", "=", twodata.get(position).getLabelconfigid()));
                // A grade-2 label without children is itself the choice. Tapping it again clears
                // it; otherwise it becomes the only selected label.
                if (threedata.size() == 0) {//没有三级菜单时，直接切换该二级标签的选中状态（单选）
                    lv_three.setVisibility(View.GONE);
                    // Fetches the grade-1 parent row by labelconfigid. get(0) requires that row to
                    // exist in the table.
                    fat = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "labelconfigid", "=", (twodata.get(position).getParentlabelid())).get(0);
                    if (twodata.get(position).isHasoperation()) {
                        twodata.get(position).setHasoperation(false);
                        twodata.get(position).setIsheighlight(false);
                        ZjSQLUtil.getInstance().save(twodata.get(position));
                        // Deselecting lowers the parent's badge count by one, for example from 1
                        // to 0, which hides the number in ListAdapter.
                        fat.setContnum(fat.getContnum() - 1);
                    } else {
                        // Every visible grade-1 count and highlight is reset, because selecting
                        // here clears every other selection.
                        for (LableBean lableBean : onedata) {
                            lableBean.setContnum(0);
                            lableBean.setIsheighlight(false);
                            ZjSQLUtil.getInstance().save(lableBean);
                        }
                        // After clearlable, onedata holds grade-3 rows, which is why onedata is
                        // reloaded from the table further down before it is shown.
                        clearlable();
                        for (LableBean lableBean : twodata) {
                            if (lableBean.getLabelconfigid() == twodata.get(position).getLabelconfigid()) {
                                lableBean.setIsheighlight(true);
                                lableBean.setHasoperation(true);
                            } else {
                                lableBean.setIsheighlight(false);
                                lableBean.setHasoperation(false);
                            }
                            ZjSQLUtil.getInstance().save(lableBean);
                        }
                        // The parent now counts exactly one selected child.
                        fat.setContnum(1);
                        fat.setIsheighlight(true);
                    }
                    // The parent is saved after clearlable, so its count and highlight are written
                    // after clearlable has reset every grade-1 row.
                    ZjSQLUtil.getInstance().save(fat);
                    onedata.clear();
                    onedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameOrderby(LableBean.class, "grade", "=", 1, "labelconfigid"));
                    oneadapter.notifyDataSetChanged();
                    twoadapter.notifyDataSetChanged();
                } else {//如果三级菜单存在，则显示三级菜单
                    // With children present, the tap only highlights the grade-2 row and shows its
                    // grade-3 list; no selection changes.
                    lv_three.setVisibility(View.VISIBLE);
                    threeadapter.notifyDataSetChanged();
                }
                break;
            case R.id.lv_three://三级菜单：单选切换，选中时清除其他所有选中
                // The parent is the grade-2 row and grefat the grade-1 grandparent. Each get(0)
                // needs that ancestor row in the table.
                fat = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "labelconfigid", "=", (threedata.get(position).getParentlabelid())).get(0);
                LableBean grefat = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "labelconfigid", "=", fat.getParentlabelid()).get(0);
                if (threedata.get(position).isHasoperation()) {
                    threedata.get(position).setHasoperation(false);
                    threedata.get(position).setIsheighlight(false);
                    // Deselecting a grade-3 label lowers both ancestors' counts by one.
                    fat.setContnum(fat.getContnum() - 1);
                    grefat.setContnum(grefat.getContnum() - 1);
                } else {
                    // Selecting resets the counts, highlights and selections of the visible
                    // grade-1 and grade-2 rows and then of every stored row through clearlable.
                    // This leaves the tapped label as the only selection.
                    for (LableBean lableBean : onedata) {
                        lableBean.setContnum(0);
                        lableBean.setIsheighlight(false);
                        lableBean.setHasoperation(false);
                        ZjSQLUtil.getInstance().save(lableBean);
                    }
                    for (LableBean lableBean : twodata) {
                        lableBean.setContnum(0);
                        lableBean.setIsheighlight(false);
                        lableBean.setHasoperation(false);
                        ZjSQLUtil.getInstance().save(lableBean);
                    }
                    clearlable();
                    // Both ancestors now show a count of 1 and are highlighted, marking the path
                    // to the selected leaf.
                    fat.setContnum(1);
                    grefat.setContnum(1);
                    grefat.setIsheighlight(true);
                    fat.setIsheighlight(true);
                    for (LableBean lableBean : threedata) {
                        if (lableBean.getLabelconfigid() == threedata.get(position).getLabelconfigid()) {
                            lableBean.setIsheighlight(true);
                            lableBean.setHasoperation(true);
                        } else {
                            lableBean.setIsheighlight(false);
                            lableBean.setHasoperation(false);
                        }
                        ZjSQLUtil.getInstance().save(lableBean);
                    }
                }
                // The ancestors and the tapped row are saved after the resets, so their new values
                // are written after the resets.
                ZjSQLUtil.getInstance().save(fat);
                ZjSQLUtil.getInstance().save(grefat);
                ZjSQLUtil.getInstance().save(threedata.get(position));
                onedata.clear();
                onedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameOrderby(LableBean.class, "grade", "=", 1, "labelconfigid"));
                oneadapter.notifyDataSetChanged();
                twodata.clear();
                // twodata is refilled from the grandparent's children so the middle list shows the
                // branch holding the tapped leaf.
                twodata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(LableBean.class, "grade", "=", 2, "parentlabelid", "=", grefat.getLabelconfigid()));
                twoadapter.notifyDataSetChanged();
                threeadapter.notifyDataSetChanged();
                break;
            case R.id.lv_search://搜索结果：选中该标签并定位到其所在的层级
                // Clearing the text also triggers the TextWatcher. datalist is read below and
                // stays intact because neither step clears it.
                edit_search.setText("");
                lv_search.setVisibility(View.GONE);
                lv_three.setVisibility(View.GONE);
                for (LableBean lableBean : onedata) {
                    lableBean.setIsheighlight(false);
                    ZjSQLUtil.getInstance().save(lableBean);
                }
                // selectbean is a singlelist object, and its name still carries the search markup,
                // which is stripped before saving.
                LableBean selectbean = datalist.get(position);
                selectbean.setLabelname(selectbean.getLabelname().replace("<font color='#FF4559'>", "")
                        .replace("</font>", ""));
                selectbean.setHasoperation(true);
                // Copies the stored row's id onto selectbean before saving it. The lookup and the
                // parent lookup below each need a matching row, or get(0) throws.
                LableBean lableBean = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "labelconfigid", "=", selectbean.getLabelconfigid()).get(0);
                selectbean.setId(lableBean.getId());
                ZjSQLUtil.getInstance().save(selectbean);
                LableBean parentLable = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "labelconfigid", "=", lableBean.getParentlabelid()).get(0);
                // Unlike the list taps, this path does not call clearlable, so earlier selections
                // stay set. save() rejects a result that ends with more than one selected label.
                parentLable.setContnum(parentLable.getContnum() + 1);
                ZjSQLUtil.getInstance().save(parentLable);
                onedata.clear();
                twodata.clear();
                threedata.clear();
                // A grade-3 result also raises the grandparent's count and opens the grade-3 list
                // on its siblings. twodata then shows the grandparent's children.
                if (selectbean.getGrade() == 3) {
                    fat = ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "labelconfigid", "=", parentLable.getParentlabelid()).get(0);
                    fat.setContnum(fat.getContnum() + 1);
                    ZjSQLUtil.getInstance().save(fat);
                    lv_three.setVisibility(View.VISIBLE);
                    threedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(LableBean.class, "grade", "=", 3, "parentlabelid", "=", selectbean.getParentlabelid()));
                    twodata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(LableBean.class, "grade", "=", 2, "parentlabelid", "=", parentLable.getParentlabelid()));
                } else {
                    // A grade-2 result only refills twodata with its siblings.
                    twodata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameAnd(LableBean.class, "grade", "=", 2, "parentlabelid", "=", selectbean.getParentlabelid()));
                }
                onedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnNameOrderby(LableBean.class, "grade", "=", 1, "labelconfigid"));
                oneadapter.notifyDataSetChanged();
                twoadapter.notifyDataSetChanged();
                threeadapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Clears highlight and selection on every stored row of grades 1, 2 and 3. Counts are left
     * unchanged. onedata serves as a scratch list, so it ends holding the grade-3 rows, and
     * callers reload it before showing it.
     */
    private void clearlable() {
        onedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "grade", "=", 1));
        for (LableBean lableBean : onedata) {
            lableBean.setIsheighlight(false);
            lableBean.setHasoperation(false);
            ZjSQLUtil.getInstance().save(lableBean);
        }
        onedata.clear();
        onedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "grade", "=", 2));
        for (LableBean lableBean : onedata) {
            lableBean.setIsheighlight(false);
            lableBean.setHasoperation(false);
            ZjSQLUtil.getInstance().save(lableBean);
        }
        onedata.clear();
        onedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "grade", "=", 3));
        for (LableBean lableBean : onedata) {
            lableBean.setIsheighlight(false);
            lableBean.setHasoperation(false);
            ZjSQLUtil.getInstance().save(lableBean);
        }
    }

    /**
     * Runs a search over singlelist for the trimmed text. An empty box, or one holding the hint
     * text, is rejected with a toast.
     */
    @Event(R.id.img_search)
    private void tosearch(View v) {
        String lable = edit_search.getText().toString().trim();
        if (lable.equals("搜索标签") || StringUtils.isEmpty(lable)) {
            ToastUtil.showMessage(this, "搜索内容不能为空！");
            return;
        }
        datalist.clear();
        for (LableBean lableBean : singlelist) {
            // A substring match on the label name. replace wraps every occurrence, so for the name
            // "abc" and the text "b" the name becomes "a<font color='#FF4559'>b</font>c", which
            // SelectListAdapter renders in that colour.
            if (lableBean.getLabelname().contains(lable)) {
                // The markup is written into the shared singlelist objects and stays there until
                // setNodata or a tap on a search result strips it.
                lableBean.setLabelname(lableBean.getLabelname().replace(lable, "<font color='#FF4559'>" + lable + "</font>"));
                datalist.add(lableBean);
            }
        }
        // With no match, the result list keeps its visibility and only the adapter is refreshed.
        if (datalist.size() > 0) {
            lv_search.setVisibility(View.VISIBLE);
        }
        serchadapter.notifyDataSetChanged();
    }

    @Event(R.id.img_close)
    private void close(View view) {
        edit_search.setText("");
        setNodata();
    }

    @Event(R.id.img_back)
    @Override
    public void back(View v) {
        // While search results are present, the back button only closes the search.
        if (datalist.size() > 0) {
            edit_search.setText("");
            setNodata();
        } else {
            savelabel();
            // The screen closes without asking only when the selected labels are the ones
            // preselected at load.
            if (isSelectionUnchanged())
                finish();
            else {
                showdialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key skips the search check and always compares the stored selection with
        // the preselection.
        savelabel();
        if (isSelectionUnchanged())
            finish();
        else {
            showdialog();
        }
    }

    @Event(R.id.txt_right)
    private void save(View v) {
        savelabel();
        // The result is refused when more than one stored row is selected. The user stays on the
        // screen to clear the extra labels.
        if(addlist.size()>1){
            ToastUtil.showMessage(this, "管理员已将此选项修改为单选，请您清除多余选项后再提交");
            return;
        }
        // The launching intent is reused as the result, with the selection under the key
        // "addlist".
        Intent intent = getIntent();
        intent.putExtra("addlist", (Serializable) addlist);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * True only when every saved label id is in preselected and the counts match. With preselected
     * [5] and length 1, the selection [5] gives true, [] gives false through the size check, and
     * [7] gives false in the loop.
     */
    private boolean isSelectionUnchanged() {
        for (AddLableBean bean : addlist) {
            if (!preselected.contains(bean.getLabelId())) {
                return false;
            }
        }
        return addlist.size() == length;
    }

    private void savelabel() {
        addlist.clear();
        // This local list shadows the onedata field, so the adapter's list is left untouched.
        List<LableBean> onedata = new ArrayList<>();
        // Reads the selection from the table, not from the in-memory lists, so any selected row of
        // any grade, including the single-list rows, is included.
        onedata.addAll(ZjSQLUtil.getInstance().findDataFromBeanByColumnName(LableBean.class, "hasoperation", "=", true));
        for (LableBean tempbean : onedata) {
            AddLableBean bean = new AddLableBean();
            // Every entry carries this screen's fieldid together with the label's id, name and
            // custom flag.
            bean.setFieldId(fieldid);
            bean.setLabelId(tempbean.getLabelconfigid());
            bean.setLabelName(tempbean.getLabelname());
            bean.setCustom(tempbean.iscustom());
            addlist.add(bean);
        }

    }

    /**
     * Strips the search markup from every singlelist name, empties datalist and hides the result
     * list.
     */
    private void setNodata() {
        for (LableBean lableBean : singlelist) {
            lableBean.setLabelname(lableBean.getLabelname().replace("<font color='#FF4559'>", "")
                    .replace("</font>", ""));
        }
        datalist.clear();
        if (datalist.size() == 0) {
            lv_search.setVisibility(View.GONE);
        }
        serchadapter.notifyDataSetChanged();
    }

    /**
     * A confirmation dialog shown when the selection differs from the preselection at load. Its
     * edit field is disabled and used only to show the question.
     */
    private void showdialog() {
        final AlertEditDialog alertEditDialog = new AlertEditDialog(this);
        alertEditDialog.setTitle("提示");
        EditText editText = alertEditDialog.getEditText();
        editText.setText("是否保存本次编辑？");
        editText.setEnabled(false);
        Button button = (Button) alertEditDialog.findViewById(R.id.positiveButton);
        Button button2 = (Button) alertEditDialog.findViewById(R.id.negativeButton);
        button.setText("保存");
        button2.setText("不保存");
        alertEditDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the check, so when more than one label is
                // selected the toast appears and the user stays on the screen without the dialog.
                alertEditDialog.dismiss();
                savelabel();
                if(addlist.size()>1){
                    ToastUtil.showMessage(CurrencySingleAddMultistageLableActiviy.this, "管理员已将此选项修改为单选，请您清除多余选项后再提交");
                    return;
                }
                Intent intent = getIntent();
                intent.putExtra("addlist", (Serializable) addlist);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        alertEditDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving without saving finishes with no result set, so the launching screen
                // receives no addlist.
                alertEditDialog.dismiss();
                finish();
            }
        });

        alertEditDialog.show();
    }

    /**
     * Renders grade-1 or grade-2 rows from the list passed in, which is the activity's onedata or
     * twodata object itself.
     */
    private class ListAdapter extends BaseAdapter {

        private List<LableBean> lablelist;
        private int flag;

        public ListAdapter(List<LableBean> lablelist, int flag) {
            this.lablelist = lablelist;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return this.lablelist.size();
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
         * Text starts grey and turns purple when the row is highlighted, selected or has a count.
         * A count above zero replaces the check mark with the number, so contnum 2 shows "2" and
         * no check.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CurrencySingleAddMultistageLableActiviy.this).inflate(
                        R.layout.listview_addmultistagelable, null);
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
     * Renders grade-3 rows, showing only the check mark and the colour for selection. Its datalist
     * field shadows the activity's field and refers to threedata.
     */
    private class ItemAdapter extends BaseAdapter {

        private List<LableBean> datalist;

        public ItemAdapter(List<LableBean> datalist) {
            this.datalist = datalist;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CurrencySingleAddMultistageLableActiviy.this).inflate(
                        R.layout.listview_addmultistagelable_item, null);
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
     * Renders search results straight from the activity's datalist. Html.fromHtml turns the font
     * markup into coloured text.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CurrencySingleAddMultistageLableActiviy.this).inflate(
                        R.layout.listview_addordinarylable, null);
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

}
