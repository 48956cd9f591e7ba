/*
 * Final step of creating a custom task: it shows the task title, the repeat time range and the
 * current user's name and phone, lets the user choose approvers in a grid, and submits the task.
 * onCreate reads the task fields from intent extras. loadData then asks the server for fixed
 * approvers, which fill the grid read-only; when there are none, a list saved through SPUtils
 * under persondata is restored and can be edited through MailListActivity. The grid's list
 * examinePersonList holds maps with personId, personName and personImage, where personId 0 marks
 * the add tile. commit sends the non-placeholder ids with the task fields and, on success, opens
 * the success screen and closes the creation screens.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OrderExamineBean;
import com.midanor.lcs.zjlcs.bean.ZjProductProductBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义任务选择审批人
 */
public class TaskExamineActivity extends BaseActivity implements View.OnClickListener {

    private LoadingDailog loadingDailog;
    private GridViewAdapter gridViewAdapter;
    /**
     * Backing list of the grid; in editable mode it may include one add placeholder with personId
     * 0, and restoring from SPUtils keeps it because the saved JSON includes it.
     */
    private ArrayList<HashMap<String, Object>> examinePersonList;
    private LinearLayout ll_check_detail;
    private GridView gv_examine_person;
    private static final int CODE_ADD_PERSON = 17;
    private static final int CODE_EDIT_PERSON = 18;
    /**
     * Index of the tile last tapped; onActivityResult inserts or replaces at this index, so it is
     * set before MailListActivity opens.
     */
    private int tempPosition = 0;
    /**
     * SPUtils key; written when leaving through ll_check_detail in editable mode and read by
     * initExaminePerson.
     */
    private static String MYKEY = "persondata";
    private TextView tv_task_title, tv_time, tv_phone_number;
    private OrderExamineBean orderExamineBean;
    private int tasktypeid, loopmode, interval, aheadminutes;
    private String tasktitle, repeatstarttime, repeatendtime, globalstarttime, globalendtime, remark;
    /**
     * Parsed from JSON-string extras; they stay null when the extra is absent or cannot be parsed,
     * and are passed to the submit call either way.
     */
    private JSONArray executorlist, daynumberlist;
    /**
     * Starts true and becomes false only when the server returns no approvers; it decides whether
     * tiles can be tapped or deleted and whether the list is saved on exit.
     */
    private boolean isFixedApproal = true;//是否固定审批人
    private boolean isallowendedit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_examine);
        initHeader();
        Intent intent = getIntent();
        tasktypeid = intent.getIntExtra("tasktypeid", 0);
        tasktitle = intent.getStringExtra("tasktitle");
        isallowendedit = intent.getBooleanExtra("isallowendedit", false);
        globalstarttime = intent.getStringExtra("globalstarttime");
        globalendtime = intent.getStringExtra("globalendtime");
        repeatstarttime = intent.getStringExtra("repeatstarttime");
        repeatendtime = intent.getStringExtra("repeatendtime");
        remark = intent.getStringExtra("remark");
        loopmode = intent.getIntExtra("loopmode", 0);
        interval = intent.getIntExtra("interval", 0);
        aheadminutes = intent.getIntExtra("aheadminutes", 0);
        // Parse errors are only printed, leaving the affected array null.
        try {
            if (intent.getStringExtra("executorlist") != null) {
                executorlist = new JSONArray(intent.getStringExtra("executorlist"));
            }
            if (intent.getStringExtra("daynumberlist") != null) {
                daynumberlist = new JSONArray(intent.getStringExtra("daynumberlist"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are looked up before initData fills them and before the loadData callback attaches
        // the adapter.
        initView();
        initData();
        loadData();
    }

    //查看是否有固定审批人，无则可编辑
    private void loadData() {
        // The dialog is created once here and reused by commit if it already exists.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        Api.getApproverList(appContext, 4, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty response returns early; the finally block still dismisses the
                    // dialog.
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    // Result 107 shows the server's descr and then hands off to
                    // ZjUtils.ExitAndtoLogin; 0 is success, and any other code just shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(TaskExamineActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(TaskExamineActivity.this);
                    } else if (result.equals("0")) {
                        orderExamineBean = MyJsonUtils.jsonToBean(response.toString(), OrderExamineBean.class);
                        // Any approvers from the server make the list fixed; no add placeholder is
                        // appended, so the grid shows only these people.
                        if (orderExamineBean.getApproverlist().size() > 0) {
                            isFixedApproal = true;
                            examinePersonList = new ArrayList<>();
                            for (int i = 0; i < orderExamineBean.getApproverlist().size(); i++) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("personId", orderExamineBean.getApproverlist().get(i).getMemberId());
                                map.put("personName", orderExamineBean.getApproverlist().get(i).getRealname());
                                map.put("personImage", orderExamineBean.getApproverlist().get(i).getAvatar());
                                examinePersonList.add(map);
                            }

                            gridViewAdapter = new GridViewAdapter();
                            gv_examine_person.setAdapter(gridViewAdapter);
                        } else {
                            isFixedApproal = false;
                            initExaminePerson();
                        }
                    } else {
                        ToastUtil.showMessage(TaskExamineActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    // Any exception, including a failed bean conversion, ends in this generic
                    // failure message.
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

    private void initExaminePerson() {
        String SP = SPUtils.getInstance().getStringSP(MYKEY);
        // With nothing saved, the list starts as the single add placeholder.
        if (SP.equals("")) {
            examinePersonList = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("personId", 0);
            map.put("personName", "");
            map.put("personImage", "");
            examinePersonList.add(map);
        } else {
            examinePersonList = MyJsonUtils.jsonToListMap(SP);
            // A saved but empty list also gets the placeholder, so the user can still add someone.
            if (examinePersonList.size() <= 0) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("personId", 0);
                map.put("personName", "");
                map.put("personImage", "");
                examinePersonList.add(map);
            }
        }

        gridViewAdapter = new GridViewAdapter();
        gv_examine_person.setAdapter(gridViewAdapter);
    }


    private void initView() {
        ll_check_detail = (LinearLayout) findViewById(R.id.ll_check_detail);
        tv_task_title = (TextView) findViewById(R.id.tv_task_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);

        gv_examine_person = (GridView) findViewById(R.id.gv_examine_person);
        ll_check_detail.setOnClickListener(this);
    }

    private void initData() {
        tv_task_title.setText(tasktitle);
        // Shows the repeat range as start and end joined by " ~ ".
        tv_time.setText(repeatstarttime + " ~ " + repeatendtime);
        // Name and phone come from the locally stored user info.
        tv_phone_number.setText(ZjSQLUtil.getInstance().getUserInfo().getRealname() + "  " + ZjSQLUtil.getInstance().getUserInfo().getPhonenumber());
    }


    private void initHeader() {
        ((TextView) findViewById(R.id.txt_title)).setText("任务审批");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        // The right-hand header button is the send action; onClick routes it to commit.
        txt_right.setText("发送");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_detail:
                // Only an editable list is saved, so a fixed server list never overwrites the
                // user's own picks for the next visit.
                if (!isFixedApproal) {
                    SPUtils.getInstance().setStringSP(MYKEY, MyJsonUtils.objectToJson(examinePersonList));
                }
                finish();
                break;
            case R.id.txt_right:
                commit();
                break;
        }
    }

    //提交审批
    private void commit() {
        // Example: entries with personId 12, 30 and the placeholder 0 produce the array [12, 30].
        JSONArray approverarray = new JSONArray();
        // Every real entry's personId is sent in list order, skipping the add placeholder's 0.
        if (examinePersonList != null && examinePersonList.size() > 0) {
            for (int i = 0; i < examinePersonList.size(); i++) {
                if (Double.valueOf(examinePersonList.get(i).get("personId").toString()) != 0) {
                    approverarray.put(examinePersonList.get(i).get("personId"));
                }
            }
        }
        // A list holding only the placeholder sends nothing and asks the user to pick an approver.
        if (approverarray.length() == 0) {
            ToastUtil.showMessage(appContext, "请选择审批人");
            return;
        }

        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
        }
        loadingDailog.show();

        Api.addcustomtaskv2(tasktypeid, tasktitle, 2, approverarray, isallowendedit, executorlist, globalstarttime, globalendtime, repeatstarttime, repeatendtime, remark, loopmode, interval, aheadminutes, daynumberlist, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) return;
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(TaskExamineActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(TaskExamineActivity.this);
                    } else if (result.equals("0")) {
                        // taskid and timingid from the response are forwarded to the success
                        // screen.
                        Intent intent = new Intent(TaskExamineActivity.this, CreateSuccessActivity.class);
                        intent.putExtra("taskid", response.getInt("taskid"));
                        intent.putExtra("timingid", response.getInt("timingid"));
                        intent.putExtra("name", "创建任务");
                        startActivity(intent);
                        finish();
                        // The earlier creation screens are closed through AppManager so going back
                        // from the success screen skips them.
                        AppManager.getAppManager().finishActivity(CreateTaskActivity.class);
                        AppManager.getAppManager().finishActivity(SelectScheduleTypeActivity.class);
                    } else {
                        ToastUtil.showMessage(TaskExamineActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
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

    private int mShopCount;
    private JSONArray shopJsonArray;

    /**
     * Builds the array once from the checked products in SalesOrderActivity.mShopList and caches
     * it; later calls return the cached array and leave mShopCount as first computed. Example:
     * checked counts 2 and 3 give two objects and mShopCount 5.
     */
    public JSONArray getProductlist() {
        if (shopJsonArray != null) {
            return shopJsonArray;
        }
        shopJsonArray = new JSONArray();
        ZjProductProductBean productBean;
        mShopCount = 0;
        for (int i = 0; i < SalesOrderActivity.mShopList.size(); i++) {
            productBean = SalesOrderActivity.mShopList.get(i);
            if (productBean.isChecked()) {
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("productid", productBean.getId());
                    temp.put("num", productBean.getShopcount());
                    mShopCount += productBean.getShopcount();
                    if (productBean.getOrgcoopbean() != null) {
                        temp.put("coopid", productBean.getOrgcoopbean().getCoopid());
                    } else {
                        // In org.json, putting a null value removes the key, so items without a
                        // cooperation bean carry no coopid field.
                        temp.put("coopid", null);
                    }
                    shopJsonArray.put(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return shopJsonArray;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The chosen person comes back from MailListActivity as a map under personmap.
            HashMap<String, Object> tempMap = (HashMap<String, Object>) bundle.get("personmap");
            switch (requestCode) {
                case CODE_ADD_PERSON:
                    // Inserting at the placeholder's index pushes the placeholder right, keeping
                    // it last. Example: [A, +] with + tapped at 1 becomes [A, B, +].
                    examinePersonList.add(tempPosition, tempMap);
                    // Setting the adapter again rebuilds every tile from the changed list.
                    gv_examine_person.setAdapter(gridViewAdapter);
                    break;
                case CODE_EDIT_PERSON:
                    // Editing a real person replaces that entry in place.
                    examinePersonList.set(tempPosition, tempMap);
                    gv_examine_person.setAdapter(gridViewAdapter);
                    break;
            }

        }
        // The superclass handler runs for every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class GridViewAdapter extends BaseAdapter {

        public GridViewAdapter() {
        }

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
            // When the grid already has a child at this position, that child is reused in place of
            // the recycled convertView, so each position keeps its own tile and holder. Example:
            // with 3 children, position 1 reuses child 1.
            if (parent != null && parent.getChildCount() > position) {// 说明亲孩子数量大于当前位置，那么可以复用了
                convertView = parent.getChildAt(position);
            }
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskExamineActivity.this).inflate(R.layout.item_examine_person, null);
                viewHolder = new ViewHolder();
                viewHolder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
                viewHolder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
                viewHolder.img_right = (ImageView) convertView.findViewById(R.id.img_right);
                viewHolder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //添加按钮
            if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0) {
                viewHolder.img_delete.setVisibility(View.GONE);
                viewHolder.img_right.setVisibility(View.GONE);
                viewHolder.tv_person_name.setText("");
                // An empty URL is passed with img_add as the drawable argument, so the placeholder
                // shows the add icon.
                ZjImageLoad.getInstance().loadImage("", viewHolder.img_photos, 300, R.drawable.img_add);
            } else {
                viewHolder.img_delete.setVisibility(View.VISIBLE);
                viewHolder.img_right.setVisibility(View.VISIBLE);
                viewHolder.tv_person_name.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(examinePersonList.get(position).get("personImage") + "?o", viewHolder.img_photos, 300, R.drawable.img_default);
                viewHolder.tv_person_name.setText(examinePersonList.get(position).get("personName").toString());
            }

            // 固定审批人则不弹窗，不能编辑
            if (isFixedApproal) {
                viewHolder.img_photos.setOnClickListener(null);
                viewHolder.img_delete.setVisibility(View.GONE);
            } else {
                viewHolder.img_photos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is stored before launching so the result lands at the right
                        // index; both branches open the same screen and differ only in request
                        // code, which picks insert or replace.
                        tempPosition = position;
                        //添加按钮
                        if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0) {
                            Intent intent = new Intent(TaskExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_ADD_PERSON);
                        } else {
                            Intent intent = new Intent(TaskExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_EDIT_PERSON);
                        }
                    }
                });

                viewHolder.img_delete.setVisibility(View.VISIBLE);
                //添加按钮
                if (Double.valueOf(examinePersonList.get(position).get("personId").toString()) == 0) {
                    // The placeholder never shows a delete icon, so it cannot be removed.
                    viewHolder.img_delete.setVisibility(View.GONE);
                }
            }

            // The listener is always attached, but it can only be tapped while the icon is
            // visible, which means an editable, real person. It removes that position and
            // refreshes the grid.
            viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examinePersonList.remove(position);
                    gridViewAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * Holds a tile's child views and is stored as the view's tag, so findViewById runs only when a
     * tile is inflated.
     */
    private class ViewHolder {
        ImageView img_photos, img_delete, img_right;
        TextView tv_person_name;
    }


    //发送广播
    private void sendBroadcast() {
        // Delegates to HomeFragment's static helper with this activity as the context.
        HomeFragment.sendBroadcastMessageReceiver(this);
    }

}
