/*
 * Shows one visit record (avatar, name, phone number, creation time and remark) taken from the
 * serializable "bean" extra. onCreate sets the layout and header, looks up the views, and then
 * fills them, so initData relies on initView having run first.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.VisitRecordBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

public class VisitShopDetailActivity extends BaseActivity {
    private ImageView header;
    private TextView name;
    private TextView phone_number;
    private TextView text_date;
    private TextView text_content;

    /**
     * Starts whichever class c is given, with the record under "bean"; only a receiver that reads
     * "bean" as a VisitRecordBean, as this activity does, uses it.
     */
    public static void toActivity(Activity activity, Class c, VisitRecordBean serializable){
        Intent intent = new Intent(activity, c);
        intent.putExtra("bean", serializable);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_shop_detail);
        initHeader();
        initView();
        initData();
    }

    private void initView() {
        header = (ImageView) findViewById(R.id.header);
        name = (TextView) findViewById(R.id.name);
        phone_number = (TextView) findViewById(R.id.phone_number);
        text_date = (TextView) findViewById(R.id.text_date);
        text_content = (TextView) findViewById(R.id.text_content);
    }

    /**
     * 头部
     */
    private void initHeader() {
        setHeaderTitle("详情信息");
    }

    private void initData() {
        // There is no null check here, so this screen expects to be launched with a "bean" extra,
        // as toActivity provides; the avatar loads with size 150 and a placeholder drawable.
        VisitRecordBean serializable = (VisitRecordBean) getIntent().getSerializableExtra("bean");
        ZjImageLoad.getInstance().loadImage(serializable.getAvatar(), header, 150, R.drawable.xiangqingxinxi_touxiang);
        name.setText(serializable.getRealname());
        phone_number.setText(serializable.getPhonenumber());
        text_date.setText(serializable.getCreatetime());
        text_content.setText(serializable.getRemark());
    }
}
