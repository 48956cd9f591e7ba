/*
 * Shows a promotion detail screen that switches the R.id.content container between a read-only
 * fragment and an editable fragment. onCreate installs LookSaleDetailFragment, and the header's
 * right button swaps in the other fragment on each tap, flipping isEdit and its own label.
 * Activity results are forwarded to the edit fragment whenever it can be found by its tag.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.EditSaleDetailFragment;
import com.midanor.lcs.zjlcs.ui.fragment.LookSaleDetailFragment;

public class SaleDetailActivity extends BaseFragmentActivity {

	/**
	 * True while the read-only fragment is shown, meaning the next tap enters edit mode.
	 */
	private boolean isEdit = true;
	/**
	 * Tags under which replace() registers each fragment; onActivityResult looks the edit fragment
	 * up by EDIT_FRAGMENT.
	 */
	private static String EDIT_FRAGMENT = "EditSaleDetailFragment";
	private static String LOOK_FRAGMENT = "LookSaleDetailFragment";

	/**
	 * Starts whatever class is passed in, not necessarily this activity.
	 */
	public static void toActivity(Activity activity, Class clazz) {
		activity.startActivity(new Intent(activity, clazz));
	}

	private FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_detail);
		fragmentManager = getSupportFragmentManager();
		// Each replace builds a fresh fragment through newInstance(1), so switching modes never
		// reuses an earlier instance.
		fragmentManager.beginTransaction().replace(R.id.content, LookSaleDetailFragment.newInstance(1), LOOK_FRAGMENT).commit();
		initHeader();
		initView();
		initOperate();
	}

	private void initHeader() {
		TextView tvTitle = (TextView) findViewById(R.id.txt_title);
		tvTitle.setText("促销详情");
		tvTitle.setTextColor(Color.WHITE);

		final TextView tvRight = (TextView) findViewById(R.id.txt_right);
		tvRight.setText("编辑");
		tvRight.setTextColor(Color.parseColor("#ffffff"));
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starting from true, the first tap shows the edit fragment and changes the label
				// to "完成"; the next tap restores the read-only fragment and "编辑".
				if (isEdit) {
					fragmentManager.beginTransaction().replace(R.id.content, EditSaleDetailFragment.newInstance(1), EDIT_FRAGMENT).commit();

					tvRight.setText("完成");
					isEdit = false;
				} else {
					fragmentManager.beginTransaction().replace(R.id.content, LookSaleDetailFragment.newInstance(1), LOOK_FRAGMENT).commit();

					tvRight.setText("编辑");
					isEdit = true;
				}
			}
		});
	}

	private void initView() {

	}

	private void initOperate() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the edit fragment receives results, and only while it is registered under
		// EDIT_FRAGMENT.
		Fragment editFragment = fragmentManager.findFragmentByTag(EDIT_FRAGMENT);
		if (editFragment != null) {
			editFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
