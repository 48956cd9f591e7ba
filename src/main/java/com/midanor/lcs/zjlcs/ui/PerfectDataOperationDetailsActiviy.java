/*
 * Shows the log of profile edits from a StoreVisitDetailsBean passed as the serialized "databean"
 * intent extra: the edit time, then one inflated text row per PerfectinFormationBean. Each row is
 * worded by which values it carries.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.PerfectinFormationBean;
import com.midanor.lcs.zjlcs.bean.StoreVisitDetailsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PerfectDataOperationDetailsActiviy extends BaseActivity {

	@ViewInject(R.id.text_time) private TextView text_time;
	@ViewInject(R.id.ll_perfect_footview) private LinearLayout ll_perfect_footview;

	private StoreVisitDetailsBean storeVisitDetailsBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfectdataoperationdetails);
		x.view().inject(this);

		// The extra must be present, because setData dereferences it right away.
		storeVisitDetailsBean = (StoreVisitDetailsBean) getIntent().getSerializableExtra("databean");
		setHeaderTitle("完善资料操作详情");
		setData();

	}



	private void setData() {

		text_time.setText(storeVisitDetailsBean.getPerfectinformationtime());
		// Clears old rows so that calling setData again does not duplicate entries.
		ll_perfect_footview.removeAllViews();
		for(PerfectinFormationBean bean:storeVisitDetailsBean.getPerfectinformationlist()){
			View view = LayoutInflater.from(this).inflate(R.layout.view_perfect_item, null);
			TextView text_content = (TextView) view.findViewById(R.id.text_content);
			text_content.setSingleLine(false);
			// The three conditions exclude each other. Old and new both non-empty gives a modify
			// row showing the new value. Only old gives a delete row showing the old value. Only
			// new gives an add row showing the new value. If neither is set, the row keeps its
			// layout text.
			if(bean.getOldvalue()!=null && !bean.getOldvalue().equals("") && bean.getNewvalue()!=null && !bean.getNewvalue().equals("")){
				text_content.setText(Html.fromHtml("<font color='#999999'>修改“" +bean.getField()+ "”为</font><font color='#555555'>“" +bean.getNewvalue()+"”</font>"));
			}
			if(bean.getOldvalue()!=null && !bean.getOldvalue().equals("") && (bean.getNewvalue()==null || bean.getNewvalue().equals("")) ){
				text_content.setText(Html.fromHtml("<font color='#999999'>删除“" +bean.getField()+ "”为</font><font color='#555555'>“" +bean.getOldvalue()+"”</font>"));
			}
			if(bean.getNewvalue()!=null && !bean.getNewvalue().equals("") && (bean.getOldvalue()==null || bean.getOldvalue().equals("")) ){
				text_content.setText(Html.fromHtml("<font color='#999999'>新增“" +bean.getField()+ "”为</font><font color='#555555'>“" +bean.getNewvalue()+"”</font>"));
			}
			ll_perfect_footview.addView(view);
		}


	}
}
