/*
 * Screen for adding, editing or deleting one contact, either in a caller-supplied list of
 * ChargepersonBean entries or as a single bean passed on its own. The Done click checks the name
 * and phone fields and then picks a save route. In list mode, the entry is changed locally and
 * only sent to the server through Api.editstorechargeperson when storeid is non-zero. The
 * single-bean and detail routes always go to the server. The outcome goes back to the caller
 * through setResult on the launching intent, carrying either the whole list or the bean and an
 * isdelete flag.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ChargepersonBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加或者编辑联系人
 */
public class AddOrEditContactsActivity extends BaseActivity {
    /**
     * These two views are looked up with findViewById in init, not injected like the fields below.
     */
    private TextView txt_right,tv_delete;
    @ViewInject(R.id.edit_personname)
    private EditText edit_personname;
    @ViewInject(R.id.edit_position)
    private EditText edit_position;
    @ViewInject(R.id.edit_phonenumber1)
    private EditText edit_phonenumber1;
    @ViewInject(R.id.edit_phonenumber2)
    private EditText edit_phonenumber2;
    @ViewInject(R.id.line)
    private View line;
    /**
     * isadd selects new-contact mode; isdetail makes Done send a freshly built bean to the server
     * instead of touching the list.
     */
    private boolean isadd,isdetail;
    private LoadingDailog loadingDailog;
    /**
     * Deserialized from the intent, so changes apply to this copy and reach the caller only
     * through finishactivity's result.
     */
    private List<ChargepersonBean> chargepersonlist;
    private String personname,title,phonenumber1,phonenumber2;
    /**
     * position indexes chargepersonlist; contactsize guards deletion when a single personbean is
     * edited; storeid 0 keeps list-mode changes local.
     */
    private int position,contactsize,storeid;
    private ChargepersonBean personbean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addoreditcontacts);
        x.view().inject(this);
        init();
    }
    /**
     * In edit mode personbean wins over the list entry, so chargepersonlist must be non-null and
     * position in range whenever personbean is absent.
     */
    private void init(){
        isadd = getIntent().getBooleanExtra("isadd",false);
        isdetail = getIntent().getBooleanExtra("isdetail",false);
        chargepersonlist = (List<ChargepersonBean>) getIntent().getSerializableExtra("chargepersonlist");
        position = getIntent().getIntExtra("position",0);
        personbean = (ChargepersonBean) getIntent().getSerializableExtra("personbean");
        contactsize = getIntent().getIntExtra("contactsize",0);
        storeid = getIntent().getIntExtra("storeid",0);
        tv_delete = (TextView)findViewById(R.id.tv_delete);
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("完成");
        txt_right.setVisibility(View.VISIBLE);
        if(isadd){
            setHeaderTitle("新建联系人");
        }else{
            setHeaderTitle("编辑联系人");
            if(personbean!=null){
                fillData(personbean);
            }else{
                fillData(chargepersonlist.get(position));
            }
            tv_delete.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }
    private void fillData(ChargepersonBean bean){
        edit_personname.setText(bean.getChargeperson());
        edit_position.setText(bean.getTitle());
        edit_phonenumber1.setText(bean.getFirstcontact());
        edit_phonenumber2.setText(bean.getSecondcontact());
    }
    @Event(value = {R.id.txt_right,R.id.tv_delete},
            type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.txt_right:
                 // Trimmed values are kept in fields because addcontacts and editcontacts read
                 // them later.
                 personname = edit_personname.getText().toString().trim();
                 title = edit_position.getText().toString().trim();
                 phonenumber1 = edit_phonenumber1.getText().toString().trim();
                 phonenumber2 = edit_phonenumber2.getText().toString().trim();
                // Checks run in order: name present, first phone present, first phone a mobile or
                // fixed number, then the optional second phone; any failure shows a toast and
                // returns without saving.
                if (StringUtils.isEmpty(personname)) {
                    ToastUtil.showMessage(this, "请填写姓名");
                    changeRedColor();
                    return;
                }
                if (StringUtils.isEmpty(edit_phonenumber1.getText().toString().trim())) {
                    ToastUtil.showMessage(this, "请填写第一个电话");
                    changeRedColor();
                    return;
                } else if (!ZjUtils.isMobileNO(edit_phonenumber1.getText().toString().trim())&&!ZjUtils.isFixedTelephoneNO(edit_phonenumber1.getText().toString().trim())) {
                    ToastUtil.showMessage(this, "请填写正确的手机号或固话（区号+号码）");
                    return;
                }
                // The second phone is optional, so an empty field skips the format check.
                if(!StringUtils.isEmpty(edit_phonenumber2.getText().toString().trim())){
                    if(!ZjUtils.isMobileNO(edit_phonenumber2.getText().toString().trim())&&!ZjUtils.isFixedTelephoneNO(edit_phonenumber2.getText().toString().trim())){
                        ToastUtil.showMessage(this, "请填写正确的手机号或固话（区号+号码）");
                        return;
                    }
                }
                // Detail mode and single-bean mode save straight to the server; otherwise the list
                // is changed by add or edit.
                if(isdetail||personbean!=null){
                    ChargepersonBean bean=null;
                    // isdetail is checked first, so it wins over a supplied personbean.
                    if(isdetail){
                        bean =new ChargepersonBean();
                    }else{
                        bean =personbean;
                    }
                    bean.setChargeperson(personname);
                    bean.setTitle(title);
                    bean.setFirstcontact(phonenumber1);
                    bean.setSecondcontact(phonenumber2);
                    detaileditstorechargeperson(false,bean,false);
                }else {
                    if (isadd) {
                        addcontacts();
                    } else {
                        editcontacts();
                    }
                }
                break;
            case R.id.tv_delete:
                // At least one contact must stay. && binds tighter than ||, so either a lone
                // personbean (contactsize 1) or a list of size 1 blocks the delete.
                if((personbean!=null&&contactsize<=1)||chargepersonlist!=null&&chargepersonlist.size()<=1) {
                    ToastUtil.showMessage(this, "联系人至少有一个！");
                    return;
                }
                final AlertDialog dialog = new AlertDialog(this);
                dialog.setTitle("删除联系人");
                dialog.setContentInVisible();
                dialog.setOnCancelClickListener("取消", new AlertDialog.OnCancelClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnSureClickListener("确定", new AlertDialog.OnSureClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Delete routes: a single bean is deleted on the server; a list entry with
                        // storeid set is deleted on the server and then locally; otherwise it is
                        // only removed locally.
                        if(personbean!=null){
                            detaileditstorechargeperson(true,personbean,false);
                        }else{
                            if (storeid !=0){
                                detaileditstorechargeperson(true, chargepersonlist.get(position),true);
                            }else{
                                delete();
                             }
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * isdelete picks delete or save; isedit means the bean belongs to the list, so the result
     * returns the whole list instead of the single bean.
     */
    private void detaileditstorechargeperson(final boolean isdelete, final ChargepersonBean bean, final boolean isedit){
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.editstorechargeperson(isdelete, bean.getPersonid(), storeid, bean.getChargeperson(), bean.getTitle(), bean.getFirstcontact(), bean.getSecondcontact(),bean.getRemark(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean ok = false;
                try {
                    if (!TextUtils.isEmpty(response.toString())) {
                        String result = response.getString("result");
                        // "107" shows the server message and sends the user to login; any other
                        // non-"0" code shows the message; "0" marks success and broadcasts two
                        // actions so those screens can refresh.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(AddOrEditContactsActivity.this, response.getString("descr"));
                            ZjUtils.ExitAndtoLogin(AddOrEditContactsActivity.this);
                        }else {
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(AddOrEditContactsActivity.this, response.getString("descr"));
                            }else{
                                ok = true;
                                sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity"));
                                sendBroadcast(new Intent("com.midanor.lcs.zjlcs.ui.IndividualUserInfoActivity"));
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                }finally {
                    loadingDailog.dismiss();
                    // The finally block runs even after a parse error. A save closes the screen
                    // whether or not the server accepted it, but a delete closes only on success.
                    // For example, with isdelete true and result "3", ok stays false and the
                    // screen stays open.
                    if (!isdelete || ok) {
                        Intent intent = getIntent();
                        intent.putExtra("isdelete",isdelete);
                        intent.putExtra("personbean", bean);
                        setResult(RESULT_OK,intent);
                        // After the server confirms a list-mode delete, the entry is also removed
                        // from the local list.
                        if(isdelete&&isedit){
                            delete();
                        }
                        // With isedit the result carries the whole list; otherwise it carries the
                        // isdelete flag and bean put just above.
                        if(isedit){
                            finishactivity();
                        }else{
                            finish();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes and the screen stays open, so the user can
                // try again.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
    /**
     * Only hint colours change, so the red shows only while the two required fields are empty.
     */
    private void changeRedColor(){
        edit_personname.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
        edit_phonenumber1.setHintTextColor(getResources().getColor(R.color.circleprogressview_color_red));
    }

    /**
     * Removes the entry at position and flags isdelete on the result intent before the list is
     * returned.
     */
    private void delete(){
        chargepersonlist.remove(position);
        getIntent().putExtra("isdelete",true);
        finishactivity();
    }
    /**
     * The list entry is changed in place before any server call, so the returned list holds the
     * new values even if the server rejects them.
     */
    private void editcontacts(){
        chargepersonlist .get(position).setChargeperson(personname);
        chargepersonlist .get(position).setTitle(title);
        chargepersonlist .get(position).setFirstcontact(phonenumber1);
        chargepersonlist .get(position).setSecondcontact(phonenumber2);
        if (storeid!=0){
            detaileditstorechargeperson(false, chargepersonlist.get(position),true);
        }else{
            finishactivity();
        }
    }
    private void addcontacts(){
        ChargepersonBean bean =new ChargepersonBean();
        bean .setChargeperson(personname);
        bean .setTitle(title);
        bean .setFirstcontact(phonenumber1);
        bean .setSecondcontact(phonenumber2);
        // The storeid is copied only when the list's first entry already has a non-zero storeid,
        // so the new entry matches the existing ones.
        if(chargepersonlist!=null&&chargepersonlist.size()>0&& chargepersonlist.get(0).getStoreid()!=0){
            bean.setStoreid(storeid);
        }
        // The new contact is appended at the end of the list before any server call.
        chargepersonlist.add(bean);
        if(storeid!=0){
            detaileditstorechargeperson(false,bean,true);
        }else{
            finishactivity();
        }
    }

    /**
     * Returns the whole list, as an extra on the launching intent, with RESULT_OK.
     */
    private void finishactivity(){
        // Reusing the launching intent means extras set earlier, such as isdelete, go back to the
        // caller too.
        Intent intent = getIntent();
        intent.putExtra("chargepersonlist", (Serializable) chargepersonlist);
        setResult(RESULT_OK,intent);
        finish();
    }
}
