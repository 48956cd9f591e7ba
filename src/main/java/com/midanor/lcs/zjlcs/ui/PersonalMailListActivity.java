/*
 * Shows one contact's details, passed in by the caller as a MailPersonInfo extra, and lets the
 * user dial or text that contact's number. onCreate must bind the views in initView before
 * loadData fills them. The two buttons hand the number to the system dialer or to a messaging app.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.MailPersonInfo;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

public class PersonalMailListActivity extends BaseActivity implements View.OnClickListener{
    private Button  btn_callphone,btn_sendmessage;
    private MailPersonInfo mailPersonInfo;
    private TextView text_username,text_sex,text_position,text_department,text_superior,text_phonenumber,text_qq;
    private ImageView iamge_title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalmaillist);
        Intent itent=getIntent();
        Bundle bundle=itent.getExtras();
        // The extra under "MailPersonInfo" is required; if the Intent has no extras, getExtras()
        // returns null and this line throws.
        mailPersonInfo =(MailPersonInfo)bundle.get("MailPersonInfo");
        setHeader();
        initView();
        addListner();
        loadData();
    }

    private void loadData() {
        text_username.setText(mailPersonInfo.getRealname());
        text_position.setText(mailPersonInfo.getPosition());
        // Comparing from the literal keeps a null sex from throwing; null and any value other than
        // "M" show 女.
        if("M".equals(mailPersonInfo.getSex())){
            text_sex.setText("男");
        }else{
            text_sex.setText("女");
        }
        ZjImageLoad.getInstance().loadImage(mailPersonInfo.getAvatar(),iamge_title,300,R.drawable.weizhuce);
        text_department.setText(mailPersonInfo.getDepname());
        text_superior.setText(mailPersonInfo.getSupervisor());
        text_phonenumber.setText(mailPersonInfo.getPhonenumber());
        text_qq.setText(mailPersonInfo.getQq());
    }

    private void addListner() {
        btn_callphone.setOnClickListener(this);
        btn_sendmessage.setOnClickListener(this);
    }

    private void initView() {
        iamge_title=(ImageView)findViewById(R.id.iamge_title);
        text_username=(TextView)findViewById(R.id.text_username);
        text_position=(TextView)findViewById(R.id.text_position);
        btn_callphone=(Button)findViewById(R.id.btn_callphone);
        btn_sendmessage=(Button)findViewById(R.id.btn_sendmessage);
        text_sex=(TextView)findViewById(R.id.text_sex);
        text_department=(TextView)findViewById(R.id.text_department);
        text_superior=(TextView)findViewById(R.id.text_superior);
        text_phonenumber=(TextView)findViewById(R.id.text_phonenumber);
        text_qq=(TextView)findViewById(R.id.text_qq);
    }

    private void setHeader() {
        ((TextView) findViewById(R.id.txt_title)).setText("通讯录");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_callphone:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Uri uri = Uri.parse("tel:" + mailPersonInfo.getPhonenumber());
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                break;
            case R.id.btn_sendmessage:
                // The smsto: scheme with ACTION_SENDTO opens a messaging app addressed to the
                // number.
                Uri smsUri = Uri.parse("smsto:" + mailPersonInfo.getPhonenumber());
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                startActivity(smsIntent);
                break;
        }

    }
}
