/*
 * Shows the outcome after a display agreement is created, taking the new vividstoreid and the
 * agreement's start date from the intent. The start-inspection button is hidden when the start day
 * lies after today. From here the user can close this screen, close it together with
 * VividnessManagerActivity, or open the inspection screen for the new agreement with the camera
 * flag set.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgreementDisplayAddSuccessActiviy extends BaseActivity {
    private int vividstoreid;
    private String startDate;
    @ViewInject(R.id.btn_start_check)
    private Button btn_start_check;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_display_success);
        x.view().inject(this);
        setHeaderTitle("新建协议成功");
        setHeaderRightBule("完成");
        vividstoreid = getIntent().getIntExtra("vividstoreid",0);
        startDate = getIntent().getStringExtra("startDate");
        // Both the start date and today go through the same day-only pattern, dropping today's
        // time of day; a start of today compares equal and keeps the button, a start of tomorrow
        // is greater and hides it.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date start = sf.parse(startDate);
            Date now = sf.parse(sf.format(new Date()));
            if(start.getTime()>now.getTime()){
                btn_start_check.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Event(value={R.id.btn_start_check,R.id.btn_continue_visit,R.id.txt_right},type= View.OnClickListener.class)
    private void click(View view){
        switch (view.getId()){
            case R.id.txt_right:
                finish();
                break;
            case R.id.btn_continue_visit:
                // Closes this screen and, through AppManager, the VividnessManagerActivity behind
                // it.
                finish();
                AppManager.getAppManager().finishActivity(VividnessManagerActivity.class);
                break;
            case R.id.btn_start_check:
                // Opens the inspection screen for the new vividstoreid with openCamera set to
                // true, then closes this screen.
                Intent intent = new Intent(appContext,AddDisplayInspectionActivity.class);
                intent.putExtra("vividstoreid",vividstoreid);
                intent.putExtra("openCamera",true);
                startActivity(intent);
                finish();
                break;
        }
    }
}
