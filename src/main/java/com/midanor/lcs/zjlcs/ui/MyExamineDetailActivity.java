/*
 * Shows one approval request and lets the signed-in approver agree or reject it, or lets the
 * applicant revoke it. onCreate reads the approval id and revoke flag, then starts two independent
 * requests: the detail load and the stored-signature query. getApprovalDetail fills the key/value
 * rows, finds the current approver in dealWithPersonData, marks the in-progress step and rebuilds
 * the list adapter. A button click goes through onClick and useSignature, which either posts at
 * once through doApproval or first opens a signature or reason screen whose result comes back
 * through onActivityResult. A successful post reloads the detail and broadcasts an update.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response.ErrorListener;
import cn.brisarex.http.Response.Listener;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyExamineDetailBean;
import com.midanor.lcs.zjlcs.bean.MyExamineDetailItemBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.fragment.MyExamineFragment;
import com.midanor.lcs.zjlcs.ui.view.AlertEditDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("InflateParams") public class MyExamineDetailActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Shared by the detail load and the approval post. getApprovalDetail replaces it on every
     * call, while doApproval only creates one if none exists yet.
     */
    private LoadingDailog loadingDailog;

    private int approvalId;  // 审批ID
    private boolean isCanRevoke; // 是否可以撤销
    /**
     * Starts true and is cleared after any successful post, so the reload that follows hides the
     * agree and reject buttons even if the signed-in member is still the current approver.
     */
    private boolean isShowButton;

    private ListView listView;
    private TextView txtRight;
    private ListAdapter adapter;
    private LinearLayout ll_usesignature;
    private LinearLayout ll_contacts;
    private LinearLayout ll_click;
    private Button btn_agree;
    private Button btn_disagree;
    private MyExamineDetailBean detailBean;
    private LayoutInflater inflater;
    private ImageView img_more;
    /**
     * Holds one flag per detiallist entry. At most one flag is true: the first pending approver
     * after the applicant row. The adapter uses it to tell the step now awaiting approval from
     * later ones.
     */
    private ArrayList<Boolean> isApproving;
    private boolean isFirst = true;
    /**
     * Records which button was pressed last; useSignature and the signature screen's request code
     * depend on it.
     */
    private boolean isagree = true;
    /**
     * Filled asynchronously from onCreate. It stays false until that response arrives, so an early
     * click sends the user to the signature screen.
     */
    private boolean hassignature = false;
    private CheckBox checkbox;
    /**
     * Copied from the checkbox on each click and forced false for a revoke. The value is passed to
     * Api.doApproval as the use-signature flag.
     */
    private boolean issignature = true;
    /**
     * The first detiallist entry after index 0 whose isapproval() is false. Its row id is what
     * doApproval sends, and its member id decides whether the buttons show.
     */
    private MyExamineDetailItemBean currentPersonBean;

    /**
     * These request codes tell onActivityResult which screen returned. Agree and reject with a new
     * signature get separate codes, so the result alone decides whether status 1 or -1 is posted.
     */
    private static int REQUEST_DISAGREE = 16;
    private static int REQUEST_AGREESIGNATURE = 17;
    private static int REQUEST_DISAGREESIGNATURE = 18;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexamine_detail);

        // Defaults to 0 when the caller passes no id.
        approvalId = getIntent().getIntExtra("id",0);
        isCanRevoke = getIntent().getBooleanExtra("isCanRevoke", false);
        isShowButton = true;
        initHeader();
        initView();
        addListener();
        // The detail load and the signature query run side by side with no ordering between them.
        // A failed signature query has no error listener, so hassignature simply stays false.
        getApprovalDetail();
        Api.getsignature(appContext, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString returns an empty string for a missing key, so only the literal "true"
                // sets the flag.
                hassignature = response.optString("hassignature").equals("true");
            }
        }, null);
    }

    private void initHeader(){
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
            txtTitle.setText("审批详情");
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("撤销");
        // The revoke action is only made visible here. A successful revoke in doApproval hides it
        // again.
        if (isCanRevoke) {
            txtRight.setVisibility(View.VISIBLE);
        }
        txtRight.setOnClickListener(this);
    }

    private void initView() {
        ll_usesignature = (LinearLayout) findViewById(R.id.ll_usesignature);
        listView = (ListView) findViewById(R.id.listview);
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
        ll_click = (LinearLayout) findViewById(R.id.ll_click);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_disagree = (Button) findViewById(R.id.btn_disagree);
        img_more = (ImageView) findViewById(R.id.img_more);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
    }

    private void addListener(){
        ll_click.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
        btn_disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The checkbox is read before the switch, so every branch sees the tick state at the
        // moment of the click.
        if(checkbox.isChecked()){
            issignature = true;
        }else{
            issignature = false;
        }
        switch (view.getId()) {
            case R.id.txt_right:
                // A revoke is always posted without a signature, whatever the checkbox says.
                issignature = false;
                SelectCameraDialog selectCameraDialog = new SelectCameraDialog(this);
                selectCameraDialog.show();
                break;
            case R.id.ll_click:
                // detailBean stays null until the first successful load, so taps before then do
                // nothing.
                if (detailBean == null) {
                    break;
                }
                // The approvaltype value picks the linked screen. Types 4 and 10004 open task
                // screens keyed by the numeric key. Type 2 opens the notification screen, adding
                // the id only when the key is non-empty. Type 5 passes the key as a string extra.
                if (detailBean.getApprovaltype() == 4) { // 任务详情
                    Intent intent = new Intent(this, MyTaskDetailActivity.class);
                    intent.putExtra("taskId",Integer.valueOf(detailBean.getKey()));
                    startActivity(intent);
                } else if(detailBean.getApprovaltype() == 10004){
                    Intent intent = new Intent(this,MyTaskReportExecuteActivity.class);
                    intent.putExtra("taskId", Integer.valueOf(detailBean.getKey()));
                    intent.putExtra("operatetype", 2);
                    startActivity(intent);
                } else if (detailBean.getApprovaltype() == 2) {// 通知详情
                    Intent intent = new Intent(this,OrderNotificationDatailActivity.class);
                    if (detailBean.getKey() != null && !detailBean.getKey().equals("")) {
                        intent.putExtra("orderid", Integer.valueOf(detailBean.getKey()));
                    }
                    startActivity(intent);
                } else if (detailBean.getApprovaltype() == 5) {// 走动记录
                    Intent intent = new Intent(this,SteeringRecordDetailActivity.class);
                    intent.putExtra("id", String.valueOf(detailBean.getKey()));
                    startActivity(intent);
                } else if (detailBean.getApprovaltype() == 7) {
                } else {
                }
                break;
            case R.id.btn_agree:
                isagree = true;
                useSignature();
                break;
            case R.id.btn_disagree:
                isagree = false;
                useSignature();
                break;

        }
    }
    /**
     * Chooses how an approval is sent. If the user wants a signature and one is stored, or wants
     * none, agree posts status 1 at once and reject first asks for a reason. If a signature is
     * wanted but none is stored, the signature screen opens. For example, ticked, no stored
     * signature and reject opens that screen with code 18, and its result posts status -1 with the
     * returned text.
     */
    private void useSignature() {
        if(issignature){
            if(hassignature){
                if(isagree){
                    doApproval(1, "");
                } else {
                    startActivityForResult(new Intent(this,MyExamineDisagreeActivity.class),REQUEST_DISAGREE);
                }
            } else {
                Intent intent = new Intent(this,ElectronicSignatureActivity.class);
                intent.putExtra("isExamine",true);
                intent.putExtra("isagree",isagree);
                if(isagree){
                    startActivityForResult(intent,REQUEST_AGREESIGNATURE);
                }else{
                    startActivityForResult(intent,REQUEST_DISAGREESIGNATURE);
                }

            }
        }else{
            if(isagree){
                doApproval(1, "");
            } else {
                startActivityForResult(new Intent(this,MyExamineDisagreeActivity.class),REQUEST_DISAGREE);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or backed-out screen posts nothing, and the user can press the button again.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_DISAGREE){
                // The reason comes from the "data" extra that MyExamineDisagreeActivity sets from
                // its text field.
                String content = data.getStringExtra("data");
                doApproval(-1, content);
            } else if(requestCode == REQUEST_AGREESIGNATURE){
                // Agreeing after signing needs no extra data; only the result code matters.
                doApproval(1, "");
            } else if(requestCode == REQUEST_DISAGREESIGNATURE){
                // Rejecting after signing expects the signature screen to return the reason under
                // the same "data" key.
                String content = data.getStringExtra("data");
                doApproval(-1, content);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 审批详情(列表)
     */
    public void getApprovalDetail() {
        loadingDailog =  LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();

        Api.getapprovaldetiallist(approvalId, appContext, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Guards against an empty body before reading "result".
                    if (TextUtils.isEmpty(response.toString())) return;

                    String result = response.getString("result");
                    // Code "107" shows the server's message, then calls ZjUtils.ExitAndtoLogin.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyExamineDetailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyExamineDetailActivity.this);
                    } else if (result.equals("0")) {
                        detailBean = MyJsonUtils.jsonToBean(response.toString(), MyExamineDetailBean.class);

                        // The rows are cleared first so that the reload after an approval does not
                        // duplicate them.
                        ll_contacts.removeAllViews();
                        if(detailBean.getDiccontent()!=null){
                            inflater = LayoutInflater.from(MyExamineDetailActivity.this);
                            for(int i=0;i<detailBean.getDiccontent().size();i++){
                                LinearLayout option_layout = (LinearLayout) inflater.inflate(R.layout.item_options, null);
                                TextView text_name = (TextView) option_layout.findViewById(R.id.tv_name);
                                TextView text_value = (TextView) option_layout.findViewById(R.id.tv_value);
                                // Each diccontent entry is a map read by its "title" and "name"
                                // keys, shown as "title：" followed by the value.
                                text_name.setText(detailBean.getDiccontent().get(i).get("title")+"：");
                                text_value.setText(detailBean.getDiccontent().get(i).get("name"));
                                ll_contacts.addView(option_layout);
                            }
                        }
                        if(detailBean.getApprovaltype()==7){
                            img_more.setVisibility(View.GONE);
                        }  else {
                            img_more.setVisibility(View.VISIBLE);
                        }

                        // This must run after detailBean is assigned, because it scans the new
                        // detiallist.
                        dealWithPersonData();

                        // The list is rebuilt on each load. For entries [applicant, approved,
                        // pending, pending] it becomes [false, false, true, false]. If row 0 reads
                        // "撤销审核" (revoked), every flag is false and no step shows as in progress.
                        isApproving = new ArrayList<Boolean>();
                        isFirst = true;
                        for (int i = 0; i < detailBean.getDetiallist().size(); i++) {
                            if(i>0&&isFirst&&!detailBean.getDetiallist().get(0).getAuditstatusdesc().equals("撤销审核")&&!detailBean.getDetiallist().get(i).isapproval()){
                                // add(i, …) acts as an append here, since the list size always
                                // equals i when this line runs.
                                isApproving.add(i, true);
                                isFirst = false;
                            }else{
                                isApproving.add(i, false);
                            }
                        }
                        // A new adapter is built on each load, so the list reflects the fresh
                        // detailBean and isApproving together.
                        adapter = new ListAdapter();
                        listView.setAdapter(adapter);
                    }else if(result.equals("361")){
                        ll_click.setVisibility(View.GONE);
                        final AlertEditDialog alertEditDialog = new AlertEditDialog(MyExamineDetailActivity.this);
                        alertEditDialog.setTitle("提示");
                        EditText text_content = alertEditDialog.getEditText();
                        text_content.setText(response.getString("descr"));
                        text_content.setEnabled(false);
                        alertEditDialog.setOnPositiveListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertEditDialog.dismiss();
                                finish();
                            }
                        });
                        alertEditDialog.setInVisible();
                        alertEditDialog.show();
                    } else {
                        ToastUtil.showMessage(MyExamineDetailActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Index 0 is the applicant and is skipped. The first later entry not yet approved becomes the
     * current approver. The buttons and signature row show only when that entry's member id equals
     * the stored member id and isShowButton is still true.
     */
    private void dealWithPersonData(){
        for (int i = 0; i < detailBean.getDetiallist().size(); i++) {
            if (i > 0) {
                if(!detailBean.getDetiallist().get(i).isapproval()){
                    currentPersonBean = detailBean.getDetiallist().get(i);
                    break;
                }
            }
        }

        // If no current approver is found, the buttons keep whatever visibility they had.
        if (currentPersonBean == null) {
            return;
        }
        // The stored member id is compared as a string against the entry's numeric member id
        // turned into text.
        if (isShowButton && ZjSQLUtil.getInstance().getMemberId().equals
                (String.valueOf(currentPersonBean.getMemberid()))) {
            ll_usesignature.setVisibility(View.VISIBLE);
            btn_agree.setVisibility(View.VISIBLE);
            btn_disagree.setVisibility(View.VISIBLE);
        } else {
            ll_usesignature.setVisibility(View.GONE);
            btn_agree.setVisibility(View.GONE);
            btn_disagree.setVisibility(View.GONE);
        }
    }

    /**
     * 审批操作
     */
    public void doApproval( int auditstatustype, String remark) {
        // The dialog is created only if no detail load has made one yet.
        if (loadingDailog == null) loadingDailog =  LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();

        // With no current approver, the dialog is closed and no request is sent.
        if (currentPersonBean == null) {
            if (loadingDailog.isShowing()) {
                loadingDailog.dismiss();
            }
            return;
        }

        // The detail row's own id is sent, not its member id.
        int id = currentPersonBean.getId();

        // auditstatustype is 1 for agree, -1 for reject and -2 for revoke, as the callers pass
        // them. The remark is empty except on reject.
        Api.doApproval(issignature,approvalId, auditstatustype, id, remark, appContext,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDailog.dismiss();
                        try {
                            if(TextUtils.isEmpty(response.toString()))return;

                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(MyExamineDetailActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(MyExamineDetailActivity.this);
                            } else if (result.equals("0")) {
                                // This is cleared before the reload so that dealWithPersonData
                                // hides the buttons for an action already taken.
                                isShowButton = false;
                                ToastUtil.showMessage(MyExamineDetailActivity.this, "操作成功");
                                getApprovalDetail();
                                // Notifies any receiver registered for
                                // MyExamineFragment.updateKey, then HomeFragment's receiver, so
                                // that both can refresh.
                                Intent intent = new Intent(MyExamineFragment.updateKey);
                                sendBroadcast(intent);
                                // Only a successful revoke removes the revoke action.
                                if (auditstatustype == -2) {
                                    txtRight.setVisibility(View.GONE);
                                }
                                HomeFragment.sendBroadcastMessageReceiver(MyExamineDetailActivity.this);
                            } else {
                                ToastUtil.showMessage(MyExamineDetailActivity.this, response.getString("descr"));
                            }

                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDailog.dismiss();

                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * The adapter reads detailBean and isApproving straight from the activity. It is only created
     * after a successful load has set both.
     */
    private class ListAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return detailBean.getDetiallist().size();
        }

        @Override
        public Object getItem(int i) {
            return detailBean.getDetiallist().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled through a ViewHolder stored in the view tag, so every field must be
         * reset on each bind. That is why the remark row is hidden explicitly when there is no
         * remark.
         */
        @SuppressLint("InflateParams") @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(MyExamineDetailActivity.this).inflate(R.layout.item_myexamine_detail, null);
                holder.img_state = (ImageView)view.findViewById(R.id.img_state);
                holder.img_person = (ImageView)view.findViewById(R.id.img_person);
                holder.tv_person_name = (TextView)view.findViewById(R.id.tv_person_name);
                holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
                holder.tv_state = (TextView)view.findViewById(R.id.tv_state);
                holder.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            // 获取图片
            ZjImageLoad.getInstance().loadImage(detailBean.getDetiallist().get(position).getImages() + "?o", holder.img_person, 300,
                    R.drawable.img_default);

            holder.tv_person_name.setText(detailBean.getDetiallist().get(position).getMembername());
            holder.tv_time.setText(detailBean.getDetiallist().get(position).getAuditdate());
            // Only a null remark hides the row; an empty string still shows an empty line.
            if(detailBean.getDetiallist().get(position).getRemark()!=null){
                holder.tv_remark.setText(detailBean.getDetiallist().get(position).getRemark());
                holder.tv_remark.setVisibility(View.VISIBLE);
            }else{
                holder.tv_remark.setVisibility(View.GONE);
            }
            // Row 0 is the applicant. It shows red "撤销审核" (revoked) when the request was revoked;
            // otherwise it shows green "发起申请" (application submitted).
            if (position == 0) {
                if (detailBean.getDetiallist().get(position).getAuditstatusdesc().equals("撤销审核")) {
                    holder.img_state.setBackgroundResource(R.drawable.state_diagree);
                    holder.tv_state.setTextColor(getResources().getColor(R.color.red_stop));
                    holder.tv_state.setText("撤销审核");
                } else {
                    holder.img_state.setBackgroundResource(R.drawable.state_agree);
                    holder.tv_state.setTextColor(getResources().getColor(R.color.green));
                    holder.tv_state.setText("发起申请");
                }
            } else {
                // For approver rows, status 1 is agreed and -1 is rejected. Any other value is
                // pending, and isApproving splits pending rows into the current step and steps not
                // yet reached.
                if (detailBean.getDetiallist().get(position).getAuditstatus() == 1) {//已同意
                    holder.img_state.setBackgroundResource(R.drawable.state_agree);
                    holder.tv_state.setTextColor(getResources().getColor(R.color.green));
                    holder.tv_state.setText("已同意");
                } else if (detailBean.getDetiallist().get(position).getAuditstatus() == -1) {//已拒绝
                    holder.img_state.setBackgroundResource(R.drawable.state_diagree);
                    holder.tv_state.setTextColor(getResources().getColor(R.color.red_stop));
                    holder.tv_state.setText("已拒绝");
                } else {
                    if(isApproving.get(position)){
                        //待审批
                        holder.img_state.setBackgroundResource(R.drawable.state_waitting);//审批中
                        holder.tv_state.setTextColor(getResources().getColor(R.color.yellow_01));
                        holder.tv_state.setText("审批中");
                    }else{
                        //未审批
                        holder.img_state.setBackgroundResource(R.drawable.state_waited);//未审批
                        // Steps not yet reached show only the waiting icon and no state text.
                        holder.tv_state.setText("");
                    }

                }
            }
            return view;
        }

        /**
         * Caches the row's child views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageView img_state;
            private ImageView img_person;
            private TextView tv_person_name;
            private TextView tv_time;
            private TextView tv_state;
            private TextView tv_remark;
        }
    }

    /**
     * Confirmation dialog for revoking: cancel just closes it, and confirm closes it and posts
     * status -2 with an empty remark.
     */
    private class SelectCameraDialog extends Dialog {
        private Button make_sure; // 确定按钮
        private Button cancel; // 取消按钮
        private TextView text_prompt;

        public SelectCameraDialog(Activity context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_dialog_camera);
            make_sure = (Button) findViewById(R.id.makesure);
            cancel = (Button) findViewById(R.id.cancel);
            text_prompt = (TextView) findViewById(R.id.text_prompt);

            text_prompt.setText("你确定要撤销审批吗？");

            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SelectCameraDialog.this.dismiss();
                }
            });

            make_sure.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog is dismissed before the request starts, so the loading dialog is
                    // not layered over it.
                    SelectCameraDialog.this.dismiss();

                    doApproval(-2, "");

                }
            });
        }
    }
}
