/*
 * Lets the user pick approvers for a new task and submit the task with them. onCreate reads the
 * task fields from intent extras and fills the header, then loadData asks the server for
 * approvers. A non-empty server list becomes a fixed, read-only grid. An empty one switches to
 * custom mode, where the grid starts from the list saved in SPUtils or from a single add
 * placeholder. Adding or replacing a person goes through MailListActivity and onActivityResult,
 * using tempPosition. The send button runs commit, which posts the task and closes the creation
 * screens on success.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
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
 * 任务审批：选择审批人并提交任务
 */
public class TaskReportExamineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for MailListActivity. ADD inserts the returned person at tempPosition; EDIT
     * replaces the entry there.
     */
    private static final int CODE_ADD_PERSON = 0x11;
    private static final int CODE_EDIT_PERSON = 0x12;
    private int tasktypeid;
    private String tasktitle;
    private String oacode;
    private boolean isallowendedit;
    private String globalstarttime;
    private String globalendtime;
    private String repeatstarttime;
    private String repeatendtime;
    private String remark;
    private int loopmode;
    private int interval;
    private int aheadminutes;
    /**
     * Parsed from JSON string extras in onCreate. These stay null if the extra is missing or does
     * not parse, and are passed to the server as they are.
     */
    private JSONArray executorlist;
    private JSONArray listoptions;


    private LinearLayout ll_check_detail;
    private TextView tv_task_title;
    private TextView tv_time;
    private TextView tv_phone_number;
    private GridView gv_examine_person;
    /**
     * Grid model. Each map holds personId, personName and personImage, and a personId of 0 marks
     * the add placeholder.
     */
    private ArrayList<HashMap<String, Object>> examinePersonList;
    private GridViewAdapter gridViewAdapter;
    /**
     * Grid index of the last tapped photo. It is set before MailListActivity opens and read in
     * onActivityResult.
     */
    private int tempPosition = 0;
    /**
     * True when the server supplies the approvers. In that case the grid cannot be edited and
     * nothing is saved when the screen is left.
     */
    private boolean isFixedApproal = true;
    private OrderExamineBean orderExamineBean;
    /**
     * Cache built by getProductlist on its first call; later calls return it unchanged.
     */
    private JSONArray shopJsonArray;
    private int mShopCount;
    private LoadingDailog loadingDailog;
    /**
     * SPUtils key under which the custom approver list is stored as JSON between visits.
     */
    private static String MYKEY = "persondata";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_examine);
        initHeader();
        Intent intent = getIntent();
        tasktypeid = intent.getIntExtra("tasktypeid", 0);//任务类型Id
        tasktitle = intent.getStringExtra("tasktitle");
        oacode = intent.getStringExtra("oacode");
        isallowendedit = intent.getBooleanExtra("isallowendedit", false);
        globalstarttime = intent.getStringExtra("globalstarttime");
        globalendtime = intent.getStringExtra("globalendtime");
        repeatstarttime = intent.getStringExtra("repeatstarttime");
        repeatendtime = intent.getStringExtra("repeatendtime");
        remark = intent.getStringExtra("remark");
        loopmode = intent.getIntExtra("loopmode", 0);
        interval = intent.getIntExtra("interval", 0);
        aheadminutes = intent.getIntExtra("aheadminutes", 0);
        try {
            // A parse failure is only logged, leaving the array null instead of stopping the
            // screen.
            if (intent.getStringExtra("executorlist") != null) {
                executorlist = new JSONArray((intent.getStringExtra("executorlist")));
            }
            if (intent.getStringExtra("listoptions") != null) {
                listoptions = new JSONArray((intent.getStringExtra("listoptions")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView must run before initData and loadData, because both write into the views it
        // looks up.
        initView();
        initData();
        loadData();
    }

    private void loadData() {
        // The dialog is created once and reused by commit, so it keeps the text it was first
        // created with.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getApproverList(appContext, 4,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            // Result "107" shows the server's descr and sends the user back to
                            // login. Any other code but "0" only shows descr, and "0" is success.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(TaskReportExamineActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(TaskReportExamineActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(TaskReportExamineActivity.this, response.getString("descr"));
                            } else {
                                orderExamineBean = MyJsonUtils.jsonToBean(response.toString(), OrderExamineBean.class);
                                // A non-empty approver list from the server means fixed approvers.
                                // They are copied into the same map layout the grid uses.
                                if (orderExamineBean.getApproverlist().size() > 0) {//固定审批人
                                    isFixedApproal = true;
                                    examinePersonList = new ArrayList<>();
                                    for (int i = 0; i < orderExamineBean.getApproverlist().size(); i++) {
                                        HashMap<String, Object> personMap = new HashMap<>();
                                        personMap.put("personId", orderExamineBean.getApproverlist().get(i).getMemberId());
                                        personMap.put("personName", orderExamineBean.getApproverlist().get(i).getRealname());
                                        personMap.put("personImage", orderExamineBean.getApproverlist().get(i).getAvatar());
                                        examinePersonList.add(personMap);
                                    }
                                    gridViewAdapter = new GridViewAdapter();
                                    gv_examine_person.setAdapter(gridViewAdapter);
                                } else {//自定义审批人
                                    isFixedApproal = false;
                                    initExaminePerson();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or field error ends here, and the finally block still
                            // dismisses the dialog.
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });

    }

    private void initExaminePerson() {
        String strJson = SPUtils.getInstance().getStringSP(MYKEY);
        // No list has been saved yet, so the grid starts with only the add placeholder.
        if (strJson.equals("")) {

            examinePersonList = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> initMap = new HashMap<>();
            // personId 0 marks the "add" placeholder, which the adapter draws with img_add. commit
            // skips this 0 and sends only the real personIds in the list.
            initMap.put("personId", 0);
            initMap.put("personName", "");
            initMap.put("personImage", "");
            examinePersonList.add(initMap);
        } else {
            // Restores the list saved when the user last left via ll_check_detail. An empty saved
            // list falls back to the placeholder so the grid has a cell to tap.
            examinePersonList = MyJsonUtils.jsonToListMap(strJson);
            if (examinePersonList.size() <= 0) {
                HashMap<String, Object> initMap = new HashMap<>();
                initMap.put("personId", 0);
                initMap.put("personName", "");
                initMap.put("personImage", "");
                examinePersonList.add(initMap);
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
        tv_time.setText(repeatstarttime + " ~ " + repeatendtime);
        // Shows the logged-in user's name and phone number, taken from the local database.
        tv_phone_number.setText(ZjSQLUtil.getInstance().getUserInfo().getRealname() + "  " + ZjSQLUtil.getInstance().getUserInfo().getPhonenumber());
    }

    private void initHeader() {
        TextView tv_title = (TextView) findViewById(R.id.txt_title);
        tv_title.setText("任务审批");
        TextView tv_right = (TextView) findViewById(R.id.txt_right);
        tv_right.setText("发送");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_detail:
                /**
                 * 不是固定审批人 保存自定义审批人
                 */
                if (!isFixedApproal) {
                    // Saved before finish so initExaminePerson can restore the picks next time.
                    // Fixed approvers come from the server and are not stored.
                    SPUtils.getInstance().setStringSP(MYKEY, MyJsonUtils.objectToJson(examinePersonList));
                }
                finish();
                break;
            case R.id.txt_right:
                commit();
                break;
        }
    }

    /**
     * 提交任务及审批人
     */
    private void commit() {
        // Collects each real grid entry's personId in display order, skipping the placeholder.
        JSONArray executoridlist = new JSONArray();
        if (examinePersonList != null && examinePersonList.size() > 0) {
            for (int i = 0; i < examinePersonList.size(); i++) {
                // Going through Double lets integer and decimal ids compare as numbers, so 12 and
                // 12.0 are kept while 0 and 0.0 are skipped.
                if (Double.valueOf((examinePersonList.get(i).get("personId")).toString()) != 0) {
                    executoridlist.put(examinePersonList.get(i).get("personId"));
                }
            }
        }
        // When no real person remains, for example only the placeholder, nothing is sent.
        if (executoridlist.length() == 0) {
            ToastUtil.showMessage(appContext, "请选择审批人");
            return;
        }
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
        }
        loadingDailog.show();
        // Sends every task field read in onCreate together with the approver ids. executorlist and
        // listoptions may be null here.
        Api.addcustomtaskllv2(tasktypeid, tasktitle, oacode, listoptions, 2, executoridlist, isallowendedit, executorlist, globalstarttime, globalendtime, repeatstarttime, repeatendtime, remark, loopmode, interval, aheadminutes, appContext,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(TaskReportExamineActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(TaskReportExamineActivity.this);
                            } else if (!result.equals("0")) {
                                ToastUtil.showMessage(TaskReportExamineActivity.this, response.getString("descr"));
                            } else {
                                ToastUtil.showMessage(appContext, "创建成功");
                                // On success it broadcasts MyTaskActivity.updateKey so listeners
                                // can refresh, then closes this screen and the two earlier
                                // creation screens.
                                Intent updateintent = new Intent(MyTaskActivity.updateKey);
                                sendBroadcast(updateintent);
                                finish();
                                AppManager.getAppManager().finishActivity(CreateTaskReportActivity.class);
                                AppManager.getAppManager().finishActivity(SelectScheduleTypeActivity.class);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "失败");
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Builds a JSON array of the checked products in SalesOrderActivity.mShopList, each with
     * productid, num and coopid, and totals their counts in mShopCount. For example, two checked
     * items with counts 2 and 3 give mShopCount 5. The result is built only once.
     */
    public JSONArray getProductlist() {
        if (shopJsonArray != null) {
            return shopJsonArray;
        }

        shopJsonArray = new JSONArray();
        mShopCount = 0;
        for (int i = 0; i < SalesOrderActivity.mShopList.size(); i++) {
            ZjProductProductBean shopBean = SalesOrderActivity.mShopList.get(i);
            if (shopBean.isChecked()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("productid", shopBean.getId());
                    jsonObject.put("num", shopBean.getShopcount());
                    mShopCount += shopBean.getShopcount();
                    if (shopBean.getOrgcoopbean() != null) {
                        jsonObject.put("coopid", shopBean.getOrgcoopbean().getCoopid());
                    } else {
                        jsonObject.put("coopid", null);
                    }
                    shopJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return shopJsonArray;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> personMap = (HashMap<String, Object>) data.getExtras().get("personmap");
            switch (requestCode) {
                case CODE_ADD_PERSON:
                    // Inserting at the placeholder's index moves the placeholder one cell right,
                    // so [add] becomes [person, add] and another person can still be added.
                    examinePersonList.add(tempPosition, personMap);
                    // Setting the adapter again makes the grid rebuild all of its cells.
                    gv_examine_person.setAdapter(gridViewAdapter);
                    break;
                case CODE_EDIT_PERSON:
                    // Replaces the tapped person in place, so the list size stays the same.
                    examinePersonList.set(tempPosition, personMap);
                    gv_examine_person.setAdapter(gridViewAdapter);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送广播
     */
    private void sendBroadcast() {
        HomeFragment.sendBroadcastMessageReceiver(this);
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
            View view;
            // Reuses the child already shown at this position if there is one, otherwise the
            // recycled convertView. A new cell is inflated only when both are absent.
            if (parent != null && parent.getChildCount() > position)
                view = parent.getChildAt(position);
            else
                view = convertView;
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(TaskReportExamineActivity.this).inflate(R.layout.item_examine_person, null);
                viewHolder = new ViewHolder();
                viewHolder.img_photos = (ImageView) view.findViewById(R.id.img_photos);
                viewHolder.img_delete = (ImageView) view.findViewById(R.id.img_delete);
                viewHolder.img_right = (ImageView) view.findViewById(R.id.img_right);
                viewHolder.tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            /**
             * 设置数据
             */
            if (Double.valueOf((examinePersonList.get(position).get("personId")).toString()) == 0) {
                viewHolder.img_delete.setVisibility(View.GONE);
                viewHolder.img_right.setVisibility(View.GONE);
                viewHolder.tv_person_name.setText("");
                ZjImageLoad.getInstance().loadImage("", viewHolder.img_photos, 300, R.drawable.img_add);
            } else {
                viewHolder.img_delete.setVisibility(View.VISIBLE);
                viewHolder.img_right.setVisibility(View.VISIBLE);
                viewHolder.tv_person_name.setVisibility(View.VISIBLE);
                ZjImageLoad.getInstance().loadImage(examinePersonList.get(position).get("personImage") + "?o", viewHolder.img_photos, 300, R.drawable.img_default);
                viewHolder.tv_person_name.setText((examinePersonList.get(position).get("personName")).toString());
            }

            // Fixed approvers get no photo click and no delete badge, so the grid is read-only.
            if (isFixedApproal) {//固定审批人不能修改
                viewHolder.img_photos.setOnClickListener(null);
                viewHolder.img_delete.setVisibility(View.GONE);
            } else {
                viewHolder.img_photos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored so onActivityResult knows which cell to insert at or replace.
                        tempPosition = position;
                        // Both branches open MailListActivity the same way. Only the request code
                        // differs, and it decides between insert and replace.
                        if (Double.valueOf((examinePersonList.get(position).get("personId")).toString()) == 0) {
                            Intent intent = new Intent(TaskReportExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_ADD_PERSON);
                        } else {
                            Intent intent = new Intent(TaskReportExamineActivity.this, MailListActivity.class);
                            intent.putExtra("isFromAddPerson", true);
                            startActivityForResult(intent, CODE_EDIT_PERSON);
                        }
                    }
                });

                viewHolder.img_delete.setVisibility(View.VISIBLE);
                // The placeholder never shows the delete badge, so it cannot be removed.
                if (Double.valueOf((examinePersonList.get(position).get("personId")).toString()) == 0) {
                    viewHolder.img_delete.setVisibility(View.GONE);
                }
            }
            // Removal uses the position captured when this cell was bound. notifyDataSetChanged
            // then rebinds the cells, so later cells get listeners with their new positions.
            viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examinePersonList.remove(position);
                    gridViewAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Holds a cell's child views in its tag so getView does not repeat the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView img_photos;
        private ImageView img_delete;
        private ImageView img_right;
        private TextView tv_person_name;

    }
}
