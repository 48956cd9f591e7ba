/*
 * Screen for choosing which kind of customer to add. The first option opens
 * NewTerminalMapActivity. The second opens AddIndividualUserActivity for a result with an empty
 * "storeid". When that screen returns RESULT_OK, this screen passes its "isloaddata" flag back to
 * its own caller and closes.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerManagerAddActivity extends BaseActivity {

    @ViewInject(R.id.tv_custom1)
    TextView tv_custom1;
    @ViewInject(R.id.tv_custom2)
    TextView tv_custom2;
    @ViewInject(R.id.back_imv)
    private ImageView back_imv;
    @ViewInject(R.id.txt_title)
    TextView textTitle;
    @ViewInject(R.id.tv_title_cancel)
    private TextView tv_title_cancel;

    /**
     * Request code used for the individual-customer screen; onActivityResult only reacts when it
     * comes back with this code.
     */
    private static int ISLOADDATAS = 74033;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager_add);
        x.view().inject(this);
        initHelder();

    }

    /**
     * Replaces the back icon with a cancel text that closes the screen without setting a result.
     */
    private void initHelder(){
        tv_title_cancel.setVisibility(View.VISIBLE);
        back_imv.setVisibility(View.GONE);
        tv_title_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textTitle.setText("新增客户类型");

    }

    @Event(value = {R.id.tv_custom1, R.id.tv_custom2})
    private void onTvClick(View v) {
        // Both options are reset to grey before the tapped one turns blue, so at most one option
        // is highlighted.
        resetColor();
        switch (v.getId()) {
            case R.id.tv_custom1://机构客户
                tv_custom1.setTextColor(getResources().getColor(R.color.v_blue));
                startActivity(new Intent(CustomerManagerAddActivity.this, NewTerminalMapActivity.class));
                break;
            case R.id.tv_custom2://个人客户
                tv_custom2.setTextColor(getResources().getColor(R.color.v_blue));
                Intent intent = new Intent(this, AddIndividualUserActivity.class);
                intent.putExtra("storeid","");
                startActivityForResult(intent,ISLOADDATAS);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code or result code are ignored and the screen stays
        // open. The flag defaults to false when the extra is absent, and the launching intent is
        // reused to carry it back.
        if (requestCode==ISLOADDATAS&&resultCode==RESULT_OK){
            boolean isLoaddata = data.getBooleanExtra("isloaddata",false);
            Intent intent = getIntent();
            intent.putExtra("isloaddata", isLoaddata);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Sets both options to the grey color used when nothing is chosen.
     */
    private void resetColor(){
        tv_custom1.setTextColor(getResources().getColor(R.color.new_grey1));
        tv_custom2.setTextColor(getResources().getColor(R.color.new_grey1));
    }
}
