/*
 * Shows a fixed layout with an empty header title. initView and loadData have empty bodies, so
 * creating and resuming the screen does no further work.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;

public class FunctionNotOpenActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_functionnotopen);
		setHeader();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void setHeader() {
		setHeaderTitle("");
	}

	private void initView() {
	}

	private void loadData() {
	}
}
