/*
 * Shows one store contact passed in as "personbean" and lets the user dial either number or open
 * the editor. Tapping edit sends the bean, contactsize and storeid to AddOrEditContactsActivity;
 * when that returns RESULT_OK, the returned bean replaces the current one and the screen either
 * closes, when "isdelete" is true, or redraws with the new values.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ChargepersonBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 联系人信息
 */

public class ContactsInfoActivity extends BaseActivity {

    /**
     * Request code used when starting the editor.
     */
    public static final int EDIT_CONTACTS = 0x103;

    @ViewInject(R.id.tv_personname)
    private TextView tv_personname;
    @ViewInject(R.id.tv_position)
    private TextView tv_position;
    @ViewInject(R.id.tv_phonenumber1)
    private TextView tv_phonenumber1;
    @ViewInject(R.id.tv_phonenumber2)
    private TextView tv_phonenumber2;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.iv_call1)
    private ImageView iv_call1;
    @ViewInject(R.id.iv_call2)
    private ImageView iv_call2;

    private ChargepersonBean personbean;
    private int contactsize;
    private int storeid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactsinfo);
        x.view().inject(this);
        personbean = (ChargepersonBean) getIntent().getSerializableExtra("personbean");
        // Defaults to 1 when absent and is passed on unchanged to the editor.
        contactsize = getIntent().getIntExtra("contactsize", 1);
        storeid = getIntent().getIntExtra("storeid", 0);
        setHeaderTitle("联系人详情");
        txt_right.setText("编辑");
        txt_right.setVisibility(View.VISIBLE);
        showPerson();
    }

    private void showPerson() {
        // All four fields are filled first; an empty title or second number is then overwritten
        // with "未填写".
        tv_personname.setText(personbean.getChargeperson());
        tv_position.setText(personbean.getTitle());
        tv_phonenumber1.setText(personbean.getFirstcontact());
        tv_phonenumber2.setText(personbean.getSecondcontact());
        if (StringUtils.isEmpty(personbean.getTitle())) {
            tv_position.setText("未填写");
        }
        // Hiding the second call icon when that number is empty keeps call() from being reached
        // with it.
        if (StringUtils.isEmpty(personbean.getSecondcontact())) {
            iv_call2.setVisibility(View.GONE);
            tv_phonenumber2.setText("未填写");
        } else {
            iv_call2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler for three views, dispatched by view id.
     */
    @Event({R.id.txt_right,R.id.iv_call1,R.id.iv_call2})
    private void callout(View v){
        switch (v.getId()) {
            case R.id.txt_right: //编辑
                Intent intent = new Intent(ContactsInfoActivity.this, AddOrEditContactsActivity.class);
                intent.putExtra("personbean", personbean);
                intent.putExtra("contactsize", contactsize);
                intent.putExtra("storeid", storeid);
                startActivityForResult(intent, EDIT_CONTACTS);
                break;
            case R.id.iv_call1:
                call(personbean.getFirstcontact());
                break;
            case R.id.iv_call2:
                call(personbean.getSecondcontact());
                break;
        }
    }

    private void call(String phonenum) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Uri uri = Uri.parse("tel:" + phonenum);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result returned with RESULT_OK is handled here.
        if (resultCode == RESULT_OK) {
            // The bean is replaced before the delete check, so a later showPerson uses the edited
            // values.
            personbean = (ChargepersonBean) data.getSerializableExtra("personbean");
            if (data.getBooleanExtra("isdelete", false)) {
                finish();
            } else {
                showPerson();
            }
        }
    }


}
