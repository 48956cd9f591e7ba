/*
 * Confirmation screen shown after a visit plan, task or private schedule is created or copied. The
 * "name" extra picks the labels and decides where the view and create-again buttons lead. Each
 * button starts its target screen and then closes this one. taskid and timingid are read only for
 * tasks, because only the task detail screen needs them.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CreateSuccessActivity extends BaseActivity {

	@ViewInject(R.id.btn_check)
	private Button btn_check;
	@ViewInject(R.id.tv_description)
	private TextView tv_description;
	@ViewInject(R.id.tv_description2)
	private TextView tv_description2;
	private String fromName;
	private int taskid;
	private int timingid;
	private boolean isCopy=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_success);
		x.view().inject(this);
		setHeaderRightBule("完成");
		setHeaderLeftInvisable();
		fromName=getIntent().getStringExtra("name");
		// isCopy changes only the header title; the labels and buttons depend on the name alone.
		isCopy=getIntent().getBooleanExtra("isCopy", false);
		if(isCopy){
			setHeaderTitle("复制成功");
		}else{
			setHeaderTitle("创建成功");
		}
		
		// A name that matches no case leaves the layout's default labels.
		switch(fromName){
		case "拜访计划":
			btn_check.setText("查看计划");
			tv_description.setText("应用>拜访计划");
			tv_description2.setText(" 内查看计划");
			break;
		case "创建任务":
			btn_check.setText("查看任务");
			tv_description.setText("应用>任务管理");
			tv_description2.setText(" 内查看任务");
			taskid = getIntent().getIntExtra("taskid", 0);
			timingid = getIntent().getIntExtra("timingid", 0);
			break;
		case "私人日程":
			btn_check.setText("查看日程");
			tv_description.setText("应用>我的日程");
			tv_description2.setText(" 内查看日程");
			break;
			
		}
	}
	//退出
	@Event(value=R.id.title_button_right)
	private void finish(View v){
		// This overload takes the click's View and calls the no-argument Activity finish().
		finish();
	}
	//查看
	@Event(value=R.id.btn_check)
	private void check(View v){
		//根据来源名称，对应判断跳转的界面
		switch(fromName){
		case "拜访计划":
			startActivity(new Intent(this,FindVisitPlanActivity.class));
			break;
		case "创建任务":
			Intent intent3=new Intent(appContext,MyTaskDetailsActivtiy.class);
			intent3.putExtra("taskid", taskid);
			intent3.putExtra("datastatus", 2);
			intent3.putExtra("timingid", timingid);
			startActivity(intent3);
			break;
		case "私人日程":
			startActivity(new Intent(this,MyScheduleActivity.class));
			break;
			
		}
		// This screen closes after the target starts, so going back from the target does not
		// return here.
		finish();
	}
	//再创建一个
	@Event(value=R.id.tv_create_again)
	private void createAgain(View v){
		switch(fromName){
		case "拜访计划":
			startActivity(new Intent(this,CreateVisitPlanActivity.class));
			break;
		case "创建任务":
			startActivity(new Intent(this,CreateTaskActivity.class));
			break;
		case "私人日程":
			// No extras are passed, so isedit defaults to false and the schedule screen opens in
			// create mode.
			startActivity(new Intent(this,CreatePersonScheduleActivity.class));
			break;
			
		}
		finish();
	}
}
