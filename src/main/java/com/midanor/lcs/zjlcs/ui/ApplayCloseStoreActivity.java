/*
 * Submits a store closure request: the user picks a closure type, writes a required note, and
 * builds grids of approvers and cc members, which are posted with the store id. On creation the
 * screen restores the last approver list saved locally, then asks the server for approvers and cc
 * members. If the server reports a fixed template, its approvers replace the local ones and become
 * read-only. Both person lists hold maps keyed personId, personName and personImage, and a
 * personId of 0 marks the "add" slot. Grid taps open MailListActivity, and onActivityResult writes
 * the chosen person into the slot recorded in tempPosition. A successful submit saves the
 * approvers for next time, unless they came from a template, and closes the screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OrderExamineItemsBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplayCloseStoreActivity extends BaseActivity {
    /**
     * Store being closed, read from the launching intent. It is 0 when the "storeId" extra is
     * absent, and commit sends it as a string.
     */
    private int storeId;

    /**
     * Request codes for the four MailListActivity flows. They must stay distinct, because
     * onActivityResult routes the returned person only by this code.
     */
    private static final int CODE_ADD_PERSON = 17;
    private static final int CODE_EDIT_PERSON = 18;
    private static final int CODE_ADD_COPY_PERSON = 19;
    private static final int CODE_EDIT_COPY_PERSON = 20;
    @ViewInject(R.id.gridview_examine)
    private MyGridView mGridView_examine;

    @ViewInject(R.id.gridview_copy)
    private MyGridView mGridView_copy;

    private GridViewAdapter mGrid_exanim_Adapter;
    private GridViewAdapter2 mGrid_copy_Adapter;

    @ViewInject(R.id.wxamine_hint_Tv)
    private TextView wxamine_hint_Tv;
    @ViewInject(R.id.tv_type_reason)
    private TextView tv_type_reason;

    @ViewInject(R.id.et_mark)
    private EditText et_mark;
    @ViewInject(R.id.tv_mark_sum)
    private TextView tv_mark_sum;
    /**
     * Preferences key for the remembered approver list. Appending the logged-in user's org id
     * keeps one saved list per organization. The initializer runs at construction, so
     * getUserInfo() must already return a user when the activity is created.
     */
    private String MYKEY_EXAMIN = "CloseExamin" + ZjSQLUtil.getInstance().getUserInfo().getOrgid();
    /**
     * Entries are maps keyed personId, personName and personImage. An entry with personId 0 is the
     * add slot, drawn with the plus image.
     */
    private ArrayList<HashMap<String, Object>> examinePersonList;// 审批人

    /**
     * Cc entries use the same keys. The add slot stays last because server members are inserted at
     * size()-1 and picker additions go in at the tapped slot's index. Entries from the server also
     * carry inNet = "isnet".
     */
    private ArrayList<HashMap<String, Object>> copyPersonList;// 抄送人
    /**
     * Set from the server's istemplate flag. When true, the approver grid is read-only, template
     * cc members are locked, and commit does not save the approvers locally.
     */
    private boolean isFixedApproal = false;// 是否固定流程
    private LoadingDailog loadingDailog;
    /**
     * Grid index of the last tapped avatar. It is written just before startActivityForResult and
     * read in onActivityResult to decide where the chosen person goes.
     */
    private int tempPosition = 0;
    /**
     * Current type picker. SelectMerchandisingTypeDialog dismisses itself through this field, so
     * showTypeDialog assigns it before showing.
     */
    SelectMerchandisingTypeDialog dialog;

    private ListPopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applay_close_store);
        // Injection must run before initData and initExaminePerson, because both use the
        // @ViewInject fields immediately.
        x.view().inject(this);
        storeId = getIntent().getIntExtra("storeId", 0);
        setHeaderTitle("关店申请");
        setHeaderRightBule("提交");
        initData();
        // The lists and adapters must exist before getExamineDate, whose response callback edits
        // both lists in place.
        initExaminePerson();
        getExamineDate();
    }

    private void initExaminePerson() {
        // Restores the approvers saved under MYKEY_EXAMIN after the last non-template submit.
        String examineUser = SPUtils.getInstance().getStringSP(MYKEY_EXAMIN);
        examinePersonList = new ArrayList<>();
        // With nothing saved, the grid starts with only the add slot (personId 0).
        if (examineUser.equals("")) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("personId", 0);
            item.put("personName", "");
            item.put("personImage", "");
            examinePersonList.add(item);
        } else {
            examinePersonList = MyJsonUtils.jsonToListMap(examineUser);
            // A stored value that parses to no entries still gets an add slot, so the grid always
            // has a cell to tap.
            if (examinePersonList.size() <= 0) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("personId", 0);
                item.put("personName", "");
                item.put("personImage", "");
                examinePersonList.add(item);
            }
        }
        // Cc always starts with just the add slot; server members are inserted ahead of it later.
        copyPersonList = new ArrayList<>();
        HashMap<String, Object> item = new HashMap<>();
        item.put("personId", 0);
        item.put("personName", "");
        item.put("personImage", "");
        copyPersonList.add(item);
        // Both adapters read the activity's lists directly, so list edits show up once the grid is
        // refreshed or rebound.
        mGrid_exanim_Adapter = new GridViewAdapter();
        mGridView_examine.setAdapter(mGrid_exanim_Adapter);
        mGrid_copy_Adapter = new GridViewAdapter2();
        mGridView_copy.setAdapter(mGrid_copy_Adapter);
    }

    private void getExamineDate() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Fetches approvers (approverlist), cc members (ccmemberlist) and the istemplate flag. The
        // loading dialog is created once and reused.
        Api.getcommonapproverlist("0", null, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    // An early return here still reaches the finally block, so the loading dialog
                    // is dismissed on every path through onResponse.
                    if (TextUtils.isEmpty(json.toString())) {
                        return;
                    }
                    String result = json.getString("result");
                    // Result "107" shows the server message and hands off to
                    // ZjUtils.ExitAndtoLogin without updating the grids. Any other result except
                    // "0" only shows the message.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(ApplayCloseStoreActivity.this, json.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ApplayCloseStoreActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(ApplayCloseStoreActivity.this, json.getString("descr"));
                    } else {
                        List<OrderExamineItemsBean> list = MyJsonUtils.jsonToListClass(json.getString("approverlist"), OrderExamineItemsBean.class);
                        List<OrderExamineItemsBean> list_copy = MyJsonUtils.jsonToListClass(json.getString("ccmemberlist"), OrderExamineItemsBean.class);
                        isFixedApproal = json.getBoolean("istemplate");
                        // A template replaces the locally restored approvers entirely. If the
                        // template lists no approvers, the list is left empty with no add slot,
                        // and commit then refuses with the empty-approver toast.
                        if (isFixedApproal) {
                            examinePersonList.clear();
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    HashMap<String, Object> item = new HashMap<>();
                                    item.put("personId", list.get(i).getMemberId());
                                    item.put("personName", list.get(i).getRealname());
                                    item.put("personImage", list.get(i).getAvatar());
                                    examinePersonList.add(item);
                                }
                                wxamine_hint_Tv.setText("（已设置固定审批流程）");
                            }
                            // A new adapter is set rather than notifying the old one, so every
                            // cell is rebound with the updated isFixedApproal.
                            mGrid_exanim_Adapter = new GridViewAdapter();
                            mGridView_examine.setAdapter(mGrid_exanim_Adapter);
                        }
                        // Cc members from the server are merged whether or not a template is in
                        // force.
                        if (list_copy.size() > 0) {
                            for (int i = 0; i < list_copy.size(); i++) {
                                HashMap<String, Object> item = new HashMap<>();
                                item.put("personId", list_copy.get(i).getMemberId());
                                item.put("personName", list_copy.get(i).getRealname());
                                item.put("personImage", list_copy.get(i).getAvatar());
                                // Marks the entry as server-provided, so GridViewAdapter2 can lock
                                // it when a template is active.
                                item.put("inNet", "isnet");
                                // Inserting at size()-1 keeps the add slot last. From [slot], A
                                // goes to index 0, giving [A, slot]; then B goes to index 1,
                                // giving [A, B, slot].
                                copyPersonList.add(copyPersonList.size() - 1, item);
                            }
                            mGrid_copy_Adapter.refersh();
                        }
                    }
                } catch (Exception e) {
                    // Any parsing failure, including a missing key, ends here with a generic
                    // load-failure toast.
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void initData() {
        et_mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the counter under the note in step with its length, in the lighter grey
                // while empty. For example, typing "ab" shows 2 in the darker grey.
                if (et_mark.getText().length() == 0) {
                    tv_mark_sum.setTextColor(getResources().getColor(R.color.new_grey3));
                } else {
                    tv_mark_sum.setTextColor(getResources().getColor(R.color.new_grey1));
                }
                tv_mark_sum.setText(String.valueOf(et_mark.getText().toString().length()));
            }
        });
        // A transparent selector hides the grid's default press highlight; each cell's avatar and
        // delete views handle the taps.
        mGridView_examine.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView_copy.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 选择关店类型/类型
     */
    @Event(R.id.layout_type)
    private void selectType(View v) {
        // Two fixed closure types. Their ids, 0 and 1, become the TextView tag that commit sends
        // as reasonId.
        List<ZjBaseSelectBean> list = new ArrayList<>();
        ZjBaseSelectBean temp = new ZjBaseSelectBean();
        temp.setId(0);
        temp.setName("暂停营业");
        list.add(temp);
        ZjBaseSelectBean temp2 = new ZjBaseSelectBean();
        temp2.setId(1);
        temp2.setName("店铺关闭");
        list.add(temp2);
        showTypeDialog(tv_type_reason, list);
    }

    /**
     * 提交
     */
    @Event(R.id.txt_right)
    private void finishVisitPlan(View v) {
        // Bound by xUtils to the header's right button, which onCreate labels as the submit
        // action.
        commit();
    }

    /**
     * 文字为必填项时
     */
    private void setTextColotr() {
        // Turns the hints of both required fields red to show what is missing.
        et_mark.setHintTextColor(getResources().getColor(R.color.v_red));
        tv_type_reason.setHintTextColor(getResources().getColor(R.color.v_red));
    }

    private void commit() {
        // A type must be chosen first, because the tag read next is only set when the dialog picks
        // one.
        if (tv_type_reason.getText().toString().length() == 0) {
            setTextColotr();
            return;
        }
        String reasonId = tv_type_reason.getTag().toString();
        String mark = et_mark.getText().toString();
        // Whitespace-only notes count as empty, but the untrimmed text is what gets sent.
        if (mark.trim().length() == 0) {
            setTextColotr();
            return;
        }
        // Rejects a list that is null, empty, or holds only the add slot. The id is compared
        // through Double.valueOf on its string form, so both an Integer 0 ("0") and a parsed 0.0
        // ("0.0") count as the slot.
        if (examinePersonList == null || examinePersonList.size() <= 0 || (examinePersonList.size() == 1 && Double.valueOf(examinePersonList.get(0).get("personId") + "") == 0)) {
            ToastUtil.showMessage(appContext, "审批人不能为空");
            return;
        }
        JSONArray approver = new JSONArray();
        JSONArray copymember = new JSONArray();
        // Add slots are skipped, so only real member ids are sent; for example, [12, slot] sends
        // [12].
        for (int i = 0; i < examinePersonList.size(); i++) {
            if (Double.valueOf(examinePersonList.get(i).get("personId") + "") != 0) {
                approver.put(examinePersonList.get(i).get("personId"));
            }
        }
        // Same filtering for cc; an untouched cc grid sends an empty array.
        for (int i = 0; i < copyPersonList.size(); i++) {
            if (Double.valueOf(copyPersonList.get(i).get("personId") + "") != 0) {
                copymember.put(copyPersonList.get(i).get("personId"));
            }
        }
        // A fresh loading dialog is created for the submit and replaces the field's earlier
        // instance.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        // Sends the approver ids, the cc ids, the store id, the chosen type id and the note. The
        // remaining literal arguments are the same on every submit.
        Api.addcloseapprovalinfov2(approver, copymember, String.valueOf(storeId), reasonId, "关店审批", mark, "", "0", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // Dismissed before parsing, so the dialog also closes when a JSONException is
                // caught below.
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(json.toString())) {
                        return;
                    }
                    String result = json.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(appContext, json.getString("descr"));
                        ZjUtils.ExitAndtoLogin(ApplayCloseStoreActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(appContext, json.getString("descr"));
                    } else {
                        ToastUtil.showMessage(appContext, "提交成功");

                        // Only user-chosen approvers are remembered; template approvers are
                        // fetched from the server each time the screen opens.
                        if (!isFixedApproal) {
                            // The serialized list still contains its add slot entry, in the form
                            // initExaminePerson reads back on the next open.
                            SPUtils.getInstance().setStringSP(MYKEY_EXAMIN, MyJsonUtils.objectToJson(examinePersonList));
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    ToastUtil.showMessage(appContext, "请求失败");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing. On success the picker returns the person as a HashMap
        // under "personmap".
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            HashMap<String, Object> map = (HashMap<String, Object>) bundle.get("personmap");
            switch (requestCode) {
                case CODE_ADD_PERSON://添加审批人
                    // Adding at tempPosition, the add slot's index, pushes the slot one place
                    // right. Tapping the slot at index 1 in [A, slot] yields [A, B, slot].
                    examinePersonList.add(tempPosition, map);
                    // The approver grid gets a new adapter here, while the cc cases below only
                    // refresh their existing one.
                    mGrid_exanim_Adapter = new GridViewAdapter();
                    mGridView_examine.setAdapter(mGrid_exanim_Adapter);
                    break;
                case CODE_EDIT_PERSON://更改审批人
                    // Editing replaces the tapped entry in place and keeps the list length.
                    examinePersonList.set(tempPosition, map);
                    mGrid_exanim_Adapter = new GridViewAdapter();
                    mGridView_examine.setAdapter(mGrid_exanim_Adapter);
                    break;
                case CODE_ADD_COPY_PERSON://添加抄送人
                    // Same insertion rule as for approvers, so the cc add slot stays last.
                    copyPersonList.add(tempPosition, map);
                    mGrid_copy_Adapter.refersh();
                    break;
                case CODE_EDIT_COPY_PERSON://更改抄送人
                    copyPersonList.set(tempPosition, map);
                    mGrid_copy_Adapter.refersh();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示分类Dialog
     */
    private void showTypeDialog(TextView view, List<ZjBaseSelectBean> list) {
        // Stored in the field, which the dialog's item click uses to dismiss itself.
        dialog = new SelectMerchandisingTypeDialog(this, view, list);
        Window window = dialog.getWindow();
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);
        dialog.show();
    }

    /**
     * Binds examinePersonList to the approver grid. Add-slot cells show the plus image, and
     * whether cells respond to taps depends on isFixedApproal when they are bound.
     */
    private class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return examinePersonList.size();
        }

        @Override
        public Object getItem(int position) {
            return examinePersonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ApplayCloseStoreActivity.this).inflate(R.layout.item_examine_person, null);
                holder = new ViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add slot shows the plus drawable with no name and no delete button. Real members
            // load their avatar URL with "?o" appended and fall back to the default drawable.
            if (Double.valueOf(examinePersonList.get(position).get("personId") + "") == 0) {
                holder.img_delete.setVisibility(View.GONE);
                holder.img_right.setVisibility(View.GONE);
                holder.tv_person_name.setText("");
                ZjImageLoad.getInstance().loadImage("", holder.img_photos, 300, R.drawable.img_add);
            } else {
                holder.img_delete.setVisibility(View.VISIBLE);
                holder.img_right.setVisibility(View.VISIBLE);
                holder.tv_person_name.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(examinePersonList.get(position).get("personImage") + "?o", holder.img_photos, 300, R.drawable.img_default);
                holder.tv_person_name.setText(examinePersonList.get(position).get("personName").toString());
            }
            // The right-hand indicator is hidden for every cell, overriding the visibility set
            // just above.
            holder.img_right.setVisibility(View.GONE);
            // Under a template the avatar gets no listener and delete is hidden, so approvers
            // cannot be changed. Setting a null listener also clears one left on a recycled view.
            if (isFixedApproal) {
                holder.img_photos.setOnClickListener(null);
                holder.img_delete.setVisibility(View.GONE);
            } else {
                holder.img_delete.setVisibility(View.VISIBLE);
                if (Double.valueOf(examinePersonList.get(position).get("personId") + "") == 0) {
                    holder.img_delete.setVisibility(View.GONE);
                }
                // position is final and captured, so the listener set at bind time targets this
                // cell's current index.
                holder.img_photos.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tempPosition = position;
                        if (Double.valueOf(examinePersonList.get(position).get("personId") + "") == 0) {
                            Intent intent = new Intent(ApplayCloseStoreActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_ADD_PERSON);
                        } else {
                            Intent intent = new Intent(ApplayCloseStoreActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_EDIT_PERSON);
                        }
                    }
                });
            }


            // Delete is wired on every cell but can only be tapped where it is visible, which
            // means real members outside a template.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing shifts later entries left. notifyDataSetChanged rebinds the cells,
                    // so their listeners pick up the new indices.
                    examinePersonList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView img_photos;
            ImageView img_delete;
            ImageView img_right;
            TextView tv_person_name;
        }
    }

    /**
     * Binds copyPersonList to the cc grid with the same cell rules, except that the lock applies
     * per entry rather than to the whole grid.
     */
    private class GridViewAdapter2 extends BaseAdapter {
        /**
         * Lets the activity redraw the grid after it edits copyPersonList outside the adapter.
         */
        public void refersh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return copyPersonList.size();
        }

        @Override
        public Object getItem(int position) {
            return copyPersonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ApplayCloseStoreActivity.this).inflate(R.layout.item_examine_person, null);
                holder = new ViewHolder();
                holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (Double.valueOf(copyPersonList.get(position).get("personId") + "") == 0) {
                holder.img_delete.setVisibility(View.GONE);
                holder.img_right.setVisibility(View.GONE);
                holder.tv_person_name.setText("");
                ZjImageLoad.getInstance().loadImage("", holder.img_photos, 300, R.drawable.img_add);
            } else {
                holder.img_delete.setVisibility(View.VISIBLE);
                holder.img_right.setVisibility(View.VISIBLE);
                holder.tv_person_name.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(copyPersonList.get(position).get("personImage") + "?o", holder.img_photos, 300, R.drawable.img_default);
                holder.tv_person_name.setText(copyPersonList.get(position).get("personName").toString());
            }
            holder.img_right.setVisibility(View.GONE);
            // Cc members preset by a fixed approval template cannot be changed
            if (isFixedApproal && !StringUtils.isEmpty((String) copyPersonList.get(position).get("inNet")) && "isnet".equals(copyPersonList.get(position).get("inNet"))) {
                holder.img_photos.setOnClickListener(null);
                holder.img_delete.setVisibility(View.GONE);
            } else {
                holder.img_photos.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tempPosition = position;
                        if (Double.valueOf(copyPersonList.get(position).get("personId") + "") == 0) {
                            Intent intent = new Intent(ApplayCloseStoreActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_ADD_COPY_PERSON);
                        } else {
                            Intent intent = new Intent(ApplayCloseStoreActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_EDIT_COPY_PERSON);
                        }
                    }
                });
                // Delete shows for unlocked real members; the add slot never gets one.
                holder.img_delete.setVisibility(View.VISIBLE);
                if (Double.valueOf(copyPersonList.get(position).get("personId") + "") == 0) {
                    holder.img_delete.setVisibility(View.GONE);
                }
            }
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal shifts later indices, and the rebind triggered by the notify
                    // refreshes each captured position.
                    copyPersonList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView img_photos;
            ImageView img_delete;
            ImageView img_right;
            TextView tv_person_name;
        }
    }

    /**
     * Bottom dialog listing closure types; picking one writes the name and id onto the target
     * TextView.
     */
    private class SelectMerchandisingTypeDialog extends Dialog {
        private ListView typeListView;
        private TextView textView;

        public SelectMerchandisingTypeDialog(Context context, final TextView view, final List<ZjBaseSelectBean> list) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_detail_merchandising_comppetitive);
            typeListView = (ListView) findViewById(R.id.listview);
            textView = (TextView) findViewById(R.id.textView);
            // The layout's header text is hidden, so only the list shows.
            textView.setVisibility(View.GONE);
            typeListView.setAdapter(new mListAdapter(list));
            typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewsup, int position, long id) {
                    view.setText(list.get(position).getName());
                    // The tag holds the id (0 or 1 from selectType), and commit reads it back with
                    // toString as reasonId.
                    view.setTag(list.get(position).getId());
                    // Dismisses through the activity's dialog field, which showTypeDialog set to
                    // this instance.
                    dialog.dismiss();
                }
            });
            // Full width, with height fitted to the list; this is applied after the content view
            // is set.
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Shows each option's name in a row. It keeps a reference to the list it is given rather than
     * copying it.
     */
    private class mListAdapter extends BaseAdapter {
        private List<ZjBaseSelectBean> dialogList;

        public mListAdapter(List<ZjBaseSelectBean> list) {
            dialogList = list;
        }

        @Override
        public int getCount() {
            return dialogList.size();
        }

        @Override
        public Object getItem(int position) {
            return dialogList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ApplayCloseStoreActivity.this).inflate(R.layout.item_popwindow_detail_merchandising, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows show only the name; the dialog's click handler applies the id.
            holder.text.setText(dialogList.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }
}
